// Part of the Play Billing stand-in (the real library is not bundled): the products it knows, the same list as
// the server stand-in's /yooland/products.
package com.android.billingclient.api;

import java.util.HashMap;
import java.util.Map;

final class Catalog {
    static final Map<String, ProductDetails> PRODUCTS = new HashMap<>();

    static {
        add(new ProductDetails("goods_6", "60 Gems", "A handful of gems", 990000L, "USD"));
        add(new ProductDetails("goods_29", "8号电池", "买电池送空调", 4990000L, "USD"));
        add(new ProductDetails("goods_68", "680 Gems", "A chest of gems", 9990000L, "USD"));
    }

    private static void add(ProductDetails details) {
        PRODUCTS.put(details.getProductId(), details);
    }

    private Catalog() {
    }
}
