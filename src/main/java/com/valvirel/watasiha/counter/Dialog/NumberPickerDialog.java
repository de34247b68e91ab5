/*
 * Asks the user for a positive whole number in a dialog with a given title, title colors and
 * message. OK checks the text; a valid number goes to the callback and the dialog closes. The soft
 * keyboard is shown when the dialog opens and hidden whenever it closes through OK or cancel.
 */
package com.valvirel.watasiha.counter.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.valvirel.watasiha.counter.R;
import com.valvirel.watasiha.mylibrary.mView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberPickerDialog {
    private final Callback callback;
    private final Dialog dialog;
    private final EditText numberPickerEt;

    public interface Callback {
        void onDecide(int resultNum);
    }

    /**
     * All views are set up here; the button listeners are attached only in show().
     */
    public NumberPickerDialog(Context context, String title, String message, int titleTextColor, int backgroundColorOfTitle, Callback callback) {
        this.dialog = new Dialog(context);
        this.callback = callback;
        dialog.setContentView(R.layout.dialog_number_picker);
        mView.setDialogWidthFull(dialog);
        numberPickerEt = dialog.findViewById(R.id.numPickerEt);

        TextView titleTextView = dialog.findViewById(R.id.title);
        titleTextView.setText(title);
        titleTextView.setTextColor(titleTextColor);
        titleTextView.setBackgroundColor(backgroundColorOfTitle);

        TextView messageTextView = dialog.findViewById(R.id.message);
        messageTextView.setText(message);
    }

    public void show() {
        setListener();
        dialog.show();
        showKeyBoardThenSetSelectionEnd(numberPickerEt);
    }

    private void setListener() {
        dialog.findViewById(R.id.ok).setOnClickListener(view -> {
            // With no callback or with invalid text, OK does nothing and the dialog stays open for
            // correction.
            if (callback == null || !isValidInput()) {
                return;
            }
            callback.onDecide(getPickedNum());
            dismiss();
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(view -> dismiss());
    }

    /**
     * The cursor goes to the end of any existing text, so typing adds digits after it.
     */
    private void showKeyBoardThenSetSelectionEnd(EditText editText) {
        mView.showSoftKeyBoard(editText);
        editText.setSelection(editText.length());
    }

    private void dismiss() {
        mView.hideSoftKeyBoard(numberPickerEt);
        dialog.dismiss();
    }

    private boolean isValidInput() {
        String target = numberPickerEt.getText().toString();

        // Empty text is rejected before the pattern and parse run.
        if (target.isEmpty()) {
            return false;
        }

        // \D matches any character other than 0-9, so signs, spaces and decimal points are
        // rejected. The > 0 check also rejects "0" and "000", and a number too large for an int
        // is rejected too.
        Pattern pattern = Pattern.compile("\\D");
        Matcher matcher = pattern.matcher(target);

        try {
            // Because of the short-circuit, parsing runs only when every character is a digit;
            // "12a" fails at find() and is never parsed.
            return !matcher.find() && getPickedNum() > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Parses the current text each call; the OK handler calls it only after isValidInput has
     * passed, so the parse succeeds there.
     */
    private int getPickedNum() {
        return Integer.parseInt(numberPickerEt.getText().toString());
    }
}
