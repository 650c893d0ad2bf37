/*
 * Shows a stored business card read-only. onCreate takes the card model passed in the intent, puts
 * its title in the toolbar and loads the front and rear images into two previews with Glide, while
 * a banner ad is loaded into the bottom containers. Once onResume has attached the listeners,
 * tapping either preview opens ViewPagerExampleActivity with both image paths, the tapped side
 * first. If the app object reports ads as enabled and holds a preloaded interstitial, that ad is
 * shown first. The pager then opens when the ad is dismissed or fails to show, and a dismissal
 * turns the ad flag off and schedules its reset.
 */
package com.prilaria.wallet.docstorer.activities;

import android.content.Intent;
import android.media.Image;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.dbmodel.BusinessCardsModel;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import unnamed.AppConstants;
import com.google.android.gms.ads.FullScreenContentCallback;
import unnamed.EditMode;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.AdError;

public class visitingcard_Entery_view extends AppCompatActivity {

    public final int frontRequestCode = 101;
    public BusinessCardsModel model;
    public ImageView frontPreview, rearPreview;
    public FrameLayout adViewContainer, bottomContainer;
    public AdView adView;
    public QZApp app;
    public EditMode mode;
    public final int frontCropCode = 101;
    public final int rearCropCode = 102;
    public boolean pendingAd = false;
    public final int cropRequestCode = 1001;
    public final int rearRequestCode = 101;
    public ArrayList<Image> selectedImages = new ArrayList<>();

    /**
     * Pauses the banner view if this activity holds one, then finishes; both the back key and the
     * toolbar's up button end here.
     */
    public void closeScreen() {
        if (adView != null)
        {
            adView.pause();
        }

        finish();
    }


    @Override
    public void onBackPressed() {
        closeScreen();
        // closeScreen has already called finish, so the default back handling runs on an activity
        // that is already finishing.
        super.onBackPressed();
    }

    public final int initialState = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitingcard_entry_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This generic title is replaced by the card's own title as soon as the model is read
        // below.
        getSupportActionBar().setTitle(getResources().getString(R.string.add_businesscards));
        app = QZApp.getInstance();


        adViewContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        bottomContainer = (FrameLayout) findViewById(R.id.fl_b);

        this.app.loadBannerAd(adViewContainer, bottomContainer, this, AppConstants.bannerAdUnitId);


        mode = (EditMode) getIntent().getSerializableExtra("mode");


        frontPreview = (ImageView) findViewById(R.id.front_preview);
        rearPreview = (ImageView) findViewById(R.id.rear_preview);

        // The model must be present in the intent: its title and both paths are read straight away
        // with no null check.
        model = (BusinessCardsModel) getIntent().getSerializableExtra("model");

        getSupportActionBar().setTitle(model.getTitle());


        // Each side is loaded directly from the file path stored in the model.
        Glide.with(visitingcard_Entery_view.this).load(model.getFrontPath()).into(frontPreview);
        Glide.with(visitingcard_Entery_view.this).load(model.getRearPath()).into(rearPreview);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.simplemenu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the banner view, if one is held, before the activity itself is torn down.
        if (adView != null)
            adView.destroy();
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        // The up button behaves exactly like the back key.
        if (id == android.R.id.home) {
            closeScreen();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();


        // Listeners are attached in onResume, so the previews ignore taps until the activity first
        // resumes; each resume replaces them with fresh instances.
        frontPreview.setOnClickListener(new FrontPreviewClickListener());
        rearPreview.setOnClickListener(new RearPreviewClickListener());

    }

    /**
     * Same flow as the front listener, but with the rear path first and a rear title, so index 0
     * of the list passed to the pager is the rear side.
     */
    public class RearPreviewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // For a card with front F and rear R, this list is [R, F], and imgpos 0 points at R.
            ArrayList<String> imagePaths = new ArrayList<>();
            imagePaths.add(model.getRearPath());
            imagePaths.add(model.getFrontPath());


            Intent intent = new Intent(getApplicationContext(), ViewPagerExampleActivity.class);
            intent.putExtra("images", imagePaths);
            intent.putExtra("imgpos", 0);
            intent.putExtra("title", "Rear Preview ");

            try {
                // The ad status is a string flag held by the app object; only the exact value
                // "true" leads to an interstitial, and any other value opens the pager at once.
                if (app.getAdStatus().equals("true")) {
                    // Use the preloaded interstitial ad
                    InterstitialAd mInterstitialAd = app.firstInterstitialAd;
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(visitingcard_Entery_view.this);
                        app.firstInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {

                                // Turning the flag off before opening the pager makes later taps
                                // skip the ad until the scheduled reset runs.
                                app.setAdStatus("false");
                                app.scheduleAdStatusReset();
                                startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // If an ad fails to show, start the intent
                                startActivity(intent);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Ad is showing, drop the used ad
                                app.firstInterstitialAd = null;
                            }
                        });
                    } else {
                        // If the ad is not preloaded, start the intent immediately
                        startActivity(intent);
                    }
                } else {
                    // If ads are not enabled, start the intent immediately
                    startActivity(intent);
                }
            } catch (Exception e) {
                // Handle any exceptions
                Log.e("Error", String.valueOf(e));
            }
        }
    }

    /**
     * Builds [front, rear] with a front title and opens the pager, either directly or after the
     * interstitial closes.
     */
    public class FrontPreviewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            ArrayList<String> imagePaths = new ArrayList<>();
            imagePaths.add(model.getFrontPath());
            imagePaths.add(model.getRearPath());

            Intent intent = new Intent(getApplicationContext(), ViewPagerExampleActivity.class);
            intent.putExtra("images", imagePaths);
            intent.putExtra("imgpos", 0);
            intent.putExtra("title", "Front Preview ");

            // Any exception thrown while checking or showing the ad is only logged, and the pager
            // is then not opened for this tap.
            try {
                if (app.getAdStatus().equals("true")) {
                    // Use the preloaded interstitial ad
                    InterstitialAd mInterstitialAd = app.firstInterstitialAd;
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(visitingcard_Entery_view.this);
                        app.firstInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {

                                app.setAdStatus("false");
                                app.scheduleAdStatusReset();
                                startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // If an ad fails to show, start the intent
                                startActivity(intent);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Ad is showing, drop the used ad
                                app.firstInterstitialAd = null;

                            }
                        });
                    } else {
                        // If the ad is not preloaded, start the intent immediately
                        startActivity(intent);
                    }
                } else {
                    // If ads are not enabled, start the intent immediately
                    startActivity(intent);
                }
            } catch (Exception e) {
                // Handle any exceptions
                Log.e("Error", String.valueOf(e));
            }


        }
    }
}
