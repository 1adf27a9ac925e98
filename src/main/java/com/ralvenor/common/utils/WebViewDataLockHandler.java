/*
 * Gives each process other than the main one its own WebView data directory. It does nothing below
 * Android 9.
 */
package com.ralvenor.common.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * Android 9+ 上多个进程共用同一个 WebView 数据目录会因目录锁而崩溃：
 * 主进程以外的进程使用以进程名为后缀的数据目录。须在任何 WebView 创建之前调用。
 */
public class WebViewDataLockHandler {

    public static void handleWebViewDir(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        String processName = Application.getProcessName();
        // The main process is the one whose name equals the package name, and it keeps the default
        // directory. A null name leaves the setting untouched.
        if (processName != null && !context.getPackageName().equals(processName)) {
            WebView.setDataDirectorySuffix(processName);
        }
    }
}
