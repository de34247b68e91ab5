package com.valvirel.watasiha.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.valvirel.watasiha.counter.database.myDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private Dialog folders;

    @Before
    public void setUp() throws Exception {
        FreshDatabase.reset();
    }

    /** Job 16: create twice, rename to a taken name, delete, refuse the current one, select. */
    @Test
    public void foldersFromTheMainMenu() {
        myDatabase db = myDatabase.getInstance(context);
        db.createCounter("folder", "home", 1, 1, 1);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_folder);
        folders = ShadowDialog.getLatestDialog();

        folders.findViewById(R.id.create).performClick();
        folders.findViewById(R.id.create).performClick();
        assertEquals(Arrays.asList("folder", "folder1", "folder2"), db.selectFolders());
        assertEquals(Arrays.asList("folder", "folder1", "folder2"), rows());

        // Renaming folder2 to the taken "folder" numbers it past every taken name.
        row(2).findViewById(R.id.edit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.folder_name)).setText("folder");
        rename.findViewById(R.id.ok).performClick();
        assertFalse(rename.isShowing());
        assertEquals(Arrays.asList("folder", "folder1", "folder3"), db.selectFolders());
        assertEquals(Arrays.asList("folder", "folder1", "folder3"), rows());

        // Deleting folder1 takes its counters and their counts with it.
        int gone = db.createCounter("folder1", "gone", 1, 1, 1).getId();
        db.addCount(gone, 4, System.currentTimeMillis());
        db.createCounter("folder3", "away", 1, 1, 1);
        row(1).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(Arrays.asList("folder", "folder3"), db.selectFolders());
        assertEquals(Arrays.asList("folder", "folder3"), rows());
        assertEquals(0, db.selectCountTimestampPair(gone, 0).size());
        assertTrue(db.selectCounters("folder1").isEmpty());

        // The current folder stays, with a toast and no confirmation.
        Dialog before = ShadowDialog.getLatestDialog();
        row(0).findViewById(R.id.delete).performClick();
        assertEquals(activity.getString(R.string.try_to_delete_current_folder), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("folder", "folder3"), db.selectFolders());

        // Selecting folder3 changes the title, the counters and the stored current folder.
        assertTrue(Views.texts(activity.findViewById(R.id.counters)).contains("home"));
        row(1).findViewById(R.id.label).performClick();
        assertFalse(folders.isShowing());
        assertEquals("folder3", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(Views.texts(activity.findViewById(R.id.counters)).contains("away"));
        assertFalse(Views.texts(activity.findViewById(R.id.counters)).contains("home"));
        assertEquals("folder3", db.selectCurrentFolder());
    }

    private ViewGroup row(int i) {
        return (ViewGroup) ((ViewGroup) folders.findViewById(R.id.folders)).getChildAt(i);
    }

    private List<String> rows() {
        List<String> labels = new ArrayList<>();
        ViewGroup list = folders.findViewById(R.id.folders);
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(Views.texts(row(i)).get(0));
        }
        return labels;
    }
}
