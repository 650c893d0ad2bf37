/*
 * Lets the user create, edit or view a document made of a title and a grid of images. The intent's
 * mode chooses the setup in onCreate, and images come from the picker registered as a field and
 * are merged into files. Saving copies every image into a hidden folder under the app's external
 * files directory, serialises the model to JSON and stores it through JsonStore. In EDIT mode it
 * replaces the old record and then deletes that record's earlier copies. savedCopies,
 * finishAfterSave and delayMillis carry state from setup into saveDocument and its delayed
 * finishing runnable.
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
import com.prilaria.wallet.docstorer.dbmodel.DocumentModel;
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
import com.esafirm.imagepicker.features.ReturnMode;
import unnamed.CustomToast;
import unnamed.DataCategory;
import unnamed.EditMode;
import unnamed.ImageAdapter;
import com.google.gson.Gson;
import unnamed.JsonStore;
import unnamed.NetworkUtil;
import kotlin.Unit;
import com.esafirm.imagepicker.features.ImagePickerLauncher;
import com.esafirm.imagepicker.features.ImagePickerLauncherKt;
import unnamed.PrefUtils;

public class document_Entry extends AppCompatActivity {


    /**
     * Column count is the screen width in dp divided by 100, truncated; e.g. 1080 px at density
     * 2.625 is about 411 dp, giving 4 columns.
     */
    public static int screenColumns(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float dpWidth  = dm.widthPixels / dm.density;
        return (int) (dpWidth / 100);
    }

    /**
     * A fresh config for each launch: up to 50 images, camera allowed, folder browsing and nothing
     * preselected, so earlier picks are not offered again as selected.
     */
    public static ImagePickerConfig buildPickerConfig() {
        ImagePickerSavePath savePath = ImagePickerSavePath.DEFAULT;
        ImagePickerConfig config = new ImagePickerConfig();

        config.setLimit(50);
        config.setShowCamera(true);
        config.setFolderMode(true);
        config.setSelectedImages(new ArrayList<>());
        config.setSavePath(savePath);
        config.setReturnMode(ReturnMode.NONE);
        return config;
    }
    public ProgressBar progress;
    public DocumentModel model;
    public EditMode mode;

    public EditText titleField;

    public RecyclerView recycler;
    public ImageAdapter adapter;
    public final int unsetCode = 0;
    public AlertDialog loadingDialog;
    public ArrayList<File> files;

    public QZApp app;

    public AdView adView;
    public FrameLayout adContainer;
    public FrameLayout bannerLayout;

    /**
     * The keyboard is hidden only when a view holds focus, because its window token is needed.
     */
    public void hideKeyboard() {
        //Hide the Keyboard
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Does nothing if the dialog was never built or is already closed; errors while dismissing are
     * only logged.
     */
    public void dismissLoading() {
        try {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exit() {
        finish();

    }

    public final int pickRequestCode = 1001;
    public final int permissionRequestCode = 101;
    public ArrayList<Image> pickedImages = new ArrayList<>();
    public int pendingCount = 0;
    public int extraCount = 0;

    /**
     * Adds each picked image's file unless an equal File with the same path is already in files,
     * e.g. files [a, b] plus picks [b, c] gives [a, b, c]. The adapter is then rebuilt over the
     * list, and null is returned for the Kotlin Unit the callback type requires.
     */
    private Unit onImagesPicked(List<Image> newImages) {

        for (Image img : newImages) {
            Log.e("IMG",""+img.getPath());
            if (!files.contains(new File(img.getPath()))) {
                files.add(new File(img.getPath()));
            }
        }
        adapter = new ImageAdapter(document_Entry.this, files);
        adapter.setEditable(true);
        recycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return null;
    }

    /**
     * Registered in a field initialiser, so it exists before onCreate runs; results arrive in
     * onImagesPicked and the picker gets its context from activityContext.
     */
    public ImagePickerLauncher picker = ImagePickerLauncherKt.registerImagePicker(
            this,
            this::activityContext,
            this::onImagesPicked
    );

    private Context activityContext() {
        return this;
    }

    public void openImagePicker() {
        picker.launch(buildPickerConfig());
    }

    /* Saved Copies Manager*/

    public ArrayList<String> savedCopies = new ArrayList<>();

    /**
     * Deletes every path in savedCopies that still exists, then empties the list; in EDIT these
     * are the old record's copies, removed only after the new record is stored.
     */
    public void deleteSavedCopies() {

        for (int i = 0; i < savedCopies.size(); i++) {
            String savedPath = savedCopies.get(i);
            File file = new File(savedPath);

            if (file.exists()) file.delete();
        }

        savedCopies.clear();
    }

    /* Save Logic Manager*/

    public long delayMillis = 0;
    /**
     * True on the online path where the ad dialog is shown; it decides which dialog is closed and
     * whether the interstitial follows.
     */
    public boolean finishAfterSave = false;

    /**
     * Requires a non-blank title. Online, the ad dialog is shown and finishing waits 5000 ms.
     * Offline, the progress dialog is shown and delayMillis keeps its current value: 0 unless an
     * earlier online save set 5000. Both paths copy every file, write the JSON, then finish from
     * the delayed runnable; a failed copy or store keeps the screen open instead.
     */
    public void saveDocument() {
        hideKeyboard();

        if (titleField.getText().toString().trim().isEmpty()) {
            CustomToast.makeText(this,"Oops...Empty field!", Toast.LENGTH_LONG, CustomToast.ERROR, false).show();
            return;
        }
        if (NetworkUtil.isConnected(this)) {
            // Requested here if missing, so the delayed runnable has an interstitial to show.
            if(app.secondInterstitialAd==null){
                app.loadSecondInterstitialAd();
            }
            app.showAdDialog(this);
            finishAfterSave = true;
            delayMillis = 5000;
        } else {
            showProgressDialog(this);
            finishAfterSave = false;
        }
        final DocumentModel newModel = new DocumentModel();

        // The id is the current millis as a string, so in EDIT the replacement record gets a new
        // id after the old one is deleted.
        newModel.setId(String.valueOf(System.currentTimeMillis()));
        newModel.setTitle(titleField.getText().toString().trim());

        ArrayList<String> paths = new ArrayList<>();

        // Every image is copied, including ones already in app storage from the record being
        // edited, so each save owns its own set of copies.
        for (int i = 0; i < files.size(); i++) {
            String savedPath = copyToAppStorage(files.get(i).getAbsolutePath());
            paths.add(savedPath);
        }

        newModel.setFilePath(paths);

        // Gson serialises the model and the text is parsed again into a JSONObject for JsonStore.
        String json = new Gson().toJson(newModel);

        boolean saved = false;
        try {
            // A null path is an image that could not be copied; then nothing is stored.
            if (paths.contains(null)) throw new IOException("Image not copied");
            JsonStore store = new JsonStore(document_Entry.this);

            // Any mode other than NEW or EDIT, including VIEW, leaves saved false and goes through
            // the not-saved branch.
            if (mode == EditMode.NEW) {
                store.insert(DataCategory.Document, new JSONObject(json));
                progress.setVisibility(View.GONE);
                saved = true;

            } else if (mode == EditMode.EDIT) {
                // In EDIT the old record is removed by its id and the new one written. Only then
                // are the old copies deleted, so a failed lookup keeps them.
                if (store.delete(DataCategory.Document, model.getId())) {
                    store.insert(DataCategory.Document, new JSONObject(json));
                    progress.setVisibility(View.GONE);
                    deleteSavedCopies();
                    saved = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Not saved: the fresh copies go, the user is told, and the screen stays open.
        if (!saved) {
            for (String path : paths) if (path != null) new File(path).delete();
            CustomToast.makeText(this, getString(R.string.not_saved), Toast.LENGTH_LONG, CustomToast.ERROR, false).show();
            // Closes whichever dialog this save opened.
            if (finishAfterSave) app.dismissAdDialog(); else dismissLoading();
            return;
        }

        // The runnable finishes the activity once the record is stored.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                CustomToast.makeText(document_Entry.this,"Your data is saved!", Toast.LENGTH_LONG, CustomToast.SUCCESS, false).show();
                // KEY_DATA_SAVED is set each time a save completes.
                PrefUtils.putString(getApplicationContext(), AppConstants.KEY_DATA_SAVED, "yes");
                if (finishAfterSave) {
                    app.dismissAdDialog();
                    app.showSecondInterstitialAd(document_Entry.this);
                }
                else dismissLoading();

                exit();
            }
        }, delayMillis);
    }

    /**
     * Builds the custom progress layout into loadingDialog, which dismissLoading closes later;
     * outside touches do not cancel it, and the transparent window background leaves only the
     * layout visible.
     */
    public void showProgressDialog(Activity activity) {
        //creating progress dialog and supplying activity context
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        //get the layoutinflater for inflating custom layout
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //inflating custom layout
        View dialogView = inflater.inflate(R.layout.progressdialog, null);

        //adding the custom view to builder
        builder.setView(dialogView);

        // create dialog
        loadingDialog = builder.create();
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //displaying the progress dialog
        loadingDialog.show();

    }

    /**
     * Copies the file byte for byte into .doc_holder under the app's external files dir. The copy
     * is named by current millis with ".png" whatever the source format, moved on past names
     * already taken so that copies made within the same millisecond do not overwrite each other.
     * A failed copy gives null, and a partly written copy is removed.
     */
    public String copyToAppStorage(String fileSrc) {
        long stamp = System.currentTimeMillis();
        File newpath = new File(getExternalFilesDir(null).getAbsolutePath() + "/.doc_holder/", stamp + ".png");
        while (newpath.exists()) newpath = new File(newpath.getParentFile(), ++stamp + ".png");

        // Creates .doc_holder on first use.
        if (!newpath.exists()) {
            newpath.getParentFile().mkdirs();
        }

        // The input opens first, so a missing source fails before the output file exists and
        // nothing needs deleting; later I/O errors remove the partial copy.
        try (FileInputStream inStream = new FileInputStream(new File(fileSrc));
             FileOutputStream outStream = new FileOutputStream(newpath)) {

            byte[] buf = new byte[512];
            int len;

            // read returns -1 at the end of the stream, which ends the loop; each write moves at
            // most 512 bytes.
            while ((len = inStream.read(buf)) > 0) {
                outStream.write(buf, 0, len);
            }

        } catch (FileNotFoundException fnfe1) {
            fnfe1.printStackTrace();
            return null;

        } catch (IOException e) {
            e.printStackTrace();
            newpath.delete();
            return null;
        }

        return newpath.getAbsolutePath();
    }

    @Override
    public void onBackPressed() {
        exit();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        getSupportActionBar().setTitle(getResources().getString(R.string.add_docs));
        // load banner ad
        app = QZApp.getInstance();

        adContainer = findViewById(R.id.ad_view_container);
        bannerLayout=findViewById(R.id.fl_b);
        app.loadBannerAd( adContainer,bannerLayout,document_Entry.this,AppConstants.bannerAdUnitId);

        // The "mode" extra chooses the setup below; VIEW and EDIT also need a "model" extra
        // holding the document.
        mode = (EditMode) getIntent().getSerializableExtra("mode");
        progress = findViewById(R.id.mprogressBar);
        titleField = findViewById(R.id.etTitle);
        // Gaining focus puts the cursor after the last character of the title.
        titleField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleField.setSelection(titleField.getText().length());
                }
            }
        });
        recycler = findViewById(R.id.recyclerView);
        // Column count is fixed from the screen width when the screen is created.
        recycler.setLayoutManager(new GridLayoutManager(this, screenColumns(getApplicationContext())));

        // In VIEW the images are shown read-only and removing the key listener makes the title
        // uneditable.
        if (mode == EditMode.VIEW) {
            model = (DocumentModel) getIntent().getSerializableExtra("model");
            files = new ArrayList<>();

            for (String s : model.getFilePath()) {
                files.add(new File(s));
            }

            adapter = new ImageAdapter(document_Entry.this, files);
            adapter.setEditable(false);

            titleField.setText(model.getTitle());
            titleField.setKeyListener(null);

        } else if (mode == EditMode.NEW) {
            files = new ArrayList<>();
            adapter = new ImageAdapter(document_Entry.this, files);
            adapter.setEditable(true);

        } else if (mode == EditMode.EDIT) {
            model = (DocumentModel) getIntent().getSerializableExtra("model");
            files = new ArrayList<>();

            for (String s : model.getFilePath()) {
                files.add(new File(s));
            }

            // EDIT keeps the record's original paths so saveDocument can delete them once the
            // replacement is stored.
            for (int i = 0; i < files.size(); i++) {
                String filePath = files.get(i).getAbsolutePath();
                savedCopies.add(filePath);
            }

            adapter = new ImageAdapter(document_Entry.this, files);
            adapter.setEditable(true);

            titleField.setText(model.getTitle());
            titleField.setSelection(model.getTitle().length());
        }

        // Every mode builds an adapter over files; onImagesPicked replaces it after each pick.
        recycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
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
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        // Up closes the screen and the save item runs saveDocument; any other item gets the
        // default handling.
        if (id == android.R.id.home) {
            exit();
            return true;
        } else if (id == R.id.action_save) {
            saveDocument();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
