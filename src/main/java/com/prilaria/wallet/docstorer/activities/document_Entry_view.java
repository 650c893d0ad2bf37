/*
 * Shows a saved document read-only: its title in the toolbar and its images in a grid. onCreate
 * takes the model from the intent, turns its stored paths into files for a ViewImageAdapter and
 * sizes the grid by screen width. Both back and the up button close the screen through
 * closeScreen.
 */
package com.prilaria.wallet.docstorer.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.dbmodel.DocumentModel;
import com.esafirm.imagepicker.model.Image;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.EditMode;
import unnamed.ViewImageAdapter;

public class document_Entry_view extends AppCompatActivity {
    public EditMode mode;

    public RecyclerView recycler;
    public ViewImageAdapter adapter;
    public DocumentModel model;
    public ArrayList<File> files;

    public QZApp app;

    public AdView adView;
    public FrameLayout adContainer;
    public FrameLayout bannerLayout;

    public final int unsetCode = 0;

    /**
     * Same sizing rule as the edit screen: width in dp divided by 100, e.g. 411 dp gives 4
     * columns.
     */
    public static int screenColumns(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        float dpWidth  = dm.widthPixels / dm.density;

        return (int) (dpWidth / 100);
    }

    public final int pickRequestCode = 1001;

    public final int permissionRequestCode = 101;

    public ArrayList<Image> pickedImages = new ArrayList<>();


    /**
     * Pauses the banner if one is set, then finishes; back and up both come here.
     */
    public void closeScreen() {
        if (adView != null) {
            adView.pause();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        closeScreen();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }


        // load banner ad
        app = QZApp.getInstance();
        adContainer = findViewById(R.id.ad_view_container);
        bannerLayout=findViewById(R.id.fl_b);
        app.loadBannerAd( adContainer,bannerLayout,document_Entry_view.this,AppConstants.bannerAdUnitId);


        mode = (EditMode) getIntent().getSerializableExtra("mode");

        recycler = findViewById(R.id.recyclerView);
        recycler.setLayoutManager(new GridLayoutManager(this, screenColumns(getApplicationContext())));

        // The intent must carry "model"; each of its stored paths becomes a File for the grid.
        model = (DocumentModel) getIntent().getSerializableExtra("model");
        files = new ArrayList<>();

        for (String path : model.getFilePath()) {
            files.add(new File(path));
        }

        adapter = new ViewImageAdapter(document_Entry_view.this, document_Entry_view.this,files);
        // Editing is turned off for this screen.
        adapter.setEditable(false);

        // The document title goes into the toolbar, since this screen has no title field.
        getSupportActionBar().setTitle(model.getTitle());
        recycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.simplemenu, menu);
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


        // Up closes through closeScreen; every other item gets the default handling.
        if (id == android.R.id.home) {
            closeScreen();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
