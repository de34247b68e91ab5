/*
 * Reads counters, folders, labels and count records from five separate SQLite files under one base
 * path, and can test for those files or remove them. Each query method opens the file it needs
 * into the one static sqLiteDatabase, so the handle points at whichever file was opened last. The
 * constructor must run before any query, because it may move the base path to
 * MainModel.recommendedFilesDirPath when the default location can't be opened. A counter's records
 * sit in counterRecords in a table named "counter" plus the rowid of its row in counterLabels, so
 * record reads go through getRowid first.
 */
package com.valvirel.watasiha.counter;

import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;
import android.util.Pair;

import com.valvirel.watasiha.mylibrary.Time;
import com.valvirel.watasiha.mylibrary.mFile;

import java.util.ArrayList;
import java.util.List;

public class Recorder {
    /**
     * Base directory for all five file paths below; setFilesPath may replace it, and the paths are
     * then rebuilt from it.
     */
    static String path = "data/data/com.valvirel.watasiha.counter/";
    /**
     * One handle shared by every method and every Recorder instance. Each method reopens it on its
     * own file, and exist() queries whatever file it currently holds.
     */
    static SQLiteDatabase sqLiteDatabase;

    static String countersAtHome = path + "countersAtHome.db";
    static String setting = path + "setting.db";
    static String counterRecords = path + "counterRecords.db";
    static String counterLabels = path + "counterLabels.db";
    static String folders = path + "folders.db";

    /**
     * Column definitions in table-definition form. The CAH and CLT forms make a label unique only
     * within its folder, so the same label may appear in two folders.
     */
    static String attributeOfCAH = "(label text,textcolor integer,color integer,folder text,unique(folder,label))";
    static String attributeOfCRT = "(count integer,total integer,year integer,month integer,date integer,hour integer,minute integer,second integer)";
    static String attributeOfCLT = "(label text,folder text,unique(folder,label))";
    static String attributeOfFolders = "(folder text)";
    static String attributeOfSetting = "(count integer,total integer,lastmodified integer,sharetype integer,decrementconfirmation integer)";

    static String countersAtHomeTableName = "countersAtHome";
    static String currentFolderTableName = "currentFolder";
    static String counterLabelsTableName = "counterLabels";
    /**
     * Prefix for per-counter record tables; rowid 7 gives the table "counter7".
     */
    static String counterRecordsTableNameWithoutId = "counter";
    static String folderTableName = "folder";
    static String settingTableName = "setting";

    /**
     * True only when all five files exist at the current paths; a single missing file gives false.
     */
    public static boolean existOldDBFiles() {
        return mFile.getInstance().exist(countersAtHome)
                && mFile.getInstance().exist(setting)
                && mFile.getInstance().exist(counterRecords)
                && mFile.getInstance().exist(counterLabels)
                && mFile.getInstance().exist(folders);
    }

    /**
     * Removes each database file, then the "-journal" file that SQLite keeps beside it.
     */
    public static void deleteOldDBFiles() {
        mFile.getInstance().deleteDirectory(countersAtHome);
        mFile.getInstance().deleteDirectory(setting);
        mFile.getInstance().deleteDirectory(counterRecords);
        mFile.getInstance().deleteDirectory(counterLabels);
        mFile.getInstance().deleteDirectory(folders);

        mFile.getInstance().deleteDirectory(countersAtHome + "-journal");
        mFile.getInstance().deleteDirectory(setting + "-journal");
        mFile.getInstance().deleteDirectory(counterRecords + "-journal");
        mFile.getInstance().deleteDirectory(counterLabels + "-journal");
        mFile.getInstance().deleteDirectory(folders + "-journal");
    }

    /**
     * Creating an instance fixes the static paths for the whole process, and every query method
     * depends on them.
     */
    public Recorder() {
        setFilesPath();
    }

    /**
     * Tries to open the folders file at the default path, which openOrCreateDatabase creates if it
     * is absent. On SQLiteCantOpenDatabaseException the base path is replaced and all five file
     * names are rebuilt from it. Any open handle is then closed, since this open only tests the
     * location.
     */
    private void setFilesPath() {
        try {
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(folders, null);
        } catch (SQLiteCantOpenDatabaseException e) {
            //error是SQLiteCantOpenDatabaseExceptionの時。
            path = MainModel.recommendedFilesDirPath + "/";
            // The path has already changed here, so each name below is built from the new base.
            countersAtHome = path + "countersAtHome.db";
            setting = path + "setting.db";
            counterRecords = path + "counterRecords.db";
            counterLabels = path + "counterLabels.db";
            folders = path + "folders.db";
        }

        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }

        Log.e("test", "folders " + folders);
        Log.e("test", "path " + path);
    }

    /**
     * Returns the first column of currentFolder's first row in the counters-at-home file, or null
     * when the table has no rows.
     */
    String selectCurrentFolderName() {
        String selectCAH = "select * from " + currentFolderTableName + ";";
        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(countersAtHome, null);
        Cursor cursor = sqLiteDatabase.rawQuery(selectCAH, null);
        cursor.moveToFirst();
        String currentFolderName = null;
        if (cursor.getCount() > 0) {
            currentFolderName = cursor.getString(0);
        }
        cursor.close();

        return currentFolderName;
    }

    /**
     * Return Pair<TextColor,BgColor>
     */
    Pair<Integer, Integer> selectTextColorBgColor(String currentFolderName, String counterLabel) {
        // Finds the single row for this folder and label (unique by the table's constraint) and
        // reads its textcolor and color columns. With no row it falls back to black text on white.
        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(countersAtHome, null);

        // Single quotes in both names are doubled so they stay inside the quoted literals; a
        // folder named Dog's is matched as 'Dog''s'.
        String query =
                "select * from " + countersAtHomeTableName + " where folder" +
                        " = '" + currentFolderName.replaceAll("'", "''") + "'" +
                        " and label" +
                        " = '" + counterLabel.replaceAll("'", "''") + "'" +
                        ";"
        ;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        cursor.moveToFirst();

        Pair<Integer, Integer> pair;
        if (cursor.getCount() > 0) {
            pair = new Pair<Integer, Integer>(cursor.getInt(cursor.getColumnIndex("textcolor")), cursor.getInt(cursor.getColumnIndex("color")));
        } else {
            pair = new Pair<Integer, Integer>(Color.BLACK, Color.WHITE);
        }
        cursor.close();

        return pair;
    }

    /**
     * Finds the counter's record table through getRowid, then passes each row to the callback as
     * count, total and a time value built from the six date fields. The callback runs once per row
     * in cursor order, and an empty table produces no calls.
     */
    void selectAllCountData(String currentFolderName, String countersAtTheHomeLabel, DBMigrator.Callback callback) {
        int rowid = getRowid(currentFolderName, countersAtTheHomeLabel);
        String tableName = counterRecordsTableNameWithoutId + rowid;
        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(counterRecords, null);
        String query = "SELECT * FROM " + tableName + " ;";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        while (cursor.moveToNext()) {
            // The stored month is lowered by one before Time.toLong, so a stored 3 is passed as 2;
            // the other five fields pass unchanged. total is read as a long.
            callback.onReceiveData(
                    cursor.getInt(cursor.getColumnIndex("count")),
                    cursor.getLong(cursor.getColumnIndex("total")),
                    Time.toLong(
                            new int[]{
                                    cursor.getInt(cursor.getColumnIndex("year")),
                                    cursor.getInt(cursor.getColumnIndex("month")) - 1,
                                    cursor.getInt(cursor.getColumnIndex("date")),
                                    cursor.getInt(cursor.getColumnIndex("hour")),
                                    cursor.getInt(cursor.getColumnIndex("minute")),
                                    cursor.getInt(cursor.getColumnIndex("second"))
                            }
                    )
            );
        }
        cursor.close();
    }

    /**
     * Looks up the rowid of this folder's label row in counterLabels, after doubling the quotes in
     * both names. The pair must exist, because the first row is read without checking the count.
     */
    private int getRowid(String currentFolderName, String countersAtTheHomeLabel) {
        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(counterLabels, null);
        countersAtTheHomeLabel = countersAtTheHomeLabel.replaceAll("'", "''");
        currentFolderName = currentFolderName.replaceAll("'", "''");

        String query = "select rowid from " + counterLabelsTableName
                + " where label = '" + countersAtTheHomeLabel + "'"
                + " and folder = '" + currentFolderName + "'"
                + ";";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        cursor.moveToFirst();
        int rowid = cursor.getInt(0);

        cursor.close();

        return rowid;
    }

    /**
     * Reads the first column of each row of the folder table, in the order the cursor returns
     * them; an empty table gives an empty list.
     */
    List<String> getFolderNames() {
        List<String> folderNames = new ArrayList<>();

        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(folders, null);
        String query = "select * from " + folderTableName + " ;";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        while (cursor.moveToNext()) {
            folderNames.add(cursor.getString(0));
        }
        cursor.close();

        return folderNames;
    }

    /**
     * Matches the quote-doubled folder name exactly; when nothing matches, the list is empty.
     */
    List<String> getCounterLabelsInFolder(String folderName) {
        List<String> labels = new ArrayList<>();

        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(counterLabels, null);
        String folderNameForDB = folderName.replaceAll("'", "''");
        String query = "select label from " + counterLabelsTableName + " where folder = '" + folderNameForDB + "' ;";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        while (cursor.moveToNext()) {
            labels.add(cursor.getString(0));
        }
        cursor.close();

        return labels;
    }

    //データベースにtableNameのテーブルが存在しているか調べる
    boolean exist(String tableName) {
        // Unlike the other methods, this opens no file: it checks sqlite_master of whichever
        // database the shared handle last opened, so callers must open the wanted file first.
        // COUNT(*) is read as text, and only "1" counts as present.
        tableName = tableName.replaceAll("'", "''");
        //存在確認のためのSQL文を設定　これは既に存在しているテーブル名を取り出す
        String query = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='" + tableName + "';";

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);	//SQL文を実行して結果をcursorオブジェクトに入れる
        cursor.moveToFirst();
        String is = cursor.getString(0);	//取り出したレコードの先頭の値を変数isに代入

        boolean exist = is.equals("1");		//存在しているかいないかの真偽値が代入される

        cursor.close();
        return exist;
    }

    /**
     * True only when COUNT(*) is exactly 1; the label table's unique(folder,label) rule keeps the
     * count at 0 or 1.
     */
    boolean existLabel(String folder, String label) {
        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(counterLabels, null);
        //存在確認のためのSQL文を設定
        String query = "SELECT COUNT(*) FROM " + counterLabelsTableName + " WHERE label='" + label.replaceAll("'", "''") + "' and folder='" + folder.replaceAll("'", "''") + "';";

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);	//SQL文を実行して結果をcursorオブジェクトに入れる
        cursor.moveToFirst();
        String is = cursor.getString(0);	//取り出したレコードの先頭の値を変数isに代入

        boolean exist = is.equals("1");		//存在しているかいないかの真偽値が代入される

        cursor.close();
        return exist;
    }

    /**
     * True only when exactly one row of the folder table carries this name; zero rows give false.
     */
    boolean existFolder(String folder) {
        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(folders, null);
        //存在確認のためのSQL文を設定
        String query = "SELECT COUNT(*) FROM " + folderTableName + " WHERE folder='" + folder.replaceAll("'", "''") + "';";

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);	//SQL文を実行して結果をcursorオブジェクトに入れる
        cursor.moveToFirst();
        String is = cursor.getString(0);	//取り出したレコードの先頭の値を変数isに代入

        boolean exist = is.equals("1");		//存在しているかいないかの真偽値が代入される

        cursor.close();
        return exist;
    }
}
