/*
 * Hosts a UnityPlayer as the whole content view and forwards lifecycle, focus, key, motion and
 * memory events to it, with UMGameAgent told of pauses and resumes. onCreate launches
 * SplashActivity for a result. A "splashFinish" result, a call to _StartMain or a rotation leads
 * to ShowBanner, which lays a banner container over the Unity view and loads an ad into it through
 * AdWorkerFactory. Banner state lives in rootLayout, bannerLayout, screenOrientation and
 * bannerONOFF, which _HideBanner and onConfigurationChanged read and change. _MovieAdShow keeps a
 * name, loads a reward video, shows it once loaded and sends the name back to the Unity object
 * "AndroidManager" when the video completes.
 */
package com.obriren.android.eggplant;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.common.pojo.AdType;

public class UnityPlayerActivity extends Activity
{
    /**
     * Created in onCreate; every lifecycle and input override below dereferences it, so none of
     * them may run before onCreate.
     */
    protected UnityPlayer mUnityPlayer;

////////////////////////////屏幕信息////////////////////////////////////////////////////////
    public int mWidth;
    public int mHeight;

    /**
     * Only onConfigurationChanged writes this field, so the first banner uses the landscape layout
     * unless a portrait configuration change has already been reported.
     */
    public int screenOrientation = 1; //0竖屏  1横屏

    /**
     * Only _HideBanner writes this, and only in landscape; ShowBanner and onConfigurationChanged
     * read it only on their landscape paths.
     */
    public boolean bannerONOFF = true;
    /**
     * Holds the name from the most recent _MovieAdShow and is read when a video completes, so a
     * second call before the first video ends changes the name sent for it.
     */
    private String VideoName;

    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        UMGameAgent.init(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // These sizes come from getMetrics, here and again in onConfigurationChanged. The landscape
        // banner size in ShowBanner is built from them.
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;

        // The request code is matched in onActivityResult, where a "splashFinish" result shows the
        // first banner.
        startActivityForResult(new Intent(this, SplashActivity.class), SPLASH_REQ_CODE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent makes getIntent return the newest one; nothing in this class
        // reads it.
        setIntent(intent);
    }

    // Quit Unity
    @Override
    protected void onDestroy() {
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        UMGameAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        UMGameAgent.onResume(this);
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE key events go straight to Unity. All other key events take normal
        // dispatch, which reaches onKeyDown and onKeyUp below when no view consumes them.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
    public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
    public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
    public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }

    public void _MovieAdShow(String name){
        // The name is stored on the calling thread before the load is posted, so it is in place
        // before ShowRewardVideo runs on the UI thread.
        VideoName=name;
        runOnUiThread(new Runnable() {
            public void run () {
                ShowRewardVideo();
            }
        });
    }

    public void _JumpToWeb(){
        runOnUiThread(new Runnable() {
            public void run () {
                // Only logs and shows a short toast on the UI thread; no navigation takes place.
                Log.w("_JumpToWeb","跳转到OPPO超休闲=========");
                Toast.makeText(UnityPlayerActivity.this,"模拟跳转OPPO超休闲",Toast.LENGTH_SHORT).show();
            }
        });

    }
    
    public void _StartMain(){
        // Sent on the calling thread with the string "false", before the banner is posted to the
        // UI thread.
        UnityPlayer.UnitySendMessage("AndroidManager", "ShowJumpButton", "false");

        runOnUiThread(new Runnable() {
            public void run () {
                ShowBanner(screenOrientation);

            }
        });
    }

    /**
     * Null until the first ShowBanner; onConfigurationChanged treats non-null as meaning a banner
     * has been shown.
     */
    private ViewGroup bannerLayout;

    /**
     * Outer container attached to the window with addContentView; _HideBanner toggles its
     * visibility, and ShowBanner detaches it and builds a new one on each call.
     */
    private FrameLayout rootLayout;
    private FrameLayout.LayoutParams rootParams;
    private FrameLayout.LayoutParams bannerParams;

    /**
     * Reassigned on every ShowBanner, so only the newest banner worker is referenced.
     */
    private IAdWorker mBannerAd;

    public void _HideBanner(String hide){
        //竖屏不操作
        if(screenOrientation == 0){
            return;
        }

        // Only the exact strings "true" and "false" have an effect; any other value leaves the
        // banner and bannerONOFF unchanged, and a null hide throws NullPointerException.
        if(hide.equals("true")){
            bannerONOFF = false;
            SetViewDisplay(rootLayout,View.GONE);
        }else if(hide.equals("false")){
            bannerONOFF = true;
            SetViewDisplay(rootLayout,View.VISIBLE);
        }
    }

    public float getWidthPixels(){
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics gives the full display size, including areas such as the navigation bar,
        // so these values can be larger than mWidth and mHeight, which come from getMetrics.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    public float getHeightPixels(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public void forceOrientationPortrait(){//强制为竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void forceOrientationLandscape(){//强制为横屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public long elapsedRealtime(){
        // Milliseconds since boot, counting time spent in deep sleep.
        return SystemClock.elapsedRealtime();
    }

    /**
     * Portrait (0) places a banner 150 px tall at the bottom centre. Any other orientation places
     * it bottom-left at mWidth/6 by mHeight/7. For example, 1920x1080 gives 320x154 with integer
     * division. Each call clears and removes the previous containers and adds a fresh pair with
     * addContentView. In landscape a hide kept in bannerONOFF applies to the new pair.
     */
    public void ShowBanner(int orientation){
        if(rootLayout != null){
            // The cast parent is the frame that addContentView attached rootLayout to; taking it
            // out drops the old banner from the window before a new one is added.
            rootLayout.removeAllViews();
            ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
        }

        if(bannerLayout != null){
            // Clearing the old inner container detaches the previous ad view from it.
            bannerLayout.removeAllViews();
        }

        rootLayout = new FrameLayout(UnityPlayerActivity.this);
        bannerLayout = new FrameLayout(UnityPlayerActivity.this);

        if(orientation == 0){
            rootParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, 150);
            rootParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            UnityPlayerActivity.this.addContentView(rootLayout, rootParams);

            bannerParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, 150);
            bannerParams.gravity = Gravity.CENTER;
            rootLayout.addView(bannerLayout, bannerParams);
        }else{
            rootParams = new FrameLayout.LayoutParams(
                    mWidth/6, mHeight/7);
            rootParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            // Visibility is set before the container is attached, so a hidden banner is never
            // drawn first.
            rootLayout.setVisibility(bannerONOFF ? View.VISIBLE : View.GONE);
            UnityPlayerActivity.this.addContentView(rootLayout, rootParams);

            bannerParams = new FrameLayout.LayoutParams(
                    mWidth/6, mHeight/7);
            bannerParams.gravity = Gravity.CENTER;
            rootLayout.addView(bannerLayout, bannerParams);
        }

        try {
            // The worker renders into bannerLayout. If its creation or loadAndShow throws, the
            // trace is printed and no retry is scheduled, because the retry exists only in
            // onAdFailed.
            mBannerAd = AdWorkerFactory.getAdWorker(this, bannerLayout, new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    //广告展示
                    Log.w("xiaomiAD", "广告不清楚了");
                }

                @Override
                public void onAdClick() {
                    Log.w("xiaomiAD", "点击了广告");
                }

                @Override
                public void onAdDismissed() {
                    Log.w("xiaomiAD", "广告丢失");
                }

                @Override
                public void onAdFailed(String reason) {
                    Log.w("xiaomiAD", "广告加载失败，失败信息：" + reason);
                    // On failure the whole banner is rebuilt after 5000 ms, using the orientation
                    // current at that moment. This repeats on every failure until the activity is
                    // destroyed. The Handler binds to the looper of the thread that delivers this
                    // callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 在Handler所属线程中执行的代码
                            if (!isDestroyed()) ShowBanner(screenOrientation);
                        }
                    }, 5000);// 延迟毫秒数
                }

                @Override
                public void onAdLoaded(int count) {
                    //广告开始加载
                    Log.w("xiaomiAD", "广告正在加载");
                }

                @Override
                public void onStimulateSuccess() {
                    Log.w("xiaomiAD", "onStimulateSuccess");
                }
            }, AdType.AD_BANNER);
            mBannerAd.loadAndShow(App.MI_AD_BANNER_ID);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUnityPlayer.stop();
    }

    // Low Memory Unity
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level reaches Unity; every other trim level goes to super
        // alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    // 旋转后按新的方向重新显示banner广告
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mUnityPlayer.configurationChanged(newConfig);
        // Sizes are refreshed before ShowBanner below, because the landscape banner size is
        // computed from mWidth and mHeight.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;

        // The banner is re-shown only if one was shown before, since bannerLayout is null until
        // the first ShowBanner. A hide requested earlier through bannerONOFF stays in landscape.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){ //横屏
            screenOrientation = 1;
            if(bannerLayout != null){
                ShowBanner(screenOrientation);

                // ShowBanner has already applied bannerONOFF in landscape; this posts the same
                // GONE again.
                if(!bannerONOFF){
                    SetViewDisplay(rootLayout,View.GONE);
                }
            }

        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){ //竖屏
            screenOrientation = 0;
            if(bannerLayout != null){
                // The portrait layout ignores bannerONOFF, so a hide set in landscape is not
                // applied here but still holds for the next landscape layout.
                ShowBanner(screenOrientation);
            }
        }
    }

    /** 小米激励视频 */
    private IRewardVideoAdWorker mRewardVideoAd;
    private MimoRewardVideoListener adlistener;
    /**
     * Each call builds a new worker on the application context and attaches the listener before
     * load(). The video is shown from onAdLoaded, not here. Failures are only logged, and Unity
     * gets no message for them.
     */
    public void ShowRewardVideo() {
        Log.w("VIDEOAD", "进入小米激励视频初始化======");
        try {
            mRewardVideoAd = AdWorkerFactory.getRewardVideoAdWorker(
                            getApplicationContext(), App.MI_AD_REWARD_ID,
                            AdType.AD_REWARDED_VIDEO);

            adlistener = new MimoRewardVideoListener() {
                @Override
                public void onVideoStart() {
                    Log.w("VIDEOAD", "onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    Log.w("VIDEOAD", "onVideoPause");
                }

                @Override
                public void onVideoComplete() {
                    Log.w("VIDEOAD", "onVideoComplete");
                    // Completion is the only event reported to Unity; failure, dismissal and pause
                    // send nothing.
                    UnityPlayer.UnitySendMessage("AndroidManager", "CY_MovieAdOK", VideoName);
                }

                @Override
                public void onAdPresent() {
                    Log.w("VIDEOAD", "onAdPresent");
                }

                @Override
                public void onAdClick() {
                    Log.w("VIDEOAD", "onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.w("VIDEOAD", "onAdDismissed");
                }

                @Override
                public void onAdFailed(String reason) {
                    Log.w("VIDEOAD", "onxiaomivideoAdFailed : " + reason);
                }

                @Override
                public void onAdLoaded(int count) {
                    Log.w("VIDEOAD", "onAdLoaded : " + count);
                    try {
                        Log.w("VIDEOAD","进入ShowMovie方法===============");
                        // The field is read when the callback fires, so if a later ShowRewardVideo
                        // has already replaced it, the newest worker is the one shown.
                        if (mRewardVideoAd != null) {
                            mRewardVideoAd.show();
                            Log.w("VIDEOAD", "播放小米视频============");
                        } else {
                            Log.w("VIDEOAD", "没有小米视频============");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStimulateSuccess() {
                    Log.w("VIDEOAD", "onStimulateSuccess");
                }
            };

            mRewardVideoAd.setListener(adlistener);
            mRewardVideoAd.load();
        } catch (Exception e) {
            Log.w("VIDEOAD", "Video Ad Worker e : ", e);
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent intent )
    {
        //splashFinish
        if (requestCode == SPLASH_REQ_CODE) {
            // With no intent or extras the splash path ends here without a banner; _StartMain or a
            // rotation after an earlier banner can still show one.
            if (intent == null || intent.getExtras() == null) {
                return;
            }
            String result = intent.getExtras().getString("result");
            if (result != null) {
                // 闪屏关闭了，显示本方法里的广告
                if (result.equals("splashFinish")) {
                    ShowBanner(screenOrientation);
                }
            }
        }
    }
    /**
     * Instance field set by its initializer before onCreate runs. It must not be negative, since
     * startActivityForResult returns no result for a negative code.
     */
    public int SPLASH_REQ_CODE = 7658900;

    /**
     * The visibility change is posted to the UI thread, so callers on other threads can use this
     * method. view must be non-null when the posted task runs.
     */
    public void SetViewDisplay(final FrameLayout view, final int visibility){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visibility);
            }
        });

    }
}
