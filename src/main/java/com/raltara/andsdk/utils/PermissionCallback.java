/*
 * Callback that receives one boolean telling whether the requested permission was granted.
 */
package com.raltara.andsdk.utils;

/**
 * 权限申请结果回调
 */
public interface PermissionCallback {
    void onResult(boolean granted);
}
