package p3;

import w2.l_2;

/**
 * Stand-in for the ad SDK, which no registry serves: no ad network, no real ads.
 * Load callback of the rewarded interstitial ad.
 */
public abstract class b_2 {
    public abstract void b(a_2 ad);

    public abstract void a(l_2 error);
}
