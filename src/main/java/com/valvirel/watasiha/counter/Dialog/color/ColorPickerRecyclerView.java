/*
 * Sets up a given RecyclerView as a five-column grid backed by a ColorPickerAdapter, and forwards
 * additions to that adapter.
 */
package com.valvirel.watasiha.counter.Dialog.color;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.counter.ColorModel;

import java.util.List;

public class ColorPickerRecyclerView {
    private RecyclerView recyclerView;
    private ColorPickerAdapter adapter;

    public ColorPickerRecyclerView(RecyclerView recyclerView, ColorModel colorModel, List<Integer> paletteList, ColorPickerAdapter.ColorListener colorListener) {
        this.recyclerView = recyclerView;
        setColNum(5);

        adapter = new ColorPickerAdapter(colorListener, colorModel, paletteList);
        recyclerView.setAdapter(adapter);
    }

    public void add(List<Integer> dataList){
        adapter.addData(dataList);
    }

    public void add(int c){
        adapter.addData(c);
    }

    /**
     * Installs a new GridLayoutManager; calling it again changes the column count while keeping
     * the adapter and its data.
     */
    public void setColNum(int num){
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), num));
    }
}
