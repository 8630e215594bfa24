// Stand-in for Google Mobile Ads (a service that is not rebuilt here): an ad with a unit id loads
// (the listener hears it on the main thread), one without never does; show() puts the loaded ad up
// as a plain dialog and uses it up.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adUnitId == null)
            return;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (adListener != null)
                adListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        TextView label = new TextView(context);
        label.setText("Interstitial ad " + adUnitId);
        Dialog dialog = new Dialog(context);
        // Closing this dialog calls no listener, unlike the real ad, which reports onAdOpened and
        // onAdClosed.
        dialog.setContentView(label);
        dialog.show();
    }
}
