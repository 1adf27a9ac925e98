/*
 * Reads the install referrer once and then reuses it: a cached value is copied into the static
 * field right away, otherwise the Play referrer service is asked asynchronously and a non-null
 * answer is written to both the cache and the field. Callers must not expect referrer to be set
 * when fetchInstallReferrer returns.
 */
package com.raltara.andsdk.track;

import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.CommonUtils;

/**
 * The install source: the Play install referrer, asked once and then kept in the cache as "install_referrer".
 * referrer stays null until the answer arrives, and when the store cannot tell.
 */
public final class ReferrerHelper {
    public static volatile String referrer;

    public static void fetchInstallReferrer() {
        CacheManager cache = CacheManager.getInstance();
        if (cache.hasInstallReferrer()) {
            referrer = cache.getString("install_referrer", null);
            return;
        }
        InstallReferrerClient client = InstallReferrerClient.newBuilder(AppContext.getContext()).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                try {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        String value = client.getInstallReferrer().getInstallReferrer();
                        // A null referrer is not cached, so a later call asks the service again.
                        if (value != null) {
                            cache.putString("install_referrer", value);
                            referrer = value;
                        }
                    } else {
                        CommonUtils.logFormat("Install referrer unavailable: %s", responseCode);
                    }
                } catch (RemoteException e) {
                    CommonUtils.logFormat("Install referrer error: %s", e.getMessage());
                } finally {
                    // The connection is closed in finally on every path, including a non-OK
                    // response code or a RemoteException.
                    client.endConnection();
                }
            }

            // A service disconnect is ignored, and no retry is made.
            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }
}
