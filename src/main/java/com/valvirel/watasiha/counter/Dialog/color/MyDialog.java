package com.valvirel.watasiha.counter.Dialog.color;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.valvirel.watasiha.mylibrary.mView;

/**
 * Base for dialogs built from a layout resource: no title, full width, and not closable by back
 * press or outside touch. Subclasses wire their buttons in setListener, which show() calls right
 * before displaying, so listeners are attached again on every show.
 */
public abstract class MyDialog {
    int layout;
    Context context;
    protected Dialog dialog;

    public MyDialog(int layout, Context context){
        this.layout = layout;
        this.context = context;

        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);

        mView.setDialogWidthFull(dialog);
        // With cancel disabled, only handlers wired by subclasses, such as setCancelListener,
        // close the dialog.
        dialog.setCancelable(false);
    }

    MyDialog(){}

    public void show() {
        setListener();
        dialog.show();
    }

    public abstract void setListener();

    /**
     * The id must name a Button in this dialog's layout, since the result is used as one directly.
     */
    protected void setCancelListener(int buttonId) {
        Button button = dialog.findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
