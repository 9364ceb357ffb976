// Stand-in for the MiMo ad SDK's banner worker, which is not rebuilt here.
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker
{
    void loadAndShow(String adId);
}
