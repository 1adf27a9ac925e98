package com.raltara.andsdk.network;

/**
 * 接口结果：成功与否、数据（多为 Map 或 URL）与失败原因
 */
public interface ResponseCallback {
    void onResult(boolean success, Object data, String message);
}
