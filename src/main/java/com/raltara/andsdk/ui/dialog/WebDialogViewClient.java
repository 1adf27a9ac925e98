package com.raltara.andsdk.ui.dialog;

import android.webkit.WebViewClient;

/**
 * 全屏网页弹窗的WebViewClient，页面内跳转留在弹窗内
 */
public final class WebDialogViewClient extends WebViewClient {
}
