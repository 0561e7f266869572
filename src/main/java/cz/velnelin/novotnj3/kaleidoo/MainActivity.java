package cz.velnelin.novotnj3.kaleidoo;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import cz.velnelin.novotnj3.kaleidoo.demo.R;

/**
 * Adds a banner ad and an interstitial in front of the save dialog. All other behaviour comes from
 * MainActivity2.
 */
public class MainActivity extends MainActivity2 {

    InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        AdView bannerAd = findViewById(R.id.bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        // Starts loading the first interstitial right away so one may be ready by the first save.
        loadInterstitialAd();

        // Once the interstitial goes away, load the next one and continue with saving.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
                MainActivity.super.showSaveImageDialog();
            }
        });
    }

    private void loadInterstitialAd() {
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
    }

    @Override
    protected void save() {
        // When an ad is loaded, the interstitial is shown and the save dialog is left to the listener
        // set in onCreate. Otherwise the dialog opens at once.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            // Retries the load only with a network, for the next save. The dialog opens either
            // way.
            if (isNetworkAvailable())
                loadInterstitialAd();
            super.showSaveImageDialog();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ntinfo = cm.getActiveNetworkInfo();
        // Also true while a connection is still being made. False when there is no active network.
        return (ntinfo != null && ntinfo.isConnectedOrConnecting());
    }
}
