package com.prilaria.wallet.docstorer.activities;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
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
import unnamed.AdRequestParams;
import unnamed.AdContentCallback;
import unnamed.AdShowError;
import unnamed.LoadedInterstitialAd;
import unnamed.d2;
import unnamed.ep0;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import unnamed.n50;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import unnamed.r60;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import unnamed.LoadFailure;
import unnamed.y1;

public final class QZApp extends Application {
    public static String NOTIFICATION_ID_KEY = "notification_id";
    public static QZApp instance;
    public AppOpenManager appOpenManager;
    public String adStatus;
    public Dialog adDialog;
    public AdView bannerAdView;
    public LoadedInterstitialAd firstInterstitialAd;
    public LoadedInterstitialAd secondInterstitialAd;
    public LoadedInterstitialAd thirdInterstitialAd;
    public static DisplayImageOptions imageOptions;

    public static QZApp getInstance() {
        return instance;
    }

    public void dismissAdDialog() {
        if (this.adDialog != null && this.adDialog.isShowing()) {
            this.adDialog.dismiss();
        }
    }

    public void showThirdInterstitialAd(AppCompatActivity adCloseActivity) {
        try {
            if (this.thirdInterstitialAd != null) {
                this.thirdInterstitialAd.show(adCloseActivity);
                this.thirdInterstitialAd.setContentCallback(new AdContentCallback() {
                    @Override
                    public void onAdDismissed() {
                        setAdStatus("false");
                        scheduleAdStatusReset();
                    }
                    @Override
                    public void onAdFailedToShow(AdShowError adError) {
                    }
                    @Override
                    public void onAdShowed() {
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
                this.secondInterstitialAd.setContentCallback(new AdContentCallback() {
                    @Override
                    public void onAdDismissed() {
                        setAdStatus("false");
                        scheduleAdStatusReset();
                    }
                    @Override
                    public void onAdFailedToShow(AdShowError adError) {
                    }
                    @Override
                    public void onAdShowed() {
                        secondInterstitialAd = null;
                    }
                });
            }
        } catch (Exception e) {
            Logger.log(String.valueOf(e));
        }
    }

    public void scheduleAdStatusReset() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set the ad status back to "true" after 40 seconds
                instance.setAdStatus("true");
            }
        }, 40000); // 40 seconds in milliseconds
    }

    public d2 getBannerAdSize(Activity activity) {
        return d2.a(activity, activity.getResources().getConfiguration().screenWidthDp);
    }

    public String getAdStatus() {
        return adStatus;
    }

    public void loadFirstInterstitialAd() {

        AdRequestParams adRequest = new AdRequestParams.Builder().build();
        LoadedInterstitialAd.load(this, AppConstants.firstInterstitialAdUnitId, adRequest,
                new r60() {
                    @Override
                    public void a(LoadFailure loadAdError) {
                        firstInterstitialAd = null;
                    }

                    @Override
                    public void b(LoadedInterstitialAd interstitialAd) {
                        firstInterstitialAd = interstitialAd;
                    }
                });
    }

    public void loadSecondInterstitialAd() {

        AdRequestParams adRequest = new AdRequestParams.Builder().build();
        LoadedInterstitialAd.load(this, AppConstants.secondInterstitialAdUnitId, adRequest,
                new r60() {
                    @Override
                    public void a(LoadFailure loadAdError) {
                        secondInterstitialAd = null;
                    }

                    @Override
                    public void b(LoadedInterstitialAd interstitialAd) {
                        secondInterstitialAd = interstitialAd;
                    }
                });
    }

    public void loadThirdInterstitialAd() {

        AdRequestParams adRequest = new AdRequestParams.Builder().build();
        LoadedInterstitialAd.load(this, AppConstants.thirdInterstitialAdUnitId, adRequest,
                new r60() {
                    @Override
                    public void a(LoadFailure loadAdError) {
                        thirdInterstitialAd = null;
                    }

                    @Override
                    public void b(LoadedInterstitialAd interstitialAd) {
                        thirdInterstitialAd = interstitialAd;
                    }
                });
    }

    public void setAdStatus(String status) {
        adStatus = status;
    }

    public void loadBannerAd(FrameLayout bannerAdContainer, FrameLayout closeBannerAdContainer,Activity activity,String adId) {

        MobileAds.a(activity, new ep0() {
            @Override
            public void a(n50 initializationStatus) {
            }
        });
        bannerAdView = new AdView(activity);
        bannerAdView.setAdUnitId(adId);
        bannerAdContainer.addView(bannerAdView);
        AdRequestParams adRequest = new AdRequestParams.Builder().build();

        d2 adSize = getBannerAdSize(activity);
        bannerAdView.setAdSize(adSize);
        bannerAdView.b(adRequest);

        bannerAdView.setAdListener(new y1() {
            @Override
            public void C0() {
                super.C0();
            }

            @Override
            public void e() {
                super.e();
            }

            @Override
            public void g(LoadFailure loadAdError) {
                bannerAdContainer.setVisibility(View.GONE);
                closeBannerAdContainer.setVisibility(View.VISIBLE);
                super.g(loadAdError);
            }

            @Override
            public void h() {
                super.h();
            }

            @Override
            public void i() {
                bannerAdContainer.setVisibility(View.VISIBLE);
                closeBannerAdContainer.setVisibility(View.GONE);
                super.i();
            }

            @Override
            public void n() {
                super.n();
            }
        });
    }
    public void showAdDialog(Context context) {
        this.adDialog = new Dialog(context, R.style.MyDialog2);
        this.adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.adDialog.setCancelable(false);
        this.adDialog.setContentView(R.layout.ad_show_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(this.adDialog.getWindow().getAttributes());
        layoutParams.width = -1;
        layoutParams.height = -2;
        layoutParams.gravity = 17;
        layoutParams.windowAnimations = R.style.DialogAnimation;
        this.adDialog.getWindow().setAttributes(layoutParams);
        this.adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.adDialog.setCanceledOnTouchOutside(false);
        this.adDialog.show();
    }

    public void onCreate() {
        super.onCreate();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        ImageLoaderConfiguration configer = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        ImageLoader.getInstance().init(configer);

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

        MobileAds.a(this, new ep0() {
            @Override
            public void a(n50 initializationStatus) {
            }
        });
        this.appOpenManager = new AppOpenManager(this);
        instance = this;
    }
}
