/*
 * Loads the folder, label, year, month and day choices for viewing recorded counts, and passes
 * count queries straight to myDatabase. The load methods form a chain driven by list positions.
 * loadFolders fills folders, and then loadCounterLabelsInFolder, loadYears, loadMonths and
 * loadDays each index into the lists cached by the earlier steps, so they must run in that order.
 * Each step hands its result to the Observer when one is set. The years, months and days lists are
 * static, so every instance shares them.
 */
package com.valvirel.watasiha.counter;

import android.content.Context;

import com.valvirel.watasiha.counter.database.myDatabase;

import java.util.Collections;
import java.util.List;

public class ShowRecordModel {

    private final myDatabase mdb;
    private Observer observer;

    static List<Integer> years;
    static List<Integer> months;
    static List<Integer> days;
    private List<String> folders;
    private List<String> labels;


    public ShowRecordModel(Context context) {
        mdb = myDatabase.getInstance(context);
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    interface Observer {
        void onLoadFolder(List<String> folders);

        void onLoadCounterLabels(List<String> labels);

        void onLoadYears(List<Integer> years);
        void onLoadMonths(List<Integer> months);
        void onLoadDays(List<Integer> days);

    }


    List<CountData> selectCountDataList(String folder, String label, int year, int month, int day) {
        return mdb.selectCountData(folder, label, year, month, day);
    }

    int selectDailyCount(String folder, String label, int year, int month, int day) {
        return mdb.selectDailyCount(folder, label, year, month, day);
    }

    void setDays(String folder, String label, int year, int month) {
        // Nothing is loaded for an empty folder name or for a year or month of 0 or less, and days
        // then keeps its previous value.
        if (folder.equals("") || year <= 0 || month <= 0)
            return;

        // Unlike loadDays, this fills days by name rather than by index, sorts it ascending and
        // notifies no observer.
        days = mdb.selectRecordedDays(folder, label, year, month);
        Collections.sort(days);
    }

    void loadFolders() {
        folders = mdb.selectFolders();

        if (observer != null)
            observer.onLoadFolder(folders);
    }

    void loadCounterLabelsInFolder(int folderIndex) {
        // Before loadFolders there is nothing to index, so the call is ignored.
        if (folders == null)
            return;

        labels = mdb.selectCounterLabelsInFolder(folders.get(folderIndex));

        if (observer != null)
            observer.onLoadCounterLabels(labels);
    }

    void loadYears(int folderIndex, int labelIndex) {
        // folderIndex and labelIndex are positions in the lists from the last loadFolders and
        // loadCounterLabelsInFolder calls.
        years = mdb.selectRecordedYears(folders.get(folderIndex), labels.get(labelIndex));

        if (observer != null)
            observer.onLoadYears(years);
    }

    void loadMonths(int folderIndex, int labelIndex, int yearIndex) {
        months = mdb.selectRecordedMonths(folders.get(folderIndex), labels.get(labelIndex), years.get(yearIndex));

        if (observer != null)
            observer.onLoadMonths(months);
    }

    void loadDays(int folderIndex, int labelIndex, int yearIndex, int monthIndex) {
        days = mdb.selectRecordedDays(folders.get(folderIndex), labels.get(labelIndex), years.get(yearIndex), months.get(monthIndex));
        if (observer != null)
            observer.onLoadDays(days);
    }

    /**
     * These select methods query by name and leave the cached lists untouched.
     */
    List<Integer> selectYears(String folder, String label) {
        return mdb.selectRecordedYears(folder, label);
    }

    List<Integer> selectMonths(String folder, String label, int year) {
        return mdb.selectRecordedMonths(folder, label, year);
    }


    int[] selectHourlyCounts(String folder, String label, int year, int month, int day) {
        return mdb.selectHourlyCounts(folder, label, year, month, day);
    }

    int[] selectDailyCounts(String folder, String label, int year, int month) {
        return mdb.selectDailyCounts(folder, label, year, month);
    }

    int[] selectMonthlyCounts(String folder, String label, int year) {
        return mdb.selectMonthlyCounts(folder, label, year);
    }


}
