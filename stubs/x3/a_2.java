package x3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import w2.f_2;
import w2.k_2;
import w2.l_2;
import w2.n_2;

/**
 * Stand-in for the ad SDK, which no registry serves: no ad network, no real ads.
 * An interstitial ad. Showing it shows nothing: once the main thread is free it reports the ad
 * shown and dismissed.
 */
public class a_2 {
    protected k_2 callback;
    private boolean shown;

    /** Loads an ad and tells the callback, at once. */
    public static void b(Context context, String adUnitId, f_2 request, b_2 loadCallback) {
        // Rests only on n_2's switch; the context, unit id and request are ignored.
        if (n_2.isServing()) {
            loadCallback.b(new a_2());
        } else {
            loadCallback.a(new l_2());
        }
    }

    public void c(k_2 callback) {
        this.callback = callback;
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * The activity is ignored.
     */
    public void e(Activity activity) {
        shown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.e();
                    callback.b();
                }
            }
        });
    }
}
