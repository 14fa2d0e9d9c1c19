/*
 * Hosts the main screen: a tab host with one tab that embeds AppGrid, plus an AdMob banner.
 * onCreate builds the tab with an empty indicator, hides the tab indicator views, and then calls
 * AdMob. AdMob starts the Mobile Ads SDK and requests a banner for the layout's ad view.
 */
package com.solretec.sounds.redjunglefowl;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MainApp extends TabActivity
{


    private TabHost m_tabhost;
    private Resources res;
    private MediaPlayer m_player;

    Button ShareApp;
    LinearLayout adViewLayout;
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        adViewLayout = findViewById(R.id.adViewLayout);
        adViewLayout.setVisibility(LinearLayout.VISIBLE);
         res = getResources();

        m_tabhost = getTabHost();
        TabHost.TabSpec spec;
        m_tabhost.setup();
        // The tab's content is an AppGrid activity, and the "tabindex" extra of 0 selects the
        // SoundList category it shows.
        spec = m_tabhost.newTabSpec("tab1").setIndicator("").setContent(new Intent(this,AppGrid.class).putExtra("tabindex", 0));
        m_tabhost.addTab(spec);


        for (int i = 0; i < m_tabhost.getTabWidget().getChildCount(); i++)

        {
            // INVISIBLE hides each indicator while keeping its layout space.
            m_tabhost.getTabWidget().getChildAt(i).setVisibility(View.INVISIBLE);
        }
        AdMob();

    }


    private void AdMob() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.AdsId));
        // The completion listener does nothing, and the ad request below is sent without waiting
        // for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The banner loaded is the adView declared in R.layout.main, filled with a default ad
        // request.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
