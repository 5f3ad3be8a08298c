/*
 * Tracks whether the premium item has been bought, keeps its purchase token in Prefs and reports
 * outcomes to registered BillingListeners. checkPurchaseStatus starts the billing client's setup
 * through a PurchaseForwarder, whose callback lands in handleSetupResult; on success that queries
 * the inventory. onInventoryQueried then stores the premium purchase's token if it passes
 * isVerified, and stores null otherwise. launchPurchaseFlow starts a purchase, whose outcome
 * arrives in onPurchaseFinished. isPremium reads only the stored token, so it reflects the last
 * saved outcome rather than a live query.
 */
package dev.bmax.pocketkanban.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import dev.bmax.pocketkanban.R;
import dev.bmax.pocketkanban.constants.AppConstants;
import dev.bmax.pocketkanban.inapp.BillingClient;
import dev.bmax.pocketkanban.inapp.BillingResult;
import dev.bmax.pocketkanban.inapp.Inventory;
import dev.bmax.pocketkanban.inapp.Purchase;
import dev.bmax.pocketkanban.util.Prefs;

import java.util.concurrent.CopyOnWriteArrayList;

public class BillingManager implements BillingClient.InventoryListener, BillingClient.PurchaseListener {

    public interface BillingListener {
        void onPurchaseError(String errorMessage);
        void onPurchaseSucceeded();
        void onPremiumRestored();
    }

    /**
     * One instance per process: the context passed to the first getInstance call builds it, and
     * later contexts are ignored.
     */
    @SuppressLint("StaticFieldLeak")
    private static BillingManager instance;

    private BillingClient billingClient;
    /**
     * The application context, so the long-lived singleton does not hold on to an Activity.
     */
    private Context appContext;
    /**
     * Copy-on-write list: the notify loops iterate a snapshot, so a listener may add or remove
     * listeners from inside a callback.
     */
    private CopyOnWriteArrayList<BillingListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set once setup has succeeded; checkPurchaseStatus then skips setup and goes straight to the
     * inventory query.
     */
    private volatile boolean premium;

    public static BillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingManager(context);
        }

        return instance;
    }

    private BillingManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.billingClient = new BillingClient(context, AppConstants.getBillingPublicKey());
        this.billingClient.setDebugLogging(false);
    }

    public boolean isPremium() {
        String token = loadPurchaseToken();

        // A null token and an empty token both count as not premium.
        return token != null && token.length() > 0;
    }
    private String loadPurchaseToken() {
        return Prefs.getInstance(appContext).getString("purchase_token");
    }
    private void savePurchaseToken(String token) {
        Prefs.getInstance(appContext).putString("purchase_token", token);
    }

    // A purchase counts as verified when it carries the expected developer payload.
    private boolean isVerified(Purchase purchase) {
        return "DEVELOPER_PAYLOAD_PLACEHOLDER".equals(purchase.getDeveloperPayload());
    }

    private void notifyError(String message) {
        for (BillingListener listener : listeners) {
            listener.onPurchaseError(message);
        }
    }

    private void notifyPurchaseSucceeded() {
        for (BillingListener listener : listeners) {
            listener.onPurchaseSucceeded();
        }
    }

    private void notifyPremiumRestored() {
        for (BillingListener listener : listeners) {
            listener.onPremiumRestored();
        }
    }

    public void addListener(BillingListener listener) {
        // addIfAbsent keeps a listener that registers twice from being called twice.
        listeners.addIfAbsent(listener);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return billingClient.handleActivityResult(requestCode, resultCode, data);
    }

    public void removeListener(BillingListener listener) {
        listeners.remove(listener);
    }

    public void checkPurchaseStatus() {
        if (premium) {
            queryInventory();
        } else {
            billingClient.startSetup(new PurchaseForwarder(this));
        }
    }

    final void handleSetupResult(BillingResult result) {
        if (result.isSuccess()) {
            this.premium = true;
            queryInventory();
        } else {
            notifyError(result.getMessage());
        }
    }

    /**
     * A BillingSetupException from the client is reported to listeners as an error instead of
     * propagating.
     */
    private void queryInventory() {
        try {
            billingClient.queryInventory(this);
        } catch (BillingClient.BillingSetupException e) {
            notifyError(e.getMessage());
        }
    }

    @Override
    public void onInventoryQueried(BillingResult result, Inventory inventory) {
        if (result.isFailure()) {
            notifyError(result.getMessage());
        } else {
            Purchase purchase = inventory.getPurchase("dev.bmax.pocketkanban.premium");
            if (purchase != null && isVerified(purchase)) {
                savePurchaseToken(purchase.getToken());
                notifyPremiumRestored();
            } else {
                // Without a verified premium purchase, the stored token is overwritten with null.
                savePurchaseToken(null);
            }
        }
    }

    public void launchPurchaseFlow(Activity activity) {
        try {
            billingClient.launchPurchaseFlow(
                    activity,
                    "dev.bmax.pocketkanban.premium",
                    1000,
                    this,
                    "DEVELOPER_PAYLOAD_PLACEHOLDER");
        } catch (Exception exception) {
            // Any exception from starting the flow reaches listeners as its message, which is null
            // if the exception carries none.
            notifyError(exception.getMessage());
        }
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        // The checks run in order. A failed result is reported before the purchase is examined,
        // and an unverified purchase gets the localized message. Only the premium SKU saves its
        // token; a verified purchase of any other SKU triggers no callback.
        if (result.isFailure()) {
            notifyError(result.getMessage());
        } else if (!isVerified(purchase)) {
            notifyError(appContext.getString(R.string.message_not_verified));
        } else if ("dev.bmax.pocketkanban.premium".equals(purchase.getSku())) {
            savePurchaseToken(purchase.getToken());
            notifyPurchaseSucceeded();
        }
    }
}
