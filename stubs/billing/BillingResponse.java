// Stand-in for the billing library's BillingResult (a billing service can't run here).
package billing;

/**
 * Result of a billing call: 0 OK, 1 user cancelled, 6 error, 7 already owned.
 */
public final class BillingResponse {

    public int responseCode;

    public BillingResponse(int responseCode) {
        this.responseCode = responseCode;
    }
}
