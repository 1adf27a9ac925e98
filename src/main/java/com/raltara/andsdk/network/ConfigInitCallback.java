/*
 * Applies the remote configuration response to the shared AppConfig singleton, then signals the
 * ResponseCallback. A successful response with a non-empty JSONObject is read field by field, and
 * most settings are written only when their key is present, so absent keys keep earlier values.
 * The login-provider flags, showTpp and hideCloseBtnOnLoginPage are assigned on every parse, with
 * a default when absent. A parse exception skips the remaining fields but success is still
 * reported. Empty data, a failed response or a transport error report failure.
 */
package com.raltara.andsdk.network;

import android.util.Log;

import com.google.gson.Gson;
import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.config.FloatingButtonConfig;
import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration API callback.
 * Parses the JSON response and updates AppConfig directly.
 */
public final class ConfigInitCallback implements ResultCallback {
    /**
     * Receives the outcome; on success it gets no data, because the results are stored in
     * AppConfig.
     */
    public final ResponseCallback callback;

    public ConfigInitCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(String error) {
        // Configuration request failed
        callback.onResult(false, null, error);
    }

    @Override
    public final void onSuccess(NetworkResponse response) {
        if (response.success) {
            // The cast assumes data is a JSONObject, and it sits outside the try below, so a value
            // of another type throws from onSuccess instead of being reported.
            JSONObject configData = (JSONObject) response.data;
            // An empty object such as {} is treated like missing data: it is reported as a failure
            // and AppConfig is left untouched.
            if (configData != null && configData.length() != 0) {
                // Parse and update AppConfig directly
                AppConfig config = AppConfig.getInstance();
                Log.d("ConfigureManager", "Init Configuration data: " + configData.length() + " fields");
                // Fields are written in order straight into the live config, so an exception
                // partway through leaves the earlier fields updated and the later ones at their
                // previous values.
                try {
                    if (configData.has("onlineMinSecond")) {
                        // optInt falls back to the current value when the entry cannot be read as
                        // a number, so "abc" keeps heartbeatMinSec unchanged, while a numeric
                        // string such as "30" is coerced to 30.
                        config.heartbeatMinSec = configData.optInt("onlineMinSecond", config.heartbeatMinSec);
                    }
                    if (configData.has("onlineMaxSecond")) {
                        config.heartbeatMaxSec = configData.optInt("onlineMaxSecond", config.heartbeatMaxSec);
                    }
                    if (configData.has("privacyUrl")) {
                        config.privacyUrl = configData.optString("privacyUrl");
                    }
                    if (configData.has("termsUrl")) {
                        config.termsUrl = configData.optString("termsUrl");
                    }
                    if (configData.has("fbId")) {
                        config.facebookAppId = configData.optString("fbId");
                    }
                    // Read but not stored
                    if (configData.has("fbToken")) {
                        configData.optString("fbToken");
                    }
                    if (configData.has("googleId")) {
                        configData.optString("googleId");
                    }
                    if (configData.has("allowCustomEventReporting")) {
                        // An integer flag: 1 enables it, while 0, any other number or a
                        // non-numeric value disables it.
                        config.customEventReportingEnabled = configData.optInt("allowCustomEventReporting", 0) == 1;
                    }
                    if (configData.has("apiVersionCode")) {
                        config.apiVersionCode = configData.optString("apiVersionCode");
                    }
                    if (configData.has("customEventReportingDomain")) {
                        config.customEventReportingDomain = configData.optString("customEventReportingDomain");
                    }
                    if (configData.has("showDeletionEntrance")) {
                        // Unlike the integer flags, this one is compared as text, so a JSON 1 or
                        // "1" enables it but "true" does not.
                        config.showDeleteAccountButton = configData.optString("showDeletionEntrance").equals("1");
                    }
                    if (configData.has("adjustAppIdentifier")) {
                        config.adjustAppToken = configData.optString("adjustAppIdentifier");
                    }
                    // isNull excludes an explicit JSON null, so allowCustomEvents is replaced only
                    // by a real value. A present value that is not an array gives an empty list.
                    if (configData.has("allowCustomEvents") && !configData.isNull("allowCustomEvents")) {
                        JSONArray eventsArray = configData.optJSONArray("allowCustomEvents");
                        ArrayList<String> allowedEvents = new ArrayList<>();
                        if (eventsArray != null) {
                            int i = 0;
                            // If getString throws for an element, the loop stops and the elements
                            // read before it remain, so an error at index 2 leaves two entries.
                            try {
                                for (; i < eventsArray.length(); i++) {
                                    allowedEvents.add(eventsArray.getString(i));
                                }
                            } catch (JSONException e) {
                                Log.e("JsonUtils", "Error converting JSONArray to String list: " + e.getMessage());
                            }
                        }
                        // The new list replaces the previous allowCustomEvents outright; nothing
                        // is merged.
                        config.allowCustomEvents = allowedEvents;
                    }
                    if (configData.has("allowAdjustEvents") && !configData.isNull("allowAdjustEvents")) {
                        // A present, non-null value is converted to a map, and a value that is not
                        // a JSON object reaches jsonToMap as null.
                        config.adjustEventTokens = JsonUtils.jsonToMap(configData.optJSONObject("allowAdjustEvents"));
                    }
                    if (configData.has("googleLoginID")) {
                        configData.optString("googleLoginID");
                    }
                    if (configData.has("preRegistrationProductId")) {
                        config.preRegistrationProductId = configData.optString("preRegistrationProductId");
                    }
                    if (configData.has("isOpenQuickGuestLogin")) {
                        config.guestLoginEnabled = configData.optInt("isOpenQuickGuestLogin", 0) == 1;
                    }
                    if (configData.has("showFloatingButton")) {
                        config.floatingButtonEnabled = configData.optInt("showFloatingButton", 0) == 1;
                    }
                    // Floating button: icon URL and menu items (title, url, linkTarget)
                    if (configData.has("floatingButtonConfig")) {
                        // The nested value is read as text and parsed by Gson into
                        // FloatingButtonConfig. Malformed JSON throws here, and since the catch is
                        // below, every later field is skipped.
                        config.remoteSettings = new Gson().fromJson(configData.optString("floatingButtonConfig"), FloatingButtonConfig.class);
                    }
                    if (configData.has("openVietnamVerificationPage")) {
                        config.vietnamVerifyRequired = configData.optInt("openVietnamVerificationPage", 0) == 1;
                    }
                    if (configData.has("enableSecureCapture")) {
                        config.secureCaptureEnabled = configData.optInt("enableSecureCapture", 0) == 1;
                    }
                    if (configData.has("hideCloseBtnOnLoginPage")) {
                        // This flag defaults to on. A present but non-numeric value falls back to
                        // 1 and so gives true, and an absent key also sets true, overriding any
                        // earlier value.
                        config.hideCloseBtnOnLoginPage = configData.optInt("hideCloseBtnOnLoginPage", 1) == 1;
                    } else {
                        config.hideCloseBtnOnLoginPage = true;
                    }
                    if (configData.has("enableSamsungIapSandboxMode")) {
                        configData.optInt("enableSamsungIapSandboxMode", 0);
                    }
                    if (configData.has("applovinAdID")) {
                        configData.optString("applovinAdID");
                    }
                    if (configData.has("applovinSdkKey")) {
                        configData.optString("applovinSdkKey");
                    }
                    if (configData.has("isCoPublishingPackage")) {
                        config.coPublishing = configData.optInt("isCoPublishingPackage", 0) == 1;
                    }
                    if (configData.has("coPublishingChannel")) {
                        config.coPublishingChannel = configData.optString("coPublishingChannel");
                    }
                    // The flags from here to the provider flags are assigned on every parse. opt
                    // returns null for an absent key, which gives false, so a config lacking a key
                    // turns that option off even if it was on before.
                    config.showTpp = configData.opt("isShowTpp") == null ? false
                            : configData.optString("isShowTpp").equals("1");
                    config.huaweiLoginEnabled = configData.opt("isHuaweiLoginEnable") == null ? false
                            : configData.optString("isHuaweiLoginEnable").equals("1");
                    config.twitterLoginEnabled = configData.opt("isTwitterLoginEnable") == null ? false
                            : configData.optString("isTwitterLoginEnable").equals("1");
                    config.naverLoginEnabled = configData.opt("isNaverLoginEnable") == null ? false
                            : configData.optString("isNaverLoginEnable").equals("1");
                    config.googleLoginEnabled = configData.opt("isGoogleLoginEnable") == null ? false
                            : configData.optString("isGoogleLoginEnable").equals("1");
                    config.facebookLoginEnabled = configData.opt("isFbLoginEnable") == null ? false
                            : configData.optString("isFbLoginEnable").equals("1");
                    config.vkLoginEnabled = configData.opt("isVkLoginEnable") == null ? false
                            : configData.optString("isVkLoginEnable").equals("1");
                    if (configData.has("hideGuestLoginBtn")) {
                        config.hideGuestLoginBtn = configData.optInt("hideGuestLoginBtn", 0) == 1;
                    }
                    if (configData.has("hideAccountBindBtn")) {
                        config.hideAccountBindBtn = configData.optInt("hideAccountBindBtn", 0) == 1;
                    }
                    if (configData.has("enableSilentLoginWithLeiDian")) {
                        configData.optInt("enableSilentLoginWithLeiDian", 0);
                    }
                } catch (Exception e) {
                    // The error is only logged; success is still reported below with whatever
                    // fields were applied before it.
                    Log.e("ConfigureManager", "Error parsing configuration: " + e.getMessage());
                }

                // Success carries no data; callers read the values from AppConfig.getInstance().
                callback.onResult(true, null, null);
            } else {
                // Configuration is empty
                callback.onResult(false, null, "No data received");
            }
        } else {
            // Configuration request failed
            String errorMessage = (response.error != null)
                    ? response.error.getMessage()
                    : "Unknown error";
            callback.onResult(false, null, errorMessage);
        }
    }
}
