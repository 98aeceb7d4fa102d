// Plain stand-in for Play Billing's acknowledge-purchase parameters.
package b1;

public class a_2 {

    final String purchaseToken;

    private a_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Builds even with no token set; Play Billing's build throws then.
         */
        public a_2 a() {
            return new a_2(purchaseToken);
        }
    }
}
