// Stand-in for Play Billing's BillingClient (the real library is not bundled). It connects at once, answers product
// queries from Catalog, keeps the purchases it made in memory until they are consumed, and answers every call on
// the main looper, as the real client does. A launched flow ends unpaid (USER_CANCELED) unless a test has called
// setNextPurchasePaid(true) first: then it ends with a PURCHASED purchase carrying a new token and the flow's
// obfuscated account and profile ids.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class BillingClient {
    private static final int ITEM_NOT_OWNED = 8;
    private static final int PRODUCT_NOT_FOUND = 1;
    private static volatile boolean nextPurchasePaid = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private final List<Purchase> purchases = new ArrayList<>();
    private volatile boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: the next launched flow is paid (true) or cancelled (false, the default). Used once. */
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Marks the client ready at once and always reports OK. Play Billing instead binds to the Play
     * Store service and can fail. onBillingServiceDisconnected is never called here.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> found = new ArrayList<>();
        final List<UnfetchedProduct> unfetched = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = Catalog.PRODUCTS.get(product.productId);
            if (details != null) {
                found.add(details);
            } else {
                unfetched.add(new UnfetchedProduct(product.productId, PRODUCT_NOT_FOUND));
            }
        }
        mainHandler.post(() -> responseListener.onProductDetailsResponse(ok(), new QueryProductDetailsResult(found, unfetched)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The hook is read and cleared together, so only the very next flow is paid. No purchase
        // screen is started, unlike in Play Billing.
        final boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        if (!paid) {
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
            return ok();
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        String token = UUID.randomUUID().toString();
        final Purchase purchase = new Purchase(productId, token, "GPA." + token.substring(0, 18).toUpperCase(),
                params.obfuscatedAccountId, params.obfuscatedProfileId);
        synchronized (purchases) {
            purchases.add(purchase);
        }
        final List<Purchase> updated = new ArrayList<>();
        updated.add(purchase);
        mainHandler.post(() -> listener.onPurchasesUpdated(ok(), updated));
        return ok();
    }

    /**
     * Ignores params, so every unconsumed purchase is returned whatever product type is asked for.
     * Play Billing filters the purchases by type.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> owned;
        synchronized (purchases) {
            owned = new ArrayList<>(purchases);
        }
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(ok(), owned));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        Purchase owned = null;
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) owned = purchase;
            }
            purchases.remove(owned);
        }
        final BillingResult result = owned != null ? ok() : new BillingResult(ITEM_NOT_OWNED, "Item not owned");
        mainHandler.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
