package w2;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stand-in for the ad SDK, which no registry serves: no ad network, no real ads.
 * Native ad loader, made by its builder a_2.
 */
public class e_2 {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener listener;
    private final c_2 adListener;

    private e_2(a_2 builder) {
        adUnitId = builder.adUnitId;
        listener = builder.listener;
        adListener = builder.adListener;
    }

    /** Whether more ads are still loading: each load here gives one answer at once. */
    public boolean a() {
        return false;
    }

    /** Loads one native ad. */
    public void b(f_2 request) {
        // The request is ignored and the unit id only becomes the headline; the answer comes at
        // once, not from the network.
        if (n_2.isServing()) {
            listener.onNativeAdLoaded(new NativeAd("Ad " + adUnitId));
        } else {
            adListener.g(new l_2());
        }
    }

    public static class a_2 {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener listener;
        private c_2 adListener;

        public a_2(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public a_2 c(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public a_2 e(c_2 adListener) {
            this.adListener = adListener;
            return this;
        }

        /** Native ad options; the stand-in has none to apply. */
        public a_2 f(l3.b_2 options) {
            return this;
        }

        public e_2 a() {
            return new e_2(this);
        }
    }
}
