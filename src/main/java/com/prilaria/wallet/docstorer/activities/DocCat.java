/*
 * Shows a menu of three document categories: documents, secret notes and files. A tap on any card
 * opens list_document, passing the matching DataCategory under "type". Back and the toolbar up
 * arrow both close the screen through closeScreen. A banner ad is requested from the QZApp
 * instance once the layout is set.
 */
package com.prilaria.wallet.docstorer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.prilaria.wallet.docstorer.R;
import com.google.android.gms.ads.AdView;

import unnamed.AppConstants;
import unnamed.DataCategory;

public class DocCat extends AppCompatActivity {


    public CardView cardDocuments, cardNotes,cardFiles;
    public final int typeIndex = 0;
    public QZApp app;

    public AdView adView;
    public FrameLayout adContainer;
    public FrameLayout bottomAdContainer;

    public void closeScreen() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The activity is marked finishing first, then the default back handling runs.
        closeScreen();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doccat);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The null check guards the up-arrow setup in case no action bar is attached after
        // setSupportActionBar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        app = QZApp.getInstance();
        adContainer = findViewById(R.id.ad_view_container);
        bottomAdContainer = findViewById(R.id.fl_b);
        // Needs both FrameLayouts found first, since the loader receives them along with this
        // activity and the banner unit ID from AppConstants.
        app.loadBannerAd(adContainer,bottomAdContainer,this, AppConstants.bannerAdUnitId);

        cardDocuments = findViewById(R.id.cv_documents);
        cardNotes = findViewById(R.id.cv_notes);
        cardFiles = findViewById(R.id.cv_files);


        cardDocuments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(DocCat.this, list_document.class);
                // Only the DataCategory value under "type" differs between this handler and the
                // next two.
                intent.putExtra("type", DataCategory.Document);
                startActivity(intent);

            }
        });

        cardNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(DocCat.this, list_document.class);
                intent.putExtra("type", DataCategory.SecretNotes);
                startActivity(intent);

            }
        });

        cardFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(DocCat.this, list_document.class);
                intent.putExtra("type", DataCategory.FileManager);
                startActivity(intent);

            }
        });
    }

    @Override
    public void onDestroy() {
        // The ad view is released only if the field holds one.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow is reported as android.R.id.home and consumed by returning true; other
        // items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            closeScreen();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
