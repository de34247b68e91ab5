/*
 * Gives palette screens access to the stored color palette. It fetches the shared database
 * instance once from the given context, and listing, adding and deleting colors each pass straight
 * through to that database, which returns its own result.
 */
package com.valvirel.watasiha.counter;

import android.content.Context;

import com.valvirel.watasiha.counter.database.myDatabase;

import java.util.List;

public class ColorModel {

    private myDatabase mdb;

    public ColorModel(Context context) {
        super();
        mdb = myDatabase.getInstance(context);
    }

    public List<Integer> selectPaletteColors() {
        return getDatabase().selectPaletteColors();
    }

    public boolean addColor(int color) {
        return getDatabase().addColor(color);
    }

    public boolean deleteColor(int color) {
        return getDatabase().deleteColor(color);
    }

    private myDatabase getDatabase() {
        return mdb;
    }

}
