/*
 * Stores the app-wide display and feedback settings in a settings table, and moves them between
 * that table and static fields on CounterView and Setting. getAttributes and insertInitialValue
 * give DBAbstract the table definition and its seed row. load copies the stored row into the
 * statics, and update writes the statics back over every row. The left button type is handled
 * apart from the table: load and update read and write it through myPreferences.
 */
package com.valvirel.watasiha.counter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvirel.watasiha.counter.CounterView;
import com.valvirel.watasiha.counter.Setting;
import com.valvirel.watasiha.counter.ShareType;
import com.valvirel.watasiha.counter.myPreferences;

import java.util.Locale;

public class DBSettings extends DBAbstract {

	static final String TABLE = "settings";

	public DBSettings(Context context) {
		super(context);
	}

	@Override
	String[] getAttributes() {
		// Column definitions come first, then table-level checks. Each format call yields text
		// such as check(show_count IN (0,1)), so the flags accept only 0 or 1 and share_type
		// accepts only 0 to 4.
		return new String[]{
				"show_count integer ",
				"show_total_count integer ",
				"show_last_modified integer ",
				"share_type integer ",
				"confirm_delete_history integer ",
				"is_vib integer ",
				"is_sound integer ",

				String.format(Locale.ENGLISH, "check(%s %s %s)", "show_count", "IN", "(0,1)"),
				String.format(Locale.ENGLISH, "check(%s %s %s)", "show_total_count", "IN", "(0,1)"),
				String.format(Locale.ENGLISH, "check(%s %s %s)", "show_last_modified", "IN", "(0,1)"),
				String.format(Locale.ENGLISH, "check(%s %s %s)", "share_type", "IN", "(0,1,2,3,4)"),
				String.format(Locale.ENGLISH, "check(%s %s %s)", "confirm_delete_history", "IN", "(0,1)"),
				String.format(Locale.ENGLISH, "check(%s %s %s)", "is_vib", "IN", "(0,1)"),
				String.format(Locale.ENGLISH, "check(%s %s %s)", "is_sound", "IN", "(0,1)"),
		};
	}

	@Override
	void insertInitialValue(SQLiteDatabase db) {
		// Seed values: count, total and last-modified time shown, share type 0, delete
		// confirmation on, vibration off, sound on.
		ContentValues values = new ContentValues();
		values.put("show_count", 1);
		values.put("show_total_count", 1);
		values.put("show_last_modified", 1);
		values.put("share_type", 0);
		values.put("confirm_delete_history", 1);
		values.put("is_vib", 0);
		values.put("is_sound", 1);

		db.insert(getTable(), null, values);
	}

	/**
	 * Every row is copied in turn, so with several rows the last one wins, and with none the
	 * statics keep their current values.
	 */
	void load() {
		Cursor cursor = getDB()
				.getReadableDatabase()
				.rawQuery("select * from " + getTable(), null);
		while (cursor.moveToNext()) {
			int showCount = cursor.getColumnIndex("show_count");
			int showTotalCount = cursor.getColumnIndex("show_total_count");
			int showLastUpdated = cursor.getColumnIndex("show_last_modified");
			int shareType = cursor.getColumnIndex("share_type");
			int confirmDeleteData = cursor.getColumnIndex("confirm_delete_history");

			// A stored value becomes true only when it is exactly 1.
			CounterView.isShowCount = cursor.getInt(showCount) == 1;
			CounterView.isShowTotal = cursor.getInt(showTotalCount) == 1;
			CounterView.isShowLastModified = cursor.getInt(showLastUpdated) == 1;
			CounterView.isVibrate = cursor.getInt(cursor.getColumnIndex("is_vib")) == 1;
			CounterView.isPlaySound = cursor.getInt(cursor.getColumnIndex("is_sound")) == 1;
			// ShareType.getType turns the stored id back into a type; update stores it through
			// getIdForDB.
			Setting.shareType = ShareType.getType(cursor.getInt(shareType));
			Setting.isConfirmDeleteHistory = cursor.getInt(confirmDeleteData) == 1;
		}
		cursor.close();

		CounterView.leftButtonType = new myPreferences().readLeftButtonType(context);
	}

	void update() {
		ContentValues values = new ContentValues();
		// Boolean values are bound as 1 or 0, which the check constraints accept.
		values.put("show_count", CounterView.isShowCount);
		values.put("show_total_count", CounterView.isShowTotal);
		values.put("show_last_modified", CounterView.isShowLastModified);
		values.put("share_type", Setting.shareType.getIdForDB());
		values.put("confirm_delete_history", Setting.isConfirmDeleteHistory);
		values.put("is_vib", CounterView.isVibrate);
		values.put("is_sound", CounterView.isPlaySound);

		// The where clause 1=1 matches every row, so the whole table takes these values.
		getDB().updateTransaction(getTable(), values, "1=1");

		// the left button type is kept in preferences, not in the settings table
		new myPreferences().writeLeftButtonType(context, CounterView.leftButtonType);
	}

	@Override
	String getTable() {
		return TABLE;
	}
}
