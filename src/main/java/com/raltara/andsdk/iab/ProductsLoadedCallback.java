/*
 * Once the server's product list loads, stores it on the IapManager and asks Google Play for those
 * products' details; every outcome of that query, including the early failures here, goes to one
 * ProductQueryCallback built from the product ids.
 */
package com.raltara.andsdk.iab;

import com.android.billingclient.api.QueryProductDetailsParams;
import com.raltara.andsdk.module.callback.PayChannel;
import com.raltara.andsdk.network.ProductItem;
import com.raltara.andsdk.network.ResponseCallback;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.googleiab.GooglePayManager;
import com.raltara.googleiab.ProductDetailsCallback;

import java.util.ArrayList;
import java.util.List;

public final class ProductsLoadedCallback implements ResponseCallback {
    public final IapManager manager;

    public ProductsLoadedCallback(IapManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(boolean success, Object data, String errorMsg) {
        List<ProductItem> productList = (List<ProductItem>) data;
        // On failure or a null list, nothing is stored, queried or reported.
        if (success && productList != null) {
            manager.products = productList;
            ArrayList<String> productIds = new ArrayList<>();

            for (ProductItem item : productList) {
                productIds.add(item.productId);
            }

            CommonUtils.logFormat("共有%d个商品: %s", productIds.size(), productIds);
            PayChannel payChannel = manager.payChannel;
            ProductQueryCallback queryCallback = new ProductQueryCallback(productIds);
            // The manager's payChannel must be a GooglePayManager; any other channel fails this
            // cast.
            GooglePayManager googlePay = (GooglePayManager) payChannel;
            if (!googlePay.initialized) {
                queryCallback.onProductsQueried(false, null, ResourceUtils.getString("error_iap_not_initialized"));
                return;
            }
            if (googlePay.billingClient.isReady() && googlePay.connected) {
                // An empty list is reported as an error rather than sent as an empty query.
                if (productIds.isEmpty()) {
                    queryCallback.onProductsQueried(false, null, ResourceUtils.getString("error_iap_no_products"));
                    return;
                }
                ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
                for (String productId : productIds) {
                    // Every id is queried as a one-time "inapp" product.
                    products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("inapp")
                            .build());
                }
                CommonUtils.logFormat("GooglePayManager querying products");
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
                // Returns at once; ProductDetailsCallback later hands the details to
                // queryCallback.
                googlePay.billingClient.queryProductDetailsAsync(params, new ProductDetailsCallback(googlePay, queryCallback));
                return;
            }
            // Try to reconnect once before reporting the missing connection
            if (!googlePay.reconnectRequested) {
                googlePay.connectBilling();
                // The flag is set only after the call and nothing here clears it, so later
                // disconnected loads skip the reconnect.
                googlePay.reconnectRequested = true;
            }
            // The error is reported right away, even just after a reconnect request; the query is
            // not retried here.
            queryCallback.onProductsQueried(false, null, ResourceUtils.getString("error_iap_not_connected"));
        }
    }
}
