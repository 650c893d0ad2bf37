/*
 * Sets up process-wide services and holds shared ad state. onCreate configures Universal Image
 * Loader and its shared display options, initializes Mobile Ads and creates an AppOpenManager,
 * then publishes itself through the static instance that activities reach with getInstance. The
 * load methods fill three interstitial fields, and the show methods for the second and third ads
 * consume them. After a dismissal, adStatus is set to "false" and scheduled back to "true" 40
 * seconds later. loadBannerAd builds an adaptive banner inside a caller's container and swaps that
 * container with a fallback one depending on the load result.
 */
package com.prilaria.wallet.docstorer.activities;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.prilaria.wallet.docstorer.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import unnamed.AppConstants;
import unnamed.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdListener;

public final class QZApp extends Application {
    public static String NOTIFICATION_ID_KEY = "notification_id";
    /**
     * Assigned at the end of onCreate and null before that.
     */
    public static QZApp instance;
    public AppOpenManager appOpenManager;
    /**
     * Holds "true" or "false" as set by the methods here, and is null until setAdStatus is first
     * called.
     */
    public String adStatus;
    public Dialog adDialog;
    public AdView bannerAdView;
    /**
     * Each interstitial field holds at most one loaded ad. It is set when a load succeeds and
     * cleared when a load fails; the second and third fields are also cleared once their ad is
     * shown.
     */
    public InterstitialAd firstInterstitialAd;
    public InterstitialAd secondInterstitialAd;
    public InterstitialAd thirdInterstitialAd;
    public static DisplayImageOptions imageOptions;

    public static QZApp getInstance() {
        return instance;
    }

    /**
     * Does nothing when no dialog has been created or the dialog is already hidden.
     */
    public void dismissAdDialog() {
        if (this.adDialog != null && this.adDialog.isShowing()) {
            this.adDialog.dismiss();
        }
    }

    public void showThirdInterstitialAd(AppCompatActivity adCloseActivity) {
        try {
            // Does nothing when no third ad has loaded. Any exception thrown while showing is
            // logged instead of propagating.
            if (this.thirdInterstitialAd != null) {
                this.thirdInterstitialAd.show(adCloseActivity);
                this.thirdInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dismissal opens a 40-second window during which adStatus reads "false".
                        setAdStatus("false");
                        scheduleAdStatusReset();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // A shown interstitial cannot be shown again, so the field is cleared.
                        // loadThirdInterstitialAd has to complete again before the next show can
                        // do anything.
                        thirdInterstitialAd = null;
                    }
                });
            }
        } catch (Exception e) {
            Logger.log(String.valueOf(e));
        }
    }

    public void showSecondInterstitialAd(AppCompatActivity adCloseActivity) {
        try {
            if (this.secondInterstitialAd != null) {
                this.secondInterstitialAd.show(adCloseActivity);
                this.secondInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        setAdStatus("false");
                        scheduleAdStatusReset();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The same single-use rule applies as for the third ad;
                        // loadSecondInterstitialAd refills the field.
                        secondInterstitialAd = null;
                    }
                });
            }
        } catch (Exception e) {
            Logger.log(String.valueOf(e));
        }
    }

    public void scheduleAdStatusReset() {
        // The handler is bound to the main looper, so the reset always runs on the UI thread. Each
        // call posts its own delayed reset, so each of two overlapping dismissals sets "true" 40
        // seconds after its own call.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set the ad status back to "true" after 40 seconds
                instance.setAdStatus("true");
            }
        }, 40000); // 40 seconds in milliseconds
    }

    public AdSize getBannerAdSize(Activity activity) {
        // The current configuration's screen width in dp sets the size of an anchored adaptive
        // banner for the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, activity.getResources().getConfiguration().screenWidthDp);
    }

    public String getAdStatus() {
        return adStatus;
    }

    public void loadFirstInterstitialAd() {

        // The load is asynchronous and only the callback fills the field, so a show called right
        // after a load may still find the field null.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, AppConstants.firstInterstitialAdUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        firstInterstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        firstInterstitialAd = interstitialAd;
                    }
                });
    }

    public void loadSecondInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, AppConstants.secondInterstitialAdUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        secondInterstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        secondInterstitialAd = interstitialAd;
                    }
                });
    }

    public void loadThirdInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, AppConstants.thirdInterstitialAdUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        thirdInterstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        thirdInterstitialAd = interstitialAd;
                    }
                });
    }

    public void setAdStatus(String status) {
        adStatus = status;
    }

    public void loadBannerAd(FrameLayout bannerAdContainer, FrameLayout closeBannerAdContainer,Activity activity,String adId) {

        // Mobile Ads is initialized again here with the activity. The completion callback is
        // empty, so the banner request below does not wait for it.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Each call creates a new AdView and overwrites bannerAdView, so only the latest banner is
        // reachable through this field.
        bannerAdView = new AdView(activity);
        bannerAdView.setAdUnitId(adId);
        bannerAdContainer.addView(bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner's size is set before loadAd, because an AdView needs a size before it can
        // make a request.
        AdSize adSize = getBannerAdSize(activity);
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // On failure the banner container is hidden and the fallback container shown, and
                // onAdLoaded does the reverse. Once a result arrives, only one of the two
                // containers is visible.
                bannerAdContainer.setVisibility(View.GONE);
                closeBannerAdContainer.setVisibility(View.VISIBLE);
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                bannerAdContainer.setVisibility(View.VISIBLE);
                closeBannerAdContainer.setVisibility(View.GONE);
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }
    public void showAdDialog(Context context) {
        // Builds a dialog that neither the back key nor outside touches can close, so it stays up
        // until dismissAdDialog runs. Each call replaces the stored reference with a new dialog.
        this.adDialog = new Dialog(context, R.style.MyDialog2);
        this.adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.adDialog.setCancelable(false);
        this.adDialog.setContentView(R.layout.ad_show_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Starts from the window's current attributes, then stretches the width to the screen,
        // wraps the height, centres the dialog and applies the dialog animation.
        layoutParams.copyFrom(this.adDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.windowAnimations = R.style.DialogAnimation;
        this.adDialog.getWindow().setAttributes(layoutParams);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        this.adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.adDialog.setCanceledOnTouchOutside(false);
        this.adDialog.show();
    }

    public void onCreate() {
        super.onCreate();

        // Installs a VM policy built with no detections enabled, which replaces whatever VM policy
        // was active.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        ImageLoaderConfiguration configer = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        ImageLoader.getInstance().init(configer);

        // The no_img drawable is shown while loading, for empty URIs and on failure. Images are
        // cached in memory and on disk, rotated according to EXIF data, scaled exactly to the view
        // and decoded as RGB_565 at 2 bytes per pixel.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_img)
                .showImageOnFail(R.drawable.no_img)
                .showImageOnLoading(R.drawable.no_img)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        this.appOpenManager = new AppOpenManager(this);
        // Assigned last, so getInstance still returns null during the earlier setup steps,
        // including the AppOpenManager constructor.
        instance = this;
    }
}
