/*
 * Wraps a Google Mobile Ads rewarded ad that earns points, with subclasses supplying the ad unit
 * id. showConfirmationDialog shows the current balance and, on OK, calls createAndLoadRewardedAd.
 * That method checks connectivity, blocks with a progress dialog while loading, then installs the
 * full-screen callback and shows the ad as soon as it arrives. The reward amount is added to the
 * stored points when earned, and on dismissal a toast reports it and the instance state is reset.
 * The fields rewardedAd and rewardAmount are shared across these asynchronous callbacks, so one
 * instance handles one load-and-show cycle at a time.
 */
package com.valvirel.watasiha.mylibrary.rewardAd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.valvirel.watasiha.mylibrary.R;
import com.valvirel.watasiha.mylibrary.mUtil;
import com.valvirel.watasiha.mylibrary.myPreferences;

public abstract class mRewardedAd {
    private final String TAG = "mRewardedAd";

    public abstract String getAdUnitId();

    private RewardedAd rewardedAd;
    /**
     * Set by the reward callback and read by the dismissal toast; it is reset to 0 after dismissal
     * or a failed load, so the toast shows 0 when no reward callback came.
     */
    private int rewardAmount;
    /**
     * Kept in a field so the asynchronous load callbacks can dismiss the dialog that this method
     * opened.
     */
    private ProgressDialog progressDialog;

    public void showConfirmationDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rewardAdConfirmationTitle)
                .setMessage(activity.getString(R.string.rewardAdConfirmationMessage, myPreferences.getInstance().readPoint(activity)))
                .setNegativeButton(R.string.cancel, (d, p) -> {
                    d.dismiss();
                })
                .setPositiveButton(R.string.rewardAdConfirmationOkLabel, (d, p) -> {
                    d.dismiss();
                    createAndLoadRewardedAd(activity);
                }).show();
    }

    public void createAndLoadRewardedAd(Activity activity) {
        // The offline check returns before the progress dialog exists, so no dialog is left on
        // screen.
        if (!mUtil.isConnected(activity)) {
            showFailingToast(activity, activity.getString(R.string.offline));
            return;
        }

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.rewardAdLoading));
        // Because the dialog cannot be cancelled, it stays until one of the two load callbacks
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, getAdUnitId(), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                rewardedAd = null;
                rewardAmount = 0;
                progressDialog.dismiss();
                showFailingToast(activity, adError.getMessage());
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                progressDialog.dismiss();
                // The full-screen callback is installed before show so that dismissal and
                // show-failure events are delivered.
                setFullScreen(activity);
                showIfLoaded(activity);
                Log.d(TAG, "Ad was loaded.");
            }
        });
    }

    private void setFullScreen(Activity activity) {
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d(TAG, "Ad was shown.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    showFailingToast(activity, adError.getMessage());
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d(TAG, "Ad was dismissed.");
                    // This toast reports the amount stored at reward time; points were already
                    // added in onUserEarnedReward.
                    Toast.makeText(activity, activity.getString(R.string.got_points, rewardAmount), Toast.LENGTH_SHORT).show();
                    // Clearing both fields stops a used ad from being shown again and starts the
                    // next cycle's count from 0.
                    rewardedAd = null;
                    rewardAmount = 0;
                }
            });
        }
    }

    private void showIfLoaded(Activity activity) {
        if (rewardedAd != null) {
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    rewardAmount = rewardItem.getAmount();
                    // Points are saved when the reward is earned, not on dismissal, so they
                    // persist even if the ad is later left by other means.
                    myPreferences.getInstance().addPoint(activity, rewardAmount);
                }
            });
        } else {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
        }
    }


    /**
     * Shared by the offline, load-failure and show-failure paths: a generic line followed by the
     * specific message on a new line.
     */
    private void showFailingToast(Activity activity, String errorMessage) {
        Toast.makeText(activity,
                activity.getString(R.string.rewardAdFailedToShow) + "\n" + errorMessage,
                Toast.LENGTH_LONG).show();
    }

}
