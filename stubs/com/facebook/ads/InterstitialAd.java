// Stand-in for the ad network's SDK, which no registry here serves: it fetches nothing and shows no ad,
// it only reports a load and a display to the listener, as the network would.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    /**
     * Both arguments are ignored.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports a load at once on the caller's thread and never calls onError, whereas the SDK loads
     * asynchronously and may fail.
     */
    public void loadAd() {
        listener.onAdLoaded(this);
    }

    /**
     * Always returns true, even before any load, while the SDK returns false when no ad is ready.
     */
    public boolean show() {
        listener.onInterstitialDisplayed(this);
        return true;
    }
}
