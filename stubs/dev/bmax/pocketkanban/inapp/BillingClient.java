// Stand-in for Google Play in-app billing, which is not rebuilt here. It answers unpaid: setup
// succeeds, the inventory holds no purchase and the purchase flow fails with a message. Only a
// test's own call to setTestPurchase can hand it a purchase.
package dev.bmax.pocketkanban.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingClient {

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onInventoryQueried(BillingResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public static class BillingSetupException extends Exception {
        BillingSetupException(String message) {
            super(message);
        }
    }

    private static Purchase testPurchase;

    private boolean setupDone;

    public BillingClient(Context context, String publicKey) {
    }

    /** For tests only: the purchase that the store reports from now on, or null for none. */
    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    public void setDebugLogging(boolean enabled) {
    }

    public void startSetup(SetupListener listener) {
        setupDone = true;
        listener.onSetupFinished(new BillingResult(true, "Setup successful."));
    }

    public void queryInventory(InventoryListener listener) throws BillingSetupException {
        if (!setupDone) {
            throw new BillingSetupException("Billing is not set up.");
        }
        Inventory inventory = new Inventory();
        if (testPurchase != null) {
            inventory.addPurchase(testPurchase);
        }
        listener.onInventoryQueried(new BillingResult(true, "Inventory refreshed."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseListener listener, String developerPayload) {
        if (testPurchase != null && sku.equals(testPurchase.getSku())) {
            listener.onPurchaseFinished(new BillingResult(true, "Purchase successful."), testPurchase);
        } else {
            listener.onPurchaseFinished(
                    new BillingResult(false, "Billing is unavailable: the purchase was not made."), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The stand-in starts no store screen, so no activity result is its own.
        return false;
    }
}
