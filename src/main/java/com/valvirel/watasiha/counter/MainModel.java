package com.valvirel.watasiha.counter;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.valvirel.watasiha.counter.database.myDatabase;
import com.valvirel.watasiha.mylibrary.Time;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * @see MainView
 * @see MainController
 * @see MainModel.Observer
 */
public class MainModel {
    /**
     * Tells an Observer of {@link MainModel}'s folder state change.
     */
    public interface FolderObserver {
        void onSelectFolder(String folderSelected);

        void onCreateFolder(String folderCreated);

        void onDeleteFolder(int position, String folderDeleted);

        void onRenameFolder(int position, String newFolderLabel, boolean isCurrentFolder);
    }

    /**
     * Tells an Observer of {@link MainModel}'s state change.
     * It is an argument of {@link MainModel#setObserver(MainModel.Observer)}.
     */
    interface Observer {

        /**
         * Called when a count increased or decreased.
         *
         * @param position    index of counterDataList.
         * @param countChange amount of count change. Sometimes it is positive or negative.
         * @param dailyCount  the counter's daily count.
         * @param total       the counter's total.
         * @param lastModified
         */
        void onCountChange(int position, int countChange, int dailyCount, long total, long lastModified);

        /**
         * Called when a counter was renamed.
         *
         * @param position index of counterDataList to rename.
         * @param newCounterLabel the counter's label.
         */
        void onCounterRename(int position, String newCounterLabel);

        /**
         * Called when a counters were deleted.
         *
         * @param positions index of counterDataList to delete.
         */
        void onCounterDelete(List<Integer> positions);

        /**
         * Called when a counter's color changed.
         *
         * @param position index of counterDataList to set color.
         * @param textColor ARGB color value of text color.
         * @param bgColor ARGB color value of background color.
         */
        void onCounterColorSet(int position, int textColor, int bgColor);

        /**
         * Called when a counter added.
         *
         * @param counterLabel
         * @param dailyCount the counter's daily count.
         * @param total the counter's total.
         * @param lastModified
         * @param textColor ARGB color value of text color.
         * @param bgColor ARGB color value of background color.
         */
        void onCounterAdded(String counterLabel, int dailyCount, long total, long lastModified,
                            int textColor, int bgColor);

        /**
         * Called when the list of counters was cleared before reloading it.
         */
        void onCountersCleared();

        /**
         * Called when a share message was built by {@link MainModel#share(List)},
         * {@link MainModel#shareByTheHour(List)} or {@link MainModel#shareDetail(List)}.
         *
         * @param shareMessage a string to share by some application.
         */
        void onShareMessageBuild(String shareMessage);

        /**
         * onShareAllDataResult gives a message indicating if exporting all data to a Uri was successful or not.
         * @param s message telling the result or the error that occurred.
         */
        void onShareAllDataResult(String s);

        /**
         * @param resourceId of a resource such as string resource.
         */
        void onError(int resourceId);
    }

    /**
     * Context used to access files and the database.
     */
    private final Context context;

    private myDatabase mdb;

    private Observer observer;

    /**
     * Created lazily by add or remove. The set is iterated without a null check when folders
     * change, so an observer must be added first.
     */
    private Set<FolderObserver> folderObservers;

    /**
     * Current Folder. To avoid asking Database every time, having this variable.
     */
    static String currentFolder = "folder1";

    /**
     * Current list of Counter Data. To avoid asking Database every time, having this variable.
     */
    private List<CounterData> counterDataList;

    public MainModel(Context context) {
        this.context = context;
    }

    void setObserver(Observer observer) {
        this.observer = observer;
    }

    /**
     * Add a FolderObserver notified of folder changes.
     * @param folderObserver
     */
    void addFolderObserver(FolderObserver folderObserver){
        if(folderObservers == null)folderObservers = new HashSet<>();
        folderObservers.add(folderObserver);
    }

    /**
     * Remove a FolderObserver notified of folder changes.
     * @param folderObserver
     */
    void removeFolderObserver(FolderObserver folderObserver){
        if(folderObservers == null)folderObservers = new HashSet<>();
        folderObservers.remove(folderObserver);
    }

    /**
     * Set on each init. It is null before init runs.
     */
    static public String recommendedFilesDirPath;

    /** init, _called from {@link MainController#init()}.
     *  refreshes {@link MainModel#counterDataList} and {@link MainModel#currentFolder}.
     */
    void init() {
        // getFilesDir() is a internal directory. No READ_EXTERNAL_STORAGE is needed.
        recommendedFilesDirPath = context.getFilesDir().getPath();

        // make a directory where backup files should be placed.
        makeBackupDir();
        mdb = myDatabase.getInstance(context);
        mdb.loadSettings();
        // The current folder, and with it counterDataList, is loaded only inside this callback.
        // Position-based methods fail until it has run.
        mdb.migrateIfNeeded(()->{
            // Current folder is loaded from the Database
            setCurrentFolder(mdb.selectCurrentFolder());
        });


    }

    /**
     *  make a directory where backup files should be placed.
     */
    private void makeBackupDir() {
        // The returned array is ignored. The call is made so the platform creates the app-specific
        // external directories.
        context.getExternalFilesDirs(null);

        // Backup.dir is expected to end with one separator, which is cut off, e.g. "a/b/" gives
        // "a/b". An empty Backup.dir would throw here.
        File backupDir = new File(Backup.dir.substring(0, Backup.dir.length() - 1));
        if (!backupDir.exists()) {
             // The mkdirs result is only logged; init continues even if the directory could not be
             // made.
             Log.e("test", "backupDir.mkdirs();" + backupDir.mkdirs());
        }
    }

    /**
     * The order matters: the field is set, observers learn the new label, and then the counters of
     * that folder are reloaded.
     */
    private void setCurrentFolder(String label) {
        currentFolder = label;
        for(FolderObserver fobs : folderObservers) {
            fobs.onSelectFolder(label);
        }
        loadCountersInCurrentFolder();
    }

    void createFolder(String label) {
        // an empty label is not to be used.
        if(forbiddenName(label))return;
        // Observers hear of the folder only when the database reports success.
        if(mdb.createFolder(label)) {
            for(FolderObserver fobs : folderObservers) {
                fobs.onCreateFolder(label);
            }
        }
    }

    /**
     *
     * @param position 0,1,2..
     * @param label label to be deleted
     */
    void deleteFolder(int position, String label) {
        // You cannot delete a current folder.
        if(label.equals(currentFolder)) return;

        // Delete the folder label from the list.
        if(mdb.deleteFolder(label)) {
            for(FolderObserver fobs : folderObservers){
                fobs.onDeleteFolder(position, label);
            }
        }
    }

    void renameFolder(int position, String oldLabel, String newLabel) {
        // an empty newLabel is not to be used.
        if(forbiddenName(newLabel))return;

        if(mdb.renameFolder(oldLabel, newLabel)){
            boolean isCurrentFolder = false;
            // Renaming the open folder updates the cached label too. Observers get isCurrentFolder
            // so they can update the shown name. Counters are not reloaded.
            if(oldLabel.equals(currentFolder)) {
                currentFolder = newLabel;
                isCurrentFolder = true;
            }
            for(FolderObserver fobs : folderObservers){
                fobs.onRenameFolder(position, newLabel, isCurrentFolder);
            }
        }

    }

    void selectFolder(String label) {
        // The choice is persisted first. In-memory state and observers change only if saving
        // succeeds.
        if(mdb.saveCurrentFolder(label))setCurrentFolder(label);
    }

    List<String> selectFolders() {
        return mdb.selectFolders();
    }

    int getDailyCount(int position) {
        return counterDataList.get(position).getDailyCount();
    }

    String getCounterLabel(int position) {
        return counterDataList.get(position).getLabel();
    }

    int getCounterTextColor(int position) {
        return counterDataList.get(position).getTextColor();
    }

    int getCounterBgColor(int position) {
        return counterDataList.get(position).getColor();
    }
    /**
     * load existing counters.
     */
    void loadCountersInCurrentFolder() {
        // delete all the counter views.
        if (counterDataList != null) counterDataList.clear();
        notifyCounterCleared();

        // Load the counters in the current folder.
        counterDataList = mdb.selectCounters(currentFolder);

        // Notify the observer about the existing counters and counts
        if (counterDataList != null) {
            for (int i = 0; i < counterDataList.size(); i++) {
                notifyCounterAdded(counterDataList.get(i));
            }
        }
    }

    /**
     * Create a new counter with label name {@param label}.
     *
     * @param label to create
     * @param increaseBy increase/decrease amount of the counter.
     * @param textColor ARGB color value of text color.
     * @param bgColor ARGB color value of background color.
     */
    void createCounter(String label, int increaseBy, int textColor, int bgColor) {
        // The label is made unique only among counters of the current folder. An empty label is
        // not rejected here.
        CounterData counterData =
                mdb.createCounter(currentFolder, addNumberIfExist(label), increaseBy, textColor, bgColor);
        // notify the observer of the new counter
        if (counterData != null) {
            counterDataList.add(counterData);
            notifyCounterAdded(counterData);
        }
    }

    void deleteCounter(List<Integer> positions) {
        // Objects are collected before anything is removed, so every position refers to the list
        // as it was. Removing by object avoids index shifts. Observers get the original positions.
        List<CounterData> counterDataList = new ArrayList<>(positions.size());

        for (int pos : positions)
            counterDataList.add(this.counterDataList.get(pos));

        if(mdb.deleteCounter(counterDataList)) {
            this.counterDataList.removeAll(counterDataList);
            notifyCounterDeleted(positions);
        }
    }
    void moveCounter(String folderToMove, List<Integer> positions) {
        // Can't move the counter in the same folder
        if(currentFolder.equals(folderToMove))return;

        List<CounterData> counterDataList = new ArrayList<>(positions.size());
        for (int pos : positions)
            counterDataList.add(this.counterDataList.get(pos));

        // A single label clash aborts the whole move: nothing is moved and the observer gets an
        // error.
        if (containsSameLabel(folderToMove, counterDataList)) {
            observer.onError(R.string.error_move);
            return;
        }

        if(mdb.moveCounter(folderToMove, counterDataList)){
            loadCountersInCurrentFolder();
        }
    }

    // Whether the target folder already has a counter with one of the given labels.
    private boolean containsSameLabel(String folderToMove, List<CounterData> counterDataList) {
        // Label match is exact and case-sensitive. It compares every pair, n × m.
        List<CounterData> targetFolderCounters = mdb.selectCounters(folderToMove);
        for (CounterData counterData : counterDataList){
            for(CounterData targetCounter : targetFolderCounters){
                if(targetCounter.getLabel().equals(counterData.getLabel()))return true;
            }
        }
        return false;
    }

    void increaseCount(int position) {
        // One tap adds the counter's own step, which may be any value set by setIncreaseBy.
        addCount(position, counterDataList.get(position).getIncreaseBy());
    }

    void addCount(int position, int addingCount) {
        CounterData counterData = counterDataList.get(position);

        // The previous timestamp is read before the write so a new day can be detected. If the
        // last entry was yesterday with daily 5, adding 1 gives daily 1, not 6.
        long lastModified = counterData.getLastModified();
        long currentTimeMilliSeconds = System.currentTimeMillis();
        if(mdb.addCount(counterData.getId(), addingCount, currentTimeMilliSeconds)) {

            if(Time.isDifferentDate(lastModified, System.currentTimeMillis())) {
                counterData.setDailyCount(0);
            }

            // Memory changes only after the database write succeeded, so the cache never runs
            // ahead of stored data.
            counterData.addCount(addingCount);
            counterData.setLastModified(currentTimeMilliSeconds);
            notifyCountChanged(position,
                    addingCount, counterData.getDailyCount(), counterData.getTotal(), counterData.getLastModified());
        }
    }

    void deleteLatest(int position) {
        CounterData counterData = counterDataList.get(position);

        // get the last entry's count
        int lastCount = mdb.selectLatestCount(counterData.getId());
        // delete the last entry
        if(mdb.deleteLatest(counterData.getId())) {
            counterData.addCount(-lastCount);

            // The newest remaining entry becomes lastModified. If that is from an earlier date,
            // today's count is reset to 0.
            long latestTimestamp = mdb.selectMaxTimestamp(counterData.getId());
            counterData.setLastModified(latestTimestamp);

            if (Time.isDifferentDate(latestTimestamp, System.currentTimeMillis())) {
                counterData.setDailyCount(0);
            }
            // notify the observer
            notifyCountChanged(position,
                    -lastCount, counterData.getDailyCount(), counterData.getTotal(), counterData.getLastModified());
        }
    }

    /**
     * delete count at the position of the counterDataList and the detail of timestampAndCount.
     *
     * @param position of the counterDataList to delete from.
     * @param pair the entry to delete.
     */
    void deleteCount(int position, CountTimestampPair pair) {
        CounterData counterData = counterDataList.get(position);

        if(mdb.deleteCount(counterData.getId(), pair.getTimestamp())) {
            // An entry of an earlier day leaves today's count as it is.
            counterData.setTotal(counterData.getTotal() - pair.getCount());
            if (Time.isToday(pair.getTimestamp())) counterData.setDailyCount(counterData.getDailyCount() - pair.getCount());
            long latestTimestamp = counterData.getLastModified();
            // lastModified is re-queried only when the deleted entry was the newest one. Otherwise
            // it is kept.
            if (counterData.getLastModified() == pair.getTimestamp()) {
                latestTimestamp = mdb.selectMaxTimestamp(counterData.getId());
                counterData.setLastModified(latestTimestamp);
            }

            if (Time.isDifferentDate(latestTimestamp, System.currentTimeMillis())) {
                counterData.setDailyCount(0);
            }
            // notify the observer
            notifyCountChanged(position,
                    -pair.getCount(), counterData.getDailyCount(), counterData.getTotal(), counterData.getLastModified());
        }
    }

    void updateCount(int position, CountTimestampPair pair, int newCount) {
        // An unchanged value is a no-op: no write and no notification.
        if(newCount == pair.getCount()) return;

        CounterData counterData = counterDataList.get(position);

        if(mdb.updateCount(counterData.getId(), pair.getTimestamp(), newCount)) {
            // Only the difference is applied, e.g. 3 changed to 5 adds 2 to the total, and to daily
            // when the entry is today's.
            int addingCount = newCount - pair.getCount();
            counterData.setTotal(counterData.getTotal() + addingCount);
            if (Time.isToday(pair.getTimestamp())) counterData.setDailyCount(counterData.getDailyCount() + addingCount);

            if (Time.isDifferentDate(counterData.getLastModified(), System.currentTimeMillis())) {
                counterData.setDailyCount(0);
            }
            // notify the observer
            notifyCountChanged(position,
                    addingCount, counterData.getDailyCount(), counterData.getTotal(), counterData.getLastModified());
        }
    }

    void moveCount(int position, CountTimestampPair pair, String toFolder, String toCounterLabel) {
        CounterData counterData = counterDataList.get(position);

        // After moving a single entry the whole folder is reloaded rather than patched.
        if(mdb.moveCount(counterData.getId(), toFolder, toCounterLabel, pair.getCount(), pair.getTimestamp())) {
            loadCountersInCurrentFolder();
        }
    }

    void resetTodaysData(int position) {
        CounterData counterData = counterDataList.get(position);
        if(mdb.deleteTodaysData(counterData.getId())) {
            // The total loses today's count, e.g. total 40 with daily 6 gives 34.
            int removedDailyCount = counterData.getDailyCount();
            counterData.setTotal(counterData.getTotal() - counterData.getDailyCount());
            counterData.setDailyCount(0);

            notifyCountChanged(position,
                    -removedDailyCount, counterData.getDailyCount(), counterData.getTotal(), counterData.getLastModified());
        }
    }
    void resetAllData(int position) {
        CounterData counterData = counterDataList.get(position);
        if(mdb.deleteAllData(counterData.getId())) {
            // The total drops to 0, but the reported change is only minus today's count.
            // lastModified is left as it was.
            int removedDailyCount = counterData.getDailyCount();
            counterData.setTotal(0L);
            counterData.setDailyCount(0);

            notifyCountChanged(position,
                    -removedDailyCount, counterData.getDailyCount(), counterData.getTotal(), counterData.getLastModified());
        }
    }

    void resetTodaysData() {
        if(mdb.deleteTodaysData()) {
            loadCountersInCurrentFolder();
        }

    }

    void resetAllData() {
        if(mdb.deleteAllData()) {
            loadCountersInCurrentFolder();
        }
    }

    /**
     * Back the counter to the state defined by timestampAndCount, which retrieved from
     * selectCountTimestampPair(position, 0).
     * _Called from {@link MainController#backTo(int, CountTimestampPair, List)}
     *
     * @param position to be back.
     * @param pair to back to. Data newer than this will be deleted.
     */
    void backTo(int position, CountTimestampPair pair, List<CountTimestampPair> countTimestampPairs) {
        // Nothing is newer than the most recent pair
        int indexOfPairRecentToOld = countTimestampPairs.indexOf(pair);
        // Index 0 is the newest entry, so there is nothing to remove. The pair must be in the
        // list; an index of -1 makes the get below throw after the database delete.
        if(indexOfPairRecentToOld == 0)return;

        CounterData counterData = counterDataList.get(position);
        if(mdb.deleteNewerThan(counterDataList.get(position).getId(), pair)){

            // Remove count from the total, daily count and lastModified of counterData
            int countToDelete = 0;
            // Entries before the pair are the newer ones. For counts 3, 2 and 5 with the pair at
            // index 2, 3 + 2 = 5 is removed.
            for(int i = 0; i < indexOfPairRecentToOld; i++) {
                countToDelete += countTimestampPairs.get(i).getCount();
            }
            counterData.setDailyCount(counterData.getDailyCount() - countToDelete);
            counterData.setTotal(counterData.getTotal() - countToDelete);
            // Removed entries may be from earlier days, so the daily count is clamped at 0 instead
            // of going negative.
            if(counterData.getDailyCount() < 0)counterData.setDailyCount(0);
            counterData.setLastModified(countTimestampPairs.get(indexOfPairRecentToOld).getTimestamp());

            notifyCountChanged(
                    position,
                    -countToDelete,
                    counterData.getDailyCount(),
                    counterData.getTotal(),
                    counterData.getLastModified());
        }
    }

    /**
     * Called from {@link MainController#showHistory(int)}
     * @param position
     * @param offset
     * @return
     */
    public List<CountTimestampPair> selectCountTimestampPair(int position, int offset) {
        CounterData counterData = counterDataList.get(position);
        return mdb.selectCountTimestampPair(counterData.getId(), offset);
    }

    public int getMinDailyCount(int position) {
        CounterData counterData = counterDataList.get(position);
        return mdb.selectMinDailyCount(counterData.getId());
    }

    public int getMaxDailyCount(int position) {
        CounterData counterData = counterDataList.get(position);
        return mdb.selectMaxDailyCount(counterData.getId());
    }

    public CounterData getCounterDataClone(int position) {
        CounterData counterData = counterDataList.get(position);
        return counterData.getClone();
    }

    void setCounterColor(int position, int selectedTextColor, int selectedBgColor) {
        CounterData counterData = counterDataList.get(position);

        if(mdb.setCounterColor(counterData.getId(), selectedTextColor, selectedBgColor)) {
            counterData.setTextColor(selectedTextColor);
            counterData.setColor(selectedBgColor);
            notifyCounterColorSet(position, selectedTextColor, selectedBgColor);
        }
    }

    void setIncreaseBy(int position, int increaseBy) {
        CounterData counterData = counterDataList.get(position);

        if(mdb.setIncreaseBy(counterData.getId(), increaseBy)) {
            counterData.setIncreaseBy(increaseBy);
        }
    }

    void renameCounter(int position, String newCounterLabel) {
        // An empty label becomes "counter", then is numbered if taken.
        if(forbiddenName(newCounterLabel))newCounterLabel = "counter";

        // Keeping the counter's own label leaves it as it is; another counter's label is numbered.
        CounterData counterData = counterDataList.get(position);
        if(!counterData.getLabel().equals(newCounterLabel)) newCounterLabel = addNumberIfExist(newCounterLabel);

        if(mdb.renameCounter(counterData.getId(), newCounterLabel)) {
            counterData.setLabel(newCounterLabel);
            notifyCounterRenamed(position, newCounterLabel);
        }
    }

    public static boolean forbiddenName(String label) {
        // Only the exact empty string is forbidden. A null label throws.
        return label.equals("");
    }

    private boolean exist(String label){
        for(CounterData counterData : counterDataList) {
            if(counterData.getLabel().equals(label)) return true;
        }
        return false;
    }

    /**
     * Tries label, then label1, label2 and so on. With "a" and "a1" present, "a" gives "a2".
     */
    private String addNumberIfExist(String label) {
        String numberedLabel = label;
        int i = 1;
        while(exist(numberedLabel)) {
            numberedLabel = label + i;
            i++;
        }
        return numberedLabel;
    }

    /**
     * Called when counters' order changes.
     *
     * @param counterDataList sorted clone of this.counterDataList.
     */
    public void onSort(List<CounterData> counterDataList) {
        if(mdb.updateCounterPositions(counterDataList)) {
            loadCountersInCurrentFolder();
        }
    }

    /**
     * Build a message to share by some application and notify the observer.
     *
     * @param positions of counters to share.
     */
    void share(List<Integer> positions) {
        StringBuilder stringBuilder = new StringBuilder();

        StringBuilder addDate = new StringBuilder();
        // Elements 0, 1 and 2 are passed as year, month and day.
        int[] yMd = Time.getCurrentTime();
        addDate.append(Time.getJoinedTimeYtoD(yMd[0], yMd[1], yMd[2]));
        addDate.append("\n");
        addDate.append(currentFolder);

        stringBuilder.append(addDate);
        stringBuilder.append("\n\n");

        for (int pos : positions) {
            CounterData counterData = counterDataList.get(pos);
            stringBuilder.append(counterData.getLabel());
            stringBuilder.append("\n");
            // Each counter reads as daily with the total in brackets, e.g. "5 (120)".
            stringBuilder.append("" + counterData.getDailyCount());
            stringBuilder.append(" (" + counterData.getTotal() + ")");
            stringBuilder.append("\n\n");
        }
        stringBuilder.append("https://counter.example/");
        notifyShareMessageBuilt(stringBuilder.toString());

    }

    /**
     * Build a message to share by some application and notify the observer.
     *
     * @param positions of counters to share.
     */
    void shareByTheHour(List<Integer> positions) {
        StringBuilder stringBuilder = new StringBuilder();

        StringBuilder addDate = new StringBuilder();
        int[] yMd = Time.getCurrentTime();
        addDate.append(Time.getJoinedTimeYtoD(yMd[0], yMd[1], yMd[2]));
        addDate.append("\n");
        addDate.append(currentFolder);
        addDate.append("\n");
        addDate.append("hour/ count");

        stringBuilder.append(addDate);
        stringBuilder.append("\n\n");

        for (int pos : positions) {
            CounterData counterData = counterDataList.get(pos);
            stringBuilder.append(counterData.getLabel());
            stringBuilder.append("\n");
            // Queried by folder and label, not by counter id, so the label must be current.
            int[] hourly = mdb.selectHourlyCounts(
                    currentFolder,
                    counterData.getLabel(),
                    yMd[0], yMd[1] + 1, yMd[2]
            );

            // The array index is printed as the hour. Hours with 0 are skipped, e.g. "9/ 3".
            for(int i = 0; i < hourly.length; i++) {
                if(hourly[i] != 0){
                    stringBuilder.append(i);
                    stringBuilder.append("/ ");
                    stringBuilder.append(hourly[i]);
                    stringBuilder.append("\n");
                }
            }
            // The sum is the cached daily count, not a sum of the hourly array.
            stringBuilder.append("sum ");
            stringBuilder.append(counterData.getDailyCount());
            stringBuilder.append("\n\n");
        }
        notifyShareMessageBuilt(stringBuilder.toString());
    }

    /**
     * Build a message to share by some application and notify the observer.
     *
     * @param positions of counters to share.
     */
    void shareDetail(List<Integer> positions) {
        StringBuilder stringBuilder = new StringBuilder();

        StringBuilder addDate = new StringBuilder();
        int[] yMd = Time.getCurrentTime();
        addDate.append(Time.getJoinedTimeYtoD(yMd[0], yMd[1], yMd[2]));
        addDate.append("\n");
        addDate.append(currentFolder);

        stringBuilder.append(addDate);
        stringBuilder.append("\n\n");

        for (int pos : positions) {
            CounterData counterData = counterDataList.get(pos);
            stringBuilder.append(counterData.getLabel());
            stringBuilder.append("\n");
            List<String> countDatetimes = mdb.selectTimes(
                    currentFolder,
                    counterData.getLabel(),
                    yMd[0], yMd[1], yMd[2]
                    );
            for(String dateTime:countDatetimes) {
                stringBuilder.append(dateTime);
                stringBuilder.append("\n");
            }
            stringBuilder.append("count " + counterData.getDailyCount());
            stringBuilder.append("\n\n");
        }
        notifyShareMessageBuilt(stringBuilder.toString());
    }

    void saveAllDataToUri(Uri toThis, ContentResolver contentResolver) {
        String toSave = "";
        // Any other share type leaves toSave empty. An empty file is then written and success is
        // still reported.
        if (Setting.shareType == ShareType.ALLDATA) {
            toSave = getAllData();
        } else if (Setting.shareType == ShareType.ALLDATA_UTC_MS) {
            toSave = getAllDataUTC();
        }
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        saveBytesToUri(toThis, contentResolver, toSave.getBytes());
    }

    private String getAllData() {

        StringBuilder sbCsv = new StringBuilder();
        sbCsv.append("folder");
        sbCsv.append(",");
        sbCsv.append("counter");
        sbCsv.append(",");
        sbCsv.append("count");
        sbCsv.append(",");
        sbCsv.append("total");
        sbCsv.append(",");
        sbCsv.append("year");
        sbCsv.append(",");
        sbCsv.append("month");
        sbCsv.append(",");
        sbCsv.append("day");
        sbCsv.append(",");
        sbCsv.append("hour");
        sbCsv.append(",");
        sbCsv.append("minute");
        sbCsv.append(",");
        sbCsv.append("second");
        sbCsv.append("\n");

        // Only the header is written here. Each row comes from the database per folder and
        // counter, folders in selectFolders order.
        List<String> labelsOfFolders = selectFolders();

        for(String folder:labelsOfFolders) {
            List<String> labelsOfCounters = mdb.selectCounterLabelsInFolder(folder);
            for(String counter:labelsOfCounters) {
                sbCsv.append(mdb.selectAllByCsv(folder, counter));
            }
        }
        return sbCsv.toString();
    }

    private String getAllDataUTC() {

        StringBuilder sbCsv = new StringBuilder();
        sbCsv.append("folder");
        sbCsv.append(",");
        sbCsv.append("counter");
        sbCsv.append(",");
        sbCsv.append("count");
        sbCsv.append(",");
        sbCsv.append("total");
        sbCsv.append(",");
        sbCsv.append("utc ms");
        sbCsv.append("\n");

        List<String> labelsOfFolders = selectFolders();

        for(String folder:labelsOfFolders) {
            List<String> labelsOfCounters = mdb.selectCounterLabelsInFolder(folder);
            for(String counter:labelsOfCounters) {
                sbCsv.append(mdb.selectAllByUTCCsv(folder, counter));
            }
        }
        return sbCsv.toString();
    }

    private void saveBytesToUri(Uri toThis, ContentResolver contentResolver, byte[] dataToSave) {
        // Write the file
        try {
            String scheme = toThis.getScheme();
            // Only content URIs are written. A null scheme throws inside the try, so it is
            // reported as a write failure.
            if(scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                // "wt" truncates a longer document written before; both are closed even on failure.
                try (ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(toThis, "wt");
                     FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor())) {

                    fileOutputStream.write(dataToSave);
                }
                notifyShareAllDataResult("success ");
            } else {
                notifyShareAllDataResult("Unknown scheme");
            }
        } catch (Exception e) {
            notifyShareAllDataResult("Cannot write the file:" + e);
        }
    }

    List<CounterData> getCounterDataListClone() {
        // Each element is replaced by getClone, so reordering this list does not reorder the
        // model's list.
        List<CounterData> counterDataList = new LinkedList<>();
        for(CounterData counterData : this.counterDataList) {
            counterDataList.add(counterData.getClone());
        }
        return counterDataList;
    }

    /***********************************
     *     Notify Method Follow
     ***********************************/

    private void notifyCountChanged(
            int position,
            int countChange,
            int daily,
            long total,
            long lastModified) {
        // setObserver must have been called before any change is made; there is no null check.
        observer.onCountChange(position, countChange, daily, total, lastModified);
    }

    private void notifyCounterDeleted(List<Integer> positions) {
        observer.onCounterDelete(positions);
    }

    private void notifyCounterRenamed(int position, String newCounterLabel) {
        observer.onCounterRename(position, newCounterLabel);
    }

    private void notifyCounterColorSet(int position, int textColor, int bgColor) {
        observer.onCounterColorSet(position, textColor, bgColor);
    }

    private void notifyCounterAdded(
            String name, int daily, long total, long lastModified, int selectedTextColor, int selectedBgColor) {
        observer.onCounterAdded(name, daily, total, lastModified, selectedTextColor, selectedBgColor);
    }

    private void notifyCounterAdded(CounterData counterData) {
        notifyCounterAdded(
                counterData.getLabel(),
                counterData.getDailyCount(),
                counterData.getTotal(),
                counterData.getLastModified(),
                counterData.getTextColor(),
                counterData.getColor());
    }

    private void notifyCounterCleared() {
        observer.onCountersCleared();
    }

    private void notifyShareMessageBuilt(String shareMessage) {
        observer.onShareMessageBuild(shareMessage);
    }

    private void notifyShareAllDataResult(String shareMessage) {
        observer.onShareAllDataResult(shareMessage);
    }
}
