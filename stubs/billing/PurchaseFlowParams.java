// Stand-in for the billing library's BillingFlowParams (a billing service can't run here).
package billing;

import java.util.ArrayList;

/**
 * What a purchase flow is asked to buy.
 */
public final class PurchaseFlowParams {

    public final ArrayList skuDetailsList;

    PurchaseFlowParams(ArrayList skuDetailsList) {
        this.skuDetailsList = skuDetailsList;
    }
}
