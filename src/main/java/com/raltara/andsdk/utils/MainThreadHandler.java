package com.raltara.andsdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主线程与后台线程的任务投递
 */
public abstract class MainThreadHandler {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    /**
     * Always posts, even when called on the main thread.
     */
    public static void post(Runnable task) {
        handler.post(task);
    }

    /**
     * Runs at once on the main thread, otherwise posts.
     */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
