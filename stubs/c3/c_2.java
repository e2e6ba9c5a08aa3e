package c3;

/**
 * Stand-in for the ad SDK, which no registry serves: no ad network, no real ads.
 * Told when initialization is complete.
 */
public interface c_2 {
    void a(b_2 initializationStatus);
}
