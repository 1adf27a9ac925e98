/*
 * Cleanup that runs after the floating button's background fades out. It reads and clears
 * FloatingButtonManager's backgroundShown flag, which the show and hide paths share.
 */
package com.raltara.andsdk.ui.floatingbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;

/**
 * 背景隐藏动画结束后移除背景
 */
public final class BackgroundHideListener extends AnimatorListenerAdapter {
    public final FloatingButtonManager manager;

    public BackgroundHideListener(FloatingButtonManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // 动画被新的显示取消时，背景已重新显示，不再移除
        if (!manager.backgroundShown) {
            return;
        }
        try {
            // The animator's target must be the background view that was added to the window
            // manager.
            manager.windowManager.removeView((View) ((ObjectAnimator) animation).getTarget());
        } catch (Exception e) {
            Log.e("FloatingButtonManager", "Error removing background: " + e.getMessage());
        }
        // The flag is cleared even when removal failed and the error was only logged.
        manager.backgroundShown = false;
    }
}
