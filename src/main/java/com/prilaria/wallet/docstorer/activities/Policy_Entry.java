/*
 * Drives the screen that creates, edits or shows one insurance policy record: six text fields plus
 * a grid of attached files. Attachments are added by asking for a name in showFilenameDialog,
 * launching the system picker in pickFile and copying the picked content into the app's Temp
 * folder, so files and fileNames grow as parallel lists that the FileListAdapter reads. Saving
 * copies every attachment into .doc_holder under a time-stamped name, serializes an InsuranceModel
 * with Gson and writes it to JsonStore; in EDIT mode the old record is deleted first and its old
 * attachment files afterwards. The Temp folder is deleted when the screen finishes or is destroyed
 * outside a configuration change.
 */
package com.prilaria.wallet.docstorer.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.dbmodel.InsuranceModel;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.PrefUtils;
import unnamed.DataCategory;
import unnamed.JsonStore;
import unnamed.EditMode;
import unnamed.CustomToast;
import unnamed.BackgroundTask;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.FileListAdapter;
import com.google.gson.Gson;
import unnamed.NetworkUtil;

/**
 * The mode extra read in onCreate decides the behaviour: VIEW is read-only with no save menu, NEW
 * starts with empty lists, and EDIT preloads the stored attachments and replaces the record on
 * save.
 */
public class Policy_Entry extends AppCompatActivity {

    /**
     * The six form fields read by saveInsurance; in VIEW mode their key listeners are removed so
     * they cannot be typed into.
     */
    public EditText titleField;
    public EditText holderNameField;
    public EditText policyNumberField;
    /**
     * Filled by setDueDateText from the date picker, or from the stored text in VIEW and EDIT.
     */
    public EditText dueDateField;
    public EditText amountField;
    public EditText remarkField;
    public RecyclerView recyclerView;
    /**
     * Built in onCreate over the same files and fileNames lists, so adding to those lists and
     * calling notifyDataSetChanged shows the change.
     */
    public FileListAdapter adapter;
    /**
     * Attachment files; index i pairs with fileNames index i. Repeats are kept out with contains,
     * which relies on File.equals comparing paths.
     */
    public ArrayList<File> files;
    /**
     * Display names, one per attachment. A name is appended before each pick and removed again
     * when the pick yields no new file.
     */
    public ArrayList<String> fileNames;
    public QZApp app;
    public AdView adView;
    public FrameLayout adContainer, buttonContainer;
    public DatePickerDialog.OnDateSetListener dateSetListener;
    public EditMode mode;
    /**
     * Date state for the picker; starts at the current time and keeps the last date chosen.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * Record passed in for VIEW and EDIT; its id is the one deleted when an edit is saved.
     */
    public InsuranceModel model;
    /**
     * In EDIT mode, the stored paths of the record's original attachments; deleted by
     * clearTempPaths once the edited record is written, since saving has copied them to new names
     * by then.
     */
    public ArrayList<String> tempPaths = new ArrayList<>();
    /**
     * Written by doInBackground and read by onPostExecute of the same pick; null when the copy
     * failed.
     */
    public String pickedPath = "";
    /**
     * Records which waiting dialog saveInsurance opened, so the same one is dismissed later.
     */
    public boolean adShown;
    public AlertDialog progressDialog;
    /**
     * Delay before a save finishes: 0 offline, set to 5000 ms once the ad dialog is shown.
     */
    public long delayMillis = 0;
    public final int constant = 0;

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the activity is started; the picked URI is copied and appended to files.
     */
    public ActivityResultLauncher<Intent> filePickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Uri data = result.getData().getData();
                                // The copy runs in doInBackground; the list and grid updates are
                                // left to onPostExecute.
                                new BackgroundTask(Policy_Entry.this) {
                                    @Override
                                    public void doInBackground() {
                                        pickedPath = copyUriToTemp(data);
                                    }
                                    @Override
                                    public void onPostExecute() {
                                        try {
                                            // File equality compares paths, so picking a second
                                            // item with the same display name maps to the same
                                            // Temp path. The list keeps one entry, and the newer
                                            // copy overwrites the older one; the name asked for
                                            // the repeat is dropped so fileNames stays paired, as
                                            // is the name of a pick that could not be copied.
                                            if (pickedPath != null && !files.contains(new File(pickedPath)))
                                                files.add(new File(pickedPath));
                                            else
                                                fileNames.remove(fileNames.size() - 1);
                                            // Reattaches the adapter and notifies it so the grid
                                            // redraws with the new entry.
                                            adapter.setShowHeader(true);
                                            recyclerView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.execute();
                            } else {
                                // A cancelled pick drops the name asked for it.
                                fileNames.remove(fileNames.size() - 1);
                            }
                        }
                    });


    /**
     * Fits as many 100 dp columns as the screen width allows, rounding down: a 1080 px wide screen
     * at density 2.625 is about 411 dp, giving 4 columns.
     */
    public static int getGridColumnCount(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float screenWidthInDp = dm.widthPixels / dm.density;
        float columnWidthInDp = 100;
        return (int) (screenWidthInDp / columnWidthInDp);
    }

    /**
     * Asks for an attachment's name, appends it to fileNames and only then opens the picker, so
     * the picker callback can drop that same last name if the pick is cancelled or adds nothing.
     */
    public void showFilenameDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.enter_filename, null);
        alertDialogBuilder.setView(view);
        final EditText filenameEdit = (EditText) view.findViewById(R.id.et_Filename);
        final Button saveButton = (Button) view.findViewById(R.id.btnNSave);

        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileName = filenameEdit.getText().toString();
                // A blank or whitespace-only entry is stored as "Name"; otherwise the text is
                // stored as typed, untrimmed.
                if (filenameEdit.getText().toString().trim().isEmpty()) {
                    fileNames.add("Name");
                } else {
                    fileNames.add(fileName);
                }
                dialog.dismiss();
                pickFile();
            }
        });
    }

    /**
     * Deletes a directory's contents depth first, then the directory itself, and returns whether
     * that final delete worked. A path for which listFiles returns null, such as a plain file, is
     * left in place and gives false; a missing path gives false from delete.
     */
    public final boolean deleteRecursively(File file) {
        if (file.exists()) {
            File[] children = file.listFiles();
            if (children == null) {
                return false;
            }

            for (File child : children) {
                if (child.isDirectory()) {
                    // A subfolder's own result is not used; only the top-level delete decides the
                    // return value.
                    deleteRecursively(child);
                } else {
                    if (child.delete()) {
                        Log.i("Deleted ", "successfully");
                    }
                }
            }
        }
        return file.delete();
    }

    /**
     * Removes the whole Temp folder under the app's external files directory; copyUriToTemp
     * recreates it on the next pick.
     */
    public void clearTempFolder(Context context) {
        File tempDir = context.getExternalFilesDir("Temp");
        if (tempDir != null)
            if (deleteRecursively(tempDir))
                Log.i("Techno ", " deleteDirectory was called");
    }

    /**
     * Prefers the provider's DISPLAY_NAME for content URIs and otherwise falls back to the last
     * segment of the URI path, so a file URI ending in /docs/scan.pdf gives scan.pdf.
     */
    public final String getDisplayName(Uri uri) {
        String result = null;
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also reached when the content query returns no row or a null name.
        if (result == null) {
            result = uri.getPath();
            // Keeps everything after the last slash; a path with no slash is used whole.
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    // Copies the content behind the URI into the Temp folder and returns the copy's path (null when
    // nothing could be copied)
    public String copyUriToTemp(Uri uri) {
        File tempDir = getExternalFilesDir("Temp");
        if (tempDir != null)
            if (!tempDir.exists())
                if (tempDir.mkdirs()) Log.i("Techno : ", "Temp folder createdd");

        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        java.io.File file = null;
        try {
            long fileSize = 0;
            if (cursor != null && cursor.moveToFirst()) {
                if (uri.getScheme() != null) {
                    if (uri.getScheme().equals("content")) {
                        fileSize = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                    } else if (uri.getScheme().equals("file")) {
                        fileSize = new java.io.File(uri.getPath()).length();
                    }
                }
            }
            if (cursor != null) cursor.close();
            // Wrapping the name in File and taking getName keeps only the last path segment, so a
            // provider name like a/b.pdf becomes b.pdf and the copy stays directly inside Temp.
            String displayName = new java.io.File(getDisplayName(uri)).getName();
            // Empty, . and .. are rejected because they would name the Temp folder itself or its
            // parent rather than a file in it.
            if (displayName.isEmpty() || displayName.equals(".") || displayName.equals("..")) {
                throw new IOException("Invalid file name: " + displayName);
            }
            file = new java.io.File(tempDir + "/" + displayName);
            try (InputStream in = new BufferedInputStream(inputStream);
                 FileOutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 only at end of stream, and each pass writes only the len bytes
                // actually read. A stream the provider could not open fails the first read.
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
            }
        } catch (IOException e) {
            Log.e("Techno", e.getMessage());
            // No copy to attach: a partial file is removed and null is returned.
            if (file != null) file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to pass.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Tolerates a dialog that was never created or is already hidden; any exception from dismiss
     * is logged and ignored.
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The up button, back and a finished save all end here, so the Temp copies are removed before
     * the activity finishes.
     */
    public void finishWithCleanup() {
        clearTempFolder(this);
        finish();
    }

    /**
     * Opens a stored attachment in another app through a FileProvider content URI, whose authority
     * is the package name plus .fprovider, with a MIME type chosen from the file extension.
     */
    public void openFile(String url) throws IOException {
        Uri file = FileProvider.getUriForFile(
                this,
                getApplicationContext().getPackageName()
                        + ".fprovider", new File(url));
        String extension = "." + MimeTypeMap.getFileExtensionFromUrl(url);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Check what kind of file you are trying to open, by comparing the url with
        // extensions.
        // When the if condition is matched, the matching intent (mime) type is set,
        // so Android knows what application to use to open the file
        if (extension.equals(".doc") || extension.equals(".docx")) {
            // Word document
            intent.setDataAndType(file, "application/msword");
        } else if (extension.equals(".pdf")) {
            // PDF file
            intent.setDataAndType(file, "application/pdf");
        } else if (extension.equals(".ppt") || extension.equals(".pptx")) {
            // Powerpoint file
            intent.setDataAndType(file, "application/vnd.ms-powerpoint");
        } else if (extension.equals(".xls") || extension.equals(".xlsx")) {
            // Excel file
            intent.setDataAndType(file, "application/vnd.ms-excel");
        } else if (extension.equals(".zip")) {
            // ZIP file
            intent.setDataAndType(file, "application/zip");
        } else if (extension.equals(".rar")) {
            // RAR file
            intent.setDataAndType(file, "application/x-rar-compressed");
        } else if (extension.equals(".rtf")) {
            // RTF file
            intent.setDataAndType(file, "application/rtf");
        } else if (extension.equals(".wav") || extension.equals(".mp3")) {
            // WAV audio file
            intent.setDataAndType(file, "audio/x-wav");
        } else if (extension.equals(".gif")) {
            // GIF file
            intent.setDataAndType(file, "image/gif");
        } else if (extension.equals(".jpg") || extension.equals(".jpeg")) {
            // JPG file
            intent.setDataAndType(file, "image/jpeg");
        } else if (extension.equals(".png")) {
            // PNG file
            intent.setDataAndType(file, "image/png");
        } else if (extension.equals(".txt")) {
            // Text file
            intent.setDataAndType(file, "text/plain");
        } else if (extension.equals(".3gp") || extension.equals(".mpg") || extension.equals(".mpeg") || extension.equals(".mpe") || extension.equals(".mp4") || extension.equals(".avi")) {
            // Video files
            intent.setDataAndType(file, "video/*");
        } else {
            intent.setDataAndType(file, "*/*");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Grants the receiving app read access to this content URI; without it the viewer could
        // not read the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * Expects this pick's name to be the last entry of fileNames already, as showFilenameDialog
     * arranges, because the result callback removes that last entry whenever the pick adds no
     * file.
     */
    public void pickFile() {
        String[] mimeTypes = {"application/pdf", "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "text/plain"};
        Intent mimeIntent = new Intent();
        mimeIntent.setType("image/*");
        mimeIntent.setAction(Intent.ACTION_GET_CONTENT);
        mimeIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        filePickerLauncher.launch(mimeIntent);
    }

    /**
     * Deletes each listed file that still exists and empties the list, so a second call does
     * nothing.
     */
    public void clearTempPaths() {
        for (int i = 0; i < tempPaths.size(); i++) {
            String filePath = tempPaths.get(i);
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
        tempPaths.clear();
    }

    /**
     * Validates the title, opens a waiting dialog, builds a new InsuranceModel from the form,
     * copies every attachment into .doc_holder, stores the record as JSON and finishes after a
     * delay. An empty title only shows an error toast and stores nothing.
     */
    public final void saveInsurance() {
        hideKeyboard();
        if (titleField.getText().toString().trim().isEmpty()) {
            CustomToast.makeText(this, "Oops...Empty field!", Toast.LENGTH_LONG, CustomToast.ERROR, false).show();
        } else {
            // Online, the ad dialog is shown and the finish is held back 5 seconds; offline, only
            // the progress dialog is shown and the finish is posted with no delay.
            if (NetworkUtil.isConnected(this)) {
                if (app.thirdInterstitialAd == null) {
                    app.loadThirdInterstitialAd();
                }
                app.showAdDialog(this);
                adShown = true;
                delayMillis = 5000;
            } else {
                showProgressDialog(this);
                adShown = false;
            }
            InsuranceModel insuranceModel = new InsuranceModel();
            // A fresh id from the clock is used even when editing; the old record is removed by
            // its own id below.
            insuranceModel.setId(String.valueOf(System.currentTimeMillis()));
            insuranceModel.setTitle(titleField.getText().toString().trim());
            insuranceModel.setHolder_name(holderNameField.getText().toString().trim());
            insuranceModel.setPolicy_number(policyNumberField.getText().toString().trim());
            insuranceModel.setDue_date(dueDateField.getText().toString().trim());
            insuranceModel.setAmount_insured(amountField.getText().toString());
            insuranceModel.setRemark(remarkField.getText().toString().trim());

            // Each attachment, whether a Temp copy from the picker or an existing .doc_holder file
            // in EDIT mode, is copied to a new name, and only the new paths are stored.
            ArrayList<String> finalFiles = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                String filePath = files.get(i).getAbsolutePath();
                filePath = copyToDocHolder(filePath);
                // A file that cannot be copied stops the save: nothing is stored and no file removed.
                if (filePath == null) {
                    // Example: with three files, if the third copy fails, the two copies already
                    // made are deleted before returning.
                    for (String copy : finalFiles) new File(copy).delete();
                    if (adShown) app.dismissAdDialog(); else dismissProgress();
                    CustomToast.makeText(this, getString(R.string.not_saved), Toast.LENGTH_LONG, CustomToast.ERROR, false).show();
                    return;
                }
                Log.e("Path", getFilesDir().getAbsolutePath() + "/" + filePath);
                finalFiles.add(filePath);
            }
            insuranceModel.setFilePath(finalFiles);
            ArrayList<String> finalFileNames = new ArrayList<>();
            // Names are copied in order, so the stored lists keep the same index pairing as files
            // and fileNames.
            for (int i = 0; i < fileNames.size(); i++) {
                String fileName = fileNames.get(i);
                Log.e("PathFNA", fileName + "");
                finalFileNames.add(fileName);
            }
            insuranceModel.setFileName(finalFileNames);
            Gson gson = new Gson();
            // Serialized with Gson, then reparsed into the JSONObject that JsonStore.insert is
            // given.
            String data = gson.toJson(insuranceModel);
            JsonStore jsonStore = new JsonStore(this);
            try {
                if (mode == EditMode.NEW) {
                    jsonStore.insert(DataCategory.InsurancePolicy, new JSONObject(data));
                } else if (mode == EditMode.EDIT) {
                    // Delete then insert replaces the stored record; the new one carries the new
                    // id.
                    jsonStore.delete(DataCategory.InsurancePolicy, model.getId());
                    jsonStore.insert(DataCategory.InsurancePolicy, new JSONObject(data));
                    // Deletes the record's original attachment files only after both store calls
                    // returned; the new record points at the fresh copies, not at these originals.
                    clearTempPaths();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // All finishing work waits delayMillis on the main looper; the success toast, the
            // saved flag and finishWithCleanup happen only here.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    CustomToast.makeText(Policy_Entry.this, "Your data is saved!", Toast.LENGTH_LONG, CustomToast.SUCCESS, false).show();
                    PrefUtils.putString(getApplicationContext(), AppConstants.KEY_DATA_SAVED, "yes");
                    if (adShown) {
                        app.dismissAdDialog();
                        // The interstitial is requested before finishWithCleanup runs.
                        app.showThirdInterstitialAd(Policy_Entry.this);
                    } else {
                        dismissProgress();
                    }
                    finishWithCleanup();
                }
            }, delayMillis);
        }
    }

    /**
     * Shows the progressdialog layout on a transparent background, not cancelled by outside
     * touches, and keeps it in progressDialog so dismissProgress can close it.
     */
    public void showProgressDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        builder.setView(inflater.inflate(R.layout.progressdialog, null));
        progressDialog = builder.create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
    }

    /**
     * A new formatter per call; the US locale fixes English month abbreviations, so a date prints
     * as a two-digit day, three-letter month and four-digit year joined by dashes.
     */
    private DateFormat getDateFormat() {
        String strDateFormat = "dd-MMM-yyyy";
        return new SimpleDateFormat(strDateFormat, Locale.US);
    }

    public final void setDueDateText() {
        dueDateField.setText(getDateFormat().format(calendar.getTime()));
    }

    // Copies the file into the app's .doc_holder folder under a time-based name and returns the copy's path
    // (null when the copy fails)
    public String copyToDocHolder(String currentFilePath) {
        // The extension is taken from the last "." in the path, dot included, so the path must
        // contain a ".". The time stamp is moved on past names already taken, so copies made within
        // the same millisecond do not overwrite each other; the .doc_holder folder is created on first use.
        String extension = currentFilePath.substring(currentFilePath.lastIndexOf("."));
        // Example: if 1000.pdf already exists in .doc_holder, the loop tries 1001.pdf, and so on
        // until a free name is found.
        long stamp = System.currentTimeMillis();
        File path = new File(getExternalFilesDir(null)
                .getAbsolutePath() + "/.doc_holder/", stamp + extension);
        while (path.exists()) path = new File(path.getParentFile(), ++stamp + extension);
        // Always true after the loop, so the parent folder is created; mkdirs does nothing when it
        // already exists.
        if (!path.exists()) {
            path.getParentFile().mkdirs();
        }
        try (FileInputStream in = new FileInputStream(new File(currentFilePath));
             FileOutputStream out = new FileOutputStream(path)) {
            int read = 0;
            byte[] bytes = new byte[512];
            // Stops at end of stream, when read returns -1.
            while ((read = in.read(bytes)) > 0) {
                out.write(bytes, 0, read);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            // The copy failed: a partial file is removed and null tells the caller.
            e.printStackTrace();
            path.delete();
            return null;
        }
        return path.getAbsolutePath();
    }

    /**
     * Handles results of request code 10001, which carry a file path in the path extra rather than
     * a URI; the file is added unless already listed and the adapter is rebuilt over the same
     * lists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            String filePath = data.getStringExtra("path");
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            try {
                if (!files.contains(new File(filePath)))
                    files.add(new File(filePath));
                adapter = new FileListAdapter(this, files, fileNames);
                adapter.setShowHeader(true);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the Temp folder before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        finishWithCleanup();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy_entry);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.add_insurance));

        app = QZApp.getInstance();
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        buttonContainer = (FrameLayout) findViewById(R.id.fl_b);
        app.loadBannerAd(adContainer, buttonContainer, Policy_Entry.this, AppConstants.bannerAdUnitId);

        // The mode extra picks the branch below; VIEW and EDIT also read a serialized model extra.
        mode = (EditMode) getIntent().getSerializableExtra("mode");
        titleField = (EditText) findViewById(R.id.etTitle);
        holderNameField = (EditText) findViewById(R.id.etPolicyHolder);
        policyNumberField = (EditText) findViewById(R.id.etPolicyNo);
        dueDateField = (EditText) findViewById(R.id.etDuedate);
        amountField = (EditText) findViewById(R.id.etAmount);
        remarkField = (EditText) findViewById(R.id.etRemark);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Column count comes from the screen width, one column per full 100 dp.
        recyclerView.setLayoutManager(new GridLayoutManager(this, getGridColumnCount(getApplicationContext())));

        if (mode == EditMode.VIEW || mode == EditMode.EDIT) {
            model = (InsuranceModel) getIntent().getSerializableExtra("model");
            titleField.setText(model.getTitle());
            holderNameField.setText(model.getHolder_name());
            policyNumberField.setText(model.getPolicy_number());
            dueDateField.setText(model.getDue_date());
            amountField.setText(model.getAmount_insured());
            remarkField.setText(model.getRemark());
            if (mode == EditMode.VIEW) {

                // A null key listener stops typing while the text stays visible.
                titleField.setKeyListener(null);
                holderNameField.setKeyListener(null);
                policyNumberField.setKeyListener(null);
                dueDateField.setKeyListener(null);
                amountField.setKeyListener(null);
                remarkField.setKeyListener(null);
                files = new ArrayList<>();
                fileNames = new ArrayList<>();
                for (String filePath : model.getFilePath()) {
                    files.add(new File(filePath));
                }
                for (String fileName : model.getFileName()) {
                    fileNames.add(fileName + "");
                }
                adapter = new FileListAdapter(this, files, fileNames);
                // VIEW hides the adapter header, while NEW and EDIT show it.
                adapter.setShowHeader(false);
                titleField.setText(model.getTitle());
                titleField.setKeyListener(null);
            } else if (mode == EditMode.EDIT) {
                model = (InsuranceModel) getIntent().getSerializableExtra("model");
                files = new ArrayList<>();
                fileNames = new ArrayList<>();
                for (String filePath : model.getFilePath()) {
                    files.add(new File(filePath));
                }
                // Stored names are cut to their last path segment; when none are stored, names
                // come from the last segment of each attachment path instead, so fileNames still
                // lines up with files.
                if (model.getFileName() != null && !model.getFileName().isEmpty()) {
                    for (String fileName : model.getFileName()) {
                        String storedName = fileName + "";
                        fileName = storedName.substring(storedName.lastIndexOf("/") + 1);
                        fileNames.add(fileName);
                    }
                } else {
                    for (String filePath : model.getFilePath()) {
                        String path = filePath + "";
                        fileNames.add(path.substring(path.lastIndexOf("/") + 1));
                    }
                }
                // Remembers the original attachment paths so a finished edit can delete them once
                // they are copied.
                for (int i = 0; i < files.size(); i++) {
                    String filePath = files.get(i).getAbsolutePath();
                    tempPaths.add(filePath);
                }
                adapter = new FileListAdapter(this, files, fileNames);
                adapter.setShowHeader(true);
            }
        } else if (mode == EditMode.NEW) {
            files = new ArrayList<>();
            fileNames = new ArrayList<>();
            // NEW starts with empty lists; attachments then come only from picks.
            adapter = new FileListAdapter(this, files, fileNames);
            adapter.setShowHeader(true);
        }

        titleField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) titleField.setSelection(titleField.getText().length());
            }
        });

        // DatePicker months are 0-based like Calendar.MONTH, so they are stored without adjustment
        // before the field is refreshed.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                setDueDateText();
            }
        };
        dueDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the date last chosen, or on today at first.
                new DatePickerDialog(Policy_Entry.this, R.style.DialogTheme, dateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // The adapter built for the current mode is attached here, once the lists are filled.
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // VIEW stores nothing, so it offers no save.
        if (mode != EditMode.VIEW) getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * During a configuration change the Temp folder is kept; any other destroy removes it.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (!isChangingConfigurations()) {
            clearTempFolder(this);
        }
        super.onDestroy();
    }

    /**
     * Up navigation leaves with cleanup; the save item runs saveInsurance, which finishes the
     * activity itself once the record is stored.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finishWithCleanup();
            return true;
        } else if (id == R.id.action_save) {
            saveInsurance();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
