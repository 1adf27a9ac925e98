/*
 * Converts a product-list response into ProductItem objects for a ProductsLoadedCallback.
 * response.data is expected to be a List of JSONObject items. Each item with a non-empty
 * product_id becomes a ProductItem carrying its amount_usd text, and the resulting list is
 * reported as a success.
 */
package com.raltara.andsdk.network;

import java.util.ArrayList;
import java.util.List;

import com.raltara.andsdk.iab.ProductsLoadedCallback;
import com.raltara.andsdk.network.base.NetworkResponse;

import org.json.JSONObject;

/**
 * 商品列表API回调
 * Request failures, network errors and unreadable lists are passed on to the listener as failures.
 */
public final class ProductListCallback implements ResultCallback {
    public final ProductsLoadedCallback listener;

    public ProductListCallback(ProductsLoadedCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(NetworkResponse response) {
        if (response.success) {
            try {
                // 解析商品列表数据
                List<Object> productList = (List<Object>) response.data;
                if (productList != null) {
                    List<ProductItem> products = new ArrayList<>();
                    // Null items, non-JSONObject items and items without product_id are dropped.
                    // amount_usd may be missing, so {"product_id":"p1"} gives an item whose
                    // amountUsd is an empty string.
                    for (Object item : productList) {
                        // 类型检查：确保是JSONObject类型
                        if (item != null && item instanceof JSONObject) {
                            JSONObject productJson = (JSONObject) item;
                            String productId = productJson.optString("product_id", "");
                            String amountUsd = productJson.optString("amount_usd", "");

                            if (!productId.isEmpty()) {
                                products.add(new ProductItem(productId, amountUsd));
                            }
                        }
                    }
                    listener.onResult(true, products, null);
                } else {
                    listener.onResult(false, null, "Invalid product list format");
                }
            } catch (Exception e) {
                // A cast or parse exception is reported with only its message, which may be null.
                listener.onResult(false, null, e.getMessage());
            }
        } else {
            // No fallback text is used here, so a failed response without an error object reports
            // a null message.
            listener.onResult(false, null, response.error != null ? response.error.getMessage() : null);
        }
    }

    @Override
    public final void onError(String error) {
        listener.onResult(false, null, error);
    }
}
