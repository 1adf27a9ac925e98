package com.raltara.andsdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sends an "online" beat while the app has a started activity. Each beat schedules the next one
 * only after its response arrives, so at most one beat is pending at a time.
 */
public final class HeartBeatManager implements Application.ActivityLifecycleCallbacks {
    public static volatile HeartBeatManager instance;
    public ScheduledExecutorService scheduler;
    public boolean running = false;
    /**
     * True from a beat's request until its response schedules the next one.
     */
    public boolean pending = false;
    public boolean enabled = false;
    /**
     * The started activities, each counted once, so only a counted one's stop lowers the count.
     */
    public final HashSet<Activity> countedActivities = new HashSet<>();

    public static HeartBeatManager getInstance() {
        if (instance == null) {
            synchronized (HeartBeatManager.class) {
                if (instance == null) {
                    instance = new HeartBeatManager();
                }
            }
        }
        return instance;
    }

    public synchronized void sendHeartBeat() {
        if (!running) return;
        pending = true;
        android.content.Context ctx = com.raltara.andsdk.internal.AppContext.getContext();
        com.raltara.andsdk.network.ApiRequests.reportCustomEvent(ctx, "online", null, new HeartBeatResponseHandler(this));
    }

    /**
     * enabled is set before the foreground check. So if no activity is visible yet, the first
     * onActivityStarted begins the beats later. Once enabled, further calls return at once.
     */
    public synchronized void start() {
        if (enabled) {
            return;
        }
        enabled = true;
        if (countedActivities.isEmpty()) {
            // Activities started before register() are not counted, so the current activity is
            // checked directly.
            android.app.Activity act = com.raltara.andsdk.internal.AppContext.getCurrentActivity();
            if (act == null || act.isFinishing() || act.isDestroyed()) {
                return;
            }
            // Counted from now on, so its stop is not taken for the app leaving the foreground
            // while the next activity is already started.
            countedActivities.add(act);
        }
        if (!running) {
            if (scheduler == null || scheduler.isShutdown()) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
            }
            running = true;
            sendHeartBeat();
        }
    }

    /**
     * Does nothing once running is false. That way a response arriving after backgrounding cannot
     * restart the chain; if the app is back in the foreground, this response goes on with the
     * chain, which the foreground left to it. A non-positive interval becomes 120 seconds.
     */
    public synchronized void scheduleHeartBeat(long intervalSeconds) {
        pending = false;
        if (!running) return;
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        long delay = intervalSeconds > 0 ? intervalSeconds : 120;
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.schedule(this::sendHeartBeat, delay, TimeUnit.SECONDS);
        }
    }

    @Override
    public void onActivityCreated(Activity ac, Bundle b) {
    }

    @Override
    public synchronized void onActivityStarted(Activity ac) {
        if (!countedActivities.add(ac)) return;
        // Only the transition from zero to one started activity restarts beats.
        if (countedActivities.size() == 1 && enabled) {
            CommonUtils.logFormat("HeartBeatManager: %s", "App entered foreground, starting heartbeat scheduler.");
            if (!running) {
                if (scheduler == null || scheduler.isShutdown()) {
                    scheduler = Executors.newSingleThreadScheduledExecutor();
                }
                running = true;
                // A beat still waiting for its response schedules the next one itself.
                if (!pending) {
                    sendHeartBeat();
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity ac) {
    }

    @Override
    public void onActivityPaused(Activity ac) {
    }

    @Override
    public synchronized void onActivityStopped(Activity ac) {
        // Stops of activities started before register(), and not counted by start(), are ignored.
        if (!countedActivities.remove(ac)) return;
        if (countedActivities.isEmpty()) {
            if (enabled) {
                CommonUtils.logFormat("HeartBeatManager: %s", "App entered background, stopping heartbeat scheduler.");
                running = false;
                if (scheduler != null && !scheduler.isShutdown()) {
                    // shutdownNow drops the pending beat. A fresh scheduler is created on the next
                    // foreground.
                    scheduler.shutdownNow();
                    scheduler = null;
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity ac, Bundle b) {
    }

    @Override
    public void onActivityDestroyed(Activity ac) {
    }

    public void register(Application app) {
        if (app != null) {
            app.registerActivityLifecycleCallbacks(this);
        }
    }
}
