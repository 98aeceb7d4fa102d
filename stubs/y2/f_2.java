// Plain stand-in for the Mobile Ads request.
package y2;

public class f_2 {

    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
