// Stand-in for the MiMo ad SDK's listener, which is not rebuilt here.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoAdListener
{
    void onAdPresent();
    void onAdClick();
    void onAdDismissed();
    void onAdFailed(String reason);
    void onAdLoaded(int count);
    void onStimulateSuccess();
}
