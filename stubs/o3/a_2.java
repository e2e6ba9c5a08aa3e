package o3;

/**
 * Stand-in for the ad SDK, which no registry serves: no ad network, no real ads.
 * A reward item.
 */
public class a_2 {
}
