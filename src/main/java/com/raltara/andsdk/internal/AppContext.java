package com.raltara.andsdk.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 应用上下文：Application、存活的 Activity 列表与当前 Activity，由生命周期回调维护
 */
public final class AppContext {
    public static Application application;
    public static ArrayList<Activity> activities = new ArrayList<>();
    /**
     * Tasks waiting for an activity to start; run once and cleared by the first onActivityStarted.
     */
    public static ArrayList<Runnable> activityTasks;
    public static WeakReference<Activity> currentActivityRef;
    public static boolean callbacksRegistered = false;

    public static Context getContext() {
        return application;
    }

    /**
     * A finishing current activity (e.g. the SDK's host closing with its dialog) hands over to the newest live one.
     */
    public static Activity getCurrentActivity() {
        Activity current = currentActivityRef != null ? currentActivityRef.get() : null;
        for (int i = activities.size() - 1; current != null && current.isFinishing() && i >= 0; i--) {
            current = activities.get(i).isFinishing() ? current : activities.get(i);
        }
        return current;
    }

    /**
     * Without an Application handed in, the process's own one is read from ActivityThread.
     */
    public static void resolveApplication() {
        try {
            application = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            Log.e("RaltaRaSDK", "Cannot resolve application", e);
        }
    }

    /**
     * The SDK's own translucent host closes with its dialog, so it never hosts other windows.
     */
    public static boolean isExcluded(Activity activity) {
        return activity instanceof FragmentActivityWrapper;
    }

    /**
     * A co-publish login needs the current activity, so the lifecycle tracking must be running.
     */
    public static void prepareLogin() {
        registerLifecycleCallbacks();
    }

    /**
     * Registers once per process.
     */
    public static synchronized void registerLifecycleCallbacks() {
        if (callbacksRegistered || application == null) {
            return;
        }
        callbacksRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
                currentActivityRef = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activityTasks != null && !activityTasks.isEmpty()) {
                    ArrayList<Runnable> tasks = new ArrayList<>(activityTasks);
                    activityTasks.clear();
                    for (Runnable task : tasks) {
                        task.run();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivityRef = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
                if (getCurrentActivity() == activity) {
                    currentActivityRef = null;
                }
            }
        });
    }
}
