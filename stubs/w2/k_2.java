package w2;

/**
 * Stand-in for the ad SDK, which no registry serves: no ad network, no real ads.
 * Full-screen ad callbacks: b() dismissed, c() failed to show, e() shown.
 */
public abstract class k_2 {
    public void b() {
    }

    public void c(a_2 adError) {
    }

    public void e() {
    }
}
