/*
 * Shows a list of color ints as a grid of buttons, each filled with its color. A tap hands the
 * color to the listener. A long press opens a confirm dialog; on confirm, the color is deleted
 * from the ColorModel, and only if that succeeds is it removed from the list. The adapter keeps
 * the very list object passed to its constructor and changes it in place. addData appends to that
 * list and announces the new range so the grid animates the insertion.
 */
package com.valvirel.watasiha.counter.Dialog.color;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.counter.ColorModel;
import com.valvirel.watasiha.counter.R;

import java.util.List;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ViewHolder> {
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        public ViewHolder(TextView v) {
            super(v);
            view = v;
        }
    }

    private ColorModel colorModel;
    private List<Integer> mDataList;
    private ColorListener colorListener;

    public ColorPickerAdapter(ColorListener colorListener, ColorModel colorModel, List<Integer> dataList) {
        this.colorListener = colorListener;
        this.colorModel = colorModel;
        mDataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A Button serves as the cell view, typed as TextView to match the ViewHolder constructor;
        // MATCH_PARENT width makes each cell fill its grid column.
        TextView v = new Button(parent.getContext());
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The color is captured at bind time, so both handlers act on the value bound now,
        // whatever the position later holds.
        final int color = mDataList.get(position);
        holder.view.setBackgroundColor(color);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorListener.onColorClick(color);
            }
        });
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TextView tv = new TextView(v.getContext());
                tv.setText("delete this color");
                tv.setBackgroundColor(color);

                new AlertDialog.Builder(v.getContext()).setView(tv)
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The grid only drops the item when the model confirms the delete,
                                // keeping the shown list in step with the stored colors.
                                if (colorModel.deleteColor(color)) {
                                    // the bound position goes stale once earlier items are removed
                                    int currentPosition = holder.getAdapterPosition();
                                    // NO_POSITION means the holder is no longer tied to an item,
                                    // for example after it was removed meanwhile; then nothing is
                                    // removed.
                                    if (currentPosition != RecyclerView.NO_POSITION) {
                                        remove(currentPosition);
                                    }
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                // Returning true consumes the long press, so no ordinary click fires after the
                // dialog opens.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void addData(List<Integer> dataList) {
        // The old size is the index of the first appended item: with 5 items and 2 added, items 5
        // and 6 are reported as inserted.
        int size = mDataList.size();
        mDataList.addAll(dataList);
        notifyItemRangeInserted(size, dataList.size());
    }

    public void addData(int c) {
        int size = mDataList.size();
        mDataList.add(c);
        notifyItemRangeInserted(size, 1);
    }

    private void remove(int position) {
        // position is a primitive int, so this calls List.remove(int index), not remove(Object).
        mDataList.remove(position);
        notifyItemRemoved(position);
    }

    public interface ColorListener {
        public void onColorClick(final int color);
    }
}
