/*
 * Base for the per-table helpers. A subclass supplies its table name and its column and constraint
 * definitions. createTableAndInsertInitialValues then builds the table through myDatabase and runs
 * the optional seeding hook. The foreign-key helpers return constraint clauses meant to be listed
 * among those definitions.
 */
package com.valvirel.watasiha.counter.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

public abstract class DBAbstract {

    protected Context context;

    DBAbstract(Context context) {
        this.context = context;
    }

    /**
     * Used both when the table is created and in every query the subclass builds.
     */
    abstract String getTable();

    /**
     * Each entry is one column definition or one table-level constraint, passed to createTable in
     * array order.
     */
    abstract String[] getAttributes();

    /**
     * No-op hook; subclasses override it to seed rows or add triggers once the table exists.
     */
    void insertInitialValue(SQLiteDatabase db) {
    }

    void createTableAndInsertInitialValues(SQLiteDatabase db) {
        // The table must exist before the seeding hook runs, so this order cannot be swapped.
        createTable(db);
        insertInitialValue(db);
    }

    private void createTable(SQLiteDatabase db) {
        myDatabase.getInstance(context).createTable(db, getTable(), getAttributes());
    }

    /**
     * E.g. ("a", "b", "c") yields "foreign key(a) references b(c) on delete cascade".
     */
    protected String getForeignKeyConstraint(String column, String refTable, String refColumn) {
        return String.format(Locale.ENGLISH, "foreign key(%s) references %s(%s) on delete cascade",
                column, refTable, refColumn);
    }

    protected String getForeignKeyConstraintOnDeleteSetDefault(String column, String refTable, String refColumn) {
        return String.format(Locale.ENGLISH, "foreign key(%s) references %s(%s) on delete set default",
                column, refTable, refColumn);
    }

    protected String getForeignKeyConstraintOnDeleteRestrict(String column, String refTable, String refColumn) {
        return String.format(Locale.ENGLISH, "foreign key(%s) references %s(%s) on delete restrict",
                column, refTable, refColumn);
    }

    /**
     * Looks up myDatabase from the stored context on every call rather than caching it.
     */
    protected myDatabase getDB() {
        return myDatabase.getInstance(context);
    }

}
