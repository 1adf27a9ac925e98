/*
 * Methods exposed to page script, which WebView calls on its own background thread. The fragment
 * is held through a weak reference, so the bridge does not keep a closed page alive.
 */
package com.raltara.andsdk.ui.fragment;

import android.webkit.JavascriptInterface;

import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.LoginInfo;
import com.raltara.andsdk.utils.MainThreadHandler;

import java.lang.ref.WeakReference;

/**
 * WebView JS桥接类
 */
public final class WebJsBridge {
    public final WeakReference<WebViewFragment> webViewRef;

    public WebJsBridge(WebViewFragment fragment) {
        this.webViewRef = new WeakReference<>(fragment);
    }

    @JavascriptInterface
    public void starCloseWindow() {
        WebViewFragment fragment = webViewRef.get();
        if (fragment != null) {
            fragment.goBackInParent();
        }
    }

    @JavascriptInterface
    public void starOpenBrowser(String url) {
        WebViewFragment fragment = webViewRef.get();
        if (fragment != null) {
            // Opens the URL with openUrl(true, ...) only while the fragment still exists.
            AccountManager.openUrl(true, url);
        }
    }
    
    @JavascriptInterface
    public void starOptSuccess() {
        WebViewFragment fragment = webViewRef.get();
        if (fragment != null) {
            MainThreadHandler.runOnMainThread(() -> fragment.goBackInParent());
        }
        // clearVietnamVerify for the current user and the reset of vietPageShown happen even when
        // the fragment is already gone.
        AppConfig.getInstance().clearVietnamVerify(LoginInfo.getUserId());
        AccountManager.instance.vietPageShown = false;
    }

    // 启动用户删除Webview
    @JavascriptInterface
    public void starUserDeletion() {
        WebViewFragment fragment = webViewRef.get();
        if (fragment != null) {
            if (fragment.userDeletionCallback != null) {
                // The callback runs on the bridge's calling thread, not on the main thread.
                fragment.userDeletionCallback.run();
            }
        }
    }
}
