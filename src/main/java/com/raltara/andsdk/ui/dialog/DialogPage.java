package com.raltara.andsdk.ui.dialog;

/**
 * LoginDialogFragment 的首个页面，以 name() 存入参数、valueOf 读回
 */
public enum DialogPage {
    LOGIN,
    ACCOUNT_CENTER,
    WEBVIEW,
    PAY,
    CO_PUBLISH_ACCOUNT_CENTER
}
