// Plain stand-in for Play Billing's purchases-updated listener.
package b1;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface g_2 {
    void a(BillingResult result, List<Purchase> purchases);
}
