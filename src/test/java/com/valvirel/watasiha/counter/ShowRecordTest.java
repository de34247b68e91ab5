/*
 * Drives the ShowRecord screen under Robolectric against a database that is reset and then seeded
 * before each test with counters a and b in one folder, and reads its result table back as text.
 * Dates are chosen through the screen's year, month and day spinners, where month or day 0 means
 * any. Buttons are found by their string resource and clicked, and the main looper is idled after
 * each step so the screen's posted work has run. The table helpers take the record layout's last
 * child as the table, row 0 as its header, row 1 as column titles and data from row 2.
 */
package com.valvirel.watasiha.counter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.valvirel.watasiha.counter.database.myDatabase;
import com.valvirel.watasiha.mylibrary.Time;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ShowRecordTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private myDatabase db;
    private ShowRecord screen;
    /**
     * Id of counter a, kept so tests can add counts to it after setUp.
     */
    private int a;

    @Before
    public void setUp() throws Exception {
        FreshDatabase.reset();
        db = myDatabase.getInstance(context);
        a = db.createCounter("folder", "a", 1, 1, 1).getId();
        int b = db.createCounter("folder", "b", 1, 1, 1).getId();
        // Counter a gets five counts on four dates, 2024 and 2025; b gets a single 6 on 5 March
        // 2024, so folder totals differ from a's on that day.
        db.addCount(a, 2, at(2024, 3, 5, 9, 15, 30));
        db.addCount(a, 3, at(2024, 3, 5, 14, 20, 10));
        db.addCount(a, 1, at(2024, 3, 20, 9, 0, 0));
        db.addCount(a, 4, at(2024, 7, 1, 10, 0, 0));
        db.addCount(a, 5, at(2025, 1, 10, 8, 30, 45));
        db.addCount(b, 6, at(2024, 3, 5, 11, 0, 0));
    }

    private static long at(int y, int m, int d, int h, int min, int s) {
        // Time.toLong takes a zero-based month, so at(2024, 3, 5, ...) passes 2 for March.
        return Time.toLong(new int[]{y, m - 1, d, h, min, s});
    }

    /** Job 21: the show button's tables, their buttons, and "show record" from the counter menu. */
    @Test
    public void recordsFromTheMenus() {
        long today2 = System.currentTimeMillis();
        // Both extra counts must fall on today's date, at different seconds: today1 is 65 seconds
        // before now unless that would cross midnight, in which case it is the start of today.
        long today1 = Math.max(Time.getTheBeginningToday(), today2 - 65_000);
        db.addCount(a, 7, today1);
        db.addCount(a, 1, today2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_show_record);
        // Robolectric records the started intent without launching it, so the test builds
        // ShowRecord from that intent itself.
        screen = Robolectric.buildActivity(ShowRecord.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();

        // Blank label: the folder's per-label table, stepping through the folder's days.
        choose(R.id.foldersSpinner, "folder");
        choose(R.id.labelsSpinner, "");
        pick(2024, 3, 5);
        press(R.string.show_record);
        // On 5 March 2024 a has 2 + 3 = 5 and b has 6, total 11.
        assertEquals(Arrays.asList(Arrays.asList("a", "5"), Arrays.asList("b", "6"), List.of("Σ 11")), body(2));
        press(R.string.next);
        // Next moves to the folder's next recorded day, 20 March, where b has no count and shows
        // 0.
        assertEquals(Arrays.asList(Arrays.asList("a", "1"), Arrays.asList("b", "0"), List.of("Σ 1")), body(2));
        press(R.string.previous);
        assertEquals(List.of("Σ 11"), last());

        // One counter, one day: hourly, then next/previous by recorded day, then the detail.
        choose(R.id.labelsSpinner, "a");
        pick(2024, 3, 5);
        press(R.string.show_record);
        // Hour h sits at row h + 2, so 9 o'clock is row 11 with 2 and 14 o'clock is row 16 with 3.
        assertEquals(Arrays.asList("2", "3", "Σ 5"), Arrays.asList(row(9 + 2).get(1), row(14 + 2).get(1), last().get(0)));
        press(R.string.next);
        assertEquals(Arrays.asList("1", "Σ 1"), Arrays.asList(row(9 + 2).get(1), last().get(0)));
        press(R.string.previous);
        press(R.string.detail);
        // Detail rows hold the time, the running total within the day and the running total over
        // all of a's counts.
        assertEquals(Arrays.asList(Arrays.asList("09:15:30", "2", "2"), Arrays.asList("14:20:10", "5", "5")), body(3));
        press(R.string.next);
        // On 20 March the day total is 1 and the overall running total is 2 + 3 + 1 = 6.
        assertEquals(List.of(Arrays.asList("09:00:00", "1", "6")), body(3));
        press(R.string.previous);
        assertEquals("14:20:10", last().get(0));

        // A month: daily table, next/previous by recorded month.
        pick(2024, 3, 0);
        press(R.string.show_record);
        assertEquals(Arrays.asList("5", "1", "Σ 6"), Arrays.asList(row(5 + 1).get(1), row(20 + 1).get(1), last().get(0)));
        press(R.string.next);
        // Next jumps to July, the next month with counts; the month digit is the header's fourth
        // character from its end, and July 1st holds 4.
        assertEquals(Arrays.asList("7", "4", "Σ 4"), Arrays.asList(header().substring(header().length() - 4, header().length() - 3), row(1 + 1).get(1), last().get(0)));
        press(R.string.previous);
        assertEquals("Σ 6", last().get(0));

        // A year: monthly table, next/previous by recorded year.
        pick(2024, 0, 0);
        press(R.string.show_record);
        // Month m sits at row m + 1: March 6, July 4, total 10; next then goes to 2025, whose
        // January holds 5.
        assertEquals(Arrays.asList("6", "4", "Σ 10"), Arrays.asList(row(3 + 1).get(1), row(7 + 1).get(1), last().get(0)));
        press(R.string.next);
        assertEquals(Arrays.asList("5", "Σ 5"), Arrays.asList(row(1 + 1).get(1), last().get(0)));
        press(R.string.previous);
        assertEquals("Σ 10", last().get(0));

        // "Show record" in the counter menu: today's detail of that counter.
        ViewGroup counter = (ViewGroup) ((ViewGroup) main.findViewById(R.id.counters)).getChildAt(0);
        // Long-clicking the first counter view's second child opens its menu dialog, whose show
        // record item starts ShowRecord again.
        counter.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_show_record).performClick();
        Intent flick = shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(ShowRecord.class, flick).setup().get();
        idle();
        SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        // The 15 counted in setUp begins the running total, so today's rows end at 22 and 23,
        // while their day totals are 7 and 8.
        int before = 2 + 3 + 1 + 4 + 5;
        assertEquals(Arrays.asList(Arrays.asList(hms.format(today1), "7", "" + (before + 7)),
                Arrays.asList(hms.format(today2), "8", "" + (before + 8))), body(3));
        // The history dialog shows the same stored time.
        ((ViewGroup) counter.getChildAt(0)).getChildAt(0).performClick();
        // The stored time is matched by the platform time format for the app context, and by
        // containment, since dialog items hold more text.
        String time = android.text.format.DateFormat.getTimeFormat(context).format(today2);
        assertTrue(Views.texts(ShadowDialog.getLatestDialog().findViewById(R.id.items)).stream()
                .anyMatch(t -> t.contains(time)));
    }


    /** DBCounts: each zero in year, month or day means any; hours 08 and 09 land in their slots. */
    @Test
    public void dateFiltersWithZeroForAny() {
        // Each row is year, one-based month and day, with 0 for any: {2024, 3, 5} is 2 + 3, {2024,
        // 0, 0} adds all four 2024 counts to 10, {0, 0, 5} is 5 because only March has counts on a
        // 5th, and {2025, 3, 0} is 0.
        int[][] ymd = {{2024, 3, 5}, {2024, 3, 0}, {2024, 0, 0}, {0, 3, 0}, {0, 0, 5}, {2024, 0, 5}, {0, 3, 5}, {0, 7, 1}, {2025, 3, 0}};
        int[] a = new int[ymd.length];
        for (int i = 0; i < ymd.length; i++) {
            a[i] = db.selectDailyCount("folder", "a", ymd[i][0], ymd[i][1], ymd[i][2]);
        }
        assertArrayEquals(new int[]{5, 6, 10, 6, 5, 5, 5, 4, 0}, a);
        // Hourly arrays are indexed by hour: the 08:30:45 count of 5 lands at 8, and with month
        // and day 0 the 2024 9 o'clock slot sums 2 and 1.
        assertEquals(5, db.selectHourlyCounts("folder", "a", 2025, 1, 10)[8]);
        assertEquals(3, db.selectHourlyCounts("folder", "a", 2024, 0, 0)[9]);
        // Daily arrays are indexed by day - 1, so days 5 and 20 are at 4 and 19.
        int[] daily = db.selectDailyCounts("folder", "a", 0, 3);
        assertEquals(Arrays.asList(5, 1), Arrays.asList(daily[4], daily[19]));
        // Monthly arrays are indexed by month - 1; January 2024 is 0 because a's January count is
        // in 2025.
        int[] monthly = db.selectMonthlyCounts("folder", "a", 2024);
        assertEquals(Arrays.asList(0, 6, 4), Arrays.asList(monthly[0], monthly[2], monthly[6]));
        // A blank label asks for the whole folder.
        assertEquals(List.of(2024), db.selectRecordedYears("folder", "b"));
        assertEquals(Arrays.asList(3, 7), db.selectRecordedMonths("folder", "", 2024));
        assertEquals(Arrays.asList(5, 20), db.selectRecordedDays("folder", "", 2024, 3));
        assertEquals(List.of(5), db.selectRecordedDays("folder", "b", 0, 0));
    }

    /** ShowRecord: next/previous only with more than one recorded step, detail only for a full date. */
    /** With no count above zero there is no lowest count to mark, not a negative one. */
    @Test
    public void lowestMarkedCountIsZeroWithoutPositiveCounts() {
        assertEquals(0, MyUtil.getMin(new int[]{0, -2, 0}));
    }

    @Test
    public void transitionButtons() {
        // Built without an intent; each case below sets label and date itself.
        screen = Robolectric.buildActivity(ShowRecord.class).setup().get();
        idle();
        // Each case is label, year-month-day with 0 for any, and the operating buttons expected; b
        // has one recorded date so never gets Previous or Next, while a has two days in March 2024
        // and two recorded years.
        String[][] shown = {
                {"b", "2024-3-5", "Detail"}, {"b", "2024-3-0", "Hourly"}, {"b", "2024-0-0", "Daily"},
                {"a", "2024-0-5", ""}, {"a", "0-3-0", "Hourly"}, {"a", "0-0-5", ""},
                {"a", "2024-3-20", "Detail Previous Next"}, {"a", "2024-0-0", "Daily Previous Next"}};
        for (String[] s : shown) {
            choose(R.id.labelsSpinner, s[0]);
            String[] d = s[1].split("-");
            pick(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
            press(R.string.show_record);
            // The date string is the failure message, naming the case that broke.
            assertEquals(s[1], s[2], String.join(" ", Views.texts(screen.findViewById(R.id.operatingButtons))));
        }
        // Next past the last step and previous before the first stay put.
        press(R.string.previous);
        press(R.string.previous);
        // The last case left a's 2024 year table showing, and 2024 is a's first recorded year, so
        // two presses of previous still show Σ 10.
        assertEquals("Σ 10", last().get(0));
        pick(2024, 3, 20);
        press(R.string.show_record);
        press(R.string.next);
        // From 20 March, next keeps that day's hourly table, whose 9 o'clock row still reads 1.
        assertEquals("1", row(9 + 2).get(1));
    }

    private void idle() {
        // Runs all work posted to the main looper, which Robolectric otherwise leaves queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void choose(int spinnerId, Object value) {
        Spinner spinner = screen.findViewById(spinnerId);
        choose(spinner, value);
    }

    private void choose(Spinner spinner, Object value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are compared with equals, so ints from pick are boxed and only match Integer
            // items; a value not found fails the test and lists the adapter.
            if (spinner.getItemAtPosition(i).equals(value)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(value + " not in " + spinner.getAdapter());
    }

    /** The year, month and day spinners sit in the record layout's first added row. */
    private void pick(int y, int m, int d) {
        ViewGroup dates = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.record)).getChildAt(2);
        for (int i = 0; i < 3; i++) {
            choose((Spinner) ((ViewGroup) dates.getChildAt(i)).getChildAt(1), new int[]{y, m, d}[i]);
        }
    }

    private void press(int text) {
        List<View> buttons = new ArrayList<>();
        // findViewsWithText matches by case-insensitive substring, so the loop keeps only a Button
        // whose text equals the string exactly.
        screen.findViewById(android.R.id.content).findViewsWithText(
                (ArrayList<View>) (ArrayList<?>) buttons, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        for (View button : buttons) {
            if (button instanceof Button && ((Button) button).getText().toString().equals(screen.getString(text))) {
                button.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + screen.getString(text));
    }

    private TableLayout table() {
        LinearLayout record = screen.findViewById(R.id.record);
        // The table shown is always the record layout's last child, so each call reads the current
        // one after a button press.
        return (TableLayout) record.getChildAt(record.getChildCount() - 1);
    }

    private String header() {
        return row(0).get(0);
    }

    /** The non-empty texts of one table row. */
    private List<String> row(int i) {
        List<String> texts = new ArrayList<>(Views.texts(table().getChildAt(i)));
        // removeAll drops every empty text, so indices count only filled cells.
        texts.removeAll(List.of(""));
        return texts;
    }

    private List<String> last() {
        return row(table().getChildCount() - 1);
    }

    /** Rows after the header and column titles, each cut to its first n texts. */
    private List<List<String>> body(int n) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 2; i < table().getChildCount(); i++) {
            List<String> row = row(i);
            // Rows shorter than n are kept whole rather than failing subList.
            rows.add(row.subList(0, Math.min(n, row.size())));
        }
        return rows;
    }
}
