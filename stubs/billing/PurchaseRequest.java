// Stand-in for the billing library's AcknowledgePurchaseParams (a billing service can't run here).
package billing;

/**
 * Names the purchase to acknowledge by its token.
 */
public final class PurchaseRequest {

    public String purchaseToken;

    public PurchaseRequest(int unused) {
    }
}
