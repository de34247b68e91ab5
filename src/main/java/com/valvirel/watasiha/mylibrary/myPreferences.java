/*
 * Stores a point total, an ad-removal expiry and two review-request values in one private
 * SharedPreferences file, through a lazily created singleton. The public and package methods map
 * each value to a fixed key and default. All of them go through four private helpers, which pick
 * getInt/putInt or getLong/putLong by value type. A key must always be read with the type it was
 * written with, since SharedPreferences throws ClassCastException on a mismatch.
 */
package com.valvirel.watasiha.mylibrary;

import android.content.Context;
import android.content.SharedPreferences;

public class myPreferences {
    // 設定ファイルの名前
    private static final String FILE_NAME = "mylibraryPreferences";
    // 広告を削除した有効期限のキー
    private final String REMOVE_ADS_EXPIRE = "remove_ads_expire";
    private final String POINT = "point";
    private final String LATEST_TIME_OF_REQUESTING_REVIEW = "latest_time_of_requesting_review";
    private final String NUM_OF_REQUESTING_REVIEW = "num_of_requesting_review";

    private static myPreferences instance;

    private myPreferences() {
    }

    public static myPreferences getInstance() {
        if (instance == null) {
            instance = new myPreferences();
        }
        return instance;
    }

    public int readPoint(Context context){
        return read(context,POINT,0);
    }

    /**
     * Reads the total and then writes the sum. apply updates the in-memory values at once, so a
     * following read sees the new total, and the int sum wraps past Integer.MAX_VALUE.
     */
    public void addPoint(Context context,int point){
        int before = readPoint(context);
        writePoint(context,before + point);
    }

    private void writePoint(Context context,int point){
        write(context,POINT,point);
    }

    public void writeRemoveAdsExpire(Context context, long expire) {
        write(context,REMOVE_ADS_EXPIRE,expire);
    }

    /**
     * Returns -1 when no expiry has been written.
     */
    public long readRemoveAdsExpire(Context context) {
        return read(context,REMOVE_ADS_EXPIRE, -1L);
    }

    void increaseNumOfRequestingReview(Context context){
        write(context,NUM_OF_REQUESTING_REVIEW, readNumRequestingReview(context) + 1);
    }

    int readNumRequestingReview(Context context){
        return read(context,NUM_OF_REQUESTING_REVIEW, 0);
    }

    /**
     * Stores the current time in milliseconds since the epoch; the matching read returns 0 before
     * the first write.
     */
    void updateLatestTimeOfRequestingReview(Context context){
        write(context,LATEST_TIME_OF_REQUESTING_REVIEW, System.currentTimeMillis());
    }

    long readLatestTimeOfRequestingReview(Context context){
        return read(context,LATEST_TIME_OF_REQUESTING_REVIEW, 0L);
    }

    private static int read(Context context, String key, int defVal) {
        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return pref.getInt(key, defVal);
    }

    private void write(Context context, String key, int val) {
        // SharedPreferencesの準備
        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, val);
        editor.apply();
    }

    private long read(Context context,String key,long defVal){
        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return pref.getLong(key, defVal);
    }

    private void write(Context context,String key,long val){
        // SharedPreferencesの準備
        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, val);
        editor.apply();
    }

}
