/*
 * Helps content draw edge to edge. applyEdgeToEdge lets a window draw behind transparent status
 * and navigation bars and into short-edge cutouts. applyWindowInsetsPadding then pads a root view
 * by the current bar and cutout insets, adding them to the padding the view had when the method
 * was called.
 */
package com.raltara.andsdk.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window insets and inset-aware padding operations.
 */
public abstract class WindowUtils {

    /**
     * A null window is ignored. The legacy visibility flags are set alongside WindowCompat so
     * older platform versions also lay out behind the bars.
     */
    public static void applyEdgeToEdge(Window window) {
        if (window == null) {
            return;
        }

        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(0x00000000);
        window.setNavigationBarColor(0x00000000);

        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(flags);

        // The display cutout mode exists only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
    }

    /**
     * Applies the view's initial padding on top of the current system insets.
     */
    public static void applyWindowInsetsPadding(View root) {
        // The padding is captured once, so each new insets dispatch adds to the original padding
        // rather than stacking on the last result.
        int baseLeft = root.getPaddingLeft();
        int baseTop = root.getPaddingTop();
        int baseRight = root.getPaddingRight();
        int baseBottom = root.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            Insets cutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
            // Each side uses the larger of the bar and cutout inset. For example, a 24px status
            // bar with an 80px top cutout gives a top padding of baseTop + 80.
            view.setPadding(
                    baseLeft + Math.max(bars.left, cutout.left),
                    baseTop + Math.max(bars.top, cutout.top),
                    baseRight + Math.max(bars.right, cutout.right),
                    baseBottom + Math.max(bars.bottom, cutout.bottom)
            );
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });

        // requestApplyInsets has no effect before the view is attached, so the request is deferred
        // to an InsetsAttachListener in that case.
        if (ViewCompat.isAttachedToWindow(root)) {
            ViewCompat.requestApplyInsets(root);
        } else {
            root.addOnAttachStateChangeListener(new InsetsAttachListener());
        }
    }
}
