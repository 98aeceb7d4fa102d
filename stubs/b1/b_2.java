// Plain stand-in for Play Billing's acknowledge-purchase listener.
package b1;

import com.android.billingclient.api.BillingResult;

public interface b_2 {
    void a(BillingResult result);
}
