/*
 * Lets the user add, edit or view a business card made of a title and front and rear images.
 * onCreate reads the EditMode extra. NEW starts an empty model, while EDIT and VIEW fill the form
 * from the passed model and remember its image paths; VIEW also locks the title and hides the pick
 * buttons. Each pick button launches an image picker whose callback stores the picked path in the
 * model, marks which side is pending and starts a crop; onActivityResult writes the crop result
 * back to that side. saveCard copies both images into app storage under a new id and writes the
 * card as JSON to the store. In EDIT it also replaces the old record and deletes the old files,
 * then closes the screen after an optional ad delay.
 */
package com.prilaria.wallet.docstorer.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.dbmodel.BusinessCardsModel;
import com.esafirm.imagepicker.features.ImagePickerConfig;
import com.esafirm.imagepicker.features.ImagePickerSavePath;
import com.esafirm.imagepicker.model.Image;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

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
import unnamed.PrefUtils;
import unnamed.DataCategory;
import unnamed.JsonStore;
import unnamed.EditMode;
import com.esafirm.imagepicker.features.ImagePickerLauncher;
import unnamed.CustomToast;
import com.esafirm.imagepicker.features.ImagePickerLauncherKt;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import kotlin.Unit;
import com.google.gson.Gson;
import unnamed.NetworkUtil;

public class visitingcard_Entry extends AppCompatActivity {


    /**
     * frontPickCode and rearPickCode only choose which launcher startPicker uses; they are not
     * passed to any other activity.
     */
    public final int frontPickCode = 101;
    public EditText titleField;
    public ImageView frontPickView, rearPickView;
    /**
     * Working copy of the card: the picker and crop steps overwrite its paths, and saveCard copies
     * images from these paths into a separate new model.
     */
    public BusinessCardsModel model;
    public ImageView frontPreview, rearPreview;
    public FrameLayout adViewContainer, bottomContainer;
    public AdView adView;
    public QZApp app;
    public EditMode mode;
    public final int frontCropCode = 101;
    public final int rearPickCode = 102;
    /**
     * True after a front pick and false after a rear pick; onActivityResult uses it to send a crop
     * result to the right side, so a crop result always goes to the side picked most recently.
     */
    public boolean frontPending = false;
    public ArrayList<Image> selectedImages = new ArrayList<>();
    public final int cropRequestCode = 1001;
    public final int rearCropRequestCode = 101;
    public int pickCount = 0;
    public int cropCount = 0;
    public AlertDialog progressDialog;
    /**
     * A fresh config is built for each launch; it asks for a single image, with camera capture and
     * folder browsing, starting from an empty selection.
     */
    public static ImagePickerConfig createPickerConfig() {
        ImagePickerConfig config = new ImagePickerConfig();
        config.setLimit(1);
        config.setShowCamera(true);
        config.setFolderMode(true);
        config.setSelectedImages(new ArrayList<>());
        config.setSavePath(ImagePickerSavePath.DEFAULT);
        config.setReturnMode(ReturnMode.NONE);
        return config;
    }

    /**
     * Context suppliers for the two pickers; both return this activity.
     */
    private Context frontContext() {
        return this;
    }
    /**
     * For each returned image, shows the file in the preview, stores its path in the model, sets
     * frontPending and starts the cropper on that file. If the crop is cancelled, the model keeps
     * the uncropped path, and that file is what saveCard later copies.
     */
    private Unit onFrontImagesPicked(List result) {
        for (Object obj : result) {
            Image image = (Image) obj;
            Log.e("IMG", String.valueOf(image.getPath()));
            ImageLoader.getInstance().displayImage("file:///" + image.getPath(), frontPreview, QZApp.imageOptions);
            model.setFrontPath(image.getPath());
            frontPending = true;
            CropImage.activity(Uri.fromFile(new File(model.getFrontPath())))
                    .start(this);
            frontPreview.setVisibility(View.VISIBLE);
        }
        return null;
    }

    private Context rearContext() {
        return this;
    }

    /**
     * Mirror of the front callback for the rear side; clearing frontPending makes the coming crop
     * result land on the rear path.
     */
    private Unit onRearImagesPicked(List result) {
        for (Object obj : result) {
            Image image = (Image) obj;
            Log.e("IMG", String.valueOf(image.getPath()));
            ImageLoader.getInstance().displayImage("file:///" + image.getPath(), rearPreview, QZApp.imageOptions);
            model.setRearPath(image.getPath());
            CropImage.activity(Uri.fromFile(new File(model.getRearPath())))
                    .start(this);
            frontPending = false;
            rearPreview.setVisibility(View.VISIBLE);
        }
        return null;
    }
    /**
     * Both launchers are created in field initialisers, so they are registered when the activity
     * is constructed, before onCreate runs.
     */
    public ImagePickerLauncher frontPicker = ImagePickerLauncherKt.registerImagePicker(this, this::frontContext, this::onFrontImagesPicked);
    public ImagePickerLauncher rearPicker = ImagePickerLauncherKt.registerImagePicker(this, this::rearContext, this::onRearImagesPicked);

    /**
     * Hiding the keyboard needs the window token of a focused view; with nothing focused the call
     * is skipped.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
        {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Closes the offline progress dialog if it was created and is still showing; any exception
     * from dismiss is printed and ignored.
     */
    public void dismissProgress() {

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void exitScreen() {
        finish();
    }

    /**
     * Clears the selection list, then launches the picker that matches the code; any other code
     * launches nothing.
     */
    public void startPicker(int reqCode)
    {
        selectedImages = new ArrayList<>();

        if (reqCode == frontPickCode)
        {
            frontPicker.launch(createPickerConfig());
        }
        else if (reqCode == rearPickCode)
        {
            rearPicker.launch(createPickerConfig());
        }
    }

    public final int initialState = 0;

    /**
     * Image paths of the card as it arrived in EDIT or VIEW, front then rear; deleteOriginalFiles
     * removes these files after an edit is stored.
     */
    public ArrayList<String> originalPaths = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // The global image loader is initialised from a default configuration on every result,
        // before it displays the cropped file.
        ImageLoaderConfiguration editImageLoaderConfig = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(editImageLoaderConfig);

        // Only crop results are handled. With RESULT_OK, the cropped file's path replaces the
        // picked path on the side chosen by frontPending; any other result code leaves the model
        // unchanged.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                if (frontPending)
                {
                    model.setFrontPath(resultUri.getPath());

                    ImageLoader.getInstance().displayImage(resultUri.toString(), frontPreview, QZApp.imageOptions);
                }
                else
                {
                    model.setRearPath(resultUri.getPath());

                    ImageLoader.getInstance().displayImage(resultUri.toString(), rearPreview, QZApp.imageOptions);
                }
            }
        }
    }

    /**
     * Called after an edited card has been stored. saveCard copies even unchanged sides, so the
     * new record no longer points at these files. The list is cleared so that a second call
     * deletes nothing.
     */
    public void deleteOriginalFiles() {
        for (int i = 0; i < originalPaths.size(); i++) {
            String filePath = originalPaths.get(i);
            // A side the card never had is null here; "null" names no file and is skipped.
            File f = new File("" + filePath);
            if (f.exists()) {
                f.delete();
            }
        }
        originalPaths.clear();
    }


    /**
     * Validates the title, opens the ad dialog or a progress dialog, copies the images and writes
     * the record, then on success closes the screen after adDelayMs. A failed copy or store write
     * is handled in the catch block, which keeps the screen open so the user can retry.
     */
    public void saveCard() {

        hideKeyboard();
        String title = titleField.getText().toString().trim();


        // An empty or all-blank title stops the save before any dialog, copy or write happens.
        if (title.isEmpty()) {
            CustomToast.makeText(this, "Oops...Empty field!", Toast.LENGTH_LONG, CustomToast.ERROR, false).show();
            return;
        }

        // Online, a third interstitial is requested if none is loaded, the ad dialog opens and
        // closing waits 5000 ms. Offline, a progress dialog opens and adDelayMs keeps its current
        // value, which is 0 unless an earlier online attempt set it.
        if (NetworkUtil.isConnected(this)) {
            if (app.thirdInterstitialAd == null) {

                app.loadThirdInterstitialAd();

            }
            app.showAdDialog(visitingcard_Entry.this);
            adRequested = true;
            adDelayMs = 5000;
        } else {
            showProgress(visitingcard_Entry.this);
            adRequested = false;
        }

        BusinessCardsModel businessCardsModel = new BusinessCardsModel();
        // The record always gets a fresh id from the current time, in EDIT as well, which is why
        // the old record is deleted below by the incoming model's id.
        businessCardsModel.setId(String.valueOf(System.currentTimeMillis()));
        businessCardsModel.setTitle(title);


        // A side is copied into app storage only if it has a non-empty path. Otherwise it stays
        // unset in the saved card. A side that cannot be copied stops the save: nothing is stored
        // and no original removed.
        boolean copyFailed = false;
        if (model.getFrontPath() != null && !model.getFrontPath().isEmpty()) {
            businessCardsModel.setFrontPath(copyToAppStorage(model.getFrontPath()));
            copyFailed = businessCardsModel.getFrontPath() == null;
        }
        if (model.getRearPath() != null && !model.getRearPath().isEmpty()) {
            businessCardsModel.setRearPath(copyToAppStorage(model.getRearPath()));
            // For example, if the front copies but the rear copy returns null, the |= leaves
            // copyFailed true, and the catch block then removes the front copy.
            copyFailed |= businessCardsModel.getRearPath() == null;
        }


        // The JSON is built before the failure check, from the new model that holds only the
        // copied paths.
        String json = new Gson().toJson(businessCardsModel);

        JsonStore store = new JsonStore(this);
        try {
            if (copyFailed) throw new IOException("Card image not copied");
            // Only NEW and EDIT write anything; in any other mode the try block stores nothing and
            // the success path still runs.
            if (mode == EditMode.NEW) {
                store.insert(DataCategory.BusinessCard, new JSONObject(json));
            } else if (mode == EditMode.EDIT) {
                // The old record is removed and the new one inserted; the original image files are
                // deleted only after both calls return without throwing.
                store.delete(DataCategory.BusinessCard, model.getId());
                store.insert(DataCategory.BusinessCard, new JSONObject(json));
                deleteOriginalFiles();
            }

        } catch (Exception e) {
            // Not saved: the fresh copies go, the user is told, and the screen stays open.
            e.printStackTrace();
            // Removes whichever copies were made; a side that was not copied is null and is
            // skipped.
            for (String copy : new String[] {businessCardsModel.getFrontPath(), businessCardsModel.getRearPath()}) {
                if (copy != null) new File(copy).delete();
            }
            // Closes whichever dialog this attempt opened, chosen by adRequested.
            if (adRequested) app.dismissAdDialog(); else dismissProgress();
            CustomToast.makeText(this, getString(R.string.not_saved), Toast.LENGTH_LONG, CustomToast.ERROR, false).show();
            return;
        }

        // The record is already stored at this point; the delay only holds the dialog before the
        // toast, the saved flag, the optional interstitial and the close. With adRequested false
        // and adDelayMs 0, the runnable is posted to run at once on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {

                CustomToast.makeText(visitingcard_Entry.this, "Your data is saved!", Toast.LENGTH_LONG, CustomToast.SUCCESS, false).show();


                // Records in preferences that at least one card has been saved.
                PrefUtils.putString(getApplicationContext(), AppConstants.KEY_DATA_SAVED, "yes");

                if (adRequested) {
                    app.dismissAdDialog();
                    app.showThirdInterstitialAd(visitingcard_Entry.this);
                } else {
                    dismissProgress();
                }

                exitScreen();


            }

        }, adDelayMs);

    }

    /**
     * Builds a dialog from the progressdialog layout with a transparent window background and no
     * dismissal by touching outside, and keeps it in progressDialog so dismissProgress can close
     * it.
     */
    public void showProgress(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        builder.setView(inflater.inflate(R.layout.progressdialog, null));
        progressDialog = builder.create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.show();
    }

    /**
     * Copies the file into ".doc_holder" under the app-specific external files directory. The name
     * is the current milliseconds plus ".png", whatever the source format, moved on past names
     * already taken so that copies made within the same millisecond do not overwrite each other.
     * When the copy fails, its streams are closed, the partial file is removed and null is returned.
     */
    public String copyToAppStorage(String path) {


        // If stamp is 5000 and 5000.png already exists, the loop moves on to 5001.png.
        long stamp = System.currentTimeMillis();
        File saveDir = new File(this.getExternalFilesDir(null).getAbsolutePath() + "/.doc_holder/", stamp + ".png");
        while (saveDir.exists()) saveDir = new File(saveDir.getParentFile(), ++stamp + ".png");
        // After the loop the target does not exist, so this check passes and mkdirs makes sure the
        // hidden directory is there before the output stream opens.
        if (!saveDir.exists()) saveDir.getParentFile().mkdirs();

        // The source is opened before the target, so a missing source throws before any target
        // file is created; that is why this catch branch has nothing to delete.
        try (FileInputStream inputStream = new FileInputStream(new File(path));
             FileOutputStream outputStream = new FileOutputStream(saveDir)) {
            byte[] buffer = new byte[512];
            int length;
            // read returns -1 at the end of the source, which ends the loop; each pass writes only
            // the bytes actually read, at most 512.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            saveDir.delete();
            return null;
        }
        return saveDir.getAbsolutePath();
    }

    /**
     * Both are set by saveCard and read later by its delayed runnable and its catch block.
     */
    public long adDelayMs = 0;
    public boolean adRequested = false;

    @Override
    public void onBackPressed() {
        // Back finishes without saving; picked or cropped images are neither copied nor stored.
        exitScreen();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitingcard_entry);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.add_businesscards));
        app = QZApp.getInstance();


        adViewContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        bottomContainer = (FrameLayout) findViewById(R.id.fl_b);

        this.app.loadBannerAd(adViewContainer, bottomContainer, this, AppConstants.bannerAdUnitId);


        mode = (EditMode) getIntent().getSerializableExtra("mode");

        titleField = (EditText) findViewById(R.id.etTitle);
        frontPickView = (ImageView) findViewById(R.id.imgFront);
        rearPickView = (ImageView) findViewById(R.id.imgBack);
        frontPreview = (ImageView) findViewById(R.id.front_preview);
        rearPreview = (ImageView) findViewById(R.id.rear_preview);


        // On gaining focus, the cursor moves to the end of the title, so text typed into a
        // prefilled title goes after it.
        titleField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b) {
                    titleField.setSelection(titleField.getText().length());
                }
            }
        });

        // NEW starts from an empty model whose paths are unset; EDIT and VIEW need a model in the
        // intent, since its title and paths are read without a null check.
        if (mode == EditMode.NEW) {
            model = new BusinessCardsModel();
        } else if (mode == EditMode.VIEW || mode == EditMode.EDIT) {

            model = (BusinessCardsModel) getIntent().getSerializableExtra("model");
            titleField.setText(model.getTitle());


            Glide.with(visitingcard_Entry.this).load(model.getFrontPath()).into(frontPreview);
            Glide.with(visitingcard_Entry.this).load(model.getRearPath()).into(rearPreview);
            originalPaths.add(model.getFrontPath());
            originalPaths.add(model.getRearPath());

            if (mode == EditMode.VIEW) {
                // Removing the key listener stops typing into the title, and hiding both pick
                // buttons stops new images, so VIEW only displays the card.
                titleField.setKeyListener(null);

                frontPickView.setVisibility(View.GONE);
                rearPickView.setVisibility(View.GONE);
            }

        }
        // A preview starts hidden when its side has no image yet (always in NEW). A picker
        // callback makes it visible.
        frontPreview.setVisibility(model.getFrontPath() == null ? View.GONE : View.VISIBLE);
        rearPreview.setVisibility(model.getRearPath() == null ? View.GONE : View.VISIBLE);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // VIEW stores nothing, so it offers no save.
        if (mode != EditMode.VIEW) getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            exitScreen();
            return true;
        } else if (id == R.id.action_save) {
            saveCard();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();


        // Pick listeners are attached on every resume; in VIEW the buttons are hidden, so they
        // cannot be tapped.
        frontPickView.setOnClickListener(new FrontPickClickListener());
        rearPickView.setOnClickListener(new RearPickClickListener());

    }

    /**
     * Starts the rear picker, whose callback then crops the chosen image for the rear side.
     */
    public class RearPickClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            startPicker(rearPickCode);
        }
    }

    /**
     * Starts the front picker, whose callback then crops the chosen image for the front side.
     */
    public class FrontPickClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            startPicker(frontPickCode);

        }
    }
}
