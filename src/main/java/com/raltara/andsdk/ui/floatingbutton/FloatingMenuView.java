/*
 * A horizontal row of text items, one per configured menu entry plus a trailing close item. Clicks
 * go to three replaceable listeners that are read at click time, so listeners set after
 * construction still apply and a null listener makes the click do nothing. The first show adds a
 * full-screen translucent, non-focusable overlay to the activity's window manager and then re-adds
 * the menu above it, so the menu must already be in that window manager with layout params. Both
 * show and hide run a 200 ms alpha fade and then call the given end action.
 */
package com.raltara.andsdk.ui.floatingbutton;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltara.andsdk.config.FloatingButtonConfig;

import java.util.List;

/**
 * 悬浮菜单：按钮旁一排菜单项和关闭项，菜单外点击由透明遮罩接收
 */
public final class FloatingMenuView extends LinearLayout {
    public MenuItemClickListener itemClickListener;
    public Runnable dismissClickListener;
    public Runnable overlayClickListener;

    // 菜单外部的透明遮罩
    public final View overlayView;
    public final WindowManager overlayManager;
    public boolean overlayShown = false;

    public FloatingMenuView(Activity activity, List<FloatingButtonConfig.MenuItem> menuItems) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (FloatingButtonConfig.MenuItem item : menuItems) {
            // The lambda captures its own item, so each view passes that item's url and
            // linkTarget.
            addItem(activity, item.title, v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item.url, item.linkTarget);
                }
            });
        }
        // The close item is always the last child, so with setMenuPosition(true) it appears at the
        // far left.
        addItem(activity, "×", v -> {
            if (dismissClickListener != null) {
                dismissClickListener.run();
            }
        });

        this.overlayManager = activity.getWindowManager();
        this.overlayView = new View(activity);
        // The overlay covers the whole window, so a tap anywhere outside the menu lands here.
        this.overlayView.setOnClickListener(v -> {
            if (overlayClickListener != null) {
                overlayClickListener.run();
            }
        });
    }

    public final void addItem(Activity activity, String text, OnClickListener listener) {
        TextView itemView = new TextView(activity);
        itemView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, FloatingButtonManager.dpToPx(activity, 42)));
        int padding = FloatingButtonManager.dpToPx(activity, 10);
        itemView.setPadding(padding, 0, padding, 0);
        itemView.setGravity(Gravity.CENTER);
        itemView.setTextColor(Color.WHITE);
        itemView.setText(text);
        itemView.setOnClickListener(listener);
        addView(itemView);
    }

    public void setOnMenuItemClickListener(MenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnDismissClickListener(Runnable listener) {
        this.dismissClickListener = listener;
    }

    public void setOnOverlayClickListener(Runnable listener) {
        this.overlayClickListener = listener;
    }

    // 按钮在右侧时菜单项从右往左排，离按钮最近的是第一项
    public void setMenuPosition(boolean onRightSide) {
        setLayoutDirection(onRightSide ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
    }

    public int getDesiredWidth() {
        // UNSPECIFIED specs measure the natural width of all the items, so the value is available
        // before the menu is laid out in a window.
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return getMeasuredWidth();
    }

    public void show(Runnable endAction) {
        // Once overlayShown is true, later shows skip the overlay step and only fade in.
        if (!overlayShown) {
            try {
                overlayManager.addView(overlayView, new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT));
                overlayShown = true;
                // 菜单重新添加，位于遮罩之上
                ViewGroup.LayoutParams menuParams = getLayoutParams();
                // If the menu is not attached yet, removeView throws; the error is only logged and
                // overlayShown stays true.
                overlayManager.removeView(this);
                overlayManager.addView(this, menuParams);
            } catch (Exception e) {
                Log.e("FloatingMenuView", "Error showing overlay: " + e.getMessage());
            }
        }
        // Alpha is reset before the fade, so every show starts from transparent.
        setAlpha(0f);
        // withEndAction runs endAction only when the fade completes, not when it is cancelled.
        animate().alpha(1f).setDuration(200L).withEndAction(endAction).start();
    }

    public void hide(Runnable endAction) {
        animate().alpha(0f).setDuration(200L).withEndAction(endAction).start();
    }
}
