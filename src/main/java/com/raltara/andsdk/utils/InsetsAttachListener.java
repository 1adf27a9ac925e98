package com.raltara.andsdk.utils;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Requests the insets once the view is attached, then removes itself.
 */
public final class InsetsAttachListener implements View.OnAttachStateChangeListener {
    @Override
    public void onViewAttachedToWindow(View view) {
        view.removeOnAttachStateChangeListener(this);
        ViewCompat.requestApplyInsets(view);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
