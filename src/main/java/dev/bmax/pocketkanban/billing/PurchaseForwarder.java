/*
 * Passes the billing client's setup result to BillingManager.handleSetupResult, which lets the
 * manager keep that method package-private instead of implementing the setup listener itself.
 */
package dev.bmax.pocketkanban.billing;

import dev.bmax.pocketkanban.inapp.BillingClient;
import dev.bmax.pocketkanban.inapp.BillingResult;

final class PurchaseForwarder implements BillingClient.SetupListener {
    private final BillingManager manager;

    PurchaseForwarder(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        manager.handleSetupResult(result);
    }
}
