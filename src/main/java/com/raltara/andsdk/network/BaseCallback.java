/*
 * Memberless marker type; the trace paths accept it and cast it to CloudflareTraceCallback.
 */
package com.raltara.andsdk.network;

public interface BaseCallback {
    //无外部数据或函数
}
