/*
 * Checks that settings changed on the settings screen are stored and take effect after the app
 * starts again. A counter with two entries today, 2 and 3, gives a screen whose history button,
 * count 5 and total 5 can be seen before the change. After every box is flipped and the screen
 * paused, the static settings are put back to their old values and the database reset, so what the
 * next main screen shows comes from the stored values.
 */
package com.valvirel.watasiha.counter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.Button;

import com.valvirel.watasiha.counter.database.myDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        FreshDatabase.reset();
    }

    /** Job 20: every setting changed, stored on pause and in effect after a fresh start. */
    @Test
    public void settingsAreStoredAndUsedAtTheNextStart() throws Exception {
        myDatabase db = myDatabase.getInstance(context);
        // One counter with two entries today, 2 five seconds ago and 3 one second ago, so both
        // count and total are 5.
        int id = db.createCounter("folder", "a", 1, 1, 1).getId();
        long now = System.currentTimeMillis();
        db.addCount(id, 2, now - 5000);
        db.addCount(id, 3, now - 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> before = Views.texts(counter(main));
        assertTrue(before.contains(context.getString(R.string.history)) && before.contains("5"));
        assertTrue(before.get(before.size() - 1).contains(context.getString(R.string.total) + ":5"));

        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Setting.class.getName(), intent.getComponent().getClassName());
        ActivityController<Setting> screen = Robolectric.buildActivity(Setting.class, intent).setup();
        Setting setting = screen.get();
        // Each box is clicked once, flipping it from its default.
        for (int box : new int[]{R.id.vib, R.id.sound, R.id.count, R.id.total, R.id.last_modified,
                R.id.need_delete_history_confirmation, R.id.leftButtonMinus, R.id.share_hour}) {
            setting.findViewById(box).performClick();
        }
        screen.pause();
        setting.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent up = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // A fresh start: the statics back at the old values, a new database object, a new model.
        CounterView.isVibrate = false;
        // Chained assignments set each of these back to true.
        CounterView.isPlaySound = CounterView.isShowCount = CounterView.isShowTotal = true;
        CounterView.isShowLastModified = Setting.isConfirmDeleteHistory = true;
        CounterView.leftButtonType = CounterView.LeftButtonType.MINUS_AND_HISTORY;
        Setting.shareType = ShareType.DATE;
        FreshDatabase.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Vibration was off and sound on, and both were flipped, so these readings show the stored
        // values were loaded.
        assertTrue(CounterView.isVibrate);
        assertFalse(CounterView.isPlaySound);

        // No count, no total, no last modified; the left button is the minus alone.
        List<String> after = Views.texts(counter(main));
        assertFalse(after.contains(context.getString(R.string.history)) || after.contains("5"));
        // With the total hidden, the row's last text is empty.
        assertEquals("", after.get(after.size() - 1));
        // With the minus-only left button, child 0 of the row is the button itself, not a column.
        Button minus = (Button) counter(main).getChildAt(0);
        assertEquals("-", minus.getText().toString());

        // The share menu shares by the hour.
        shadowOf(main).clickMenuItem(R.id.action_share);
        String shared = shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("hour/ count"));

        // Minus deletes at once, without asking, and vibrates the minus pattern.
        minus.performClick();
        // No dialog appears, since the confirmation box was flipped off, and the newest entry, 3,
        // is gone, leaving 2 as the latest count.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, db.selectLatestCount(id));
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The minus key vibrates {0, 400}, unlike the {0, 200} of a tap.
        assertArrayEquals(new long[]{0, 400}, shadowOf(vibrator).getPattern());
    }

    private static ViewGroup counter(MainActivity main) {
        // The first counter row on the main screen.
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.counters)).getChildAt(0);
    }
}
