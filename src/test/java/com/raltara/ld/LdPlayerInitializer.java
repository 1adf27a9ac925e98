package com.raltara.ld;

import com.raltara.andsdk.module.callback.LoginModule;
import com.raltara.andsdk.module.callback.InitCallback;

import java.util.HashMap;

/**
 * Test fixture: an LDPlayer login module bundled into the test app (RaltaRaSDK loads it by this name), so that a
 * login module other than Facebook's is registered; it signs in as one LDPlayer user.
 */
public final class LdPlayerInitializer implements InitCallback {

    @Override
    public Object getModule() {
        return (LoginModule) (activity, authCallback) -> {
            HashMap<String, String> user = new HashMap<>();
            user.put("thirdId", "ld-7");
            user.put("thirdType", "leidian");
            user.put("accessToken", "ld-access");
            authCallback.onResult(true, user, null);
        };
    }
}
