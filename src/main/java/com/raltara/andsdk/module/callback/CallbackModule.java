package com.raltara.andsdk.module.callback;

import android.content.Intent;

/**
 * 回调模块（只保留一个）
 */
public interface CallbackModule {
    // RaltaRaSDK.handleIntent hands the host's launch or notification intents here
    void handleIntent(Intent intent);
}
