package w2;

/**
 * Stand-in for the ad SDK, which no registry serves: no ad network, no real ads.
 * An ad error.
 */
public class a_2 {
}
