/*
 * Holds the user steps and database reads shared by the main-screen tests, so each test names what
 * a user does instead of walking the view tree. Each step that clicks runs the main looper
 * afterwards, so posted work and new dialogs are in place before the test checks anything. Views
 * are found by position: a counter row's child 0 is its left column and child 1 its body, whose
 * children 1, 2 and 3 are the label, count and sub line.
 */
package com.valvirel.watasiha.counter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valvirel.watasiha.counter.database.myDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps on the main screen shared by MainScreenTest and MainRulesTest. */
final class Screen {
    private Screen() {
    }

    static MainActivity start() {
        // setup() takes the activity through create, start and resume; idling then runs whatever
        // it posted.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    static void idle() {
        // Runs every task queued on the main looper, so the effects of a click are in place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static myDatabase db() {
        // The same database object that the app gets for the application context.
        return myDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    static Dialog dialog() {
        // The most recently shown dialog, which may already be dismissed, as the cancel check in
        // counterMenu relies on.
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    /** Types into the latest dialog's EditText and presses its OK. */
    static void enter(int editId, String text) {
        enter(dialog(), editId, text);
    }

    static void enter(Dialog d, int editId, String text) {
        ((EditText) d.findViewById(editId)).setText(text);
        // OK is pressed on the same dialog the text went into.
        click(d, R.id.ok);
    }

    static void create(MainActivity a, String... labels) {
        for (String label : labels) {
            // One creation dialog per label, each opened by the floating button and closed with
            // OK.
            a.findViewById(R.id.fab).performClick();
            enter(R.id.label_name, label);
        }
    }

    static ViewGroup root(MainActivity a, int i) {
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.counters)).getChildAt(i);
    }

    private static TextView text(MainActivity a, int i, int line) {
        return (TextView) ((ViewGroup) root(a, i).getChildAt(1)).getChildAt(line);
    }

    static String label(MainActivity a, int i) {
        return text(a, i, 1).getText().toString();
    }

    static String count(MainActivity a, int i) {
        return text(a, i, 2).getText().toString();
    }

    static String sub(MainActivity a, int i) {
        return text(a, i, 3).getText().toString();
    }

    static List<String> labels(MainActivity a) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) a.findViewById(R.id.counters)).getChildCount(); i++)
            list.add(label(a, i));
        return list;
    }

    static void tap(MainActivity a, int i) {
        ((ViewGroup) root(a, i).getChildAt(1)).performClick();
        idle();
    }

    static void longPress(MainActivity a, int i) {
        ((ViewGroup) root(a, i).getChildAt(1)).performLongClick();
        idle();
    }

    /** The left column holds history (0) above minus (1). */
    static void left(MainActivity a, int i, int button) {
        ((ViewGroup) root(a, i).getChildAt(0)).getChildAt(button).performClick();
        idle();
    }

    /** History of a counter, then a tap on an entry with one of the four actions. */
    static void historyAction(MainActivity a, int counter, int action, int entry) {
        // Other children sit between history entries, so entry n is child 2n, and the action is
        // set on the spinner before the entry is clicked.
        left(a, counter, 0);
        ((Spinner) dialog().findViewById(R.id.actions)).setSelection(action);
        ((ViewGroup) dialog().findViewById(R.id.items)).getChildAt(entry * 2).performClick();
        idle();
    }

    /** Counter menu (long press) then one of its buttons. */
    static void counterMenu(MainActivity a, int i, int button) {
        longPress(a, i);
        click(dialog(), button);
    }

    static void menu(MainActivity a, int id) {
        shadowOf(a).clickMenuItem(id);
        idle();
    }

    static boolean menuShows(MainActivity a, int id) {
        // Reads visibility from the toolbar's menu; an id missing from that menu throws.
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id).isVisible();
    }

    /**
     * Returns null when no counter in the folder has the label.
     */
    static CounterData stored(String folder, String label) {
        for (CounterData c : db().selectCounters(folder))
            if (c.getLabel().equals(label)) return c;
        return null;
    }

    static CounterData stored(String label) {
        return stored(MainModel.currentFolder, label);
    }

    /** Stored entries of a counter, newest first, as "count@timestamp". */
    static List<String> rows(String label) {
        List<String> list = new ArrayList<>();
        // A label missing from the current folder fails here with a NullPointerException from
        // stored's null.
        for (CountTimestampPair p : db().selectCountTimestampPair(stored(label).getId(), 0))
            list.add(p.getCount() + "@" + p.getTimestamp());
        return list;
    }

    static List<String> storedLabels(String folder) {
        List<String> list = new ArrayList<>();
        for (CounterData c : db().selectCounters(folder)) list.add(c.getLabel());
        return list;
    }
}
