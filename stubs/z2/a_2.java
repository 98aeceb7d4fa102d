// Plain stand-in for the Mobile Ads interstitial request.
package z2;

public class a_2 {

    public static class a_3 {
        public a_2 c() {
            return new a_2();
        }
    }
}
