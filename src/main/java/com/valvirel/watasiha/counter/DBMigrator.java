/*
 * Copies folders, counters and count records from a Recorder into myDatabase. execute clears the
 * database except for the current folder, aligns the current folder with the Recorder's, creates
 * the other folders, creates each counter with its colours, and finally replays every count
 * record. The steps share one result flag: each step returns at once when it is false, so the
 * first failure skips everything after it and execute returns false.
 */
package com.valvirel.watasiha.counter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Pair;

import com.valvirel.watasiha.counter.database.myDatabase;

import java.util.List;

public class DBMigrator {
    private Recorder recorder;
    private myDatabase mdb;
    private boolean result;

    /**
     * The order matters: the current folder must exist before the others are created, and counters
     * must exist before their counts are replayed.
     */
    public boolean execute(Context context) {
        init(context);
        clearNewDBData();
        migrateCurrentFolderData();
        migrateFolderData();
        migrateCounterLabels();
        migrateCountData();
        return result;
    }

    private void init(Context context) {
        mdb = myDatabase.getInstance(context);
        recorder = new Recorder();
        result = true;
    }

    private void clearNewDBData() {
        if (!result) return;
        // Emptying the current folder's counters afterwards leaves only an empty current folder in
        // the database.
        if (!(result = mdb.deleteExceptCurrentFolder())) return;
        String currentFolderName = mdb.selectCurrentFolder();
        result = mdb.deleteCounter(mdb.selectCounters(currentFolderName));
        Log.e("test", "migrate  1");
    }

    private void migrateCurrentFolderData() {
        if (!result) return;

        // 移行データ
        String oldFolderName = mdb.selectCurrentFolder();
        String newFolderName = recorder.selectCurrentFolderName();

        // フォルダを作成しカレントフォルダを切替
        if (!newFolderName.equals(oldFolderName)) {
            if (!(result = mdb.createFolder(newFolderName))) return;
            if (!(result = mdb.saveCurrentFolder(newFolderName))) return;
            // 移行前のフォルダを削除
            result = mdb.deleteFolder(oldFolderName);
        }
        Log.e("test", "migrate  2");
    }

    private void migrateFolderData() {
        if (!result) return;
        List<String> folderNames = recorder.getFolderNames();
        // The current folder already exists after the previous step, so it is left out to avoid
        // creating it twice.
        folderNames.remove(mdb.selectCurrentFolder());
        for (String folderName : folderNames) {
            // フォルダ作成
            if (!(result = mdb.createFolder(folderName))) {
                break;
            }
        }
        Log.e("test", "migrate  3");
    }

    private void migrateCounterLabels() {
        if (!result) return;
        for (String folderName : recorder.getFolderNames()) {
            for (String counterName : recorder.getCounterLabelsInFolder(folderName)) {
                Pair<Integer, Integer> pair = recorder.selectTextColorBgColor(folderName, counterName);
                // A null from createCounter counts as failure and stops both loops.
                result = mdb.createCounter(folderName, counterName, 1
                        , pair.first, pair.second) != null;
                if (!result) break;
            }
            if (!result) break;
        }
        Log.e("test", "migrate  4");
    }

    private void migrateCountData() {
        if (!result) return;
        // All count records are written inside one transaction, and its outcome becomes the final
        // result.
        result = mdb.transaction(this::migrateCountDataWithoutTransaction);
        Log.e("test", "migrate  6");
    }

    private void migrateCountDataWithoutTransaction(SQLiteDatabase db) {
        for (String folderName : recorder.getFolderNames()) {
            for (String counterName : recorder.getCounterLabelsInFolder(folderName)) {
                recorder.selectAllCountData(folderName, counterName
                        , (count, total, timestamp) -> {
                            // Only the timestamp is used: each record is replayed as one increment
                            // at that time, and count and total are ignored.
                            mdb.incrementCountWithoutTransactionForMigration(db, folderName, counterName, timestamp);
                        });
            }
        }
        Log.e("test", "migrate  5");

    }

    /**
     * Receives one count record per call from the Recorder.
     */
    public interface Callback {
        void onReceiveData(int count, long total, long timestamp);

    }
}
