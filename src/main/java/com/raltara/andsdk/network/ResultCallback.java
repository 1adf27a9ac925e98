/*
 * Receives the parsed response or an error message from HttpRequestManager, posted to the main
 * thread.
 */
package com.raltara.andsdk.network;

import com.raltara.andsdk.network.base.NetworkResponse;

public interface ResultCallback {
    void onSuccess(NetworkResponse response);

    void onError(String errorMessage);
}
