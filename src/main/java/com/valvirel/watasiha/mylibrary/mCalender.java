/*
 * Builds a month calendar as a plain view tree: a header with previous and next buttons around a
 * year-month label, a row of weekday labels, and six rows of seven day cells. The cells are
 * created once, and afterwards only their text and colours change. The dates array holds the day
 * number shown in each cell, 0 for a blank cell, and every click handler reads it at click time.
 * Callers refill the grid with setYearAndMonthToView or setLeftDow, then call setSelectedColor and
 * setColorToDates, because refilling wipes the highlight and the record styling. User actions are
 * only forwarded to the OnSelectListener, which decides what to show next.
 */
package com.valvirel.watasiha.mylibrary;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import java.util.List;

public class mCalender {
    /**
     * Background of the one selected cell; setSelectedColor moves it from cell to cell.
     */
    private final int TheColorOfSelectedDate = Color.rgb(255, 200, 0);
    /**
     * Text colour for days that have a record, applied by colorToText together with underline,
     * bold, italic and big.
     */
    private final int TheColorOfDateWhichHasRecord = Color.rgb(10, 155, 10);

    private TextView yearAndMonthView;
    private int year;
    private int month;
    private int day;
    /**
     * Width 0 with weight 1, so every child added with these params takes an equal share of its
     * row: seven equal weekday or day columns, three equal header parts.
     */
    private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT, 1);

    private final OnSelectListener onSelectListener;
    private LinearLayout dowLayout;
    private int leftDow = 1;
    /**
     * 6 weeks of 7 cells, enough for any month: the first day can land at most at index 6, and 6 +
     * 31 days ends at index 36 of 41. A value of 0 marks a blank cell.
     */
    private final int[] dates = new int[6 * 7];
    /**
     * Parallel to dates: datesView[i] shows dates[i], filled row by row in makeWeek.
     */
    private final TextView[] datesView =  new TextView[6 * 7];
    public LinearLayout rootView;
    /**
     * Kept so the previous highlight can be cleared before a new one is set.
     */
    private TextView selectedDate;

    private List<Integer> daysWhichHaveRecords;
    /**
     * Passed to TextView.setHeight, so it is in pixels, not dp.
     */
    private int dayViewHeight = 50;

    /** コンストラクタ **/
    public mCalender(Context context, OnSelectListener onSelectListener){
        this.onSelectListener = onSelectListener;
        makeView(context);
    }

    /** クリックされた時の処理を設定できるようにする（コンストラクタを呼ぶ時に，引数として指定する） **/
    public interface OnSelectListener {
        void onNextButtonClick();
        void onYearAndMonthViewClick();
        void onPreviousButtonClick();
        void onDayClick(int day);
        void onDayLongClick(int day);
        void onDowClick(int leftDow);
    }

    /** cardview などに自動的にフィットするようにカレンダー画面の作成（一度だけ呼ばれる） **/
    private void makeView(Context context){
        // Full width and content height, so the calendar stretches to fit whatever container it is
        // placed in.
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(makeHeader(context));
        rootView.addView(makeColumns(context));
        // Six rows, matching the 42 entries of dates and datesView.
        for(int i = 0; i < 6; i++)
            rootView.addView(makeWeek(context,i));
    }

    /** 外部から年と月を指定することができるようにして，カレンダー画面を更新する関数 **/
    public void setYearAndMonthToView(int year, int month, int leftDow) {
        // month is 0-based here, so month 0 is shown as 1.
        yearAndMonthView.setText(String.format("%d - %d", year, month + 1));
        setDateToView(year, month, leftDow);
        this.year = year;
        this.month = month;
    }

    /** カレンダー下部の具体的な日時を代入する **/
    private void setDateToView(int year, int month, int leftDow) {
        // Fills the 42 cells in order: blanks up to the first day's column, then 1 to lastDate,
        // then blanks again.
        int lastDate = Time.getLastDate(year, month);
        int firstDateIndex = calcFirstDateIndex(year, month, leftDow);
        int date = 0;
        for (int i = 0; i < dates.length; i++) {
            if (i < firstDateIndex) {
                dates[i] = 0;
                datesView[i].setText(null);
            } else {
                // date counts only cells from firstDateIndex on. With firstDateIndex 3 and 30
                // days, cells 3 to 32 get 1 to 30 and cells 33 to 41 stay blank.
                if(++date <= lastDate) {
                    dates[i] = date;
                    datesView[i].setText(date + "");
                } else {
                    dates[i] = 0;
                    datesView[i].setText(null);
                }
            }
            // Resets every cell to gray on a transparent background, which removes the selection
            // highlight and the record styling; callers must apply them again afterwards.
            datesView[i].setTextColor(Color.GRAY);
            datesView[i].setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /** 指定された年と月の，一番初めの日付が入るマスのインデックスを返す（左端の曜日＝0） **/
    private int calcFirstDateIndex(int year,int month, int leftDow) {
        // The value from Time.getFirstDateDow is made 0-based, then shifted so the column of
        // leftDow becomes 0. Example: first-day value 1 and leftDow 3 give 0 - 2 = -2, wrapped to
        // 5.
        int dow = Time.getFirstDateDow(year, month) - 1;
        dow -= (leftDow - 1);
        return dow < 0 ? dow + 7 : dow;
    }

    /** カレンダービューの上部分にあたる，他月に移動するボタンなどのある部分を作成 **/
    private LinearLayout makeHeader(Context context) {
        LinearLayout columnsLayoutVertical = new LinearLayout(context);
        columnsLayoutVertical.setOrientation(LinearLayout.VERTICAL);

        LinearLayout columnsLayout = new LinearLayout(context);
        columnsLayout.setOrientation(LinearLayout.HORIZONTAL);

        Button previousButton = new Button(context);
        previousButton.setBackgroundColor(Color.TRANSPARENT);
        previousButton.setText("<");
        previousButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Header buttons only notify the listener; the listener must call setYearAndMonthToView to
        // actually change the shown month.
        previousButton.setOnClickListener(view -> onSelectListener.onPreviousButtonClick());

        Button nextButton = new Button(context);
        nextButton.setBackgroundColor(Color.TRANSPARENT);
        nextButton.setText(">");
        nextButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        nextButton.setOnClickListener(view -> onSelectListener.onNextButtonClick());

        yearAndMonthView = new TextView(context);
        yearAndMonthView.setGravity(Gravity.CENTER);
        yearAndMonthView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        yearAndMonthView.setOnClickListener(view -> {
            onSelectListener.onYearAndMonthViewClick();
        });

        /** 実際に配置 **/
        columnsLayout.addView(previousButton, params);
        // The shared params passed here replace the layout params set on the buttons and label
        // above, so the three header parts get equal widths.
        columnsLayout.addView(yearAndMonthView, params);
        columnsLayout.addView(nextButton, params);

        columnsLayoutVertical.addView(columnsLayout);
        return columnsLayoutVertical;
    }

    /** カレンダービューで日〜月の表記のところを作成（一度だけ呼ばれる） **/
    private LinearLayout makeColumns(Context context) {
        dowLayout = new LinearLayout(context);
        dowLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Starts with 1 as the leftmost weekday; setLeftDow repaints these labels for another
        // start.
        repaintDows(context, 1);
        return dowLayout;
    }

    private void repaintDows(Context context, int leftDow) {
        //余計なviewが重ならないようにする
        dowLayout.removeAllViews();
        // Rebuilds all labels, so each long-click handler captures the leftDow in effect when the
        // labels were made.
        for(String day: Time.getDayOfTheWeeks(context, leftDow)) {
            TextView dowView = new TextView(context);
            dowView.setBackgroundColor(Color.TRANSPARENT);
            dowView.setText(day);
            dowView.setGravity(Gravity.CENTER);
            dowLayout.addView(dowView, params);
            dowView.setOnLongClickListener(clickedLabel -> {
                new AlertDialog.Builder(context)
                        .setMessage(String.format(context.getString(R.string.change_left_dow), day))
                        .setPositiveButton("OK", (dialogInterface, i) -> {
                            // The label's position is added to the current leftmost weekday and
                            // wrapped into 1..7. Example: leftDow 6 with the label at position 3
                            // gives 9, which becomes 2.
                            int newLeftDow = leftDow + dowLayout.indexOfChild(clickedLabel);
                            if(newLeftDow > 7) newLeftDow -= 7;
                            onSelectListener.onDowClick(newLeftDow);
                        })
                        .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                        }).show();
                return false;
            });
        }
    }

    /** カレンダービューの日付が表記されている一週間あたりの部分を作成（6回呼ばれる） **/
    private LinearLayout makeWeek(Context context, int weekIndex) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for(int i = 0; i < 7; i++) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setHeight(dayViewHeight);
            layout.addView(view, params);
            // Row-major cell index, so week 1, column 2 is cell 9.
            int index = weekIndex * 7 + i;
            datesView[index] = view;
            view.setOnClickListener(cell -> {
                // Blank cells hold 0, so clicks on them are ignored.
                if(dates[index] == 0) return;
                onSelectListener.onDayClick(dates[index]);
            });
            view.setOnLongClickListener(cell -> {
                // Returning true consumes the long press, so the normal click handler does not
                // also run for the same touch.
                if(dates[index] == 0) return true;
                onSelectListener.onDayLongClick(dates[index]);
                return true;
            });
        }
        return layout;
    }

    /** カレンダービューの具体的な一つの日付に，色をつける（＝今選ばれている日付がどれなのか表示する） **/
    public void setSelectedColor(int day) {
        if(selectedDate != null)
            selectedDate.setBackgroundColor(Color.TRANSPARENT);
        // Looks up the first cell whose dates entry equals day; when no cell shows that day,
        // nothing is highlighted, but day is still stored.
        selectedDate = getView(day);
        if(selectedDate != null)
            selectedDate.setBackgroundColor(TheColorOfSelectedDate);
        this.day = day;
    }

    private TextView getView(int day) {
        for(int i = 0; i < dates.length; i++) {
            if(dates[i] == day) {
                return datesView[i];
            }
        }
        return null;
    }

    /** 日記の記録があるかどうかわかるように，日付を違う色にし，アンダーラインを引く **/
    private void colorToText(TextView view) {
        // getText().toString() drops any earlier styling, so calling this again on a styled cell
        // does not nest the HTML tags.
        String sequence = view.getText().toString();
        view.setTextColor(TheColorOfDateWhichHasRecord);
        view.setText(HtmlCompat.fromHtml("<u><b><i><big>" + sequence + "</big></i></b></u>", HtmlCompat.FROM_HTML_MODE_COMPACT));
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    /** 日記の記録のある日付たちに色をつける **/
    public void setColorToDates(List<Integer> daysWhichHasRecord) {
        for (int i = 0; i < dates.length; i++) {
            // Cells with a record get styled; other non-blank cells are set back to plain gray
            // digits, undoing styling left from a previous list. Blank cells are left untouched.
            if (dates[i] != 0 && daysWhichHasRecord.contains(dates[i])) {
                colorToText(datesView[i]);
            } else {
                if (dates[i] != 0) {
                    datesView[i].setTextColor(Color.GRAY);
                    datesView[i].setText(dates[i] + "");
                }
            }
        }
        this.daysWhichHaveRecords = daysWhichHasRecord;
    }

    /**
     * The order matters: setDateToView clears colours, so selection and record styling must follow
     * it; the weekday labels are rebuilt last for the new start day.
     */
    public void setLeftDow(Context context, int y, int m, int selectedDay, int leftDow, List<Integer> daysWhichHaveRecords) {
        setDateToView(y,m,leftDow);
        setSelectedColor(selectedDay);
        setColorToDates(daysWhichHaveRecords);
        repaintDows(context, leftDow);
    }
}
