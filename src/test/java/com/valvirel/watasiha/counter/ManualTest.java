/*
 * Checks that the manual opens from the main screen, the record screen and the settings screen,
 * and that going up from it returns to the main screen. The record and settings screens are built
 * from the intents that the main screen's menu starts, and each of the three then gets the same
 * show-manual menu item.
 */
package com.valvirel.watasiha.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ManualTest {
    @Before
    public void setUp() throws Exception {
        FreshDatabase.reset();
    }

    /** Job 22: the manual opens from the main, record and settings menus; up returns to main. */
    @Test
    public void manualFromEveryMenu() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_show_record);
        Activity record = Robolectric.buildActivity(ShowRecord.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Activity setting = Robolectric.buildActivity(Setting.class, shadowOf(main).getNextStartedActivity()).setup().get();

        for (Activity from : new Activity[]{main, record, setting}) {
            // The menu item goes straight to onOptionsItemSelected, and the next started intent
            // must target Manual.
            from.onOptionsItemSelected(new RoboMenuItem(R.id.action_show_manual));
            Intent intent = shadowOf(from).getNextStartedActivity();
            assertEquals(Manual.class.getName(), intent.getComponent().getClassName());
            Manual manual = Robolectric.buildActivity(Manual.class, intent).setup().get();
            // The manual's content view must hold the manual_text string among its texts.
            assertTrue(Views.texts(manual.findViewById(android.R.id.content))
                    .contains(manual.getString(R.string.manual_text)));

            manual.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            Intent up = shadowOf(manual).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
            // Up starts the main screen with FLAG_ACTIVITY_CLEAR_TOP, checked as a bit of the
            // flags.
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }
}
