/*
 * Shows toasts and keeps one static timestamp of when the latest one should be gone, so that
 * callers can ask whether a toast from this class is still up.
 */
package com.ralvenor.common.utils;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

public class ToastUtils {

    /**
     * 最近一次 Toast 预计消失的时刻（SystemClock.uptimeMillis）
     */
    private static long showingUntil;

    /**
     * 本类弹出的 Toast 是否还在显示
     */
    public static boolean isShowing() {
        // Before any toast, showingUntil is 0, so this returns false.
        return SystemClock.uptimeMillis() < showingUntil;
    }

    public static void showToast(Context context, String msg, boolean isLong) {
        Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        // 与系统 Toast 的显示时长一致：长 3.5 秒，短 2 秒
        showingUntil = SystemClock.uptimeMillis() + (isLong ? 3500 : 2000);
    }
}
