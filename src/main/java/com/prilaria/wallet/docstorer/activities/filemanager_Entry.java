/*
 * Lets the user view, create or edit a titled record of documents, with the "mode" extra choosing
 * VIEW, NEW or EDIT. Each pick first asks for a display name and then opens the system picker. The
 * chosen content is copied into the app's external Temp folder and shown in a grid, with files and
 * fileNames kept as parallel lists. Saving copies every listed file into a .doc_holder folder
 * under timestamp names, turns a FileModel into JSON with Gson and stores it through JsonStore,
 * replacing the old record when editing. The Temp folder is deleted when the screen is left by
 * saving, Up or Back, and in onDestroy unless the destroy is for a configuration change.
 */
package com.prilaria.wallet.docstorer.activities;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.dbmodel.FileModel;
import com.esafirm.imagepicker.model.Image;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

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
import unnamed.FileAdapter;
import com.google.gson.Gson;
import unnamed.NetworkUtil;

public class filemanager_Entry extends AppCompatActivity {
    public final int defaultCode = 0;
    public final int requestPick = 1001;
    public final int requestPermission = 101;
    public RecyclerView recyclerView;
    public FileAdapter fileAdapter;
    public AdView adView;
    public ArrayList<Image> selectedImages = new ArrayList<>();
    /**
     * Path of the latest Temp copy. The copy step writes it and onPostExecute reads it; it is null
     * when the copy failed.
     */
    public String tempPath = "";
    /**
     * Files shown in the grid. Index i pairs with fileNames index i, and saveData copies them in
     * this order.
     */
    public ArrayList<File> files;
    /**
     * Display names, one per file. showFileNameDialog appends a name before the picker opens, and
     * the pick result removes that name again when no file is added.
     */
    public ArrayList<String> fileNames;
    public QZApp app;
    public ProgressBar progressBar;
    public FrameLayout bottomLayout, adContainer;
    public EditText titleField;
    public EditMode mode;
    public FileModel fileModel;
    /**
     * Registered in a field initializer so the launcher exists before the activity starts, which
     * AndroidX requires. It receives the result of the picker that pickFiles opens.
     */
    public ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // A cancelled pick adds no file and drops the name asked
            // for it, so fileNames stays paired with files.
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                Uri uri = data.getData();
                // The copy is done in doInBackground, and the shared tempPath field carries its
                // result to onPostExecute, where the lists and the grid are updated.
                new BackgroundTask(filemanager_Entry.this) {
                    @Override
                    public void doInBackground() {
                        tempPath = copyUriToTemp(uri);
                    }

                    @Override
                    public void onPostExecute() {
                        try {
                            // File equality compares paths. Picking two documents with the same
                            // display name writes both to the same temp path, so the second copy
                            // overwrites the first and the list keeps a single entry. A copy that
                            // failed (null) adds no file either, and the user is told.
                            if (tempPath != null && !files.contains(new File(tempPath))) {
                                files.add(new File(tempPath));
                            } else {
                                fileNames.remove(fileNames.size() - 1);
                                if (tempPath == null) CustomToast.makeText(filemanager_Entry.this, getString(R.string.file_not_added), Toast.LENGTH_LONG, CustomToast.ERROR, false).show();
                            }
                            // Re-attaching the adapter and notifying it redraws the grid with the
                            // new entry and keeps the items editable.
                            fileAdapter.setEditable(true);
                            recyclerView.setAdapter(fileAdapter);
                            fileAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.execute();
            } else {
                fileNames.remove(fileNames.size() - 1);
            }
        }
    });
    /**
     * In EDIT mode, these are the stored copies the record pointed to before editing. saveData
     * makes fresh copies of them first and deletes these only after the edited record is stored.
     */
    public ArrayList<String> tempFiles = new ArrayList<>();
    /**
     * Wait before the post-save runnable. It is 0 by default and set to 5000 ms when the ad dialog
     * is shown. It is never reset, so it stays at 5000 once set.
     */
    public long delayMillis = 0;
    /**
     * Tells the save steps which dialog is up: the ad dialog when true, progressDialog when false.
     */
    public boolean adShown = false;
    public AlertDialog progressDialog;

    /**
     * Converts the screen width from pixels to dp and gives one column per whole 100 dp. For 1080
     * px at density 2.625 that is about 411 dp, so the grid gets 4 columns.
     */
    public static int getSpanCount(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        int columnWidth = 100;
        return (int) (dpWidth / columnWidth);
    }

    /**
     * Asks for a name for the next document before the picker opens. A blank or whitespace-only
     * entry is stored as "Name", and any other text is stored untrimmed, as typed. Only a click on
     * the dialog's button adds a name and starts pickFiles; if the dialog is closed another way,
     * neither happens.
     */
    public void showFileNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.enter_filename, null);
        builder.setView(dialogView);
        EditText editText = (EditText) dialogView.findViewById(R.id.et_Filename);
        Button button = (Button) dialogView.findViewById(R.id.btnNSave);

        final AlertDialog dialog = builder.create();
        dialog.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = editText.getText().toString();
                if (editText.getText().toString().trim().isEmpty()) {
                    fileNames.add("Name");
                } else {
                    fileNames.add(name);
                }
                dialog.dismiss(); // Close the dialog
                pickFiles();
            }
        });
    }

    /**
     * Deletes children depth first, then the entry itself, and returns only the result of that
     * last delete. If listFiles gives null because the entry cannot be listed, nothing is deleted
     * and false is returned. A missing entry goes straight to delete, which gives false.
     */
    public final boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            File[] children = fileOrDirectory.listFiles();
            if (children == null) return false;
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteRecursive(child);
                } else {
                        if (child.delete()) {
                            Log.i("Deleted ", "successfully");
                        }
                }
            }
        }
        return fileOrDirectory.delete();
    }

    public void deleteTempDirectory(Context context) {
        // Get the external files directory (Temp folder)
        File tempDirectory = context.getExternalFilesDir("Temp");
        // Delete the Temp folder and its contents
        if (tempDirectory != null && deleteRecursive(tempDirectory)) {
            Log.i("Techno ", " deleteDirectory was called");
        }
    }

    public final String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
            if (cursor != null) cursor.close();
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Copies a picked document into the Temp folder under its display name and returns the copy's
     * absolute path, or null on any failure.
     */
    public String copyUriToTemp(Uri uri){
        File tempDirectory = getExternalFilesDir("Temp");
        if (tempDirectory != null) {
            // The folder is created on first use. If mkdirs fails, that only shows later, when the
            // output stream cannot be opened and the method returns null.
            if (!tempDirectory.exists()) {
                if (tempDirectory.mkdirs()) {
                    Log.i("Techno : ", "Temp folder createdd");
                }
            }
        }
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        InputStream input = null;
        try {
            // A stream that cannot be opened leaves input null. This is turned into a
            // FileNotFoundException after the cursor has been closed.
            input = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        File file = null;
        try {
            // The size is looked up but not used
            if (cursor != null && cursor.moveToFirst() && uri.getScheme() != null) {
                if (uri.getScheme().equals("content")) {
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    cursor.getLong(sizeIndex);
                } else if (uri.getScheme().equals("file")) {
                    new File(uri.getPath()).length();
                }
            }
        } catch (Throwable t) {
            cursor.close();
            throw t;
        }

        try {
            if (cursor!=null){
                cursor.close();
            }
            // new File(name).getName() keeps only the last path part of the display name, so
            // "a/b.pdf" becomes "b.pdf".
            file = new File(tempDirectory, new File(getFileName(uri)).getName());
            // The canonical path must lie below the Temp folder. A name such as ".." resolves to
            // Temp's parent, so it is refused with an IOException and the method returns null.
            if (tempDirectory != null && !file.getCanonicalPath().startsWith(tempDirectory.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + file.getName());
            }
            if (input == null) throw new FileNotFoundException("Cannot open " + uri);
            try (InputStream inputStream = new BufferedInputStream(input);
                 FileOutputStream outputStream = new FileOutputStream(file)) {
                // Copies in 1 KB chunks until read gives -1 at the end of the stream.
                // Try-with-resources closes both streams on every path.
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
            } catch (IOException e) {
                // A partly written copy is removed.
                file.delete();
                throw e;
            }
        } catch (IOException e) {
            Log.e("Techno", e.getMessage());
            // A failed copy gives null.
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = this.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Exceptions from dismiss are printed, not passed on, so the save path can still go on to
     * finish.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by Up, Back and the end of a save. Temp is removed before finish, so the picked
     * copies do not outlive the screen.
     */
    public void cleanupAndFinish() {
        deleteTempDirectory(this);
        finish();
    }

    /**
     * Builds a content URI with FileProvider, using the package name plus ".fprovider" as the
     * authority, and asks another app to show it. getUriForFile throws IllegalArgumentException
     * for a file outside the provider's configured paths.
     */
    public void openFile(String url) throws IOException {
        File file = new File(url);
        Uri path = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fprovider", file);
        String extension = "." + MimeTypeMap.getFileExtensionFromUrl(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (extension.equals(".doc") || extension.equals(".docx")) {
            intent.setDataAndType(path, "application/msword");
        } else if (extension.equals(".pdf")) {
            intent.setDataAndType(path, "application/pdf");
        } else if (extension.equals(".ppt") || extension.equals(".pptx")) {
            intent.setDataAndType(path, "application/vnd.ms-powerpoint");
        } else if (extension.equals(".xls") || extension.equals(".xlsx")) {
            intent.setDataAndType(path, "application/vnd.ms-excel");
        } else if (extension.equals(".zip")) {
            intent.setDataAndType(path, "application/zip");
        } else if (extension.equals(".rar")) {
            intent.setDataAndType(path, "application/x-rar-compressed");
        } else if (extension.equals(".rtf")) {
            intent.setDataAndType(path, "application/rtf");
        } else if (extension.equals(".wav") || extension.equals(".mp3")) {
            intent.setDataAndType(path, "audio/x-wav");
        } else if (extension.equals(".gif")) {
            intent.setDataAndType(path, "image/gif");
        } else if (extension.equals(".jpg") || extension.equals(".jpeg")) {
            intent.setDataAndType(path, "image/jpeg");
        } else if (extension.equals(".png")) {
            intent.setDataAndType(path, "image/png");
        } else if (extension.equals(".txt")) {
            intent.setDataAndType(path, "text/plain");
        } else if (extension.equals(".3gp") || extension.equals(".mpg") || extension.equals(".mpeg") || extension.equals(".mpe") || extension.equals(".mp4") || extension.equals(".avi")) {
            intent.setDataAndType(path, "video/*");
        } else {
            intent.setDataAndType(path, "*/*");
        }
        // NEW_TASK starts the viewer in its own task, and the read grant lets the receiving app
        // open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no app can handle the intent, startActivity throws ActivityNotFoundException, which
        // is not caught here.
        startActivity(intent);
    }

    public void pickFiles() {
        // The accepted types are PDF, plain text, and presentation and word-processing documents
        // in both their older and OOXML forms. The result goes to the launcher callback.
        String[] mimeTypes = {"application/pdf", "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "text/plain"};
        Intent intent = new Intent();
        // "*/*" lets EXTRA_MIME_TYPES choose the document types.
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        launcher.launch(intent);
    }

    /**
     * Removes each path in tempFiles that still exists, then empties the list, so a second call
     * does nothing.
     */
    public void deleteTempFiles() {
        for (int i = 0; i < tempFiles.size(); i++) {
            String filePath = tempFiles.get(i); //                Delete the temporary file
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } // Clear the list of temporary file paths
        tempFiles.clear();
    }

    /**
     * Nothing is stored when the title is blank. Online, the ad dialog is shown and the finish
     * waits 5 s; offline, the progress dialog is shown instead.
     */
    public void saveData() {
        hideKeyboard();
        if (titleField.getText().toString().trim().isEmpty()) {
            CustomToast.makeText(this, "Oops...Empty field!", Toast.LENGTH_LONG, CustomToast.WARNING, false).show();
            return;
        }
        if (NetworkUtil.isConnected(this)) {
            // A third interstitial is requested when none is loaded yet, before the ad dialog is
            // shown.
            if (app.thirdInterstitialAd == null) {
                app.loadThirdInterstitialAd();
            }
            app.showAdDialog(filemanager_Entry.this);
            adShown = true;
            delayMillis = 5000;
        } else {
            showProgressDialog(filemanager_Entry.this);
            adShown = false;
        }
        FileModel model = new FileModel();
        // The id is the current time in millis, as text. An edited record is therefore stored
        // under a fresh id after its old entry is deleted.
        model.setId(String.valueOf(System.currentTimeMillis()));
        model.setTitle(titleField.getText().toString().trim());
        ArrayList<String> filePaths = new ArrayList<>();
        // Every file is copied again into .doc_holder, whether it is a Temp copy or, when editing,
        // an earlier stored copy. A failed copy adds null, which stops the save below.
        for (int i = 0; i < files.size(); i++) {
            File sourceFile = files.get(i);
            String outputFilePath = copyFileToAppDir(sourceFile.getAbsolutePath());

            Log.e("Path", getFilesDir().getAbsolutePath() + "/" + outputFilePath);
            filePaths.add(outputFilePath);
        }
        model.setFilePath(filePaths);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < fileNames.size(); i++) {
            String name = fileNames.get(i);
            Log.e("PathFNA", name + "");
            names.add(name);
        }
        model.setFileName(names);
        // Gson writes the model's fields to JSON, which is parsed into a JSONObject for JsonStore.
        Gson gson = new Gson();
        String myJsonData = gson.toJson(model);
        boolean saved = false;
        try {
            // A null path is a file that could not be copied; then nothing is stored.
            if (filePaths.contains(null)) throw new IOException("File not copied");
            JsonStore jsonStore = new JsonStore(this);
            // NEW inserts the record. EDIT first deletes the old record by id, and only if that
            // delete reports success does it insert the new record and remove the copies the old
            // one used. In any other mode, saved stays false.
            if (mode == EditMode.NEW) {
                jsonStore.insert(DataCategory.FileManager, new JSONObject(myJsonData));
                saved = true;
            } else if (mode == EditMode.EDIT) {
                if (jsonStore.delete(DataCategory.FileManager, fileModel.getId())) {
                    jsonStore.insert(DataCategory.FileManager, new JSONObject(myJsonData));
                    deleteTempFiles();
                    saved = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Not saved: the fresh copies go, the user is told, and the screen stays open.
        if (!saved) {
            for (String path : filePaths) if (path != null) new File(path).delete();
            CustomToast.makeText(this, getString(R.string.not_saved), Toast.LENGTH_LONG, CustomToast.ERROR, false).show();
            if (adShown) app.dismissAdDialog(); else dismissProgressDialog();
            return;
        }

        // Runs on the main thread after delayMillis, once the record is stored. It always ends
        // with cleanupAndFinish.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomToast.makeText(filemanager_Entry.this, "Your data is saved!",
                        Toast.LENGTH_LONG, CustomToast.SUCCESS, false).show();
                // Records in preferences that a save has happened.
                PrefUtils.putString(getApplicationContext(), AppConstants.KEY_DATA_SAVED, "yes");
                // The ad dialog is closed before the interstitial is shown. Offline, only the
                // progress dialog needs closing.
                if (adShown) {
                    app.dismissAdDialog();
                    app.showThirdInterstitialAd(filemanager_Entry.this);
                } else {
                    dismissProgressDialog();
                }
                cleanupAndFinish();
            }
        }, delayMillis);
    }

    /**
     * Stores the dialog in progressDialog so that dismissProgressDialog can close it. Taps outside
     * do not close it, and the transparent window shows only the inflated layout, without the
     * default dialog background.
     */
    public void showProgressDialog(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        builder.setView(inflater.inflate(R.layout.progressdialog, null));
        progressDialog = builder.create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
    }

    public String copyFileToAppDir(String filePath) {
        // filePath must contain a '.'; otherwise lastIndexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException. For "/x/scan.pdf" the extension is ".pdf", and the copy
        // is named "<current millis>.pdf", moved on past names already taken so that copies made
        // within the same millisecond do not overwrite each other.
        String fileExtension = filePath.substring(filePath.lastIndexOf("."));
        long ts = System.currentTimeMillis();
        String fileName = ts + fileExtension;
        // Copies go to .doc_holder under the app's external files root. mkdirs creates the folder
        // on first use.
        File outputFile = new File(getExternalFilesDir(null).getAbsolutePath() + "/.doc_holder/", fileName);
        while (outputFile.exists()) outputFile = new File(outputFile.getParentFile(), ++ts + fileExtension);
        if (!outputFile.exists()) {
            outputFile.getParentFile().mkdirs();
        }
        // A failed copy gives null, and a partly written copy is removed.
        try (FileInputStream fileInputStream = new FileInputStream(new File(filePath));
             FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[512];
            int length;
            // Reads in 512-byte chunks. read gives -1 at the end of the stream, which ends the
            // loop.
            while ((length = fileInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            outputFile.delete();
            return null;
        }
        return outputFile.getAbsolutePath();
    }

    /**
     * Temp is removed and the activity finished before the default Back handling runs.
     */
    @Override
    public void onBackPressed() {
        cleanupAndFinish();
        super.onBackPressed();
    }

    /**
     * Sets up the layout, toolbar and banner first. The "mode" extra then decides how files,
     * fileNames and the adapter are filled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filemanager_entry);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.add_files));
        app = QZApp.getInstance();
        progressBar = findViewById(R.id.mprogressBar);
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        bottomLayout = (FrameLayout) findViewById(R.id.fl_b);
        app.loadBannerAd(adContainer, bottomLayout, filemanager_Entry.this, AppConstants.bannerAdUnitId);
        mode = (EditMode) getIntent().getSerializableExtra("mode");
        titleField = findViewById(R.id.etTitle);
        // Moves the cursor to the end of the title each time the field gains focus.
        titleField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // If the EditText gains focus, set the cursor to the end
                if (hasFocus) {
                    titleField.setSelection(titleField.getText().length());
                }
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        // One column per 100dp of screen width
        recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount(getApplicationContext())));
        // Shows a stored record read-only. Paths come from the model and names are taken as
        // stored, the adapter is not editable, and a null key listener blocks typing in the title.
        if (mode == EditMode.VIEW) {
            fileModel = (FileModel) getIntent().getSerializableExtra("model");
            files = new ArrayList<>();
            fileNames = new ArrayList<>();
            for (String filePath : fileModel.getFilePath()) {
                files.add(new File(filePath));
            }
            for (Object name : fileModel.getFileName()) {
                // Prefixing "" turns each stored name into a String, so a null name shows as
                // "null".
                fileNames.add("" + name);
            }
            fileAdapter = new FileAdapter(this, files, fileNames);
            fileAdapter.setEditable(false);
            titleField.setText(fileModel.getTitle());
            titleField.setKeyListener(null);
        } else if (mode == EditMode.NEW) {
            // Starts with empty lists; files and names are added one at a time by picks.
            files = new ArrayList<>();
            fileNames = new ArrayList<>();
            fileAdapter = new FileAdapter(this, files, fileNames);
            fileAdapter.setEditable(true);
        } else if (mode == EditMode.EDIT) {
            fileModel = (FileModel) getIntent().getSerializableExtra("model");
            files = new ArrayList<>();
            fileNames = new ArrayList<>();
            for (String filePath : fileModel.getFilePath()) {
                files.add(new File(filePath));
            }
            // Stored names are cut to the part after the last '/', so "/docs/a.pdf" shows as
            // "a.pdf". When no names are stored, the same cut is applied to the stored paths.
            if (fileModel.getFileName() != null && !fileModel.getFileName().isEmpty()) {
                for (Object storedName : fileModel.getFileName()) {
                    String name = "" + storedName;
                    fileNames.add(name.substring(name.lastIndexOf("/") + 1));
                }
            } else {
                for (Object filePath : fileModel.getFilePath()) {
                    String path = "" + filePath;
                    fileNames.add(path.substring(path.lastIndexOf("/") + 1));
                }
            }
            // Remembers the record's current copies. saveData deletes them only once the edited
            // record is stored.
            for (int i = 0; i < files.size(); i++) {
                String path = files.get(i).getAbsolutePath();
                tempFiles.add(path);
            }
            fileAdapter = new FileAdapter(this, files, fileNames);
            fileAdapter.setEditable(true);
            titleField.setText(fileModel.getTitle());
            titleField.setSelection(fileModel.getTitle().length());
        }
        // Set the adapter and notify it of data changes
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // On a configuration change the activity is rebuilt right away, so Temp is kept. On any
        // other destroy, Temp is deleted.
        if (!isChangingConfigurations()) {
            deleteTempDirectory(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Up behaves like Back and leaves with the cleanup, while the save item starts saveData.
        if (id == android.R.id.home) {
            cleanupAndFinish();
            return true;
        } else if (id == R.id.action_save) {
            saveData();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
