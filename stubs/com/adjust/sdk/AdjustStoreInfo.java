package com.adjust.sdk;

/**
 * Stand-in for Adjust's AdjustStoreInfo (see Adjust): the store's name and the app's id in it.
 */
public class AdjustStoreInfo {
    public final String storeName;
    public String storeAppId;

    public AdjustStoreInfo(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreAppId(String storeAppId) {
        this.storeAppId = storeAppId;
    }
}
