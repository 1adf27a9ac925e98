/*
 * Only keeps the IapManager passed in; it has no methods of its own.
 */
package com.raltara.andsdk.iab;

/**
 * 商店在购买流程之外送来的已付款购买，交给 verifier 验证并消耗
 */
public final class PurchaseUpdateHandler
{
    public final IapManager verifier;

    public PurchaseUpdateHandler(final IapManager verifier)
    {
        this.verifier = verifier;
    }
}
