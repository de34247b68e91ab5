package com.valvirel.watasiha.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvirel.watasiha.counter.backup.ExportBackup;
import com.valvirel.watasiha.counter.backup.ExportIntentService;
import com.valvirel.watasiha.counter.database.myDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** Jobs 17-19: create backup, load backup (new format), load backup (old format). */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /** Stands in for the document picker: content://docs/NAME is the file NAME in the cache dir. */
    public static class Docs extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        FreshDatabase.reset();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Docs.class, "docs");
    }

    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    private static Uri doc(String name) {
        return Uri.parse("content://docs/" + name);
    }

    private myDatabase db() {
        return myDatabase.getInstance(app);
    }

    /** A counter in the current folder with count values at the given times. */
    private void counter(String label, int textColor, int bgColor, long... times) {
        int id = db().createCounter(db().selectCurrentFolder(), label, 1, textColor, bgColor).getId();
        for (long t : times) db().addCount(id, 1, t);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks the menu item and answers the document request it starts with uri (null: cancelled). */
    private void pick(MainActivity activity, int menuId, Uri uri) {
        shadowOf(activity).clickMenuItem(menuId);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                uri == null ? null : new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Texts of the counter views on screen. */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static List<String> screen(MainActivity activity) {
        return texts(activity.findViewById(R.id.counters), new ArrayList<>());
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the service the activity started, as Android would, until its worker has reported. */
    private ExportIntentService runExport() throws InterruptedException {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ExportIntentService.class.getName(), started.getComponent().getClassName());
        ServiceController<ExportIntentService> controller =
                Robolectric.buildService(ExportIntentService.class, started).create().startCommand(0, 1);
        waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private String notificationText() {
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(100);
        CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
        return text == null ? null : text.toString();
    }

    @Test
    public void createBackupCopiesTheDatabaseToThePickedDocument() throws Exception {
        counter("Apples", Color.BLACK, Color.YELLOW, 1000L, 2000L);
        MainActivity activity = start();

        pick(activity, R.id.create_backup, doc("backup.db"));
        ExportIntentService service = runExport();

        assertEquals(100, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.success), notificationText());
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(file("backup.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertTrue(db().isSameSchemaAs(copy));
        Cursor c = copy.rawQuery("select count(*) from counts", null);
        c.moveToFirst();
        assertEquals(2, c.getInt(0));
        c.close();
        copy.close();
    }

    @Test
    public void loadBackupReplacesTheDataOnScreen() throws Exception {
        counter("Pears", Color.BLACK, Color.GREEN, 1000L);
        assertTrue(new ExportBackup().write(app, db(), doc("pears.db")));
        db().deleteCounter(db().selectCounters(db().selectCurrentFolder()));
        counter("Apples", Color.BLACK, Color.YELLOW);
        MainActivity activity = start();
        assertTrue(screen(activity).contains("Apples"));

        pick(activity, R.id.load_backup, doc("pears.db"));

        assertEquals(app.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen(activity).contains("Pears"));
        assertFalse(screen(activity).contains("Apples"));
        assertEquals(1, db().selectCounters(db().selectCurrentFolder()).get(0).getTotal());
    }

    /** Another SQLite file, or no file (picker cancelled), fails and keeps the data. */
    @Test
    public void loadBackupRejectsAnotherSchemaOrNoFile() throws Exception {
        SQLiteDatabase other = SQLiteDatabase.openOrCreateDatabase(file("other.db"), null);
        other.execSQL("create table counters (label text)");
        other.close();
        counter("Apples", Color.BLACK, Color.YELLOW);
        MainActivity activity = start();

        for (Uri uri : new Uri[]{doc("other.db"), null}) {
            ShadowToast.reset();
            pick(activity, R.id.load_backup, uri);
            assertEquals(app.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
            assertTrue(screen(activity).contains("Apples"));
            assertEquals("Apples", db().selectCounters(db().selectCurrentFolder()).get(0).getLabel());
        }
    }

    /** Picker cancelled: the service still runs, writes nothing and reports nothing. */
    @Test
    public void createBackupWithoutDocumentWritesNothing() throws Exception {
        MainActivity activity = start();

        pick(activity, R.id.create_backup, null);
        runExport();

        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.processing), notificationText());
    }
}
