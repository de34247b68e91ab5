/*
 * Shows recorded counter statistics as tables. The folder, label and year/month/day spinners are
 * filled by ShowRecordModel.Observer callbacks after the controller loads data, and each spinner
 * selection asks the controller for the next level down. The show button reads the displayed
 * values, where a blank or 0 means the part is unspecified, and stores the year and month lists
 * used for stepping in static fields. getRecordTableLayout then picks an hourly, daily, monthly or
 * per-label folder table. Every table builder refills operatingButtons with drill-down and
 * previous/next buttons, whose handlers build a neighbouring table and swap it in through show.
 */
package com.valvirel.watasiha.counter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valvirel.watasiha.mylibrary.Time;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds all views itself, while the controller does the data access; the Observer callbacks at
 * the end of the class only replace spinner adapters.
 */
public class ShowRecord extends AdActivity implements ShowRecordModel.Observer {
    /**
     * All loading, date setting and showRecord requests go through this object.
     */
    private ShowRecordController controller;
    /**
     * Container from the layout that holds the folder and label spinners. The date row, the show
     * button and the current table are appended to it in that order.
     */
    private LinearLayout record;
    /**
     * Holds the buttons of the table on screen. Each of the five table builders starts by removing
     * all its children, so only the current table's buttons remain.
     */
    private LinearLayout operatingButtons;
    /**
     * The table currently inside record. show removes it before adding the replacement; it is null
     * until the first table is shown.
     */
    private TableLayout recordTable;

    /**
     * Position 0 holds MainModel.currentFolder, which onLoadFolder moves to the front. Positions,
     * not names, are passed to the controller.
     */
    private Spinner foldersSpinner;
    /**
     * Position 0 is the blank entry inserted by onLoadCounterLabels; the show button turns it into
     * the per-label folder table.
     */
    private Spinner labelsSpinner;

    /**
     * Created in code by makeDateSpinner. Each adapter starts with a 0 entry that stands for an
     * unspecified part.
     */
    private Spinner yearSpinner;
    private Spinner monthSpinner;
    private Spinner daySpinner;
    /**
     * Static, so every instance shares it. Each show-button press replaces it with the
     * controller's years for the chosen folder and label, and the previous/next handlers find the
     * neighbouring year through indexOf. While it is empty, no year step buttons appear.
     */
    static List<Integer> yearsAtPressingButton = new ArrayList<>();
    /**
     * Same lifecycle as the years list, holding the months of the chosen year for month stepping.
     */
    static List<Integer> monthsAtPressingButton = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_record);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Created before initViews, because initViews ends with controller.loadFolders.
        controller = new ShowRecordController(this);

        record = findViewById(R.id.record);
        operatingButtons = findViewById(R.id.operatingButtons);
        // The views must exist before the intent is read, so the flick path below can request a
        // table straight away.
        initViews();

        Intent intent = getIntent();
        // A "pass" extra whose first element is "flick" jumps to today's record of the counter
        // named in the second element, within the current folder.
        String[] pass = intent.getStringArrayExtra("pass");
        if (pass != null && pass[0].equals("flick")) {
            int[] timeArray = Time.getCurrentTime();
            String counterName = intent.getStringArrayExtra("pass")[1];
            // setDates takes the month one higher than showRecord takes. The detail button in
            // getHourlyCounts applies the same m-1 shift, and createTable adds 1 back for its
            // header.
            controller.setDates(MainModel.currentFolder, counterName, timeArray[0], timeArray[1]+1);
            // ShowRecordModel.days is passed as the list of days to step through, along with
            // today's year, month and day.
            controller.showRecord(ShowRecordModel.days, MainModel.currentFolder, counterName, timeArray[0], timeArray[1], timeArray[2]);
        }
    }

    /*** 初期化ここから ***/
    private void initViews() {
        record = findViewById(R.id.record);
        makeFoldersSpinner();
        makeCounterLabelsSpinner();
        makeDateViews();
        makeShowButton();

        // Called last, so every spinner and listener already exists when onLoadFolder installs the
        // folder adapter. Each reported selection then cascades: a folder reloads labels, a label
        // reloads years, a year reloads months and a month reloads days.
        controller.loadFolders();
    }

    private void makeFoldersSpinner() {
        foldersSpinner = record.findViewById(R.id.foldersSpinner);
        foldersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the position, where index 0 is the current folder placed first by
                // onLoadFolder.
                controller.loadCounterLabelsInFolder(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    private void makeCounterLabelsSpinner() {
        labelsSpinner = record.findViewById(R.id.labelsSpinner);
        labelsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The folder position is read from the other spinner so that the controller can
                // resolve this label position within that folder. Label position 0 is the blank
                // entry.
                int f = foldersSpinner.getSelectedItemPosition();
                controller.loadYears(f,  position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Builds a spinner whose selection reloads the next finer date level. A year pick loads months
     * and a month pick loads days. The "date" spinner gets no listener, and any other unit would
     * get a listener that does nothing.
     */
    private Spinner makeDateSpinner(final String timeUnit) {
        Spinner spinner = new Spinner(this);
        // 日付の選択で読み込み直すものはないので、イベントを設定しない
        if (!timeUnit.equals("date")) {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    int f = foldersSpinner.getSelectedItemPosition();
                    int nl = labelsSpinner.getSelectedItemPosition();
                    int y = yearSpinner.getSelectedItemPosition();
                    // Positions include the leading 0 entry added by onLoadYears and onLoadMonths,
                    // so position 0 means no year or month is chosen and real values start at
                    // position 1.
                    if (timeUnit.equals("year"))     controller.loadMonths(f, nl, position);
                    else if (timeUnit.equals("month"))   controller.loadDays(f, nl, y, position);
                }

                @Override public void onNothingSelected(AdapterView<?> parent) {}
            });
        }
        return spinner;
    }

    /**
     * Puts the three date spinners in one horizontal row, each preceded by its text label. This
     * must run before makeShowButton so that the row sits above the button inside record.
     */
    private final void makeDateViews() {
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.HORIZONTAL);
        yearSpinner  = makeDateSpinner("year");
        monthSpinner = makeDateSpinner("month");
        daySpinner   = makeDateSpinner("date");
        list.addView(makeDateViewSub(yearSpinner, R.string.year));
        list.addView(makeDateViewSub(monthSpinner, R.string.month));
        list.addView(makeDateViewSub(daySpinner, R.string.day));
        record.addView(list);
    }

    /**
     * Pairs a resource string with its spinner in a horizontal row.
     */
    private LinearLayout makeDateViewSub(Spinner spinner, int labelResId) {
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        TextView tv = new TextView(this);
        tv.setText(getString(labelResId));
        ll.addView(tv);
        ll.addView(spinner);
        return ll;
    }

    /**
     * The handler reads the text each spinner displays, not its position, so the 0 placeholders
     * stay 0 and the blank label stays an empty string.
     */
    private void makeShowButton() {
        Button button = new Button(this);
        button.setText(getText(R.string.show_record));
        button.setOnClickListener(v -> {
            // 選択された値を文字列で取り出し、年月日は数値に変換する
            String folder = ((TextView) foldersSpinner.getSelectedView()).getText().toString();
            String label  = ((TextView) labelsSpinner.getSelectedView()).getText().toString();
            // A selected 0 placeholder parses to 0, and blank text also becomes 0 through
            // myParseInt; both mean the date part is unspecified.
            int y    = myParseInt(((TextView) yearSpinner.getSelectedView()).getText().toString());
            int m    = myParseInt(((TextView) monthSpinner.getSelectedView()).getText().toString());
            int d    = myParseInt(((TextView) daySpinner.getSelectedView()).getText().toString());

            controller.setDates(folder, label, y, m);
            // The static lists must be set before getRecordTableLayout runs, because its builders
            // read them to decide whether step buttons appear. Example: months [3, 5, 11] with
            // month 5 shown; next goes to 11 and previous to 3.
            monthsAtPressingButton = controller.selectMonths(folder, label, y);
            // The years for this folder and label, stepped the same way by indexOf in the year
            // branches.
            yearsAtPressingButton = controller.selectYears(folder, label);
            // The table choice depends on which of y, m and d are 0 and on whether the label is
            // blank.
            show(getRecordTableLayout(this, folder, label, y, m, d));

            // Logs the three lists that the step buttons walk through.
            Log.i("test", "m" + monthsAtPressingButton);
            Log.i("test", "y" + yearsAtPressingButton);
            Log.i("test", "d" + ShowRecordModel.days);
        });
        record.addView(button);
    }
    /*** 初期化ここまで ***/

    private int myParseInt(String s) {
        // Returns 0 for null or empty text. Any other non-numeric text makes Integer.parseInt
        // throw NumberFormatException.
        return (s == null || s.equals("")) ? 0 : Integer.parseInt(s);
    }

    /**
     * Swaps the displayed table by removing the previous one and appending the new one, so the
     * table stays at the end of record, below the show button.
     */
    void show(TableLayout tableLayout) {
        record.removeView(recordTable);
        recordTable = tableLayout;
        record.addView(recordTable);
    }

    /*** デフォルトメソッドここから ***/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the menu from menu_record appear.
        getMenuInflater().inflate(R.menu.menu_record, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP returns to an existing MainActivity in the back stack and finishes the
                // activities above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            case R.id.action_settings:
                intent = new Intent(this, Setting.class);
                startActivity(intent);
                return true;
            case R.id.action_show_manual:
                intent = new Intent(this, Manual.class);
                startActivity(intent);
                return true;
        }
        // Items not handled here fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
    /*** デフォルトメソッドここまで ***/

    /*** テーブル作成ここから ***/
    TableLayout createTable(List<CountData> data, final List<Integer> days, final String folder,
                            final String label, final int y, final int m, final int d) {
        // Builds one row per CountData for a single day. This method uses the lower month
        // numbering, so the header adds 1. Its step buttons do not rebuild the table locally; they
        // call controller.showRecord again with the neighbouring entry of days.
        TableLayout timeTable;
        TableRow tableRow;
        String[] colums;

        // Clears the buttons left by the previous table before this table's pair is added.
        operatingButtons.removeAllViews();
        timeTable = new TableLayout(this);
        timeTable.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        timeTable.setStretchAllColumns(true);

        // 題名行
        tableRow = new TableRow(this);
        TextView tv = new TextView(this);
        tv.setText(getTableHeader(folder, label, y, m+1, d));
        tableRow.addView(tv);
        timeTable.addView(tableRow);

        /*** buttons ***/
        // 操作ボタン
        Button nextButton = new Button(this);
        nextButton.setText(getString(R.string.next));
        nextButton.setOnClickListener(v -> {
            // If d is not in days, indexOf returns -1, so next shows the first entry of days and
            // previous does nothing.
            int i = days.indexOf(d);
            if (i < days.size() - 1)
                controller.showRecord(days, folder, label, y, m, days.get(i+1));
        });

        Button previousButton = new Button(this);
        previousButton.setText(getString(R.string.previous));
        previousButton.setOnClickListener(v -> {
            int i = days.indexOf(d);
            // indexOf gives 0 for the first day and -1 for a missing one, so previous acts only
            // from the second entry on. Example: days [3, 5, 9] with d = 5 shows day 3.
            if (i > 0)
                controller.showRecord(days, folder, label, y, m, days.get(i-1));
        });

        operatingButtons.addView(previousButton);
        operatingButtons.addView(nextButton);

        // ここから下はテーブルの内容を生成
        // 項目行 (colums = { time, daily count, total })
        colums = new String[]{ getString(R.string.time),
                getString(R.string.daily_count), getString(R.string.total) };
        // Column header row on a yellow background. Each data row below holds the timestamp joined
        // from hours, minutes and seconds, the daily count and the total.
        tableRow = getTableRow(colums, Color.YELLOW, Color.BLACK);
        timeTable.addView(tableRow);

        int n = 0;
        for (CountData timeData: data) {
            int[] hmsArray = Time.toHMSArray(timeData.getTimestamp());
            // 背景色を変える。0, 2, 4 のトキは白、それ以外はグレー
            int backgroundColor = ((n++) % 2 == 1) ? Color.rgb(240, 240, 240) : Color.WHITE;
            // The first data row (n = 0) is white and odd rows are light grey, counted from the
            // data rows only.
            colums = new String[]{
                    Time.getJoinedTime(hmsArray[0], hmsArray[1], hmsArray[2]),
                    timeData.getDailyCount() + "", timeData.getTotal() + "" };
            tableRow = getTableRow(colums, backgroundColor, Color.BLACK);
            timeTable.addView(tableRow);
        }

        return timeTable;
    }

    /**
     * Makes one right-aligned TextView per string, all with the given background and text colour.
     * Used for header and sum rows.
     */
    private TableRow getTableRow(String[] colums, int bgColor, int textColor) {
        TableRow tableRow = new TableRow(this);
        TextView textView;
        for (int i = 0; i < colums.length; i++) {
            textView = new TextView(this);
            textView.setText(colums[i]);
            textView.setBackgroundColor(bgColor);
            textView.setTextColor(textColor);
            textView.setGravity(Gravity.END);
            tableRow.addView(textView);
        }
        return tableRow;
    }

    /**
     * Builds the per-hour frequency table for one label and date, with m in the month spinner's
     * numbering; the header shows m unchanged. Its step buttons rebuild this same hourly view with
     * a neighbouring day, month or year.
     */
    private TableLayout getHourlyCounts(Activity activity, String folder, String label, int y, int m, int d) {
        operatingButtons.removeAllViews();
        TableLayout timeTable = new TableLayout(activity);
        timeTable.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        timeTable.setStretchAllColumns(true);

        // 題名行
        TableRow tableRow = new TableRow(activity);
        TextView tv = new TextView(activity);
        tv.setText(getTableHeader(folder, label, y, m, d));
        tableRow.addView(tv);
        timeTable.addView(tableRow);

        /*** buttons ***/
        // 詳細ボタン
        if (y != 0 && m != 0 && d != 0) {
            Button detailButton = new Button(activity);
            detailButton.setText(activity.getString(R.string.detail));
            detailButton.setOnClickListener((v) -> controller.showRecord(ShowRecordModel.days, folder, label, y, m-1, d));
            operatingButtons.addView(detailButton);
        }

        // 操作ボタン
        if (needTransitionButton(y, m, d)) {
            Button nextButton = new Button(activity);
            nextButton.setText(activity.getString(R.string.next));
            // The lambda captures this table's y, m and d. Each rebuilt table carries its own
            // values, so the next press steps from there. At the last entry the size check leaves
            // the screen unchanged.
            nextButton.setOnClickListener(v -> {
                int i;
                if (needDayTransitionButton(y, m, d)) {
                    // Day steps use ShowRecordModel.days rather than the static lists, so they
                    // follow whatever day list the model holds at the time of the press.
                    i = ShowRecordModel.days.indexOf(d);
                    if (i < ShowRecordModel.days.size() - 1)
                        show(getHourlyCounts(activity, folder, label, y, m, ShowRecordModel.days.get(i + 1)));
                } else if (needMonthTransitionButton(y, m, d)) {
                    i = monthsAtPressingButton.indexOf(m);
                    if (i < monthsAtPressingButton.size() - 1)
                        show(getHourlyCounts(activity, folder, label, y, monthsAtPressingButton.get(i + 1), d));
                } else if (needYearTransitionButton(y, m, d)) {
                    i = yearsAtPressingButton.indexOf(y);
                    if (i < yearsAtPressingButton.size() - 1)
                        show(getHourlyCounts(activity, folder, label, yearsAtPressingButton.get(i + 1), m, d));
                }
            });

            Button previousButton = new Button(activity);
            previousButton.setText(activity.getString(R.string.previous));
            previousButton.setOnClickListener(v -> {
                int i;
                if (needDayTransitionButton(y, m, d)) {
                    i = ShowRecordModel.days.indexOf(d);
                    if (i > 0)
                        show(getHourlyCounts(activity, folder, label, y, m, ShowRecordModel.days.get(i - 1)));
                } else if (needMonthTransitionButton(y, m, d)) {
                    i = monthsAtPressingButton.indexOf(m);
                    if (i > 0)
                        show(getHourlyCounts(activity, folder, label, y, monthsAtPressingButton.get(i - 1), d));
                } else if (needYearTransitionButton(y, m, d)) {
                    i = yearsAtPressingButton.indexOf(y);
                    if (i > 0)
                        show(getHourlyCounts(activity, folder, label, yearsAtPressingButton.get(i - 1), m, d));
                }
            });
            operatingButtons.addView(previousButton);
            operatingButtons.addView(nextButton);
        }

        // 項目行
        String colum[] = new String[]{ activity.getString(R.string.hour),
                activity.getString(R.string.frequency), activity.getString(R.string.relative_frequency) };
        tableRow = getTableRow(colum, Color.YELLOW, Color.BLACK);
        timeTable.addView(tableRow);

        // 表内容
        int[] hoursCount = controller.selectHourlyCounts(folder, label, y, m, d);
        // selectHourlyCounts gives one count per hour. The "hour" key makes makeTableRow number
        // the rows from 0.
        makeTableRow(activity, timeTable, "hour", hoursCount);

        return timeTable;
    }


    /**
     * Same structure as getHourlyCounts one level up. The hourly button drills into
     * getHourlyCounts with the same y, m and d, and previous/next rebuild this daily view.
     */
    private TableLayout getDailyCounts(Activity activity, String folder, String label, int y, int m, int d) {
        operatingButtons.removeAllViews();
        TableLayout timeTable = new TableLayout(activity);
        timeTable.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        timeTable.setStretchAllColumns(true);

        // 題名行
        TableRow timeTableFirstRow = new TableRow(activity);
        TextView timeTableFirstRowFirstCol = new TextView(activity);
        timeTableFirstRowFirstCol.setText(getTableHeader(folder, label, y, m, d));
        timeTableFirstRow.addView(timeTableFirstRowFirstCol);
        timeTable.addView(timeTableFirstRow);

        /*** buttons ***/
        // 操作ボタン
        Button hourlyButton = new Button(activity);
        hourlyButton.setText(activity.getString(R.string.hourly));
        hourlyButton.setOnClickListener(v -> show(getHourlyCounts(activity, folder, label, y, m, d)));
        operatingButtons.addView(hourlyButton);

        if (needTransitionButton(y, m, d)) {
            Button nextButton = new Button(activity);
            nextButton.setText(activity.getString(R.string.next));
            // Steps through monthsAtPressingButton when a year and month are set without a day, or
            // through yearsAtPressingButton when only a year is set.
            nextButton.setOnClickListener(v -> {
                int i;
                if (needMonthTransitionButton(y, m, d)) {
                    i = monthsAtPressingButton.indexOf(m);
                    if (i < monthsAtPressingButton.size() - 1)
                        show(getDailyCounts(activity, folder, label, y, monthsAtPressingButton.get(i + 1), d));
                } else if (needYearTransitionButton(y, m, d)) {
                    i = yearsAtPressingButton.indexOf(y);
                    if (i < yearsAtPressingButton.size() - 1)
                        show(getDailyCounts(activity, folder, label, yearsAtPressingButton.get(i + 1), m, d));
                }
            });

            Button previousButton = new Button(activity);
            previousButton.setText(activity.getString(R.string.previous));
            previousButton.setOnClickListener(v -> {
                int i;
                if (needMonthTransitionButton(y, m, d)) {
                    i = monthsAtPressingButton.indexOf(m);
                    if (i > 0)
                        show(getDailyCounts(activity, folder, label, y, monthsAtPressingButton.get(i - 1), d));
                } else if (needYearTransitionButton(y, m, d)) {
                    i = yearsAtPressingButton.indexOf(y);
                    if (i > 0)
                        show(getDailyCounts(activity, folder, label, yearsAtPressingButton.get(i - 1), m, d));
                }
            });
            operatingButtons.addView(previousButton);
            operatingButtons.addView(nextButton);
        }

        // 項目行
        String colum[] = new String[] {
            activity.getString(R.string.day),
            activity.getString(R.string.frequency), activity.getString(R.string.relative_frequency)
        };
        TableRow timeTableSecondRow = getTableRow(colum, Color.YELLOW, Color.BLACK);
        timeTable.addView(timeTableSecondRow);

        // 表内容
        int[] daysCount = controller.selectDailyCounts(folder, label, y, m);
        // selectDailyCounts depends on the year and month only, so d does not change the rows. The
        // "date" key numbers the rows from 1.
        makeTableRow(activity, timeTable, "date", daysCount);

        return timeTable;
    }

    /**
     * Monthly table for one label and year. The daily button drills into getDailyCounts with the
     * same y, m and d. Previous/next step only through yearsAtPressingButton, which
     * needYearTransitionButton allows only when m and d are 0.
     */
    private TableLayout getMonthlyCounts(Activity activity, String folder, String label, int y, int m, int d) {
        operatingButtons.removeAllViews();
        TableLayout timeTable = new TableLayout(activity);
        timeTable.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        timeTable.setStretchAllColumns(true);

        // 題名行
        TableRow tableRow = new TableRow(activity);
        TextView tv = new TextView(activity);
        tv.setText(getTableHeader(folder, label, y, m, d));
        tableRow.addView(tv);
        timeTable.addView(tableRow);

        /*** buttons ***/
        // 操作ボタン
        Button dailyButton = new Button(activity);
        dailyButton.setText(activity.getString(R.string.daily));
        dailyButton.setOnClickListener(v -> show(getDailyCounts(activity, folder, label, y, m, d)));
        operatingButtons.addView(dailyButton);

        if (needTransitionButton(y, m, d)) {
            Button nextButton = new Button(activity);
            nextButton.setText(activity.getString(R.string.next));
            nextButton.setOnClickListener(v -> {
                int i;
                if (needYearTransitionButton(y, m, d)) {
                    i = yearsAtPressingButton.indexOf(y);
                    if (i < yearsAtPressingButton.size() - 1)
                        show(getMonthlyCounts(activity, folder, label, yearsAtPressingButton.get(i + 1), m, d));
                }
            });

            Button previousButton = new Button(activity);
            previousButton.setText(activity.getString(R.string.previous));
            previousButton.setOnClickListener(v -> {
                int i;
                if (needYearTransitionButton(y, m, d)) {
                    i = yearsAtPressingButton.indexOf(y);
                    if (i > 0)
                        show(getMonthlyCounts(activity, folder, label, yearsAtPressingButton.get(i - 1), m, d));
                }
            });
            operatingButtons.addView(previousButton);
            operatingButtons.addView(nextButton);
        }

        // 項目行 (colums = { month, frequency, relative frequency })
        String colum[] = new String[] {
            activity.getString(R.string.month),
            activity.getString(R.string.frequency), activity.getString(R.string.relative_frequency)
        };
        tableRow = getTableRow(colum, Color.YELLOW, Color.BLACK);
        timeTable.addView(tableRow);

        // 表内容
        int[] monthsCount = controller.selectMonthlyCounts(folder, label, y);
        // The rows depend only on folder, label and year, and are numbered from 1 because the key
        // is "month".
        makeTableRow(activity, timeTable, "month", monthsCount);

        return timeTable;
    }

    /*** テーブル作成 その2 ***/
    private String getTableHeader(String folder, String label, int y, int m, int d) {
        // Builds three lines: the shortened folder, the shortened label, and year - month - day
        // with any part that is 0 or below left blank. Example: y=2018, m=0, d=0 gives "2018 -  -
        // ".
        StringBuilder header = new StringBuilder();
        header.append(MyUtil.shortenIfLong(folder));
        header.append("\n");
        header.append(MyUtil.shortenIfLong(label));
        header.append("\n");
        if (y > 0) header.append(y);
        header.append(" - ");
        if (m > 0) header.append(m);
        header.append(" - ");
        if (d > 0) header.append(d);
        return header.toString();
    }

    // 横棒グラフ付きの行と合計行を追加する
    private void makeTableRow(Activity activity, TableLayout timeTable, String timeKey, int[] counts) {
        // Example for key "month" with counts {2, 0, 6}: the total is 8 and the rows read "1, 2,
        // 0.25", "2, 0, 0.0" and "3, 6, 0.75", followed by "Σ 8". With an all-zero array every
        // ratio prints as 0.0.
        int total = 0;
        String[] colums;
        TableRow tableRow;
        int textColor;
        for (int v: counts) total += v;
        int divisor = (total == 0) ? 1 : total; // ゼロ除算を防ぐ

        // timeKey が時以外の時(日とか月とか)は番号を1から始める
        int firstNumber = (timeKey.equals("hour")) ? 0 : 1;
        int maxCount = MyUtil.getMax(counts);
        int minCount = MyUtil.getMin(counts);
        // i is the number shown in the first column, so counts is read at i - firstNumber. Hour
        // tables show 0 to n-1; the others show 1 to n.
        for (int i = firstNumber; i < counts.length + firstNumber; i++) {
            int count = counts[i-firstNumber];
            colums = new String[]{
                    i + "", count + "", (float) count / divisor + "" };
            // Colour priority: a zero count is light grey first, so a zero minimum never turns
            // blue. Then a count equal to maxCount is red, and then one equal to minCount is blue.
            // A count equal to both is red.
            textColor = Color.BLACK;
            if (count == 0) textColor = Color.LTGRAY;
            else if (count == maxCount) textColor = Color.RED;
            else if (count == minCount) textColor = Color.rgb(0, 155, 255);
            // Striping follows the displayed number. Hour tables therefore start with a white row,
            // and day or month tables start with a grey one.
            int backgroundColor = (i % 2 == 1) ? Color.rgb(240, 240, 240) : Color.WHITE;
            tableRow = getTableRowBarGraph(activity, colums, backgroundColor, textColor, textColor);
            timeTable.addView(tableRow);
        }
        // The sum goes under the frequency column; the empty cells keep the three-column layout.
        colums = new String[]{ "", "Σ " + total, "" };
        tableRow = getTableRow(colums, Color.WHITE, Color.BLACK);
        timeTable.addView(tableRow);
    }

    /**
     * Columns 0 and 1 get a 20-pixel spacer above their text, and column 2 gets its text above a
     * 20-pixel bar, so all three cells have the same two-part height. Each cell's text is a third
     * of MainActivity.dispWidth wide. The bar always uses colums[2], so the array needs at least
     * three entries.
     */
    private TableRow getTableRowBarGraph(Activity activity, String[] colums, int bgColor, int textColor, int barColor) {
        TableRow tableRow = new TableRow(activity);
        TextView textView;
        for (int i = 0; i < colums.length; i++) {
            if (i == 0 || i == 1) {
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                textView = new TextView(activity);
                textView.setBackgroundColor(bgColor);
                textView.setHeight(20);
                linearLayout.addView(textView);

                textView = new TextView(activity);
                textView.setText(colums[i]);
                textView.setWidth(MainActivity.dispWidth / 3);
                textView.setBackgroundColor(bgColor);
                textView.setTextColor(textColor);
                textView.setGravity(Gravity.END);
                linearLayout.addView(textView);

                tableRow.addView(linearLayout);

            } else {
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                textView = new TextView(activity);
                textView.setText(colums[i]);
                textView.setBackgroundColor(bgColor);
                textView.setTextColor(textColor);
                textView.setGravity(Gravity.END);
                textView.setWidth(MainActivity.dispWidth / 3);
                linearLayout.addView(textView);

                LinearLayout lineGraph = new LinearLayout(activity);
                lineGraph.setOrientation(LinearLayout.HORIZONTAL);
                lineGraph.setBackgroundColor(bgColor);

                textView = new TextView(activity);
                textView.setBackgroundColor(barColor);
                // The bar width is a third of the display width scaled by the relative frequency,
                // so colums[2] must parse as a float. Example: dispWidth 1080 and 0.25 give 360 *
                // 0.25 = 90 pixels. dispWidth / 3 is integer division done before the float
                // multiply.
                textView.setWidth((int) (MainActivity.dispWidth / 3 * Float.parseFloat(colums[2])));
                textView.setHeight(20);
                lineGraph.addView(textView);
                linearLayout.addView(lineGraph);

                tableRow.addView(linearLayout);
            }
        }

        return tableRow;
    }

    /*** テーブル作成ここまで ***/
    private TableLayout getCountsInFolder(Activity activity, String folder, int y, int m, int d) {
        // Builds one row per label in the folder for the given date parts; this is used when the
        // label spinner is on its blank entry. The step buttons rebuild this same folder view.
        operatingButtons.removeAllViews();
        String folderName = MyUtil.shortenIfLong(folder);
        // The month is passed as m-1, the same shift the detail button applies before showRecord.
        String time = Time.getJoinedTimeYtoD(y, m-1, d);

        TableLayout timeTable = new TableLayout(activity);
        timeTable.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        timeTable.setStretchAllColumns(true);

        /*** 題名行 ***/
        TableRow tableRow = new TableRow(activity);
        TextView textView = new TextView(activity);
        TableRow.LayoutParams lParams = new TableRow.LayoutParams();
        // A span of 2 lets the header text cover two of the three columns.
        lParams.span = 2;
        textView.setText(folderName + "\n" + time);
        tableRow.addView(textView, lParams);
        timeTable.addView(tableRow);

        // 操作ボタン
        if (needTransitionButton(y, m, d)) {
            Button nextButton = new Button(activity);
            nextButton.setText(activity.getString(R.string.next));
            nextButton.setOnClickListener(v -> {
                int i;
                if (needDayTransitionButton(y, m, d)) {
                    i = ShowRecordModel.days.indexOf(d);
                    if (i < ShowRecordModel.days.size() - 1)
                        show(getCountsInFolder(activity, folder, y, m, ShowRecordModel.days.get(i + 1)));
                } else if (needMonthTransitionButton(y, m, d)) {
                    i = monthsAtPressingButton.indexOf(m);
                    if (i < monthsAtPressingButton.size() - 1)
                        show(getCountsInFolder(activity, folder, y, monthsAtPressingButton.get(i + 1), d));
                } else if (needYearTransitionButton(y, m, d)) {
                    i = yearsAtPressingButton.indexOf(y);
                    if (i < yearsAtPressingButton.size() - 1)
                        show(getCountsInFolder(activity, folder, yearsAtPressingButton.get(i + 1), m, d));
                }
            });

            Button previousButton = new Button(activity);
            previousButton.setText(activity.getString(R.string.previous));
            previousButton.setOnClickListener(v -> {
                int i;
                if (needDayTransitionButton(y, m, d)) {
                    i = ShowRecordModel.days.indexOf(d);
                    if (i > 0)
                        show(getCountsInFolder(activity, folder, y, m, ShowRecordModel.days.get(i - 1)));
                } else if (needMonthTransitionButton(y, m, d)) {
                    i = monthsAtPressingButton.indexOf(m);
                    if (i > 0)
                        show(getCountsInFolder(activity, folder, y, monthsAtPressingButton.get(i - 1), d));
                } else if (needYearTransitionButton(y, m, d)) {
                    i = yearsAtPressingButton.indexOf(y);
                    if (i > 0)
                        show(getCountsInFolder(activity, folder, yearsAtPressingButton.get(i - 1), m, d));
                }
            });

            operatingButtons.addView(previousButton);
            operatingButtons.addView(nextButton);
        }

        /*** 項目行 ***/
        String[] colum = new String[]{
            "Label", activity.getString(R.string.frequency), activity.getString(R.string.relative_frequency)
        };
        tableRow = getTableRow(colum, Color.YELLOW, Color.BLACK);
        timeTable.addView(tableRow);

        /*** 中身 ***/
        List<String> labels = getCounterLabelsInSelectedFolder();
        // The labels come from the label spinner's adapter, not from the controller, so they are
        // the ones last loaded for the folder chosen in the spinner.
        Map<String, Integer> countList = new HashMap<>();
        int[] countArray = new int[labels.size()];

        int totalCount, i, count, max, min;
        String name = null;
        totalCount = i = 0;


        for (String counterName: labels) {
            // One controller query per label. Each count goes into the map, which the rows read,
            // and into the array, from which the min and max are taken.
            count = controller.selectCount(folder, counterName, y, m, d);
            countList.put(counterName, count);
            totalCount += count;
            countArray[i++] = count;
        }

        min = MyUtil.getMin(countArray);
        max = MyUtil.getMax(countArray);
        int textColor;
        int divisor = (totalCount == 0) ? 1 : totalCount; // ゼロ除算を防ぐ
        i = 0;
        // Walks label positions from 0 up to the map size; i was reset to 0 just above. If two
        // labels share a name, the map holds one entry for them, so the loop ends early and the
        // count shown is the last one stored for that name.
        for (int j = 0, l = countList.size(); j < i + l; j++) {
            name = labels.get(j);
            count = countList.get(name);
            colum = new String[]{ MyUtil.shortenIfLong(name), count + "", (float) count / divisor + "" };
            textColor = Color.BLACK;
            if (count == 0) textColor = Color.LTGRAY;
            else if (count == max) textColor = Color.RED;
            else if (count == min) textColor = Color.rgb(0, 155, 255);
            // Striping starts white at the first label row.
            int backgroundColor = (j % 2 == 1) ? Color.rgb(240, 240, 240) : Color.WHITE;
            tableRow = getTableRowBarGraph(activity, colum, backgroundColor, textColor, textColor);
            timeTable.addView(tableRow);
        }

        colum = new String[]{ "", "Σ " + totalCount, "" };
        tableRow = getTableRow(colum, Color.WHITE, Color.BLACK);
        timeTable.addView(tableRow);

        return timeTable;
    }

    /**
     * Copies the label spinner's entries after the blank first one. The spinner must hold at least
     * that entry: with no items the capacity would be -1, and the ArrayList constructor throws
     * IllegalArgumentException.
     */
    private List<String> getCounterLabelsInSelectedFolder() {
        int labelListLength = labelsSpinner.getCount()-1; // 先頭は空欄
        List<String> labelList = new ArrayList<>(labelListLength);
        for (int i = 0; i < labelListLength; i++)
            labelList.add((String) labelsSpinner.getAdapter().getItem(i+1));
        return labelList;
    }

    /**
     * These three predicates exclude each other through their zero tests on m and d, so at most
     * one step unit applies. Day needs a full date, month needs a year and month without a day,
     * and year needs a year alone. Each also needs more than one entry to step through.
     */
    private boolean needDayTransitionButton(int y, int m, int d) {
        return y != 0 && m != 0 && d != 0 &&
                        ShowRecordModel.days.size() > 1;

    }

    private boolean needMonthTransitionButton(int y, int m, int d) {
        return y != 0 && m != 0 && d == 0 &&
                        monthsAtPressingButton.size() > 1;
    }

    private boolean needYearTransitionButton(int y, int m, int d) {
        return y != 0 && m == 0 && d == 0 &&
                        yearsAtPressingButton.size() > 1;
    }

    /**
     * A year of 0 never qualifies, so tables for dates without a year get no previous/next
     * buttons.
     */
    private boolean needTransitionButton(int y, int m, int d) {
        return (needDayTransitionButton(y, m, d) ||
                needMonthTransitionButton(y, m, d) ||
                needYearTransitionButton(y, m, d));
    }

    /**
     * Picks the table from the blank label and from which date parts are 0. A blank label gives
     * the folder table; otherwise a day gives hourly, a month without a day gives daily, and a
     * year alone gives monthly. Example: a label with y=2018, m=0, d=0 reaches getMonthlyCounts.
     */
    TableLayout getRecordTableLayout(Activity activity, String folder, String label, int y, int m, int d) {
        // 表示するテーブルの生成
        if (label == null || label.equals("")) {
            // e.g.) 2018-5-3, 2018-5, 2018
            return getCountsInFolder(activity, folder, y, m, d);
        } else if (y != 0 && m != 0 && d != 0) {
            // 2018-5-3
            return getHourlyCounts(activity, folder, label, y, m, d);
        } else if (y != 0 && m != 0) {
            // 2018-5
            return getDailyCounts(activity, folder, label, y, m, d);
        } else if (y != 0 && d != 0) {
            // A year and day without a month still give the hourly table, with m = 0 passed
            // through.
            return getHourlyCounts(activity, folder, label, y, m, d);
        } else if (y != 0) {
            // 2018
            return getMonthlyCounts(activity, folder, label, y, m, d);
        } else if (m != 0 && d != 0) {
            // A month and day without a year give the hourly table with y = 0, so neither the
            // detail button nor any step button appears.
            return getHourlyCounts(activity, folder, label, y, m, d);
        } else if (m != 0) { // m only
            return getDailyCounts(activity, folder, label, y, m, d);
        } else if (d != 0) { // 0-0-5
            // A day alone also falls to the hourly table.
            return getHourlyCounts(activity, folder, label, y, m, d);
        } else {
            // 0-0-0
            return getHourlyCounts(activity, folder, label, y, m, d);
        }
    }

    @Override
    public void onLoadFolder(List<String> folders) {
        // Moves the current folder to the front so that the spinner opens on it. remove drops its
        // first occurrence if there is one, and it is inserted at index 0 either way. The list
        // received is changed in place.
        folders.remove(MainModel.currentFolder);
        folders.add(0, MainModel.currentFolder);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ShowRecord.this,
                R.layout.support_simple_spinner_dropdown_item, folders);
        foldersSpinner.setAdapter(adapter);
    }

    @Override
    public void onLoadCounterLabels(List<String> counterLabels) {
        // The blank first entry stands for all labels; the show button turns it into the per-label
        // folder table.
        counterLabels.add(0, "");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ShowRecord.this,
                R.layout.support_simple_spinner_dropdown_item, counterLabels);
        labelsSpinner.setAdapter(adapter);
    }

    @Override
    public void onLoadYears(List<Integer> years) {
        // The leading 0 is the unspecified choice. It moves every real year to position index + 1,
        // and the year listener passes that position on unchanged.
        years.add(0, 0);
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(ShowRecord.this,
                R.layout.support_simple_spinner_dropdown_item, years);
        yearSpinner.setAdapter(adapter);
    }

    @Override
    public void onLoadMonths(List<Integer> months) {
        // Same 0 placeholder for months, so the month listener's positions are also shifted by
        // one.
        months.add(0, 0);
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(ShowRecord.this,
                R.layout.support_simple_spinner_dropdown_item, months);
        monthSpinner.setAdapter(adapter);
    }

    @Override
    public void onLoadDays(List<Integer> days) {
        // The 0 placeholder lets the show button request a table without a day. The list received
        // is changed in place.
        days.add(0, 0);
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(ShowRecord.this,
                R.layout.support_simple_spinner_dropdown_item, days);
        daySpinner.setAdapter(adapter);
    }
}
