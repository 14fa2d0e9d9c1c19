// Stand-in for Google Mobile Ads, which no package registry serves: only what the app calls, with no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** A banner that shows as a plain band once an ad is loaded. */
public class AdView extends View
{
    public AdView(Context context) { super(context); }

    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdSize(AdSize adSize) { }

    public void setAdUnitId(String adUnitId) { }

    /**
     * Turns gray; the real banner fetches an ad.
     */
    public void loadAd(AdRequest adRequest) { setBackgroundColor(Color.LTGRAY); }
}
