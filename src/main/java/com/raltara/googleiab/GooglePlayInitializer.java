package com.raltara.googleiab;

import com.raltara.andsdk.module.ModuleHub;
import com.raltara.andsdk.module.callback.InitCallback;

/**
 * The Google Play payment module's initializer, loaded by ModuleManager by class name. Loading it
 * registers its GooglePayManager as ModuleHub's pay module, which IapManager.init picks up.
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
