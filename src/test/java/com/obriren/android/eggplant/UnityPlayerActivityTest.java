/*
 * Robolectric tests that check UnityPlayerActivity from outside. They look at the lines the Unity
 * and MiMo stubs log, the views under android.R.id.content, toasts and the result exchange with
 * SplashActivity. Every test starts from the landscape launch in launch(). Helpers read the last
 * content child as the banner, switch the network off so ad loads fail, and rotate by changing
 * qualifiers and sending a configuration change. A landscape banner is expected at one sixth of
 * the display width by one seventh of its height at bottom left. A portrait banner is wrap-content
 * by 150 px at bottom centre.
 */
package com.obriren.android.eggplant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class UnityPlayerActivityTest
{
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    /**
     * Runs before each test, so every test gets a fresh, resumed landscape activity.
     */
    @Before
    public void launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        activity = controller.get();
        // Runs work the activity posted while starting, so each test begins from a settled state.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Messages logged under "Unity", oldest first; launch lines stay in unless the test clears the
     * log.
     */
    private static List<String> unity() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) sent.add(item.msg);
        return sent;
    }

    /**
     * With no active network the ad stub calls onAdFailed instead of loading.
     */
    private static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /** The banner's outer container: the last view that ShowBanner added to the content. */
    private FrameLayout banner() {
        // Relies on the banner being added after the UnityPlayer, which stays child 0.
        return (FrameLayout) content().getChildAt(content().getChildCount() - 1);
    }

    private void rotate(String qualifier) {
        RuntimeEnvironment.setQualifiers(qualifier);
        controller.configurationChange();
        idle();
    }

    /**
     * Integer division, so on a 1920 by 1080 display the expected banner is 320 by 154 px.
     */
    private void assertLandscapeBanner(int visibility) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner().getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        assertEquals(dm.widthPixels / 6, params.width);
        assertEquals(dm.heightPixels / 7, params.height);
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, params.gravity);
        assertEquals(visibility, banner().getVisibility());
    }

    private void assertPortraitBanner() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner().getLayoutParams();
        // Portrait expects a fixed height whatever the display size.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.width);
        assertEquals(150, params.height);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void launchShowsTheFocusedUnityPlayerAndReadsTheDisplaySize() {
        assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
        assertNull(activity.getActionBar());
        assertEquals(1, content().getChildCount());
        assertSame(activity.mUnityPlayer, content().getChildAt(0));
        assertTrue(activity.mUnityPlayer.hasFocus());
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        assertEquals(dm.widthPixels, activity.mWidth);
        assertEquals(dm.heightPixels, activity.mHeight);
        // Holds because the class-level qualifier is land.
        assertTrue(activity.mWidth > activity.mHeight);
    }

    @Test
    public void lifecycleReachesTheEngine() {
        controller.windowFocusChanged(false);
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        Intent newest = new Intent("newest");
        controller.newIntent(newest);
        assertSame(newest, activity.getIntent());
        controller.pause().resume().pause().stop().destroy();
        // Three memory calls give only two lowMemory lines, so one of the trim levels is not
        // passed on; newIntent logs nothing.
        assertEquals(List.of("start", "resume", "windowFocusChanged false", "lowMemory", "lowMemory",
                "pause", "resume", "pause", "stop", "destroy"), unity());
    }

    @Test
    public void inputReachesTheEngine() {
        // Drops the launch lines so only the injected events are compared.
        ShadowLog.clear();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(0, "abc", 0, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // 29 is KEYCODE_A; the string constructor makes an ACTION_MULTIPLE (2) event with key code
        // 0.
        assertEquals(List.of("injectEvent key 29 action 0", "injectEvent key 29 action 1",
                "injectEvent key 0 action 2", "injectEvent motion action 0"), unity());
    }

    @Test
    public void rewardVideoReportsCompletionOnlyWhenItLoads() {
        // The reward stub plays the video to its end as soon as it is shown, so after idle the
        // reward message should be logged.
        activity._MovieAdShow("gold");
        idle();
        assertTrue(unity().contains("AndroidManager.CY_MovieAdOK(gold)"));

        ShadowLog.clear();
        offline();
        activity._MovieAdShow("gem");
        idle();
        // Offline, the failed load leaves nothing logged under Unity, not even a failure message.
        assertEquals(List.of(), unity());
    }

    @Test
    public void startMainShowsTheBannerForTheOrientation() {
        activity._StartMain();
        idle();
        assertTrue(unity().contains("AndroidManager.ShowJumpButton(false)"));
        assertLandscapeBanner(View.VISIBLE);
        ViewGroup inner = (ViewGroup) banner().getChildAt(0);
        assertEquals("AD", ((TextView) inner.getChildAt(0)).getText().toString());

        // ShowBanner(0) picks the portrait layout even in landscape, and it replaces the old
        // banner, leaving two children.
        activity.ShowBanner(0);
        assertPortraitBanner();
        assertEquals(2, content().getChildCount());
    }

    @Test
    public void failedBannerIsRebuiltAfterFiveSeconds() {
        offline();
        activity.ShowBanner(1);
        FrameLayout failed = banner();
        // The rebuild is due at exactly 5000 ms: one ms short, the failed container is still
        // there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertSame(failed, banner());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNotSame(failed, banner());
        // Still two children, so the failed banner was removed rather than stacked.
        assertEquals(2, content().getChildCount());
    }

    @Test
    public void hideBannerActsOnTrueAndFalseInLandscapeOnly() {
        activity._StartMain();
        idle();
        activity._HideBanner("true");
        idle();
        assertLandscapeBanner(View.GONE);
        // Only "true" and "false" count; any other word leaves the visibility as it was.
        activity._HideBanner("no");
        idle();
        assertLandscapeBanner(View.GONE);
        activity._HideBanner("false");
        idle();
        assertLandscapeBanner(View.VISIBLE);

        rotate("+port");
        // In portrait this call changes nothing.
        activity._HideBanner("true");
        idle();
        assertPortraitBanner();
    }

    @Test
    public void rotationReshowsTheBannerAndKeepsItHiddenInLandscape() {
        rotate("+port");
        // Rotation alone adds no banner before one was shown; orientation 1 is
        // Configuration.ORIENTATION_PORTRAIT.
        assertEquals(1, content().getChildCount());
        assertTrue(unity().contains("configurationChanged orientation 1"));

        rotate("+land");
        activity._StartMain();
        idle();
        activity._HideBanner("true");
        idle();
        // The hidden state set in landscape survives a trip through portrait.
        rotate("+port");
        assertPortraitBanner();
        rotate("+land");
        assertLandscapeBanner(View.GONE);
    }

    @Test
    @Config(qualifiers = "port")
    public void rotationFromAPortraitStartSizesTheBannerForLandscape() {
        activity._StartMain();
        idle();
        rotate("+land");
        assertLandscapeBanner(View.VISIBLE);
    }

    @Test
    public void splashResultShowsTheBanner() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(activity.SPLASH_REQ_CODE, started.requestCode);
        assertEquals(SplashActivity.class.getName(), started.intent.getComponent().getClassName());

        // A cancelled result with no data shows no banner.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, content().getChildCount());

        Activity splash = Robolectric.buildActivity(SplashActivity.class, started.intent).setup().get();
        // Only after the full splash delay has the splash set its result and begun finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_TIME));
        assertTrue(splash.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(splash).getResultCode(),
                shadowOf(splash).getResultIntent());
        assertLandscapeBanner(View.VISIBLE);
    }

    @Test
    public void jumpToWebShowsTheToast() {
        activity._JumpToWeb();
        idle();
        // The text is compared exactly, so changing the message breaks this test.
        assertEquals("模拟跳转OPPO超休闲", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceCallsAnswerTheGame() {
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        // getRealMetrics counts the whole display; delta 0 demands an exact match.
        assertEquals(real.widthPixels, activity.getWidthPixels(), 0);
        assertEquals(real.heightPixels, activity.getHeightPixels(), 0);

        activity.forceOrientationPortrait();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        activity.forceOrientationLandscape();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        assertEquals(SystemClock.elapsedRealtime(), activity.elapsedRealtime());
        // The clock was moved forward by 3 s, so the value read afterwards is at least 3000 ms.
        assertFalse(activity.elapsedRealtime() < 3000);
    }
}
