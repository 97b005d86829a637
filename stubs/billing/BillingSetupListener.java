// Stand-in for the billing library's setup listener (a billing service can't run here).
package billing;

/**
 * Told when the billing client is ready or has lost its service.
 */
public interface BillingSetupListener {

    void onBillingSetupFinished(BillingResponse billingResult);

    void onBillingServiceDisconnected();
}
