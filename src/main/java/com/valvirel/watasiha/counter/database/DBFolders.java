/*
 * Manages the ordered list of folders, each with a unique non-empty label, colours defaulting to
 * black text on white, and a unique position. A new folder takes a position equal to the current
 * row count, so it goes last. A delete trigger lowers the positions above a removed folder, so
 * contiguous positions 0 to n-1 stay contiguous. Labels passed through MyUtil.toDbValue identify
 * folders for delete and rename, and selectAll returns the labels in position order.
 */
package com.valvirel.watasiha.counter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.valvirel.watasiha.counter.MyUtil;
import com.valvirel.watasiha.counter.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DBFolders extends DBAbstract {

    static String TABLE = "folders";

    public DBFolders(Context context) {
        super(context);
    }

    @Override
    String getTable() {
        return TABLE;
    }

    @Override
    String[] getAttributes() {
        int defaultTextColor = Color.BLACK;
        int defaultBackgroundColor = Color.WHITE;
        // Renders as check(folder_label != ''), rejecting an empty label.
        String nonEmptyLabelCheck = String.format(Locale.ENGLISH, "check(%s %s %s)",
                "folder_label", "!=", "''");
        return new String[]{
                "folder_id integer  primary key  autoincrement ",
                "folder_label text  not null  unique ",
                "text_color integer  default " + defaultTextColor,
                "bg_color integer  default " + defaultBackgroundColor,
                "position integer  unique ",
                nonEmptyLabelCheck
        };
    }

    @Override
    void insertInitialValue(SQLiteDatabase db) {
        // With positions 0, 1 and 2, deleting position 1 turns 2 into 1.
        String trigger1String =
                "create trigger updateFolderPositionAfterDelete"
                        + " after delete on " + TABLE
                        + " begin"
                        + "  update " + TABLE + " set position=position -1"
                        + " where position> old.position;"
                        + "end;";
        db.execSQL(trigger1String);

        ContentValues values = new ContentValues();

        // The first folder, labelled from a string resource, takes position 0.
        values.put("folder_label", context.getString(R.string.folder));
        values.put("position", 0);

        db.insert(getTable(), null, values);
    }

    boolean create(String label) {
        ContentValues values = new ContentValues();
        values.put("folder_label", label);
        // Uses the row count as the position: with 3 folders at 0 to 2, the new one gets 3.
        values.put("position", selectCount());

        return getDB().insertTransaction(getTable(), values);
    }

    boolean delete(String label) {
        return getDB().transaction((db) -> {
            String where =
                    "folder_label=" + MyUtil.toDbValue(label);
            db.delete(getTable(), where, null);
        });
    }

    /**
     * Keeps only the current folder. Each deleted folder below it lowers its position through the
     * trigger, so with contiguous positions it ends at 0.
     */
    boolean deleteExceptCurrentFolder() {
        return getDB().transaction(db -> {
            // 現在のフォルダーは削除しない
            int currentFolderId = getDB().selectCurrentFolderId(db);
            String where =
                    "folder_id!=" + currentFolderId;
            db.delete(getTable(), where, null);
        });
    }

    /**
     * Renames by matching the old label; the unique and non-empty rules apply to the new label.
     */
    boolean rename(String labelBeforeChange, String labelAfterChange) {
        ContentValues values = new ContentValues();
        values.put("folder_label", labelAfterChange);

        return getDB().updateTransaction(
                getTable(),
                values,
                "folder_label=" + MyUtil.toDbValue(labelBeforeChange));
    }

    List<String> selectAll() {
        String query = "select * from " + getTable() + " order by position asc ";
        SQLiteDatabase db = getDB().getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // The row count presizes the list.
        List<String> labels = new ArrayList<>(cursor.getCount());

        while (cursor.moveToNext()) {
            labels.add(cursor.getString(cursor.getColumnIndex("folder_label")));
        }

        cursor.close();
        return labels;
    }

    /**
     * Counts rows by running a full select and reading the cursor's size.
     */
    private int selectCount() {
        String query = "select * from " + getTable();
        Cursor cursor = getDB().getReadableDatabase().rawQuery(query, null);
        int num = cursor.getCount();
        cursor.close();

        return num;
    }
}
