/*
 * Runs once the payment module reports its setup result. On success it requests the product list
 * for store type "1", feeding the JSON array through ProductListCallback into
 * ProductsLoadedCallback, and then asks the store to query unfinished purchases. The two start
 * back to back without waiting for each other. On failure it only logs.
 */
package com.raltara.andsdk.iab;

import android.content.Context;

import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.network.HttpRequestManager;
import com.raltara.andsdk.network.ProductListCallback;
import com.raltara.andsdk.network.base.ApiRequest;
import com.raltara.andsdk.utils.CommonUtils;

import java.util.HashMap;

/**
 * 支付模块的初始化回调
 */
public final class PayModuleInitializer
{
    public final IapManager store;
    public PayModuleInitializer(IapManager store)
    {
        this.store = store;
    }

    /**
     * 初始化结果的回调
     *
     * @param success 是否成功
     * @param errorMessage 若失败，具体失败原因文案
     */
    public final void onModuleInitialized(final boolean success, final String errorMessage)
    {
        if (success)
        {
            CommonUtils.logFormat("[%s] Pay module initialized successfully", "google_play");
            // 初始化成功后，加载商品列表并查询未完成的订单
            final Context context = AppContext.getContext();
            final ProductsLoadedCallback productsCallback = new ProductsLoadedCallback(this.store);
            final HashMap params = new HashMap<>();
            params.put("storeType", "1");
            final ApiRequest request = ApiRequest.create("/yooland/products",
                    AppConfig.getInstance().serverPath, params, context);
            // The request is asynchronous, so queryUnfinishedPurchases below starts before the
            // product list arrives.
            HttpRequestManager.getInstance().requestJsonArray(request, new ProductListCallback(productsCallback));
            this.store.queryUnfinishedPurchases(true, null);
        }
        else
        {
            // No listener is told of the failure; the message only goes to the log.
            CommonUtils.logFormat("[%s]Pay module initialization failed: [%s]",
                    "google_play", errorMessage);
        }
    }
}
