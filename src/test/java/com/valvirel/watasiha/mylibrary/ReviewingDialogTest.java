/*
 * Sets the app's first install time through the shadow package manager and writes the
 * review-request history straight into the preferences that myPreferences reads, then opens
 * Setting or calls showIfMeetCondition and reads the request count. The cases below pin the rule:
 * more than 7 days installed, at least 7 days since the last request and fewer than 4 requests
 * before.
 */
package com.valvirel.watasiha.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.valvirel.watasiha.counter.FreshDatabase;
import com.valvirel.watasiha.counter.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReviewingDialogTest {
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;
    private final Context context = RuntimeEnvironment.getApplication();
    private final myPreferences prefs = myPreferences.getInstance();

    @Before
    public void setUp() throws Exception {
        FreshDatabase.reset();
    }

    private void installedDaysAgo(double days) {
        // Takes a double so 8.5 and 6.9 days can land on either side of the 7-day line; the
        // product is truncated to whole milliseconds.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .firstInstallTime = System.currentTimeMillis() - (long) (days * DAY);
    }

    /** Review history as left by earlier requests (data the test makes). */
    private void requestedBefore(int times, long daysAgo) {
        // commit writes synchronously, so the next read already sees the history.
        context.getSharedPreferences("mylibraryPreferences", Context.MODE_PRIVATE).edit()
                .putInt("num_of_requesting_review", times)
                .putLong("latest_time_of_requesting_review", System.currentTimeMillis() - daysAgo * DAY)
                .commit();
    }

    private Setting openSettings() {
        Setting activity = Robolectric.buildActivity(Setting.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void settingsAskForAReviewOnceInstalledMoreThan7Days() {
        installedDaysAgo(8.5);
        long before = System.currentTimeMillis();
        openSettings();
        assertEquals(1, prefs.readNumRequestingReview(context));
        assertTrue(prefs.readLatestTimeOfRequestingReview(context) >= before);
    }

    @Test
    public void noRequestBefore7DaysWithinAWeekOrAfter4Requests() {
        installedDaysAgo(6.9);
        Setting activity = openSettings();
        assertEquals(0, prefs.readNumRequestingReview(context));

        installedDaysAgo(30);
        // The last request 6 days ago blocks a new one, so the count stays 1.
        requestedBefore(1, 6);
        new ReviewingDialog().showIfMeetCondition(activity);
        assertEquals(1, prefs.readNumRequestingReview(context));

        // Exactly 7 days after the last request is enough, raising 3 to 4.
        requestedBefore(3, 7);
        new ReviewingDialog().showIfMeetCondition(activity);
        assertEquals(4, prefs.readNumRequestingReview(context));

        // After 4 requests no further request is made, even 30 days on.
        requestedBefore(4, 30);
        new ReviewingDialog().showIfMeetCondition(activity);
        assertEquals(4, prefs.readNumRequestingReview(context));
    }
}
