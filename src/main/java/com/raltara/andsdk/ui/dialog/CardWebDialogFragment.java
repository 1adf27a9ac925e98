/*
 * Shows a web page inside a centred white rounded card over a semi-transparent black backdrop that
 * fills the window. onCreateView builds the backdrop, the card and a JavaScript-enabled WebView,
 * stores the card and WebView in fields, exposes a CardWebJsBridge to the page as "android" and
 * loads the "url" argument. onStart runs after it and sizes the card, either from the
 * "pref_w"/"pref_h" arguments or from the screen, then stretches the dialog window to full screen.
 * Tapping the backdrop dismisses the dialog. The bridge reads purchaseListener when the page asks
 * for a purchase, and onDestroyView undoes the optional FLAG_SECURE before notifying
 * destroyCallback.
 */
package com.raltara.andsdk.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.internal.AppContext;

public class CardWebDialogFragment extends DialogFragment {
	// dialog销毁回调
	public DestroyCallback destroyCallback;
	// dialog基础ui视图
	public WebView webView;
	/**
	 * Set in onCreateView and resized in onStart, which casts its layout params to
	 * FrameLayout.LayoutParams, so it must stay a direct child of the FrameLayout.
	 */
	public CardView cardView;
	
	/** iab支付回调 */
	public PurchaseListener purchaseListener;
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// 窗口样式设置
		Dialog pop = super.onCreateDialog(savedInstanceState);
		Window window = pop.getWindow();
		window.setDimAmount(0.0f); // 透明背景
		// Window dimming is turned off entirely, so only the view's own 0x99000000 backdrop
		// darkens the screen.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		// Outside touches never cancel the dialog; the full-screen backdrop's click listener
		// closes it instead.
		pop.setCanceledOnTouchOutside(false);
		
		return pop;
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 创建UI，初始化视图组件
		FrameLayout view = new FrameLayout(getActivity() != null? getActivity() : AppContext.getContext());
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		view.setBackgroundColor(0x99000000); // 容器半透明黑色背景
		
		// 外层包裹的cardview
		cardView = new CardView(getActivity() != null? getActivity() : AppContext.getContext());
		cardView.setCardElevation(0f);
		// A 12 dp radius converted to pixels; e.g. at density 3.0 this is 36 px.
		cardView.setRadius(12 * (getActivity() != null? getActivity() : AppContext.getContext()).getResources().getDisplayMetrics().density); // 设置圆角
		cardView.setUseCompatPadding(false);
		cardView.setCardBackgroundColor(0xFFFFFFFF); // 白色背景
		// Added with the container's default params; onStart later replaces its width, height and
		// gravity.
		view.addView(cardView); // 将cardView添加到容器中
		
		// 内部webview
		webView = new WebView(getActivity() != null? getActivity() : AppContext.getContext());
		webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		webView.setWebViewClient(new CardWebViewClient());
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		cardView.addView(webView);
		
		// 添加js回调，javascript对象起名为android，其中starCloseWindow方法用于关闭窗口
		webView.addJavascriptInterface(new CardWebJsBridge(this), "android");
		
		// 获取启动参数
		Bundle arg = getArguments();
		// getArguments() must be non-null, so the fragment has to be created with setArguments, as
		// DialogJsBridge does; a missing key loads an empty string.
		String url = arg.getString("url", "");
		
		// 加载地址
		webView.loadUrl(url);
		
		// 点击关闭窗口
		view.setOnClickListener((v) -> {
			// Allowing state loss lets a tap close the dialog even after the activity has saved
			// its state.
			dismissAllowingStateLoss();
		});
		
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
		
		// 应用销毁回调
		if (destroyCallback != null) {
			// Runs before super.onDestroyView, so the callback sees the fragment while it still
			// holds its views.
			destroyCallback.onDestroy();
		}
		
		super.onDestroyView();
	}
	
	@Override
	public final void onStart(){
		super.onStart();
		// 获取屏幕尺寸
		DisplayMetrics metrics = (getActivity() != null? getActivity() : AppContext.getContext()).getResources().getDisplayMetrics();
		int winW = metrics.widthPixels;
		int winH = metrics.heightPixels;
		
		// 是否横屏启动
		boolean landscape = winW > winH;
		// 获取参数，首选宽高（当前尺寸）
		int prefW = getArguments().getInt("pref_w", 0);
		int prefH = getArguments().getInt("pref_h", 0);
		float dw;
		float dh;
		// A zero or negative value in either preference falls back to a computed size, so both
		// must be positive to be used as raw pixels.
		if (prefW <= 0 || prefH <= 0) {
			// 默认尺寸，横屏时宽高比例为5:3，竖屏时固定比例为 2:3
			if (landscape) {
				// Landscape: the height takes 90% of the screen and the width follows at 5:3; e.g.
				// a 2400x1080 screen gives 972 high and 1620 wide, which fits within 2160, so no
				// rescale is needed.
				dh = winH * 0.9f;
				dw = dh * (5f/3f);
				if (dw > winW * 0.9f) {
					// 二次缩放
					float factor = winW * 0.9f / dw;
					dw *= factor;
					dh *= factor;
				}
			} else {
				// Portrait: the width takes 90% and the height is 1.5 times that; e.g. a 1080x2400
				// screen gives 972 wide and 1458 high, within the 2160 limit.
				dw = winW * 0.9f;
				dh = dw * (3f/2f);
				if (dh > winH * 0.9f) {
					// 二次缩放
					float factor = winH * 0.9f / dh;
					dw *= factor;
					dh *= factor;
				}
			}
		} else {
			// 手动指定
			dw = prefW;
			dh = prefH;
		}
		
		// 设置cardView尺寸
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)cardView.getLayoutParams();
		// Rounded to whole pixels; with CENTER gravity the card sits in the middle of the
		// full-screen backdrop.
		layoutParams.width = Math.round(dw);
		layoutParams.height = Math.round(dh);
		layoutParams.gravity = Gravity.CENTER; // 居中
		cardView.setLayoutParams(layoutParams);
		
		// getDialog() is assumed non-null here; the window is stretched to full screen so the
		// backdrop covers it.
		Window win = getDialog().getWindow();
		if (win != null) {
			win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			win.setGravity(Gravity.CENTER); // 居中
			
			// 防截屏
			if (AppConfig.getInstance().secureCaptureEnabled) {
				// Added on every start, so the flag is in place again when the dialog returns to
				// the foreground.
				getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			}
		}
	}
}
