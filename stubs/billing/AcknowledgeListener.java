// Stand-in for the billing library's acknowledge listener (a billing service can't run here).
package billing;

/**
 * Told when a purchase has been acknowledged.
 */
public interface AcknowledgeListener {

    void onPurchaseAcknowledged();
}
