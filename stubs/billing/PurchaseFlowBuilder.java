// Stand-in for the billing library's BillingFlowParams builder (a billing service can't run here).
package billing;

import java.util.ArrayList;

/**
 * Collects the SkuDetails to buy in a purchase flow.
 */
public final class PurchaseFlowBuilder {

    public ArrayList skuDetailsList;

    public PurchaseFlowBuilder() {
    }

    public PurchaseFlowParams build() {
        return new PurchaseFlowParams(skuDetailsList);
    }
}
