/*
 * Stores the left button type as a long in the private "settings" SharedPreferences file, and
 * reads it back as a CounterView.LeftButtonType.
 */
package com.valvirel.watasiha.counter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 今のところ、左ボタンのタイプのみをプリファレンスに保存。
 */
public class myPreferences {

    private final String FILE_NAME = "settings";
    private final String LEFT_BUTTON_TYPE = "left_button_type";

    public void writeLeftButtonType(Context context, CounterView.LeftButtonType type) {
        write(context, LEFT_BUTTON_TYPE, type.getValueForDB());
    }

    public CounterView.LeftButtonType readLeftButtonType(Context context) {
        // MINUS_AND_HISTORY is returned when nothing has been saved yet.
        long value = read(context, LEFT_BUTTON_TYPE, CounterView.LeftButtonType.MINUS_AND_HISTORY.getValueForDB());
        // The long is narrowed to int before toType maps it back to a type.
        return  CounterView.leftButtonType.toType((int)value);
    }

    private Long read(Context context, String key, long defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return pref.getLong(key, defaultValue);
    }

    private void write(Context context, String key, long value) {
        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        // apply() writes to disk in the background, but a read right after it already sees the new
        // value in memory.
        editor.apply();
    }
}
