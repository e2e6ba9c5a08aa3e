package c3;

/**
 * Stand-in for the ad SDK, which no registry serves: no ad network, no real ads.
 * The initialization status.
 */
public class b_2 {
}
