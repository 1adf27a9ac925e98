package com.raltara.googleiab;

import com.raltara.andsdk.module.ModuleHub;
import com.raltara.andsdk.module.callback.InitCallback;

/**
 * Google Play 支付模块的初始化器，由 ModuleManager 按类名加载。Loading it registers its GooglePayManager as
 * ModuleHub's pay module, which IapManager.init picks up.
 */
public final class GooglePlayInitializer implements InitCallback {
    public final GooglePayManager module = new GooglePayManager();

    public GooglePlayInitializer() {
        ModuleHub.payModule.set(module);
    }

    @Override
    public Object getModule() {
        return module;
    }
}
