/*
 * Stores individual count events for counters, one row per event, each holding counter_id, a
 * positive count and a millisecond timestamp that must be unique across the whole table. Writes go
 * through insert, update, delete and updateCounterId. Four SQL triggers created in
 * insertInitialValue keep each counter's total_count in the counters table in step with these
 * rows. Read queries filter by counter and by local calendar date, pulling the year, month, day or
 * hour out of the timestamp with strftime. They then either sum counts per unit or walk rows in
 * timestamp order to build running daily and overall totals. Most readers open their own readable
 * database, while methods that take a SQLiteDatabase run on the caller's connection.
 */
package com.valvirel.watasiha.counter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvirel.watasiha.counter.CountData;
import com.valvirel.watasiha.counter.CountTimestampPair;
import com.valvirel.watasiha.mylibrary.Time;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class DBCounts extends DBAbstract {

    /**
     * Interpolated directly into every statement and trigger built here.
     */
    static String TABLE = "counts";

    public DBCounts(Context context) {
        super(context);
    }

    @Override
    String getTable() {
        return TABLE;
    }

    @Override
    String[] getAttributes() {
        // counter_id must refer to an existing row of the counters table.
        String foreignKey = getForeignKeyConstraint("counter_id", DBCounters.TABLE, "counter_id");
        // Renders as check(count > 0), so inserts and updates with a zero or negative count are
        // rejected, and insertOrThrow throws.
        String positiveCountCheck = String.format(Locale.ENGLISH, "check(%s %s %s)",
                "count", ">", "0");
        // timestamp is unique across the whole table, not per counter, which is why insert shifts
        // a colliding timestamp.
        return new String[]{
                "counter_id integer ",
                "count integer ",
                "timestamp integer  unique ",
                foreignKey,
                positiveCountCheck};
    }

    /**
     * countsテーブルの変更に合わせてcountersのtotal_countを更新するトリガーを作成する
     */
    @Override
    void insertInitialValue(SQLiteDatabase db) {
        // Runs the base setup first, then adds the triggers so that total_count is adjusted by
        // SQLite on every row change rather than recomputed in Java.
        super.insertInitialValue(db);

        // Deleting a row subtracts its count from its counter's total.
        String trigger1 =
                "create trigger updateTotalCountAfterDelete"
                        + " after delete on " + TABLE
                        + " begin"
                        + "   update " + DBCounters.TABLE + " set total_count=total_count - old.count "
                        + " where counter_id = old.counter_id;"
                        + " end;";

        // Inserting a row adds its count to its counter's total.
        String trigger2 =
                "create trigger updateTotalCountAfterInsert"
                        + " after insert on " + TABLE
                        + " begin"
                        + "   update " + DBCounters.TABLE + " set total_count=total_count + new.count "
                        + " where counter_id = new.counter_id;"
                        + " end;";

        // 他ラベルのcountsテーブルに移動したとき
        String trigger3 =
                "create trigger updateTotalCountAfterMove"
                        + " after update of counter_id on " + TABLE
                        + " begin"
                        + "   update " + DBCounters.TABLE + " set total_count=total_count + old.count "
                        + " where counter_id = new.counter_id; "
                        + " update " + DBCounters.TABLE + " set total_count=total_count - old.count "
                        + " where counter_id = old.counter_id;"
                        + " end;";

        // countsのcountが更新されたとき
        String trigger4 =
                "create trigger updateTotalCountAfterUpdateCount"
                        + " after update of count on " + TABLE
                        + " begin"
                        + "   update " + DBCounters.TABLE + " set total_count=(total_count - old.count + new.count) "
                        + " where counter_id = new.counter_id;"
                        + " end;";

        db.execSQL(trigger1);
        db.execSQL(trigger2);
        // When only counter_id changes, the count is unchanged, so old.count equals new.count; the
        // trigger adds it to the new counter's total and subtracts it from the old one.
        db.execSQL(trigger3);
        // A count edit applies the difference to the total, e.g. old 3 and new 5 add 2.
        db.execSQL(trigger4);
    }

    /**
     * yearを0にすると全体の年間の日数を,monthを0にすると全体の月数を取得する。
     */
    int selectDailyCount(int counterId, int year, int month, int day) {
        // Sums the counts in Java over every matching row. With day 0 the filter falls back to
        // year and month only: year 0, month 3, day 0 adds up every March in any year, and all
        // three 0 add up the counter's whole history. Returns 0 when nothing matches.
        SQLiteDatabase db = getDB().getReadableDatabase();
        String sql =
                "select * from " + getTable()
                        + " where counter_id=" + counterId
                        + getDateWhereClause(year, month, day);
        Cursor cursor = db.rawQuery(sql, null);
        int count = 0;

        while (cursor.moveToNext()) {
            count += cursor.getInt(cursor.getColumnIndex("count"));
        }
        cursor.close();
        return count;
    }

    /**
     * Buckets counts by local hour 00 to 23 under the given date filter; hours with no rows stay 0
     * in the 24-slot array.
     */
    int[] selectHourlyCounts(int counterId, int year, int month, int day) {
        SQLiteDatabase db = getDB().getReadableDatabase();
        String sql =
                "select " + getTimeUnitColumn("%H") + " as h, sum(count) as hCount"
                        + " from " + getTable()
                        + " where counter_id=" + counterId + getDateWhereClause(year, month, day)
                        + " group by h ";
        Cursor c = db.rawQuery(sql, null);
        final int HOURS_NUM = 24;
        int[] hourlyCounts = new int[HOURS_NUM];

        while (c.moveToNext()) {
            // "07" becomes 7, so the hour text maps straight to its array index.
            int h = toTimeUnitNum(c, "h");
            hourlyCounts[h] = c.getInt(c.getColumnIndex("hCount"));
        }

        c.close();
        return hourlyCounts;
    }

    /**
     * 日付を訊ねない点に注意
     */
    int[] selectDailyCounts(int counterId, int year, int month) {
        // Groups by local day of month. With year or month 0, sums for the same day number in
        // different months or years merge. Day d lands in counts[d - 1], so day 1 is index 0 and
        // day 31 is index 30; shorter months leave the trailing slots at 0.
        SQLiteDatabase db = getDB().getReadableDatabase();
        String sql =
                "select " + getTimeUnitColumn("%d") + " as d, sum(count) as dCount"
                        + " from " + getTable()
                        + " where counter_id=" + counterId + getDateWhereClause(year, month)
                        + " group by d ";
        Cursor cursor = db.rawQuery(sql, null);
        int dataNum = 31;
        int[] counts = new int[dataNum];

        while (cursor.moveToNext()) {
            int d = toTimeUnitNum(cursor, "d");
            counts[d - 1] = cursor.getInt(cursor.getColumnIndex("dCount"));
        }
        cursor.close();
        return counts;
    }

    /**
     * * 日付を訊ねない点に注意
     */
    int[] selectMonthlyCounts(int counterId, int year) {
        // Passing month 0 means only the year filters. With year 0 as well the clause is 1=1, so
        // each slot sums that month across all years. Month m is stored at counts[m - 1].
        SQLiteDatabase db = getDB().getReadableDatabase();
        String sql =
                "select " + getTimeUnitColumn("%m") + " as m, sum(count) as mCount"
                        + " from " + getTable()
                        + " where counter_id=" + counterId + getDateWhereClause(year, 0)
                        + " group by m ";
        Cursor cursor = db.rawQuery(sql, null);
        int dataNum = 12;
        int[] counts = new int[dataNum];

        while (cursor.moveToNext()) {
            int m = toTimeUnitNum(cursor, "m");
            counts[m - 1] = cursor.getInt(cursor.getColumnIndex("mCount"));
        }
        cursor.close();
        return counts;
    }

    /**
     * Reads a strftime text column and parses it, stripping one leading zero first, so "09" gives
     * 9 and "00" gives 0.
     */
    private int toTimeUnitNum(Cursor c, String time) {
        String s = c.getString(c.getColumnIndex(time));
        s = s.replaceAll("^0", "");
        return Integer.parseInt(s);
    }

    /**
     * Takes the largest per-day sum, the days being local calendar dates from getDailyCountQuery.
     * The loop keeps the last row read, so -1 stays only when the cursor yields no row.
     */
    int selectMaxDailyCount(int counterId) {
        SQLiteDatabase db = getDB().getReadableDatabase();
        String sql =
                "select max(dCount) from (" + getDailyCountQuery(counterId) + ")";
        Cursor cursor = db.rawQuery(sql, null);
        int dailyCount = -1;

        while (cursor.moveToNext()) {
            dailyCount = cursor.getInt(0);
        }

        cursor.close();
        return dailyCount;
    }

    /**
     * Same shape as selectMaxDailyCount but with min. Only days that have rows are grouped, so a
     * day without counts never contributes 0.
     */
    int selectMinDailyCount(int counterId) {
        SQLiteDatabase db = getDB().getReadableDatabase();
        String sql =
                "select min(dCount) from (" + getDailyCountQuery(counterId) + ")";
        Cursor cursor = db.rawQuery(sql, null);
        int dailyCount = -1;

        while (cursor.moveToNext()) {
            dailyCount = cursor.getInt(0);
        }

        cursor.close();
        return dailyCount;
    }

    /**
     * Reads the count of the counter's row with the greatest timestamp. Because timestamp is
     * unique, at most one row matches. With no rows for the counter the subquery is null, nothing
     * matches and 0 is returned.
     */
    int selectLatestCount(SQLiteDatabase db, int counterId) {
        String latestTimestamp=
                "select max(timestamp) from " + getTable() +
                        " where counter_id=" + counterId;

        String sql =
                "select * from " + getTable()
                        + " where counter_id=" + counterId
                        + " and timestamp=("
                        + latestTimestamp
                        + ")";
        Cursor cursor = db.rawQuery(sql, null);
        int latestCount = 0;

        while (cursor.moveToNext()) {
            latestCount = cursor.getInt(cursor.getColumnIndex("count"));
        }

        cursor.close();
        return latestCount;
    }

    /**
     * The loop keeps the last row read; -1 stays only when the cursor is empty.
     */
    long selectMaxTimestamp(int counterId) {
        SQLiteDatabase db = getDB().getReadableDatabase();
        String sql =
                "select max(timestamp) from " + getTable()
                        + " where counter_id=" + counterId;
        Cursor cursor = db.rawQuery(sql, null);
        long maxTimestamp = -1;

        while (cursor.moveToNext()) {
            maxTimestamp = cursor.getLong(0);
        }

        cursor.close();
        return maxTimestamp;
    }

    /**
     * Lists, oldest first, the timestamps inside the 24-hour window that starts at the midnight
     * Time.toLong builds for the given day.
     */
    List<Long> selectTimestamps(int counterId, int year, int month, int day) {
        List<Long> timestamps = new ArrayList<>();
        String sql = getQuery("timestamp", counterId, year, month, day);
        SQLiteDatabase db = getDB().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            timestamps.add(cursor.getLong(0));
        }

        cursor.close();
        return timestamps;
    }

    /**
     * Builds one CountData per row of the chosen day, oldest first, carrying the day's running
     * total and the all-time running total. The all-time total starts from the sum of all earlier
     * rows. For example, 10 before the day and rows of 2 then 3 give (2, 12) and (5, 15).
     */
    public List<CountData> selectCountData(int counterId,
                                     int year, int month, int day) {
        List<CountData> list = new ArrayList<>();
        String query = getQuery("*", counterId, year, month, day);
        SQLiteDatabase db = getDB().getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        int todayCount = 0;
        // Computed before the loop, from rows strictly before the day's midnight.
        int cumulativeCount = selectInitialTotalCount(db, counterId, year, month, day);

        while (cursor.moveToNext()) {
            int count = cursor.getInt(cursor.getColumnIndex("count"));
            long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));

            todayCount += count;
            cumulativeCount += count;
            list.add(new CountData(todayCount, cumulativeCount, timestamp));
        }

        cursor.close();
        return list;
    }

    /**
     * Pages through the counter's rows newest first, 30 at a time: offset 0 gives the latest 30
     * and offset 30 the next 30.
     */
    public List<CountTimestampPair> selectCountTimestampPair(
            SQLiteDatabase db, int id, int offset) {

        String sql =
                "select * from " + getTable() +
                        " where counter_id=" + id +
                        " and timestamp" +
                        " order by timestamp desc " +
                        " limit 30" +
                        " offset " + offset;

        Cursor cursor = db.rawQuery(sql, null);
        List<CountTimestampPair> list = new LinkedList<>();

        while (cursor.moveToNext()) {
            int count = cursor.getInt(cursor.getColumnIndex("count"));
            long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
            list.add(new CountTimestampPair(count, timestamp));
        }

        cursor.close();
        return list;
    }

    /**
     * 指定のタイムスタンプより以前のカウントの累積数を取得する
     */
    private int selectInitialTotalCount(SQLiteDatabase db, int counterId,
                                        int year, int month, int day) {

        // Sums counts from timestamp 0 up to, but not including, the day's midnight, so a row at
        // exactly midnight belongs to the day itself. Starts at 0, and the single aggregate row's
        // value replaces it.
        long timestampToday = Time.toLong(new int[]{year, month, day, 0, 0, 0});
        String query =
                "select sum(count) from " + getTable() +
                        getWhereClause(counterId, 0, timestampToday);
        Cursor cursor = db.rawQuery(query, null);
        int initialCount = 0;

        while (cursor.moveToNext()) {
            initialCount = cursor.getInt(0);
        }

        cursor.close();
        return initialCount;
    }

    /**
     * Subquery used by the max and min readers, giving one dCount per local calendar date that has
     * rows.
     */
    private String getDailyCountQuery(int counterId){
        return "select sum(count) as dCount from " + getTable()
                + " where counter_id=" + counterId + " group by " + getTimeUnitColumn("%Y-%m-%d");
    }

    private String getQuery(String columns, int counterId, int year, int month, int day) {
        // Half-open window from midnight to midnight plus 24 hours, so a row at exactly the next
        // midnight goes to the next day.
        long theBeginningToday = Time.toLong(new int[]{year, month, day, 0, 0, 0});
        return "select " + columns + " from " + getTable()
                + getWhereClause(counterId, theBeginningToday, theBeginningToday + Time.MILLISECONDS_24HOURS)
                + getOrderByClause();
    }

    /**
     * Lower bound inclusive, upper bound exclusive.
     */
    private String getWhereClause(int counterId, long from, long to) {
        return " where counter_id=" + counterId
                + " and timestamp>=" + from + " and timestamp<" + to;
    }

    /**
     * Returns all of the counter's timestamps, oldest first.
     */
    List<Long> selectAllTimestamps(int counterId) {
        List<Long> timestamps = new ArrayList<>();
        SQLiteDatabase db = getDB().getReadableDatabase();
        String sql =
                "select timestamp  from " + getTable()
                        + " where counter_id=" + counterId
                        + getOrderByClause();
        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            timestamps.add(cursor.getLong(0));
        }

        cursor.close();
        return timestamps;
    }

    /**
     * 1行ごとに: 2つのラベル,その日の累積数,全体の累積数,年,月,日,時,分,秒
     */
    String selectAll(String folderLabel, String labelTitle) {
        // Builds comma-separated text for export, one line per row in timestamp order. The daily
        // total resets whenever Time.isDifferentDate reports a new date. For example, rows of 2
        // and 3 on one day and then 1 on the next give daily 2, 5, 1 and total 2, 5, 6.
        int counterId = getDB().toCounterId(folderLabel, labelTitle);
        SQLiteDatabase db = getDB().getReadableDatabase();

        String sql =
                "select *" +
                        " from " + getTable() +
                        " where counter_id=" + counterId +
                        getOrderByClause();

        Cursor cursor = db.rawQuery(sql, null);

        StringBuilder builder = new StringBuilder();
        int previousDate[] = {0, 0, 0, 0, 0, 0};
        int dailyCount = 0;
        int totalCount = 0;

        while (cursor.moveToNext()) {
            long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
            int date[] = Time.toArray(timestamp);

            if (Time.isDifferentDate(previousDate, date)) {
                // Only the first three fields are refreshed; the rest of previousDate stays 0.
                previousDate[0] = date[0];
                previousDate[1] = date[1];
                previousDate[2] = date[2];

                dailyCount = 0;
            }

            int count = cursor.getInt(cursor.getColumnIndex("count"));
            dailyCount += count;
            totalCount += count;

            builder.append(folderLabel);
            builder.append(",");
            builder.append(labelTitle);
            builder.append(",");
            builder.append("" + dailyCount);
            builder.append(",");
            builder.append("" + totalCount);
            builder.append(",");
            builder.append("" + date[0]);
            builder.append(",");
            // The month field is written one higher than Time.toArray returns it.
            builder.append("" + (date[1] + 1));
            builder.append(",");
            builder.append("" + date[2]);
            builder.append(",");
            builder.append("" + date[3]);
            builder.append(",");
            builder.append("" + date[4]);
            builder.append(",");
            builder.append("" + date[5]);
            builder.append("\n");
        }
        cursor.close();

        return builder.toString();
    }

    /**
     * 1行ごとに: 2つのラベル,その日の累積数,全体の累積数,timestamp
     */
    String selectAllByUTC_MS(String folderLabel, String labelTitle) {
        // Keeps the same running totals as selectAll, but each line ends with the raw millisecond
        // timestamp instead of split date fields.
        int counterId = getDB().toCounterId(folderLabel, labelTitle);
        SQLiteDatabase db = getDB().getReadableDatabase();

        String sql =
                "select *" +
                        " from " + getTable() +
                        " where counter_id=" + counterId +
                        getOrderByClause();

        Cursor cursor = db.rawQuery(sql, null);

        StringBuilder builder = new StringBuilder();
        int previousDate[] = {0, 0, 0, 0, 0, 0};
        int dailyCount = 0;
        int totalCount = 0;

        while (cursor.moveToNext()) {
            long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
            int date[] = Time.toArray(timestamp);

            if (Time.isDifferentDate(previousDate, date)) {
                previousDate[0] = date[0];
                previousDate[1] = date[1];
                previousDate[2] = date[2];

                dailyCount = 0;
            }

            int count = cursor.getInt(cursor.getColumnIndex("count"));
            dailyCount += count;
            totalCount += count;

            builder.append(folderLabel);
            builder.append(",");
            builder.append(labelTitle);
            builder.append(",");
            builder.append("" + dailyCount);
            builder.append(",");
            builder.append("" + totalCount);
            builder.append(",");
            builder.append("" + timestamp);
            builder.append("\n");
        }
        cursor.close();

        return builder.toString();
    }


    /**
     * Finds the distinct years with any count for counters in the folder, through a subquery on
     * the counters table.
     */
    List<Integer> selectRecordedYearsInFolder(SQLiteDatabase db, int folderId) {
        String whereClause = getCounterIdWhereClause(folderId);
        return selectRecordedNums(db, whereClause, "%Y");
    }

    List<Integer> selectRecordedMonthsInFolder(SQLiteDatabase db, int folderId, int year) {
        String whereClause = getCounterIdWhereClause(folderId) + getDateWhereClause(year, 0);
        return selectRecordedNums(db, whereClause, "%m");
    }

    List<Integer> selectRecordedDaysInFolder(SQLiteDatabase db, int folderId, int year, int month) {
        String whereClause = getCounterIdWhereClause(folderId) + getDateWhereClause(year, month);
        return selectRecordedNums(db, whereClause, "%d");
    }

    /**
     * The per-counter variants build the counter_id test directly instead of using the folder
     * subquery.
     */
    List<Integer> selectRecordedYears(SQLiteDatabase db, int counterId) {
        String whereClause = "counter_id=" + counterId;
        return selectRecordedNums(db, whereClause, "%Y");
    }

    List<Integer> selectRecordedMonths(SQLiteDatabase db, int counterId, int year) {
        String whereClause = "counter_id=" + counterId + getDateWhereClause(year, 0);
        return selectRecordedNums(db, whereClause, "%m");
    }

    List<Integer> selectRecordedDays(SQLiteDatabase db, int counterId, int year, int month) {
        String whereClause = "counter_id=" + counterId + getDateWhereClause(year, month);
        return selectRecordedNums(db, whereClause, "%d");
    }

    /**
     * Returns each distinct year, month or day value as an int, in ascending order. The strftime
     * values are zero-padded to a fixed width, so text order matches numeric order, e.g. '02'
     * before '11'. The caller's clause must start with a plain condition, because the date clauses
     * all begin with " and ".
     */
    private List<Integer> selectRecordedNums(
            SQLiteDatabase db, String whereClause, String timeUnitFormat) {

        String query =
                "select distinct "
                        + " " + getTimeUnitColumn(timeUnitFormat) + " as num "
                        + " from " + getTable()
                        + " where "
                        + " " + whereClause
                        + " order by num asc;";

        Cursor cursor = db.rawQuery(query, null);
        List<Integer> nums = new LinkedList<>();

        while (cursor.moveToNext()) {
            nums.add(toTimeUnitNum(cursor, "num"));
        }

        cursor.close();
        return nums;
    }

    /**
     * Picks one of four cases by which of year and month are 0, where 0 means not given. Values
     * are zero-padded to match strftime output, e.g. year 5 and month 3 give '0005-03', compared
     * against %Y-%m.
     */
    private String getDateWhereClause(int year, int month) {

        //yearとmonthが無指定のとき
        if (year == 0 && month == 0) {
            // Always true, so callers can append it after the counter test unconditionally.
            return " and 1=1 ";
        }

        //yearは既定値(0)だが、monthの指定があるとき
        else if (year == 0 && month != 0) {
            return " and " + getTimeUnitColumn("%m") +
                    "=" + String.format(Locale.ENGLISH, "'%02d'", month);
        }
        //monthは既定値(0)だが、yearの指定があるとき
        else if (year != 0 && month == 0) {
            return " and " + getTimeUnitColumn("%Y") +
                    "=" + String.format(Locale.ENGLISH, "'%04d'", year);
        }
        //どちらのparameterも指定されているとき
        else {
            return " and " + getTimeUnitColumn("%Y-%m") +
                    "=" + String.format(Locale.ENGLISH, "'%04d-%02d'", year, month);
        }
    }

    /**
     * Day 0 defers to the two-argument version. Otherwise the day joins whichever of year and
     * month are given, e.g. year 0, month 3, day 9 matches '03-09' in any year.
     */
    private String getDateWhereClause(int year, int month, int day) {
        //dayが既定値(0)だとき
        if (day == 0) {
            return getDateWhereClause(year, month);
        }

        //yearとmonthは指定されているとき
        if (year != 0 && month != 0) {
            return " and " + getTimeUnitColumn("%Y-%m-%d") +
                    "=" + String.format(Locale.ENGLISH, "'%04d-%02d-%02d'", year, month, day);
        }

        //yearは既定値(0)だが、monthは指定されているとき
        else if (year == 0 && month != 0) {
            return " and " + getTimeUnitColumn("%m-%d") +
                    "=" + String.format(Locale.ENGLISH, "'%02d-%02d'", month, day);
        }

        //monthは既定値(0)だが、yearは指定されているとき
        else if (year != 0 && month == 0) {
            // Matches that day of the month in any month of the year, so it covers up to 12 dates.
            return " and " + getTimeUnitColumn("%Y-%d") +
                    "=" + String.format(Locale.ENGLISH, "'%04d-%02d'", year, day);
        }

        //yearとmonthのどちらも既定値(0)のとき
        else {
            return " and " + getTimeUnitColumn("%d") +
                    "=" + String.format(Locale.ENGLISH, "'%02d'", day);
        }
    }

    /**
     * Selects all counters whose folder_id is the given folder.
     */
    private String getCounterIdWhereClause(int folderId) {
        return "counter_id IN (select counter_id from " + DBCounters.TABLE + " where folder_id=" + folderId + ")";
    }

    /**
     * timestamp is in milliseconds, so integer division by 1000 gives Unix seconds, and the
     * 'localtime' modifier shifts the result to the device's local time before formatting. Every
     * date filter and grouping here depends on this column.
     */
    private String getTimeUnitColumn(String unit) {
        return "strftime('" + unit + "',datetime(timestamp/1000,'unixepoch'),'localtime')";
    }

    /**
     * Checks the whole table rather than one counter, matching the table-wide unique timestamp.
     */
    boolean exist(SQLiteDatabase db, long timestamp) {
        String sql =
                "select * from " + getTable()
                        + " where timestamp=" + timestamp;
        Cursor cursor = db.rawQuery(sql, null);
        int num = cursor.getCount();
        cursor.close();

        return (num > 0);
    }

    /**
     * Returns the new row id. The count check and the counter foreign key can still make
     * insertOrThrow throw.
     */
    long insert(SQLiteDatabase db, int counterId, int countNum, long timestamp) {
        ContentValues values = new ContentValues();
        values.put("counter_id", counterId);
        values.put("count", countNum);

        // 重複を避ける
        while (true) {
            // Bumps the timestamp by 1 ms until it is free, e.g. if 1000 and 1001 exist, a request
            // at 1000 is stored at 1002, later than asked.
            if (exist(db, timestamp)) {
                timestamp++;
            } else {
                break;
            }
        }
        values.put("timestamp", timestamp);

        return db.insertOrThrow(getTable(), null, values);
    }

    /**
     * Changes only count, and the update trigger adjusts total_count by new minus old. A count of
     * 0 or less is rejected by the check constraint.
     */
    boolean update(int counterId, long timestamp, int newCount) {
        return getDB().transaction(db -> {
            ContentValues values = new ContentValues();
            values.put("count", newCount);
            String where =
                    "counter_id=" + counterId +
                            " and timestamp=" + timestamp;
            db.update(getTable(), values, where, null);
        });
    }

    /**
     * The delete trigger subtracts the removed count from the total. A pair that matches no row
     * deletes nothing.
     */
    boolean delete(int counterId, long timestamp) {
        return getDB().transaction(db -> {
            String where =
                    "counter_id=" +
                            counterId + " and timestamp=" + timestamp;

            db.delete(getTable(), where, null);
        });
    }

    /**
     * Removes the counter's newest row. With no rows the subquery is null and nothing is deleted.
     */
    boolean deleteLatest(int counterId) {
        return getDB().transaction(db -> {
            String latestTimestamp=
                    "select max(timestamp) from " + getTable() +
                            " where counter_id=" + counterId;

            String where =
                    "counter_id=" + counterId
                            + " and timestamp=("
                            + latestTimestamp
                            + ")";

            db.delete(getTable(), where, null);
        });
    }

    /**
     * Deletes rows from the start of today, as Time.getTheBeginningToday defines it, onward,
     * including any with timestamps later than now.
     */
    boolean deleteTodaysData(int counterId) {
        return getDB().transaction(db -> {
            long theBeginningToday = Time.getTheBeginningToday();
            String where =
                    "counter_id=" +
                            counterId + " and timestamp>=" + theBeginningToday;
            db.delete(getTable(), where, null);
        });
    }

    boolean deleteAllData(int counterId) {
        return getDB().transaction(db -> {
            String where =
                    "counter_id=" + counterId;
            db.delete(getTable(), where, null);
        });
    }

    /**
     * Same as the per-counter version, but across every counter.
     */
    boolean deleteTodaysData() {
        return getDB().transaction(db -> {
            long theBeginningToday = Time.getTheBeginningToday();
            String where =
                    "timestamp>=" + theBeginningToday;
            db.delete(getTable(), where, null);
        });
    }

    /**
     * 1=1 removes every row; the trigger fires once per row, so each counter's total drops by its
     * removed counts.
     */
    boolean deleteAllData() {
        return getDB().transaction(db -> {
            db.delete(getTable(), "1=1", null);
        });
    }

    /**
     * Removes rows strictly newer than the given pair's timestamp, so the pair's own row stays.
     * Runs on the caller's connection.
     */
    public void deleteNewerThan(SQLiteDatabase db, int counterId, CountTimestampPair lastCountObj) {
        String where =
                "counter_id=" +
                        counterId + " and timestamp>" + lastCountObj.getTimestamp();

        db.delete(getTable(), where, null);
    }

    /**
     * Moves one row to another counter, matching counter, count and timestamp together, and the
     * move trigger shifts the count between the two totals. Returns true only if exactly one row
     * changed; no match gives false.
     */
    boolean updateCounterId(SQLiteDatabase db, int currentCounterId, int newCounterId, int count, long timestamp) {
        ContentValues values = new ContentValues();
        values.put("counter_id", newCounterId);
        String where =
                "counter_id=" + currentCounterId
                        + " and count=" + count
                        + " and timestamp=" + timestamp;

        int numOfAffectedRows = db.update(getTable(),
                values,
                where,
                null);

        return numOfAffectedRows == 1;
    }

    /**
     * Ascending timestamp order, which the running totals in selectCountData and selectAll depend
     * on.
     */
    private String getOrderByClause() {
        return " order by timestamp asc ";
    }
}
