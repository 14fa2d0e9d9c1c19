package com.solretec.sounds.redjunglefowl;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Holds the app open ad: loads one whenever the app comes to the foreground and shows it on request.
 */
public class MyApplication extends Application implements LifecycleObserver
{
    private static final String LOG_TAG = "MyApplication";

    private AppOpenAd m_appOpenAd;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Observing the process lifecycle rather than an activity's makes ON_START fire once each
        // time the app as a whole comes to the foreground, not on every activity start.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /** Called through MyApplication_LifecycleAdapter when the app comes to the foreground. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground()
    {
        // An ad already held is kept, so a foreground while one waits to be shown starts no second
        // load.
        if (m_appOpenAd != null)
        {
            return;
        }
        AppOpenAd.load(this, getString(R.string.AppOpenId), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Only a successful load sets the field, so after a failed load it stays
                        // null and the next foreground tries again.
                        m_appOpenAd = ad;
                        Log.d(LOG_TAG, "App open ad loaded.");
                    }
                });
    }

    /** Shows the loaded ad, if any; the listener is called once it is dismissed, or at once when there is none. */
    public void showAdIfAvailable(Activity activity, final OnShowAdCompleteListener onShowAdCompleteListener)
    {
        if (m_appOpenAd == null)
        {
            onShowAdCompleteListener.onShowAdComplete();
            return;
        }
        // The callback must be set before show, or the dismissal would not reach the listener.
        m_appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared before the listener runs: a shown ad is never shown twice, and the next
                // foreground loads a fresh one.
                m_appOpenAd = null;
                Log.d(LOG_TAG, "App open ad dismissed.");
                onShowAdCompleteListener.onShowAdComplete();
            }
        });
        m_appOpenAd.show(activity);
    }

    public interface OnShowAdCompleteListener
    {
        void onShowAdComplete();
    }
}
