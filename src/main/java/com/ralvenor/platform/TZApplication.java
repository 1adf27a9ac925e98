/*
 * Forwards each Application lifecycle callback to the TZGamePlatform singleton, always after the
 * superclass method has run. It passes itself along with the callback's own arguments, such as the
 * new configuration or the trim level.
 */
package com.ralvenor.platform;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 应用入口（manifest 的 android:name）：把 Application 的回调交给 TZGamePlatform，传入自身。
 */
public class TZApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs inside attachBaseContext, which comes before onCreate, so the platform
        // receives both the raw base context and an Application that has not been created yet.
        TZGamePlatform.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TZGamePlatform.getInstance().applicationOnCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TZGamePlatform.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        TZGamePlatform.getInstance().onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        TZGamePlatform.getInstance().onTrimMemory(this, level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments; on real devices the
        // process is killed without it.
        TZGamePlatform.getInstance().onTerminate(this);
    }
}
