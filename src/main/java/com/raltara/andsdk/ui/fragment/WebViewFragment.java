/*
 * Shows the page given by the url argument in a transparent WebView with JavaScript and DOM
 * storage on and caching off. WebJsBridge is exposed to the page under the name android, and
 * setLoading drives the parent's loading panel. A layout listener pads the page body by the
 * keyboard height. onDestroyView clears the loading state, bridge and listener before destroying
 * the WebView.
 */
package com.raltara.andsdk.ui.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.ResourceUtils;

/**
 * 网页展示Fragment，带JS桥接与键盘弹起适配
 */
public class WebViewFragment extends BaseFragment {
    public String url;
    public WebView webView;
    public Runnable userDeletionCallback; // 启动用户删除Webview

    /**
     * Keyboard height is the root height minus the bottom of the visible frame: a root of 2340
     * with a visible bottom of 1500 gives 840 pixels of body padding. Gaps of 150 pixels or less,
     * such as a navigation bar, set the padding back to 0.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
        if (webView == null) return;

        Rect rect = new Rect();
        webView.getWindowVisibleDisplayFrame(rect);
        int rootBottom = webView.getRootView().getHeight();
        int keypadHeight = rootBottom - rect.bottom;
        boolean isShowKeypad = keypadHeight > 150;

        if (isShowKeypad) {
            webView.evaluateJavascript(
                    "document.body.style.paddingBottom='" + keypadHeight + "px';", null);
        } else {
            webView.evaluateJavascript("document.body.style.paddingBottom='0px';", null);
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonUtils.isDebugMode()) {
            // Lets remote debugging tools inspect the page while debug mode is on.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_webview"), container, false);

        webView = view.findViewById(ResourceUtils.getId("webview"));

        // 背景透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // 添加 JS 桥接
        webView.addJavascriptInterface(new WebJsBridge(this), "android");

        webView.setWebViewClient(new LoadingWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient());

        // A missing url argument leaves the WebView blank.
        if (url != null) {
            webView.loadUrl(url);
        }

        // 返回按钮
        view.findViewById(ResourceUtils.getId("btn_back_container"))
                .setOnClickListener(v -> onBackClick(v));

        // 键盘弹起监听
        webView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // 隐藏标题栏并拦截返回键
        if (AccountManager.instance.vietPageShown) {
            // While vietPageShown is set, the toolbar is hidden and back presses are swallowed.
            // The callback is tied to the view lifecycle, so it is removed together with this
            // view.
            view.findViewById(ResourceUtils.getId("toolbar")).setVisibility(View.GONE);
            requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(),
                    new BackPressCallback());
        }
        return view;
    }

    /** 页面加载中显示父Fragment的加载面板 */
    public final void setLoading(boolean loading) {
        updateParentPanel(loading);
    }

    @Override
    public final void onDestroyView() {
        // Hides the loading panel in case a page was still loading.
        updateParentPanel(false);

        // 清理 JS 桥接与监听
        if (webView != null) {
            webView.removeJavascriptInterface("android");
            webView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);

            // The WebView is detached from its parent before destroy, so the destroyed view is no
            // longer in the hierarchy.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) parent.removeView(webView);

            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
