/*
 * Listener for the Play BillingClient connection. A setup result sets GooglePayManager.connected
 * and is passed on to the manager's moduleInitializer. A disconnect only clears connected.
 */
package com.raltara.googleiab;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * Records the connection state on the manager and reports each setup result to its
 * moduleInitializer.
 */
public final class BillingConnectionListener implements BillingClientStateListener {
    public final GooglePayManager manager;
    public BillingConnectionListener(GooglePayManager manager) {
        this.manager=manager;
    }

    @Override
    public final void onBillingSetupFinished(@androidx.annotation.NonNull BillingResult billingResult) {
        // Only response code OK counts as connected; every other code, for example
        // BILLING_UNAVAILABLE, leaves connected false.
        manager.connected=billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK;
        manager.moduleInitializer.onModuleInitialized(manager.connected,billingResult.getDebugMessage());
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // Nothing is reported to moduleInitializer here, so it hears setup results but not later
        // disconnects.
        manager.connected=false;
    }
}
