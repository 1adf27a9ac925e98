/*
 * The callback takes no arguments, so it reports no drag position.
 */
package com.raltara.andsdk.ui.floatingbutton;

/**
 * 悬浮按钮拖动回调
 */
public interface ButtonDragListener {
    void onButtonDrag();
}
