/*
 * Opens the Setting screen on a freshly reset database and checks how the stored remove-ads expiry
 * controls the banner and the write_review view. banners counts only visible AdView children of
 * the ad container, so both a missing and a hidden banner count as 0. Advancing the main looper's
 * clock with idleFor runs the screen's delayed work, which is how the banner is seen returning at
 * the expiry.
 */
package com.valvirel.watasiha.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.valvirel.watasiha.counter.FreshDatabase;
import com.valvirel.watasiha.counter.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
    @Before
    public void setUp() throws Exception {
        FreshDatabase.reset();
    }

    private static Setting start() {
        Setting activity = Robolectric.buildActivity(Setting.class).setup().get();
        // Idling lets the screen's posted setup run before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int banners(Setting activity) {
        FrameLayout container = activity.findViewById(R.id.ad_view_container);
        int shown = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof AdView && child.getVisibility() == View.VISIBLE) shown++;
        }
        return shown;
    }

    @Test
    public void bannerIsPlacedAndWriteReviewOpensTheStoreListing() {
        Setting activity = start();
        assertEquals(1, banners(activity));
        View review = activity.findViewById(R.id.write_review);
        assertEquals(View.VISIBLE, review.getVisibility());
        // The click must start an ACTION_VIEW intent whose data is this app's store listing page.
        review.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.valvirel.watasiha.counter",
                intent.getDataString());
    }

    @Test
    public void storedExpiryHidesTheAdOnlyMoreThan15MinutesAheadAndTheBannerReturnsAtExpiry() {
        // The test stands in for a purchase made earlier (test code only).
        myPreferences.getInstance().writeRemoveAdsExpire(RuntimeEnvironment.getApplication(),
                System.currentTimeMillis() + Duration.ofDays(1).toMillis());
        // An expiry one day ahead is past the 15-minute margin, so both the banner and
        // write_review are hidden.
        Setting activity = start();
        assertEquals(0, banners(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.write_review).getVisibility());
        // Moving the looper clock a full day reaches the expiry and the banner comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        assertEquals(1, banners(activity));

        // 10 minutes ahead: write_review stays, the banner waits for the expiry.
        myPreferences.getInstance().writeRemoveAdsExpire(activity,
                System.currentTimeMillis() + Duration.ofMinutes(10).toMillis());
        Setting second = start();
        assertEquals(View.VISIBLE, second.findViewById(R.id.write_review).getVisibility());
        assertEquals(0, banners(second));
        // Ten minutes of looper time reach the shorter expiry, and the banner is placed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(1, banners(second));
    }
}
