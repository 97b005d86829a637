// Stand-in for the billing library's BillingClient: a billing service can't run here.
// It answers unpaid; only a test's own call to setTestPurchases gives the user a purchase.
package billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Billing client that answers at once on the calling thread.
 * <p>
 * Nothing is owned and every purchase flow is cancelled by the user,
 * unless a test has called {@link #setTestPurchases(List)}.
 */
public final class BillingClientWrapper {

    // The purchases the user owns; only setTestPurchases changes them
    private static final ArrayList<Purchase> ownedPurchases = new ArrayList<Purchase>();

    private final PurchaseUpdateListener purchaseListener;

    // What the last purchase flow was asked to buy
    public PurchaseFlowParams lastFlow;
    // The token of the last purchase acknowledged
    public String lastAcknowledged;

    public BillingClientWrapper(Context context, PurchaseUpdateListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    public BillingClientWrapper(Context context) {
        this(context, null);
    }

    /**
     * Test hook: the purchases the user owns from now on (null or empty = none).
     */
    public static void setTestPurchases(List<Purchase> purchases) {
        ownedPurchases.clear();
        if (purchases != null) {
            ownedPurchases.addAll(purchases);
        }
    }

    public void connect(BillingSetupListener listener) {
        listener.onBillingSetupFinished(new BillingResponse(0));
    }

    public void queryPurchases(PurchaseQueryListener listener) {
        listener.onPurchasesLoaded(new ArrayList<Purchase>(ownedPurchases));
    }

    /**
     * Answers a SkuDetails per asked id, sorted by id.
     */
    public void querySkuDetails(SkuDetailsParams params, SkuDetailsListener listener) {
        ArrayList<String> ids = new ArrayList<String>(params.getSkusList());
        Collections.sort(ids);
        ArrayList<SkuDetails> details = new ArrayList<SkuDetails>();
        try {
            for (String id : ids) {
                JSONObject json = new JSONObject();
                json.put("productId", id);
                json.put("type", params.getSkuType());
                // Every SKU gets a zero USD price with its id as title and description, unlike the
                // library, which answers the store's listing and leaves out ids the store does not
                // know.
                json.put("price", "0.00");
                json.put("price_amount_micros", 0);
                json.put("price_currency_code", "USD");
                json.put("title", id);
                json.put("description", id);
                details.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            listener.onSkuDetailsLoaded(new BillingResponse(6), null);
            return;
        }
        listener.onSkuDetailsLoaded(new BillingResponse(0), details);
    }

    /**
     * The user cancels (1), unless a test has set purchases: then OK (0) with those.
     */
    public void launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        lastFlow = params;
        if (purchaseListener == null) {
            return;
        }
        if (ownedPurchases.isEmpty()) {
            purchaseListener.onPurchasesUpdated(new BillingResponse(1), null);
        } else {
            purchaseListener.onPurchasesUpdated(new BillingResponse(0),
                    new ArrayList<Purchase>(ownedPurchases));
        }
    }

    public void acknowledgePurchase(PurchaseRequest request, AcknowledgeListener listener) {
        lastAcknowledged = request.purchaseToken;
        // The listener is always told at once and the token is never checked, while the library
        // answers with a result code from its service.
        listener.onPurchaseAcknowledged();
    }
}
