// Stand-in for the billing library's SKU details listener (a billing service can't run here).
package billing;

import java.util.ArrayList;

/**
 * Receives the SkuDetails of a SKU query.
 */
public interface SkuDetailsListener {

    void onSkuDetailsLoaded(BillingResponse billingResult, ArrayList list);
}
