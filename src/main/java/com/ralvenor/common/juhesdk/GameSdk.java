/*
 * Keeps one shared instance and records the application Context for getContext; all other
 * behaviour comes from the parent class.
 */
package com.ralvenor.common.juhesdk;

import android.content.Context;

/**
 * 聚合层加载的渠道实现（TZGamePlatform 按类名加载并调用 getInstance）。
 * 工作都由本渠道的 GameSdk 完成，这里只提供单例和应用 Context。
 */
public class GameSdk extends com.ralvenor.channel.raltara.GameSdk {

    private static final GameSdk INSTANCE = new GameSdk();
    private Context context;

    public static GameSdk getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void applicationOnCreate(Context ctx) {
        context = ctx;
        // The context is stored before super runs, so getContext already returns it during the
        // parent's setup.
        super.applicationOnCreate(ctx);
    }
}
