/*
 * Runs MyAsyncTask with a callback that logs each stage into seen, then checks the progress dialog
 * and the thread of each stage. The dialog must be up with the processing message while the work
 * runs and gone afterwards. The expected log order is "pre", the worker thread, the result, then
 * the main thread that ran onPostExecute.
 */
package com.valvirel.watasiha.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyAsyncTaskTest {
    @Test
    public void workRunsOffTheMainThreadBehindAProgressDialogAndDeliversItsResult() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Thread main = Thread.currentThread();
        List<Object> seen = new ArrayList<>();
        new MyAsyncTask(new MyAsyncTask.Callback() {
            public void onPreExecute() { seen.add("pre"); }
            public Object doInBackground() { seen.add(Thread.currentThread()); return "result"; }
            public void onPostExecute(Object result) { seen.add(result); seen.add(Thread.currentThread()); }
        }).execute(activity);
        ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress.isShowing());
        assertEquals(activity.getString(R.string.processing), shadowOf(progress).getMessage().toString());
        // Polls for up to about five seconds, 500 times 10 ms, idling the main looper each time,
        // because onPostExecute only runs when the test idles it.
        for (int i = 0; i < 500 && seen.size() < 4; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("pre", seen.get(0));
        // The background stage must run on a thread other than the test's main thread.
        assertNotSame(main, seen.get(1));
        assertEquals("result", seen.get(2));
        assertSame(main, seen.get(3));
        assertFalse(progress.isShowing());
    }
}
