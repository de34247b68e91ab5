/*
 * Asks for an in-app Play review when more than 7 days have passed since first install, at most 3
 * earlier requests were counted, and at least 7 days separate it from the last one. Once these
 * checks pass, the request is started and the count and time are saved at once, whether or not the
 * dialog later appears. Counts and times are kept through myPreferences.
 */
package com.valvirel.watasiha.mylibrary;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

public class ReviewingDialog {
    public void showIfMeetCondition(Activity activity) {
        // インストールから7日後に表示
        if (Time.getElapsedDaysSinceFirstInstall(activity) > 7) {
            myPreferences instance = myPreferences.getInstance();
            // ４回までリクエストする
            if (instance.readNumRequestingReview(activity) <= 3) {
                // １週間以内に１回しかリクエストしない
                if (System.currentTimeMillis() - instance.readLatestTimeOfRequestingReview(activity) >= 1000 * 60 * 60 * 24 * 7) {
                    show(activity);
                    // Recorded when the request starts, so a failed request also uses up one of
                    // the four tries and the 7-day wait.
                    instance.increaseNumOfRequestingReview(activity);
                    instance.updateLatestTimeOfRequestingReview(activity);
                }
            }
        }
    }

    private void show(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            // A failed request ends here without launching anything.
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                });
            }
        });
    }

    private long getElapsedTimeSinceFirstInstall(Activity activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            long firstInstallTime = packageInfo.firstInstallTime;
            return System.currentTimeMillis() - firstInstallTime;
        } catch (Exception e) {
            // Any lookup failure reads as zero elapsed time.
            return 0;
        }
    }
}
