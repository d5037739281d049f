/*
 * Robolectric tests that drive the app's four ad paths: the interstitial offered by the album
 * button, the interstitial manager's answer codes, the native ad bound into the camera screen, and
 * the app-open ad shown on a return from the background. The ad managers keep static state, and
 * ProcessLifecycleOwner is one object for the whole JVM. For that reason setUp and tearDown wipe
 * that state and remove OpenManager observers left by other tests' applications, before and after
 * each test. Most tests go through launched activities; where timing matters they call listeners
 * and callbacks directly and move the looper on with TestHost's idle helpers.
 */
package com.camera.filter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.camera.filter.effect.R;
import com.camera.filter.utils.OpenManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ads.nativead.AdFullScreenCallback;
import ads.nativead.AdLoadedListener;
import ads.nativead.InterstitialAdManager;
import app.camera.handlers.NativeAdLambda;
import kotlin.Unit;

/** Issue 11, jobs 1-4: the gallery button, the interstitial, the native ad and the app-open ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {
    /**
     * Result codes handed to show()'s callback, in arrival order; JUnit makes a new instance per
     * test, so each test starts with an empty list.
     */
    private final List<Integer> answers = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs first, with this test's application, so only the OpenManager registered by the
        // current app keeps observing the shared process lifecycle.
        reset(RuntimeEnvironment.getApplication());
        // The JVM keeps one ProcessLifecycleOwner for all tests: activities earlier tests left started would
        // keep its counters up and hide this test's ON_START / ON_STOP.
        Object owner = ProcessLifecycleOwner.get();
        // Zero started and resumed activities, with pause and stop both marked as sent, make the
        // owner treat the process as fully stopped, so this test's first activity start dispatches
        // ON_START again.
        ReflectionHelpers.setField(owner, "startedCounter", 0);
        ReflectionHelpers.setField(owner, "resumedCounter", 0);
        ReflectionHelpers.setField(owner, "pauseSent", true);
        ReflectionHelpers.setField(owner, "stopSent", true);
        // On a device androidx.startup's InitializationProvider starts it; Robolectric creates the manifest's
        // providers only when first resolved, so the host does it here.
        ProcessLifecycleOwner.init$lifecycle_process_release(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // With null, every OpenManager whose app field is set is removed, so none outlives its
        // test's application.
        reset(null);
        // Later tests' apps find no process left started.
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
    }

    /** Clears the ad managers' static state and drops every OpenManager observer but the app's. */
    private static void reset(Application app) {
        // These fields are static, so a loaded ad, unit id, cooldown time or listener would
        // otherwise carry into the next test; lastShownTime 0 means nothing has been shown yet.
        InterstitialAdManager.interstitialAd = null;
        InterstitialAdManager.adMobId = "";
        InterstitialAdManager.lastShownTime = 0;
        InterstitialAdManager.listener = null;
        // A true isShowing left by one test would keep the app-open ad from showing in the next.
        OpenManager.isShowing = false;
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Reads the registry's private observer map by reflection; its entries are keyed by the
        // observer object.
        Iterable<Map.Entry<LifecycleObserver, ?>> observers = ReflectionHelpers.getField(registry, "observerMap");
        List<LifecycleObserver> stale = new ArrayList<>();
        for (Map.Entry<LifecycleObserver, ?> entry : observers) {
            // Identity comparison: an observer survives only when it belongs to exactly this
            // Application instance.
            if (entry.getKey() instanceof OpenManager && ((OpenManager) entry.getKey()).app != app) stale.add(entry.getKey());
        }
        // Removal runs after the scan, so the map is not changed while it is being walked.
        stale.forEach(registry::removeObserver);
    }

    @Test
    public void albumButtonOffersTheInterstitialThenOpensTheGallery() {
        // Launching with the camera granted also makes the app load its interstitial, for the unit
        // id checked below.
        MainActivity activity = TestHost.launchWithCamera().get();
        InterstitialAd loaded = InterstitialAdManager.interstitialAd;
        assertNotNull("no interstitial loaded at start", loaded);
        assertEquals("ca-app-pub-3940256099942544/1033173712", InterstitialAdManager.adMobId);
        while (shadowOf(activity).getNextStartedActivity() != null) ; // the permission prompt

        // The click shows the loaded ad, and its dismissal lets the album open.
        TestHost.camera(activity).getBinding().ivAlbum.performClick();

        // The stand-in's ad was shown and dismissed: the cooldown restarts now, the same unit reloads.
        assertEquals(System.currentTimeMillis() / 1000, InterstitialAdManager.lastShownTime, 1);
        // The gallery launch is the next started activity only because the loop above drained the
        // earlier ones.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, gallery.getAction());
        assertTrue(gallery.hasCategory(Intent.CATEGORY_APP_GALLERY));
        // Idling lets the reload that follows dismissal finish, so the field holds a different ad
        // object from the same unit.
        TestHost.idle();
        assertNotSame(loaded, InterstitialAdManager.interstitialAd);
        assertEquals("ca-app-pub-3940256099942544/1033173712", InterstitialAdManager.adMobId);
    }

    @Test
    public void interstitialAnswers10000WhenDismissedAnd10001WhenNotShown() {
        // A plain Activity, not MainActivity, so the only ad loaded is the one this test asks for.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdManager.instance.loadAd(activity, "my-unit");
        // Lets the load finish; interstitialAd is set only once it completes.
        TestHost.idle();
        InterstitialAd loaded = InterstitialAdManager.interstitialAd;

        // A shown and dismissed ad answers 10000; the lines after it check that the ad is dropped
        // and that a reload for the same unit follows.
        show(activity, false);
        assertEquals(List.of(10000), answers);
        assertNull("a dismissed ad is dropped", InterstitialAdManager.interstitialAd);
        TestHost.idle();
        assertNotSame(loaded, InterstitialAdManager.interstitialAd);
        assertEquals("my-unit", InterstitialAdManager.adMobId);

        // Within the minute: 10001 at once, the new ad is kept; force clears the cooldown.
        loaded = InterstitialAdManager.interstitialAd;
        // lastShownTime was just set, so this call falls inside the cooldown: it answers 10001 at
        // once and leaves the ad in place.
        show(activity, false);
        assertSame(loaded, InterstitialAdManager.interstitialAd);
        // Forcing skips the cooldown, shows the kept ad, answers 10000 and drops it; no idle
        // follows, so no replacement has loaded yet.
        show(activity, true);
        // A minute later, but the reload has not come yet: 10001.
        InterstitialAdManager.lastShownTime -= 61;
        // lastShownTime counts seconds, so subtracting 61 puts the last show just over a minute
        // back; the cooldown is over, but no ad is loaded, hence 10001.
        show(activity, false);
        assertEquals(List.of(10000, 10001, 10000, 10001), answers);

        // A failure to show answers 10001 and drops the ad.
        TestHost.idle();
        // The idle just before lets a reload arrive; the failure callback is then called directly
        // and must answer 10001 as the fifth code and clear the ad.
        new AdFullScreenCallback(activity).onAdFailedToShowFullScreenContent(new AdError(0, "internal", "test"));
        assertEquals(10001, (int) answers.get(4));
        assertNull(InterstitialAdManager.interstitialAd);
    }

    @Test
    public void nativeAdLoadedAtStartIsBoundIntoTheCameraScreen() {
        // Launching lets the native ad load and lets the camera fragment bind it.
        MainActivity activity = TestHost.launchWithCamera().get();
        NativeAdView adView = TestHost.camera(activity).getBinding().adBinding.nativeAdView;

        assertNotNull("no native ad loaded", activity.getNativeAd());
        assertEquals(View.VISIBLE, adView.getVisibility());
        // NativeAdView keeps the ad it was given in a private field, read here to prove the
        // activity's own ad object was bound.
        assertSame(activity.getNativeAd(), ReflectionHelpers.getField(adView, "nativeAd"));
    }

    @Test
    public void nativeAdArrivingBeforeTheScreenIsBoundAtOnceAndAfterDestroyIsDropped() {
        // Only created: the camera screen is not up yet when the ad arrives.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        TestHost.idle();
        // An ad with an icon arrives before the camera screen is up.
        ColorDrawable drawable = new ColorDrawable(0xFF00FF00);
        RecordingAd withIcon = new RecordingAd(drawable);
        // Calls the load listener directly with a hand-made ad instead of waiting for a network
        // load.
        new AdLoadedListener(activity, new NativeAdLambda(activity)).onNativeAdLoaded(withIcon);
        assertSame(withIcon, activity.getNativeAd());

        // Starting and showing the activity brings up the camera screen, which must pick up the ad
        // the activity already holds.
        controller.start().resume().visible();
        TestHost.idle();
        NativeAdView adView = TestHost.camera(activity).getBinding().adBinding.nativeAdView;
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertSame(withIcon, ReflectionHelpers.getField(adView, "nativeAd"));
        // The icon view gets the very drawable the ad returned.
        assertSame(drawable, ((ImageView) adView.findViewById(R.id.ad_app_icon)).getDrawable());

        // After the activity is destroyed a late ad is destroyed and never bound.
        controller.pause().stop().destroy();
        RecordingAd late = new RecordingAd(null);
        new AdLoadedListener(activity, new NativeAdLambda(activity)).onNativeAdLoaded(late);
        // The late ad is destroyed rather than stored, and the activity still holds the first one.
        assertTrue(late.destroyed);
        assertSame(withIcon, activity.getNativeAd());
    }

    @Test
    public void appOpenAdLoadedAtStartShowsOnReturnAndReloads() {
        ActivityController<MainActivity> controller = TestHost.launchWithCamera();
        OpenManager manager = openManager();
        AppOpenAd first = manager.appOpenAd;
        assertNotNull("no app-open ad loaded at start", first);
        // Nothing has been shown yet, so the shared cooldown time is still zero.
        assertEquals(0, InterstitialAdManager.lastShownTime);

        // Going to the background and coming back triggers the app-open ad, which is shown and
        // dismissed during the idle.
        toBackgroundAndBack(controller);

        // Shown and dismissed: the interstitial cooldown restarted and a new ad came.
        assertEquals(System.currentTimeMillis() / 1000, InterstitialAdManager.lastShownTime, 1);
        // Dismissal set the interstitial cooldown to the current time in seconds and loaded a
        // replacement app-open ad.
        assertNotNull(manager.appOpenAd);
        assertNotSame(first, manager.appOpenAd);
    }

    @Test
    public void appOpenAdIsNotShownWhenStaleOrWhileOneIsShowing() {
        ActivityController<MainActivity> controller = TestHost.launchWithCamera();
        OpenManager manager = openManager();
        AppOpenAd held = manager.appOpenAd;

        // One is showing: nothing is shown, the fresh ad is kept.
        OpenManager.isShowing = true;
        // With isShowing set, the return shows nothing: the cooldown stays zero and the held ad is
        // kept.
        toBackgroundAndBack(controller);
        assertEquals(0, InterstitialAdManager.lastShownTime);
        assertSame(held, manager.appOpenAd);
        OpenManager.isShowing = false;

        // Loaded four hours ago: not shown, a fresh one is loaded instead.
        manager.loadTime = new Date().getTime() - 4 * 60 * 60 * 1000L;
        // loadTime is four hours back (14,400,000 ms), which the manager treats as too old;
        // instead of showing the ad it loads a new one, which counts as available.
        toBackgroundAndBack(controller);
        assertEquals(0, InterstitialAdManager.lastShownTime);
        assertNotSame(held, manager.appOpenAd);
        assertTrue(manager.isAdAvailable());
    }

    /** Calls showAd as the app does (mask 2: force is false) or forced (mask 0), noting the answers. */
    private void show(Activity activity, boolean force) {
        // The callback is a Kotlin function returning Unit, so the lambda must return
        // Unit.INSTANCE; codes arrive as boxed Integers.
        InterstitialAdManager.showAd(InterstitialAdManager.instance, activity, force, code -> {
            answers.add((Integer) code);
            return Unit.INSTANCE;
        }, force ? 0 : 2);
    }

    /** The App's OpenManager, found among the application's activity lifecycle callbacks. */
    private static OpenManager openManager() {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the framework's private callbacks list by reflection; if no entry is an
        // OpenManager, the test fails.
        List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        for (Object callback : callbacks) {
            if (callback instanceof OpenManager) return (OpenManager) callback;
        }
        throw new AssertionError("no OpenManager registered");
    }

    /** Leaves the app (ProcessLifecycleOwner sends ON_STOP 700 ms after the last stop) and comes back. */
    private static void toBackgroundAndBack(ActivityController<MainActivity> controller) {
        // Pausing and stopping the only activity brings the started count to zero.
        controller.pause().stop();
        // Waiting 1000 ms passes the 700 ms delay, so ON_STOP is sent and the return counts as a
        // new foreground start.
        TestHost.idleFor(1000);
        controller.restart().resume(); // restart() also starts
        // Lets the app-open ad show, be dismissed and reload before the caller checks.
        TestHost.idle();
    }

    /** A native ad with an optional icon that records its destruction. */
    private static final class RecordingAd extends NativeAd {
        /**
         * Null makes getIcon return null, the case of an ad without an icon.
         */
        private final Drawable icon;
        boolean destroyed;

        RecordingAd(Drawable icon) {
            this.icon = icon;
        }

        @Override
        public Image getIcon() {
            // Wraps the drawable in an Image, so binding code reaches it through getDrawable.
            return icon == null ? null : new Image() {
                @Override
                public Drawable getDrawable() {
                    return icon;
                }
            };
        }

        @Override
        public void destroy() {
            // Only records the call, so a test can see whether the app destroyed an ad it
            // rejected.
            destroyed = true;
        }
    }
}
