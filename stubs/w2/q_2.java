package w2;

/**
 * Stand-in for the ad SDK, which no registry serves: no ad network, no real ads.
 * Told when the user has earned the reward of a rewarded ad.
 */
public interface q_2 {
    void f(o3.a_2 rewardItem);
}
