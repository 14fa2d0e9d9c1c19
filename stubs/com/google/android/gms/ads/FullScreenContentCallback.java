// Stand-in for Google Mobile Ads, which no package registry serves: only what the app calls, with no network.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback
{
    public void onAdDismissedFullScreenContent() { }
}
