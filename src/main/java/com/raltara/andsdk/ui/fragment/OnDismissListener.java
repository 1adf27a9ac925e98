/*
 * Only the end of the animation matters here. autoDismissAction is read from the fragment when the
 * animation ends, so it can be set after this listener is attached, and a null action does
 * nothing.
 */
package com.raltara.andsdk.ui.fragment;

import android.view.animation.Animation;

/**
 * 快速登录滑出动画结束后执行自动关闭回调
 */
public final class OnDismissListener implements Animation.AnimationListener {
    public final QuickLoginFragment fragment;

    public OnDismissListener(QuickLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (fragment.autoDismissAction != null) {
            fragment.autoDismissAction.run();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
