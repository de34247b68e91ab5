/*
 * Holds the table-column names and SQL keyword fragments that the table helpers join into column
 * definitions, queries and ContentValues keys. The keyword fragments carry their own spaces, so a
 * definition is built by plain concatenation, e.g. COLOR + INTEGER + UNIQUE gives "color integer
 * unique ".
 */
package com.valvirel.watasiha.counter.database;

class Columns {

    /**
     * SQLite's implicit row key; ordering by it returns rows in insertion order, which the palette
     * relies on.
     */
    static final String ROW_ID = "rowid";

    /**
     * Each fragment is padded on both sides so it can sit between a column name and the next
     * fragment with no extra separator.
     */
    static final String CURRENT_TIMESTAMP = " CURRENT_TIMESTAMP ";
    static final String INTEGER = " integer ";
    static final String TEXT = " text ";
    static final String AUTO_INCREMENT = " autoincrement ";
    static final String PRIMARY_KEY = " primary key ";
    static final String UNIQUE = " unique ";
    static final String NOT_NULL = " not null ";
    static final String DEFAULT = " default ";

    /**
     * Names are shared across tables: FOLDER_ID is both a column here and the referenced key in
     * the folders table.
     */
    static final String FOLDER_ID = "folder_id";
    static final String FOLDER_LABEL = "folder_label";
    static final String TOTAL_COUNT = "total_count";
    static final String INCREASE_BY = "increase_by";
    static final String TEXT_COLOR = "text_color";
    static final String BG_COLOR = "bg_color";
    static final String SHOW_COUNT = "show_count";
    static final String SHOW_TOTAL_COUNT = "show_total_count";
    static final String SHOW_LAST_MODIFIED = "show_last_modified";
    static final String CONFIRM_DELETE_HISTORY = "confirm_delete_history";
    static final String POSITION = "position";

    static final String COUNTER_ID = "counter_id";
    static final String COUNTER_LABEL = "counter_label";

    static final String COUNT = "count";
    static final String TIMESTAMP = "timestamp";

    static final String COLOR = "color";

    static final String IS_VIB = "is_vib";
    static final String IS_SOUND = "is_sound";
    static final String SHARE_TYPE = "share_type";
    static final String APP_PACKAGE = "app_package";

}
