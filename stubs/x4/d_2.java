// Plain stand-in for the consent request parameters.
package x4;

public class d_2 {

    public static class a_2 {
        /** Tags the request for users under the age of consent. */
        public a_2 b(boolean underAge) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
