// Stand-in for the billing library's purchases query listener (a billing service can't run here).
package billing;

import java.util.List;

/**
 * Receives the purchases the user owns.
 */
public interface PurchaseQueryListener {

    void onPurchasesLoaded(List list);
}
