/*
 * Handles the reply to the SDK's start request. On success it marks the SDK initialized, notifies
 * every registered module, starts in-app billing, sets up Adjust attribution, reports install and
 * open events, fetches a CDN trace, starts the heartbeat and flushes pending events. On failure it
 * posts a delayed call back into RaltaRaSDK.initialize on the main thread with the same
 * application and listener. Static state on RaltaRaSDK (initialized, initializing, initFailures,
 * initLock) and on TrackManager ties this callback to the initializer and to the instances that
 * retries create.
 */
package com.raltara.andsdk;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustStoreInfo;
import com.adjust.sdk.LogLevel;
import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.iab.IapManager;
import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.module.ModuleManager;
import com.raltara.andsdk.module.callback.InitCallback;
import com.raltara.andsdk.network.ApiRequests;
import com.raltara.andsdk.network.CloudflareTraceCallback;
import com.raltara.andsdk.network.HttpRequestManager;
import com.raltara.andsdk.network.ResponseCallback;
import com.raltara.andsdk.network.base.ApiRequest;
import com.raltara.andsdk.track.AdidListener;
import com.raltara.andsdk.track.AttributionListener;
import com.raltara.andsdk.track.AdjustState;
import com.raltara.andsdk.track.CdnTraceFetchCallback;
import com.raltara.andsdk.track.GoogleAdIdListener;
import com.raltara.andsdk.track.InstalledCallback;
import com.raltara.andsdk.track.IgnoreResultCallback;
import com.raltara.andsdk.track.SdkVersionListener;
import com.raltara.andsdk.track.TrackManager;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.DeviceInfo;
import com.raltara.andsdk.utils.HeartBeatManager;
import com.raltara.andsdk.utils.MainThreadHandler;

import java.util.HashMap;

/**
 * SDK 初始化回调与重试调度。
 *
 * <p>失败后最多重试 3 次，延迟 5000 × 重试次数 毫秒。
 * 重试前及初始化结束时会清除 {@link RaltaRaSDK#initializing} 标志。</p>
 */
public final class SdkInitCallback implements ResponseCallback {

    /**
     * Must come from SystemClock.elapsedRealtime, because both log lines subtract it from that
     * clock to print elapsed time; for example, a start of 1000 and a current reading of 1350 log
     * +350ms.
     */
    public final long startTimeMs;
    /**
     * Kept so a retry can call initialize again with the same application; its application context
     * is also handed to IapManager.
     */
    public final Application application;
    /**
     * May be null; it is told only the final outcome, after a success or after the last failure,
     * and never about a retry in between.
     */
    public final JoySdkListener.OnInitializationFinishedListener initListener;

    public SdkInitCallback(long startTimeMs, Application application,
                    JoySdkListener.OnInitializationFinishedListener initListener) {
        this.startTimeMs = startTimeMs;
        this.application = application;
        this.initListener = initListener;
    }

    /**
     * The response object is ignored; only the success flag and the error message reach
     * handleStartResult.
     */
    @Override
    public final void onResult(boolean success, Object object, String errorMessage) {
        handleStartResult(success, errorMessage);
    }

    public final void handleStartResult(boolean success, String errorMessage) {
        Log.i("RaltaRaSDK", "/start returned success=" + success + " +" + (SystemClock.elapsedRealtime() - startTimeMs) + "ms");
        if (success) {
            RaltaRaSDK.initialized = true;

            {
                // Each module instance receives OnSdkInitialized with the ModuleManager's own
                // context, in list order, before billing and tracking start.
                ModuleManager moduleManager = ModuleManager.instance;
                for (InitCallback moduleInstance : moduleManager.moduleInstances) {
                    moduleInstance.OnSdkInitialized(moduleManager.context);
                }
            }
            {
                IapManager iapManager = IapManager.instance;
                iapManager.init(this.application.getApplicationContext());
            }
            // Set before the install and open events below are tracked.
            TrackManager.getInstance().initialized = true;
            // Initialize Adjust.
            {
                Context context = AppContext.getContext();
                String token = AppConfig.getInstance().adjustAppToken;
                String fbAppId = AppConfig.getInstance().facebookAppId;
                // With an empty token no Adjust setup runs, so AdjustState.initialized is left
                // unchanged and no adid, ad id or version lookups are made.
                if (TextUtils.isEmpty(AppConfig.getInstance().adjustAppToken)) {
                    Log.e("", "Adjust app token is empty, skipping the Adjust SDK initialization");
                } else {
                    AdjustConfig config = new AdjustConfig(context, token, AdjustConfig.ENVIRONMENT_PRODUCTION);
                    config.setLogLevel(LogLevel.WARN);
                    // The same customer id serves as Adjust's external device id and, below, as a
                    // global callback parameter.
                    config.setExternalDeviceId(DeviceInfo.getCustomerId(context));

                    AdjustStoreInfo adjustStoreInfo = new AdjustStoreInfo("google_play");
                    adjustStoreInfo.setStoreAppId(context.getPackageName());
                    config.setStoreInfo(adjustStoreInfo);

                    config.setOnAttributionChangedListener(new AttributionListener());
                    config.enableCostDataInAttribution();
                    config.enableSendingInBackground();
                    config.enablePreinstallTracking();
                    Adjust.addGlobalCallbackParameter("customerId", DeviceInfo.getCustomerId(context));
                    // The Facebook app id is optional and is set only when it is configured.
                    if (!TextUtils.isEmpty(fbAppId)) {
                        config.setFbAppId(fbAppId);
                    }
                    Adjust.initSdk(config);
                    // The flag is set right after initSdk and before the three asynchronous
                    // lookups, whose results arrive in the listener objects.
                    AdjustState.initialized = true;
                    Adjust.getAdid(new AdidListener());
                    Adjust.getGoogleAdId(context, new GoogleAdIdListener());
                    Adjust.getSdkVersion(new SdkVersionListener());
                }
            }
            // track installed
            {
                Context context = AppContext.getContext();
                // Install is reported only if neither the persisted isInstalled flag nor the
                // in-memory installTracked flag is set. Setting installTracked first stops a
                // second successful start from reporting install again, and InstalledCallback
                // receives the server reply.
                boolean isInstalled = CacheManager.getInstance().getBoolean(false, "isInstalled");
                if (!(isInstalled || TrackManager.installTracked)) {
                    TrackManager.installTracked = true;
                    TrackManager.trackEvent("install", new HashMap<>());
                    ApiRequests.reportEvent(context, "install", null, new InstalledCallback());
                }
            }
            // track open
            {
                Context context = AppContext.getContext();
                // Open has no persisted guard, so it is sent only while the static openTracked
                // flag is unset, and its result is ignored.
                if (!TrackManager.openTracked) {
                    TrackManager.openTracked = true;
                    TrackManager.trackEvent("open", new HashMap<>());
                    ApiRequests.reportEvent(context, "open", null, new IgnoreResultCallback());
                }
            }
            // Get Traces from CDN.
            {
                Context context = AppContext.getContext();
                CdnTraceFetchCallback callback = new CdnTraceFetchCallback();
                ApiRequest request = ApiRequest.buildRequest("https://cloudflare.com/cdn-cgi/trace", true, 1, null, context);
                // The trace reply passes through CloudflareTraceCallback, which wraps
                // CdnTraceFetchCallback.
                HttpRequestManager.getInstance().requestTrace(request, new CloudflareTraceCallback(callback));
            }
            HeartBeatManager.getInstance().start();

            // Resetting the counter means that a later failed start waits 5000 ms again instead of
            // continuing the old count.
            RaltaRaSDK.initFailures = 0;
            RaltaRaSDK.flushPendingEvents();
        } else {
            // initFailures counts consecutive failures from 0 to 3. The delays run 5000, 10000 and
            // 15000 ms. A failure at count 3 skips this branch and reports failure, so there are
            // at most four attempts.
            if (RaltaRaSDK.initFailures < 3) {
                // For example, with initFailures at 1, retry becomes 2 and the next attempt is
                // posted 10000 ms later; the log then reads Retrying 2/3.
                int retry = RaltaRaSDK.initFailures + 1;
                RaltaRaSDK.initFailures = retry;
                synchronized (RaltaRaSDK.initLock) {
                    // Under the lock the flag is cleared only on the third retry; on earlier
                    // retries it stays set until the posted runnable runs.
                    if (retry >= 3) {
                        RaltaRaSDK.initializing = false;
                    }
                }
                Log.e("RaltaRaSDK ", String.format("SDK init failed: %s. Retrying %d/%d in %d ms", errorMessage, retry, 3, RaltaRaSDK.initFailures * 5000L));
                Application app = this.application;
                JoySdkListener.OnInitializationFinishedListener listener = this.initListener;
                // The runnable uses local copies of the application and the listener, and this
                // callback returns without telling the listener.
                MainThreadHandler.handler.postDelayed(() -> {
                    RaltaRaSDK.initializing = false;
                    RaltaRaSDK.initialize(app, listener);
                }, RaltaRaSDK.initFailures * 5000L);
                return;
            }
        }
        // Reached after a success, or after a failure with initFailures already at 3; the flag is
        // cleared under initLock before the listener runs.
        synchronized (RaltaRaSDK.initLock) {
            RaltaRaSDK.initializing = false;
        }
        if (this.initListener != null) {
            // The listener gets the success flag, a null result object and the error message from
            // the start request.
            this.initListener.onInitializationFinished(success, null, errorMessage);
        }
        Log.i("RaltaRaSDK", "onInitializationFinished +" + (SystemClock.elapsedRealtime() - startTimeMs) + "ms");
    }
}
