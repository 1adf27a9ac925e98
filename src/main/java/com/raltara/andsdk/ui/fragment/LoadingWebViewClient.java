/*
 * Routes every link clicked in the WebView back into the same WebView. It also tells the
 * WebViewFragment given to the constructor to show its loading state when a page starts and to
 * clear it when the page finishes.
 */
package com.raltara.andsdk.ui.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView 加载状态回调器
 * 用于监听页面开始和结束加载，控制 Loading 显示
 */
public final class LoadingWebViewClient extends WebViewClient {
    public final WebViewFragment loadingCallback;

    public LoadingWebViewClient(WebViewFragment callback) {
        this.loadingCallback = callback;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 在当前 WebView 内加载链接
        view.loadUrl(url);
        // Returning true reports the URL as handled here, since loadUrl has already been called on
        // this same view.
        return true;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loadingCallback.setLoading(true);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        loadingCallback.setLoading(false);
    }
}
