package com.valvirel.watasiha.counter.backup;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.valvirel.watasiha.counter.R;
import com.valvirel.watasiha.counter.database.myDatabase;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class ExportIntentService extends IntentService {
    private static final String ACTION_CREATE_BACKUP = "com.valvirel.watasiha.counter.database.action.CREATE_BACKUP";

    private static final String EXTRA_PARAM = "com.valvirel.watasiha.counter.database.extra.PARAM";

    private myNotification myNotification;
    private Handler mHandler;
    /**
     * The uri of the intent being handled: each intent carries its own, so a second backup
     * started before the first has run writes to its own target.
     */
    private Uri uri;
    private String result;
    private String notificationTitle;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate on the main thread, so posted toasts run there, not on the worker
        // thread.
        mHandler = new Handler();
        // The myNotification constructor also moves this service to the foreground.
        myNotification = new myNotification(this);
    }

    public ExportIntentService() {
        super("ExportIntentService");
    }

    /**
     * Starts this service to write a backup of the database to the given uri.
     *
     * @see IntentService
     */
    public static void startActionCreateBackup(Context context, Uri u) {
        Intent intent = new Intent(context, ExportIntentService.class);
        intent.setAction(ACTION_CREATE_BACKUP);
        intent.setData(u);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CREATE_BACKUP.equals(action)) {
                notificationTitle = getString(R.string.create_backup);
                uri = intent.getData();
                handleActionExport(new ExportBackup());
            }
        }
    }

    /**
     * Runs the export on the worker thread and reports the result.
     */
    private void handleActionExport(Export backup) {
        myNotification.notify(notificationTitle, getString(R.string.processing));

        boolean written = false;
        // With no uri, nothing is written and the "processing" notification stays.
        if (backup != null && uri != null) {
            written = backup.write(this, myDatabase.getInstance(this), uri);

            if (written) {
                toast(getString(R.string.success));
                result = getString(R.string.success);
            } else {
                toast(getString(R.string.failed));
                result = getString(R.string.failed);
            }

            myNotification.notify(notificationTitle, result);
            // Cleared so a repeated intent without a new uri writes nothing.
            uri = null;
        }
    }

    private void toast(final CharSequence text){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Shows the final status again on shutdown. result is null if no export ran.
        myNotification.notify(notificationTitle, result);
    }
}
