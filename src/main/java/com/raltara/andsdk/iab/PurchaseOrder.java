/*
 * Holds one order's string fields and turns them into a name-to-value map through reflection, so
 * every public field becomes a request or cache key.
 */
package com.raltara.andsdk.iab;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 订单信息：下单、验证和本地缓存都使用 toMap() 的键值
 */
public final class PurchaseOrder
{
    /**
     * Fields start as empty strings, so toMap keeps them unless they are set to null.
     */
    public String tradeId = "";
    public String productId = "";
    public String receipt = "";
    public String transactionId = "";
    public String extra = "";
    public String amount = "";
    public String currencyCode = "";
    public String originalAmount = "";
    public String originalCurrencyCode = "";
    public String accountId = "";
    public String serverId = "";
    public String serverName = "";
    public String roleId = "";
    public String roleName = "";
    public String tradeVersion = "";
    public String uuid = "";
    public String storeKitType = "";
    public String payId = "";
    public String originalId = "";
    public String storeType = "";
    public String purchaseData = "";
    public String purchaseId = "";
    public String amountUsd = "";

    /**
     * 字段名即参数名，值为 null 的字段不放入
     */
    public final HashMap<String, String> toMap()
    {
        final HashMap<String, String> map = new HashMap<>();
        // getFields lists public fields only; with the 23 shown, a fresh order maps to 23
        // empty-string entries.
        for (Field field : PurchaseOrder.class.getFields())
        {
            try
            {
                // Each public field must be a String: any other type fails this cast with a
                // ClassCastException, which the catch below does not handle.
                if (field.get(this) != null) map.put(field.getName(), (String) field.get(this));
            }
            catch (IllegalAccessException ignored)
            {
            }
        }
        return map;
    }
}
