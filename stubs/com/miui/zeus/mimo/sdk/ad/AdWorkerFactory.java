// Stand-in for the MiMo ad SDK, an ad service that is not rebuilt here. A load succeeds while the
// device has a connected network and fails through onAdFailed otherwise. A banner shows one plain
// placeholder in its container; a reward video plays at once to its end.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory
{
    public static final String TAG = "MiMo";

    public static IAdWorker getAdWorker(final Context context, final ViewGroup container,
                                        final MimoAdListener listener, AdType type) {
        return new IAdWorker() {
            @Override
            public void loadAndShow(String adId) {
                Log.i(TAG, "banner load " + adId);
                // The real SDK loads over the network and answers later through the listener; here
                // the whole load finishes inside this call.
                if (!connected(context, listener)) return;
                TextView placeholder = new TextView(context);
                placeholder.setText("AD");
                placeholder.setTextColor(Color.WHITE);
                placeholder.setBackgroundColor(Color.rgb(0, 90, 160));
                placeholder.setGravity(Gravity.CENTER);
                container.addView(placeholder, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdLoaded(1);
                listener.onAdPresent();
            }
        };
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(final Context context,
                                                              final String adId, AdType type) {
        return new IRewardVideoAdWorker() {
            private MimoRewardVideoListener listener;

            @Override
            public void setListener(MimoRewardVideoListener listener) {
                this.listener = listener;
            }

            @Override
            public void load() {
                Log.i(TAG, "reward video load " + adId);
                if (connected(context, listener)) listener.onAdLoaded(1);
            }

            @Override
            public void show() {
                // All four callbacks run at once inside show(), before it returns; the real SDK
                // plays the video in its own screen and reports them as playback goes.
                listener.onAdPresent();
                listener.onVideoStart();
                listener.onVideoComplete();
                listener.onAdDismissed();
            }
        };
    }

    private static boolean connected(Context context, MimoAdListener listener) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network != null && network.isConnected()) return true;
        listener.onAdFailed("no network connection");
        return false;
    }
}
