/*
 * Carries no data, so the listener learns only that confirm was pressed.
 */
package com.raltara.andsdk.ui.fragment;

/**
 * 消息对话框确定按钮回调
 */
public interface OnConfirmListener {
    void onConfirm();
}
