/*
 * Lets the user choose a folder and one of its counter labels from two spinners, and hands both
 * names to Callback. The constructor fills the folder spinner from the database at once. The label
 * spinner is filled only when the folder spinner reports a selection, through the listener that
 * show() attaches. OK passes the two selected strings only when a callback exists and a non-empty
 * label is selected.
 */
package com.valvirel.watasiha.counter.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvirel.watasiha.counter.R;
import com.valvirel.watasiha.counter.database.myDatabase;
import com.valvirel.watasiha.mylibrary.mView;

import java.util.List;

/**
 * フォルダ名とカウンター名を選択してもらうためのダイアログ。
 */

public class FolderCounterPicker {
    private final Dialog dialog;
    private final Callback callback;
    private final Spinner foldersSpinner;
    private final Spinner labelsSpinner;
    private final myDatabase mdb;

    public interface Callback {
        void onDecide(String folderName, String labelName);
    }
    public FolderCounterPicker(Context context, String title, String message, int titleTextColor, int backgroundColorOfTitle, Callback callback) {
        dialog = new Dialog(context);
        this.callback = callback;
        dialog.setContentView(R.layout.dialog_folder_label_picker);
        mView.setDialogWidthFull(dialog);

        TextView titleView = dialog.findViewById(R.id.title);
        titleView.setText(title);
        titleView.setTextColor(titleTextColor);
        titleView.setBackgroundColor(backgroundColorOfTitle);
        TextView messageView = dialog.findViewById(R.id.message);
        messageView.setText(message);

        foldersSpinner = dialog.findViewById(R.id.foldersSpinner);
        labelsSpinner = dialog.findViewById(R.id.labelsSpinner);

        mdb = myDatabase.getInstance(context);
        onLoadFolder(mdb.selectFolders());
    }



    public void show() {
        setListener();
        dialog.show();
    }


    private void setListener() {
        dialog.findViewById(R.id.ok).setOnClickListener((v) -> {
            // With no callback, or with no label selected, OK does nothing and the dialog stays
            // open.
            if (callback != null && isValidInput()) {
                callback.onDecide((String) foldersSpinner.getSelectedItem(), (String) labelsSpinner.getSelectedItem());
                dismiss();
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener((v) -> dismiss());
        foldersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reloads the labels for the folder now selected, which replaces the label
                // spinner's adapter and with it the previous label selection.
                onLoadCounterLabels(mdb.selectCounterLabelsInFolder((String)foldersSpinner.getSelectedItem()));
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void dismiss() {
        dialog.dismiss();
    }

    private boolean isValidInput() {
        String label = (String) labelsSpinner.getSelectedItem();
        // getSelectedItem is null when the label list is empty or no adapter is set yet, for
        // example before any folder selection.
        return label != null && !label.isEmpty();
    }

    /**
     * Each call installs a new adapter over the given list, so the spinner then shows exactly that
     * list.
     */
    public void onLoadFolder(List<String> folders) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(dialog.getContext(), R.layout.support_simple_spinner_dropdown_item, folders);
        foldersSpinner.setAdapter(adapter);
    }

    public void onLoadCounterLabels(List<String> labels) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(dialog.getContext(), R.layout.support_simple_spinner_dropdown_item, labels);
        labelsSpinner.setAdapter(adapter);
    }
}
