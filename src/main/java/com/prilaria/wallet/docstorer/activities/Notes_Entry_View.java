/*
 * Shows a stored note read-only, taken from the "model" extra of the starting intent. The title
 * goes to the toolbar, the description to a text view, and the attachments to a non-editable grid.
 * A copy button puts the description on the clipboard, and the share menu item sends the title and
 * description as plain text through ACTION_SEND. On creation, a banner ad is loaded into the
 * layout's ad containers.
 */
package com.prilaria.wallet.docstorer.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.dbmodel.PersonalNoteModel;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.AttachmentAdapter;
import unnamed.EditMode;

public class Notes_Entry_View extends AppCompatActivity {

    public ArrayList<Object> items;
    public TextView descriptionView;
    public ImageView copyButton;
    public View.OnClickListener copyClickListener;
    public AttachmentAdapter adapter;
    public ArrayList<File> attachedFiles;
    public PersonalNoteModel note;
    public final int requestNone = 0, requestGallery = 1001,
            requestPermission = 101;
    public RecyclerView recyclerView;
    public EditMode mode;
    public QZApp app;
    public FrameLayout adContainer;
    public FrameLayout bottomLayout;
    public AdView adView;

    public Notes_Entry_View() {
        items = new ArrayList<>();
    }

    /**
     * Uses the same grid rule as the editing screen, one column per full 100 dp of width, so a
     * screen 411 dp wide gets 4 columns.
     */
    public static int computeSpanCount(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        return (int) (screenWidthDp / 100);
    }

    /**
     * Pauses the banner view, when one is set, before finishing. Both the back key and up
     * navigation come through here.
     */
    public void closeActivity() {

        if (adView != null) {
            adView.pause();
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        closeActivity();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        app = QZApp.getInstance();

        // Initializing Banner Ad Container
        adContainer = findViewById(R.id.ad_view_container);

        //bottom Banner Ad Container
        bottomLayout = findViewById(R.id.fl_b);

        //loading banner Ad
        app.loadBannerAd(adContainer, bottomLayout, this, AppConstants.bannerAdUnitId);

        // edit mode
        mode = (EditMode) getIntent().getSerializableExtra("mode");
        descriptionView = findViewById(R.id.etDescription);
        copyButton = findViewById(R.id.copy_det);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, computeSpanCount(getApplicationContext())));
        // The note is read from the "model" extra, and each of its file paths becomes a File entry
        // for the grid.
        note = (PersonalNoteModel) getIntent().getSerializableExtra("model");
        attachedFiles = new ArrayList<>();
        for (String path : note.getFilePath()) {
            attachedFiles.add(new File(path));
        }
        adapter = new AttachmentAdapter(Notes_Entry_View.this, this, attachedFiles);
        // Attachments can only be viewed here, not removed or added.
        adapter.setEditable(false);
        getSupportActionBar().setTitle(note.getTitle());
        descriptionView.setText(note.getDescription());
        recyclerView.setAdapter(adapter);
        adapter.refresh();

        // The listener acts only for the copy_det view. It copies the current description as plain
        // text labelled "Details" and shows a short confirmation.
        copyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipData clipData = null;
                ClipboardManager clipboardManager = (ClipboardManager) Notes_Entry_View.this.getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
                switch (view.getId()) {
                    case R.id.copy_det:
                        // Concatenating with "" turns the CharSequence into a String.
                        clipData = ClipData.newPlainText("Details", "" + descriptionView.getText());
                        Toast.makeText(Notes_Entry_View.this.getApplicationContext(), "Details Copied", Toast.LENGTH_SHORT).show();
                        break;
                }
                clipboardManager.setPrimaryClip(clipData);
            }
        };
        copyButton.setOnClickListener(copyClickListener);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The commanmain menu supplies the share item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.commanmain, menu);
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
        int id = item.getItemId();
        if (id == android.R.id.home) {
            closeActivity();
            return true;
        } else if (id == R.id.action_share) {
            // The shared text is "Title :" with the title, a new line, and "Details :" with the
            // description, followed by a fixed footer built from the app's package name.
            String shareBodyText = "Title :" + note.getTitle() + "\nDetails :" + note.getDescription();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText + "\n\nDigital Document Keeper :\nhttps://play.google.com/store/apps/details?id=" + this.getApplicationContext().getPackageName());
            // The text/plain type lets Android offer the apps that accept plain-text sends.
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
