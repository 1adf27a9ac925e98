/*
 * Public static entry point of the SDK, holding the shared state that every call checks: the
 * initialized and initializing flags behind initLock, the dialogOpen flag behind dialogLock, and a
 * bounded queue of events tracked before initialization. The host calls
 * initializeSdkWithApplication first; it defers to initialize until the app is in the foreground,
 * and initialize does local setup before starting a server session whose callback gets the
 * listener. Most other calls (login, account center, products, popups, tracking) check initialized
 * and either log and return, answer empty, or queue the event. Server, role and enter calls store
 * details in LoginInfo and report each event through both TrackManager and ApiRequests.
 */
package com.raltara.andsdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.config.ThemeConfig;
import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.iab.IabStateCallback;
import com.raltara.andsdk.iab.IapManager;
import com.raltara.andsdk.iab.PaymentConfigCallback;
import com.raltara.andsdk.iab.PopupResultCallback;
import com.raltara.andsdk.iab.TppLinkCallback;
import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.module.ModuleManager;
import com.raltara.andsdk.module.callback.CallbackModule;
import com.raltara.andsdk.network.ApiRequests;
import com.raltara.andsdk.network.CustomerServiceUrlRequestCallback;
import com.raltara.andsdk.network.DomainManager;
import com.raltara.andsdk.network.HttpRequestManager;
import com.raltara.andsdk.network.PaymentOptionsCallback;
import com.raltara.andsdk.network.PopupUrlCallback;
import com.raltara.andsdk.network.base.ApiRequest;
import com.raltara.andsdk.track.IgnoreResultCallback;
import com.raltara.andsdk.track.PendingEvent;
import com.raltara.andsdk.track.TrackManager;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.ui.CustomerServiceLauncher;
import com.raltara.andsdk.ui.dialog.DialogType;
import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.DeviceInfo;
import com.raltara.andsdk.utils.ForegroundChecker;
import com.raltara.andsdk.utils.HeartBeatManager;
import com.raltara.andsdk.utils.LoginInfo;
import com.raltara.googleiab.GooglePayManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RaltaRaSDK {
    private static final String TAG = "RaltaRaSDK";
    public static boolean initialized = false;
    public static int initFailures = 0;
    public static volatile boolean dialogOpen = false;
    public static final Object initLock = new Object();
    public static boolean initializing = false;
    public static final Object dialogLock = new Object();
    public static final Object pendingEventsLock = new Object();
    /**
     * Filled by trackEvent before initialization, capped at 50 entries, and drained by
     * flushPendingEvents; guard every access with pendingEventsLock.
     */
    public static final ArrayList<PendingEvent> pendingEvents = new ArrayList<>();

    public static void flushPendingEvents() {
        // Copies the queue and clears it under the lock, then tracks outside it, so trackEvent
        // callers are not blocked while events are sent.
        ArrayList<PendingEvent> snapshot;
        synchronized (pendingEventsLock) {
            if (pendingEvents.isEmpty()) {
                return;
            }
            snapshot = new ArrayList<>(pendingEvents);
            pendingEvents.clear();
        }
        // Each event is tried on its own, so one throwing event does not stop the rest; a failed
        // event is logged and dropped, not requeued.
        for (PendingEvent event : snapshot) {
            try {
                TrackManager.getInstance().trackCustomEvent(AppContext.getContext(), event.name, event.params);
            } catch (Throwable throwable) {
                CommonUtils.logFormat("Failed to flush pending event [%s]: %s",
                        event.name, throwable.getMessage());
            }
        }
        CommonUtils.logFormat("Events [%d] flushed", snapshot.size());
    }

    /**
     * Returns without calling the callback if already initialized or if another initialize is
     * still running, so only the first caller's callback goes to SdkInitCallback.
     */
    public static void initialize(Application app, final JoySdkListener.OnInitializationFinishedListener callback) {
        final long startMs = SystemClock.elapsedRealtime();
        // The check and the set of initializing happen under one lock, so two threads cannot both
        // pass and run setup twice.
        synchronized (initLock) {
            if (initialized) {
                return;
            }
            if (initializing) {
                Log.i(TAG, "SDK initialization already in progress, ignoring request");
                return;
            }
            initializing = true;
        }
        DeviceInfo.init(app);
        DomainManager.getInstance().startDnsPrefetch();
        ModuleManager moduleManager = ModuleManager.instance;
        Context applicationContext = app.getApplicationContext();
        // ModuleManager keeps its own flag, so module registration happens once per process even
        // if this method runs again.
        if (moduleManager.initialized) {
            CommonUtils.logFormat("ModuleManager already initialized");
        } else {
            moduleManager.context = applicationContext.getApplicationContext();
            moduleManager.registerModule("com.raltara.facebook.FacebookInitializer");
            moduleManager.registerModule("com.raltara.googleiab.GooglePlayInitializer");
            moduleManager.registerModule("com.raltara.fcm.FirebaseMessagingInitializer");
            moduleManager.registerModule("com.raltara.firebase.FirebaseInitializer");
            moduleManager.registerModule("com.raltara.googlelogin.GoogleLoginInitializer");
            moduleManager.registerModule("com.raltara.vklogin.VkLoginInitializer");
            moduleManager.registerModule("com.raltara.rustore.RustoreInitializer");
            moduleManager.registerModule("com.raltara.samsung.SamsungInitializer");
            moduleManager.registerModule("com.raltara.onestore.OneStoreInitializer");
            moduleManager.registerModule("com.raltara.ad.AdInitializer");
            moduleManager.registerModule("com.raltara.ld.LdPlayerInitializer");
            moduleManager.registerModule("com.raltara.qoo.QooAppInitializer");
            moduleManager.initialized = true;
        }
        Log.i(TAG, "local setup " + (SystemClock.elapsedRealtime() - startMs) + "ms");
        // Starts the server session with the start time, app and callback; the theme loading and
        // heartbeat below run on this thread right after the request is started, not after it
        // finishes.
        ApiRequests.startSession(app.getApplicationContext(), new SdkInitCallback(startMs, app, callback));
        Context c = app.getApplicationContext();
        // Load theme colors from assets/theme.json
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(c.getAssets().open("theme.json")));
            StringBuilder builder = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
            }
            reader.close();
            String json = builder.toString();
            // Only the "colors" object is read; each key overwrites any existing ThemeConfig entry
            // with the same name, and a missing object leaves the colors untouched.
            JSONObject colorsObject = new JSONObject(json).optJSONObject("colors");
            if (colorsObject != null) {
                Iterator<String> keys = colorsObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    ThemeConfig.colors.put(key, colorsObject.getString(key));
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        HeartBeatManager.getInstance().register(app);
    }

    public static String getSdkVersion() {
        return "2.1.0";
    }

    /**
     * Server details are always stored in LoginInfo; the server event is reported only when track
     * is true.
     */
    public static void setServerInfo(boolean track, String serverId, String serverName) {
        LoginInfo.serverId = serverId;
        LoginInfo.serverName = serverName;
        if (track) {
            Context c = AppContext.getContext();
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("serverId", serverId);
            paramsMap.put("serverName", serverName);
            // The same parameters go to the local tracker and to the server report, whose result
            // is ignored.
            TrackManager.trackEvent("server", paramsMap);
            ApiRequests.reportEvent(c, "server", paramsMap, new IgnoreResultCallback());
            if (CommonUtils.isDebugMode()) {
                AccountManager.showToast("已上报server事件: ID-" + serverId + ":名称-" + serverName);
            }
        }
    }

    @Deprecated
    public static void createNewRoleWithRoleId(String roleId, String roleName) {
        // Empty server values make the next method skip setServerInfo, so any stored server
        // details stay as they are.
        createNewRoleWithRoleIdAndServerId(roleId, roleName, "", "");
    }

    public static void createNewRoleWithRoleIdAndServerId(String roleId, String roleName, String serverId, String serverName) {
        // With an empty serverId the previous server details are kept; otherwise they are stored
        // without reporting a server event.
        if (!TextUtils.isEmpty(serverId)) {
            setServerInfo(false, serverId, serverName);
        }
        LoginInfo.roleId = roleId;
        LoginInfo.roleName = roleName;
        Context c = AppContext.getContext();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("roleId", roleId);
        paramsMap.put("roleName", roleName);
        TrackManager.trackEvent("role", paramsMap);
        ApiRequests.reportEvent(c, "role", paramsMap, new IgnoreResultCallback());
        if (CommonUtils.isDebugMode()) {
            AccountManager.showToast("已上报创角role事件: ID-" + roleId + ":名称-" + roleName);
        }
    }

    public static void enterGameWithRoleId(String roleId, String roleName, String serverId, String serverName, int level, int vipLevel) {
        // Passing true reports a server event before the enter event, so each enter call sends two
        // events.
        setServerInfo(true, serverId, serverName);
        LoginInfo.roleId = roleId;
        LoginInfo.roleName = roleName;
        // Levels are stored and sent as decimal strings, for example level 12 becomes "12".
        LoginInfo.roleLevel = "" + level;
        LoginInfo.vipLevel = "" + vipLevel;
        Context c = AppContext.getContext();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("roleId", roleId);
        paramsMap.put("roleName", roleName);
        paramsMap.put("serverId", serverId);
        paramsMap.put("serverName", serverName);
        paramsMap.put("roleLevel", "" + level);
        paramsMap.put("vipLevel", "" + vipLevel);
        TrackManager.trackEvent("enter", paramsMap);
        ApiRequests.reportEvent(c, "enter", paramsMap, new IgnoreResultCallback());
        IapManager iapManager = IapManager.instance;
        // Entering the game also checks for unfinished purchases and fetches payment options,
        // whose response reaches the IapManager through PaymentConfigCallback.
        iapManager.queryUnfinishedPurchases(false, new IabStateCallback());

        Context context = AppContext.getContext();
        PaymentConfigCallback paymentConfigCallback = new PaymentConfigCallback(iapManager);
        ApiRequest apiRequest = ApiRequest.create("/standard-event/optional1", AppConfig.getInstance().serverPath, null, context);
        HttpRequestManager.getInstance().requestJsonObject(apiRequest, new PaymentOptionsCallback(paymentConfigCallback));
        if (CommonUtils.isDebugMode()) {
            AccountManager.showToast("已上报进入游戏enter事件");
        }
    }

    /**
     * Builds one info map per key in productDetailsById; returns an empty list before
     * initialization or when no product details are loaded.
     */
    public static List<Map<String, String>> getAllProductsInfo() {
        if (!initialized) {
            CommonUtils.logFormat("Cant get product info without initializing");
            return Collections.emptyList();
        }
        GooglePayManager googlePayManager = (GooglePayManager) IapManager.instance.payChannel;
        if (googlePayManager.productDetailsById.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList<Map<String, String>> productsInfo = new ArrayList<>();
        for (Object entryObject : googlePayManager.productDetailsById.entrySet()) {
            Map.Entry entry = (Map.Entry) entryObject;
            productsInfo.add(googlePayManager.getProductInfo((String) entry.getKey()));
        }
        return productsInfo;
    }

    public static Map<String, String> getProductInfoForProductId(String productId) {
        if (!initialized) {
            CommonUtils.logFormat("Cant get product info for product [%s] without initializing", productId);
            return Collections.emptyMap();
        } else {
            // Before initialization returns an empty map; otherwise the pay channel is cast to
            // GooglePayManager to look up the product.
            return ((GooglePayManager) IapManager.instance.payChannel).getProductInfo(productId);
        }
    }

    /**
     * Unlike initialize, an already initialized SDK reports success straight away with
     * callback(true, null, null), and the callback may be null.
     */
    public static void initializeSdkWithApplication(Application app, JoySdkListener.OnInitializationFinishedListener callback) {
        Log.i(TAG, "SDK initialization invoked");
        if (initialized) {
            Log.i(TAG, "SDK is already initialized, ignoring request");
            if (callback != null) {
                callback.onInitializationFinished(true, null, null);
            }
            return;
        }

        // A host Application is stored only if none is set yet; with no host Application and none
        // stored, AppContext resolves one itself.
        if (app != null && AppContext.application == null) {
            AppContext.application = app;
        } else if (AppContext.application == null) {
            AppContext.resolveApplication();
        }
        if (AppContext.activityTasks == null) {
            AppContext.activityTasks = new ArrayList<>();
        }

        AppContext.registerLifecycleCallbacks();
        // Without an Application from the host, the resolved one is used from here on.
        final Application application = app != null ? app : AppContext.application;

        // When the process was started in the background, initialization waits until the app
        // reaches the foreground and then runs with the same application and callback.
        if (!ForegroundChecker.isAppInForeground(application)) {
            Log.i(TAG, "SDK initialization deferred: app is not in foreground (likely FCM background wake)");
            ForegroundChecker.runWhenForeground(application, () -> {
                Log.i(TAG, "App entered foreground, proceeding with deferred SDK initialization");
                initialize(application, callback);
            });
            return;
        }

        initialize(application, callback);
    }

    /**
     * Before initialization, or while a dialog is already open, the request returns without
     * calling the callback.
     */
    public static void loginWithCompletion(JoySdkListener.OnSdkUserLoginListener callback) {
        if (!initialized) {
            Log.e(TAG, "Cant login without initializing");
            return;
        }
        // Login and the account center share dialogOpen, so only one of them can be opening at a
        // time until resetLoginState clears it.
        synchronized (dialogLock) {
            if (dialogOpen) {
                Log.d(TAG, "Login dialog is already showing, ignoring request");
                return;
            }
            dialogOpen = true;
        }
        AccountManager.instance.login(callback);
    }

    /**
     * No initialized check is made here; the only precondition is a current activity, and without
     * one the callback gets false at once.
     */
    public static void purchaseProductWithId(String productId, String payId, String amount, String currencyCode, String extra, JoySdkListener.OnPurchaseCompletedListener callback) {
        if (AppContext.getCurrentActivity() == null) {
            CommonUtils.logFormat("Cant purchase product [%s] without activity", productId);
            callback.onPurchaseCompleted(false, productId, "Cant purchase product without activity");
        } else {
            // The host callback is wrapped in PurchaseListenerRelay before it reaches IapManager.
            IapManager.instance.purchase(AppContext.getCurrentActivity(), payId, productId, amount, currencyCode, extra, new PurchaseListenerRelay(callback));
        }
    }

    public static void showAccountCenter(JoySdkListener.OnAccountCenterListener callback) {
        // The listener is stored before the checks in showAccountCenter run, so it stays set even
        // when the center is not shown.
        AccountManager.instance.accountCenterListener = callback;
        showAccountCenter();
    }

    public static void showAccountCenter() {
        if (!initialized) {
            Log.e(TAG, "Cant show account center without initializing");
            return;
        }
        // An empty login token means no user is logged in, and the center is not opened.
        if (TextUtils.isEmpty(LoginInfo.getLoginToken())) {
            Log.e(TAG, "Cant show account center without login");
            return;
        }
        synchronized (dialogLock) {
            if (dialogOpen) {
                Log.d(TAG, "Account center dialog is already showing, ignoring request");
                return;
            }
            dialogOpen = true;
        }
        FragmentActivityWrapper.launch(AppContext.getContext(), DialogType.ACCOUNT_CENTER, null);
    }

    public static void showCustomerServiceDialog() {
        if (!initialized) {
            Log.d("RaltaraSDK", "SDK is not initialization");
        } else {
            // Requests the support ticket URL with no extra parameters;
            // CustomerServiceUrlRequestCallback passes the response to the launcher.
            Context c = AppContext.getContext();
            CustomerServiceLauncher customerServiceLauncher = new CustomerServiceLauncher();
            HashMap<String, String> localParams = new HashMap<>();
            ApiRequest apiRequest = ApiRequest.create("/yooland/ticket", AppConfig.getInstance().serverPath, localParams, c);
            HttpRequestManager.getInstance().requestJsonObject(apiRequest, new CustomerServiceUrlRequestCallback(customerServiceLauncher));
        }
    }

    @Deprecated
    public static void showPopupDialog(int type, JoySdkListener.OnPopupResultListener callback) {
        if (!initialized) {
            Log.d("RaltaraSDK", "SDK is not initialization");
        } else {
            Context context = AppContext.getContext();
            // The popup type is sent as a string parameter, for example type 2 becomes {"type":
            // "2"}.
            Map data = CommonUtils.toMap(new String[]{"type", String.valueOf(type)});
            PopupResultCallback popupResultCallback = new PopupResultCallback(callback);
            HashMap params = new HashMap<>();
            if (data != null) {
                params.putAll(data);
            }
            ApiRequest apiRequest = ApiRequest.create("/yooland/popup", AppConfig.getInstance().serverPath, params, context);
            HttpRequestManager.getInstance().requestJsonObject(apiRequest, new PopupUrlCallback(popupResultCallback));
        }
    }

    /**
     * The callback may be null; when present it gets false with a reason if the SDK is not
     * initialized or third party payment is off.
     */
    public static void showTpp(JoySdkListener.OnTppResultListener callback) {
        if (!initialized) {
            CommonUtils.logFormat("SDK not initialized, cannot show Tpp");
            if (callback != null) {
                callback.onResult(false, "SDK not initialized");
            }
        } else {
            // The showTpp flag (the server's isShowTpp) gates third party payment here.
            if (!AppConfig.getInstance().showTpp) {
                CommonUtils.logFormat("Third party payment is not enabled");
                if (callback != null) {
                    callback.onResult(false, "Third party payment is not enabled");
                }
            } else {
                Context context = AppContext.getContext();
                // A website payment link is requested, and TppLinkCallback reports the result to
                // the callback.
                Map data = CommonUtils.toMap(new String[]{"linkType", "website"});
                ApiRequests.requestPaymentLink(context, data, new TppLinkCallback(callback));
            }
        }
    }

    public static void trackEvent(String eventName, Map<String, String> params) {
        if (TextUtils.isEmpty(eventName)) {
            CommonUtils.logFormat("Cant track event without name");
        } else {
            // Before initialization the event is queued rather than sent, so early events are not
            // lost.
            if (!initialized) {
                CommonUtils.logFormat("Event [%s] enqueued for flush", eventName);
                synchronized (pendingEventsLock) {
                    // When the queue already holds 50 events the oldest is dropped, so the 51st
                    // event removes the first one.
                    if (pendingEvents.size() >= 50) {
                        pendingEvents.remove(0);
                    }
                    // The params are copied, so later changes by the caller do not alter the
                    // queued event.
                    HashMap<String, String> paramsCopy = (params == null) ? null : new HashMap<>(params);
                    pendingEvents.add(new PendingEvent(eventName, paramsCopy));
                }
                return;
            }
            TrackManager tm = TrackManager.getInstance();
            Context c = AppContext.getContext();
            tm.trackCustomEvent(c, eventName, params);
        }
    }

    public static void handleIntent(Intent intent) {
        // Does nothing when no callback module is registered.
        CallbackModule callbackModule = ModuleManager.instance.findCallbackModule();
        if (callbackModule != null) {
            callbackModule.handleIntent(intent);
        }
    }

    public static void showAd(String scene, String placement, JoySdkListener.OnAdListener listener) {
        // Only logs; the listener is never called.
        Log.e("RaltaraSDK", "No AD module to call");
    }

    /**
     * Clears the dialog flag shared by login and account center without taking dialogLock. The
     * flag is volatile, so the next login or account center request sees it cleared.
     */
    public static void resetLoginState() {
        dialogOpen = false;
    }

    /**
     * Track CDN download speed event
     * @param resourceName Resource name being downloaded
     * @param resourceVersion Resource version
     * @param totalSize Total resource size
     * @param downloadedSize Downloaded size so far
     * @param speedBps Download speed
     */
    public static void trackCdnDownload(String resourceName, String resourceVersion,
                                        long totalSize, long downloadedSize, float speedBps) {
        if (!initialized) {
            return;
        }
        Context c = AppContext.getContext();
        // Finished when the downloaded size reaches the total: for total 1000 and downloaded 1000
        // the ratio is 1.0. A total of 0 never counts as finished, so such reports stay throttled.
        boolean finished = (totalSize > 0L ? (float) downloadedSize / totalSize : 0.0F) >= 1.0F
                || (downloadedSize >= totalSize && totalSize > 0L);
        long now = System.currentTimeMillis() / 1000L;
        // Throttle progress reports to one per 5 seconds, except for completion
        if (now - TrackManager.lastCdnReportTime < 5L && !finished) {
            Log.d("JoySDK_TrackManager",
                    "JoySDK trackCdnDownload: Skipping report, less than 5 seconds since last report");
            return;
        }
        // The shared report time is updated only when a report is sent, so skipped calls do not
        // push the window forward.
        TrackManager.lastCdnReportTime = now;
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("resourceName", resourceName);
        paramsMap.put("version", resourceVersion);
        paramsMap.put("totalSize", String.valueOf(totalSize));
        paramsMap.put("currentSize", String.valueOf(downloadedSize));
        // The speed is sent as the float's string form, for example 1024.0.
        paramsMap.put("speed", String.valueOf(speedBps));
        TrackManager.trackEvent("cdnDownloadSpeed", paramsMap);
        ApiRequests.reportEvent(c, "cdnDownloadSpeed", paramsMap, new IgnoreResultCallback());
    }
}
