/*
 * Routes Play Billing callbacks and the date-time picker result into the configure activity. A
 * successful setup sends a purchase query and a SKU-details query, and each is answered by a fresh
 * listener of this same class. Loaded SKU details are kept in activity.purchases for the purchase
 * dialog. Owned SKUs set the shared proAllowed preference and go to handlePurchase, while new
 * purchases go straight to handlePurchase. The picker callback writes the chosen timestamp through
 * the activity's shared values and settings id, then redraws the preview. Setup must succeed
 * before either query is sent.
 */
package app.ui;

import com.android.billingclient.api.Purchase;
import com.draletro.countdownwidget.TextWidgetConfigureActivity;
import com.draletro.countdownwidget.mainApp;

import billing.AcknowledgeListener;
import billing.BillingResponse;
import billing.BillingSetupListener;
import billing.PurchaseQueryListener;
import billing.PurchaseUpdateListener;
import billing.SkuDetailsListener;
import billing.SkuQueryBuilder;
import model.WidgetSettings;
import datetime.DateTimeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Google Play Billing callback implementation for the widget configuration Activity.
 * <p>
 * Implements multiple Billing SDK listener interfaces to handle lifecycle events
 * and purchase state updates.
 */
public final class BillingListener implements DateTimeListener,
        BillingSetupListener,
        PurchaseUpdateListener,
        SkuDetailsListener,
        PurchaseQueryListener,
        AcknowledgeListener {

    /**
     * Activity whose billing client, SKU list, settings row and preview views every callback reads
     * or writes.
     */
    public final TextWidgetConfigureActivity activity;

    public BillingListener(TextWidgetConfigureActivity activity) {
        this.activity = activity;
    }

    /**
     * Receives the purchases returned by the purchase query.
     */
    @Override
    public void onPurchasesLoaded(List list) {
        // list = List<Purchase>
        for (Purchase purchase : (List<Purchase>) list) {
            // Each SKU of a purchase is checked on its own, so a purchase holding both known SKUs
            // reaches handlePurchase once per matching SKU.
            ArrayList<String> skus = purchase.getSkus();
            Iterator it = skus.iterator();
            // Iterate over all purchased SKUs
            while (it.hasNext()) {
                String sku = (String) it.next();
                // Both premium unlock and tip SKUs are handled
                if (sku.equals("com.draletro.countdownwidget.tip")
                        || sku.equals("com.draletro.countdownwidget.unlock")) {
                    // Save "pro" flag to SharedPreferences so the entire app can check it
                    mainApp.prefs.edit().putBoolean("proAllowed", true).commit();
                    // Runs only after the flag has been written with commit(), which is
                    // synchronous, so the flag is already stored when the purchase is handled.
                    TextWidgetConfigureActivity.handlePurchase(activity, purchase);
                }
            }
        }
    }

    /**
     * Receives the SKU details returned by the SKU query.
     */
    @Override
    public void onSkuDetailsLoaded(BillingResponse billingResult, ArrayList list) {
        // Keep the loaded SKU details if any
        if (billingResult.responseCode == 0
                && list != null
                && !list.isEmpty()) {
            // Replaces the stored list only on success with at least one entry, so a failed or
            // empty reply keeps the previous details; DialogChoiceListener picks from this list by
            // index 0 and 1.
            activity.purchases = list;
        }
    }

    /**
     * Handles the result of a purchase update.
     */
    @Override
    public void onPurchasesUpdated(BillingResponse billingResult, List list) {
        // Code 0 with a list shows the unlocked dialog once and then passes every purchase on; 1
        // is ignored; 7 only shows the dialog; any other code does nothing.
        int responseCode = billingResult.responseCode;
        if (responseCode == 0 && list != null) {
            // Show the unlocked dialog and handle each purchase
            TextWidgetConfigureActivity.showUnlockedDialog(activity);
            Iterator it = list.iterator();
            // Iterate over all updated purchases
            while (it.hasNext()) {
                Purchase purchase = (Purchase) it.next();
                // Unlike onPurchasesLoaded, no SKU check or proAllowed write happens here; all
                // handling is left to handlePurchase.
                TextWidgetConfigureActivity.handlePurchase(activity, purchase);
            }
        } else if (responseCode != 1) {
            // BILLING_RESPONSE_RESULT_USER_CANCELED = 1 — user cancelled the dialog, no need to handle
            if (responseCode == 7) {
                // BILLING_RESPONSE_RESULT_ALREADY_OWNED = 7
                // Already owned — still show unlocked dialog
                TextWidgetConfigureActivity.showUnlockedDialog(activity);
            }
        }
    }

    /**
     * On any failure code nothing is queried, and the activity keeps whatever SKU list it already
     * had.
     */
    @Override
    public void onBillingSetupFinished(BillingResponse billingResult) {
        // Do not query purchases before the billing client is ready
        if (billingResult.responseCode == 0) {
            // Fetch updated purchases
            activity.billingClient.queryPurchases(new BillingListener(activity));
            ArrayList<String> skuList = new ArrayList();
            // SKUs configured on Google Play Console — must exactly match
            skuList.add("com.draletro.countdownwidget.unlock");
            skuList.add("com.draletro.countdownwidget.tip");
            // The list is copied into the builder, and the type inapp asks for one-time products
            // rather than subscriptions.
            SkuQueryBuilder params = new SkuQueryBuilder(0);
            params.skuList = new ArrayList(skuList);
            params.skuType = "inapp";
            // Each query gets its own BillingListener for the same activity, so results land in
            // onPurchasesLoaded and onSkuDetailsLoaded of new instances.
            activity.billingClient.querySkuDetails(params.build(), new BillingListener(activity));
        }
    }

    /**
     * Nothing further is done once a purchase is acknowledged.
     */
    @Override
    public void onPurchaseAcknowledged() {
    }

    /**
     * Receives the event date and time picked in the date-time dialog: stores it and shows it.
     */
    @Override
    public void onDateTimeSet(Date date) {
        // values is shared with other writers in the activity, so it is cleared first and the
        // update sends only createdon, stored as epoch milliseconds from Date.getTime().
        activity.values.clear();
        activity.values.put("createdon", date.getTime());
        WidgetSettings.update(activity.values, activity.settings.id, activity);
        // Display only: a two-digit day, abbreviated month, four-digit year and 24-hour time in
        // the default locale; the stored value stays in milliseconds.
        activity.previewLabel.setText(new SimpleDateFormat("dd-MMM-yyyy HH:mm").format(date));
        // Redrawn last, after the settings row has been updated, so the preview reads the new
        // date.
        activity.refreshPreview();
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Must exist to satisfy the interface, no implementation needed
    }

}
