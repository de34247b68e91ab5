/*
 * RGB color chooser with three SeekBars, one per channel, and a preview view. Each bar change
 * stores its channel in a field and repaints the preview from all three fields. OK passes the
 * three values to the callback and closes the dialog; cancel only closes it.
 */
package com.valvirel.watasiha.counter.Dialog.color;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import com.valvirel.watasiha.counter.R;

public class ColorRegisterDialog extends MyDialog {
    private int red = 0, green = 0, blue = 0;
    private Callback callback;

    /**
     * Only builds the dialog from its layout; the public constructor adds the callback and the bar
     * listeners.
     */
    private ColorRegisterDialog(Context context) {
        super(R.layout.dialog_color_register, context);
    }

    public ColorRegisterDialog(Context context, Callback callback){
        this(context);
        this.callback = callback;
        // A single listener type serves all three bars and tells them apart by view id.
        setListener(dialog.findViewById(R.id.red));
        setListener(dialog.findViewById(R.id.green));
        setListener(dialog.findViewById(R.id.blue));

        ((SeekBar) dialog.findViewById(R.id.red)).setProgress(red);
        ((SeekBar) dialog.findViewById(R.id.green)).setProgress(green);
        ((SeekBar) dialog.findViewById(R.id.blue)).setProgress(blue);
        // The fields start at 0, so the bars and the preview begin at black, Color.rgb(0, 0, 0).
        dialog.findViewById(R.id.display).setBackgroundColor(Color.rgb(red, green, blue));
    }

    private void setListener(SeekBar seekBar){
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Color.rgb expects channels from 0 to 255; larger progress is capped, so 300
                // becomes 255.
                progress = Math.min(255, progress);
                int id = seekBar.getId();
                if (id == R.id.red) {
                    red = progress;
                } else if (id == R.id.green) {
                    green = progress;
                } else if (id == R.id.blue) {
                    blue = progress;
                }
                // The preview is rebuilt from all three fields, so moving one bar keeps the other
                // channels.
                dialog.findViewById(R.id.display).setBackgroundColor(Color.rgb(red, green, blue));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * This no-arg override wires the buttons when show() runs; the SeekBar overload above is a
     * separate private method.
     */
    @Override
    public void setListener(){
        setCancelListener(R.id.cancel);

        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onOkButtonClicked(red, green, blue);
                dialog.dismiss();
            }
        });
    }

    public interface Callback{
        public void onOkButtonClicked(int red, int green, int blue);
    }
}
