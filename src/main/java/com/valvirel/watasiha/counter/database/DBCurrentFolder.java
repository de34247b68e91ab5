/*
 * Holds the currently selected folder in a table whose folder_id refers to the folders table.
 * insertInitialValue seeds it with folder id 1. selectId and select read it back as an id or as a
 * label, and update rewrites it from a label.
 */
package com.valvirel.watasiha.counter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBCurrentFolder extends DBAbstract {
    static String TABLE = "current_folder";

    public DBCurrentFolder(Context context) {
        super(context);
    }

    @Override
    String getTable() {
        return TABLE;
    }

    @Override
    String[] getAttributes() {
        return new String[]{
                "folder_id integer ",
                getForeignKeyConstraintOnDeleteRestrict("folder_id", DBFolders.TABLE, "folder_id")};
    }

    @Override
    void insertInitialValue(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("folder_id", 1);                // default folder id

        db.insert(getTable(), null, values);
    }

    /**
     * Reads folder_id from the last row; returns -1 when the table is empty.
     */
    int selectId(SQLiteDatabase db) {
        String sql =
                "select * from " + getTable();
        Cursor cursor = db.rawQuery(sql, null);
        int folderId = -1;

        while (cursor.moveToNext()) {
            folderId = cursor.getInt(cursor.getColumnIndex("folder_id"));
        }

        cursor.close();
        return folderId;
    }

    /**
     * The natural join pairs rows on their shared folder_id column; returns null when nothing
     * matches.
     */
    String select() {
        String sql =
                "select * from " + getTable()
                        + " natural inner join " + DBFolders.TABLE;
        Cursor cursor = getDB().getReadableDatabase().rawQuery(sql, null);
        String folderLabel = null;

        while (cursor.moveToNext()) {
            folderLabel = cursor.getString(cursor.getColumnIndex("folder_label"));
        }

        cursor.close();

        return folderLabel;
    }

    /**
     * The where clause 1=1 updates every row, so the table keeps pointing at one selected folder.
     */
    boolean update(String folderLabel) {
        int folderId = getDB().toFolderId(folderLabel);
        ContentValues values = new ContentValues();
        values.put("folder_id", folderId);

        return getDB().updateTransaction(
                getTable(),         //table
                values,             //value
                "1=1");             //where clause
    }
}
