/*
 * A pill-shaped label centred at the bottom, 180 by 56 dp with a 24 dp bottom margin. It fades in
 * and out over 300 ms, and setActive switches its color and hint text while the button hovers over
 * it.
 */
package com.raltara.andsdk.ui.floatingbutton;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltara.andsdk.utils.ResourceUtils;

/**
 * 屏幕底部的消失区域：拖动悬浮按钮到此处松手即移除按钮
 */
public final class DismissZoneView extends FrameLayout {
    // 消失区域
    public final TextView view;
    public final int width;
    public final int height;

    public DismissZoneView(Activity activity) {
        super(activity);
        this.width = FloatingButtonManager.dpToPx(activity, 180);
        this.height = FloatingButtonManager.dpToPx(activity, 56);
        this.view = new TextView(activity);
        LayoutParams params = new LayoutParams(this.width, this.height, Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = FloatingButtonManager.dpToPx(activity, 24);
        this.view.setLayoutParams(params);
        this.view.setGravity(Gravity.CENTER);
        this.view.setTextColor(Color.WHITE);
        addView(this.view);
        // Starts in the inactive look, so the pill has a background and text before it is first
        // shown.
        setActive(false);
    }

    public void show() {
        // Alpha is reset to 0 first, so each show fades in from fully transparent even if a hide
        // was still running.
        setAlpha(0f);
        animate().alpha(1f).setDuration(300L).start();
    }

    public void hide() {
        animate().alpha(0f).setDuration(300L).start();
    }

    // 悬浮按钮进入消失区域时高亮
    public void setActive(boolean active) {
        // A new drawable is built on each call, so the previous background is never changed in
        // place.
        GradientDrawable background = new GradientDrawable();
        // A corner radius of half the height rounds both ends into a pill: a 56 dp height gives a
        // 28 dp radius.
        background.setCornerRadius(this.height / 2f);
        background.setColor(active ? 0xE6D32F2F : 0xB3333333);
        this.view.setBackground(background);
        this.view.setText(ResourceUtils.getString(active ? "dismiss_zone_hint_active" : "dismiss_zone_hint_default"));
    }
}
