/*
 * Constants holding the ad-slot ids for the banner ad and the reward video ad.
 */
package com.obriren.android.eggplant;

public class App
{
    // The real ad-slot ids belong to the publisher's MiMo account; these are placeholders.
    public static final String MI_AD_BANNER_ID = "banner-slot-id";
    public static final String MI_AD_REWARD_ID = "reward-slot-id";
}
