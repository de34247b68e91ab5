/*
 * Contract for writing database data to a target uri, returning whether the write succeeded.
 */
package com.valvirel.watasiha.counter.backup;

import android.content.Context;
import android.net.Uri;

import com.valvirel.watasiha.counter.database.myDatabase;

public interface Export {
    boolean write(Context context, myDatabase db, Uri uri);
}
