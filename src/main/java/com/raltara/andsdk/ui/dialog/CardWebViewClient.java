package com.raltara.andsdk.ui.dialog;

import android.webkit.WebViewClient;

/**
 * 卡片网页弹窗的WebViewClient，页面内跳转留在弹窗内
 */
public final class CardWebViewClient extends WebViewClient {
}
