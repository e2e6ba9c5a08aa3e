package w2;

/**
 * Stand-in for the ad SDK, which no registry serves: no ad network, no real ads.
 * An ad request, made by its builder a_2.
 */
public class f_2 {
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
