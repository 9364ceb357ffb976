// Stand-in for the Unity engine's player view, which is not rebuilt here: it only logs, under the
// tag "Unity", what the activity hands the engine.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
    public static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String object, String method, String arg) {
        // The real UnityPlayer delivers this to the named game object's method; here it is only
        // logged, in the object.method(arg) form the tests match.
        Log.i(TAG, object + "." + method + "(" + arg + ")");
    }

    public void start()   { Log.i(TAG, "start"); }
    public void stop()    { Log.i(TAG, "stop"); }
    public void pause()   { Log.i(TAG, "pause"); }
    public void resume()  { Log.i(TAG, "resume"); }
    public void destroy() { Log.i(TAG, "destroy"); }
    public void lowMemory() { Log.i(TAG, "lowMemory"); }
    public void windowFocusChanged(boolean hasFocus) { Log.i(TAG, "windowFocusChanged " + hasFocus); }

    public void configurationChanged(Configuration config) {
        Log.i(TAG, "configurationChanged orientation " + config.orientation);
    }

    public boolean injectEvent(KeyEvent event) {
        Log.i(TAG, "injectEvent key " + event.getKeyCode() + " action " + event.getAction());
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        Log.i(TAG, "injectEvent motion action " + event.getAction());
        return true;
    }
}
