package w2;

/**
 * Stand-in for the ad SDK, which no registry serves: no ad network, no real ads.
 * Ad listener of the native ad loader.
 */
public abstract class c_2 {
    /** The load failed. */
    public abstract void g(l_2 error);
}
