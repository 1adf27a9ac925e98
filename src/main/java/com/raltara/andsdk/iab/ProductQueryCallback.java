/*
 * Logs the outcome of a product query and does nothing else.
 */
package com.raltara.andsdk.iab;

import com.raltara.andsdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查询商品结果回调
 */
public final class ProductQueryCallback
{
    public final ArrayList products;

    public ProductQueryCallback(ArrayList products)
    {
        this.products = products;
    }

    public final void onProductsQueried(final boolean success, final HashMap skuDetailsResponse, final String message)
    {
        if (success)
        {
            // The count is the size of the list given at construction, not of skuDetailsResponse,
            // which this method never reads.
            CommonUtils.logFormat("Query products: %d", products.size());
        }
        else
        {
            CommonUtils.logFormat("Failed to query products: %s", message);
        }
    }
}
