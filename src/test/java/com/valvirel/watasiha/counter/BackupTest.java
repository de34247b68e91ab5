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
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valvirel.watasiha.counter.backup.ExportBackup;
import com.valvirel.watasiha.counter.backup.ExportIntentService;
import com.valvirel.watasiha.counter.database.myDatabase;

import com.valvirel.watasiha.Docs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

/** Jobs 17-19: create backup, load backup (new format), load backup (old format). */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Drops the process-wide database instance so counters from an earlier test do not leak
        // in. It must run before anything calls myDatabase.getInstance.
        FreshDatabase.reset();
        app = RuntimeEnvironment.getApplication();
        // Registers the test provider under the docs authority, so the URIs from doc() resolve
        // when the app opens them.
        Docs.register();
    }

    private static File file(String name) {
        return Docs.file(name);
    }

    private static Uri doc(String name) {
        return Docs.uri(name);
    }

    private myDatabase db() {
        return myDatabase.getInstance(app);
    }

    /** A counter in the current folder with count values at the given times. */
    private void counter(String label, int textColor, int bgColor, long... times) {
        // The id of the created counter is what the counts are recorded against. Each time adds
        // one count of 1 stamped with that time, so Apples with 1000L and 2000L gets two rows in
        // the counts table.
        int id = db().createCounter(db().selectCurrentFolder(), label, 1, textColor, bgColor).getId();
        for (long t : times) db().addCount(id, 1, t);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks the menu item and answers the document request it starts with uri (null: cancelled). */
    private void pick(MainActivity activity, int menuId, Uri uri) {
        shadowOf(activity).clickMenuItem(menuId);
        // The menu item starts an activity for a result. The request taken here is the picker
        // intent the activity is waiting on.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A null uri answers RESULT_CANCELED with no data, as when the picker is backed out of.
        // Otherwise it answers RESULT_OK with the uri as the intent's data.
        shadowOf(activity).receiveResult(request, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                uri == null ? null : new Intent().setData(uri));
        // Runs the work the result posted to the main thread, so the screen and toasts reflect it
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Texts of the counter views on screen. */
    private static List<String> screen(MainActivity activity) {
        return Views.texts(activity.findViewById(R.id.counters));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times, sleeping 10 ms and draining the main looper each time, for
        // about five seconds in all. Work posted back from other threads only runs when the looper
        // is idled.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the service the activity started, as Android would, until its worker has reported. */
    private ExportIntentService runExport() throws InterruptedException {
        // The menu's result starts the export service instead of doing the work itself.
        // Robolectric only records that start, so the intent is checked here and then run.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ExportIntentService.class.getName(), started.getComponent().getClassName());
        // Creates the service and delivers the start intent with flags 0 and start id 1, as the
        // system would.
        ServiceController<ExportIntentService> controller =
                Robolectric.buildService(ExportIntentService.class, started).create().startCommand(0, 1);
        // Stopping itself marks that the service's worker has reported. The looper is idled once
        // more so that toasts posted at the end are shown.
        waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private String notificationText() {
        // Reads the notification posted under id 100, the one the export service is expected to
        // run in the foreground with. Returns its text, or null if it has none.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(100);
        CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
        return text == null ? null : text.toString();
    }

    @Test
    public void createBackupCopiesTheDatabaseToThePickedDocument() throws Exception {
        counter("Apples", Color.BLACK, Color.YELLOW, 1000L, 2000L);
        MainActivity activity = start();

        // The picker answers with backup.db, so the export writes to that file in the files dir.
        pick(activity, R.id.create_backup, doc("backup.db"));
        ExportIntentService service = runExport();

        assertEquals(100, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.success), notificationText());
        // Opens the written file read-only. A schema equal to the live database's, plus the two
        // counts added for Apples, show that the data came along.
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
        // Writes the backup directly with ExportBackup instead of through the service, so pears.db
        // holds Pears before the live data changes.
        assertTrue(new ExportBackup().write(app, db(), doc("pears.db")));
        // Deletes every counter in the current folder and adds Apples, so what is on screen before
        // the load differs from the backup.
        db().deleteCounter(db().selectCounters(db().selectCurrentFolder()));
        counter("Apples", Color.BLACK, Color.YELLOW);
        MainActivity activity = start();
        assertTrue(screen(activity).contains("Apples"));

        pick(activity, R.id.load_backup, doc("pears.db"));

        assertEquals(app.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen(activity).contains("Pears"));
        assertFalse(screen(activity).contains("Apples"));
        // The restored Pears carries its single count from the backup, giving a total of 1.
        assertEquals(1, db().selectCounters(db().selectCurrentFolder()).get(0).getTotal());
    }

    /** Another SQLite file, or no file (picker cancelled), fails and keeps the data. */
    @Test
    public void loadBackupRejectsAnotherSchemaOrNoFile() throws Exception {
        // other.db opens as a SQLite database, but its one counters table has a different layout
        // from the app's schema.
        SQLiteDatabase other = SQLiteDatabase.openOrCreateDatabase(file("other.db"), null);
        other.execSQL("create table counters (label text)");
        other.close();
        counter("Apples", Color.BLACK, Color.YELLOW);
        MainActivity activity = start();

        for (Uri uri : new Uri[]{doc("other.db"), null}) {
            // Reset so that the asserted toast comes from this pass and not from the one before.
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

        // No toast was shown, and the foreground notification still has the processing text
        // because no result replaced it.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.processing), notificationText());
    }

    /**
     * Old record rows store months from 1, while GregorianCalendar counts them from 0. So the row
     * 2020, 1, 2, 3, 4, 5 is January 2 at 03:04:05 here, in the default time zone.
     */
    private static final long JAN2 = new GregorianCalendar(2020, 0, 2, 3, 4, 5).getTimeInMillis();
    private static final long FEB3 = new GregorianCalendar(2020, 1, 3, 4, 5, 6).getTimeInMillis();
    private static final long MAR4 = new GregorianCalendar(2020, 2, 4, 5, 6, 7).getTimeInMillis();

    /**
     * Creates or opens the file in dir and adds one table. columns is the parenthesised column
     * list, appended directly after the table name.
     */
    private static SQLiteDatabase oldDb(File dir, String file, String table, String columns) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, file), null);
        db.execSQL("create table " + table + columns);
        return db;
    }

    /**
     * The five old files in Recorder's schema: folders Home and Work (current), counter Cups in
     * Home with records on Jan 2 and Feb 3, counter Calls in Work with a record on Mar 4 unless
     * its record table is left out.
     */
    private static void oldFiles(File dir, boolean callsRecords) {
        // Creates the backup directory or Recorder.path, with any missing parents, before the
        // database files are made in it.
        dir.mkdirs();
        oldDb(dir, "setting.db", Recorder.settingTableName, Recorder.attributeOfSetting).close();
        SQLiteDatabase db = oldDb(dir, "folders.db", Recorder.folderTableName, Recorder.attributeOfFolders);
        db.execSQL("insert into folder values ('Home'), ('Work')");
        db.close();
        db = oldDb(dir, "countersAtHome.db", Recorder.countersAtHomeTableName, Recorder.attributeOfCAH);
        // Each row holds label, text colour, background colour and folder, with the colours bound
        // as parameters: Cups is white on blue in Home, and Calls is black on green in Work.
        db.execSQL("insert into countersAtHome values ('Cups', ?, ?, 'Home'), ('Calls', ?, ?, 'Work')",
                new Object[]{Color.WHITE, Color.BLUE, Color.BLACK, Color.GREEN});
        // The current folder is kept in its own table in the same file. Work is what
        // selectCurrentFolder must return after migration.
        db.execSQL("create table currentFolder (folder text)");
        db.execSQL("insert into currentFolder values ('Work')");
        db.close();
        db = oldDb(dir, "counterLabels.db", Recorder.counterLabelsTableName, Recorder.attributeOfCLT);
        db.execSQL("insert into counterLabels values ('Cups', 'Home'), ('Calls', 'Work')");
        db.close();
        // counter1 carries the two entries of Cups and counter2 the one entry of Calls, matching
        // the first and second labels in counterLabels.
        db = oldDb(dir, "counterRecords.db", "counter1", Recorder.attributeOfCRT);
        db.execSQL("insert into counter1 values (1, 1, 2020, 1, 2, 3, 4, 5), (2, 2, 2020, 2, 3, 4, 5, 6)");
        // Leaving out counter2 gives Calls no record table, which makes a migration step fail.
        if (callsRecords) {
            db.execSQL("create table counter2" + Recorder.attributeOfCRT);
            db.execSQL("insert into counter2 values (1, 1, 2020, 3, 4, 5, 6, 7)");
        }
        db.close();
    }

    /** Waits until the migration MyAsyncTask started by init has reported (its dialog closes). */
    private static void waitForMigration() throws InterruptedException {
        // The migration shows a dialog while it runs. Once the latest dialog is no longer showing,
        // the migration has reported.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private List<Long> times(String folder, String counter) {
        // Gathers the entry timestamps of every counter with that label in the folder. Sorting
        // them makes the comparison independent of the order the database returns them in.
        List<Long> times = new ArrayList<>();
        for (CounterData c : db().selectCounters(folder)) {
            if (!c.getLabel().equals(counter)) continue;
            for (CountTimestampPair p : db().selectCountTimestampPair(c.getId(), 0)) times.add(p.getTimestamp());
        }
        Collections.sort(times);
        return times;
    }

    private static ListView findList(View view) {
        // Depth-first search for the first ListView at or under view. Returns null when there is
        // none.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Load backup, old format, the backup 20200101, confirmed. */
    private static void loadOldBackup(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.load_backup);
        // The load menu first offers a choice, and the negative button takes the old-format path.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list of backups sits inside the dialog's window, so it is found by walking the decor
        // view.
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Checks that the first item is the backup built for this test before picking it.
        assertEquals("20200101", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        // Confirms the pick in the dialog that follows, which starts the restore.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        // Children are deleted before their directory, because File.delete fails on a directory
        // that is not empty.
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }

    /** Removes the restored old files and the folders made for them under the working directory. */
    private static void deleteOldFiles() {
        Recorder.deleteOldDBFiles();
        // Walks up from Recorder.path, deleting each directory on the way. The loop stops at the
        // first directory that fails to delete, at an absolute path, or when there is no parent,
        // so only relative directories that are empty get removed.
        for (File d = new File(Recorder.path); d != null && !d.isAbsolute() && d.delete(); d = d.getParentFile()) ;
    }

    @Test
    public void loadOldBackupRestoresAndMigratesIt() throws Exception {
        // Apples is live data that the restore must replace, so it must not be on screen
        // afterwards.
        counter("Apples", Color.BLACK, Color.YELLOW, 1000L);
        File backup = new File(Backup.dir, "20200101");
        oldFiles(backup, true);
        try {
            MainActivity activity = start();
            loadOldBackup(activity);
            waitForMigration();

            assertEquals(new HashSet<>(Arrays.asList("Home", "Work")), new HashSet<>(db().selectFolders()));
            assertEquals("Work", db().selectCurrentFolder());
            CounterData cups = db().selectCounters("Home").get(0);
            assertEquals(Arrays.asList("Cups", Color.WHITE, Color.BLUE), Arrays.asList(cups.getLabel(), cups.getTextColor(), cups.getColor()));
            CounterData calls = db().selectCounters("Work").get(0);
            assertEquals(Arrays.asList("Calls", Color.BLACK, Color.GREEN), Arrays.asList(calls.getLabel(), calls.getTextColor(), calls.getColor()));
            assertEquals(Arrays.asList(JAN2, FEB3), times("Home", "Cups"));
            assertEquals(Arrays.asList(MAR4), times("Work", "Calls"));
            assertTrue(screen(activity).contains("Calls"));
            assertFalse(screen(activity).contains("Apples"));
            // A finished migration removes the restored old files and the records file.
            assertFalse(Recorder.existOldDBFiles());
            assertFalse(new File(Recorder.counterRecords).exists());
        } finally {
            deleteTree(backup);
            deleteOldFiles();
        }
    }

    /** A backup file that cannot be read fails the restore, leaves no restored files and keeps the data. */
    @Test
    public void loadOldBackupThatCannotBeReadFails() throws Exception {
        counter("Apples", Color.BLACK, Color.YELLOW, 1000L);
        File backup = new File(Backup.dir, "20200101");
        oldFiles(backup, true);
        // Replacing folders.db with a directory of the same name makes reading that file fail.
        new File(backup, "folders.db").delete();
        new File(backup, "folders.db").mkdir();
        try {
            MainActivity activity = start();
            loadOldBackup(activity);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(app.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
            // The failed restore must not leave countersAtHome behind.
            assertFalse(new File(Recorder.countersAtHome).exists());
            assertTrue(screen(activity).contains("Apples"));
        } finally {
            deleteTree(backup);
            deleteOldFiles();
        }
    }

    /** A step that fails (a counter's record table is missing) keeps the old files for a retry. */
    @Test
    public void failedMigrationKeepsTheOldFiles() throws Exception {
        // The old files go straight where the app looks for them, with no backup involved, and
        // Calls has no record table. Starting the screen is enough to begin the migration.
        oldFiles(new File(Recorder.path), false);
        try {
            start();
            waitForMigration();

            assertTrue(Recorder.existOldDBFiles());
            // Cups's entries are also missing from the new database, so the failed run left no
            // part of that history behind.
            assertEquals(Collections.emptyList(), times("Home", "Cups"));
        } finally {
            deleteOldFiles();
        }
    }
}
