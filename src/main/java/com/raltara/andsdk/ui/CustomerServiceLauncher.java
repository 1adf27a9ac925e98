/*
 * Takes the result of the customer service URL request: on success the data, cast to a String URL,
 * goes to AccountManager.openUrl; on failure only the reason is logged.
 */
package com.raltara.andsdk.ui;

import android.util.Log;

import com.raltara.andsdk.network.ResponseCallback;

public final class CustomerServiceLauncher implements ResponseCallback {

    @Override
    public final void onResult(boolean success, Object obj, String msg) {
        String url = (String) obj;
        if (success) {
            AccountManager.openUrl(true, url);
        } else {
            Log.e("RaltaraSDK", "Failed to fetch customer service url: " + msg);
        }
    }
}
