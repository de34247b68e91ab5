/*
 * Opens the app's counter.db as one shared SQLiteOpenHelper and creates every table when the
 * database is first made. It fronts the table helpers for counters, counts, folders, the current
 * folder, settings and the color palette. Most public methods translate folder and counter labels
 * into ids with toFolderId and toCounterId, then delegate to a helper that is built on first use.
 * Package-level methods offer raw single-value queries and transactional inserts and updates.
 * Writes through transaction commit only when their callback finishes without an exception, and
 * then the connection is closed. It also runs migration from old database files and compares a
 * backup database's schema and package name with this one.
 */
package com.valvirel.watasiha.counter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.valvirel.watasiha.counter.CountData;
import com.valvirel.watasiha.counter.CountTimestampPair;
import com.valvirel.watasiha.counter.CounterData;
import com.valvirel.watasiha.counter.DBMigrator;
import com.valvirel.watasiha.counter.MyUtil;
import com.valvirel.watasiha.counter.Recorder;
import com.valvirel.watasiha.mylibrary.MyAsyncTask;
import com.valvirel.watasiha.mylibrary.Time;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class myDatabase extends SQLiteOpenHelper {

	/**
	 * When counter.db does not exist yet, SQLiteOpenHelper calls onCreate on first open.
	 */
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "counter.db";

	/**
	 * Set by the first getInstance call and reused afterward.
	 */
	private static myDatabase instance = null;

	private myDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * Holds the app's package name; isSamePackageNameAs reads it back from a backup.
	 */
	private static final String TABLE_NAME = "appPackage";

	private static final String[] attributes = {
			"app_package text "
	};

	/**
	 * The context given on the first call is kept for the life of this instance; later calls
	 * ignore their context argument.
	 */
	public static myDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new myDatabase(context);
		}
		return instance;
	}

	/**
	 * The helpers below are null until their getter builds them on first use.
	 */
	private Context context;
	private DBCounters dbCounters;
	private DBCounts dbCounts;
	private DBCurrentFolder dbCurrentFolder;
	private DBFolders dbFolders;
	private DBSettings dbSettings;

	/**
	 * All tables are created in one transaction. If any step throws, the error is logged,
	 * setTransactionSuccessful is skipped and endTransaction rolls every table back.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			db.execSQL("create table if not exists " + TABLE_NAME + "("
					+ TextUtils.join(",", attributes) + ")");
			insertInitialValues(db);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("test", "public void onCreate(SQLiteDatabase db) e " + e);
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Runs on each open of a writable connection, since the foreign key setting applies per
		// connection; write-ahead logging is turned off there too.
		if (!db.isReadOnly()) {
			// Enable foreign key constraints
			db.execSQL("PRAGMA foreign_keys=ON;");
			db.disableWriteAheadLogging();
		}
	}

	/**
	 * Runs inside onCreate's transaction with its db, so each helper builds its table and seed
	 * rows on that same connection after the package name row is written.
	 */
	private void insertInitialValues(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("app_package", context.getPackageName());

		db.insert(TABLE_NAME, null, values);

		new DBCounters(context).createTableAndInsertInitialValues(db);
		new DBCounts(context).createTableAndInsertInitialValues(db);
		new DBFolders(context).createTableAndInsertInitialValues(db);
		new DBCurrentFolder(context).createTableAndInsertInitialValues(db);
		new DBSettings(context).createTableAndInsertInitialValues(db);
		new DBColorPalette(context).createTableAndInsertInitialValues(db);
	}


	/**
	 * Without old database files, the callback runs at once on the caller's thread. Otherwise
	 * DBMigrator runs in doInBackground, and the old files are removed only if it reports success.
	 * The callback runs in onPostExecute whether or not the migration succeeded.
	 */
	public void migrateIfNeeded(Runnable onPostExecute) {

		if (!Recorder.existOldDBFiles()) {
			onPostExecute.run();
			return;
		}
		new MyAsyncTask(new MyAsyncTask.Callback() {
			@Override
			public void onPreExecute() {

			}

			@Override
			public Object doInBackground() {
				final boolean isSuccessful = new DBMigrator().execute(context);
				if (isSuccessful) {
					Recorder.deleteOldDBFiles();
				}

				return null;
			}

			@Override
			public void onPostExecute(Object result) {
				onPostExecute.run();
			}
		}).execute(context);

	}

	/**
	 * Joins the definitions with commas, so a list like {"a integer ", "check(a IN (0,1))"} yields
	 * create table if not exists T(a integer ,check(a IN (0,1))).
	 */
	void createTable(SQLiteDatabase db, String tableName, String[] attributes) {
		db.execSQL("create table if not exists " + tableName + "("
				+ TextUtils.join(",", attributes) + ")");
	}

	public void loadSettings() {
		getDbSettings().load();
	}

	public void updateSettings() {
		getDbSettings().update();
	}

	public int selectCurrentFolderId(SQLiteDatabase db) {
		return getDbCurrentFolder().selectId(db);
	}

	public String selectCurrentFolder() {
		return getDbCurrentFolder().select();
	}

	public boolean createFolder(final String newLabel) {
		return getDbFolders().create(newLabel);
	}

	public boolean deleteFolder(String deleteLabel) {
		return getDbFolders().delete(deleteLabel);
	}

	public boolean deleteExceptCurrentFolder() {
		return getDbFolders().deleteExceptCurrentFolder();
	}

	public boolean renameFolder(String oldLabel, String newLabel) {
		return getDbFolders().rename(oldLabel, newLabel);
	}

	public boolean saveCurrentFolder(String folderLabel) {
		return getDbCurrentFolder().update(folderLabel);
	}

	public List<String> selectFolders() {
		return getDbFolders().selectAll();
	}

	public interface CallbackSelection {
		void doJob(final Cursor cursor);
	}

	public interface Callback {
		void doJob(final SQLiteDatabase db);
	}

	/**
	 * The label is passed through MyUtil.toDbValue and placed straight into the where clause; an
	 * unknown label gives -1 from select.
	 */
	int toFolderId(final String folder) {
		return select(
				DBFolders.TABLE,
				"folder_id",
				"folder_label=" + MyUtil.toDbValue(folder)
		);
	}

	/**
	 * Counter labels are looked up within one folder, so the same label in two folders resolves to
	 * two ids.
	 */
	int toCounterId(final String folder, final String label) {
		return getDbCounters().selectId(toFolderId(folder), label);
	}

	public int selectMaxDailyCount(int counterId) {
		return getDbCounts().selectMaxDailyCount(counterId);
	}

	public int selectMinDailyCount(int counterId) {
		return getDbCounts().selectMinDailyCount(counterId);
	}

	public int selectLatestCount(int counterId) {
		return getDbCounts().selectLatestCount(getReadableDatabase(), counterId);
	}

	public long selectMaxTimestamp(int counterId) {
		return getDbCounts().selectMaxTimestamp(counterId);
	}

	public List<CountTimestampPair> selectCountTimestampPair(int counterId, int offset) {
		return getDbCounts().selectCountTimestampPair(getReadableDatabase(), counterId, offset);
	}

	/**
	 * Adding 1 turns the month into the 1-based form passed to selectDailyCount: a March date
	 * arrives as 2 and is queried as 3.
	 */
	int selectTodaysCount(int counterId) {
		// current time as {year, month (0-based), day, ...}
		int[] currentTime = Time.getCurrentTime();
		return getDbCounts().selectDailyCount(
				counterId,
				currentTime[0],
				currentTime[1] + 1,
				currentTime[2]
		);
	}

	public List<String> selectTimes(
			final String folderLabel,
			final String counterLabel,
			final int year,
			final int month,
			final int day
	) {
		final List<String> hhmmssList = new ArrayList<>();

		// Each timestamp of that day becomes one time-of-day string, kept in the order
		// selectTimestamps returns.
		for (final long timestamp : getDbCounts().selectTimestamps(
				toCounterId(folderLabel, counterLabel), year, month, day
		)) {

			final int[] array = Time.toArray(timestamp);
			// hour, minute, second
			final String hhmmss =
					Time.getJoinedTime(array[3], array[4], array[5]);
			hhmmssList.add(hhmmss);
		}

		return hhmmssList;
	}

	public List<CountData> selectCountData(
			final String folderLabel,
			final String counterLabel,
			final int year,
			final int month,
			final int day
	) {
		return getDbCounts().selectCountData(
				toCounterId(folderLabel, counterLabel), year, month, day
		);
	}

	public int selectDailyCount(
			final String folderLabel,
			final String counterLabel,
			final int year,
			final int month,
			final int day
	) {
		return getDbCounts().selectDailyCount(
				toCounterId(folderLabel, counterLabel), year, month, day
		);
	}

	public int[] selectHourlyCounts(
			final String folderLabel,
			final String counterLabel,
			final int year,
			final int month,
			final int day
	) {
		// The hourly, daily and monthly variants all resolve the counter id first, then return the
		// array DBCounts builds for that period.
		final int counterId = toCounterId(folderLabel, counterLabel);
		return getDbCounts().selectHourlyCounts(counterId, year, month, day);
	}

	public int[] selectDailyCounts(
			final String folderLabel,
			final String counterLabel,
			final int year,
			final int month
	) {
		final int counterId = toCounterId(folderLabel, counterLabel);
		return getDbCounts().selectDailyCounts(counterId, year, month);
	}

	public int[] selectMonthlyCounts(
			final String folderLabel,
			final String counterLabel,
			final int year
	) {
		final int counterId = toCounterId(folderLabel, counterLabel);
		return getDbCounts().selectMonthlyCounts(counterId, year);
	}

	public String selectAllByCsv(
			final String folderLabel,
			final String counterLabel
	) {
		return getDbCounts().selectAll(folderLabel, counterLabel);
	}

	public String selectAllByUTCCsv(
			final String folderLabel,
			final String counterLabel
	) {
		return getDbCounts().selectAllByUTC_MS(folderLabel, counterLabel);
	}

	public List<Integer> selectRecordedYears(
			final String folderLabel,
			final String counterLabel
	) {
		// An empty counter label means the whole folder, so years are gathered across its
		// counters; otherwise only the named counter is searched. selectRecordedMonths and
		// selectRecordedDays follow the same rule.
		if (counterLabel.isEmpty()) {
			return getDbCounts().selectRecordedYearsInFolder(
					getReadableDatabase(), toFolderId(folderLabel)
			);
		}
		else {
			return getDbCounts().selectRecordedYears(
					getReadableDatabase(), toCounterId(folderLabel, counterLabel)
			);
		}
	}

	public List<Integer> selectRecordedMonths(
			final String folderLabel, final String counterLabel, final int year
	) {
		if (counterLabel.isEmpty()) {
			return getDbCounts().selectRecordedMonthsInFolder(
					getReadableDatabase(), toFolderId(folderLabel), year
			);
		}
		else {
			return getDbCounts().selectRecordedMonths(
					getReadableDatabase(), toCounterId(folderLabel, counterLabel), year
			);
		}
	}

	public List<Integer> selectRecordedDays(
			final String folderLabel, final String counterLabel, final int year, final int month
	) {
		if (counterLabel.isEmpty()) {
			return getDbCounts().selectRecordedDaysInFolder(
					getReadableDatabase(), toFolderId(folderLabel), year, month
			);
		}
		else {
			return getDbCounts().selectRecordedDays(
					getReadableDatabase(), toCounterId(folderLabel, counterLabel), year, month
			);
		}
	}

	public List<CounterData> selectCounters(String folderLabel) {
		return getDbCounters().select(folderLabel);
	}

	public List<String> selectCounterLabelsInFolder(final String folderLabel) {
		return getDbCounters().selectLabels(toFolderId(folderLabel));
	}

	public CounterData createCounter(String folderLabel, String counterLabel, int increaseBy, int textColor, int bgColor) {
		return getDbCounters().create(folderLabel, counterLabel, increaseBy, textColor, bgColor);
	}

	/**
	 * All deletions share one transaction: if any throws, none is kept and false is returned.
	 */
	public boolean deleteCounter(final List<CounterData> deletingCounters) {
		return transaction((final SQLiteDatabase db) -> {

			for (final CounterData counterData : deletingCounters) {
				getDbCounters().delete(db, counterData.getId());
			}
		});
	}

	public boolean moveCounter(final String to, final List<CounterData> data) {
		return transaction((final SQLiteDatabase db) -> {

			// The source is the current folder, read through the transaction's own db. After each
			// counter moves, the source folder's positions are updated.
			final int from = selectCurrentFolderId(db);
			final int destinationFolderId = toFolderId(to);

			for (final CounterData counterData : data) {
				getDbCounters().updateFolder(db, destinationFolderId, counterData.getId());
				getDbCounters().updatePositions(db, from);
			}
		});
	}

	public boolean setCounterColor(int counterId, int textColor, int bgColor) {
		return getDbCounters().update(counterId, textColor, bgColor);
	}

	public boolean setIncreaseBy(final int counterId, final int value) {
		return getDbCounters().update(counterId, value);
	}

	public boolean renameCounter(final int counterId, final String newLabel) {
		return getDbCounters().update(counterId, newLabel);
	}

	public boolean updateCounterPositions(final List<CounterData> dataList) {
		return getDbCounters().updatePositions(dataList);
	}

	/**
	 * Records a count of 1 at the given time without opening a transaction, so it can run inside
	 * one the caller already holds.
	 */
	public void incrementCountWithoutTransactionForMigration(SQLiteDatabase db, String folder, String counter, long time) {
		int counterId = toCounterId(folder, counter);
		addCountWithoutTransaction(db, counterId, 1, time);
	}

	/**
	 * Returns false when the insert throws, leaving nothing written.
	 */
	public boolean addCount(final int counterId, final int value, final long timestamp) {
		return transaction((final SQLiteDatabase db) ->
				addCountWithoutTransaction(db, counterId, value, timestamp));
	}

	private void addCountWithoutTransaction(SQLiteDatabase db, int counterId, int value, long timestamp) {
		getDbCounts().insert(db, counterId, value, timestamp);
	}

	public boolean moveCount(int sourceCounterId, String folderTo, String counterTo, int count, long timestamp) {
		// The target counter id is resolved before the transaction opens; updateCounterId then
		// moves the matching count inside it.
		final int targetCounterId = toCounterId(folderTo, counterTo);
		return transaction((final SQLiteDatabase db) ->
				getDbCounts().updateCounterId(db, sourceCounterId, targetCounterId, count, timestamp)
		);
	}

	public boolean updateCount(int counterId, long timestamp, int count) {
		return getDbCounts().update(counterId, timestamp, count);
	}

	public boolean deleteCount(int counterId, long timestamp) {
		return getDbCounts().delete(counterId, timestamp);
	}

	public boolean deleteLatest(int counterId) {
		return getDbCounts().deleteLatest(counterId);
	}

	public boolean deleteTodaysData(int counterId) {
		return getDbCounts().deleteTodaysData(counterId);
	}

	public boolean deleteAllData(int counterId) {
		return getDbCounts().deleteAllData(counterId);
	}

	public boolean deleteTodaysData() {
		return getDbCounts().deleteTodaysData();
	}

	public boolean deleteAllData() {
		return getDbCounts().deleteAllData();
	}

	public boolean deleteNewerThan(int counterId, CountTimestampPair data) {
		// Runs inside transaction, so a thrown delete returns false and rolls back.
		return transaction((SQLiteDatabase db) ->
				getDbCounts().deleteNewerThan(getWritableDatabase(), counterId, data));
	}

	public List<Integer> selectPaletteColors() {
		return getDbColorPalette().selectAll(getReadableDatabase());
	}

	/**
	 * Uses its own transaction rather than transaction(), so the connection stays open. A thrown
	 * insert skips setTransactionSuccessful and returns false; endTransaction in finally then
	 * rolls the insert back.
	 */
	public boolean addColor(final int color) {
		final SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();

		try {
			getDbColorPalette().insert(getWritableDatabase(), color);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			db.endTransaction();
		}

		return true;
	}

	/**
	 * Same pattern as addColor, for removing a palette color.
	 */
	public boolean deleteColor(final int color) {
		final SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();

		try {
			getDbColorPalette().delete(getWritableDatabase(), color);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			db.endTransaction();
		}

		return true;
	}

	/**
	 * Commits only when the callback returns normally. Any Exception is logged and gives false,
	 * while an Error still propagates. finally ends the transaction and closes the connection, so
	 * the next getReadableDatabase or getWritableDatabase reopens it and onOpen runs again.
	 */
	public boolean transaction(final Callback callback) {

		final SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();

		try {
			callback.doJob(db);
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			// Log.e throws on a null message, which many exceptions have.
			Log.e("db error", String.valueOf(e.getMessage()));
			return false;
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	boolean insertTransaction(final String table, final ContentValues values) {

		return transaction((SQLiteDatabase db) -> {
			// insertOrThrow turns a failed insert into an exception, which transaction reports as
			// false instead of a silent -1 row id.
			db.insertOrThrow(table, null, values);
		});
	}

	boolean updateTransaction(final String table,
							  final ContentValues values,
							  final String where) {

		// The where text has no bound arguments, and the affected row count is dropped. So true
		// means no exception was thrown, even when no row matched.
		return transaction(
				(SQLiteDatabase db)
						-> db.update(table, values, where, null));
	}

	// returns -1 when no row matches
	int select(final String table, final String attribute, final String where) {
		// The where text is raw SQL; with several matches, only the first row's value is returned.
		final String query = "select " + attribute + " from " + table + " where " + where + ";";
		final Cursor cursor = getReadableDatabase().rawQuery(query, null);

		// getCount is checked before moveToFirst, so an empty result closes the cursor and returns
		// early.
		if (cursor.getCount() == 0) {
			cursor.close();
			return -1;
		}
		else {
			cursor.moveToFirst();
			int value = cursor.getInt(cursor.getColumnIndex(attribute));
			cursor.close();
			return value;
		}
	}

	void select(
			final String table,
			final String where,
			final String order,
			final CallbackSelection callback
			) {
		// A null where or order leaves that clause out; with both null, every row of the table is
		// selected.
		final StringBuilder query = new StringBuilder("select * from " + table)
				.append(where == null ? "" : " where " + where)
				.append(order != null ? " order by " + order : "")
				.append(";");

		final Cursor cursor = getReadableDatabase().rawQuery(query.toString(), null);

		// The callback gets the cursor before its first row and must finish with it here, since
		// the cursor is closed as soon as doJob returns.
		callback.doJob(cursor);

		cursor.close();
	}

	int selectMax(
			final SQLiteDatabase db,
			final String table,
			final String attribute
	) {

		final String query = "select max(" + attribute + ") from " + table + ";";
		// max stays 0 if the cursor yields no row; otherwise the single aggregate row sets it.
		int max = 0;

		final Cursor cursor = db.rawQuery(query, null);

		while (cursor.moveToNext()) {
			max = cursor.getInt(0);
		}

		cursor.close();
		return max;
	}

	/**
	 * Same lookup as the int select, but reads a string and returns null when no row matches.
	 */
	String selectString(final String table, final String attribute, final String where) {
		final String query = "select " + attribute + " from " + table
				+ " where " + where + ";";

		final Cursor cursor = getReadableDatabase().rawQuery(query, null);

		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		else {
			cursor.moveToFirst();
			final String string = cursor.getString(cursor.getColumnIndex(attribute));
			cursor.close();
			return string;
		}
	}

	/**
	 * Column names come from a select * cursor's header. A missing column is added as integer, and
	 * every existing row is set to default_value.
	 */
	private void addColumnIfDontExist(
			final SQLiteDatabase db,
			final String attribute,
			final String table,
			final int default_value
	) {
		boolean isColumnExist = false;

		Cursor cursor = db.rawQuery("select * from " + table + ";", null);
		final String[] columns = cursor.getColumnNames();
		cursor.close();

		for (final String str : columns) {
			if (str.equals(attribute)) {
				isColumnExist = true;
				break;
			}
		}

		if (!isColumnExist) {
			db.execSQL("alter table " + table + " add column " + attribute + " integer;");
			db.execSQL("update " + table + " set " + attribute + "=" + default_value + ";");
		}
	}

	/**
	 * Scans table names in sqlite_master and stops at the first exact, case-sensitive match; exist
	 * stays false if none matches.
	 */
	public boolean existTable(final String table) {
		final Cursor c = getReadableDatabase().rawQuery(
				"select name from sqlite_master where type='table';", null
		);

		boolean exist = false;

		while (c.moveToNext()) {
			exist = table.equals(c.getString(c.getColumnIndex("name")));
			if (exist) {
				break;
			}
		}

		c.close();
		return exist;
	}

	/**
	 * Compares the create statements of every table as sets of text, so any difference in wording
	 * or spacing counts as a different schema, while duplicate statements collapse. The result is
	 * true only when each set contains the other.
	 */
	public boolean isSameSchemaAs(final SQLiteDatabase db) {

		final Set<String> localTableList = new HashSet<>();
		final Set<String> backupTableList = new HashSet<>();

		final Cursor localTable = getReadableDatabase().rawQuery(
				"select sql from sqlite_master where type='table';", null
		);
		while (localTable.moveToNext()) {
			final String localTableSql = localTable.getString(
					localTable.getColumnIndex("sql")
			);
			localTableList.add(localTableSql);
		}
		localTable.close();

		final Cursor backupTable = db.rawQuery(
				"select sql from sqlite_master where type='table';", null
		);
		while (backupTable.moveToNext()) {
			final String backupTableSql = backupTable.getString(
					backupTable.getColumnIndex("sql")
			);
			backupTableList.add(backupTableSql);
		}
		backupTable.close();

		return backupTableList.containsAll(localTableList)
				&& localTableList.containsAll(backupTableList);
	}

	/**
	 * If the backup holds several rows, the last one read wins; with none, the name stays empty
	 * and the result is false.
	 */
	public boolean isSamePackageNameAs(final SQLiteDatabase db) {
		final Cursor cursor = db.rawQuery("select * from appPackage", null);
		String backupPackageName = "";

		while (cursor.moveToNext()) {
			backupPackageName = cursor.getString(cursor.getColumnIndex("app_package"));
		}
		cursor.close();

		return context.getPackageName().equals(backupPackageName);
	}

	/**
	 * Each helper is created once per myDatabase instance and shares its stored context; the
	 * getters below follow the same pattern.
	 */
	private DBCounters getDbCounters() {
		if (dbCounters == null) {
			dbCounters = new DBCounters(this.context);
		}
		return dbCounters;
	}

	private DBCounts getDbCounts() {
		if (dbCounts == null) {
			dbCounts = new DBCounts(this.context);
		}
		return dbCounts;
	}

	private DBCurrentFolder getDbCurrentFolder() {
		if (dbCurrentFolder == null) {
			dbCurrentFolder = new DBCurrentFolder(this.context);
		}
		return dbCurrentFolder;
	}

	private DBFolders getDbFolders() {
		if (dbFolders == null) {
			dbFolders = new DBFolders(this.context);
		}
		return dbFolders;
	}

	private DBSettings getDbSettings() {
		if (dbSettings == null) {
			dbSettings = new DBSettings(this.context);
		}
		return dbSettings;
	}

	private DBColorPalette dbColorPalette;

	private DBColorPalette getDbColorPalette() {
		if (dbColorPalette == null) {
			dbColorPalette = new DBColorPalette(this.context);
		}
		return dbColorPalette;
	}

}
