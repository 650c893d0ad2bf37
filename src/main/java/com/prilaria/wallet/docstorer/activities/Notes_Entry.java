/*
 * Creates a new personal note, or edits or shows an existing one, as chosen by the "mode" extra of
 * the starting intent. onCreate fills the title, the description and the attachment grid from the
 * "model" extra. Picked images are appended to attachedFiles, which each AttachmentAdapter built
 * here displays. On save, every attachment is copied into the app's .doc_holder folder, and the
 * note is serialized with Gson and written to the SecretNotes category of JsonStore; in edit mode
 * it replaces the old record. Online saves show an ad dialog and wait before finishing, and
 * offline saves show a progress dialog instead.
 */
package com.prilaria.wallet.docstorer.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.dbmodel.PersonalNoteModel;
import com.esafirm.imagepicker.features.ImagePickerConfig;
import com.esafirm.imagepicker.features.ImagePickerSavePath;
import com.esafirm.imagepicker.model.Image;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AttachmentAdapter;
import kotlin.Unit;
import unnamed.CustomToast;
import unnamed.DataCategory;
import unnamed.EditMode;
import com.google.gson.Gson;
import unnamed.JsonStore;
import unnamed.NetworkUtil;
import com.esafirm.imagepicker.features.ImagePickerLauncher;
import com.esafirm.imagepicker.features.ImagePickerLauncherKt;
import com.esafirm.imagepicker.features.ReturnMode;
import unnamed.PrefUtils;

public class Notes_Entry extends AppCompatActivity {

    public EditText titleInput, descriptionInput;
    public ImagePickerLauncher pickerHelper;
    public AttachmentAdapter adapter;
    public ProgressBar progressBar;
    /**
     * Files shown in the grid and copied on save; this same list is handed to each
     * AttachmentAdapter built in this class.
     */
    public ArrayList<File> attachedFiles;
    public PersonalNoteModel note;
    public final int requestNone = 0, requestGallery = 1001,
            requestPermission = 101;
    /**
     * Milliseconds saveNote waits before finishing. It is set to 5000 on an online save and never
     * set back, so a later save on this screen keeps that wait.
     */
    public long saveDelay = 0;
    public ArrayList<Image> selectedImages = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Paths an edited note held when the screen opened; deleteOriginalFiles removes them only
     * after the edited note has replaced the old record.
     */
    public ArrayList<String> originalFilePaths = new ArrayList<>();
    public EditMode mode;
    public QZApp app;
    public FrameLayout adContainer;
    public FrameLayout bottomLayout;
    public AdView adView;

    public AlertDialog progressDialog;

    /**
     * True when the ad dialog, rather than the progress dialog, is on screen during a save; it
     * decides which of the two is dismissed afterwards.
     */
    public boolean adPending = false;

    /**
     * Columns for the attachment grid: one per full 100 dp of screen width, with the fraction
     * dropped. For example, 1080 px at density 3.0 is 360 dp, which gives 3 columns.
     */
    public static int computeSpanCount(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        return (int) (screenWidthDp / 100);
    }

    /**
     * Registers the image picker once per instance, and each list of picked images is handed to
     * onImagesPicked.
     */
    public Notes_Entry() {
        final Notes_Entry entry = this;
        pickerHelper = ImagePickerLauncherKt.registerImagePicker(
                this,
                () -> entry.asContext(),
                list -> entry.onImagesPicked(list));
    }

    /**
     * Builds fresh picker settings for each launch: up to 50 images, a camera button, folder view,
     * no preselected images and ReturnMode.NONE.
     */
    public static ImagePickerConfig createPickerConfig() {
        ImagePickerConfig cfg = new ImagePickerConfig();
        cfg.setLimit(50);
        cfg.setShowCamera(true);
        cfg.setFolderMode(true);
        cfg.setSelectedImages(new ArrayList());
        cfg.setSavePath(ImagePickerSavePath.DEFAULT);
        cfg.setReturnMode(ReturnMode.NONE);
        return cfg;
    }

    /**
     * Appends only images whose path is not already in attachedFiles, since File equality compares
     * paths, so the same image picked twice is added once. A new editable adapter then replaces
     * the grid's adapter, and null is returned to the Kotlin callback in place of Unit.
     */
    private Unit onImagesPicked(List images) {
        for (Image image : (List<Image>) images) {
            Log.e("IMG", String.valueOf(image.getPath()));
            if (!attachedFiles.contains(new File(image.getPath())))
                attachedFiles.add(new File(image.getPath()));
        }
        adapter = new AttachmentAdapter(this, this, attachedFiles);
        adapter.setEditable(true);
        this.recyclerView.setAdapter(adapter);
        adapter.refresh();
        return null;
    }

    private Context asContext() {
        return this;
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to use, so the keyboard is left as it is.
        if (getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was created or it is already closed; an exception while
        // dismissing is only printed.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeScreen() {
        finish();
    }

    public void openImagePicker() {
        pickerHelper.launch(createPickerConfig());
    }

    // Removes the files an edited note pointed to before it was saved again with fresh copies
    public void deleteOriginalFiles() {
        for (int i = 0; i < originalFilePaths.size(); i++) {
            String source = originalFilePaths.get(i);
            File originalFile = new File(source);
            if (originalFile.exists()) {
                originalFile.delete();
            }
        }
        originalFilePaths.clear();
    }

    public void saveNote() {
        hideKeyboard();
        // A blank or whitespace-only title stops the save before any dialog is shown or any file
        // is copied.
        if (titleInput.getText().toString().trim().isEmpty()) {
            CustomToast.makeText(this, "Oops...Empty field!", Toast.LENGTH_LONG, CustomToast.ERROR, false).show();
            return;
        }

        // Online: show an interstitial after a delay; offline: show a progress dialog instead
        if (NetworkUtil.isConnected(this)) {
            // The interstitial is loaded only when none is held, so that one is ready when the
            // delayed step shows it.
            if (this.app.thirdInterstitialAd == null) {
                this.app.loadThirdInterstitialAd();
            }
            app.showAdDialog(this);
            adPending = true;
            saveDelay = 5000;
        } else {
            showProgressDialog(this);
            adPending = false;
        }

        PersonalNoteModel personalNote = new PersonalNoteModel();
        // The id is the save time in milliseconds, so an edited note is stored under a new id and
        // not under its old one.
        personalNote.setId(String.valueOf(System.currentTimeMillis()));
        personalNote.setTitle(titleInput.getText().toString().trim());
        personalNote.setDescription(descriptionInput.getText().toString().trim());
        ArrayList<String> attachedFilePaths = new ArrayList<>();
        // Every attachment is copied anew, including files already stored for an edited note, and
        // the stored note lists only the new paths.
        for (int i = 0; i < attachedFiles.size(); i++) {
            String copiedPath = copyToPrivateStorage(attachedFiles.get(i).getAbsolutePath());
            attachedFilePaths.add(copiedPath);
        }
        personalNote.setFilePath(attachedFilePaths);

        String newData = new Gson().toJson(personalNote);

        boolean saved = false;
        try {
            // A null path is an attachment that could not be copied; then nothing is stored.
            if (attachedFilePaths.contains(null)) throw new IOException("Attachment not copied");
            JsonStore jsonStore = new JsonStore(this);
            if (mode == EditMode.NEW) {
                jsonStore.insert(DataCategory.SecretNotes, new JSONObject(newData));
                progressBar.setVisibility(View.GONE);
                saved = true;
            } else if (mode == EditMode.EDIT) {
                // Edit replaces the record. The old id is deleted first, and only when that delete
                // reports success is the new record inserted and the old files removed; otherwise
                // saved stays false.
                if (jsonStore.delete(DataCategory.SecretNotes, note.getId())) {
                    jsonStore.insert(DataCategory.SecretNotes, new JSONObject(newData));
                    progressBar.setVisibility(View.GONE);
                    // The old files go only after the new record, which points at the fresh
                    // copies, has been stored.
                    deleteOriginalFiles();
                    saved = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Not saved: the fresh copies go, the user is told, and the screen stays open.
        if (!saved) {
            for (String path : attachedFilePaths) if (path != null) new File(path).delete();
            CustomToast.makeText(this, getString(R.string.not_saved), Toast.LENGTH_LONG, CustomToast.ERROR, false).show();
            if (adPending) app.dismissAdDialog(); else dismissProgressDialog();
            return;
        }

        // Runs on the main thread after saveDelay: 5000 ms after an online save, which keeps the
        // ad dialog up, and otherwise 0 unless an earlier online attempt set it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomToast.makeText(Notes_Entry.this, "Your data is saved!", Toast.LENGTH_LONG, CustomToast.SUCCESS, false).show();
                // Sets the KEY_DATA_SAVED preference to "yes" after each successful save.
                PrefUtils.putString(Notes_Entry.this.getApplicationContext(), AppConstants.KEY_DATA_SAVED, "yes");
                if (adPending) {
                    app.dismissAdDialog();
                    app.showThirdInterstitialAd(Notes_Entry.this);
                } else {
                    dismissProgressDialog();
                }
                closeScreen();
            }
        }, saveDelay);
    }

    public void showProgressDialog(Activity activity) {
        // Wraps the progressdialog layout in a dialog that a touch outside does not close. The
        // transparent window background leaves only the layout visible, and the dialog is kept in
        // progressDialog so that dismissProgressDialog can close it.
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.progressdialog, null);
        alertdialog.setView(dialogView);

        progressDialog = alertdialog.create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        progressDialog.show();
    }

    public String copyToPrivateStorage(String source) {
        // The file name is the current time in milliseconds with a ".png" suffix, whatever the
        // source type, moved on past names already taken so that copies made within the same
        // millisecond do not overwrite each other. Files go under ".doc_holder" in the app's
        // external files directory.
        long stamp = System.currentTimeMillis();
        File destinationFile = new File(getExternalFilesDir(null).getAbsolutePath() + "/.doc_holder/", stamp + ".png");
        while (destinationFile.exists()) destinationFile = new File(destinationFile.getParentFile(), ++stamp + ".png");
        if (!destinationFile.exists()) {
            //create parent directories, if not exist
            destinationFile.getParentFile().mkdirs();
        }

        // A failed copy gives null, and a partly written copy is removed.
        try (FileInputStream inputStream = new FileInputStream(new File(source));
             FileOutputStream outputStream = new FileOutputStream(destinationFile)) {
            int length = 0;
            // Copies in 512-byte chunks until read returns -1 at end of file. Both streams close
            // when the try block ends, on success or failure.
            byte[] buffer = new byte[512];

            //actual copytion, input stream to output stream
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } catch (FileNotFoundException e) {
            // The streams open in order, so a missing source fails before the destination file is
            // created and there is nothing to remove.
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            destinationFile.delete();
            return null;
        }
        return destinationFile.getAbsolutePath();
    }

    @Override
    public void onBackPressed() {
        // Leaves without saving anything that has been typed or picked.
        closeScreen();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.add_persnotes));

        // The shared application object holds the ad loaders used here and in saveNote.
        app = QZApp.getInstance();

        // Progressbar
        progressBar = findViewById(R.id.mprogressBar);

        // Initializing Banner Ad Container
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

        //bottom Banner Ad Container
        bottomLayout = (FrameLayout) findViewById(R.id.fl_b);

        //loading banner Ad
        app.loadBannerAd(adContainer, bottomLayout, this, AppConstants.bannerAdUnitId);

        // Edit mode
        mode = (EditMode) getIntent().getSerializableExtra("mode");
        titleInput = findViewById(R.id.etTitle);
        descriptionInput = findViewById(R.id.etDescription);
        // When the title gains focus, the cursor moves to the end of its text.
        titleInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleInput.setSelection(titleInput.getText().length());
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, computeSpanCount(getApplicationContext())));
        // VIEW shows the stored note read-only: the adapter is not editable, and null key
        // listeners stop typing in both fields.
        if (mode == EditMode.VIEW) {
            note = (PersonalNoteModel) getIntent().getSerializableExtra("model");
            attachedFiles = new ArrayList<>();
            for (String path : note.getFilePath()) {
                attachedFiles.add(new File(path));
            }
            adapter = new AttachmentAdapter(Notes_Entry.this, this, attachedFiles);
            adapter.setEditable(false);
            titleInput.setText(note.getTitle());
            descriptionInput.setText(note.getDescription());
            titleInput.setKeyListener(null);
            descriptionInput.setKeyListener(null);
        } else if (mode == EditMode.NEW) {
            // NEW starts with an empty attachment list, which the picker fills later.
            attachedFiles = new ArrayList<>();
            adapter = new AttachmentAdapter(Notes_Entry.this, this, attachedFiles);
            adapter.setEditable(true);
        } else if (mode == EditMode.EDIT) {
            // EDIT loads the note as VIEW does but keeps the fields and attachments editable, and
            // records the starting paths for deleteOriginalFiles.
            note = (PersonalNoteModel) getIntent().getSerializableExtra("model");
            attachedFiles = new ArrayList<>();
            for (String path : note.getFilePath()) {
                attachedFiles.add(new File(path));
            }
            //saving list of all files path
            for (int i = 0; i < attachedFiles.size(); i++) {
                String source = attachedFiles.get(i).getAbsolutePath();
                originalFilePaths.add(source);
            }
            adapter = new AttachmentAdapter(Notes_Entry.this, this, attachedFiles);
            adapter.setEditable(true);
            titleInput.setText(note.getTitle());
            titleInput.setSelection(note.getTitle().length());
            descriptionInput.setText(note.getDescription());
        }
        recyclerView.setAdapter(adapter);
        adapter.refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Destroys the banner view, when one is set, before the activity goes away.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation leaves without saving, while the save menu item runs saveNote.
        if (id == android.R.id.home) {
            closeScreen();
            return true;
        }
        if (id == R.id.action_save) {
            saveNote();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
