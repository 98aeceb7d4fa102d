// Plain stand-in for Play Billing's connection state listener.
package b1;

import com.android.billingclient.api.BillingResult;

public interface d_2 {
    void a(BillingResult result);

    void b();
}
