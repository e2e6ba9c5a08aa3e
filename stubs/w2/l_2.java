package w2;

/**
 * Stand-in for the ad SDK, which no registry serves: no ad network, no real ads.
 * A load error: the stand-in has no ad to give.
 */
public class l_2 extends a_2 {
}
