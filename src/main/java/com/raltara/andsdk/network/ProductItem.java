/*
 * Immutable holder for one product: its identifier and its USD amount, kept as the raw string.
 */
package com.raltara.andsdk.network;

/**
 * 商品信息数据结构
 */
public final class ProductItem {
    public final String productId;

    public final String amountUsd;

    public ProductItem(String productId, String amountUsd) {
        this.productId = productId;
        this.amountUsd = amountUsd;
    }
}
