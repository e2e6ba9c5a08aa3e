package l3;

/**
 * Stand-in for the ad SDK, which no registry serves: no ad network, no real ads.
 * Native ad options, made by its builder a_2.
 */
public class b_2 {
    public static class a_2 {
        public b_2 a() {
            return new b_2();
        }
    }
}
