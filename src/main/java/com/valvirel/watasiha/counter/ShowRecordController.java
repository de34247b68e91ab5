/*
 * Sits between the ShowRecord screen and ShowRecordModel. The constructor builds the model from
 * the screen and registers that same screen as the model's observer. Apart from showRecord, which
 * also builds and shows the table, each method only forwards to the model. The load methods return
 * nothing and take positions in the current folder and label lists, so their results can reach the
 * screen only through that observer. The select methods take names instead and return data to the
 * caller directly.
 */
package com.valvirel.watasiha.counter;

import java.util.List;

public class ShowRecordController {

    private ShowRecordModel model;
    private ShowRecord showRecord;

    public ShowRecordController(ShowRecord showRecord) {
        this.showRecord = showRecord;
        model = new ShowRecordModel(showRecord);
        // Registered right after construction, before any load call can notify it.
        model.setObserver(showRecord);
    }

    /**
     * Reads the records of one day, builds the table from them with the day list passed through
     * unchanged, and shows it.
     */
    void showRecord(List<Integer> days, String folderName, String countersAtTheHomeLabel, int year, int month, int day) {
        List<CountData> countDataList = model.selectCountDataList(folderName, countersAtTheHomeLabel, year, month, day);

        showRecord.show(
                showRecord.createTable(
                        countDataList,
                        days,
                        folderName,
                        countersAtTheHomeLabel,
                        year,
                        month,
                        day
                )
        );
    }

    /**
     * Takes names, not indexes, and returns nothing, so any result goes through the model to the
     * observer.
     */
    void setDates(String folderName, String countersAtTheHomeLabel, int year, int month) {
        model.setDays(folderName, countersAtTheHomeLabel, year, month);
    }

    void loadFolders() {
        model.loadFolders();
    }

    void loadCounterLabelsInFolder(int currentFolderIndex) {
        model.loadCounterLabelsInFolder(currentFolderIndex);
    }

    void loadYears(int currentFolderIndex, int currentCounterLabelIndex) {
        model.loadYears(currentFolderIndex, currentCounterLabelIndex);
    }

    void loadMonths(int currentFolderIndex, int currentCounterLabelIndex, int year) {
        model.loadMonths(currentFolderIndex, currentCounterLabelIndex, year);
    }

    void loadDays(int currentFolderIndex, int currentCounterLabelIndex, int year, int month) {
        model.loadDays(currentFolderIndex, currentCounterLabelIndex, year, month);
    }

    int selectCount(String folderName, String countersAtTheHomeLabel, int year, int month, int date) {
        return model.selectDailyCount(folderName, countersAtTheHomeLabel, year, month, date);
    }

    List<Integer> selectYears(String folderName, String countersAtTheHomeLabel) {
        return model.selectYears(folderName, countersAtTheHomeLabel);
    }

    List<Integer> selectMonths(String folderName, String countersAtTheHomeLabel, int year) {
        return model.selectMonths(folderName, countersAtTheHomeLabel, year);
    }

    /**
     * Returns the model's array as it is; the model sets its length and the meaning of each slot.
     */
    int[] selectHourlyCounts(String folderName, String countersAtTheHomeLabel, int year, int month, int date) {
        return model.selectHourlyCounts(folderName, countersAtTheHomeLabel, year, month, date);
    }

    int[] selectDailyCounts(String folderName, String countersAtTheHomeLabel, int year, int month) {
        return model.selectDailyCounts(folderName, countersAtTheHomeLabel, year, month);
    }

    int[] selectMonthlyCounts(String folderName, String countersAtTheHomeLabel, int year) {
        return model.selectMonthlyCounts(folderName, countersAtTheHomeLabel, year);
    }
}
