package com.google.android.gms.ads;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stand-in for the ad SDK's loader (the SDK is not served here): no ad network is asked; loadAd
 * hands a plain placeholder ad to the listener at once.
 */
public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener listener;

    public AdLoader(NativeAd.OnNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Real loads arrive later, from the network.
        listener.onNativeAdLoaded(new NativeAd("Ad"));
    }
}
