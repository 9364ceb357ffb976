/*
 * Fills the window with one plain colour, then a runnable posted to the main thread's handler sets
 * an OK result and closes the activity.
 */
package com.obriren.android.eggplant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

// 闪屏: shown for SPLASH_TIME ms, then returns result=splashFinish to UnityPlayerActivity.
public class SplashActivity extends Activity
{
    /**
     * In milliseconds; the tests advance the main looper clock by exactly this much to make the
     * splash finish.
     */
    public static final long SPLASH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Plain placeholder for the splash art: one solid colour that fills the window.
        View splash = new View(this);
        splash.setBackgroundColor(Color.rgb(110, 50, 140));
        setContentView(splash);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK, new Intent().putExtra("result", "splashFinish"));
                finish();
            }
        }, SPLASH_TIME);
    }
}
