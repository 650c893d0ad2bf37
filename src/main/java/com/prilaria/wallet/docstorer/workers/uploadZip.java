/*
 * A WorkManager job that runs a blocking Drive upload of the local backup archive on the worker's
 * own thread. One notification shows progress: an indeterminate bar while uploading, then it is
 * replaced with a final text. The Result returned to WorkManager matches what the notification
 * reports, failure or success.
 */
package com.prilaria.wallet.docstorer.workers;

import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.activities.QZApp;

import java.io.IOException;

import unnamed.AppConstants;
import unnamed.DriveHelper;

/**
 * Uploads the encrypted backup (Doc_Holder/doc_holder.zip) to the signed-in account's Drive,
 * replacing its previous backup, with the progress in a notification labelled AppConstants.TASK_NAME.
 */
public class uploadZip extends Worker {
    /**
     * Every notify call reuses this id, so each update replaces the earlier notification instead
     * of adding a new one.
     */
    private static final int NOTIFICATION_ID = 111;

    public uploadZip(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, QZApp.NOTIFICATION_ID_KEY)
                .setContentTitle(AppConstants.TASK_NAME)
                .setContentText("Uploading..")
                .setSmallIcon(R.drawable.splashicon)
                .setProgress(100, 0, true);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        try {
            // DriveHelper.upload looks up the existing backup and either creates it or replaces
            // it. Only an IOException is caught as a failure here; any other exception propagates
            // out of doWork.
            new DriveHelper(context).upload(context.getExternalFilesDir(null) + "/Doc_Holder/doc_holder.zip");
        } catch (IOException e) {
            // setProgress(0, 0, false) removes the progress bar, leaving only the failure text.
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.setContentText("Upload failed").setProgress(0, 0, false).build());
            return Result.failure();
        }
        // A full 100-of-100 bar with the text "Completed" marks success.
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.setContentText("Completed").setProgress(100, 100, false).build());
        return Result.success();
    }
}
