/*
 * Click handler for one button of the purchase choice dialog; each button gets its own instance
 * with a fixed choice. Choices 0 and 1 each wrap one SkuDetails from activity.purchases, the list
 * filled by BillingListener.onSkuDetailsLoaded, in a single-item flow and launch billing, and the
 * result later reaches BillingListener.onPurchasesUpdated. When the list is null or empty no flow
 * starts. The dialog is dismissed either way.
 */
package app.ui;

import android.view.View;

import com.android.billingclient.api.SkuDetails;
import com.draletro.countdownwidget.TextWidgetConfigureActivity;

import billing.PurchaseFlowBuilder;
import billing.PurchaseFlowParams;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * DialogChoiceListener handles button clicks in the purchase choice dialog.
 * <p>
 * <ul>
 *   <li>choice 0: launches the purchase flow for the second loaded SKU</li>
 *   <li>choice 1: launches the purchase flow for the first loaded SKU</li>
 *   <li>other: only closes the dialog</li>
 * </ul>
 * The dialog is dismissed in every case.
 */
public final class DialogChoiceListener implements View.OnClickListener {

    /**
     * Fixed at construction; selects which loaded SKU index, if any, this button buys.
     */
    public final int choice;
    public final TextWidgetConfigureActivity activity;
    public final AlertDialog dialog;

    public DialogChoiceListener(TextWidgetConfigureActivity activity, AlertDialog dialog,
                                int choice) {
        this.choice = choice;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (choice) {
            case 0: {
                List skuDetailsList = activity.purchases;
                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    PurchaseFlowBuilder params = new PurchaseFlowBuilder();
                    SkuDetails skuDetails1 = (SkuDetails) activity.purchases.get(1);
                    ArrayList skuList = new ArrayList();
                    skuList.add(skuDetails1);
                    params.skuDetailsList = skuList;
                    PurchaseFlowParams flowParams = params.build();
                    // The outcome is not returned here; it arrives asynchronously through the
                    // billing client's purchase listener.
                    activity.billingClient.launchPurchaseFlow(activity, flowParams);
                }
                // Dismissed after launching, so the choice dialog does not stay open behind the
                // purchase screen.
                dialog.dismiss();
                return;
            }

            case 1: {
                List skuDetailsList = activity.purchases;
                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    PurchaseFlowBuilder builder = new PurchaseFlowBuilder();
                    SkuDetails skuDetails = (SkuDetails) activity.purchases.get(0);
                    ArrayList<SkuDetails> skuList = new ArrayList<SkuDetails>();
                    skuList.add(skuDetails);
                    builder.skuDetailsList = skuList;
                    PurchaseFlowParams flowParams = builder.build();
                    // Same flow as choice 0, differing only in the list index read.
                    activity.billingClient.launchPurchaseFlow(activity, flowParams);
                }
                dialog.dismiss();
                return;
            }
            // Any value other than 0 or 1 acts as a plain close button.
            default: {
                dialog.dismiss();
                return;
            }
        }
    }
}
