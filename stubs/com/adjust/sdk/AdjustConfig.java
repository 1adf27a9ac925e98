/*
 * Keeps every setting in a public field and acts on none of them, so a test can read back what the
 * program configured.
 */
package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for Adjust's AdjustConfig (see Adjust): only the members the program calls; it holds the
 * settings it is given.
 */
public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    public final Context context;
    public final String appToken;
    public final String environment;
    public LogLevel logLevel;
    public String externalDeviceId;
    public AdjustStoreInfo storeInfo;
    public OnAttributionChangedListener onAttributionChangedListener;
    public boolean costDataInAttribution;
    public boolean sendingInBackground;
    public boolean preinstallTracking;
    public String fbAppId;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setExternalDeviceId(String externalDeviceId) {
        this.externalDeviceId = externalDeviceId;
    }

    public void setStoreInfo(AdjustStoreInfo storeInfo) {
        this.storeInfo = storeInfo;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.onAttributionChangedListener = listener;
    }

    public void enableCostDataInAttribution() {
        costDataInAttribution = true;
    }

    public void enableSendingInBackground() {
        sendingInBackground = true;
    }

    public void enablePreinstallTracking() {
        preinstallTracking = true;
    }

    public void setFbAppId(String fbAppId) {
        this.fbAppId = fbAppId;
    }
}
