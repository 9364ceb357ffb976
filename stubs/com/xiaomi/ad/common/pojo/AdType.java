// Stand-in for the MiMo ad SDK's ad types, which are not rebuilt here.
package com.xiaomi.ad.common.pojo;

public enum AdType
{
    AD_BANNER,
    AD_REWARDED_VIDEO
}
