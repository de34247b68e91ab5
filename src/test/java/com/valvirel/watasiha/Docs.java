package com.valvirel.watasiha;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Test helper standing in for the document picker's provider: content://docs/NAME is the file
 * NAME in the application's files dir.
 */
public class Docs extends ContentProvider {
    public static void register() {
        Robolectric.setupContentProvider(Docs.class, "docs");
    }

    public static Uri uri(String name) {
        return Uri.parse("content://docs/" + name);
    }

    public static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // As some providers do, "w" writes over the file without cutting it; "wt" truncates.
        int m = "w".equals(mode) ? ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE
                : ParcelFileDescriptor.parseMode(mode);
        return ParcelFileDescriptor.open(file(uri.getLastPathSegment()), m);
    }

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
