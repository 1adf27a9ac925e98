/*
 * Two-outcome callback that delivers a typed result on success, or an int code and a message on
 * failure.
 */
package com.ralvenor.common.callback;

public interface TzCallback<T> {

    void onSuccess(T result);

    void onFail(int code, String msg);
}
