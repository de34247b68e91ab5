/*
 * Shows counters as large coloured text rows and reorders them in place for a drag-and-sort
 * screen. The list given to the constructor is kept, not copied, so moveData, removeData and the
 * sort methods change the caller's list directly. Each change is followed by a notify call so that
 * RecyclerView rebinds the rows from the list.
 */
package com.valvirel.watasiha.counter;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 並び替え用　RecyclerView.Adapter for CounterData
 */
public class SortItemsAdapter extends RecyclerView.Adapter<SortItemsAdapter.MyViewHolder> {
    private List<CounterData> counterDataListClone;
    private ItemTouchHelper itemTouchHelper;

    public SortItemsAdapter(List<CounterData> counterDataList, ItemTouchHelper helper) {
        itemTouchHelper = helper;
        counterDataListClone = counterDataList;
    }


    @Override
    public SortItemsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        TextView v = new mTextView(parent.getContext());
        // 40 is in scaled pixels, TextView's default unit.
        v.setTextSize(40);
        MyViewHolder vh = new MyViewHolder(v);

        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return vh;
    }


    // __ViewHolder__
    // ViewHolderと各ViewへのRef。
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public MyViewHolder(TextView v) {
            super(v);
            textView = v;
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final CounterData clone = counterDataListClone.get(position);
        holder.textView.setText(clone.getLabel());
        // The row text is the label followed by the daily count, for example "Water(3)".
        holder.textView.append("(" + clone.getDailyCount() + ")");
        holder.textView.setTextColor(clone.getTextColor());
        holder.textView.setBackgroundColor(clone.getColor());
    }

    @Override
    public int getItemCount() {
        return counterDataListClone.size();
    }

    /* item data methods */
    public void moveData(int fromPosition, int toPosition) {
        // Removing then inserting shifts the rows in between. Example: moving [A, B, C] from 0 to
        // 2 gives [B, C] and then [B, C, A], and notifyItemMoved animates the single row.
        final CounterData item = counterDataListClone.remove(fromPosition);
        counterDataListClone.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void removeData(int position) {
        counterDataListClone.remove(position);
        notifyItemRemoved(position);
    }

    public CounterData get(int position) {
        return counterDataListClone.get(position);
    }


    /* sort methods */

    void sortByCount() {
        // Sorts ascending by daily count, and calling reverse() afterwards gives descending order.
        Collections.sort(counterDataListClone, (x, y) -> x.getDailyCount() - y.getDailyCount());
        // All positions are marked changed rather than moved, so every row is rebound in place
        // without move animations.
        notifyItemRangeChanged(0, getItemCount());
    }

    void sortByTotalCount() {
        Collections.sort(counterDataListClone, new Comparator<CounterData>() {
            @Override
            public int compare(CounterData o1, CounterData o2) {
                return Long.compare(o1.getTotal(), o2.getTotal());
            }
        });
        notifyItemRangeChanged(0, getItemCount());
    }

    void sortByName() {
        // String.compareTo orders by UTF-16 code units, so this is case-sensitive: "Z" comes
        // before "a".
        Collections.sort(counterDataListClone, (x, y) -> x.getLabel().compareTo(y.getLabel()));
        notifyItemRangeChanged(0, getItemCount());
    }

    void sortByColor() {
        // The order follows the integer colour values, not the hue.
        Collections.sort(counterDataListClone, (x, y) -> x.getColor() - y.getColor());
        notifyItemRangeChanged(0, getItemCount());
    }

    void sortByLastModified() {
        Collections.sort(counterDataListClone, (x, y) -> Long.compare(x.getLastModified(), y.getLastModified()));
        notifyItemRangeChanged(0, getItemCount());
    }

    void reverse() {
        // Reverses the current order, whatever sort or drag produced it.
        Collections.reverse(counterDataListClone);
        notifyItemRangeChanged(0, getItemCount());
    }

}
