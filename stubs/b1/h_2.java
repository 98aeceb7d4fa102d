// Plain stand-in for Play Billing's query-purchases parameters.
package b1;

public class h_2 {

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        /** The product type. */
        public Builder b(String type) {
            return this;
        }

        public h_2 a() {
            return new h_2();
        }
    }
}
