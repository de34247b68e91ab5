/*
 * Routes the main screen's action-bar menu choices to other screens, to dialogs and to counter
 * operations. executeAction compares the item id with each menu id. It then starts an activity,
 * calls the CounterViewManager, or opens a confirmation, edit or reset-type dialog whose buttons
 * call back into that manager. Most dialog paths end with cancelMultiChoiceMode, so selection mode
 * is left once the user answers. The share format comes from the static Setting.shareType, and the
 * two all-data formats open the system document picker instead of sharing directly.
 */
package com.valvirel.watasiha.counter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirel.watasiha.counter.Dialog.ClickButton;
import com.valvirel.watasiha.counter.Dialog.ConfirmationDialog;
import com.valvirel.watasiha.counter.Dialog.EditItemDialog;

public class MyMenu {
    /**
     * Single shared instance, built eagerly at class load; the private constructor stops other
     * code from creating more.
     */
    static MyMenu instance = new MyMenu();

    static MyMenu getInstance() {
        return instance;
    }

    private MyMenu() {
    }

    /**
     * Only one branch runs per call, and an id that matches none of the menu ids does nothing. The
     * manager passed in is the one whose counters and selection the action works on.
     */
    void executeAction(MainActivity activity, int action, CounterViewManager counterViewManager) {

        if (action == R.id.action_settings) {
            Intent intent = new Intent(activity, Setting.class);
            activity.startActivity(intent);
        } else if (action == R.id.action_show_record) {
            Intent intent = new Intent(activity, ShowRecord.class);
            activity.startActivity(intent);
        } else if (action == R.id.action_show_manual) {
            Intent intent = new Intent(activity, Manual.class);
            activity.startActivity(intent);
        } else if (action == R.id.action_cancel) {
            counterViewManager.cancelMultiChoiceMode(activity);
        } else if (action == R.id.action_delete) {
            showDeleteDialog(activity, action, counterViewManager);
        } else if (action == R.id.action_edit_item) {
            showEditDialog(activity, counterViewManager);
        } else if (action == R.id.action_reset) {
            showDialogForChoosingResetType(activity, counterViewManager);
        } else if (action == R.id.action_share) {
            // The share format is read at click time, so a change made on the settings screen
            // applies to the next share.
            if (Setting.shareType == ShareType.DATE) {
                counterViewManager.share();
            } else if (Setting.shareType == ShareType.HOUR) {
                counterViewManager.shareByTheHour();
            } else if (Setting.shareType == ShareType.SECOND) {
                counterViewManager.shareDetail();
            } else if (Setting.shareType == ShareType.ALLDATA) {
                // Both all-data types open the same file picker, and nothing here treats them
                // differently; any difference is left to whatever handles the picker's result.
                exportBySAF(activity);
            } else if (Setting.shareType == ShareType.ALLDATA_UTC_MS) {
                exportBySAF(activity);
            }
        } else if (action == R.id.action_show_maxmin) {
            counterViewManager.showMaxMin();
        } else if (action == R.id.action_sort) {
            // Multi-choice mode is left even when sorting is then skipped; with one counter, for
            // example, the toast appears and nothing moves.
            counterViewManager.cancelMultiChoiceMode(activity);
            if (counterViewManager.getCounterSize() < 2) {
                Toast.makeText(activity, "needless", Toast.LENGTH_SHORT).show();
            } else {
                counterViewManager.sort(activity);
            }
        } else if (action == R.id.action_move) {
            counterViewManager.moveSelectedToOtherFolder(activity);
        }
    }

    /**
     * Reads the index and a clone of the first selected counter, leaves multi-choice mode, then
     * opens the edit dialog filled from the clone. If nothing was selected (a null clone or index
     * -1), it returns after leaving the mode and opens no dialog.
     */
    private void showEditDialog(Activity activity, CounterViewManager counterViewManager) {
        int index = counterViewManager.getIndexOfSelected0();
        CounterData cd = counterViewManager.getSelected0Clone();
        counterViewManager.cancelMultiChoiceMode(activity);

        if (cd == null || index == -1) {
            return;
        }

        new EditItemDialog(activity, activity.getString(R.string.edit), cd.getLabel(), cd.getIncreaseBy(), cd.getTextColor(), cd.getColor(), new EditItemDialog.Callback() {
            @Override
            public void onDecide(String label, int increaseBy, int textColor, int bgColor) {
                // Applies the edit at the index captured when the dialog opened, not at whatever
                // is selected when the user confirms.
                counterViewManager.edit(index, label, increaseBy, textColor, bgColor);
            }
        }).show();
    }

    /**
     * Title and message default to the delete texts and switch to the reset texts only for
     * action_reset. "Yes" then deletes the selection or opens the reset-type dialog, and "no" only
     * leaves multi-choice mode.
     */
    private void showDeleteDialog(Activity activity, int action, CounterViewManager counterViewManager) {
        String title = activity.getString(R.string.delete_confirmation);
        if (action == R.id.action_reset) {
            title = activity.getString(R.string.reset);
        }
        String message = activity.getString(R.string.dialog_delete_text);
        if (action == R.id.action_reset) {
            message = activity.getString(R.string.dialog_reset_text);
        }

        new ConfirmationDialog(
                activity,
                title,
                message,
                new ClickButton() {
                    @Override
                    public void yes() {
                        if (action == R.id.action_delete) {
                            counterViewManager.deleteSelected();
                            counterViewManager.cancelMultiChoiceMode(activity);
                        } else if (action == R.id.action_reset) {
                            showDialogForChoosingResetType(activity, counterViewManager);
                        }
                    }

                    @Override
                    public void no() {
                        counterViewManager.cancelMultiChoiceMode(activity);
                    }
                }
        ).show();
    }

    /**
     * Builds a plain Dialog from the dialog_delete_type layout with a white window background. It
     * wires three buttons: one calls resetSelectedCountOfToday, one calls resetSelectedCountOfAll,
     * and cancel resets nothing. Every button ends in closeDialog. Touching outside closes the
     * dialog without leaving multi-choice mode, because only the buttons call closeDialog.
     */
    void showDialogForChoosingResetType(final Activity activity, final CounterViewManager counterViewManager) {
        final Dialog dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setContentView(R.layout.dialog_delete_type);
        dialog.setTitle(activity.getString(R.string.deleting_type_selection));

        TextView warning = dialog.findViewById(R.id.warning);
        warning.setText(activity.getString(R.string.dialog_delete_type_selection));

        final Button todayButton = dialog.findViewById(R.id.today);
        final Button allButton = dialog.findViewById(R.id.all);
        Button cancelButton = dialog.findViewById(R.id.cancel);
        dialog.show();

        todayButton.setOnClickListener(v -> {
            counterViewManager.resetSelectedCountOfToday();
            closeDialog(activity, dialog, counterViewManager);

        });

        allButton.setOnClickListener(v -> {
            counterViewManager.resetSelectedCountOfAll();
            closeDialog(activity, dialog, counterViewManager);
        });

        cancelButton.setOnClickListener(v -> closeDialog(activity, dialog, counterViewManager));
    }

    /**
     * Shared ending for each button of the reset-type dialog: it dismisses the dialog first, then
     * leaves multi-choice mode on the manager.
     */
    private void closeDialog(Activity activity, Dialog dialog, CounterViewManager counterViewManager) {
        dialog.dismiss();
        counterViewManager.cancelMultiChoiceMode(activity);
    }

    /**
     * Uses the Storage Access Framework create-document intent to ask for a place to write a new
     * file, and suggests the app name plus " All.csv" as its name; an app named Counter gets
     * "Counter All.csv". CATEGORY_OPENABLE limits the result to a document that can be opened as a
     * stream. The chosen location returns to the activity's onActivityResult under
     * MainActivity.REQUEST_CREATE_FILE, and nothing is written here.
     */
    private void exportBySAF(Activity activity) {
        String fileName = activity.getString(R.string.app_name) + " All.csv";
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, "Create a file"), MainActivity.REQUEST_CREATE_FILE);
    }
}
