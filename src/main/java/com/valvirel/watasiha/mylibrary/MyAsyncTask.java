/*
 * Runs a callback's doInBackground on a new thread behind a cancelable progress dialog, then
 * passes the result to onPostExecute on the handler's thread and dismisses the dialog.
 * onPreExecute runs on the calling thread before the worker starts. Any dismissal of the dialog,
 * including one by the user, calls cancel.
 */
package com.valvirel.watasiha.mylibrary;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

public class MyAsyncTask {
    private Callback callback;
    private Handler handler;
    private ProgressDialog progressDialog;
    private Object backgroundTaskResult;

    public interface Callback {
        void onPreExecute();
        Object doInBackground();
        void onPostExecute(Object result);
    }

    public MyAsyncTask(Callback callback) {
        this.callback = callback;
        // The Handler binds to the constructing thread's Looper, so the task must be constructed
        // on the main thread for onPostExecute to run there.
        this.handler = new Handler();
    }

    public void execute(Context context) {
        if (this.callback == null) {
            return;
        }

        // Clears any result left from an earlier run.
        backgroundTaskResult = null;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.processing));
        progressDialog.setCancelable(true);
        progressDialog.show();
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancel();
            }
        });
        this.callback.onPreExecute();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, so doInBackground must not touch views.
                // The result is handed on as a local, so a cancel or another execute that resets
                // the shared field meanwhile does not change what this run delivers.
                final Object result = backgroundTaskResult = callback.doInBackground();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPostExecute(result);
                        // Dismissing here fires the dismiss listener, so cancel also runs after
                        // each normal completion and clears the stored result.
                        progressDialog.dismiss();
                    }
                });
            }
        }).start();
    }

    /**
     * Clears the stored result and closes the dialog; the worker thread is left running.
     */
    public void cancel() {
        backgroundTaskResult = null;
        handler.removeCallbacks(postTask);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private Runnable postTask = new Runnable() {
        @Override
        public void run() {
            callback.onPostExecute(backgroundTaskResult);
            progressDialog.dismiss();
        }
    };
}
