/*
 * Callback that hands back one value of type T through accept.
 */
package com.raltara.andsdk.utils;

/**
 * 单值结果回调
 */
public interface ResultCallback<T> {
    void accept(T result);
}
