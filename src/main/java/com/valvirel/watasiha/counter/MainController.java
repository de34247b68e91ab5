/*
 * Routes user actions on folders, counters and their count history to MainModel, and asks MainView
 * to show dialogs and menus filled with values read from the model. Almost every method forwards
 * its arguments unchanged; decreaseCount alone decides whether to delete the latest entry or ask
 * for confirmation first. init must run before the other calls, because the model gets its
 * database there. Results reach the screen through the model's observers, not through return
 * values.
 */
package com.valvirel.watasiha.counter;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.List;

/*
  The Controller in the MVC model.
  Mainly interact with user's operations, update Model based on them.
 */
public class MainController {
    // The View in the MVC model.
    // Represents the views to be showed to the users.
    private final MainView mainView;

    // The Model in the MVC model.
    // Has data.
    private final MainModel mainModel;

    public MainController(MainView mainView, MainModel mainModel) {
        this.mainView = mainView;
        this.mainModel = mainModel;
    }

    /**
     * The view is set up before the model, whose init reads the stored current folder and reports
     * its counters to the observers.
     */
    void init() {
        mainView.init();
        mainModel.init();
    }

    public void addFolderObserver(MainModel.FolderObserver folderObserver) {
        mainModel.addFolderObserver(folderObserver);
    }

    public void removeFolderObserver(MainModel.FolderObserver folderObserver) {
        mainModel.removeFolderObserver(folderObserver);
    }

    public void createFolder(String label) {
        mainModel.createFolder(label);
    }

    /**
     * The model ignores a request for the current folder, and observers hear of a deletion only
     * when the database reports success.
     */
    public void deleteFolder(int position, String folderToDelete) {
        mainModel.deleteFolder(position, folderToDelete);
    }

    /**
     * When oldLabel is the current folder, the current folder follows the new label; an empty
     * newLabel is ignored.
     */
    public void renameFolder(int position, String oldLabel, String newLabel) {
        mainModel.renameFolder(position, oldLabel, newLabel);
    }

    public void selectFolder(String selectedFolder) {
        mainModel.selectFolder(selectedFolder);
    }

    /**
     * Reads a static field, so every MainModel shares it; it holds "folder1" until init loads the
     * stored folder.
     */
    public String getCurrentFolder() {
        return MainModel.currentFolder;
    }

    /**
     * A taken label is numbered, e.g. "run" with "run" and "run1" present becomes "run2".
     */
    void createCounter(String name, int increaseBy, int textColor, int bgColor) {
        mainModel.createCounter(name, increaseBy, textColor, bgColor);
    }

    void deleteCounter(List<Integer> positions) {
        mainModel.deleteCounter(positions);
    }

    /**
     * Does nothing for the current folder; reports an error if the target already has one of the
     * labels; on success the whole list is reloaded.
     */
    void moveSelectedCountersToOtherFolder(String folderToMove, List<Integer> positions) {
        mainModel.moveCounter(folderToMove, positions);
    }

    void renameCounter(int position, String newLabel) {
        mainModel.renameCounter(position, newLabel);
    }

    void setIncreaseBy(int position, int increaseBy) {
        mainModel.setIncreaseBy(position, increaseBy);
    }

    void setCounterColor(int position, int selectedTextColor, int selectedBgColor) {
        mainModel.setCounterColor(position, selectedTextColor, selectedBgColor);
    }

    void increaseCount(int position) {
        mainModel.increaseCount(position);
    }

    void decreaseCount(int position, boolean isDeleteConfirmed) {
        // No decrement when today's count is zero or below.
        if(mainModel.getDailyCount(position) <= 0)return;

        // The removed amount is the latest entry's count, not increaseBy. Unless confirmed or the
        // setting is off, the view is only asked to confirm, and nothing is removed until a later
        // call passes true.
        if(isDeleteConfirmed || !Setting.isConfirmDeleteHistory) {
            mainModel.deleteLatest(position);
        }
        else {
            mainView.showDecrementConfirmation(position, mainModel.getCounterLabel(position));
        }
    }

    /**
     * Today's count restarts at zero first when the last change was on another date.
     */
    void addCount(int position, int countdiff) {
        mainModel.addCount(position, countdiff);
    }

    void showHistory(int position) {
        // Offset 0 gives the first page of pairs, most recent first, which backTo relies on.
        mainView.showHistoryDialog(
                position,
                mainModel.getCounterLabel(position),
                mainModel.getCounterTextColor(position),
                mainModel.getCounterBgColor(position),
                mainModel.selectCountTimestampPair(position, 0));
    }

    /**
     * Pairs before backToThis are summed and removed, e.g. counts 2 and 5 ahead of it remove 7;
     * the daily count is clamped at zero.
     */
    void backTo(int position, CountTimestampPair backToThis, List<CountTimestampPair> countTimestampPairs) {
        mainModel.backTo(position, backToThis, countTimestampPairs);
    }

    void deleteCount(int position, CountTimestampPair countTimestampPair) {
        mainModel.deleteCount(position, countTimestampPair);
    }

    void updateCount(int position, CountTimestampPair countTimestampPair, int newCount) {
        mainModel.updateCount(position, countTimestampPair, newCount);
    }

    void moveCount(int position, CountTimestampPair countTimestampPair, String toFolder, String toCounterLabel) {
        mainModel.moveCount(position, countTimestampPair, toFolder, toCounterLabel);
    }

    void resetTodaysData(int position) {
        mainModel.resetTodaysData(position);
    }

    void resetAllData(int position) {
        mainModel.resetAllData(position);
    }

    /**
     * Unlike the per-counter overloads, these act on all data and then reload the counter list.
     */
    void resetTodaysData() {
        mainModel.resetTodaysData();
    }

    void resetAllData() {
        mainModel.resetAllData();
    }


    void share(List<Integer> positions) {
        mainModel.share(positions);
    }

    void shareByTheHour(List<Integer> positions) {
        mainModel.shareByTheHour(positions);
    }

    void shareDetail(List<Integer> positions) {
        mainModel.shareDetail(positions);
    }

    /**
     * Setting.shareType picks the CSV layout; only content URIs are written, and the outcome goes
     * to onShareAllDataResult.
     */
    void saveAllDataToUri(Uri uri, ContentResolver contentResolver) {
        mainModel.saveAllDataToUri(uri, contentResolver);
    }

    /**
     * Stores the new order, then reloads the list from the database.
     */
    void onSort(List<CounterData> CountersData) {
        mainModel.onSort(CountersData);
    }

    void showCounterMenu(int position) {
        mainView.showCounterMenu(
                position,
                mainModel.getCounterLabel(position),
                mainModel.getCounterTextColor(position),
                mainModel.getCounterBgColor(position));
    }

    /**
     * @param position of a tapped View
     *                 See also {@link MainView#tapCounterInMultiChoiceMode(int)}
     */
    void tapCounterInMultiChoiceMode(int position) {
        mainView.tapCounterInMultiChoiceMode(position);
    }

    public int getMinDailyCount(int position) {
        return mainModel.getMinDailyCount(position);
    }

    public int getMaxDailyCount(int position) {
        return mainModel.getMaxDailyCount(position);
    }

    /**
     * Clones let callers change the data without altering the model's list.
     */
    public CounterData getCounterDataClone(int position) {
        return mainModel.getCounterDataClone(position);
    }

    List<CounterData> getCounterDataListClone() {
        return mainModel.getCounterDataListClone();
    }

    public List<String> selectFolders() {
        return mainModel.selectFolders();
    }

}
