/*
 * Shows a dialog with one row per folder name, where the user can pick, create, rename or delete a
 * folder. The folder list passed in is edited in place, and row i of the folder layout always
 * shows entry i of that list. Create, rename and delete only ask the controller to act. The list
 * and rows change later, when the controller calls this object back as a folder observer. show()
 * registers that observer, and the dismiss listener removes it and ends the counter view's
 * multi-choice mode.
 */
package com.valvirel.watasiha.counter.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirel.watasiha.counter.CounterViewManager;
import com.valvirel.watasiha.counter.MainController;
import com.valvirel.watasiha.counter.MainModel;
import com.valvirel.watasiha.counter.R;
import com.valvirel.watasiha.mylibrary.mView;

import java.util.List;

public class FolderDialog implements MainModel.FolderObserver {
    public interface SelectListener {
        void onClick(String folder);
    }

    private final Activity activity;
    private final Dialog dialog;
    private final SelectListener selectListener;
    /**
     * Shared with the caller and changed by the observer callbacks; its order must match the child
     * order of foldersLayout.
     */
    private final List<String> folders;
    private final MainController controller;
    private final CounterViewManager counterViewManager;

    private final LinearLayout foldersLayout;

    /**
     * The last rename dialog opened, kept so onRenameFolder can close it once the controller
     * confirms the rename.
     */
    private Dialog renameDialog;

    public FolderDialog(Activity activity, CounterViewManager counterViewManager, List<String> folders, MainController controller, SelectListener selectListener) {
        this.activity = activity;
        this.folders = folders;
        this.controller = controller;
        this.selectListener = selectListener;
        this.counterViewManager = counterViewManager;

        this.dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_folder);
        mView.setDialogWidthFull(dialog);

        foldersLayout = dialog.findViewById(R.id.folders);
    }

    public void show() {
        // Registered before the rows are built, and unregistered only in the dismiss listener, so
        // callbacks arrive just while the dialog is open.
        controller.addFolderObserver(this);

        setListener();

        createViews();

        dialog.show();
    }

    private void setListener() {
        // Runs for every way the dialog closes: the close button, picking a folder, or the system
        // back action.
        dialog.setOnDismissListener(dialogInterface -> {
            controller.removeFolderObserver(this);
            counterViewManager.cancelMultiChoiceMode(activity);
        });

        dialog.findViewById(R.id.close).setOnClickListener(view -> dialog.dismiss());

        dialog.findViewById(R.id.create).setOnClickListener(view -> {
            String folder = dialog.getContext().getString(R.string.folder);
            String createdFolder = addNumIfExist(folder);
            // No row is added here; onCreateFolder adds it when the controller reports the new
            // folder.
            controller.createFolder(createdFolder);
        });
    }

    private void createViews() {
        for (int i = 0; i < folders.size(); i++) {
            foldersLayout.addView(getView(i));
        }
    }

    /**
     * Label and edit look the folder up by the row's current position, not by index, so they stay
     * correct after rows above are removed.
     */
    private View getView(int index) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(dialog.getContext())
                .inflate(R.layout.folder_list_new, foldersLayout, false);
        TextView label = layout.findViewById(R.id.label);
        ImageButton edit = layout.findViewById(R.id.edit);
        ImageButton delete = layout.findViewById(R.id.delete);

        // 背景色調整
        if (index % 2 == 0) {
            // Rows 0, 2, 4 and so on get light gray with black text, and odd rows keep the
            // layout's colors. The colors are set only when the row is made.
            layout.setBackgroundColor(Color.LTGRAY);
            label.setTextColor(Color.BLACK);
        }

        label.setText(folders.get(index));
        label.setOnClickListener(view -> {
            selectListener.onClick(getFolder(layout));
            dialog.dismiss();
        });
        edit.setOnClickListener(view -> showRenameFolderDialog(activity, layout));
        delete.setOnClickListener(view -> {
            String folder = getFolder(layout);

            // The folder now in use cannot be deleted; a toast is shown and no confirmation is
            // asked.
            if (folder.equals(controller.getCurrentFolder())) {
                Toast.makeText(activity, R.string.try_to_delete_current_folder, Toast.LENGTH_SHORT).show();
                return;
            }

            String dialogText = activity.getString(R.string.dialog_delete_folder_text);
            new ConfirmationDialog(activity, folder, dialogText, new ClickButton() {
                @Override
                public void yes() {
                    // The row is removed later, in onDeleteFolder, when the controller reports the
                    // deletion.
                    controller.deleteFolder(index, folder);
                }

                @Override
                public void no() {
                }
            }).show();
        });

        return layout;
    }

    private String getFolder(LinearLayout layout) {
        // Relies on row position matching list position.
        int index = foldersLayout.indexOfChild(layout);
        return folders.get(index);
    }

    private void showRenameFolderDialog(Activity activity, LinearLayout layout) {
        renameDialog = new Dialog(activity);
        renameDialog.setCanceledOnTouchOutside(true);
        renameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        renameDialog.setContentView(R.layout.dialog_create_folder);
        String title = activity.getString(R.string.rename_folder);
        renameDialog.setTitle(title);

        Button ok = renameDialog.findViewById(R.id.ok);
        Button cancel = renameDialog.findViewById(R.id.cancel);
        EditText name = renameDialog.findViewById(R.id.folder_name);

        // Position and old name are captured when this rename dialog opens.
        int index = foldersLayout.indexOfChild(layout);
        String oldName = folders.get(index);
        name.setText(oldName);
        name.setSelection(oldName.length());

        renameDialog.show();

        ok.setOnClickListener(view -> {
            String userEnterName = name.getText().toString();
            // An unchanged name just closes the dialog. Otherwise the dialog stays open until
            // onRenameFolder dismisses it.
            if (userEnterName.equals(oldName)) {
                renameDialog.dismiss();
                return;
            }

            // If the entered name is taken, a number is appended, so "Work" becomes "Work1" when
            // "Work" exists.
            String newName = addNumIfExist(userEnterName);
            controller.renameFolder(index, oldName, newName);
        });

        cancel.setOnClickListener(view -> renameDialog.dismiss());
    }

    /**
     * Returns the name unchanged if no folder has it. Otherwise it appends the smallest number
     * from 1 upward that is free, with no separator. With "Folder" and "Folder1" taken, it returns
     * "Folder2".
     */
    private String addNumIfExist(String name) {
        if (!folders.contains(name)) {
            return name;
        }

        int i = 1;
        while (folders.contains(name + i)) {
            i++;
        }

        return name + i;
    }

    @Override
    public void onCreateFolder(String newFolder) {
        // Appending to both the list and the layout keeps their orders matched.
        folders.add(newFolder);
        foldersLayout.addView(getView(folders.size() - 1));
    }

    @Override
    public void onDeleteFolder(int index, String name) {
        // The row position is looked up by name before the name leaves the list, since indexOf
        // needs it still present.
        foldersLayout.removeViewAt(folders.indexOf(name));
        folders.remove(name);
    }

    @Override
    public void onRenameFolder(int index, String newName, boolean isCurrent) {
        // Replacing the entry at the same position keeps the list order. Only the label of the
        // existing row changes, and its listeners still work because they resolve by position.
        folders.remove(index);
        folders.add(index, newName);

        View layout = foldersLayout.getChildAt(index);
        TextView label = layout.findViewById(R.id.label);
        label.setText(newName);
        renameDialog.dismiss();
    }

    /**
     * Selection needs no change in this dialog.
     */
    @Override
    public void onSelectFolder(String folder) {
    }
}
