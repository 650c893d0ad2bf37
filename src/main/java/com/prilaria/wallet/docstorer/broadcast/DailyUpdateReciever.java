/*
 * Builds and uploads a daily backup when a broadcast arrives, but only if daily backup is enabled
 * in preferences and the network is connected; otherwise it shows an error toast and writes
 * nothing. onReceive exports JSON data into a hidden folder under the app's external files
 * directory, then startBackup works on a background thread. That thread zips the folder's files,
 * encrypts the zip with AES into an export folder, deletes the plain zip and enqueues a one-time
 * uploadZip job. onReceive must run first, because it sets the shared context and taskType fields
 * that the other methods read.
 */
package com.prilaria.wallet.docstorer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.prilaria.wallet.docstorer.workers.uploadZip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import unnamed.AppConstants;
import unnamed.PrefUtils;
import unnamed.JsonStore;
import unnamed.CustomToast;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import unnamed.NetworkUtil;

public class DailyUpdateReciever extends BroadcastReceiver {
    /**
     * startBackup zips and uploads only when this equals "zip", and onReceive sets it just before
     * calling startBackup.
     */
    public String taskType = "";
    /**
     * Set by onReceive; every path is built from its getExternalFilesDir(null), so the helpers
     * need onReceive to have run first.
     */
    public Context context;
    /**
     * Each name starts with a slash because it is appended to the directory path as a plain
     * string; exportDirName is the folder that receives the encrypted copy.
     */
    public String docHolderDir = "/.doc_holder/";
    public String zipFileName  = "/doc_holder.zip";
    public String exportDirName = "/Doc_Holder/";

    // Runs off the main thread; the broadcast stays pending until the upload is enqueued, or until
    // zipping or encrypting has failed, when nothing is uploaded.
    public void startBackup() {
        // goAsync keeps the broadcast alive after onReceive returns, and every exit from run calls
        // finish to release it.
        PendingResult pendingResult = goAsync();
        new Thread() {
            @Override
            public void run() {
                try {
                    if (taskType.equals("zip")) {
                        // zipping phase
                        zipDirectory(context.getExternalFilesDir(null)+docHolderDir,
                                context.getExternalFilesDir(null)+zipFileName);
                        // exportZip reads the zip that zipDirectory has just written, so the two
                        // calls must keep this order.
                        exportZip();
                    }
                } catch (Exception e) {
                    Log.e("Error: ", e.getMessage());
                    pendingResult.finish();
                    return;
                }
                // The upload is reached only when zipping and encrypting both returned without
                // throwing, because the catch above returns early.
                if (taskType.equals("zip")) {
                    OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(uploadZip.class).build();
                    WorkManager.getInstance(context).enqueue(workRequest);
                }
                pendingResult.finish();
            }
        }.start();
    }

    /**
     * Wraps out in an AES CipherOutputStream keyed from the bytes of a fixed string and copies in
     * through it 8 bytes at a time. The plain zip is deleted only after the encrypted copy has
     * been closed.
     */
    public void encryptCopy(FileInputStream in, FileOutputStream out) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        SecretKeySpec keySpec = new SecretKeySpec("REPLACE_WITH_KEY".getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        CipherOutputStream cos = new CipherOutputStream(out, cipher);
        BufferedOutputStream buffout = new BufferedOutputStream(cos);
        BufferedInputStream buffin = new BufferedInputStream(in);
        byte[] buffer = new byte[8];
        int len;
        while ((len = buffin.read(buffer)) != -1) {
            buffout.write(buffer, 0, len);
        }
        buffout.flush();
        // Closing the buffered stream also closes the cipher stream, which writes the final padded
        // block; without this the encrypted file would end short.
        buffout.close();
        buffin.close();
        // now deleting the original zip file as encryption is completed successfully
        try{
            File zipfile = new File(context.getExternalFilesDir(null)+zipFileName);
            // The result of delete is ignored, so if the delete fails the plain zip stays on disk.
            zipfile.delete();
        }catch (Exception ignored){}
    }

    /**
     * Makes sure the export folder exists, then encrypts the zip into a file of the same name
     * inside it. If no zip exists it returns quietly, and the catch rethrows so failures reach
     * startBackup.
     */
    public void exportZip() throws Exception {
        try {
            // creating the Doc Holder folder to store the encrypted file
            File dir = new File(context.getExternalFilesDir(null)+exportDirName);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File zipFile = new File(context.getExternalFilesDir(null), "doc_holder.zip");
            File encryptedFile = new File(context.getExternalFilesDir(null)+exportDirName, "doc_holder.zip");
            if (zipFile.exists()) {
                encryptCopy(new FileInputStream(zipFile), new FileOutputStream(encryptedFile));
            }
        }catch(Exception e){
            throw e;
        }
    }


    /**
     * Writes one entry per item listed in srcDir, each named by its file name alone with no folder
     * path. onReceive creates srcDir beforehand because listFiles returns null for a missing
     * directory.
     */
    public final void zipDirectory(String srcDir, String destFile) throws IOException {
        // Create a FileOutputStream to write the zip file; the streams are closed however the zip ends
        try (FileOutputStream fos = new FileOutputStream(destFile);
             ZipOutputStream zipOut = new ZipOutputStream(fos)) {

            // Get the directory
            File directory = new File(srcDir);
            File[] files = directory.listFiles();
            Log.d("zipppp","Zip directory: "+directory.getName());
            for (int i = 0; i < files.length; i++) {
                byte[] buffer = new byte[1024];
                try (FileInputStream fis = new FileInputStream(files[i])) {
                    zipOut.putNextEntry(new ZipEntry(files[i].getName()));
                    int length;
                    // read returns -1 at end of file, which stops the loop, so each entry holds
                    // exactly the bytes of its file.
                    while ((length = fis.read(buffer)) > 0) {
                        zipOut.write(buffer, 0, length);
                    }
                    zipOut.closeEntry();
                }
            }
            zipOut.close();
        } catch (IOException e) {
            Log.e("zipppp",e.getMessage());
            throw e;
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // check if user have auto backup ON or OFF

        if (PrefUtils.getDailyEnabled(context) == 1) {
            // check if internet connection available
            if (NetworkUtil.isConnected(context)) {
                // The source folder is created here so that zipDirectory always finds a directory
                // to list, even on the first run.
                File dir = new File(context.getExternalFilesDir(null) + docHolderDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                JsonStore jsonStore = new JsonStore(context);
                jsonStore.exportJson();
                taskType = "zip";
                // Sets a shared static task name before the upload work is enqueued.
                AppConstants.TASK_NAME = "Daily Backup Upload";
                startBackup();
            } else {
                CustomToast.makeText(context, "No Internet Connection. Daily Update Failed!", Toast.LENGTH_LONG, CustomToast.ERROR, false).show();
            }
        }
    }
}
