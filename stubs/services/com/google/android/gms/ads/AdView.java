// Stand-in for Google Mobile Ads (a service that is not rebuilt here): a banner is a plain
// labelled box; an ad with a unit id loads (the listener hears it on the main thread), one without
// never does; destroy drops a load that has not reached its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * This is a TextView, whereas the real AdView is a ViewGroup that holds the ad.
 */
public class AdView extends TextView {
    private String adUnitId;
    private AdListener adListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x55, 0x6b, 0x2f));
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Without a listener nothing loads here, while the real view loads whether or not a
        // listener is set.
        if (adUnitId == null || adListener == null)
            return;
        setText("Ad " + adUnitId);
        handler.post(adListener::onAdLoaded);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
    }
}
