/*
 * Single-method callback with no arguments, run when a dialog is destroyed.
 */
package com.raltara.andsdk.ui.dialog;

/**
 * 对话框销毁时的回调
 */
public interface DestroyCallback {
    void onDestroy();
}
