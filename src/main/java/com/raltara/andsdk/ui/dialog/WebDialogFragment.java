/*
 * Shows a web page in a full-screen, fully transparent dialog, so only what the page draws is
 * visible over the activity. onCreateView builds a transparent FrameLayout holding a
 * JavaScript-enabled WebView, exposes a DialogJsBridge to the page as "android" and loads the
 * "url" argument; the bridge is how the page closes the dialog. onStart then stretches the window
 * to full screen and, when AppConfig's secureCaptureEnabled is set, adds FLAG_SECURE, which
 * onDestroyView clears again. Touches outside never cancel the dialog.
 */
package com.raltara.andsdk.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.utils.CommonUtils;

public class WebDialogFragment extends DialogFragment {
	public static final int defaultFlag;
	
	static {
		defaultFlag = 0;
	}
	
	// dialog基础ui视图
	public WebView webView;
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// 窗口样式设置
		Dialog pop = super.onCreateDialog(savedInstanceState);
		Window window = pop.getWindow();
		// Every window setting is skipped when the dialog has no window.
		if (window != null) {
			window.setDimAmount(0.0f); // 透明背景
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			window.setBackgroundDrawableResource(android.R.color.transparent);// 取消系统默认背景色
		}
		
		pop.setCanceledOnTouchOutside(false);
		
		return pop;
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 创建UI，初始化视图组件
		FrameLayout view = new FrameLayout(getActivity() != null? getActivity() : AppContext.getContext());
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		view.setBackgroundColor(Color.TRANSPARENT); // 容器透明背景
		
		// 内部webview
		webView = new WebView(getActivity() != null? getActivity() : AppContext.getContext());
		webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The WebView is transparent as well, so transparent areas of the page show the activity
		// beneath.
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setWebViewClient(new WebDialogViewClient());
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		view.addView(webView);
		
		// 启用Webview调试远程调试
		if (CommonUtils.isDebugMode()) {
			// This static switch turns on remote debugging for every WebView in the process, and
			// it stays on after the dialog closes.
			WebView.setWebContentsDebuggingEnabled(true);
		}
		
		// 添加js回调，javascript对象起名为android，其中starCloseWindow方法用于关闭窗口
		webView.addJavascriptInterface(new DialogJsBridge(this), "android");
		
		// 获取启动参数
		Bundle arg = getArguments();
		// getArguments() must be non-null; a missing "url" loads an empty string.
		String url = arg.getString("url", "");
		
		// 加载地址
		webView.loadUrl(url);
		
		return view;
	}
	
	@Override
	public final void onDestroyView() {
		// 解除防截屏
		if (AppConfig.getInstance().secureCaptureEnabled) {
			// Clears the flag that onStart added, so it does not stay on the window.
			Dialog pop = getDialog();
			if (pop != null) {
				Window win = pop.getWindow();
				if (win != null) {
					win.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
				}
			}
		}
		
		super.onDestroyView();
	}
	
	@Override
	public final void onStart(){
		super.onStart();
		// getDialog() is assumed non-null here; MATCH_PARENT in both directions makes the
		// transparent window cover the whole screen.
		Window win = getDialog().getWindow();
		if (win != null) {
			win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			win.setGravity(Gravity.CENTER); // 居中
			win.setBackgroundDrawableResource(android.R.color.transparent);// 取消系统默认背景色
			
			// 防截屏
			if (AppConfig.getInstance().secureCaptureEnabled) {
				// Added on every start, so the flag is in place again when the dialog returns to
				// the foreground.
				win.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			}
		}
	}
}
