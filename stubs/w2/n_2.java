package w2;

import android.content.Context;

/**
 * Stand-in for the ad SDK, which no registry serves: no ad network, no real ads.
 * Initialization, and the switch that only a test turns on: while it is off every load reports
 * failure, as with no ad network.
 */
public class n_2 {
    private static boolean serving;

    public static void setServing(boolean on) {
        serving = on;
    }

    public static boolean isServing() {
        return serving;
    }

    /** Initializes the SDK and reports the status to the listener. */
    public static void a(Context context, c3.c_2 listener) {
        // Reports at once, ignoring the context; the SDK reports after initializing.
        listener.a(new c3.b_2());
    }
}
