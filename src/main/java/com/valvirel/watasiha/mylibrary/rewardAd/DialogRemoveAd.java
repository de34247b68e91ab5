/*
 * Shows a full-width dialog where the user spends points to hide ads for 1, 3, 7 or 30 days. Each
 * of the four buttons passes its point price to an mShop built around the given mRewardedAd. After
 * the user confirms, the callback extends the stored expiry, updates the label, calls
 * stopAdAndHideCompletely on the activity and may show a ReviewingDialog. If the user has too few
 * points, mShop offers a rewarded ad and the callback never runs.
 */
package com.valvirel.watasiha.mylibrary.rewardAd;

import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.valvirel.watasiha.mylibrary.AdActivity;
import com.valvirel.watasiha.mylibrary.R;
import com.valvirel.watasiha.mylibrary.ReviewingDialog;
import com.valvirel.watasiha.mylibrary.Time;
import com.valvirel.watasiha.mylibrary.mView;
import com.valvirel.watasiha.mylibrary.myPreferences;

public class DialogRemoveAd {

    public void show(AdActivity activity, mRewardedAd mRewardedAd) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_remove_ad);
        dialog.setCancelable(true);
        mView.setDialogWidthFull(dialog);

        // Clamping to the current time turns a past or missing expiry into "now", so the label is
        // only filled while ads are hidden beyond this moment; otherwise the layout's own text
        // stays.
        long removeAdsExpire = Math.max(myPreferences.getInstance().readRemoveAdsExpire(activity), System.currentTimeMillis());
        TextView expire = dialog.findViewById(R.id.expire);
        if (removeAdsExpire > System.currentTimeMillis()) expire.setText(activity.getString(R.string.hide_ad_expiration, Time.formatDateTime(activity, removeAdsExpire)));

        // The three arrays are parallel by index: button i costs requiredPoint[i] points and adds
        // days[i] days, e.g. index 2 costs 3 points for 7 days.
        int[] buttons       = new int[] { R.id.for_24_hours, R.id.for_24x3_hours, R.id.for_24x7_hours, R.id.for_24x30_hours };
        int[] requiredPoint = new int[] { 1, 2, 3, 10 };
        int[] days          = new int[] { 1, 3, 7, 30 };

        for (int i = 0; i < buttons.length; i++) {
            // These are copied into per-iteration locals because the lambdas below can capture
            // them, while the changing loop index i cannot be captured.
            int point = requiredPoint[i];
            int day = days[i];
            dialog.findViewById(buttons[i]).setOnClickListener((v) -> {
                mShop shop = new mShop(mRewardedAd);
                shop.transactImmediately(activity, point, () -> {
                    // one day in milliseconds, added to the expiry stored now, so a second
                    // purchase in the same dialog extends the first
                    long newExpire = Math.max(myPreferences.getInstance().readRemoveAdsExpire(activity), System.currentTimeMillis()) + day * 86400000L;
                    myPreferences.getInstance().writeRemoveAdsExpire(activity, newExpire);
                    expire.setText(activity.getString(R.string.hide_ad_expiration,  Time.formatDateTime(activity, newExpire)));
                    activity.stopAdAndHideCompletely();
                    new ReviewingDialog().showIfMeetCondition(activity);
                });
            });
        }

        // Back press or an outside tap also closes the dialog, because it was made cancelable.
        dialog.findViewById(R.id.close).setOnClickListener((v) -> {
            dialog.dismiss();
        });

        dialog.show();
    }
}
