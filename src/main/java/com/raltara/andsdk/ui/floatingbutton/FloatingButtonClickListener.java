/*
 * No-argument callback for a tap on the floating button.
 */
package com.raltara.andsdk.ui.floatingbutton;

/**
 * 悬浮按钮点击回调
 */
public interface FloatingButtonClickListener {
    void onButtonClick();
}
