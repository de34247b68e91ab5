/*
 * Stores the user's color palette as a one-column table of ARGB ints. On creation it is seeded
 * with twenty fixed web colors, parsed from "#rrggbb" strings. Colors are read back in insertion
 * order and added, changed or removed by their int value. All methods work on the SQLiteDatabase
 * the caller passes in.
 */
package com.valvirel.watasiha.counter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DBColorPalette extends DBAbstract {

    static final String TABLE = "colorPalette";

    DBColorPalette(Context context) {
        super(context);
    }

    @Override
    String getTable() {
        return TABLE;
    }

    @Override
    String[] getAttributes() {
        // UNIQUE means each color can appear only once, so inserting a color already in the
        // palette fails.
        return new String[]{
                Columns.COLOR + Columns.INTEGER + Columns.UNIQUE + Columns.NOT_NULL,
        };
    }

    /**
     * カラーパレットの色を追加
     * @param db sqlite
     */
    @Override
    void insertInitialValue(SQLiteDatabase db) {
        String[] webColors = new String[]{
                "#1abc9c", "#2ecc71", "#3498db", "#9b59b6", "#34495e",
                "#16a085", "#27ae60", "#2980b9", "#8e44ad", "#2c3e50",
                "#f1c40f", "#e67e22", "#e74c3c", "#ecf0f1", "#95a5a6",
                "#f39c12", "#d35400", "#c0392b", "#bdc3c7", "#7f8c8d"
        };
        // Inserting in list order makes the rowid order, and therefore selectAll, reproduce this
        // list.
        for (String webColor : webColors) {
            // Color.parseColor returns an opaque ARGB int, so the stored values are negative ints.
            insert(db, Color.parseColor(webColor));
        }
    }

    // 読み込み
    List<Integer> selectAll(SQLiteDatabase db) {
        // Ordering by rowid instead of by color keeps the palette in the order colors were added.
        String query = "select * from " + getTable()
                + " order by " + Columns.ROW_ID;
        Cursor cursor = db.rawQuery(query, null);
        // Capacity is preset from the row count so the list does not grow while reading.
        List<Integer> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            list.add(cursor.getInt(cursor.getColumnIndex(Columns.COLOR)));
        }
        cursor.close();
        return list;
    }

    // 挿入
    void insert(SQLiteDatabase db, int color) {
        ContentValues values = new ContentValues();
        values.put(Columns.COLOR, color);
        // insertOrThrow throws an SQLException on failure, e.g. a duplicate color, instead of
        // returning -1.
        db.insertOrThrow(getTable(), null, values);
    }

    // 更新
    void update(SQLiteDatabase db, int oldColor, int newColor) {
        ContentValues values = new ContentValues();
        values.put(Columns.COLOR, newColor);
        // The color int is written straight into the where clause, e.g. "color=-1"; because colors
        // are unique this matches at most one row.
        db.update(getTable(), values, Columns.COLOR + "=" + oldColor, null);
    }

    // 削除
    void delete(SQLiteDatabase db, int color) {
        // Removes the row with this exact value, if any; an absent color deletes nothing.
        db.delete(getTable(), Columns.COLOR + "=" + color, null);
    }
}
