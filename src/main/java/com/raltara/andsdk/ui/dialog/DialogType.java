/*
 * Keep names and order matching DialogPage, because reordering either one breaks the mapping.
 */
package com.raltara.andsdk.ui.dialog;

/**
 * FragmentActivityWrapper 展示的对话框类型（按声明顺序映射到 DialogPage）
 */
public enum DialogType {
    LOGIN,
    ACCOUNT_CENTER,
    WEBVIEW,
    PAY,
    CO_PUBLISH_ACCOUNT_CENTER
}
