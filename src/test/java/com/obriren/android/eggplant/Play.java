/*
 * Drives UnityPlayerActivity under Robolectric in the order a device would. Setup brings it to
 * resumed. It then runs the splash the activity started for a result and feeds that result back by
 * hand, since Robolectric does not run started activities. Each scripted call follows, with the
 * main looper idled after it. The run ends by printing the latest toast and tearing the activity
 * down.
 */
package com.obriren.android.eggplant;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does Android's and the game scripts' part. It launches UnityPlayerActivity as the
 * launcher does, runs the splash that it starts, then plays the ';'-separated calls of -Dplay:
 * "METHOD [ARG]" calls a public method of the activity, "rotate portrait|landscape" turns the
 * display, "key N" presses key N.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class Play
{
    @Test
    public void play() throws Exception {
        // Sends Log output, including the stubs' "Unity" and "MiMo" lines, to standard out.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        UnityPlayerActivity activity = controller.get();

        // Only the intent and request code are recorded here; the splash itself must be built
        // separately below.
        ShadowActivity.IntentForResult splash = shadowOf(activity).getNextStartedActivityForResult();
        SplashActivity shown = Robolectric.buildActivity(SplashActivity.class, splash.intent).setup().get();
        // Advancing the clock by the splash delay runs its posted runnable, which sets the result
        // and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_TIME));
        shadowOf(activity).receiveResult(splash.intent, shadowOf(shown).getResultCode(),
                shadowOf(shown).getResultIntent());

        // With no -Dplay the split gives one empty string, which is skipped below; "_StartMain;
        // rotate portrait" gives two calls.
        for (String call : System.getProperty("play", "").split(";")) {
            // Limit 2 keeps the rest of the call, spaces included, as one argument.
            String[] words = call.trim().split(" ", 2);
            if (words[0].isEmpty()) continue;
            System.out.println("> " + call.trim());
            if (words[0].equals("rotate")) {
                // Needs a word after rotate; any word but portrait means landscape.
                RuntimeEnvironment.setQualifiers(words[1].equals("portrait") ? "+port" : "+land");
                controller.configurationChange();
            } else if (words[0].equals("key")) {
                int key = Integer.parseInt(words[1]);
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            } else if (words.length == 1) {
                // Only public methods are found; a name without a public no-argument method throws
                // NoSuchMethodException.
                Method method = UnityPlayerActivity.class.getMethod(words[0]);
                print(method, method.invoke(activity));
            } else {
                Method method = UnityPlayerActivity.class.getMethod(words[0], String.class);
                print(method, method.invoke(activity, words[1]));
            }
            // Runs what the call posted to the main thread before the next call starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    private static void print(Method method, Object value) {
        if (method.getReturnType() != void.class) System.out.println(method.getName() + " = " + value);
    }
}
