/*
 * Offers saved backups for restoring. Each subdirectory of the backup directory is one backup,
 * read and sorted by name once, in the constructor. Choosing one closes the list and opens a
 * confirmation. If the user agrees, the Backup singleton loads that backup and the activity is
 * told, or a failure toast is shown.
 */
package com.valvirel.watasiha.counter.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirel.watasiha.counter.Backup;
import com.valvirel.watasiha.counter.MainActivity;
import com.valvirel.watasiha.counter.R;
import com.valvirel.watasiha.mylibrary.mView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadBackupDialog {
    private final MainActivity activity;
    private final List<String> folders = new ArrayList<>();
    private Dialog dialog;

    public LoadBackupDialog(Activity activity) {
        // The activity must be a MainActivity, because onBackupLoaded is called on it; any other
        // activity makes this cast throw.
        this.activity = (MainActivity) activity;
        getFolderList();
    }

    public void show() {
        if (folders.size() > 0) {
            // The list dialog opens only when at least one backup directory was found; otherwise a
            // toast is shown.
            dialog = makeListViewDialog(activity, R.string.load_backup, folders, this::onItemClick);
            dialog.show();
        } else {
            Toast.makeText(activity, "No backups", Toast.LENGTH_LONG).show();
        }
    }

    private void getFolderList() {
        folders.clear();
        File path = new File(Backup.dir);
        // listFiles returns null if the directory is missing or can't be read, which leaves the
        // list empty.
        File[] files = path.listFiles();

        if (files != null) {
            for (File file : files) {
                // Plain files are skipped; only directories count as backups.
                if (!file.isFile()) {
                    folders.add(file.getName());
                }
            }
        }
        // Natural String order, so the comparison is case-sensitive.
        Collections.sort(folders);
    }

    /**
     * Reflects the scan made in the constructor; the directory is not read again.
     */
    public boolean existBackup() {
        return folders.size() > 0;
    }

    public void onItemClick(Activity activity, AdapterView<?> parent, View view, final int position, long id) {
        dialog.dismiss();
        // The position indexes the list directly, because the list view was built from this list
        // in the same order.
        String title = folders.get(position);
        String message = this.activity.getString(R.string.warning_load_backup);
        ConfirmationDialog confirmationDialog = new ConfirmationDialog(this.activity, title, message, new ClickButton() {
            @Override
            public void yes() {
                Backup backup = Backup.getInstance();
                String title = folders.get(position);
                // loadBackup's boolean result picks the path: true notifies the activity, false
                // shows the failure toast.
                if (backup.loadBackup(title)) {
                    LoadBackupDialog.this.activity.onBackupLoaded();
                } else {
                    Toast.makeText(LoadBackupDialog.this.activity, R.string.failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void no() {
            }
        });

        confirmationDialog.show();
    }

    /**
     * Builds a dialog in code with no title bar. The title, cancel button and list are stacked
     * vertically in that order. An item click calls the listener first, then dismisses the dialog.
     */
    private Dialog makeListViewDialog(final Activity activity, int titleText, final List items, final ListViewItemClicked listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout linearLayout = mView.makeLinearLayout(activity, LinearLayout.VERTICAL);
        dialog.setContentView(linearLayout);
        TextView title = new TextView(activity);
        Title.set(activity, title, titleText);
        ListView listView = mView.makeListView(activity, R.layout.folder_list, items);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(activity, parent, view, position, id);
                dialog.dismiss();
            }
        });
        Button cancel = new Button(activity);
        cancel.setText(activity.getText(R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        linearLayout.addView(title);
        linearLayout.addView(cancel);
        linearLayout.addView(listView);
        return dialog;
    }

    /**
     * Callback for a list item click, with the activity passed through with the click details.
     */
    interface ListViewItemClicked {
        void onItemClick(Activity activity, AdapterView<?> parent, View view, int position, long id);
    }
}
