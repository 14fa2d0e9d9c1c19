// Stand-in for Google Mobile Ads, which no package registry serves: only what the app calls, with no network.
package com.google.android.gms.ads;

public class AdSize
{
    public static final AdSize BANNER = new AdSize();
}
