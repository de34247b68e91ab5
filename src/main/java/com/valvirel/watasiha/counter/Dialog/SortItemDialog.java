/*
 * Lets the user reorder counters in a dialog. The sort buttons for count, name, color, total, last
 * modified and reverse act on a SortItemRecyclerView. That view is built over the list passed in,
 * and when the dialog closes the same list goes to MainActivity.onSort.
 */
package com.valvirel.watasiha.counter.Dialog;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.counter.CounterData;
import com.valvirel.watasiha.counter.MainActivity;
import com.valvirel.watasiha.counter.R;
import com.valvirel.watasiha.counter.SortItemRecyclerView;
import com.valvirel.watasiha.mylibrary.mView;

import java.util.List;

public class SortItemDialog {
    private final Dialog dialog;
    private final MainActivity mainActivity;
    private final SortItemRecyclerView sortItemRecyclerView;
    /**
     * The same list object given to the recycler view is the one handed to onSort, so the order
     * shown is the order reported.
     */
    private final List<CounterData> counterDataListClone;

    public SortItemDialog(MainActivity mainActivity, List<CounterData> counterDataListClone) {
        this.mainActivity = mainActivity;
        this.counterDataListClone = counterDataListClone;
        dialog = new Dialog(mainActivity);
        dialog.setContentView(R.layout.dialog_sort_item);
        mView.setDialogWidthFull(dialog);

        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerview);
        sortItemRecyclerView = new SortItemRecyclerView(mainActivity, recyclerView, counterDataListClone);

        dialog.findViewById(R.id.close).setOnClickListener(view -> dialog.dismiss());
        // Every way of closing, including the close button, back action or a touch outside,
        // reaches close() and so reports the list.
        dialog.setOnDismissListener(dialog -> close());

        dialog.findViewById(R.id.byCount).setOnClickListener(view -> sortItemRecyclerView.sortByCount());
        dialog.findViewById(R.id.byName).setOnClickListener(view -> sortItemRecyclerView.sortByName());
        dialog.findViewById(R.id.byColor).setOnClickListener(view -> sortItemRecyclerView.sortByColor());
        dialog.findViewById(R.id.byTotal).setOnClickListener(view -> sortItemRecyclerView.sortByTotalCount());
        dialog.findViewById(R.id.byLastModified).setOnClickListener(view -> sortItemRecyclerView.sortByLastModified());
        dialog.findViewById(R.id.reverse).setOnClickListener(view -> sortItemRecyclerView.reverse());
    }

    private void close() {
        mainActivity.onSort(counterDataListClone);
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }
}
