// Stand-in for the billing library's purchases-updated listener (a billing service can't run here).
package billing;

import java.util.List;

/**
 * Told the result of a purchase flow; list holds the purchases or null.
 */
public interface PurchaseUpdateListener {

    void onPurchasesUpdated(BillingResponse billingResult, List list);
}
