/*
 * Manages counters, each stored under a folder with a zero-based position that orders it within
 * that folder. Table constraints keep labels non-empty and unique per folder, increase steps at
 * least one, and positions non-negative and unique per folder. Reads turn rows into CounterData,
 * asking myDatabase for each counter's count for today and its latest timestamp. Writes keep each
 * folder's positions contiguous from 0: create appends at the end, a trigger shifts positions down
 * after a delete, and updatePositions renumbers a folder in its current order.
 */
package com.valvirel.watasiha.counter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.valvirel.watasiha.counter.CounterData;
import com.valvirel.watasiha.counter.MyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DBCounters extends DBAbstract {
    /**
     * Not final; the trigger SQL below embeds this value when it is created.
     */
    static String TABLE = "counters";

    public DBCounters(Context context) {
        super(context);
    }

    @Override
    String getTable() {
        return TABLE;
    }

    @Override
    String[] getAttributes() {
        // The folder reference is declared with on delete cascade, and the two unique pairs mean a
        // folder cannot hold two counters with the same label or the same position.
        return new String[]{
                Columns.COUNTER_ID + Columns.INTEGER + Columns.PRIMARY_KEY + Columns.AUTO_INCREMENT,
                Columns.FOLDER_ID + Columns.INTEGER,
                Columns.TOTAL_COUNT + Columns.INTEGER + Columns.DEFAULT + 0,
                Columns.INCREASE_BY + Columns.INTEGER + Columns.DEFAULT + 1,
                Columns.COUNTER_LABEL + Columns.TEXT + Columns.NOT_NULL,
                Columns.TEXT_COLOR + Columns.INTEGER + Columns.DEFAULT + Color.BLACK,
                Columns.BG_COLOR + Columns.INTEGER + Columns.DEFAULT + Color.WHITE,
                Columns.POSITION + Columns.INTEGER,
                getForeignKeyConstraint(Columns.FOLDER_ID, DBFolders.TABLE, Columns.FOLDER_ID),
                String.format(Locale.ENGLISH, "check(%s %s %s)", Columns.COUNTER_LABEL, "!=", "''"),
                String.format(Locale.ENGLISH, "check(%s %s %s)", Columns.TOTAL_COUNT, ">=", 0),
                String.format(Locale.ENGLISH, "check(%s %s %s)", Columns.INCREASE_BY, ">=", 1),
                String.format(Locale.ENGLISH, "check(%s %s %s)", Columns.POSITION, ">=", 0),
                Columns.UNIQUE + "(" + Columns.FOLDER_ID + "," + Columns.COUNTER_LABEL + ")",
                Columns.UNIQUE + "(" + Columns.FOLDER_ID + "," + Columns.POSITION + ")"
        };
    }

    @Override
    void insertInitialValue(SQLiteDatabase db) {
        // Runs after createTable through createTableAndInsertInitialValues, so the trigger is
        // attached to a table that already exists.
        super.insertInitialValue(db);
        // カウンター削除後にpositionを詰める
        db.execSQL(
                "create trigger updateCounterPositionAfterDelete"
                        + " after delete on " + TABLE
                        + " begin "
                        + " update " + TABLE
                        + " set " + Columns.POSITION + "=" + Columns.POSITION + " -1"
                        + " where " + Columns.FOLDER_ID + " = old." + Columns.FOLDER_ID
                        + " and " + Columns.POSITION + "> old." + Columns.POSITION
                        + ";" + "end;");
    }

    // 選択
    List<CounterData> select(String folderLabel) {
        int folderId = getDB().toFolderId(folderLabel);
        String query = "select * from " + getTable()
                + " where " + Columns.FOLDER_ID + "=" + folderId
                + " order by " + Columns.POSITION + " asc ";
        Cursor cursor = getDB().getReadableDatabase().rawQuery(query, null);
        List<CounterData> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            int counterId = cursor.getInt(cursor.getColumnIndex(Columns.COUNTER_ID));
            // Each row costs two more queries through getDB, one for today's count and one for the
            // latest timestamp.
            CounterData data = new CounterData(
                    counterId,
                    cursor.getString(cursor.getColumnIndex(Columns.COUNTER_LABEL)),
                    getDB().selectTodaysCount(counterId),
                    cursor.getInt(cursor.getColumnIndex(Columns.TOTAL_COUNT)),
                    getDB().selectMaxTimestamp(counterId),
                    cursor.getInt(cursor.getColumnIndex(Columns.INCREASE_BY)),
                    cursor.getInt(cursor.getColumnIndex(Columns.TEXT_COLOR)),
                    cursor.getInt(cursor.getColumnIndex(Columns.BG_COLOR))
            );
            list.add(data);
        }
        cursor.close();
        return list;
    }

    // カウンター名選択
    List<String> selectLabels(int folderId) {
        String query = "select * from " + getTable()
                + " where " + Columns.FOLDER_ID + "=" + folderId
                + " order by " + Columns.POSITION + " asc ";
        Cursor cursor = getDB().getReadableDatabase().rawQuery(query, null);
        List<String> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex(Columns.COUNTER_LABEL)));
        }
        cursor.close();
        return list;
    }

    // カウンターID選択
    int selectId(int folderId, String label) {
        String query = "select * from " + getTable()
                + " where " + Columns.FOLDER_ID + "=" + folderId
                + " and " + Columns.COUNTER_LABEL + "=" + MyUtil.toDbValue(label);
        Cursor cursor = getDB().getReadableDatabase().rawQuery(query, null);
        // Stays -1 when nothing matches; the unique (folder, label) pair allows at most one match.
        int id = -1;
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex(Columns.COUNTER_ID));
        }
        cursor.close();
        return id;
    }

    // 作成
    CounterData create(String folderLabel, String counterLabel, int increaseBy, int textColor, int bgColor) {
        int folderId = getDB().toFolderId(folderLabel);
        // The new counter goes at the end: with three counters at 0..2 its position is 3. This
        // relies on positions being contiguous from 0.
        int counterCount = selectCounterCount(folderId);

        ContentValues values = new ContentValues();
        values.put(Columns.FOLDER_ID, folderId);
        values.put(Columns.COUNTER_LABEL, counterLabel);
        values.put(Columns.INCREASE_BY, increaseBy);
        values.put(Columns.TEXT_COLOR, textColor);
        values.put(Columns.BG_COLOR, bgColor);
        values.put(Columns.POSITION, counterCount);

        if (getDB().insertTransaction(getTable(), values)) {
            // With autoincrement, the largest counter_id right after the insert is taken as the
            // new row's id.
            int id = getDB().selectMax(getDB().getReadableDatabase(), getTable(), Columns.COUNTER_ID);
            // A new counter starts with zero counts and the current time as its last-modified
            // value; null is returned when the insert fails.
            return new CounterData(id, counterLabel, 0, 0, System.currentTimeMillis(), increaseBy, textColor, bgColor);
        } else {
            return null;
        }
    }

    // 削除
    void delete(SQLiteDatabase db, int counterId) {
        // The trigger's one-statement shift breaks the unique position pair when row order differs
        // from position order (after a sort or move). So the row is parked above every position,
        // the trigger shifts nothing, and the current folder is renumbered in order.
        ContentValues values = new ContentValues();
        values.put(Columns.POSITION, Integer.MAX_VALUE);
        db.update(getTable(), values, Columns.COUNTER_ID + "=?", new String[]{String.valueOf(counterId)});
        db.delete(getTable(), Columns.COUNTER_ID + "=" + counterId, null);
        // Renumbers the folder returned by selectCurrentFolderId, using the same db as the delete.
        updatePositions(db, getDB().selectCurrentFolderId(db));
    }

    // 更新
    boolean update(int counterId, int textColor, int bgColor) {
        ContentValues values = new ContentValues();
        values.put(Columns.TEXT_COLOR, textColor);
        values.put(Columns.BG_COLOR, bgColor);
        // The result is whatever updateTransaction reports for this single-row update.
        return getDB().updateTransaction(getTable(), values, Columns.COUNTER_ID + "=" + counterId);
    }

    // 更新
    boolean update(int counterId, int increaseBy) {
        ContentValues values = new ContentValues();
        values.put(Columns.INCREASE_BY, increaseBy);
        return getDB().updateTransaction(getTable(), values, Columns.COUNTER_ID + "=" + counterId);
    }

    // 更新
    boolean update(int counterId, String counterLabel) {
        ContentValues values = new ContentValues();
        values.put(Columns.COUNTER_LABEL, counterLabel);
        return getDB().updateTransaction(getTable(), values, Columns.COUNTER_ID + "=" + counterId);
    }

    boolean updatePositions(List<CounterData> list) {
        // Two phases inside one transaction. First each counter is parked at index + size, e.g.
        // three counters become 3,4,5, which cannot collide with the existing 0..2. Then the
        // folder is renumbered in that order to 0,1,2.
        return getDB().transaction(db -> {
            ContentValues values = new ContentValues();
            for (CounterData data : list) {
                // One ContentValues is reused, so it is cleared before each row.
                values.clear();
                values.put(Columns.POSITION, list.indexOf(data) + list.size()); // 重複しないように一度大きな値におく
                db.update(getTable(), values, Columns.COUNTER_ID + "=" + data.getId(), null);
            }
            updatePositions(db, getDB().selectCurrentFolderId(db));
        });
    }

    void updateFolder(SQLiteDatabase db, int newFolderId, int counterId) {
        // The counter is appended after the new folder's current last position; the folder it
        // leaves is not renumbered here.
        int counterCount = selectCounterCount(newFolderId);
        ContentValues values = new ContentValues();
        values.put(Columns.FOLDER_ID, newFolderId);
        values.put(Columns.POSITION, counterCount);
        db.update(getTable(), values, Columns.COUNTER_ID + "=" + counterId, null);
    }

    void updatePositions(SQLiteDatabase db, int folderId) {
        // Rows are ranked by current position and each gets its rank, e.g. 0,2,5 becomes 0,1,2. A
        // rank never exceeds the old value, and rows not yet visited hold larger values, so no
        // update clashes with the unique (folder, position) pair.
        Cursor cursor = db.rawQuery(
                "select * from " + getTable()
                        + " where " + Columns.FOLDER_ID + "=" + folderId
                        + " order by " + Columns.POSITION + " asc",
                null);
        ContentValues values = new ContentValues();
        while (cursor.moveToNext()) {
            values.clear();
            int counterId = cursor.getInt(cursor.getColumnIndex(Columns.COUNTER_ID));
            values.put(Columns.POSITION, cursor.getPosition());
            db.update(getTable(), values, Columns.COUNTER_ID + "=" + counterId, null);
        }
        cursor.close();
    }

    ///////////////////////////////////////////////////////////
    // 以降はそのテーブルだけで完結するDB操作

    private int selectCounterCount(int folderId) {
        // Counts the folder's counters by fetching its rows and reading the cursor's row count.
        String query = "select * from " + getTable()
                + " where " + Columns.FOLDER_ID + "=" + folderId;
        Cursor cursor = getDB().getReadableDatabase().rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
