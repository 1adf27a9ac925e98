package com.raltara.andsdk.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.raltara.andsdk.internal.AppContext;

import java.util.List;

/**
 * 判断应用是否在前台；不在前台时把任务推迟到第一个 Activity 启动
 */
public abstract class ForegroundChecker {

    /**
     * True when this process runs at foreground importance (a visible activity or one being
     * launched), false for a background wake such as a push message.
     */
    public static boolean isAppInForeground(Application app) {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * The task runs once, on the main thread, when the next activity starts. Needs the queue and
     * the lifecycle callbacks of AppContext, which RaltaRaSDK sets up first.
     */
    public static void runWhenForeground(Application app, Runnable task) {
        AppContext.activityTasks.add(task);
    }
}
