/*
 * Restores the database from a uri in three steps: copy the source into a temp file next to the
 * database, check that its schema matches the live one, then copy it over the live file. The &&
 * chain stops at the first failing step, and the callback hears only the overall success or
 * failure. Cleanup of the databases directory runs afterwards in both cases.
 */
package com.valvirel.watasiha.counter.backup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.valvirel.watasiha.counter.database.myDatabase;
import com.valvirel.watasiha.mylibrary.mFile;

public class LoadBackup {
    public interface Callback{
        void onSuccess();
        void onFail();
    }

    private String getGenuinePath(myDatabase db){
        return db.getReadableDatabase().getPath();
    }

    private String getTempPath(myDatabase db){
        // The temp file sits beside the database: a database at .../databases/app.db gets
        // .../databases/app.dbtemp.
        return getGenuinePath(db) + "temp";
    }

    private boolean createTempFile(Context context, Uri from, myDatabase db){
        return mFile.getInstance().copy(context, from, getTempPath(db));
    }

    private boolean checkSchema(myDatabase genuine){
        // Reached only after the temp copy succeeded, so this opens the copied file.
        // Closed again before the temp file is copied and deleted.
        try (SQLiteDatabase temp = SQLiteDatabase.openOrCreateDatabase(getTempPath(genuine), null)) {
            return genuine.isSameSchemaAs(temp);
        }
    }

    private boolean copyTempToGenuine(myDatabase db){
        return mFile.getInstance().copy(getTempPath(db), getGenuinePath(db));
    }

    public void execute(Context context, Uri from, myDatabase db, Callback callback){
        if (createTempFile(context, from, db)
                && checkSchema(db)
                && copyTempToGenuine(db)) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }

        // The regex cuts everything after "databases/", turning .../databases/app.dbtemp into
        // .../databases/; the live path is passed alongside it.
        mFile.getInstance().deleteFilesInDirectory(
                getTempPath(db).replaceAll("databases/.*", "databases/"),
                getGenuinePath(db));
    }
}
