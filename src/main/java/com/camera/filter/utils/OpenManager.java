/*
 * Manages one app-open ad for the App process. The constructor registers for activity callbacks
 * and process lifecycle events, and activity start and resume record the foreground activity. Each
 * process ON_START either shows the cached ad in that activity or requests a new one. loadAd
 * stores the loaded ad along with its load time, and isAdAvailable uses that time to judge
 * freshness. currentActivity stays null until some activity starts or resumes.
 */
package com.camera.filter.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import ads.nativead.AppOpenCallback;

import com.camera.filter.ui.App;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class OpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public final App app;
    public AppOpenAd appOpenAd = null;
    public Activity currentActivity;
    public long loadTime = 0L;
    public long lastShowTime = 0L;
    /**
     * Static, so every manager shares it; while it is true, onStart does not show the ad.
     */
    public static boolean isShowing = false;

    public OpenManager(App app) {
        this.app = app;
        app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void loadAd() {
        // Skips the request while a fresh ad is cached, so repeated ON_START events do not start
        // overlapping loads.
        if (isAdAvailable()) {
            return;
        }
        AppOpenAd.AppOpenAdLoadCallback appOpenAdLoadCallback = new OpenManagerCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                super.onAdLoaded(appOpenAd);
                OpenManager.this.appOpenAd = appOpenAd;
                // Stamping the time on load means the four-hour window counts from arrival, not
                // from the request.
                loadTime = new Date().getTime();
                // AppOpenCallback receives this load callback, and its outerManager field leads
                // back to this manager.
                AppOpenCallback appOpenCallback = new AppOpenCallback(this);
                appOpenAd.setFullScreenContentCallback(appOpenCallback);
            }
        };
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(this.app, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,appOpenAdLoadCallback);
    }

    /**
     * The load callback that loadAd creates; the ad's full-screen callback reaches this manager
     * through it.
     */
    public class OpenManagerCallback extends AppOpenAd.AppOpenAdLoadCallback {
        public final OpenManager outerManager = OpenManager.this;
    }

    // A loaded ad is considered usable for four hours.
    public boolean isAdAvailable() {
        return appOpenAd != null && (new Date().getTime() - loadTime) < 14400000L;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    public void onActivityDestroyed(Activity activity) {
        // Clears the reference whenever any activity is destroyed; it stays null until another
        // activity starts or resumes.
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
        // An ad is shown only when it is fresh and none is on screen. Every other case, including
        // an ad already showing, calls loadAd, which does nothing while a fresh ad is cached.
        if (!isShowing && isAdAvailable()) {
            if (((new Date().getTime() - lastShowTime) >= 0L)) {
                // Shows the ad in whichever activity last started or resumed.
                appOpenAd.show(currentActivity);
            }
        } else {
            loadAd();
        }
    }
}
