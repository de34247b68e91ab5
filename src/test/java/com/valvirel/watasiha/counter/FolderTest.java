/*
 * Robolectric tests of folders, each starting from a fresh database. One test drives the folders
 * dialog opened from the main menu and checks both the rows it shows and the database. The other
 * calls MainModel directly, with proxy observers that log every callback, to check which folder
 * operations are refused and which callbacks each change produces.
 */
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

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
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
        // Gives the folder named folder a counter, home, which the last step expects to leave the
        // screen when folder3 is selected.
        db.createCounter("folder", "home", 1, 1, 1);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_folder);
        folders = ShadowDialog.getLatestDialog();

        // Each tap on create adds a folder numbered after the base name: first folder1, then
        // folder2.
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
        // Four counts on gone let the delete be checked against the counts table as well as
        // against the counters.
        db.addCount(gone, 4, System.currentTimeMillis());
        // folder3 gets a counter so that selecting it later puts away on screen.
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
        // The same dialog is still the latest, so no confirmation was opened.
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


    /** MainModel's folder rules: empty or taken names change nothing, nor does deleting the current one. */
    @Test
    public void folderRulesInTheModel() {
        List<String> heard = new ArrayList<>();
        // One handler serves both proxies. hashCode and equals are answered here and not logged,
        // so heard holds only observer callbacks, each as its name plus its arguments. Every
        // logged call returns null.
        InvocationHandler record = (proxy, method, args) -> {
            if (method.getName().equals("hashCode")) return 1;
            if (method.getName().equals("equals")) return proxy == args[0];
            heard.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        };
        ClassLoader loader = MainModel.class.getClassLoader();
        MainModel model = new MainModel(context);
        model.setObserver((MainModel.Observer) Proxy.newProxyInstance(loader, new Class<?>[]{MainModel.Observer.class}, record));
        model.addFolderObserver((MainModel.FolderObserver) Proxy.newProxyInstance(loader, new Class<?>[]{MainModel.FolderObserver.class}, record));
        model.init();
        // Clearing after init leaves only the callbacks caused by the calls below.
        heard.clear();

        // Of these seven calls, only the first create of x is heard. The empty name, the repeated
        // x, the empty and the taken rename, deleting the current folder and selecting an unknown
        // folder change nothing.
        model.createFolder("");
        model.createFolder("x");
        model.createFolder("x");
        model.renameFolder(1, "x", "");
        model.renameFolder(1, "x", "folder");
        model.deleteFolder(0, "folder");
        model.selectFolder("none");
        assertEquals(List.of("onCreateFolder[x]"), heard);
        assertEquals(Arrays.asList("folder", "x"), model.selectFolders());
        assertEquals("folder", MainModel.currentFolder);

        heard.clear();
        // The third argument is true when the renamed folder is the current one and false
        // otherwise, as the expected list shows.
        model.renameFolder(0, "folder", "home");
        model.renameFolder(1, "x", "y");
        model.selectFolder("y");
        // Selecting y is heard as onSelectFolder followed by onCountersCleared. Home is then no
        // longer current, so deleting it goes through and is heard.
        model.deleteFolder(0, "home");
        assertEquals(Arrays.asList("onRenameFolder[0, home, true]", "onRenameFolder[1, y, false]",
                "onSelectFolder[y]", "onCountersCleared", "onDeleteFolder[0, home]"), heard);
        assertEquals("y", MainModel.currentFolder);
        assertEquals("y", myDatabase.getInstance(context).selectCurrentFolder());
        assertEquals(List.of("y"), model.selectFolders());
    }

    private ViewGroup row(int i) {
        // Rows of the dialog's folder list, in display order. Each row holds the label, edit and
        // delete views.
        return (ViewGroup) ((ViewGroup) folders.findViewById(R.id.folders)).getChildAt(i);
    }

    private List<String> rows() {
        List<String> labels = new ArrayList<>();
        ViewGroup list = folders.findViewById(R.id.folders);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first text in a row is its folder label.
            labels.add(Views.texts(row(i)).get(0));
        }
        return labels;
    }
}
