package com.google.android.gms.ads.nativead;

/**
 * Stand-in for the ad SDK's native ad (the SDK is not served here): a plain ad with a headline.
 */
public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    private final String headline;

    /**
     * The real NativeAd is abstract.
     */
    public NativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }
}
