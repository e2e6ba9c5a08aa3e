package com.google.android.gms.ads.nativead;

/**
 * Stand-in for the ad SDK, which no registry serves: no ad network, no real ads.
 * A native ad: only a headline.
 */
public class NativeAd {
    private final String headline;

    /**
     * The SDK's NativeAd is abstract; here any headline makes one.
     */
    public NativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    /** Destroys the ad; the stand-in holds nothing to release. */
    public void a() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
