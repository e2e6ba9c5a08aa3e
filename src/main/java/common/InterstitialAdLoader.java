/*
 * Starts one interstitial load when constructed and publishes the outcome in the static field. One
 * callback stores the ad it receives; the other, given an error, sets the field to null. Readers
 * therefore see null before the load finishes and after it fails, and a later load replaces an
 * earlier ad.
 */
package common;

import android.app.Activity;

import com.selnoria.republicdayphotoframe.R;

import w2.f_2;
import w2.l_2;

/**
 * Loads an interstitial ad and keeps it in interstitialAd, where the screens that show it find it.
 */
public class InterstitialAdLoader {
    public static x3.a_2 interstitialAd;

    public InterstitialAdLoader(Activity activity) {
        // The ad unit id comes from the interstitial_id string resource.
        x3.a_2.b(activity, activity.getString(R.string.interstitial_id), new f_2.a_2().c(), new x3.b_2() {
            @Override
            public void b(x3.a_2 ad) {
                interstitialAd = ad;
            }

            @Override
            public void a(l_2 error) {
                interstitialAd = null;
            }
        });
    }
}
