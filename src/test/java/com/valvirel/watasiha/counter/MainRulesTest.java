package com.valvirel.watasiha.counter;

import static com.valvirel.watasiha.counter.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The rules the main screen jobs rest on: day rollover, back-to, label numbering, positions. */
@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {
    @Before
    public void freshInstall() throws Exception {
        FreshDatabase.reset();
    }

    /** The app's clock is Robolectric's here, so a day can pass while the screen is open. */
    @Test
    @Config(instrumentedPackages = "com.valvirel.watasiha")
    public void todaysCountStartsAgainOnANewDay() {
        ShadowSystemClock.advanceBy(Duration.ofDays(10));
        MainActivity a = start();
        create(a, "a");
        tap(a, 0);
        tap(a, 0);
        assertEquals("2", count(a, 0));
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        tap(a, 0);
        assertEquals("1", count(a, 0));
        assertTrue(sub(a, 0).contains(":3"));

        Setting.isConfirmDeleteHistory = false;
        left(a, 0, 1);
        assertEquals("0", count(a, 0));
        assertEquals(2, stored("a").getTotal());
        left(a, 0, 1);
        assertEquals(2, rows("a").size());
    }

    /** Editing or deleting an earlier day's entry keeps today's count; back-to removes newer ones. */
    @Test
    public void historyOfEarlierDays() {
        create(start(), "a");
        long now = System.currentTimeMillis();
        long day = 24L * 60 * 60 * 1000;
        int id = stored("a").getId();
        db().addCount(id, 1, now - 3 * day);
        db().addCount(id, 3, now - 2 * day);
        db().addCount(id, 5, now - day);
        db().addCount(id, 2, now - 1000);
        MainActivity a = start();
        Setting.isConfirmDeleteHistory = false;

        historyAction(a, 0, 2, 1); // edit yesterday's 5 to 7
        enter(R.id.numPickerEt, "7");
        assertEquals("2", count(a, 0));
        historyAction(a, 0, 1, 2); // delete the entry of two days ago
        assertEquals("2", count(a, 0));
        assertTrue(sub(a, 0).contains(":10"));

        historyAction(a, 0, 0, 0); // back to the newest: nothing to remove
        assertEquals(3, rows("a").size());
        historyAction(a, 0, 0, 2); // removes yesterday's and today's; today's count stops at 0
        assertEquals(Arrays.asList("1@" + (now - 3 * day)), rows("a"));
        assertEquals("0", count(a, 0));
        assertTrue(sub(a, 0).contains(":1"));
        tap(a, 0);
        assertEquals("1", count(a, 0));
    }

    @Test
    public void takenLabelsAreNumbered() {
        MainActivity a = start();
        create(a, "a", "a", "a", "b");
        assertEquals(Arrays.asList("a", "a1", "a2", "b"), labels(a));

        Screen.counterMenu(a, 3, R.id.action_edit_item);
        enter(R.id.label_name, "a1");
        assertEquals("a11", label(a, 3));
        Screen.counterMenu(a, 3, R.id.action_edit_item);
        enter(R.id.label_name, "");
        assertTrue(dialog().isShowing());
        assertEquals(a.getString(R.string.invalid_label), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("a", "a1", "a2", "a11"), storedLabels(MainModel.currentFolder));
    }

    /** Positions are renumbered after a sort and after deletes, and taps still reach their rows. */
    @Test
    public void positionsFollowSortAndDelete() {
        MainActivity a = start();
        create(a, "a", "b", "c", "d");
        menu(a, R.id.action_sort);
        click(dialog(), R.id.byName);
        click(dialog(), R.id.reverse);
        click(dialog(), R.id.close);
        assertEquals(Arrays.asList("d", "c", "b", "a"), labels(a));

        Screen.counterMenu(a, 0, R.id.action_delete);
        click(dialog(), R.id.ok);
        assertEquals(Arrays.asList("c", "b", "a"), labels(a));
        assertEquals(Arrays.asList("c", "b", "a"), storedLabels(MainModel.currentFolder));

        Screen.counterMenu(a, 1, R.id.start_multi_choice_mode);
        tap(a, 0);
        menu(a, R.id.action_delete);
        click(dialog(), R.id.ok);
        assertEquals(Arrays.asList("a"), labels(start()));
        tap(a, 0);
        assertEquals(1, rows("a").size());
        create(a, "e");
        assertEquals(Arrays.asList("a", "e"), storedLabels(MainModel.currentFolder));
    }
}
