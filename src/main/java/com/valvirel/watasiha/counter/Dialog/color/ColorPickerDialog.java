/*
 * Dialog that shows the saved palette colors from ColorModel in a grid. Picking a color forwards
 * it to the caller's listener and closes the dialog. The add button opens a ColorRegisterDialog,
 * and a color it returns is stored through the model and, if accepted, appended to the grid.
 * Buttons are wired in setListener, which MyDialog.show runs just before display.
 */
package com.valvirel.watasiha.counter.Dialog.color;

import android.content.Context;
import android.graphics.Color;
import android.view.View;


import com.valvirel.watasiha.counter.ColorModel;
import com.valvirel.watasiha.counter.R;

import java.util.List;

public class ColorPickerDialog extends MyDialog {
    private ColorPickerRecyclerView colorPickerRecyclerView;
    private ColorModel colorModel;

    public ColorPickerDialog(Context context, ColorPickerAdapter.ColorListener cl) {
        super(R.layout.dialog_color_picker, context);

        colorModel = new ColorModel(context);

        // Wraps the caller's listener so that every pick also dismisses this dialog.
        ColorPickerAdapter.ColorListener colorListener = new ColorPickerAdapter.ColorListener() {
            @Override
            public void onColorClick(int color) {
                cl.onColorClick(color);
                dialog.dismiss();
            }
        };

        List<Integer> paletteList = colorModel.selectPaletteColors();
        colorPickerRecyclerView = new ColorPickerRecyclerView(
                dialog.findViewById(R.id.colors), colorModel, paletteList, colorListener);
    }

    @Override
    public void setListener(){
        setCancelListener(R.id.cancel);

        dialog.findViewById(R.id.add_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorRegisterDialog(dialog.getContext(), new ColorRegisterDialog.Callback() {
                    @Override
                    public void onOkButtonClicked(int red, int green, int blue) {
                        // The grid only gains the color when the model accepts it, matching how
                        // the adapter handles deletion.
                        if (colorModel.addColor(Color.rgb(red, green, blue))) {
                            colorPickerRecyclerView.add(Color.rgb(red, green, blue));
                        }
                    }
                }).show();
            }
        });
    }
}
