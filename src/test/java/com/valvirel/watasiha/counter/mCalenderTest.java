/*
 * Places the library calendar in a plain activity with a listener that records every callback as a
 * string in calls, then reads and clicks the grid by view position. The root's child 0 holds the
 * previous, title and next views, child 1 the weekday labels, and each later child one week of
 * seven day cells.
 */
package com.valvirel.watasiha.counter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valvirel.watasiha.mylibrary.mCalender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's side of the library calendar: created and listened to from outside its package. */
@RunWith(RobolectricTestRunner.class)
public class mCalenderTest {
    private AppCompatActivity activity;
    private mCalender calender;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        calender = new mCalender(activity, new mCalender.OnSelectListener() {
            public void onNextButtonClick() { calls.add("next"); }
            public void onYearAndMonthViewClick() { calls.add("month"); }
            public void onPreviousButtonClick() { calls.add("previous"); }
            public void onDayClick(int day) { calls.add("day " + day); }
            public void onDayLongClick(int day) { calls.add("long " + day); }
            public void onDowClick(int leftDow) { calls.add("dow " + leftDow); }
        });
    }

    private View header(int i) {
        LinearLayout outer = (LinearLayout) calender.getRootView().getChildAt(0);
        return ((LinearLayout) outer.getChildAt(0)).getChildAt(i);
    }

    private TextView dow(int i) {
        return (TextView) ((LinearLayout) calender.getRootView().getChildAt(1)).getChildAt(i);
    }

    private TextView cell(int i) {
        // Cell i is in week row i / 7 and column i % 7; for example cell 32 is row 6, column 4.
        return (TextView) ((LinearLayout) calender.getRootView().getChildAt(2 + i / 7)).getChildAt(i % 7);
    }

    @Test
    public void monthGridAndClicksReachTheListener() {
        // The month argument is zero-based, so 1 shows February, and the weekday at the left is
        // the first entry of day_of_week.
        calender.setYearAndMonthToView(2024, 1, 1); // February 2024 starts on a Thursday
        assertEquals("2024 - 2", ((TextView) header(1)).getText().toString());
        assertEquals(activity.getResources().getStringArray(R.array.day_of_week)[0], dow(0).getText().toString());
        assertEquals("", cell(3).getText().toString());
        // The 1st is in column 4, so day d is at cell d + 3 and the 29th at cell 32; the cells
        // before and after the month stay blank.
        assertEquals("1", cell(4).getText().toString());
        assertEquals("29", cell(32).getText().toString());
        assertEquals("", cell(33).getText().toString());

        header(0).performClick();
        header(1).performClick();
        header(2).performClick();
        // Cell 8 is the 5th, giving one click and one long click entry; the blank cell 0 adds
        // nothing to calls.
        cell(8).performClick();
        cell(8).performLongClick();
        cell(0).performClick();
        cell(0).performLongClick();
        assertEquals(Arrays.asList("previous", "month", "next", "day 5", "long 5"), calls);
    }

    @Test
    public void leftWeekdaySelectionAndRecordMarks() {
        calender.setLeftDow(activity, 2024, 1, 10, 7, Arrays.asList(3, 20)); // Saturday at the left
        String[] dows = activity.getResources().getStringArray(R.array.day_of_week);
        assertEquals(dows[6], dow(0).getText().toString());
        assertEquals(dows[0], dow(1).getText().toString());
        // With Saturday at the left, Thursday the 1st moves to cell 5, so day d is at cell d + 4:
        // the selected 10th at 14, the marked 3rd at 7.
        assertEquals("1", cell(5).getText().toString());
        assertEquals(Color.rgb(255, 200, 0), ((ColorDrawable) cell(14).getBackground()).getColor()); // 10
        TextView marked = cell(7); // 3
        assertEquals(Color.rgb(10, 155, 10), marked.getCurrentTextColor());
        assertEquals(1, ((Spanned) marked.getText()).getSpans(0, 1, UnderlineSpan.class).length);
        // The 4th is not in the mark list, so it stays gray.
        assertEquals(Color.GRAY, cell(8).getCurrentTextColor());

        calender.setSelectedColor(11);
        // Moving the selection to the 11th clears the 10th's background to a fully transparent
        // color and fills cell 15.
        assertEquals(Color.alpha(0), ((ColorDrawable) cell(14).getBackground()).getColor());
        assertEquals(Color.rgb(255, 200, 0), ((ColorDrawable) cell(15).getBackground()).getColor());
        calender.setColorToDates(Arrays.asList(20));
        // Replacing the marks with the 20th returns the 3rd to gray.
        assertEquals(Color.GRAY, cell(7).getCurrentTextColor());

        dow(3).performLongClick(); // Tuesday: 7 + 3 wraps to 3
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The listener hears the weekday only after the dialog's positive button and an idle of
        // the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("dow 3"), calls);
    }
}
