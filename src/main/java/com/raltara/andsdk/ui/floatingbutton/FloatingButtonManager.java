/*
 * Manages a single floating button, its pop-up menu, a sliding rounded backdrop behind both, and a
 * dismiss zone, each added directly to the activity's WindowManager as its own application window.
 * init must run first: it stops early unless AppConfig's remoteSettings has an icon URL and at
 * least one menu item; otherwise it creates the button and menu, sets up the button's window
 * params and reads the status bar height and the vibrator. showButton then adds the button and
 * snaps it to an edge. A button click toggles the menu, and showing it adds the backdrop, re-adds
 * the button above it and places the menu beside it. release detaches everything and drops the
 * views so a later init can build new ones.
 */
package com.raltara.andsdk.ui.floatingbutton;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.config.FloatingButtonConfig;

public final class FloatingButtonManager implements ButtonDragListener {
	/**
	 * Created lazily by getInstance under a class lock; once made, the manager and its state last
	 * for the process.
	 */
	public static FloatingButtonManager instance;
	
	// 单例模式
	public static FloatingButtonManager getInstance() {
		if (instance == null) {
			synchronized (FloatingButtonManager.class) {
				if (instance == null) {
					instance = new FloatingButtonManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Taken from the activity passed to init; every view here is added to it and removed from it.
	 */
	public WindowManager windowManager;
	public FloatingButton floatingButton;
	/**
	 * Button window position in pixels from the top-left corner; showMenu and showBackground place
	 * the menu and backdrop relative to it, and snapToEdge animates its x.
	 */
	public WindowManager.LayoutParams buttonParams;
	public FloatingMenuView menuView;
	public FrameLayout backgroundLayout;
	public DismissZoneView dismissZone;
	
	/**
	 * Flags recording which views are attached; the show and hide methods check them before
	 * calling addView or removeView.
	 */
	public boolean buttonAdded = false;
	public boolean menuShown = false;
	public boolean backgroundShown = false;
	public boolean landscape = false;
	/**
	 * The side the backdrop last slid in from, set by showBackground; hideBackground slides it
	 * back out toward that same side.
	 */
	public boolean snappedRight = false;
	public boolean dismissZoneShown = false;
	/**
	 * Whether the button overlapped the dismiss zone on the last drag update; compared with the
	 * previous value so the phone vibrates only on entry.
	 */
	public boolean overDismissZone = false;
	
	public Vibrator vibrator;
	/**
	 * A single animator shared by the backdrop's show and hide slides, so starting one cancels any
	 * slide still running.
	 */
	public ObjectAnimator slideAnimator;
	public String activityName;
	// 菜单点击回调
	public MenuItemClickListener menuItemListener;
	// 状态栏高度
	public int statusBarHeight;
	
	// 初始化悬浮按钮参数
	public void init(Activity activity) {
		activityName = activity.getClass().getName();
		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		// 读取悬浮按钮配置
		FloatingButtonConfig remoteSettings = AppConfig.getInstance().remoteSettings;
		// Without a remote icon URL and at least one menu item nothing is created, so
		// floatingButton stays null and showButton and showMenu return early; windowManager is
		// still set.
		if (remoteSettings == null || remoteSettings.iconUrl == null || remoteSettings.menuItems == null || remoteSettings.menuItems.isEmpty()) {
			return;
		}
		
		// 创建悬浮按钮实例
		if (floatingButton == null) {
			// Created only while null, so calling init again before release keeps the existing
			// button and its listeners.
			floatingButton = new FloatingButton(activity, remoteSettings);
			// 设置点击回调，展示悬浮菜弹窗
			floatingButton.setOnButtonClickListener(this::toggleMenu);
			floatingButton.setOnButtonDragListener(this);
		}
		
		// 创建悬浮菜单实例
		if (menuView == null) {
			menuView = new FloatingMenuView(activity, remoteSettings.menuItems);
			// Picking an item first closes the menu, then forwards the label and position to
			// menuItemListener if one is set.
			menuView.setOnMenuItemClickListener((label, position) -> {
				hideMenu();
				// 选择某个菜单回调
				MenuItemClickListener itemClickListener = menuItemListener;
				if (itemClickListener != null) {
					itemClickListener.onItemClick(label, position);
				}
			});
			menuView.setOnDismissClickListener(this::hideMenu);
		}
		
		// 获取状态栏高度
		int statusBarResId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int sHeight = 0;
		// If the resource is missing, statusBarHeight keeps its previous value rather than being
		// reset to zero.
		if (statusBarResId > 0) {
			sHeight = activity.getResources().getDimensionPixelSize(statusBarResId);
			statusBarHeight = sHeight;
		}
		int navHeight = 0;
		int navBarResId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		if (navBarResId > 0) {
			navHeight = activity.getResources().getDimensionPixelSize(navBarResId);
		}
		
		// Orientation is read only here; showMenu uses it to push the menu further left on the
		// right edge in landscape.
		landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		DisplayMetrics realMetrics = new DisplayMetrics();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
		defaultDisplay.getRealMetrics(realMetrics); // 物理尺寸
		defaultDisplay.getMetrics(displayMetrics); // 逻辑尺寸
		
		WindowManager.LayoutParams buttonParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // 不获取焦点
				PixelFormat.TRANSLUCENT);
		buttonParams.gravity = Gravity.TOP | Gravity.START;
		// Starts 40% of a button width in from the left and a quarter of the screen height down;
		// e.g. a 150 px button on a 2400 px tall screen gives x 60 and y 600.
		buttonParams.x = Math.round(floatingButton.getButtonSize() * 0.4f);
		buttonParams.y = floatingButton.getScreenHeight() / 4;
		this.buttonParams = buttonParams;
		
		if (dismissZone == null) {
			dismissZone = new DismissZoneView(activity);
		}
		
		// 初始化震动器
		vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	// 解除悬浮按钮
	public void release() {
		// Stopping the slide first keeps it from animating a backdrop that is about to be
		// detached.
		if (slideAnimator != null && slideAnimator.isRunning()) {
			slideAnimator.cancel();
			slideAnimator = null;
		}
		
		hideMenu();
		
		hideMenu();
		
		if (buttonAdded && floatingButton != null && windowManager != null) {
			try {
				windowManager.removeView(floatingButton);
				buttonAdded = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		hideBackground();

		// Removal errors are ignored and both flags are reset anyway, since the references are
		// dropped just below.
		if (dismissZoneShown && dismissZone != null && windowManager != null) {
			try {
				windowManager.removeView(dismissZone);
			} catch (Exception ignored) {}
		}
		dismissZoneShown = false;
		overDismissZone = false;
		
		// Dropping the views makes the next init build new ones bound to its own activity.
		dismissZone = null;
		floatingButton = null;
		menuView = null;
		backgroundLayout = null;
		snappedRight = false;
		activityName = null;
	}
	
	// 显示悬浮按钮
	public void showButton() {
		if (floatingButton == null || windowManager == null) {
			return;
		}
		
		// 先移除可能已存在的按钮
		if (buttonAdded) {
			// Removing first keeps a second call from adding the same view twice; if removal
			// fails, the method returns without adding it again.
			try {
				windowManager.removeView(floatingButton);
				buttonAdded = false;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		
		try {
			windowManager.addView(floatingButton, buttonParams);
			buttonAdded = true;
			// 延迟一点执行，确保视图已经添加完成
			floatingButton.postDelayed(() -> {
				// Checked again because release may have cleared the button during the 500 ms
				// delay.
				if (floatingButton != null) {
					floatingButton.snapToEdge();
				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 隐藏悬浮菜弹窗
	public void hideMenu() {
		if (!menuShown || menuView == null || windowManager == null) {
			return;
		}
		
		// 先移除overlay
		if (menuView.overlayShown && menuView.overlayView != null && menuView.overlayManager != null) {
			try {
				// The menu's outside-touch overlay is its own window and is removed before the
				// menu's hide animation starts.
				menuView.overlayManager.removeView(menuView.overlayView);
				menuView.overlayShown = false;
			} catch (Exception e) {
				Log.e("FloatingMenuView", "Error hiding overlay: " + e.getMessage());
			}
		}
		
		// The menu window is removed, the backdrop slid away and the button snapped to an edge
		// only in this completion callback, so menuShown stays true until it runs.
		menuView.hide(() -> {
			try {
				windowManager.removeView(menuView);
				menuShown = false;
				
				// 隐藏背景
				hideBackground();
				
				if (buttonAdded) {
					floatingButton.snapToEdge();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		
	}
	
	// 显示悬浮菜弹窗
	public void showMenu() {
		// The menu needs an attached button to anchor to.
		if (menuView == null || windowManager == null || !buttonAdded) {
			return;
		}
		
		if (menuShown) {
			// Removing first keeps a second call from adding the menu twice.
			try {
				windowManager.removeView(menuView);
				menuShown = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			// 获取按钮在屏幕上的位置
			int[] buttonLocation = floatingButton.getLocationOnScreen();
			int buttonWidth = floatingButton.getButtonSize();
			// The side is chosen from the button's centre; e.g. on a 1080 px wide screen, a 150 px
			// button at x 500 has its centre at 575, which is past 540, so the menu opens to its
			// left.
			int screenWidth = floatingButton.getScreenWidth();
			
			// 判断按钮在屏幕左侧还是右侧
			boolean isOnRightSide = (buttonLocation[0] + buttonWidth / 2) > (screenWidth / 2);
			
			// 设置菜单方向
			menuView.setMenuPosition(isOnRightSide);
			
			// 先添加背景到WindowManager顶层
			showBackground(isOnRightSide);
			
			// 确保按钮在背景顶层
			try {
				// Windows of the same type stack in the order they are added, so removing and
				// re-adding the button puts it above the backdrop that was just added.
				windowManager.removeView(floatingButton);
				windowManager.addView(floatingButton, buttonParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// 计算菜单与按钮的位置关系
			int desiredWidth = menuView.getDesiredWidth();
			// These offsets must match the ones in showBackground, which sizes and places the
			// backdrop from the same values.
			int menuOffset = dpToPx(floatingButton.getContext(), 12); // 菜单与按钮的间距
			int backgroundOffset = dpToPx(floatingButton.getContext(), 4); // 背景与按钮的间距
			
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.TOP | Gravity.START;
			
			// 确保菜单与按钮和背景正确对齐
			if (isOnRightSide) {
				if (landscape) {
					// 横屏时，菜单位于按钮的左侧
					params.x = buttonParams.x - desiredWidth - menuOffset - backgroundOffset - statusBarHeight;
				} else {
					// 在右侧时，菜单位于按钮左侧
					params.x = buttonParams.x - menuView.getDesiredWidth() - menuOffset;
				}
			} else {
				// 在左侧时，菜单位于按钮右侧
				params.x = buttonParams.x + buttonWidth + menuOffset;
			}
			
			// The menu's top lines up with the button's top; the backdrop sits backgroundOffset
			// above both.
			params.y = buttonParams.y;
			
			windowManager.addView(menuView, params);
			// Set only after addView succeeds; if addView throws, the flag stays false.
			menuShown = true;
			
			menuView.show(() -> {});
			
			// 设置菜单外部点击监听器
			menuView.setOnOverlayClickListener(this::hideMenu);
			
			// 按钮完全不透明
			floatingButton.setAlpha(1.0f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void toggleMenu() {
		if (menuShown) {
			hideMenu();
		} else {
			showMenu();
		}
	}
	
	// 隐藏消失区域
	public void hideDismissZone() {
		if (!dismissZoneShown || dismissZone == null || windowManager == null) {
			return;
		}
		
		try {
			// The zone is marked hidden at once, but its window is removed only 350 ms later,
			// after its hide animation; the delayed task checks the fields again because release
			// may have cleared them in between.
			dismissZone.hide();
			// 等待隐藏动画结束后移除视图
			dismissZone.postDelayed(() -> {
				try {
					if (dismissZone != null && windowManager != null) {
						windowManager.removeView(dismissZone);
					}
				} catch (Exception e) {
					Log.e("FloatingButtonManager", "Error removing dismiss zone view: " + e.getMessage());
				}
			}, 350);
			dismissZoneShown = false;
		} catch (Exception e) {
			Log.e("FloatingButtonManager", "Error hiding dismiss zone: " + e.getMessage());
		}
	}
	
	@Override
	public void onButtonDrag() {
		if (dismissZone == null || floatingButton == null) {
			return;
		}

		// 获取屏幕参数
		int screenHeight = floatingButton.getScreenHeight();
		int buttonSize = floatingButton.getButtonSize();

		int yPosition = buttonParams.y;

		// 计算按钮在屏幕上的位置
		int[] buttonLocation = new int[2];
		floatingButton.getLocationOnScreen(buttonLocation);

		// 计算按钮的矩形区域
		int buttonLeft = buttonLocation[0];
		int buttonTop = buttonLocation[1];
		int buttonRight = buttonLeft + buttonSize;
		int buttonBottom = buttonTop + buttonSize;

		// 计算消失区域的位置和尺寸
		boolean wasOverDismissZone = overDismissZone;
		// Reset before the check, so a zone whose view is missing never counts as overlapped.
		overDismissZone = false;

		// 获取消失区域的位置信息
		if (dismissZone.view != null) {
			int[] dismissLocation = new int[2];
			dismissZone.view.getLocationOnScreen(dismissLocation);

			int dismissLeft = dismissLocation[0];
			int dismissTop = dismissLocation[1];
			int dismissRight = dismissLeft + dismissZone.width;
			int dismissBottom = dismissTop + dismissZone.height;
			// 判断悬浮球是否与消失区域相交，增加敏感区域，让悬浮球更容易靠近消失区
			int detectionZone = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dismissZone.getContext().getResources().getDisplayMetrics());
			boolean interactsX = buttonLeft < (dismissRight + detectionZone) && buttonRight > (dismissLeft - detectionZone);
			boolean interactsY = buttonTop < (dismissBottom + detectionZone) && buttonBottom > (dismissTop - detectionZone);
			// The rectangles overlap only when they overlap on both axes, and because the
			// comparisons are strict, edges that just touch the widened zone do not count.
			overDismissZone = interactsX && interactsY;
		}

		// 更新消失区域激活状态
		dismissZone.setActive(overDismissZone);

		// 震动反馈
		if (overDismissZone && !wasOverDismissZone && vibrator != null && vibrator.hasVibrator()) {
			// Vibrates only on the move into the zone, not on every drag update while the button
			// stays inside.
			try {
				// 创建简短的震动效果
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
				} else {
					// 对于 API 26 以下版本使用旧方法
					@SuppressWarnings("deprecation")
					long duration = 50;
					vibrator.vibrate(duration);
				}
			} catch (Exception e) {
				Log.e("FloatingButtonManager", "Error triggering haptic feedback: " + e.getMessage());
			}
		}
	}
	
	// dp转px
	public static int dpToPx(Context context, float dp) {
		// 获取屏幕密度
		float density = context.getResources().getDisplayMetrics().density;
		// 转换为像素并四舍五入
		return Math.round(dp * density);
	}
	
	/**
	 * 显示统一的背景（按钮+菜单区域）
	 */
	public void showBackground(boolean showToRight) {
		if (windowManager == null || floatingButton == null || menuView == null) {
			return;
		}
		
		// One backdrop view is reused each time the menu opens, but its drawable is rebuilt on
		// every call for the current side.
		if (backgroundLayout == null) {
			backgroundLayout = new FrameLayout(floatingButton.getContext());
		}
		
		// 设置背景色
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xE6333333); // 半透明深灰色
		
		// 根据显示方向设置不同的圆角
		// 定义两侧不同的圆角值
		int leftRadius = dpToPx(floatingButton.getContext(), 2); // 较小圆角
		int rightRadius = dpToPx(floatingButton.getContext(), 24); // 较大圆角
		
		// Corners next to the button get 2 dp and the far corners 24 dp, so the backdrop rounds
		// off on the side away from the button.
		if (!showToRight) { // 按钮在左侧：左侧圆角小，右侧圆角大
			background.setCornerRadii(new float[] {
				leftRadius, leftRadius,     // 左上角
				rightRadius, rightRadius,   // 右上角
				rightRadius, rightRadius,   // 右下角
				leftRadius, leftRadius      // 左下角
			});
		} else { // 按钮在右侧：左侧圆角大，右侧圆角小
			background.setCornerRadii(new float[] {
				rightRadius, rightRadius,   // 左上角
				leftRadius, leftRadius,     // 右上角
				leftRadius, leftRadius,     // 右下角
				rightRadius, rightRadius    // 左下角
			});
		}
		
		backgroundLayout.setBackground(background);
		// 使用硬件加速层
		backgroundLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		
		// 如果背景已显示，先移除
		if (backgroundShown) {
			// Removing first keeps the reused view from being added twice.
			try {
				windowManager.removeView(backgroundLayout);
				backgroundShown = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			// 计算菜单尺寸（基于按钮和菜单项）
			int buttonSize = floatingButton.getButtonSize();
			// 使用与showMenu中相同的尺寸计算方法
			int desiredWidth = menuView.getDesiredWidth();
			
			// 使用与showMenu相同的间距计算方法
			int menuOffset = dpToPx(floatingButton.getContext(), 12); // 与showMenu中保持一致
			int backgroundOffset = dpToPx(floatingButton.getContext(), 4); // 背景与按钮的间距
			int backgroundOffsetTotal = backgroundOffset * 2;
			// The width covers the button, the gap, the menu and a margin at both ends; e.g. at
			// density 3 with a 150 px button and a 400 px menu this is 150 + 400 + 36 + 24 = 610
			// px, and the height is 150 + 24 = 174 px.
			int backgroundWidth = buttonSize + desiredWidth + menuOffset + backgroundOffsetTotal; // 确保与showMenu中一致，避免间距过大
			int backgroundHeight = buttonSize + backgroundOffsetTotal; // 确保背景总是比按钮稍大
			
			// 创建WindowManager参数
			WindowManager.LayoutParams backgroundParams = new WindowManager.LayoutParams(
					backgroundWidth,
					backgroundHeight,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // 不获取焦点，防止拦截悬浮球的触摸事件
					PixelFormat.TRANSLUCENT);
			backgroundParams.gravity = Gravity.TOP | Gravity.START;
			
			// 按钮在右侧时，背景向左延伸覆盖菜单
			if (showToRight) {
				// On the right side the backdrop starts the menu width, the gap and one margin
				// left of the button; e.g. button x 900 with the numbers above gives 900 - 400 -
				// 36 - 12 = 452.
				backgroundParams.x = buttonParams.x - desiredWidth - menuOffset - backgroundOffset;
			} else {
				backgroundParams.x = buttonParams.x - backgroundOffset; // 左侧显示，本身无需增大宽度
			}
			// One margin above the button, matching the single-margin offset used on the x axis.
			backgroundParams.y = buttonParams.y - backgroundOffset;
			
			// 添加背景到窗口管理器
			windowManager.addView(backgroundLayout, backgroundParams);
			backgroundLayout.setVisibility(View.VISIBLE);

			// Records the side so hideBackground slides out the same way the backdrop came in.
			snappedRight = showToRight;
			
			// 设置平移动画的起始位置
			if (showToRight) {
				// 显示在右侧
				backgroundLayout.setTranslationX(backgroundWidth);
			} else {
				// 显示在左侧
				backgroundLayout.setTranslationX( -backgroundWidth);
			}
			
			// 动画显示推出
			if (slideAnimator != null && slideAnimator.isRunning()) {
				slideAnimator.cancel();
			}
			
			// The slide starts a full backdrop width off toward the button's side and ends at its
			// laid-out spot; e.g. from 610 px to 0 over 300 ms, slowing down as it goes.
			float startTranslationX = showToRight ? backgroundWidth : -backgroundWidth;
			float endTranslationX = 0;
			
			slideAnimator = ObjectAnimator.ofFloat(backgroundLayout, "translationX", startTranslationX, endTranslationX);
			slideAnimator.setDuration(300);
			slideAnimator.setInterpolator(new DecelerateInterpolator()); // 减速插值器
			
			slideAnimator.start();
			
			// Set only after addView succeeds; a failure leaves it false, so hideBackground skips
			// the view.
			backgroundShown = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void hideBackground() {
		// Hiding is skipped when no backdrop is attached.
		if (!backgroundShown || backgroundLayout == null || windowManager == null) {
			return;
		}
		
		try {
			// 计算隐藏时的平移距离
			float translationX = snappedRight ? backgroundLayout.getWidth() : -backgroundLayout.getWidth();
			
			// 如果动画正在运行，取消它
			if (slideAnimator != null && slideAnimator.isRunning()) {
				slideAnimator.cancel();
			}
			
			// 仅平移动画
			slideAnimator = ObjectAnimator.ofFloat(backgroundLayout, "translationX", 0, translationX);
			slideAnimator.setDuration(250); // 稍微短一点的时间
			slideAnimator.setInterpolator(new AccelerateInterpolator()); // 加速插值器
			// backgroundShown is not cleared in this method; the slide-out only moves the view,
			// and the listener that is given this manager handles whatever follows it.
			slideAnimator.addListener(new BackgroundHideListener(this));
			
			slideAnimator.start();
			
		} catch (Exception e) {
			Log.e("FloatingButtonManager", "Error hiding unified background", e);
		}
	}
	
	// 平滑移动到边缘的动画方法
	public void snapToEdge(int targetX) {
		// Snapping needs the button to be attached to the window manager.
		if (!buttonAdded || floatingButton == null || windowManager == null) {
			return;
		}
		
		try {
			// Moves buttonParams.x from its current value to targetX over 200 ms, easing in and
			// out, and leaves y unchanged.
			ValueAnimator animator = ValueAnimator.ofInt(buttonParams.x, targetX);
			animator.setDuration(200);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			
			animator.addUpdateListener(animation -> {
				int value = (int) animation.getAnimatedValue();
				buttonParams.x = value;
				try {
					// Every frame pushes the shared params to the window; an error on one frame is
					// logged and the next frame still runs.
					windowManager.updateViewLayout(floatingButton, buttonParams);
				} catch (Exception e) {
					Log.e("FloatingButtonManager", "Error updating layout during animation: " + e.getMessage());
				}
			});
			
			animator.start();
		} catch (Exception e) {
			Log.e("FloatingButtonManager", "Error snapping to edge: " + e.getMessage());
		}
	}
}
