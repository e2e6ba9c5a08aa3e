/*
 * Binds a loaded native ad to its view as a side effect of construction. Only the headline text is
 * filled in, and setNativeAd is called last, once that text is in place.
 */
package common;

import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.selnoria.republicdayphotoframe.R;

/**
 * Fills an inflated ad_unified_layout with the native ad and registers the ad on the view.
 */
public class NativeAdBinder {
    public NativeAdBinder(NativeAd nativeAd, NativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        headline.setText(nativeAd.getHeadline());
        adView.setNativeAd(nativeAd);
    }
}
