/*
 * Sets up a vertical RecyclerView whose rows can be reordered by dragging, backed by a
 * SortItemsAdapter over the caller's list. Drag moves reach the adapter through the
 * ItemTouchHelper callback, and the sort and reverse methods pass straight through to the adapter.
 */
package com.valvirel.watasiha.counter;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SortItemRecyclerView {

    private RecyclerView recyclerView;
    private final SortItemsAdapter adapter;

    public SortItemRecyclerView(Context context, RecyclerView rv, List<CounterData> counterClones) {
        recyclerView = rv;

        // When no view is given, a fresh one is created, and getRecyclerView returns it for the
        // caller to place.
        if (rv == null)
            recyclerView = new RecyclerView(context);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        //ヘルパーでアダプターをドラッグソート機能付きにする
        ItemTouchHelper helper = new ItemTouchHelper(
                new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                    // adapter is assigned further down, but onMove only runs during a drag, after
                    // the constructor has finished. Returning true accepts the move, so the helper
                    // keeps tracking the row at its new position.
                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                        final int fromPos = source.getAbsoluteAdapterPosition();
                        final int toPos = target.getAbsoluteAdapterPosition();
                        adapter.moveData(fromPos, toPos);
                        return true;
                    }

                    // スワイプによる削除機能は無効化用に空実装
                    @Override
                    public int getSwipeDirs(RecyclerView recyclerView,
                                            RecyclerView.ViewHolder viewHolder) {
                        // Returning 0 turns off swiping for every row and overrides the LEFT |
                        // RIGHT flags given above, so onSwiped is not reached by a swipe.
                        return 0;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                    }
                });
        helper.attachToRecyclerView(recyclerView);

        // The adapter receives the same list the caller passed, so drags and sorts reorder that
        // list.
        adapter = new SortItemsAdapter(counterClones, helper);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void sortByCount() {
        adapter.sortByCount();
    }

    public void sortByTotalCount() {
        adapter.sortByTotalCount();
    }

    public void sortByName() {
        adapter.sortByName();
    }

    public void sortByColor() {
        adapter.sortByColor();
    }

    public void sortByLastModified() {
        adapter.sortByLastModified();
    }

    public void reverse() {
        adapter.reverse();
    }


}
