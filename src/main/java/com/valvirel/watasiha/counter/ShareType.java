/*
 * Share formats, each paired with its radio button id on the settings screen and with a stable
 * integer from 0 to 4 used when storing the choice.
 */
package com.valvirel.watasiha.counter;

public enum ShareType {
    DATE(R.id.share_date, 0),
    HOUR(R.id.share_hour, 1),
    SECOND(R.id.share_second, 2),
    ALLDATA(R.id.share_all_data, 3),
    ALLDATA_UTC_MS(R.id.share_all_data_utc_ms, 4),
    ;

    private int id;
    private int idForDB;

    private ShareType(int id, int idForDB) {
        this.id = id;
        this.idForDB = idForDB;
    }

    public int getId() {
        return id;
    }

    public int getIdForDB() {
        return idForDB;
    }

    /**
     * Inverse of getIdForDB; any other value, such as 7 or -1, yields ALLDATA_UTC_MS.
     */
    public static ShareType getType(int idForDB) {
        if (idForDB == 0)
            return DATE;
        else if (idForDB == 1)
            return HOUR;
        else if (idForDB == 2)
            return SECOND;
        else if (idForDB == 3)
            return ALLDATA;
        else
            return ALLDATA_UTC_MS;
    }
}
