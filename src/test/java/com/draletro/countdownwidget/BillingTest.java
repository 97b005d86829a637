/*
 * Robolectric tests of the configure activity's purchase flow, with purchases injected through
 * BillingClientWrapper's test hook. Each test opens the activity for widget 3 and may fake an
 * owned purchase. It then taps an option in the buy dialog and checks the pro preference, the
 * launched billing flow and the dialogs that follow.
 */
package com.draletro.countdownwidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import billing.BillingClientWrapper;
import billing.BillingResponse;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static final String UNLOCK = "com.draletro.countdownwidget.unlock";
    private TextWidgetConfigureActivity a;

    @Before
    public void reset() {
        // Clears the pro flag and injected purchases so no test inherits another's unlock.
        mainApp.prefs.edit().clear().commit();
        BillingClientWrapper.setTestPurchases(null);
    }

    private TextWidgetConfigureActivity open() {
        Intent i = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 3);
        return a = Robolectric.buildActivity(TextWidgetConfigureActivity.class, i).setup().get();
    }

    /**
     * Builds purchase JSON for one product, unacknowledged with token "t". The tests use state 0
     * for a completed purchase and 4 for a pending one.
     */
    private static void own(String sku, int state) throws Exception {
        String json = "{\"productIds\":[\"" + sku + "\"],\"purchaseState\":" + state
                + ",\"purchaseToken\":\"t\",\"acknowledged\":false}";
        BillingClientWrapper.setTestPurchases(Collections.singletonList(new Purchase(json, "")));
    }

    /**
     * Opens the buy dialog, taps the option and runs queued main-thread work. The buy dialog must
     * then be gone. The newest dialog is returned, and it may be that same closed one.
     */
    private Dialog choose(int id) {
        a.showBuyDialog();
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(buy.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static boolean pro() {
        return mainApp.prefs.getBoolean("proAllowed", false);
    }

    private static String title(Dialog d) {
        return ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void unlockThanksAndRestart() throws Exception {
        open();
        own(UNLOCK, 0);
        AlertDialog thanks = (AlertDialog) choose(R.id.txtUnlock);
        assertTrue(pro());
        // The completed unlock's token must have been acknowledged.
        assertEquals("t", a.billingClient.lastAcknowledged);
        assertEquals("Thank you for the purchase", title(thanks));
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // OK on the thanks dialog restarts the app at MainActivity and finishes the configure
        // screen.
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void skusFlowsCancelAndClose() {
        open();
        assertEquals(2, a.purchases.size());
        assertEquals("com.draletro.countdownwidget.tip", a.purchases.get(0).getSku());
        assertEquals(UNLOCK, a.purchases.get(1).getSku());
        // Buttons are tapped unlock first, so the expected products follow that order, not the
        // order of purchases.
        String[] want = {UNLOCK, "com.draletro.countdownwidget.tip"};
        int[] ids = {R.id.txtUnlock, R.id.txtTip};
        for (int k = 0; k < 2; k++) {
            choose(ids[k]);
            SkuDetails flow = (SkuDetails) a.billingClient.lastFlow.skuDetailsList.get(0);
            assertEquals(want[k], flow.getSku());
            assertFalse(pro());
        }
        // Cleared so that a flow still being null after Close proves Close launched none.
        a.billingClient.lastFlow = null;
        choose(R.id.txtClose);
        assertNull(a.billingClient.lastFlow);
    }

    @Test
    public void pendingStaysFreeAndAlreadyOwnedThanks() throws Exception {
        open();
        own(UNLOCK, 4);
        choose(R.id.txtUnlock);
        assertFalse(pro());
        // Code 7 is the billing library's item-already-owned response; even with no purchase list
        // it thanks the user and unlocks.
        a.purchaseListener.onPurchasesUpdated(new BillingResponse(7), null);
        assertEquals("Thank you for the purchase", title(ShadowDialog.getLatestDialog()));
        assertTrue(pro());
    }

    @Test
    public void ownedAtStartUnlocksOnlyForOwnSkus() throws Exception {
        // A foreign product never unlocks, while owning the tip product does.
        own("com.example.other", 0);
        open();
        assertFalse(pro());
        own("com.draletro.countdownwidget.tip", 0);
        open();
        assertTrue(pro());
    }
}
