/*
 * Backup export that copies the database file, at the path the open database reports, to the uri
 * and returns the copy's result.
 */
package com.valvirel.watasiha.counter.backup;

import android.content.Context;
import android.net.Uri;

import com.valvirel.watasiha.counter.database.myDatabase;
import com.valvirel.watasiha.mylibrary.mFile;

public class ExportBackup implements Export {
    @Override
    public boolean write(Context context, myDatabase db, Uri uri){
        String from = db.getReadableDatabase().getPath();
        return mFile.getInstance().copy(context, from, uri);
    }
}
