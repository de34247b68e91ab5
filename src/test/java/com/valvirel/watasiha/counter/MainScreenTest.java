/*
 * Drives the main counter screen through the shared Screen steps the way a user would (taps, long
 * presses, dialog buttons and toolbar menu items), then checks both the views and what the
 * database holds. Each test starts from FreshDatabase.reset() and one clock reading kept in now.
 * Entries are seeded at offsets from now, so some fall today and some a day earlier. The screen
 * shows today's sum as a counter's count and the all-time sum as its total, so each seeding gives
 * known numbers to check after a change. Where data is written straight to the database, a new
 * screen is started to load it.
 */
package com.valvirel.watasiha.counter;

import static com.valvirel.watasiha.counter.Screen.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvirel.watasiha.Docs;
import com.valvirel.watasiha.counter.Dialog.ConfirmationDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Jobs 2 to 15 of the main screen, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * One day in milliseconds, 86,400,000, used to place entries on the previous day.
     */
    static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Read once per test, so that every seeded timestamp and every expected "count@timestamp" row
     * is built from the same instant.
     */
    long now;

    @Before
    public void freshInstall() throws Exception {
        FreshDatabase.reset();
        now = System.currentTimeMillis();
    }

    /** Counters a and b with a count yesterday and today each, reloaded by a new screen. */
    private MainActivity twoCountersOverTwoDays() {
        // The counters are created on screen and their entries written straight to the database.
        // Counter a gets 5 a day ago and 2 two seconds ago, giving today 2 and total 7. Counter b
        // gets 3 a day and a second ago and 1 a second ago, giving today 1 and total 4.
        create(start(), "a", "b");
        db().addCount(stored("a").getId(), 5, now - DAY);
        db().addCount(stored("a").getId(), 2, now - 2000);
        db().addCount(stored("b").getId(), 3, now - DAY - 1000);
        db().addCount(stored("b").getId(), 1, now - 1000);
        // A new screen, since the first one has not loaded the entries written behind it.
        return start();
    }

    @Test
    public void createCounter() {
        MainActivity a = start();
        // The floating button opens the new-counter dialog; OK with the label still empty is
        // refused with the invalid_label toast, and the dialog stays open.
        a.findViewById(R.id.fab).performClick();
        Dialog d = dialog();
        click(d, R.id.ok);
        assertEquals(a.getString(R.string.invalid_label), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());

        // The second swatch of the first colour row sets the background; its ColorDrawable colour
        // is compared with the stored colour at the end.
        TextView swatch = (TextView) ((ViewGroup) d.findViewById(R.id.colors1)).getChildAt(1);
        swatch.performClick();
        click(d, R.id.showOtherColor);
        // The text-colour button opens a palette in a dialog of its own, which is why it is found
        // again through dialog() rather than d.
        click(d, R.id.textColorButton);
        ViewGroup palette = dialog().findViewById(R.id.colors);
        // Gives the palette real 1000×1000 bounds before its third child is clicked; that child's
        // colour, #3498db, becomes the text colour.
        palette.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        palette.layout(0, 0, 1000, 1000);
        palette.getChildAt(2).performClick();
        // increase_by_value opens a number picker, whose OK is pressed by enter().
        click(d, R.id.increase_by_value);
        enter(R.id.numPickerEt, "99999999999"); // too large: refused, the dialog stays
        assertTrue(dialog().isShowing());
        // A valid value closes the picker and sets the step to 3, so one tap later adds 3 rather
        // than 1.
        enter(R.id.numPickerEt, "3");
        // Typing the label into the creation dialog itself and pressing its OK stores the first
        // "a".
        enter(d, R.id.label_name, "a");
        // A second counter with a label already in use is stored as "a1", as the next check shows.
        create(a, "a");

        assertEquals(Arrays.asList("a", "a1"), labels(a));
        CounterData c = stored("a");
        assertEquals(3, c.getIncreaseBy());
        assertEquals(Color.parseColor("#3498db"), c.getTextColor());
        assertEquals(((ColorDrawable) swatch.getBackground()).getColor(), c.getColor());
        assertEquals(Arrays.asList("a", "a1"), storedLabels(MainModel.currentFolder));
        // The tap adds the step of 3 to today's count.
        tap(a, 0);
        assertEquals("3", count(a, 0));
    }

    @Test
    public void countUp() {
        MainActivity a = start();
        create(a, "a", "b");
        // Vibration is a static switch on CounterView; with it on, a tap vibrates with the pattern
        // {0, 200}.
        CounterView.isVibrate = true;
        tap(a, 1);
        tap(a, 1);
        tap(a, 0);
        assertArrayEquals(new long[]{0, 200}, shadowOf(a.getSystemService(Vibrator.class)).getPattern());
        assertEquals("1", count(a, 0));
        assertEquals("2", count(a, 1));
        // The sub line holds the total after the total label and a colon; b was tapped twice, so
        // ":2".
        assertTrue(sub(a, 1).contains(a.getString(R.string.total) + ":2"));
        // Each tap stores one entry, so the rows match the taps: one for a, two for b.
        assertEquals(1, rows("a").size());
        assertEquals(2, rows("b").size());
        assertEquals(2, stored("b").getTotal());
    }

    @Test
    public void countDown() {
        MainActivity a = twoCountersOverTwoDays();
        // Minus on a asks first, and until OK is pressed both entries stay stored.
        left(a, 0, 1);
        Dialog confirm = dialog();
        assertEquals(2, rows("a").size());
        click(confirm, R.id.ok);
        // OK removes today's entry of 2, so today's count drops to 0 and only yesterday's 5
        // remains.
        assertEquals("0", count(a, 0));
        assertEquals(Arrays.asList("5@" + (now - DAY)), rows("a"));

        left(a, 0, 1); // nothing today: no question, nothing removed
        assertSame(confirm, dialog());
        assertEquals(1, rows("a").size());

        // With the confirmation switched off, minus on b removes today's 1 at once, with no new
        // dialog: count 0 and total 4 - 1 = 3.
        Setting.isConfirmDeleteHistory = false;
        left(a, 1, 1);
        assertSame(confirm, dialog());
        assertEquals("0", count(a, 1));
        assertEquals(3, stored("b").getTotal());

        // A ConfirmationDialog shown twice in a row must still end up showing.
        ConfirmationDialog again = new ConfirmationDialog(a, "t", "m", null);
        again.show();
        again.show();
        assertTrue(dialog().isShowing());
    }

    /** A history entry's bar asks to be drawn again as its seconds go by. */
    @Test
    public void elapsedBarRedrawsOnEachTick() {
        // The bar is given a 300×50 size and drawn once so that it starts clean, which makes
        // isDirty() a sign of a new invalidate.
        ElapsedView bar = new ElapsedView(start());
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 300, 50);
        bar.draw(new Canvas(Bitmap.createBitmap(300, 50, Bitmap.Config.ARGB_8888)));
        assertFalse(bar.isDirty());
        // Starting it five seconds back and running the main looper lets its ticks run, and a tick
        // marks the bar dirty.
        bar.start(now - 5000);
        idle();
        assertTrue(bar.isDirty());
    }

    private void confirmHistory() {
        // Presses the positive button of the latest AlertDialog, the question asked before a
        // history change, and then runs the posted work.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void history() {
        MainActivity a = twoCountersOverTwoDays();
        // A third entry for a, 4 half a second ago, makes today's count 6; a new screen loads it.
        db().addCount(stored("a").getId(), 4, now - 500);
        a = start();
        // History of a lists three entries, newest first, with another child between each pair:
        // five children, with entries at 0, 2 and 4.
        left(a, 0, 0);
        LinearLayout items = dialog().findViewById(R.id.items);
        assertEquals(5, items.getChildCount());
        for (int i = 0; i < 3; i++) {
            TextView entry = (TextView) ((ViewGroup) items.getChildAt(i * 2)).getChildAt(0);
            // Each entry ends with its count and, in parentheses, minus the sum of newer entries:
            // 0, then 4, then 4 + 2 = 6.
            assertTrue(entry.getText().toString().endsWith(new String[]{"+4 (-0)", "+2 (-4)", "+5 (-6)"}[i]));
        }
        dialog().dismiss();

        historyAction(a, 0, 2, 1); // edit count: 2 -> 6
        enter(R.id.numPickerEt, "6");
        // Today is now 4 + 6 = 10, without yesterday's 5, and the edited entry keeps its
        // timestamp.
        assertEquals("10", count(a, 0));
        assertEquals(Arrays.asList("4@" + (now - 500), "6@" + (now - 2000), "5@" + (now - DAY)), rows("a"));

        historyAction(a, 0, 3, 0); // move the newest entry to b
        Dialog picker = dialog();
        idle();
        ((Spinner) picker.findViewById(R.id.labelsSpinner)).setSelection(1);
        click(picker, R.id.ok);
        // Spinner position 1 picks b, so a keeps 6 and b's count becomes 4 + 1 = 5, from three
        // entries.
        assertEquals("6", count(a, 0));
        assertEquals("5", count(a, 1));
        assertEquals(3, rows("b").size());

        historyAction(a, 0, 1, 0); // delete the newest entry, after the question
        confirmHistory();
        // The newest entry of a is now the edited 6, so removing it leaves a with 0 today and only
        // yesterday's 5.
        assertEquals("0", count(a, 0));
        assertEquals(Arrays.asList("5@" + (now - DAY)), rows("a"));

        historyAction(a, 1, 0, 2); // back to b's oldest entry
        confirmHistory();
        // b's entries were 4, 1 and 3, newest first; going back to index 2 removes the two newer
        // ones and keeps the 3, giving count 0 and total 3.
        assertEquals(Arrays.asList("3@" + (now - DAY - 1000)), rows("b"));
        assertEquals("0", count(a, 1));
        assertTrue(sub(a, 1).contains(":3"));
    }

    @Test
    public void counterMenu() {
        MainActivity a = start();
        create(a, "a", "b");
        // A long press on b opens its menu, headed by its label.
        longPress(a, 1);
        assertEquals("b", ((TextView) dialog().findViewById(R.id.label)).getText().toString());
        // Adding a picked number stores one entry of 7 whose timestamp equals b's last-modified
        // time.
        click(dialog(), R.id.action_add_picked_number);
        enter(R.id.numPickerEt, "7");
        assertEquals("7", count(a, 1));
        assertEquals(Arrays.asList("7@" + stored("b").getLastModified()), rows("b"));

        // The record action starts ShowRecord, and index 1 of its "pass" string array holds the
        // counter's label.
        Screen.counterMenu(a, 0, R.id.action_show_record);
        Intent record = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowRecord.class.getName(), record.getComponent().getClassName());
        assertEquals("a", record.getStringArrayExtra("pass")[1]);

        // Cancel closes the menu; starting multi-choice mode from the menu shows the toolbar's
        // cancel item.
        Screen.counterMenu(a, 0, R.id.cancel);
        assertFalse(dialog().isShowing());
        Screen.counterMenu(a, 0, R.id.start_multi_choice_mode);
        assertTrue(menuShows(a, R.id.action_cancel));
    }

    @Test
    public void multiChoiceMode() {
        MainActivity a = start();
        create(a, "a", "b");
        // Outside multi-choice mode the delete item is hidden.
        assertFalse(menuShows(a, R.id.action_delete));
        // Starting the mode from a's menu selects a, and with one counter selected the edit item
        // shows.
        Screen.counterMenu(a, 0, R.id.start_multi_choice_mode);
        assertTrue(menuShows(a, R.id.action_edit_item));
        // In the mode a tap selects b instead of counting; with two selected, delete shows and
        // edit hides.
        tap(a, 1);
        assertTrue(menuShows(a, R.id.action_delete));
        assertFalse(menuShows(a, R.id.action_edit_item));
        // Tapping a again deselects it, and with b alone selected, edit and move show.
        tap(a, 0);
        assertTrue(menuShows(a, R.id.action_edit_item));
        assertTrue(menuShows(a, R.id.action_move));
        // Deselecting the last counter ends the mode, and none of the taps so far counted.
        tap(a, 1);
        assertFalse(menuShows(a, R.id.action_cancel));
        assertEquals(0, stored("a").getTotal() + stored("b").getTotal());
        // Outside the mode a tap counts again.
        tap(a, 1);
        assertEquals("1", count(a, 1));
    }

    @Test
    public void editCounter() {
        MainActivity a = start();
        create(a, "a", "b");
        // Edits b with the first swatch of the second colour row, a step of 2 and the label a;
        // since a is taken, b is stored as a1.
        Screen.counterMenu(a, 1, R.id.action_edit_item);
        Dialog d = dialog();
        TextView swatch = (TextView) ((ViewGroup) d.findViewById(R.id.colors2)).getChildAt(0);
        swatch.performClick();
        click(d, R.id.increase_by_value);
        enter(R.id.numPickerEt, "2");
        enter(d, R.id.label_name, "a");

        assertEquals(Arrays.asList("a", "a1"), labels(a));
        CounterData c = stored("a1");
        assertEquals(2, c.getIncreaseBy());
        // The swatch's text colour and background become the counter's colours, and the row's
        // label TextView shows both.
        assertEquals(swatch.getCurrentTextColor(), c.getTextColor());
        assertEquals(((ColorDrawable) swatch.getBackground()).getColor(), c.getColor());
        // Child 1 of the row body is the label line, the same view that label() reads.
        TextView shown = (TextView) ((ViewGroup) root(a, 1).getChildAt(1)).getChildAt(1);
        assertEquals(c.getTextColor(), shown.getCurrentTextColor());
        assertEquals(c.getColor(), ((ColorDrawable) shown.getBackground()).getColor());
        tap(a, 1);
        assertEquals("2", count(a, 1));

        Screen.counterMenu(a, 1, R.id.action_edit_item); // only the colour changes
        TextView other = (TextView) ((ViewGroup) dialog().findViewById(R.id.colors2)).getChildAt(1);
        other.performClick();
        // OK with the label left as a1 keeps it a1 and stores the newly picked background.
        click(dialog(), R.id.ok);
        assertEquals(Arrays.asList("a", "a1"), labels(a));
        assertEquals(((ColorDrawable) other.getBackground()).getColor(), stored("a1").getColor());
    }

    @Test
    public void deleteSelectedCounters() {
        MainActivity a = start();
        create(a, "a", "b", "c", "d");
        // a is selected by starting the mode and c by a tap; delete is then confirmed with OK.
        Screen.counterMenu(a, 0, R.id.start_multi_choice_mode);
        tap(a, 2);
        menu(a, R.id.action_delete);
        click(dialog(), R.id.ok);

        // Only b and d remain, on screen and in the database, in their old order.
        assertEquals(Arrays.asList("b", "d"), labels(a));
        assertEquals(Arrays.asList("b", "d"), storedLabels(MainModel.currentFolder));
        // The mode has ended, so taps count again: one for b and two for d, so d's count shows 2.
        tap(a, 0);
        tap(a, 1);
        tap(a, 1);
        assertEquals(1, rows("b").size());
        assertEquals(2, rows("d").size());
        assertEquals("2", count(a, 1));
    }

    @Test
    public void resetSelectedCounters() {
        MainActivity a = twoCountersOverTwoDays();
        // Reset from a's menu with today removes only today's 2; yesterday's 5 and all of b's
        // entries stay.
        Screen.counterMenu(a, 0, R.id.action_reset);
        click(dialog(), R.id.today);
        assertEquals("0", count(a, 0));
        assertEquals(Arrays.asList("5@" + (now - DAY)), rows("a"));
        assertEquals(2, rows("b").size());

        // Reset from the toolbar in multi-choice mode with b selected, using all, removes every
        // entry of b, sets its total to 0 and ends the mode.
        Screen.counterMenu(a, 1, R.id.start_multi_choice_mode);
        menu(a, R.id.action_reset);
        click(dialog(), R.id.all);
        assertEquals(0, rows("b").size());
        assertEquals(0, stored("b").getTotal());
        assertTrue(sub(a, 1).contains(":0"));
        assertFalse(menuShows(a, R.id.action_cancel));
    }

    @Test
    public void resetAllCounters() {
        MainActivity a = twoCountersOverTwoDays();
        // A counter c in a second folder, with one entry from today, checks that the reset reaches
        // other folders.
        db().createFolder("other");
        db().createCounter("other", "c", 1, Color.BLACK, Color.WHITE);
        db().addCount(stored("other", "c").getId(), 4, now - 1000);
        menu(a, R.id.resetAllCounters);
        // The positive button keeps earlier days: a and b each keep yesterday's entry and show 0
        // today, and c, whose only entry was today, drops to total 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("0", "0"), Arrays.asList(count(a, 0), count(a, 1)));
        assertEquals(Arrays.asList("5@" + (now - DAY), "3@" + (now - DAY - 1000)), Arrays.asList(rows("a").get(0), rows("b").get(0)));
        assertEquals(2, rows("a").size() + rows("b").size());
        assertEquals(0, stored("other", "c").getTotal()); // every folder, as warning_reset_all says

        menu(a, R.id.resetAllCounters);
        // The negative button removes all entries, yesterday's included.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, rows("a").size() + rows("b").size());
        assertTrue(sub(a, 0).contains(":0"));
    }

    @Test
    public void showMaxMin() {
        MainActivity a = twoCountersOverTwoDays();
        // Max and min are taken over each counter's stored entries: a has 5 and 2, b has 3 and 1.
        menu(a, R.id.action_show_maxmin);
        assertTrue(sub(a, 0).endsWith("Max: 5  Min: 2"));
        assertTrue(sub(a, 1).endsWith("Max: 3  Min: 1"));
    }

    @Test
    public void sortCounters() {
        MainActivity a = start();
        create(a, "a", "b", "c");
        // Counts before sorting are c 2, a 1 and b 0.
        tap(a, 2);
        tap(a, 2);
        tap(a, 0);
        menu(a, R.id.action_sort);
        Dialog d = dialog();
        // By count, reversed, gives c, a, b, highest count first; the order is stored, so a new
        // screen keeps it.
        click(d, R.id.byCount);
        click(d, R.id.reverse);
        click(d, R.id.close);

        assertEquals(Arrays.asList("c", "a", "b"), labels(a));
        assertEquals(Arrays.asList("c", "a", "b"), storedLabels(MainModel.currentFolder));
        // Taps follow the new positions: index 2 is now b, which gets its first entry.
        tap(a, 2);
        assertEquals("1", count(a, 2));
        assertEquals(1, rows("b").size());
        assertEquals(Arrays.asList("c", "a", "b"), labels(start()));
    }

    private void moveSelectedTo(MainActivity a, int counter, String folder) {
        // Opens the move dialog from a counter's menu, clicks the folder row whose label matches
        // and runs the posted work; if no row matches, nothing is clicked.
        Screen.counterMenu(a, counter, R.id.action_move);
        LinearLayout folders = dialog().findViewById(R.id.folders);
        for (int i = 0; i < folders.getChildCount(); i++) {
            TextView row = folders.getChildAt(i).findViewById(R.id.label);
            if (row.getText().toString().equals(folder)) row.performClick();
        }
        idle();
    }

    @Test
    public void moveToFolder() {
        MainActivity a = start();
        create(a, "a", "b", "c");
        db().createFolder("other");
        // other already holds a counter b, so the second move below clashes.
        db().createCounter("other", "b", 1, Color.BLACK, Color.WHITE);
        // a leaves the current folder and is added after b in other.
        moveSelectedTo(a, 0, "other");
        assertEquals(Arrays.asList("b", "c"), labels(a));
        assertEquals(Arrays.asList("b", "a"), storedLabels("other"));
        tap(a, 1);
        assertEquals(1, rows("c").size());

        // Moving b into other, which has a b, shows the error_move alert and leaves both folders
        // unchanged.
        moveSelectedTo(a, 0, "other");
        assertEquals(a.getString(R.string.error_move),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(Arrays.asList("b", "c"), labels(a));
        assertEquals(Arrays.asList("b", "c"), storedLabels(MainModel.currentFolder));
        assertEquals(Arrays.asList("b", "a"), storedLabels("other"));
    }

    private String shareText(MainActivity a, ShareType type) {
        // Sets the static share type, shares from the toolbar and returns the text of the
        // ACTION_SEND intent that was started.
        Setting.shareType = type;
        menu(a, R.id.action_share);
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareByDateHourSecond() {
        MainActivity a = twoCountersOverTwoDays();
        String folder = a.getString(R.string.folder);
        // Sharing by date gives, per counter, today's count and the total in parentheses: a 2 (7)
        // and b 1 (4).
        assertTrue(shareText(a, ShareType.DATE).contains(folder + "\n\na\n2 (7)\n\nb\n1 (4)\n\n"));
        // The hour is read from the clock now; only today's entries, at most two seconds old,
        // appear, each counter giving one line for that hour plus its sum.
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        String byHour = shareText(a, ShareType.HOUR);
        assertTrue(byHour.contains("a\n" + hour + "/ 2\nsum 2\n\nb\n" + hour + "/ 1\nsum 1"));
        // With b selected in multi-choice mode, sharing by second covers b alone and ends the
        // mode.
        Screen.counterMenu(a, 1, R.id.start_multi_choice_mode);
        String bySecond = shareText(a, ShareType.SECOND);
        assertFalse(bySecond.contains("a\n"));
        // Each entry gives its time as h:m:s with its count, and b has one entry today.
        assertTrue(bySecond.matches("(?s).*\nb\n\\d+:\\d+:\\d+\ncount 1\n\n"));
        assertFalse(menuShows(a, R.id.action_cancel));
    }

    private List<String> shareAllData(MainActivity a, ShareType type) throws Exception {
        Setting.shareType = type;
        // Full-data share types start a request for a result whose wrapped EXTRA_INTENT creates a
        // document. The test answers it with the all.csv location from Docs, waits for the
        // "success " toast and returns the lines written.
        menu(a, R.id.action_share);
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        Intent create = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Docs.uri("all.csv")));
        idle();
        assertEquals("success ", ShadowToast.getTextOfLatestToast());
        return Files.readAllLines(Docs.file("all.csv").toPath());
    }

    @Test
    public void shareAllData() throws Exception {
        MainActivity a = twoCountersOverTwoDays();
        // Docs.register() comes before any share, so that the all.csv location can be answered and
        // read back.
        Docs.register();
        String folder = a.getString(R.string.folder);

        List<String> csv = shareAllData(a, ShareType.ALLDATA);
        assertEquals("folder,counter,count,total,year,month,day,hour,minute,second", csv.get(0));
        // A header plus one line per entry: two for a and two for b make five lines.
        assertEquals(5, csv.size());
        // Within a counter, lines run oldest first and the total is a running sum: a's second line
        // is 2 with total 5 + 2 = 7, and b's is 1 with total 3 + 1 = 4.
        assertTrue(csv.get(2).startsWith(folder + ",a,2,7,"));
        assertTrue(csv.get(4).startsWith(folder + ",b,1,4,"));

        csv = shareAllData(a, ShareType.ALLDATA_UTC_MS);
        assertEquals("folder,counter,count,total,utc ms", csv.get(0));
        // In the UTC-ms form the last column is the entry's timestamp in milliseconds; a's first
        // line is 5, total 5, from a day ago.
        assertEquals(folder + ",a,5,5," + (now - DAY), csv.get(1));
        assertEquals(folder + ",b,1,4," + (now - 1000), csv.get(4));
    }
}
