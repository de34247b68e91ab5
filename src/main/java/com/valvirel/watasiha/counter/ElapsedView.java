/*
 * Draws a horizontal bar showing how much of one minute has passed since a given start time, with
 * the elapsed seconds at its right edge and a caption in a child TextView. start arms a Handler
 * loop that recomputes the elapsed time every 100 ms and redraws; the loop stops once a full
 * minute is reached. setColor sets the background colour and the colour of the bar and the
 * caption.
 */
package com.valvirel.watasiha.counter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ElapsedView extends LinearLayout {
    private static final long DELAY_MILLIS = 100;
    private static final long MAX_PROGRESS_MILLIS = 60000;
    private final TextView textView;
    private Paint paint;
    private int bgColor;
    private int progressBarColor;
    private long startTime;
    private long progressMillis;
    private String text = "";
    private Handler handler;
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showElapsed();
            // Rescheduling stops at 60000 ms, so a finished bar stays full and the view no longer
            // redraws on its own.
            if (progressMillis < MAX_PROGRESS_MILLIS) {
                handler.postDelayed(runnable, DELAY_MILLIS);
            }
        }
    };

    public ElapsedView(Context context) {
        super(context);
        paint = new Paint();
        paint.setTextSize(25);

        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.HORIZONTAL);

        textView = new TextView(context);
        textView.setTextSize(5);
        addView(textView);

    }

    public void start(long time) {
        startTime = time;
        // The Handler is created on first use and is bound to the looper of the thread that calls
        // start.
        if (handler == null) {
            handler = new Handler();
        }
        resetProgress();
        // Removing any pending tick first keeps repeated start calls from running two loops at
        // once.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 0);
    }

    public void setColor(int bgColor, int progressBarColor) {
        textView.setTextColor(progressBarColor);
        setBackgroundColor(bgColor);
        this.progressBarColor = progressBarColor;
        this.bgColor = bgColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextSize(int textSize) {
        textView.setTextSize(textSize);
    }

    public void setTextColor(int c) {
        textView.setTextColor(c);
    }

    private void showElapsed() {
        long time = System.currentTimeMillis() - startTime;
        // Clamped to the range 0 to 60000 ms, so a start time in the future shows an empty bar.
        time = Math.min(time < 0 ? 0 : time, MAX_PROGRESS_MILLIS);
        setProgress(time);
    }

    private void setProgress(long progressMillis) {
        this.progressMillis = progressMillis;
        textView.setText(text);
        // The bar and the seconds are drawn in onDraw, so the view is redrawn on every tick.
        invalidate();
    }

    private void resetProgress() {
        progressMillis = 0;
        textView.setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int w = getWidth();
        final int h = getHeight();
        super.onDraw(canvas);
        paint.setColor(bgColor);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(progressBarColor);
        // The bar width grows in proportion to the elapsed time: with a width of 600 px and 30000
        // ms elapsed it is 600 / 60000 × 30000 = 300 px.
        canvas.drawRect(0, 0, w / (float) MAX_PROGRESS_MILLIS * progressMillis, h, paint);
        // Whole seconds, 0 to 60, drawn 30 px from the right edge with the baseline at the bottom
        // of the view.
        canvas.drawText("" + progressMillis / 1000L, w - 30, h, paint);
    }

}
