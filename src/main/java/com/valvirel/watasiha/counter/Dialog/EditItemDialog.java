/*
 * Edits a counter's label, increment step, text colour and background colour in one dialog, and
 * reports them through Callback only when OK is pressed with an allowed label. The constructor
 * loads the layout, seeds the working fields with the passed values and wires the listeners.
 * Swatch rows, two ColorPickerDialogs and a NumberPickerDialog each overwrite the working fields,
 * and setSelectedColor repaints the preview and the colour buttons after every colour change.
 * show() collapses the extra-colours section and opens the keyboard. Cancel discards the working
 * values.
 */
package com.valvirel.watasiha.counter.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirel.watasiha.counter.Dialog.color.ColorPickerDialog;
import com.valvirel.watasiha.counter.MainModel;
import com.valvirel.watasiha.counter.R;
import com.valvirel.watasiha.mylibrary.mView;

public class EditItemDialog {

    private final Dialog dialog;
    private final EditText editText;
    private final TextView selectedColorView;
    private final Button increaseByButton;
    private final Button textColorButton;
    private final Button bgColorButton;
    /**
     * These are working values: the pickers and swatches change them, and they go to
     * Callback.onDecide only on OK.
     */
    private int increaseBy;
    private int textColor;
    private int bgColor;
    private final Callback callback;

    public interface Callback {
        void onDecide(String label, int increaseBy, int textColor, int bgColor);
    }

    public EditItemDialog(Context context, String title, String label, int increaseBy, int textColor, int bgColor, Callback callback) {
        dialog = new Dialog(context);
        // The content view must be set before the findViewById calls below, which look up views
        // inside this layout.
        dialog.setContentView(R.layout.dialog_create_or_edit_item);
        dialog.setTitle(title);
        dialog.setCanceledOnTouchOutside(true);
        mView.setDialogWidthFull(dialog);
        editText = dialog.findViewById(R.id.label_name);
        selectedColorView = dialog.findViewById(R.id.selected_color);
        increaseByButton = dialog.findViewById(R.id.increase_by_value);
        textColorButton = dialog.findViewById(R.id.textColorButton);
        bgColorButton = dialog.findViewById(R.id.bgColorButton);


        editText.setText(label);
        // Puts the cursor after the existing text, so label must not be null.
        editText.setSelection(label.length());
        // Concatenating with "" turns the number into text, because setText(int) would treat it as
        // a string resource id.
        increaseByButton.setText(increaseBy + "");

        this.increaseBy = increaseBy;
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.callback = callback;

        setListeners();
    }

    public void show() {
        mView.showSoftKeyBoard(editText);

        setSelectedColor();

        // Each show hides the extra-colours section, and showOtherColor is the only thing that
        // opens it.
        dialog.findViewById(R.id.moreColors).setVisibility(View.GONE);

        dialog.show();
    }

    private void dismiss() {
        mView.hideSoftKeyBoard(editText);
        dialog.dismiss();
    }

    private void setListeners() {
        LinearLayout colors1 = dialog.findViewById(R.id.colors1);
        LinearLayout colors2 = dialog.findViewById(R.id.colors2);

        setColorsListener(colors1);
        setColorsListener(colors2);

        textColorButton.setOnClickListener((v) -> {
            // Each click builds a new picker, and the chosen colour is stored and repainted
            // through setSelectedColor.
            new ColorPickerDialog(dialog.getContext(), (color) -> {
                textColor = color;
                textColorButton.setBackgroundColor(color);
                setSelectedColor();
            }).show();
        });
        bgColorButton.setOnClickListener((v) -> {
            new ColorPickerDialog(dialog.getContext(), (color) -> {
                bgColor = color;
                bgColorButton.setBackgroundColor(color);
                setSelectedColor();
            }).show();
        });

        // プッシュした時にplus数の変更設定をできるようにする。
        increaseByButton.setOnClickListener((v) -> {
            // The picker gets the label as currently typed, the increase_by string and the current
            // colours, and its result replaces both increaseBy and the button text.
            new NumberPickerDialog(dialog.getContext(), getLabel(), dialog.getContext().getString(R.string.increase_by), textColor, bgColor,
                    (increaseBy) -> {
                        this.increaseBy = increaseBy;
                        increaseByButton.setText(increaseBy + "");
                    }).show();
        });

        // Expanding swaps out the swatch rows, the preview container and this button itself for
        // the moreColors section, and nothing here switches them back.
        dialog.findViewById(R.id.showOtherColor).setOnClickListener((v) -> {
            dialog.findViewById(R.id.moreColors).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.showOtherColor).setVisibility(View.GONE);
            colors1.setVisibility(View.GONE);
            colors2.setVisibility(View.GONE);
            dialog.findViewById(R.id.selected_sample_color_container).setVisibility(View.GONE);
        });

        /* OKボタンを押したときの処理　*/
        dialog.findViewById(R.id.ok).setOnClickListener(
                (v) -> {
                    String label = getLabel();
                    // A forbidden label only shows a toast: the dialog stays open and no callback
                    // fires.
                    if (MainModel.forbiddenName(label))
                        Toast.makeText(dialog.getContext(), R.string.invalid_label, Toast.LENGTH_SHORT).show();
                    else {
                        // The callback runs before dismiss hides the keyboard and closes the
                        // dialog.
                        callback.onDecide(label, increaseBy, textColor, bgColor);
                        dismiss();
                    }
                });

        /* Cancelボタンを押したときの処理　*/
        dialog.findViewById(R.id.cancel).setOnClickListener((v) -> dismiss());

    }

    private String getLabel() {
        return editText.getText().toString();
    }


    private void setColorsListener(LinearLayout colorList) {
        final int childCount = colorList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // selectSwatchColors casts each child to a TextView with a ColorDrawable background, so
            // every child in these rows must be one.
            colorList.getChildAt(i).setOnClickListener(this::selectSwatchColors);
        }
    }

    private void setSelectedColor() {
        selectedColorView.setTextColor(textColor);
        selectedColorView.setBackgroundColor(bgColor);
        textColorButton.setBackgroundColor(textColor);
        bgColorButton.setBackgroundColor(bgColor);
    }

    private void selectSwatchColors(View v) {
        // Both colours come from the tapped swatch, its text colour and its ColorDrawable
        // background, and each is rebuilt as opaque RGB.
        textColor = convertHexStringToInt(Integer.toHexString(((TextView) v).getCurrentTextColor()));
        bgColor = convertHexStringToInt(Integer.toHexString(((ColorDrawable) v.getBackground()).getColor()));

        setSelectedColor();
    }

    /**
     * Expects the eight hex digits Integer.toHexString gives for an ARGB int whose alpha is 0x10
     * or more. It drops the two alpha digits and parses the red, green and blue pairs. Example:
     * 0xFF336699 gives "ff336699", then "336699", so red is 0x33 = 51, green is 0x66 = 102 and
     * blue is 0x99 = 153, and Color.rgb returns 0xFF336699. Any source alpha is replaced by 0xFF.
     */
    private int convertHexStringToInt(String color) {
        color = color.substring(2, color.length());
        String red = color.substring(0, 2);
        String green = color.substring(2, 4);
        String blue = color.substring(4, 6);
        return Color.rgb((Integer.decode("0x0000" + red)).intValue(),
                (Integer.decode("0x0000" + green)).intValue(),
                (Integer.decode("0x0000" + blue)).intValue());
    }
}
