/*
 * Drives DialogRemoveAd under Robolectric on a Setting activity, checking how points buy ad-free
 * time and what the rewarded-ad route credits. Every test starts from a reset database and the
 * dialog opened in setUp, then reads results through myPreferences as an expiry and a point
 * balance. Purchases pass through a confirmation alert whose button is pressed with the main
 * looper idled afterwards. RewardedAd.load always reports a failed load, so that route credits
 * nothing.
 */
package com.valvirel.watasiha.mylibrary.rewardAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirel.watasiha.counter.FreshDatabase;
import com.valvirel.watasiha.counter.Setting;
import com.valvirel.watasiha.mylibrary.R;
import com.valvirel.watasiha.mylibrary.Time;
import com.valvirel.watasiha.mylibrary.myPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogRemoveAdTest {
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86400000L;
    private Setting activity;
    private Dialog dialog;

    /** The app's rewarded ad: a subclass naming its unit. */
    static class AppRewardedAd extends mRewardedAd {
        @Override
        public String getAdUnitId() {
            return "unit";
        }
    }

    /**
     * The reset comes before the activity is built, so points start at 0 and the expiry reads -1,
     * as the tests assume; idling lets the activity's posted work finish before the dialog opens.
     */
    @Before
    public void setUp() throws Exception {
        FreshDatabase.reset();
        activity = Robolectric.buildActivity(Setting.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        new DialogRemoveAd().show(activity, new AppRewardedAd());
        dialog = ShadowDialog.getLatestDialog();
    }

    /**
     * End of the ad-free period in epoch milliseconds, compared with System.currentTimeMillis
     * below; it reads -1 until something is bought.
     */
    private long expiry() {
        return myPreferences.getInstance().readRemoveAdsExpire(activity);
    }

    private int points() {
        return myPreferences.getInstance().readPoint(activity);
    }

    /**
     * Idling after the click lets the click's posted effects land before the caller asserts.
     */
    private static void clickPositive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyingWithPointsMovesTheExpirySpendsThePointsAndHidesTheAd() {
        TextView expire = dialog.findViewById(R.id.expire);
        assertEquals(activity.getString(R.string.hide_ads), expire.getText().toString());
        myPreferences.getInstance().addPoint(activity, 5); // test code only
        dialog.findViewById(R.id.for_24x3_hours).performClick();
        // Choosing three days with 5 points asks to confirm a price of 2, so accepting leaves 5 −
        // 2 = 3 points.
        assertEquals(activity.getString(R.string.price_and_own_point, 2, 5),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickPositive();
        long expected = expiry();
        // Three days from now is now + 259,200,000 ms; the one-minute slack covers the time
        // between the click and this check.
        assertTrue(Math.abs(System.currentTimeMillis() + 3 * DAY - expected) < 60000);
        assertEquals(3, points());
        assertEquals(activity.getString(R.string.hide_ad_expiration, Time.formatDateTime(activity, expected)),
                expire.getText().toString());
        FrameLayout container = activity.findViewById(R.id.ad_view_container);
        // Removing ads hides the ad container's first child and the write_review view.
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.write_review).getVisibility());

        // A second purchase in the same dialog adds to the first one.
        dialog.findViewById(R.id.for_24_hours).performClick();
        clickPositive();
        // The day is added to the stored expiry, not to now, and costs 1 point: 3 − 1 = 2.
        assertEquals(expected + DAY, expiry());
        assertEquals(2, points());
    }

    @Test
    public void tooFewPointsOrCancelChangeNothing() {
        myPreferences.getInstance().addPoint(activity, 9);
        // Nine points are too few for the 30-day option, so a lack_of_points notice appears
        // instead of a price.
        dialog.findViewById(R.id.for_24x30_hours).performClick();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.lack_of_points), shadowOf(notice).getTitle().toString());
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dialog.findViewById(R.id.for_24x7_hours).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the refusal and the cancel, the expiry is still -1 and all 9 points remain.
        assertEquals(-1L, expiry());
        assertEquals(9, points());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rewardedAdThatFailsToLoadCreditsNothing() {
        dialog.findViewById(R.id.for_24_hours).performClick();
        // With 0 points the one-day option offers an ad instead; accepting leads to a second
        // confirmation before the load starts.
        assertEquals(activity.getString(R.string.lack_of_points_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickPositive(); // watch an ad
        assertEquals(activity.getString(R.string.rewardAdConfirmationMessage, 0),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickPositive();
        // The load fails at once, and its error message is shown on the toast's second line.
        assertEquals(activity.getString(R.string.rewardAdFailedToShow) + "\nNo ad is available.",
                ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the progress dialog
        assertEquals(0, points());
        assertEquals(-1L, expiry());

        // Offline: only a toast, no load.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes createAndLoadRewardedAd show the offline message, and
        // points stay at 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        new AppRewardedAd().createAndLoadRewardedAd(activity);
        assertEquals(activity.getString(R.string.rewardAdFailedToShow) + "\n" + activity.getString(R.string.offline),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, points());
    }
}
