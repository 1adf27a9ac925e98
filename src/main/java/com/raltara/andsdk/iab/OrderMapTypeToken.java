package com.raltara.andsdk.iab;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * 按 tradeId 缓存的订单（PurchaseOrder.toMap()）的类型
 */
public final class OrderMapTypeToken extends TypeToken<HashMap<String, Object>>
{
}
