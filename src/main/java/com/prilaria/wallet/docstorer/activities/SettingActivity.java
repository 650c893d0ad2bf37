/*
 * Runs the settings screen that switches Drive sync and daily backup on or off, starts a manual
 * backup or restore, and opens passcode change. A backup exports app data into backupDirPath, zips
 * that directory on a background task, encrypts the zip into docHolderDir and deletes the plain
 * zip, then hands the upload to the uploadZip worker. A restore looks up the backup id on Drive,
 * downloads the encrypted zip into docHolderDir, decrypts it into decryptedDir, then runs the same
 * background task in "unzip" mode to unpack into restoreTargetDir and restart Home_Page.
 * operationMode must be set before runBackgroundOperation, because both of its phases branch on
 * it. pendingAction carries the chosen action across a notification permission request. The
 * enabled and visible state of the rows follows preference keys, where "Default_Value" means the
 * key is unset.
 */
package com.prilaria.wallet.docstorer.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.security.PasscodeActivity;
import com.prilaria.wallet.docstorer.workers.downloadWorker;
import com.prilaria.wallet.docstorer.workers.uploadZip;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.api.services.drive.DriveScopes;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import unnamed.AppConstants;
import unnamed.CustomToast;
import unnamed.DriveHelper;
import unnamed.BackgroundTask;
import unnamed.JsonStore;
import unnamed.LoadingDialog;
import unnamed.NetworkUtil;
import unnamed.PrefUtils;

public class SettingActivity extends AppCompatActivity {

    /**
     * Shared by backup and restore; callers set the message before runBackgroundOperation shows
     * it, and onPostExecute dismisses it.
     */
    public AlertDialog progressDialog;
    public AlertDialog searchDialog;
    /**
     * The manager and the builder post the restore progress notification under id 110;
     * downloadBackup posts it at 0 and the unzip branch of onPostExecute updates the same id to
     * "Completed".
     */
    public NotificationManager notificationManager;
    public NotificationCompat.Builder  notificationBuilder;
    public final boolean active = true;
    public LinearLayout changePasswordLayout;
    public LinearLayout dailyBackupLayout;
    public LinearLayout restoreNowLayout;
    public LinearLayout backupNowLayout;
    public LinearLayout backupSyncLayout;
    public ImageView dailyToggle;
    public FrameLayout adContainer;
    public AdView adView;
    public FrameLayout bottomAdContainer;
    public TextView dailyBackupText;
    /**
     * Holds the same path as restoreTargetDir, so a restore unpacks into the directory that a
     * later backup zips.
     */
    public String backupDirPath = "/.doc_holder/";
    /**
     * The plain zip is written directly under the external files directory; encryptBackupFile
     * reads the same file as "doc_holder.zip" there, and encryptStream deletes it afterwards.
     */
    public String backupZipName = "/doc_holder.zip";
    public String restoreTargetDir = "/.doc_holder/";
    /**
     * Empty until a Drive download succeeds; downloadBackup sets it just before
     * decryptDownloadedBackup reads it.
     */
    public String downloadedFilePath = "";
    public String lastStatus="";
    public TextView backupNowText;
    public TextView tapToBackupText;
    public TextView dailyBackupInfoText;
    public ImageView syncIcon;
    public ImageView accountToggle;
    public String backupFlag = "No";
    public QZApp app;
    /**
     * Holds the encrypted zip in both directions: encryptBackupFile writes the upload copy here
     * and downloadBackup saves the downloaded copy here.
     */
    public String docHolderDir = "/Doc_Holder/";
    /**
     * Receives the decrypted restore zip, which the "unzip" branch of runBackgroundOperation then
     * unpacks.
     */
    public String decryptedDir = "/Doc_Holder_DEC/";
    /**
     * 0 means restore and any other value means backup; checkNotificationPermission stores it and
     * onRequestPermissionsResult reads it to resume the right action.
     */
    public int pendingAction = 0;
    public DriveHelper driveClient;

    /**
     * "zip" selects backup and "unzip" selects restore in both phases of runBackgroundOperation;
     * any other value makes the task do nothing and show nothing.
     */
    public String operationMode = "";
    /**
     * A progress broadcast equal to this value is treated by progressReceiver as a finished
     * download.
     */
    public final int maxProgress = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Gives access to the shared application object, used here to load the banner ads.
        app = QZApp.getInstance();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.settings));

        //ads
        adContainer = findViewById(R.id.ad_view_container);
        bottomAdContainer = findViewById(R.id.fl_b);
        app.loadBannerAd(adContainer, bottomAdContainer, SettingActivity.this, AppConstants.bannerAdUnitId);

        // Replaced by a fresh instance in downloadBackup; updateRestoreUi builds its own.
        driveClient = new DriveHelper(getApplicationContext());
        notificationBuilder = new NotificationCompat.Builder(this, QZApp.NOTIFICATION_ID_KEY);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // setCancelable(false) keeps the dialog on screen until onPostExecute dismisses it, so the
        // user can't leave it mid-operation.
        progressDialog = new LoadingDialog.Builder()
                .setContext(SettingActivity.this)
                .setMessage("Wait.....")
                .setStyle(R.style.Custom)
                .setCancelable(false)
                .build();

        searchDialog = new LoadingDialog.Builder()
                .setContext(SettingActivity.this)
                .setMessage("Searching backup file.....")
                .setStyle(R.style.Custom)
                .setCancelable(false)
                .build();

        // Receives the broadcasts sent by sendProgressBroadcast; onDestroy unregisters it, so the
        // two calls must stay paired.
        registerReceiver(progressReceiver, new IntentFilter(getString(R.string.intent_filter_for_process)));

        changePasswordLayout =  findViewById(R.id.ll_chpwd);
        backupSyncLayout = findViewById(R.id.ll_backupsync);
        restoreNowLayout =  findViewById(R.id.ll_restorenow);

        tapToBackupText = findViewById(R.id.texttaptobackup);
        backupNowText = findViewById(R.id.textbackupnow);
        backupNowLayout = findViewById(R.id.ll_backupnow);
        // These three are locals so the click listeners below can capture them; they are copied
        // into fields next.
        ImageView accountToggle = findViewById(R.id.call_btn);
        ImageView syncIcon = findViewById(R.id.refresh);

        dailyBackupText = findViewById(R.id.textdailybackup);
        dailyBackupInfoText = findViewById(R.id.textbackupdailyinfo);
        ImageView dailyToggle = findViewById(R.id.daily_btn);
        dailyBackupLayout = findViewById(R.id.ll_dailybackup);


        // The copies must happen before refreshBackupViews, which reads these fields and would
        // fail on null.
        this.accountToggle = accountToggle;
        this.syncIcon = syncIcon;
        this.dailyToggle = dailyToggle;

        // Sets the rows from the stored preferences before any listener can change them.
        refreshBackupViews();

        // Flips the daily setting between 1 and 0; any stored value other than 1 counts as off and
        // turns it on.
        dailyToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( PrefUtils.getDailyEnabled(SettingActivity.this) == 1) {
                    NetworkUtil.disableDailyBackup(getApplicationContext());
                    dailyToggle.setImageResource(R.drawable.off);
                    PrefUtils.setDailyEnabled(SettingActivity.this,0);
                }else{
                    NetworkUtil.enableDailyBackup(getApplicationContext());
                    dailyToggle.setImageResource(R.drawable.on);
                    PrefUtils.setDailyEnabled(SettingActivity.this,1);
                }
            }
        });

        // Turning sync off greys out backup and daily rows and also cancels daily backup if it was
        // on; turning it on goes through toggleAccountSync, which may need a sign-in first.
        accountToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ( PrefUtils.getSyncEnabled(SettingActivity.this) == 1) {
                    accountToggle.setImageResource(R.drawable.off);

                    PrefUtils.setSyncEnabled(SettingActivity.this,0);
                    backupNowLayout.setEnabled(false);
                    backupNowText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDarkdull));
                    tapToBackupText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDarkdull));
                    syncIcon.setImageResource(R.drawable.ic_baseline_syncdull_24);
                    dailyToggle.setEnabled(false);
                    dailyBackupLayout.setEnabled(false);
                    dailyBackupText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDarkdull));
                    dailyBackupInfoText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDarkdull));

                    if (PrefUtils.getDailyEnabled(SettingActivity.this) == 1) {
                        dailyToggle.setImageResource(R.drawable.off);
                        NetworkUtil.disableDailyBackup(getApplicationContext());
                        PrefUtils.setDailyEnabled(SettingActivity.this,0);
                    }

                } else {
                    toggleAccountSync();
                }

            }
        });

        backupNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Android 13 posting notifications needs a runtime permission; if it is
                // missing the request is sent with pendingAction 1 and the backup resumes in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (checkNotificationPermission(1)) {

                        startBackupIfOnline();
                    }
                } else {
                    startBackupIfOnline();
                }

            }
        });

        changePasswordLayout.setOnClickListener(v -> {
            // CLEAR_TOP reuses an existing PasscodeActivity in the task; onActivityResult below
            // reacts only to request code 1705, not to 500.
            Intent intent = new Intent(this, PasscodeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("type",2);
            intent.putExtra("FROM_SETTING",true);
            startActivityForResult(intent,500);
        });

        // Connectivity is checked before the permission, so an offline tap shows the toast without
        // asking for notification permission.
        restoreNowLayout.setOnClickListener(v -> {
            if (NetworkUtil.isConnected(SettingActivity.this)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (checkNotificationPermission(0)) {
                        prepareDownload();
                    }
                } else {
                    prepareDownload();
                }
            } else {
                CustomToast.makeText(
                        SettingActivity.this,
                        "No Internet Connection!",
                        Toast.LENGTH_LONG,
                        CustomToast.ERROR, false).show();
            }
        });

    }

    /**
     * Writes a flat archive: each direct child of sourcePath becomes one entry named by its file
     * name, so the directory is expected to hold plain files only.
     */
    public final void zipDirectory(String sourcePath, String zipPath) throws IOException {
        // The streams are closed however the zip ends.
        try (FileOutputStream fos = new FileOutputStream(zipPath);
             ZipOutputStream zos = new ZipOutputStream(fos)) {
            File srcDir = new File(sourcePath);
            File[] files = srcDir.listFiles();

            Log.d("zipppp", "Zip directory: " + srcDir.getName());
            for (int i = 0; i < files.length; i++) {

                byte[] buffer = new byte[1024];
                // Each source file is closed after its entry, even when a read or write fails
                // partway.
                try (FileInputStream fis = new FileInputStream(files[i])) {
                    zos.putNextEntry(new ZipEntry(files[i].getName()));

                    int length;
                    while ((length = fis.read(buffer)) > 0) {
                        zos.write(buffer, 0, length);
                    }
                    zos.closeEntry();
                }
            }
            zos.close();
        } catch (IOException ioe) {
            Log.e("zipppp", ioe.getMessage());
            // Logs, then rethrows so the caller in runBackgroundOperation records the failure.
            throw ioe;
        }
    }

    /**
     * Shows the progress dialog on the calling thread, does the zip or unzip work in
     * doInBackground, and updates the UI in onPostExecute.
     */
    public void runBackgroundOperation() {
        progressDialog.show();
        new BackgroundTask(SettingActivity.this) {
            // Written in doInBackground and read in onPostExecute to choose the error toast over
            // the success path.
            boolean failed = false;

            @Override
            public void doInBackground() {
                try {
                    if (operationMode.equals("zip")) {
                        // Zip then encrypt: encryptBackupFile reads the zip written by this call,
                        // so the order can't be swapped.
                        zipDirectory(getExternalFilesDir(null)+ backupDirPath,getExternalFilesDir(null)+ backupZipName);

                        encryptBackupFile();
                    } else if (operationMode.equals("unzip")) {

                        // The restore target is created when absent; either way the decrypted zip
                        // from decryptedDir is unpacked into it.
                        File directory = new File(getExternalFilesDir(null)+ restoreTargetDir);
                        boolean isDirectoryCreated = directory.isDirectory();
                        if (!isDirectoryCreated) {
                            directory.mkdirs();
                            File decryptedFile = new File(getExternalFilesDir(null)+decryptedDir+ "/doc_holder.zip");
                            File destDir = new File(getExternalFilesDir(null)+ restoreTargetDir);
                            unzipFile(decryptedFile,destDir);
                        }else{
                            File decryptedFile = new File(getExternalFilesDir(null)+decryptedDir+ "/doc_holder.zip");
                            File destDir = new File(getExternalFilesDir(null)+ restoreTargetDir);
                            unzipFile(decryptedFile,destDir);
                        }
                    }
                } catch (Exception e) {
                    Log.e("Error: ",e.getMessage());
                    failed = true;
                }

            }

            @Override
            public void onPostExecute() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (failed) {
                    // The error text follows the mode, for example "zip" shows backup_failed and
                    // "unzip" shows restore_failed.
                    CustomToast.makeText(SettingActivity.this, getString(operationMode.equals("zip") ? R.string.backup_failed : R.string.restore_failed),
                            Toast.LENGTH_LONG, CustomToast.ERROR, false).show();
                } else if (operationMode.equals("zip")) {
                    // The upload runs in WorkManager; the backup row is greyed and disabled and
                    // the restore row hidden while it is queued.
                    OneTimeWorkRequest uploadWorkRequest = new OneTimeWorkRequest.Builder(uploadZip.class).build();
                    WorkManager.getInstance(SettingActivity.this).enqueue(uploadWorkRequest);
                    syncIcon.setImageResource(R.drawable.ic_baseline_syncdull_24);
                    backupNowText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDarkdull));
                    tapToBackupText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDarkdull));
                    backupNowLayout.setEnabled(false);
                    restoreNowLayout.setVisibility(View.GONE);
                } else if (operationMode.equals("unzip")) {
                    // Clearing pending and setting restored and downloaded makes
                    // refreshBackupViews later hide Restore and enable Backup now.
                    PrefUtils.putString(SettingActivity.this, AppConstants.KEY_PENDING,"Default_Value");
                    notificationBuilder.setProgress(100, 100, false);
                    notificationBuilder.setContentTitle("Completed");
                    notificationManager.notify(110, notificationBuilder.build());
                    PrefUtils.putString(getApplicationContext(), AppConstants.KEY_RESTORED, "true");
                    PrefUtils.putString(getApplicationContext(), AppConstants.KEY_DOWNLOADED, "true");
                    try {
                        // Removes the downloaded encrypted zip; a failed delete is ignored because
                        // the restore has already succeeded.
                        File file = new File(getExternalFilesDir(null)+docHolderDir+ "/doc_holder.zip");
                        if (file.exists()) {
                            file.delete();
                        }
                    }catch (Exception e){

                    }
                    // Starts Home_Page as the root of a new task, which removes this screen and
                    // the earlier activities.
                    Intent intent = new Intent(SettingActivity.this, Home_Page.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    Toast.makeText(getApplicationContext(), "Restore Successfull.", Toast.LENGTH_SHORT).show();

                }
            }
        }.execute();
    }

    /**
     * Shared by the click path and the permission callback, so a backup never starts without a
     * connection check.
     */
    public void startBackupIfOnline() {
        if (NetworkUtil.isConnected(SettingActivity.this)) {
            startBackup();
        } else {
            CustomToast.makeText(
                    SettingActivity.this,
                    "No Internet Connection!",
                    Toast.LENGTH_LONG,
                    CustomToast.ERROR, false).show();
        }
    }

    /**
     * Returns true when notifications are already allowed; otherwise it sends request 2000 and
     * returns false, and the caller must stop and let onRequestPermissionsResult resume the action
     * chosen by flag.
     */
    public boolean checkNotificationPermission(int flag) {
        this.pendingAction = flag;
        int notificationPermission = ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.POST_NOTIFICATIONS);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (notificationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.POST_NOTIFICATIONS);
        }

        if (listPermissionsNeeded.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(SettingActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 2000);
        return false;
    }

    /**
     * Unpacks every entry under targetDir, creating directories as needed and overwriting files
     * that already exist.
     */
    public void unzipFile(File zipFile, File targetDir) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            while ((ze = zis.getNextEntry()) != null) {
                // Entry names are resolved against targetDir; for example "docs/a.json" becomes
                // targetDir/docs/a.json.
                File file = new File(targetDir, ze.getName());
                File dir = ze.isDirectory() ? file : file.getParentFile();
                // An entry that resolves outside targetDir is rejected; for example "../a.json"
                // under /ext/.doc_holder gives /ext/a.json, which fails the prefix test.
                if (!file.getCanonicalPath().startsWith(targetDir.getCanonicalPath()))
                    throw new SecurityException("Archive security error");

                // Parent directories are created when missing; if mkdirs fails the restore stops
                // with FileNotFoundException.
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } finally {
                    fout.close();
                }


            }
            // Runs only after every entry is written, so an exception in the loop skips the
            // refresh.
            new JsonStore(getApplicationContext()).refresh();
        } finally {
            // The archive stream is closed on success and on any exception.
            zis.close();
        }
    }

    /**
     * Decrypts the downloaded backup into the target stream, then starts the unzip step; the
     * algorithm string and key must match encryptStream exactly or the output is unreadable.
     */
    public void decryptStream(FileInputStream is, FileOutputStream os) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        Key secret;
        Cipher cipher;
        int length;
        // The 8-byte buffer only sets the copy step; the buffered streams read and write in larger
        // blocks underneath.
        byte[] buffer = new byte[8];
        final String ALGORITHM = "AES";
        final String KEY = "REPLACE_WITH_KEY";
        // getBytes uses the platform default charset, and the resulting length must be a valid AES
        // key size or init throws InvalidKeyException.
        secret = new SecretKeySpec(KEY.getBytes(), ALGORITHM);

        cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, secret);
        // Decryption happens while bytes are read, so bad data or padding shows up as an
        // IOException from a read inside the loop.
        CipherInputStream cis = new CipherInputStream(is, cipher);

        BufferedInputStream bis = new BufferedInputStream(cis);
        BufferedOutputStream bos = new BufferedOutputStream(os);
        // Both files are closed even when decryption or the read fails partway.
        try {
            while ((length = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            bos.flush();
        } finally {
            bos.close();
            bis.close();
        }
        // Runs only after both files are closed, so the unzip step reads a complete decrypted zip.
        operationMode = "unzip";
        progressDialog.setMessage("Restoring.....");
        runBackgroundOperation();
    }

    /**
     * Ensures decryptedDir exists and decrypts downloadedFilePath into it; if the downloaded file
     * is missing, nothing happens and no message is shown.
     */
    public void decryptDownloadedBackup() {
        try {
            File downloadDirectory = new File(getExternalFilesDir(null) + decryptedDir);
            boolean isDirectoryCreated = downloadDirectory.exists();
            if (!isDirectoryCreated) {
                downloadDirectory.mkdirs();
            }

            File sourceLocation = new File(downloadedFilePath);
            File targetLocation = new File(getExternalFilesDir(null) + decryptedDir, "doc_holder.zip");
            if (sourceLocation.exists()) {
                decryptStream(new FileInputStream(sourceLocation), new FileOutputStream(targetLocation));
            }

        } catch (Exception e) {
            // Catches failures from the decryption and from the unzip step it starts, showing
            // restore_failed for both.
            CustomToast.makeText(SettingActivity.this, getString(R.string.restore_failed), Toast.LENGTH_LONG, CustomToast.ERROR, false).show();
        }
    }

    public BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as 0 and is ignored.
            int progress = intent.getIntExtra(downloadWorker.EXTRA_PROGRESS, 0);
            // A finished download clears the pending restore and closes the app
            if (progress == maxProgress) {
                PrefUtils.putString(SettingActivity.this, AppConstants.KEY_PENDING,"Default_Value");
                restoreNowLayout.setVisibility(View.GONE);
                backupNowLayout.setVisibility(View.VISIBLE);
                // Ends the whole process after the pending flag is cleared, so the next launch
                // starts from the saved preferences.
                System.exit(0);
            }
        }
    };

    /**
     * Does nothing without a signed-in account; otherwise it looks up the backup id, downloads it,
     * and chains into decryption.
     */
    public void downloadBackup() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(SettingActivity.this);

        if (account != null) {
            driveClient = new DriveHelper(getApplicationContext());
            Task<String> idTask = driveClient.fetchBackupId();
            idTask.addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String fileId) {
                    // Progress 0 and then 50 are broadcast before the download itself starts.
                    sendProgressBroadcast("started", 0);
                    File file = new File(getApplicationContext().getExternalFilesDir(null)+docHolderDir+ "/doc_holder.zip");
                    notificationBuilder.setContentTitle("Downloading..")
                            .setContentText("Restore Data")
                            .setSmallIcon(R.drawable.splashicon);
                    notificationBuilder.setProgress(100, 0, false);
                    // Id 110 is the same one the unzip branch of onPostExecute later marks as
                    // completed.
                    notificationManager.notify(110, notificationBuilder.build());
                    sendProgressBroadcast("Downloading..", 50);
                    // Saves into docHolderDir, which prepareDownload creates before calling this;
                    // neither task has a failure listener, so a failure ends the chain with no
                    // further step.
                    Task<String> driveTask = driveClient.download(fileId, file.getPath());
                    driveTask.addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // Must be set before decryptDownloadedBackup, which reads this field
                            // as its source.
                            downloadedFilePath = file.getAbsolutePath();
                            decryptDownloadedBackup();
                        }
                    });
                }
            });
        }
    }

    /**
     * Creates docHolderDir first because the download writes its file there.
     */
    public void prepareDownload() {
        File dir = new File(getExternalFilesDir(null)+docHolderDir);
        boolean isDirectoryCreated = dir.exists();

        if (!isDirectoryCreated) {
            dir.mkdirs();
        }
        downloadBackup();
    }

    /**
     * Encrypts the plain zip into the target stream with the same settings as decryptStream, then
     * deletes the plain zip under the external files directory.
     */
    public void encryptStream(FileInputStream is, FileOutputStream os) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        Key secret;
        Cipher cipher;
        int length;
        byte[] buffer = new byte[8];
        final String ALGORITHM = "AES";
        final String KEY = "REPLACE_WITH_KEY";
        secret = new SecretKeySpec(KEY.getBytes(), ALGORITHM);
        cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, secret);
        CipherOutputStream cos = new CipherOutputStream(os,cipher);
        BufferedOutputStream bos = new BufferedOutputStream(cos);
        BufferedInputStream bis = new BufferedInputStream(is);
        // Bytes are encrypted as they are written; closing the buffered stream also closes the
        // cipher stream, which writes the final padded block.
        while ((length = bis.read(buffer)) != -1) {
            bos.write(buffer, 0, length);
        }
        bos.flush();
        bos.close();
        bis.close();
        // Deletes the plain zip so only the encrypted copy stays; a failure here is ignored.
        try {
            File file = new File(getExternalFilesDir(null)+backupZipName);
            file.delete();
        }catch (Exception e){

        }
    }

    /**
     * Reads the plain zip from the external files directory and writes the encrypted copy to
     * docHolderDir; if the plain zip is missing nothing is written and no exception is raised.
     */
    public void encryptBackupFile() throws Exception {
        try {
            File downloadDirectory = new File(getExternalFilesDir(null)+docHolderDir);
            boolean isDirectoryCreated = downloadDirectory.exists();
            if (!isDirectoryCreated) {
                downloadDirectory.mkdirs();
            }

            File sourceLocation = new File(getExternalFilesDir(null), "doc_holder.zip");
            File targetLocation = new File(getExternalFilesDir(null)+docHolderDir, "doc_holder.zip");
            if (sourceLocation.exists()) {
                encryptStream(new FileInputStream(sourceLocation), new FileOutputStream(targetLocation));
            }
        } catch (Exception e) {
            // Rethrows so doInBackground sets failed and the backup error toast is shown.
            throw e;
        }
    }

    /**
     * Pauses the banner when one is set, then closes the screen.
     */
    public void closeScreen() {
        if (adView != null) {
            adView.pause();
        }
        finish();
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity starts; a result other than RESULT_OK is ignored.
     */
    public ActivityResultLauncher<Intent> signInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Task<GoogleSignInAccount> getAccountTask = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
                getAccountTask
                        .addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                            @Override
                            public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                                // Kept for onActivityResult, which stores it once the extra Drive
                                // permission comes back under 1705.
                                accountName = googleSignInAccount.getEmail();
                                // Without the Drive app-data scope a permission request goes out
                                // under 1705 and onActivityResult finishes the setup; with it, the
                                // rows are enabled here directly.
                                if (!GoogleSignIn.hasPermissions(
                                        GoogleSignIn.getLastSignedInAccount(SettingActivity.this),
                                        new Scope(DriveScopes.DRIVE_APPDATA))) {
                                    GoogleSignIn.requestPermissions(
                                            SettingActivity.this,
                                            1705,
                                            GoogleSignIn.getLastSignedInAccount(SettingActivity.this),
                                            new Scope(DriveScopes.DRIVE_APPDATA));
                                } else {
                                    accountToggle.setImageResource(R.drawable.on);
                                    syncIcon.setImageResource(R.drawable.ic_baseline_sync_24);
                                    PrefUtils.setSyncEnabled(SettingActivity.this, 1);
                                    backupNowText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
                                    tapToBackupText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
                                    backupNowLayout.setEnabled(true);
                                    dailyToggle.setEnabled(true);
                                    dailyBackupLayout.setEnabled(true);
                                    dailyBackupText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
                                    dailyBackupInfoText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
                                    // Storing the account makes refreshBackupViews stop forcing
                                    // the sync toggle image off.
                                    PrefUtils.putString(SettingActivity.this, AppConstants.KEY_ACCOUNT, googleSignInAccount.getEmail());
                                    updateRestoreUi();
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {

                            }
                        });

            }

        }
    });

    public String accountName = "";

    /**
     * Uses the same action string as the receiver registered in onCreate, so progressReceiver
     * receives these broadcasts.
     */
    public void sendProgressBroadcast(String text, int progress) {
        Intent progressIntent = new Intent(getApplicationContext().getString(R.string.intent_filter_for_process));
        progressIntent.putExtra(downloadWorker.EXTRA_MESSAGE, text);
        progressIntent.putExtra(downloadWorker.EXTRA_PROGRESS, progress);
        sendBroadcast(progressIntent);
    }

    /**
     * Rebuilds every row from preferences: the sync flag, KEY_DOWNLOADED, the daily flag,
     * KEY_PENDING and KEY_ACCOUNT.
     */
    public void refreshBackupViews() {

        // Sync 0 greys and disables backup and daily rows; any other value enables the daily row.
        if ( PrefUtils.getSyncEnabled(SettingActivity.this) == 0) {
            accountToggle.setImageResource(R.drawable.off);
            PrefUtils.setSyncEnabled(SettingActivity.this, 0);
            backupNowText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDarkdull));
            tapToBackupText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDarkdull));
            syncIcon.setImageResource(R.drawable.ic_baseline_syncdull_24);
            backupNowLayout.setEnabled(false);
            dailyToggle.setEnabled(false);
            dailyBackupLayout.setEnabled(false);
            dailyBackupText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDarkdull));
            dailyBackupInfoText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDarkdull));
        }else {
            accountToggle.setImageResource(R.drawable.on);
            PrefUtils.setSyncEnabled(SettingActivity.this, 1);

            dailyToggle.setEnabled(true);
            dailyBackupLayout.setEnabled(true);
            dailyBackupText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
            dailyBackupInfoText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
            // Backup now stays disabled while KEY_DOWNLOADED is unset, that is, until a restore
            // finishes or no backup is found on Drive.
            if (PrefUtils.getString(SettingActivity.this, AppConstants.KEY_DOWNLOADED).equals("Default_Value")) {

                backupNowText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDarkdull));
                tapToBackupText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDarkdull));
                syncIcon.setImageResource(R.drawable.ic_baseline_syncdull_24);
                backupNowLayout.setEnabled(false);
            }else{
                backupNowText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
                tapToBackupText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
                syncIcon.setImageResource(R.drawable.ic_baseline_sync_24);
                backupNowLayout.setEnabled(true);
            }
        }

        if (PrefUtils.getDailyEnabled(SettingActivity.this) == 0) {
            dailyToggle.setImageResource(R.drawable.off);
        } else {
            dailyToggle.setImageResource(R.drawable.on);
        }

        // Pending unset shows only Backup; pending set with downloaded set shows both; pending set
        // with downloaded unset shows only Restore.
        if (!PrefUtils.getString(SettingActivity.this, AppConstants.KEY_PENDING).equals("Default_Value")) {
            if (!PrefUtils.getString(SettingActivity.this, AppConstants.KEY_DOWNLOADED).equals("Default_Value")) {
                restoreNowLayout.setVisibility(View.VISIBLE);
                backupNowLayout.setVisibility(View.VISIBLE);
            }else {
                restoreNowLayout.setVisibility(View.VISIBLE);
                backupNowLayout.setVisibility(View.GONE);
            }
        }else {
            restoreNowLayout.setVisibility(View.GONE);
            backupNowLayout.setVisibility(View.VISIBLE);
        }

        // An unset account forces the toggle image off even when the sync flag is 1.
        if (PrefUtils.getString(SettingActivity.this, AppConstants.KEY_ACCOUNT).equals("Default_Value")) {
            accountToggle.setImageResource(R.drawable.off);
        }
    }

    /**
     * Runs only with a signed-in account; before any restore it asks Drive for a backup, and after
     * one it just shows the Backup row.
     */
    public void updateRestoreUi() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(SettingActivity.this);
        if (account != null) {
            if (PrefUtils.getString(SettingActivity.this, AppConstants.KEY_RESTORED).equals("Default_Value")) {
                // The lookup is asynchronous; its callback runs after the code below this listener
                // has already updated the backup row.
                Task<String> idTask = new DriveHelper(SettingActivity.this).fetchBackupId();
                idTask.addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String fileId) {
                        // "nothing" means no backup exists on Drive; any other value is the file
                        // id.
                        if (!fileId.equals("nothing")) {
                            PrefUtils.putString(SettingActivity.this, AppConstants.KEY_PENDING, "yes");
                            restoreNowLayout.setVisibility(View.VISIBLE);
                            new AlertDialog.Builder(SettingActivity.this, R.style.DialogTheme)
                                    .setTitle("Update Found With Account")
                                    .setMessage("Click Download to start download")
                                    .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                                if (checkNotificationPermission(0)) {
                                                    prepareDownload();
                                                }
                                            } else {
                                                prepareDownload();
                                            }
                                        }
                                    }).setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancel keeps the restore pending and visible so it
                                            // can be started later from the Restore row.
                                            PrefUtils.putString(SettingActivity.this, AppConstants.KEY_PENDING, "yes");
                                            restoreNowLayout.setVisibility(View.VISIBLE);
                                        }
                                    }).setCancelable(false).show();
                            // Saves the found backup id once the dialog is shown.
                            PrefUtils.putString(SettingActivity.this, AppConstants.KEY_UPDATE, fileId);
                        } else {
                            // no backup to restore first: Backup now may be used
                            PrefUtils.putString(SettingActivity.this, AppConstants.KEY_DOWNLOADED, "true");
                            refreshBackupViews();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                });

                // Uses KEY_DOWNLOADED as it is now; if the lookup later finds no backup, its
                // callback sets the key and refreshes the rows.
                if (PrefUtils.getString(SettingActivity.this, AppConstants.KEY_DOWNLOADED).equals("Default_Value")) {

                    backupNowText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDarkdull));
                    tapToBackupText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDarkdull));
                    syncIcon.setImageResource(R.drawable.ic_baseline_syncdull_24);
                    backupNowLayout.setEnabled(false);
                }else{
                    backupNowText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
                    tapToBackupText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
                    syncIcon.setImageResource(R.drawable.ic_baseline_sync_24);
                    backupNowLayout.setEnabled(true);
                }


            }else {
                backupNowLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Without an account it starts Google sign-in with the Drive app-data scope when online; with
     * one it turns sync on directly.
     */
    public void toggleAccountSync() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(SettingActivity.this);

        if (account == null) {
            if (NetworkUtil.isConnected(SettingActivity.this)) {
                GoogleSignInOptions signInOptions =
                        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestScopes(new Scope(DriveScopes.DRIVE_APPDATA))
                                .requestEmail()
                                .build();
                GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOptions);
                // The result comes back to signInLauncher, which finishes the setup.
                signInLauncher.launch(signInClient.getSignInIntent());
            } else {
                CustomToast.makeText(
                        SettingActivity.this,
                        "No Internet Connection!",
                        Toast.LENGTH_LONG,
                        CustomToast.ERROR, false).show();
            }
        } else {
            accountToggle.setImageResource(R.drawable.on);
            PrefUtils.setSyncEnabled(this, 1);
            // Backup now is enabled only once KEY_DOWNLOADED is set; otherwise it keeps its
            // current state.
            if (!PrefUtils.getString(this, AppConstants.KEY_DOWNLOADED).equals("Default_Value")) {
                backupNowText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
                tapToBackupText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
                syncIcon.setImageResource(R.drawable.ic_baseline_sync_24);
                backupNowLayout.setEnabled(true);
            }

            dailyToggle.setEnabled(true);
            dailyBackupLayout.setEnabled(true);
            dailyBackupText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
            dailyBackupInfoText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar up button closes the screen the same way as back.
        if (id == android.R.id.home) {
            closeScreen();
            return true;
        } else if (id == R.id.action_tnc) {
            showTermsDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the terms layout in a dialog; the content view is passed only for layout parameters,
     * and attachToRoot false keeps it out of the activity.
     */
    public void showTermsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingActivity.this, R.style.CustomAlertDialog);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.customview, viewGroup, false);
        alertDialog.setView(dialogView);
        AlertDialog alert = alertDialog.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tnc, menu);
        return true;

    }

    @Override
    public void onBackPressed() {
        // Pauses the ad and finishes before the default back handling runs.
        closeScreen();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(progressReceiver);
        super.onDestroy();
    }

    /**
     * Handles request 2000 from checkNotificationPermission; an empty result, as when the request
     * is dismissed, does nothing.
     */
    @Override
    @TargetApi( Build.VERSION_CODES.M )
    public void onRequestPermissionsResult( int requestCode,
                                            String permissions[],
                                            int[] grantResults ) {

        super.onRequestPermissionsResult( requestCode, permissions, grantResults );

        if ( requestCode == 2000 ) {

            Map<String, Integer> perms = new HashMap<String, Integer>();
            // Starts as granted and is overwritten by the actual results below.
            perms.put( Manifest.permission.POST_NOTIFICATIONS, PackageManager.PERMISSION_GRANTED);
            if ( grantResults.length > 0 ) {

                for ( int i = 0; i < permissions.length; i++ ) {
                    perms.put( permissions[i], grantResults[i] );
                }

                if ( perms.get( Manifest.permission.POST_NOTIFICATIONS ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // 0 resumes the restore with prepareDownload; any other value resumes the
                    // backup through startBackupIfOnline, which checks the connection again.
                    if (pendingAction == 0) {
                        prepareDownload();
                    } else {

                        startBackupIfOnline();
                    }
                } else {
                    // No rationale after a denial means the system will not ask again, so the user
                    // is told to enable the permission in system settings.
                    if ( !ActivityCompat.
                            shouldShowRequestPermissionRationale(this,  Manifest.permission.POST_NOTIFICATIONS )){

                        Toast
                                .makeText( SettingActivity.this,
                                        "Go to settings and enable notification permissions", Toast.LENGTH_SHORT ).show();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1705 is the Drive scope request made in signInLauncher; granting it enables the rows and
        // stores the name saved there.
        if (resultCode == RESULT_OK && 1705 == requestCode){
            accountToggle.setImageResource(R.drawable.on);
            syncIcon.setImageResource(R.drawable.ic_baseline_sync_24);
            PrefUtils.setSyncEnabled(SettingActivity.this, 1);

            backupNowText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
            tapToBackupText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
            backupNowLayout.setEnabled(true);
            dailyToggle.setEnabled(true);
            dailyBackupLayout.setEnabled(true);
            dailyBackupText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
            dailyBackupInfoText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
            PrefUtils.putString(SettingActivity.this, AppConstants.KEY_ACCOUNT, accountName);
            // Checks Drive for a backup to restore now that access is granted.
            updateRestoreUi();
        }

    }

    /**
     * Sets the global task name, makes sure backupDirPath exists, exports the data into files on
     * the calling thread, then starts the zip step.
     */
    public void startBackup() {
        AppConstants.TASK_NAME = "Backup Upload";
        File dir = new File(getExternalFilesDir(null)+backupDirPath);
        boolean isDirectoryCreated = dir.exists();

        if (!isDirectoryCreated) {
            dir.mkdirs();
        }
        new JsonStore(getApplicationContext()).exportJson();
        // Must be set before runBackgroundOperation, which branches on it in both phases.
        operationMode = "zip";
        progressDialog.setMessage("Backuping.....");
        runBackgroundOperation();
    }

}
