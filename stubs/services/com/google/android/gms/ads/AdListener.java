// Stand-in for Google Mobile Ads (a service that is not rebuilt here): hears that an ad loaded.
package com.google.android.gms.ads;

/**
 * Unlike the real listener, there are no failure, open or close callbacks.
 */
public class AdListener {
    public void onAdLoaded() {
    }
}
