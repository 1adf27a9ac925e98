/*
 * Listener that receives either an OAID string or a failure message.
 */
package com.ralvenor.common.plugin.oaid;

public interface OAIDListener {

    void onSuccess(String oaid);

    void onFail(String msg);
}
