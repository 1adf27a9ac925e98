/*
 * Receives a product-details query result, rebuilds the manager's product cache from it and
 * reports a price, currency and name map per product id to a ProductQueryCallback. Products
 * without a one-time offer are left out of both the cache and the map. Ids the store could not
 * return are logged and appended to the manager's unfetched list. A failed query reports false
 * with a localized error text.
 */
package com.raltara.googleiab;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.UnfetchedProduct;
import com.raltara.andsdk.iab.ProductQueryCallback;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public final class ProductDetailsCallback implements ProductDetailsResponseListener{
    public final GooglePayManager manager;
    public final ProductQueryCallback callback;
    public ProductDetailsCallback(GooglePayManager manager, ProductQueryCallback callback){
        this.manager=manager;
        this.callback=callback;
    }
    @Override
    public final void onProductDetailsResponse(@androidx.annotation.NonNull BillingResult billingResult, @androidx.annotation.NonNull QueryProductDetailsResult queryProductDetailsResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Cleared before refilling, so entries added earlier, including those from
            // startPurchase, are dropped.
            manager.productDetailsById.clear();
            HashMap<String,Map> result=new HashMap<>(queryProductDetailsResult.getProductDetailsList().size());
            for (ProductDetails productDetails: queryProductDetailsResult.getProductDetailsList()) {
                // Subscriptions and other products without a one-time offer are neither cached nor
                // reported.
                if(productDetails.getOneTimePurchaseOfferDetails()==null) continue;//Invalid
                manager.productDetailsById.put(productDetails.getProductId(),productDetails);
                // Price is text in whole units: 4990000 micros becomes "4.99".
                result.put(productDetails.getProductId(), CommonUtils.toMap(
                   "price",productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()/1000000.0d+"",
                   "currency",productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode(),
                   "name",productDetails.getTitle()
                ));
            }
            for(UnfetchedProduct product:queryProductDetailsResult.getUnfetchedProductList()) {
                CommonUtils.logFormat("Invalid product[%s]-[unfetched:%s]: ",
                        product.getProductId(),
                        product.getStatusCode()
                );
                // Appended without a duplicate check, so repeated queries can add the same id
                // again.
                manager.unfetchedProductIds.add(product.getProductId());
            }

            // Reported as success even when every product was skipped and the map is empty.
            callback.onProductsQueried(true,result,null);
        }else {
            CommonUtils.logFormat("Error querying products:[code=%s]-[%s]",
                    billingResult.getResponseCode(),
                    billingResult.getDebugMessage());
            callback.onProductsQueried(false,null, ResourceUtils.getString("error_iap_query_products"));
        }
    }
}
