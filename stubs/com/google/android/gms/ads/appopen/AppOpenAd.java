// Stand-in for Google Mobile Ads, which no package registry serves: only what the app calls, with no network.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/** An app open ad that loads at once on the main thread and is dismissed as soon as it is shown. */
public class AppOpenAd
{
    private FullScreenContentCallback m_callback;

    public static void load(Context context, String adUnitId, AdRequest request, final AppOpenAdLoadCallback callback)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(new AppOpenAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { m_callback = callback; }

    public void show(Activity activity)
    {
        if (m_callback != null)
        {
            // Dismissed at once; the real ad waits for the user.
            m_callback.onAdDismissedFullScreenContent();
        }
    }

    public abstract static class AppOpenAdLoadCallback
    {
        public abstract void onAdLoaded(AppOpenAd ad);
    }
}
