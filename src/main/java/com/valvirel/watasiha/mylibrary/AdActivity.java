/*
 * Base activity that shows an adaptive banner once a stored remove-ads expiry time has passed, and
 * hides the banner and a review button while that time is more than 15 minutes away. Each resume
 * schedules showAdTask on the handler for the time left, and each pause cancels it. When the task
 * runs, MobileAds is initialized and its callback builds an AdView in ad_view_container and loads
 * it. Closing the ad stops it and stores an expiry 15 minutes ahead. Subclasses supply getAdUnitId
 * and a layout with ad_view_container and write_review.
 */
package com.valvirel.watasiha.mylibrary;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public abstract class AdActivity extends AppCompatActivity {
    /**
     * 15 minutes in milliseconds (900,000), used as the hiding threshold in onResume and as the
     * hide period written when an ad is closed.
     */
    private final long hideDuration = 1000 * 60 * 15;

    private AdView adView;
    private FrameLayout adContainerView;
    private boolean isInitialized = false;
    private Handler handler;
    // Same instance for posting and removing, so the pending callback can be cancelled
    private final Runnable showAdTask = this::showAdIfNotInitialized;
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }
    private void postAdAtExpired() {
        // Delay until the stored expiry, clamped at zero: an expiry 10 minutes ahead gives 600,000
        // ms, and a past expiry posts the task at once.
        long showTime = Math.max(0, myPreferences.getInstance().readRemoveAdsExpire(this) - System.currentTimeMillis());
        getHandler().postDelayed(showAdTask, showTime);
    }
    private void showAdIfNotInitialized() {
        // Keeps repeated resumes from creating a second AdView; stopAd clears the flag so a later
        // run builds a new one.
        if (isInitialized == false) {
            MobileAds.initialize(this, initializationStatus -> {
                isInitialized = true;
                // Views are looked up inside the initialization callback, so the subclass must
                // have set its content view by then.
                adContainerView = findViewById(R.id.ad_view_container);
                adView = new AdView(this);
                adView.setAdUnitId(getAdUnitId());
                adContainerView.addView(adView);
                loadBanner();
            });
        }
    }

    private void stopAd() {
        isInitialized = false;
        if (adView != null) {
            adView.destroy();
            adView.setVisibility(View.GONE);
        }
    }

    public void stopAdAndHideCompletely() {
        stopAd();
        findViewById(R.id.write_review).setVisibility(View.GONE);
    }
    abstract protected String getAdUnitId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens the app's Play Store listing; the layout must contain a write_review view.
        findViewById(R.id.write_review).setOnClickListener(view -> {
            String packageName = getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: an expiry 20 minutes ahead exceeds 15, so the ad and review button are hidden,
        // and the post below shows the ad in 20 minutes.
        if (myPreferences.getInstance().readRemoveAdsExpire(this) - System.currentTimeMillis() > hideDuration) {
            stopAd();
            findViewById(R.id.write_review).setVisibility(View.GONE);
        }
        postAdAtExpired();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the pending show so no ad is initialized while paused; onResume posts it again.
        getHandler().removeCallbacks(showAdTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void loadBanner() {
        adView.setVisibility(View.VISIBLE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdClosed() {
                stopAd();
                // The next onResume then schedules the ad to return 15 minutes after it was
                // closed.
                myPreferences.getInstance().writeRemoveAdsExpire(AdActivity.this, System.currentTimeMillis()+hideDuration);
            }
            @Override
            public void onAdClicked() {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(getAdSize());
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float heightPixels = outMetrics.heightPixels;
        float density = outMetrics.density;

        // Uses the smaller screen side in dp so the width fits either orientation: 1080×2340 px at
        // density 2.75 gives 392 and 850, so 392.
        int adWidth = Math.min((int) (widthPixels/density), (int) (heightPixels/density));

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
