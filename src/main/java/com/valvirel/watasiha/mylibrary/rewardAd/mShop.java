/*
 * Handles point-priced purchases. The private transact reads the balance and, if it covers the
 * price, asks for confirmation; OK runs whenSuccess and, in immediate mode, deducts the price.
 * Otherwise it offers a rewarded ad through the wrapped mRewardedAd. In delayed mode the price is
 * kept in a field so that transact(Activity) can deduct it later and reset it to 0. Only
 * transactDelay sets that field.
 */
package com.valvirel.watasiha.mylibrary.rewardAd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.valvirel.watasiha.mylibrary.R;
import com.valvirel.watasiha.mylibrary.myPreferences;

public class mShop {
    private final mRewardedAd rewardedAd;
    /**
     * Holds the charge awaiting transact(Activity); this is 0 when nothing is pending.
     */
    private int price;

    public mShop(mRewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    public static boolean hasPoint(Context context) {
        // True for any positive balance, regardless of what an item costs.
        return myPreferences.getInstance().readPoint(context) > 0;
    }
    /** 即時引き落としの場合はこのメソッド。実引き落としは件数に成功したとき */
    public void transactImmediately(Activity activity, int price, Runnable whenSuccess) {
        transact(activity, price, true, whenSuccess);
    }

    /** 遅延引き落としの場合はこのメソッド。実引き落としは件数に成功したとき */
    public void transactDelay(Activity activity, int price, Runnable whenSuccess) {
        this.price = price;
        transact(activity, price, false, whenSuccess);
    }
    /** 遅延引き落としの場合は実引き落としに成功したとき、これをコールする */
    public void transact(Activity activity) {
        myPreferences.getInstance().addPoint(activity, -price);
        price = 0;
    }

    private void transact(Activity activity, int price, boolean immediately, Runnable whenSuccess) {
        int point = myPreferences.getInstance().readPoint(activity);
        // An exact match is enough: a balance of 3 buys a 3-point item and leaves 0.
        if (point >= price) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.point_is_needed)
                    .setMessage(activity.getString(R.string.price_and_own_point, price, point))
                    .setPositiveButton("OK", (dialog, which) -> {
                        // whenSuccess runs before the deduction, so anything it reads still sees
                        // the balance before the charge.
                        whenSuccess.run();
                        if (immediately) {
                            // The charge is applied as a negative addPoint; delayed mode skips it
                            // here and leaves it to transact(Activity).
                            myPreferences.getInstance().addPoint(activity, -price);
                        }
                    }).setNegativeButton(R.string.cancel, (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
        } else {
            // With too few points a notice appears that offers a rewarded ad, and whenSuccess
            // never runs.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.lack_of_points)
                    .setMessage(R.string.lack_of_points_message)
                    .setPositiveButton(R.string.watch_reward_ad, (d, p) -> rewardedAd.showConfirmationDialog(activity))
                    .setNegativeButton(R.string.cancel, (d, p) -> d.dismiss())
                    .show();
        }
    }
}
