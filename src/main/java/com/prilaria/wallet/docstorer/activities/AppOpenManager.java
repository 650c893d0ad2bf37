/*
 * Shows an app-open ad when the app process comes to the foreground. The constructor registers for
 * both activity callbacks and process lifecycle events, and the activity callbacks keep
 * currentActivity pointing at the last started or resumed activity. On process ON_START, unless
 * that activity is Splash, PasscodeActivity or DisclaimActivity, showAdIfAvailable shows a cached
 * ad less than four hours old, or else starts a new load. The static isAdCurrent flag stays true
 * while an ad is on screen so a second show is skipped, and dismissal drops the cached ad and
 * loads the next one.
 */
package com.prilaria.wallet.docstorer.activities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.prilaria.wallet.docstorer.security.PasscodeActivity;

import java.util.Date;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import unnamed.AppConstants;
import com.google.android.gms.ads.FullScreenContentCallback;
import androidx.lifecycle.LifecycleObserver;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Set by onActivityStarted and onActivityResumed. Cleared by onActivityDestroyed and 3000 ms
     * after a failed show attempt. It is the activity the ad is shown in and the one onStart
     * inspects.
     */
    public Activity currentActivity;
    /**
     * Static, so it is shared by every manager instance; true between the ad's showed and
     * dismissed callbacks.
     */
    public static boolean isAdCurrent;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public AppOpenAd appOpenAd = null;
    /**
     * Wall-clock milliseconds of the last successful load; 0 until the first load.
     */
    public long loadTime = 0;
    public final QZApp application;


    public AppOpenManager(QZApp myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    /**
     * These static setters let the anonymous callbacks update the manager's state; each returns
     * the value it stored.
     */
    public static AppOpenAd setAppOpenAd(AppOpenManager manager, AppOpenAd appOpenAd) {
        manager.appOpenAd = appOpenAd;
        return appOpenAd;
    }

    public static long setLoadTime(AppOpenManager manager, long loadTime) {
        manager.loadTime = loadTime;
        return loadTime;
    }

    public static boolean setAppCurrent(boolean isShowingAd) {
        isAdCurrent = isShowingAd;
        return isAdCurrent;
    }

    public static Activity setCurrentActivity(AppOpenManager manager, Activity currentActivity) {
        manager.currentActivity = currentActivity;
        return currentActivity;
    }

    /**
     * Returns at once if a fresh ad is already cached. On success the callback stores the ad and
     * the current time. On failure the failure is only passed to super, so appOpenAd keeps its
     * previous value.
     */
    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(
                            LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }

                    @Override
                    public void onAdLoaded(
                            AppOpenAd ad) {
                        setAppOpenAd(AppOpenManager.this, ad);
                        setLoadTime(AppOpenManager.this, new Date().getTime());
                        super.onAdLoaded(ad);
                    }
                };
        AdRequest request = createAdRequest();
        AppOpenAd.load(
                application, AppConstants.OPEN_AD_ID, request,
                1, loadCallback);
    }

    public final AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        // True only when an ad is cached and wasLoadedWithinHours(4) holds.
        return appOpenAd != null && wasLoadedWithinHours(4);
    }

    public void showAdIfAvailable() {
        // Skips showing while another app-open ad is already on screen.
        if (!isAdCurrent && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Clearing the ad before loadAd is required: with the old ad still
                            // set, isAdAvailable would be true and loadAd would return without
                            // requesting.
                            setAppOpenAd(AppOpenManager.this, null);
                            setAppCurrent(false);
                            Log.e("addissmissed", "1111111");
                            loadAd();
                            super.onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(
                                AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            setAppCurrent(true);
                            super.onAdShowedFullScreenContent();
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);
        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // Starts a load for next time, then forgets the current activity after 3000 ms on the
            // main thread.
            loadAd();
            // Run code after timer ends
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            setCurrentActivity(AppOpenManager.this, null);
                        }
                    },
                    3000);
        }
    }

    public final boolean wasLoadedWithinHours(long numHours) {
        // One hour is 3600000 ms. For numHours = 4 the limit is 14400000 ms, so an ad loaded five
        // hours ago (18000000 ms) fails the test. With loadTime still 0 the difference is the
        // whole epoch time, so the result is false.
        return (new Date().getTime() - loadTime) < (3600000 * numHours);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.e("addissmissed", "222222222");
        // Clears the reference whichever activity is destroyed, not only the current one.
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Keeps the text after the last dot of the local class name; "activities.Splash" becomes
        // "Splash". When there is no dot, lastIndexOf gives -1, so the whole name is kept.
        String lastName = currentActivity.getLocalClassName().substring(currentActivity.getLocalClassName().lastIndexOf(".") + 1);
        if (lastName.equals(Splash.class.getSimpleName()) || lastName.equals(PasscodeActivity.class.getSimpleName()) || lastName.equals(DisclaimActivity.class.getSimpleName())) {
            Log.d("AppOpenManager", "onStartSplash");
        } else {
            showAdIfAvailable();
            Log.d("AppOpenManager", "onStart");
            Log.d("AppOpenManager", "onStartNotSplash");
        }
    }


}
