// Stand-in for the ad network's SDK, which no registry here serves: what an interstitial reports.
package com.facebook.ads;

/**
 * Declares all five callbacks itself; in the SDK the first three come from AdListener, which also
 * has onLoggingImpression.
 */
public interface InterstitialAdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
