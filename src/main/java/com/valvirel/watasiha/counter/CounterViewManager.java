/*
 * Keeps the on-screen counter views in step with MainController and tracks which of them the user
 * has selected. Counter data lives in the controller; this class turns user actions (menu taps,
 * multi-choice taps, share and delete requests) into lists of positions and passes them to the
 * controller, and applies the controller's changes back onto the views through the on… callbacks.
 * A counter's position in existingItems is used as its controller index, so adds and deletes here
 * must mirror the controller's list. The mode flag and both lists are static, so every instance
 * shares them.
 */
package com.valvirel.watasiha.counter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirel.watasiha.counter.Dialog.FolderDialog;
import com.valvirel.watasiha.counter.Dialog.NumberPickerDialog;
import com.valvirel.watasiha.counter.Dialog.SortItemDialog;
import com.valvirel.watasiha.mylibrary.mView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CounterViewManager {
    final static String PASS_STR = "pass";
    final static String LONGLONGPRESS = "flick";
    /**
     * Frame colours that mark a counter as unselected or selected; select and deselect switch
     * between them.
     */
    static int notSelectedColor = Color.BLACK;
    static int selectedColor = Color.CYAN;
    private final MainController controller;
    static boolean multiChoiceMode;
    static List<CounterView> selectedItems = new ArrayList<>();
    /**
     * New views are appended here and to the layout together, so position i is both the layout
     * child and the controller index i.
     */
    static List<CounterView> existingItems = new ArrayList<>();

    public CounterViewManager(MainController mainController) {
        controller = mainController;
    }

    void clear(final MainActivity a) {
        cancelMultiChoiceMode(a);
        selectedItems.clear();
        existingItems.clear();
    }

    public void cancelMultiChoiceMode(Activity a) {
        // deselect removes from selectedItems, so iterating a copy avoids modifying the list being
        // looped over.
        for (CounterView c : new ArrayList<>(selectedItems)) {
            deselect(c);
        }
        multiChoiceMode = false;
        // Rebuilds the action bar menu so it reflects that multi-choice mode is off.
        a.invalidateOptionsMenu();
    }

    void startMultiChoiceMode(MainActivity mainActivity, int index) {
        // A second start while the mode is on is ignored, so it cannot select another counter on
        // top of the current selection.
        if (multiChoiceMode) return;
        multiChoiceMode = true;
        select(get(index));
        mainActivity.invalidateOptionsMenu();
    }

    void showMenu(MainActivity mainActivity
            , int index, String label, int textColor, int bgColor, MainActivity a) {
        // Any earlier selection is cleared first, so the selection-based actions below act only on
        // the counter whose menu was opened.
        cancelMultiChoiceMode(mainActivity);
        final Dialog dialog = new android.app.Dialog(mainActivity);
        dialog.setContentView(R.layout.dialog_item_menu);
        mView.setDialogWidthFull(dialog);
        TextView labelView = dialog.findViewById(R.id.label);
        labelView.setText(label);
        labelView.setTextColor(textColor);
        labelView.setBackgroundColor(bgColor);

        // メニューを押した時の処理
        dialog.findViewById(R.id.start_multi_choice_mode)
                .setOnClickListener(view -> {
                    startMultiChoiceMode(a, index);
                    dialog.dismiss();
                });
        dialog.findViewById(R.id.action_show_record)
                .setOnClickListener(view -> {
                    a.showRecord(label);
                    dialog.dismiss();
                });
        dialog.findViewById(R.id.action_add_picked_number)
                .setOnClickListener(view -> {
                    new NumberPickerDialog(a, label, mainActivity.getString(R.string.add_picked_number)
                            , textColor, bgColor, (count) -> {
                        controller.addCount(index, count);
                    }).show();
                    dialog.dismiss();
                });

        // Each of these actions selects the tapped counter and hands it to MyMenu, which then
        // works on the current selection rather than on the index.
        int[] selectionActions = {
                R.id.action_edit_item,
                R.id.action_delete,
                R.id.action_reset,
                R.id.action_share,
                R.id.action_sort,
                R.id.action_move,
        };
        for (int id : selectionActions) {
            View.OnClickListener listener = view -> {
                select(get(index));
                MyMenu.getInstance().executeAction(mainActivity, id, this);
                dialog.dismiss();
            };
            dialog.findViewById(id)
                    .setOnClickListener(listener);
        }
        dialog.findViewById(R.id.cancel)
                .setOnClickListener((view) -> {
                    dialog.dismiss();
                });
        dialog.show();

    }

    void tapCounterInMultiChoiceMode(Activity a, int index) {
        CounterView counterView = get(index);
        if (selectedItems.contains(counterView)) {
            deselect(counterView);
            // Deselecting the last selected counter leaves multi-choice mode automatically.
            if (selectedItems.size() == 0) {
                cancelMultiChoiceMode(a);
            }
        } else {
            select(counterView);
        }
        a.invalidateOptionsMenu();
    }

    void select(final CounterView itemView) {
        selectedItems.add(itemView);
        itemView.setFrameColor(selectedColor);
    }

    void deselect(final CounterView itemView) {
        selectedItems.remove(itemView);
        itemView.setFrameColor(notSelectedColor);
    }

    void moveSelectedToOtherFolder(MainActivity mainActivity) {
        new FolderDialog(mainActivity, this, controller.selectFolders()
                , controller, (folderName) -> {
            controller.moveSelectedCountersToOtherFolder(folderName
                    , getSelectedIndexList());
            cancelMultiChoiceMode(mainActivity);
        }).show();
    }

    void deleteSelected() {
        controller.deleteCounter(getSelectedIndexList());
    }


    void resetSelectedCountOfToday() {
        // Positions arrive in selection order; each counter is reset on its own.
        for (int index : getSelectedIndexList()) {
            controller.resetTodaysData(index);
        }
    }

    void resetSelectedCountOfAll() {
        for (int index : getSelectedIndexList()) {
            controller.resetAllData(index);
        }
    }

    void edit(int index, String name, int increaseBy, int textColor, int bgColor) {
        controller.renameCounter(index, name);
        controller.setIncreaseBy(index, increaseBy);
        controller.setCounterColor(index, textColor, bgColor);
    }

    void sort(final MainActivity a) {
        List<CounterData> list = controller.getCounterDataListClone();
        new SortItemDialog(a, list).show();
    }

    
    void share() {
        // With no counters there is nothing to share, so the controller is not called.
        if (getCounterSize() == 0) return;
        controller.share(getIndexListForShare());
    }

    void shareByTheHour() {
        if (getCounterSize() == 0) return;
        controller.shareByTheHour(getIndexListForShare());

    }

    void shareDetail() {
        if (getCounterSize() == 0) return;
        controller.shareDetail(getIndexListForShare());

    }

    /**
     * Shares the selection when there is one, otherwise every counter, in ascending order.
     * Example: selecting counter 3 then counter 1 gives [1, 3]; with nothing selected and three
     * counters it gives [0, 1, 2].
     */
    private List<Integer> getIndexListForShare() {
        List<Integer> indexes = getSelectedIndexList();
        if (indexes.size() == 0) {
            for (int i = 0; i < existingItems.size(); i++) {
                if (indexes.contains(i)) continue;
                indexes.add(i);
            }
        }
        Collections.sort(indexes);
        return indexes;
    }

    /**
     * Indexes come back in selection order, not sorted. A view missing from existingItems gives -1.
     */
    private List<Integer> getSelectedIndexList() {
        List<Integer> indexes = new ArrayList<>(selectedItems.size());
        for (CounterView i : selectedItems) {
            indexes.add(existingItems.indexOf(i));
        }
        return indexes;
    }

    // ハイライトした中で最初に選択されたアイテムを選択
    int getIndexOfSelected0() {
        // Returns -1 when nothing is selected; otherwise the position of the first counter
        // selected.
        if (selectedItems.size() == 0) {
            return -1;
        }
        return existingItems.indexOf(selectedItems.get(0));
    }

    void onCounterAdd(CounterView counterView, ViewGroup layout) {
        // The list and the layout are both appended at the end so their positions keep matching;
        // every counter's height is then recomputed for the new count.
        existingItems.add(counterView);
        layout.addView(counterView.getRootView());
        setHeight();
    }

    /**
     * Indexes are removed from the highest down, so earlier removals do not shift later ones.
     * existingItems drops the selected views, so the deleted counters must be the selected ones.
     */
    void onDelete(Activity a, List<Integer> indexes, LinearLayout layout) {
        List<Integer> descending = new ArrayList<>(indexes);
        descending.sort(Collections.reverseOrder());
        for (int i : descending) {
            layout.removeViewAt(i);
        }
        existingItems.removeAll(selectedItems);
        // Clears the selection, resets the remaining frames and turns the mode off after the views
        // are removed.
        cancelMultiChoiceMode(a);
        setHeight();
    }

    void onRename(int index, String name) {
        get(index).setLabel(name);
    }


    void onCountChange(int index, int dailyCount, long total, long lastModified) {
        get(index).setCount(
                dailyCount
                , total
                , lastModified);
    }

    void onColorSet(int index, int textColor, int bgColor) {
        get(index).setColor(textColor, bgColor);
    }

    private CounterView get(int index) {
        // An out-of-range index makes ArrayList.get throw.
        return existingItems.get(index);
    }

    private void setHeight() {
        for (CounterView counterView : existingItems) {
            setHeightSub(counterView);
        }
    }

    private void setHeightSub(CounterView view) {
        int size = existingItems.size();
        // Fewer than five counters share the free height evenly; from five on each gets the height
        // computed for four, so with seven counters each is as tall as with four. Only called from
        // setHeight's loop, so size is at least 1 and the division is safe.
        view.setHeight(size < 5 ? getHeight(size) / size : getHeight(4) / 4);
    }

    private int getHeight(int size) {
        // The screen height, less the action bar, less two label rows (label text size + 20 +
        // padding) per counter, less 50 density-independent pixels.
        return MainActivity.dispHeight - MainActivity.mActionBarSize
                - size * 2 * (CounterView.getLabelTextSize() + 20 + CounterView.getPaddingSize())
                - (int) (MainActivity.density * 50);
    }

    void showMaxMin() {
        // View i is paired with controller index i, relying on the matching order of
        // existingItems.
        for (int i = 0; i < existingItems.size(); i++) {
            CounterView c = get(i);
            c.showMaxMin(controller.getMaxDailyCount(i)
                    , controller.getMinDailyCount(i));

        }
    }

    int getCounterSize() {
        return existingItems.size();
    }

    int getSelectedSize() {
        return selectedItems.size();
    }

    CounterData getSelected0Clone() {
        // Returns null when nothing is selected; otherwise a clone of the first selected counter's
        // data.
        if(selectedItems.size() == 0) return null;
        return controller.getCounterDataClone(existingItems.indexOf(selectedItems.get(0)));
    }
}
