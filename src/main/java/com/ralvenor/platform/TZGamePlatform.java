/*
 * Routes a game's SDK calls through one process-wide singleton to an aggregate SDK implementation
 * that is loaded by reflection, adding reports, crash and device setup, and plugin calls along the
 * way. Entry calls such as init, login and pay log a report through TZHttpManager, then move to
 * the UI thread and forward to gameSdk and, where relevant, to TzAdSdk and DyGBSdk. Results come
 * back through ProxyGameGlobalListener, which caches userId and token, fires plugin events and
 * reports, and then hands each result to the game's own listener. appContext and mActivity are
 * shared state set by applicationOnCreate, init or onCreate, so those calls must come before any
 * method that dereferences mActivity or reports with appContext.
 */
package com.ralvenor.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.excelliance.lbsdk.EvenTrackHelper;
import com.excelliance.lbsdk.LebianSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.ralvenor.common.api.ChannelApi;
import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.base.http.api.TZHttpManager;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.plugin.DyGBSdk;
import com.ralvenor.common.plugin.TzAdSdk;
import com.ralvenor.common.plugin.oaid.OAIDHelper;
import com.ralvenor.common.plugin.oaid.OAIDListener;
import com.ralvenor.common.reflection.Clazz;
import com.ralvenor.common.utils.DeviceUtils;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.MetadataHelper;
import com.ralvenor.common.utils.SDKEquipment;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.common.utils.ToastUtils;
import com.ralvenor.common.utils.WebViewDataLockHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ChannelApi itself, so a game calls it the same way it would call the inner SDK; many
 * of the later methods are direct pass-throughs to gameSdk.
 */
public class TZGamePlatform implements ChannelApi {

    /**
     * Minimum gap in milliseconds between two accepted exit-dialog requests, measured on the
     * elapsed-realtime clock.
     */
    private static final long EXIT_DIALOG_DEBOUNCE_INTERVAL = 250L;

    private Activity mActivity;
    /**
     * Static so that ProxyGameGlobalListener, a static nested class, can report with it.
     * applicationOnCreate always overwrites it, while init sets it only if it is still null.
     */
    private static Context appContext;
    /**
     * Created at class load and bound to the main looper, so work posted to it runs on the UI
     * thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null if the reflective lookup in the constructor fails; init checks for that case and
     * returns early.
     */
    private ChannelApi gameSdk = null;
    /**
     * Holds the back callbacks registered in onCreate on Android 13+, keyed by activity, so that
     * onDestroy can unregister the exact same instance.
     */
    private final Map<Activity, OnBackInvokedCallback> onBackInvokedCallbacks = new HashMap<>();
    /**
     * Zero means no pay call has been accepted yet, so the first call always passes the debounce.
     */
    private long lastPayTime = 0L; // 上次支付点击时间戳（毫秒）
    private static final long PAY_CLICK_INTERVAL = 800L; // 防抖间隔：800毫秒
    /**
     * Volatile and holds an elapsedRealtime value; because it starts at zero, the first request is
     * accepted.
     */
    private volatile long lastExitDialogTime = 0L; // 上次退出弹窗触发时间

    /**
     * Starts at -1 and is only read and written through getPqm and setPqm.
     */
    int pqm = -1;
    /**
     * Holder idiom: INSTANCE is built when getInstance first touches LazyHolder, and JVM class
     * initialisation makes that creation happen exactly once, even with concurrent callers.
     */
    private static class LazyHolder {
        private static final TZGamePlatform INSTANCE = new TZGamePlatform();
    }

    //使用内部类加载机制实现单例
    public static TZGamePlatform getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Finds GameSdk by name and calls its static getInstance, so this module does not need that
     * class at compile time. Any of the caught reflective failures is printed and leaves gameSdk
     * null.
     */
    private TZGamePlatform() {
        try {
            Class<?> clazz = Class.forName("com.ralvenor.common.juhesdk.GameSdk");
            gameSdk = (ChannelApi) clazz.getMethod("getInstance").invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until applicationOnCreate or init has run.
     */
    public Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    /**
     * Returns the first activity recorded by init or onCreate, or null before either has run.
     */
    public Activity getCurActivity(){
        return this.mActivity;
    }

    /**
     * The steps run in this order: store the application context, run the Lebian privacy and
     * update-event hooks if that SDK is present, report, start Bugly and the OAID work, and
     * remember the activity. It then returns with a toast if the device is offline or if gameSdk
     * is null. Only after those checks does the UI-thread task initialise gameSdk (wrapped in
     * ProxyGameGlobalListener), TzAdSdk and DyGBSdk. Bugly and the OAID work run even when the
     * device is offline.
     */
    @Override
    public void init(Activity activity, HashMap<String, Object> param, final TZGameGlobalListener listener) {
        LogUtils.d("TZGamePlatform init is called");
        if (appContext == null) {
            appContext = activity.getApplicationContext();
        }

        // ===== 乐变安全合规：init 开始前 =====
        try {
            // Checked by class name first, so the Lebian calls below are made only when that SDK
            // is on the classpath. Any exception in this block is logged and init carries on.
            boolean isLebianExist = Clazz.isDependency("com.excelliance.lbsdk.LebianSdk");

            if (isLebianExist) {
                LogUtils.d("TZGamePlatform init, 乐变插件存在");
                LebianSdk.setPrivacyChecked(activity.getApplication());
                // 1.1上报第三方 SDK 开始调用
                TZHttpManager.getInstance()
                        .sdkLog(activity, 3100, "");
                // 2. 初始化自动传递事件跟踪数据
                EvenTrackHelper.getInstance(activity).setUpdateEventTrack(new EvenTrackHelper.UpdateCallBack() {
                    // Each update stage below reports with its own code through sdkLog, using the
                    // captured activity as context.
                    public void onStart() {
                        LogUtils.d("TZGamePlatform lebian updateEvent -- onStart");
                        TZHttpManager.getInstance()
                                .sdkLog(activity, 3101, "");
                    }

                    // Only progress values of exactly 99 and 100 send a report; every other value
                    // is only logged, so a run that skips 99 sends just the report for 100.
                    public void onDownloadProgress(int p) {
                        LogUtils.d("TZGamePlatform lebian updateEvent -- onDownloadProgress: " + p);
                        if (p == 99) {
                            TZHttpManager.getInstance()
                                    .sdkLog(activity, 3104, "");
                        } else if (p == 100) {
                            TZHttpManager.getInstance()
                                    .sdkLog(activity, 3105, "");
                        }
                    }

                    // The error text goes into the report's extra field, whereas the other stages
                    // send an empty string.
                    public void onError(String msg) {
                        LogUtils.e("TZGamePlatform lebian updateEvent -- onError: " + msg);
                        TZHttpManager.getInstance()
                                .sdkLog(activity, 3102,
                                        msg);
                    }

                    // Byte counts and merge progress are only logged and never reported.
                    public void onDownloadSize(long downloaded, long total) {
                        LogUtils.d("TZGamePlatform lebian updateEvent -- onDownloadSize: " + downloaded + ", " + total);
                    }

                    public void onMergeStart() {
                        LogUtils.d("TZGamePlatform lebian updateEvent -- onMergeStart: ");
                        TZHttpManager.getInstance()
                                .sdkLog(activity, 3103, "");
                    }

                    public void onMergeProgress(float v) {
                        LogUtils.d("TZGamePlatform lebian updateEvent -- onMergeProgress: " + v);
                    }
                });
            } else {
                LogUtils.d("TZGamePlatform init, 乐变插件不存在");
            }
        } catch (Exception e) {
            LogUtils.e("TZGamePlatform init, 调用乐变隐私接口异常: " + e.getMessage());
        }
        // Sits outside the try block, so this report is sent whether Lebian was absent, present,
        // or failed.
        TZHttpManager.getInstance().sdkLog(activity.getApplicationContext(), 2001, "");

        initBugly(activity.getApplicationContext());
        getOaid(activity.getApplicationContext());

        // The first activity wins; a later init call with a different activity leaves mActivity
        // unchanged.
        if (mActivity == null) {
            mActivity = activity;
        }

        // When offline it shows the toast and returns, so gameSdk and the two plugins are not
        // initialised and the game listener gets no init result from this call.
        if (!SDKUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, LayoutUtil.getStringByName("tz_no_network_tips", activity), true);
            return;
        }
        if (gameSdk == null) {
            LogUtils.e("聚合SDK实现类（com.ralvenor.common.juhesdk.GameSdk）未实例化成功");
            return;
        }
        // runOnUiThread runs the task at once if the caller is already on the UI thread, and posts
        // it otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.init(activity, param, new ProxyGameGlobalListener(listener));
                TzAdSdk.getInstance().init(activity);
                DyGBSdk.getInstance().init(activity);
            }
        });
    }

    /**
     * Does nothing unless the metadata flag is on, and makes no request for the five channel names
     * listed below. With an OAID already stored, or on any other channel, getTT runs once. Only
     * the ralvenor channel with no stored OAID fetches one: it calls getTT before the fetch and
     * again after a successful save, so getTT can run twice.
     */
    private void getOaid(Context applicationContext) {
        if (MetadataHelper.isEnableActive(applicationContext)) {
            String channelName = MetadataHelper.getChannelName(applicationContext);

            if (!"huawei".equals(channelName) && !"honor".equals(channelName) && !"oppo".equals(channelName) && !"vivo".equals(channelName) && !"xiaomi".equals(channelName)) {
                String oaid = SDKDataConfig.getOaid(applicationContext);
                if (TextUtils.isEmpty(oaid)) {
                    if ("ralvenor".equals(channelName)) {
                        getTT(applicationContext);
                        LogUtils.d("开始获取oaid");
                        OAIDHelper.getOAID(applicationContext, new OAIDListener() {
                            @Override
                            public void onSuccess(String aaid) {
                                LogUtils.d("获取oaid成功: "  + aaid);
                                // Once saved, the value makes later init calls see a stored OAID
                                // and skip this fetch branch.
                                SDKDataConfig.setOaid(applicationContext, aaid); // 直接保存OAID值
                                getTT(applicationContext);
                            }

                            @Override
                            public void onFail(String msg) {
                                // A failure is only logged; getTT has already run once above
                                // without an OAID.
                                LogUtils.e("获取oaid失败："  + msg);
                            }
                        });
                    } else {
                        getTT(applicationContext);
                    }
                } else {
                    getTT(applicationContext);
                }
            }
        }
    }

    /**
     * Skipped entirely when metadata has no Bugly app id. Otherwise it tags crash reports with the
     * device id, model, channel id and a combined version string.
     */
    private void initBugly(Context context) {
        String buglyAppId = MetadataHelper.getBuglyAppId(context);
        // 检查Bugly AppId是否有效
        if (TextUtils.isEmpty(buglyAppId)) {
            return;
        }
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setDeviceID(DeviceUtils.getUUID(context));

        strategy.setDeviceModel(DeviceUtils.getModel());
        String channelSeq = SDKDataConfig.getTzChannelid(context);
        strategy.setAppChannel(channelSeq);

        // 安全处理版本号字符串
        String baseAppVer = LayoutUtil.getStringByName("tz_base_app_ver", context);
        String juheSdkVer = LayoutUtil.getStringByName("tz_sdk_juhe_ver", context);
        String channelApiVer = LayoutUtil.getStringByName("tz_sdk_channel_ver", context);

        // 处理空字符串情况，赋默认值；基础版本为空时整体版本为 "0"
        juheSdkVer = TextUtils.isEmpty(juheSdkVer) ? "0" : juheSdkVer;
        channelApiVer = TextUtils.isEmpty(channelApiVer) ? "0" : channelApiVer;

        String appVer = TextUtils.isEmpty(baseAppVer) ? "0" : baseAppVer + "." + juheSdkVer + "." + channelApiVer;
        String appVerCode = LayoutUtil.getStringByName("tz_app_cur_ver_code", context);
        appVerCode = TextUtils.isEmpty(appVerCode) ? "0" : appVerCode;

        String appBuglyVer = channelSeq + "-" + appVer + "-" + appVerCode;
        strategy.setAppVersion(appBuglyVer);

        LogUtils.d("初始化Bugly");
        // The third argument, false, turns off Bugly's debug mode.
        CrashReport.initCrashReport(context, buglyAppId, false, strategy);
    }

    /**
     * One wrapper, so every branch of getOaid fires the same request.
     */
    private void getTT(Context applicationContext) {
        TZHttpManager.getInstance().ttRequest(applicationContext);
    }

    /**
     * 登录
     */
    @Override
    public void login(final Activity activity) {
        // Reports with appContext on the calling thread before moving to the UI thread. The login
        // result arrives later through ProxyGameGlobalListener.onLoginResult, not from this call.
        TZHttpManager.getInstance().sdkLog(appContext, 2004, "");
        LogUtils.d("TZGamePlatform login is called");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.login(activity);
            }
        });
    }

    /**
     * 切换账号
     * @param activity
     */
    @Override
    public void logout(final Activity activity) {
        LogUtils.d("TZGamePlatform logout is called");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.logout(activity);
                // Clears the cached credentials here only when gameSdk does not intercept logout;
                // otherwise they are kept until ProxyGameGlobalListener.onLogOut clears them.
                if (!gameSdk.interceptsLogout()) {
                    userId = "";
                    token = "";
                }
            }
        });
    }

    /**
     * 发起支付
     * @param activity
     * @param payMsg 支付信息，json字符串格式
     */
    @Override
    public void pay(final Activity activity, final String payMsg) {
        LogUtils.d("TZGamePlatform pay is called. payMsg = " + payMsg);

        // ===== 安全合规：购买点击频繁校验 =====
        long now = System.currentTimeMillis();

        // Debounce example: with lastPayTime at 10000 ms, a call at 10500 ms (gap 500 < 800) is
        // dropped without updating lastPayTime, while a call at 10800 ms passes and becomes the
        // new reference. A dropped call gets no pay result callback.
        if (lastPayTime > 0 && (now - lastPayTime) < PAY_CLICK_INTERVAL) {
            LogUtils.d("TZGamePlatform pay: 点击过于频繁，忽略本次支付请求。" +
                    "距离上次点击间隔: " + (now - lastPayTime) + "ms");
            return;
        }

        // Stamped before forwarding, so a pay that later fails still blocks a retry within 800 ms.
        lastPayTime = now;
        // ===== 安全合规逻辑结束 =====

        TZHttpManager.getInstance().sdkLog(appContext, 2008, payMsg);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.pay(activity, payMsg);
                // DyGBSdk receives the same payMsg after gameSdk.pay returns.
                DyGBSdk.getInstance().setPayParams(activity, payMsg);
            }
        });
    }

    /**
     * 创角后上报角色信息
     * "role_id"
     * @param map
     */
    @Override
    public void createRole(Map<String, Object> map) {
        LogUtils.d("TZGamePlatform createRole is called. map = " + map.toString());

        // Requires mActivity to have been set by init or onCreate. getUserId stays null until a
        // successful login is recorded, and the value under role_id is cast to String.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.createRole(map);
                DyGBSdk.getInstance().onRoleRegister(mActivity, getUserId(), (String) map.get("role_id"));
            }
        });
    }

    /**
     * 创建角色完成，或点击角色信息正确进入游戏后，调用
     * @param map
     */
    @Override
    public void enterGame(final Map<String, Object> map) {
        LogUtils.d("TZGamePlatform enterGame is called. map = " + map.toString());
        TZHttpManager.getInstance().sdkLog(appContext, 2007, map.toString());
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.enterGame(map);
                // Uses the same userId and role_id lookup as createRole, and sends this report
                // through DyGBSdk as a role login.
                DyGBSdk.getInstance().onRoleLogin(mActivity, getUserId(), (String) map.get("role_id"), "0");
            }
        });
    }

    /**
     * 角色升级时调用
     * @param map
     */
    @Override
    public void roleUpGrade(Map<String, Object> map) {
        LogUtils.d("TZGamePlatform roleUpGrade is called. map = " + map.toString());
        // Only gameSdk is told about level changes; the plugins are not.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.roleUpGrade(map);
            }
        });
    }

    /**
     * Answered synchronously on the caller's thread, unlike the calls that move to the UI thread.
     */
    @Override
    public boolean hasExitGameDialog() {
        return gameSdk.hasExitGameDialog();
    }

    @Override
    public void showExitGameDialog(final Activity activity) {
        // 安全兜底，避免 activity 为 null（优先使用内部缓存，退化到外部传入）
        final Activity targetActivity = (mActivity != null ? mActivity : activity);
        if (targetActivity == null) {
            LogUtils.e("showExitGameDialog: activity is null");
            return;
        }

        // 防止短时间内重复触发弹窗（基于系统启动时间，避免被系统时间影响）
        long nowElapsed = SystemClock.elapsedRealtime();
        // Example: a request at 5000 ms elapsed passes and stores 5000; another at 5100 ms (gap
        // 100 < 250) is ignored; one at 5250 ms passes.
        if (nowElapsed - lastExitDialogTime < EXIT_DIALOG_DEBOUNCE_INTERVAL) {
            LogUtils.d("showExitGameDialog ignored: duplicate request");
            return;
        }
        // Stamped before moving to the UI thread, so the window counts from the request, not from
        // when the dialog appears.
        lastExitDialogTime = nowElapsed;

        targetActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameSdk.showExitGameDialog(targetActivity);
                }
            });
    }

    @Override
    public void applicationOnCreate(Context context) {
        // Unlike init, this always overwrites appContext, and it does so before gameSdk and the
        // plugins see the context.
        TZGamePlatform.appContext = context;
        gameSdk.applicationOnCreate(context);
        TzAdSdk.getInstance().appOnCreate(context);
        DyGBSdk.getInstance().appOnCreate(context);
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
        // The WebView directory handling runs before gameSdk receives the base context.
        WebViewDataLockHandler.handleWebViewDir(base);
        gameSdk.attachBaseContext(application, base);
    }

    /**
     * This and the following application-level callbacks forward directly on the calling thread,
     * with no logging or plugin calls.
     */
    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        gameSdk.onConfigurationChanged(context, newConfig);
    }

    @Override
    public void onTerminate(Context context) {
        gameSdk.onTerminate(context);
    }

    @Override
    public void onLowMemory(Context context) {
        gameSdk.onLowMemory(context);
    }

    @Override
    public void onTrimMemory(Context context, int level) {
        gameSdk.onTrimMemory(context, level);
    }

    /**
     * Turns a system back gesture into a synthetic KEYCODE_BACK down/up pair, so the activity's
     * existing key handling runs. If the up event is not consumed, is still tracking and is not
     * cancelled, it falls back to onBackPressed. Finishing or destroyed activities are skipped,
     * and any Throwable is logged.
     */
    private void dispatchBackToActivity(Activity activity) {
        try {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            long now = SystemClock.uptimeMillis();
            KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
            activity.dispatchKeyEvent(down);

            KeyEvent up = new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
            boolean consumed = activity.dispatchKeyEvent(up);

            if (!consumed && up.isTracking() && !up.isCanceled()) {
                activity.onBackPressed();
            }
        } catch (Throwable t) {
            LogUtils.e("dispatchBackToActivity error: " + t);
        }
    }

    /**
     * Keeps the first activity seen as mActivity, registers a back callback for this activity on
     * Android 13+, then forwards onCreate to gameSdk, TzAdSdk and DyGBSdk on the UI thread.
     */
    @Override
    public void onCreate(final Activity activity, Bundle savedInstanceState) {
        if (mActivity == null) {
            mActivity = activity;
        }
        // Android 13+: 注册新的返回回调（Activity 级别）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                // The callback captures this activity and is kept under it for onDestroy to
                // unregister.
                OnBackInvokedCallback cb = () -> dispatchBackToActivity(activity);
                // Registration errors are only logged, and the forwarding below still happens.
                activity.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                        OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                        cb
                );
                // Stored only after registration succeeds, so onDestroy unregisters only callbacks
                // that were registered. A second onCreate for the same activity replaces the
                // stored callback.
                onBackInvokedCallbacks.put(activity, cb);
            } catch (Throwable t) {
                LogUtils.e("registerOnBackInvokedCallback error: " + t);
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.onCreate(activity, savedInstanceState);
                TzAdSdk.getInstance().onCreate(activity);
                DyGBSdk.getInstance().onCreate(activity);
                LogUtils.d("TZGamePlatform onCreate is called");
            }
        });
    }

    /**
     * The lifecycle forwards from here through onStop each move to the UI thread; onResume and
     * onPause also notify TzAdSdk.
     */
    @Override
    public void onStart(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.onStart(activity);
                LogUtils.d("TZGamePlatform onStart is called");
            }
        });
    }

    @Override
    public void onRestart(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.onRestart(activity);
                LogUtils.d("TZGamePlatform onRestart is called");
            }
        });
    }

    @Override
    public void onResume(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.onResume(activity);
                TzAdSdk.getInstance().onResume(activity);
                LogUtils.d("TZGamePlatform onResume is called");
            }
        });
    }

    @Override
    public void onPause(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.onPause(activity);
                TzAdSdk.getInstance().onPause(activity);
                LogUtils.d("TZGamePlatform onPause is called");
            }
        });
    }

    @Override
    public void onStop(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.onStop(activity);
                LogUtils.d("TZGamePlatform onStop is called");
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        // 反注册返回回调（Android 13+）
        OnBackInvokedCallback onBackInvokedCallback = onBackInvokedCallbacks.remove(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && onBackInvokedCallback != null) {
            try {
                activity.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(onBackInvokedCallback);
            } catch (Throwable t) {
                LogUtils.e("unregisterOnBackInvokedCallback error: " + t);
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 乐变 SDK 存在时释放事件跟踪功能
                if (Clazz.isDependency("com.excelliance.lbsdk.LebianSdk")) {
                    // Released before gameSdk.onDestroy runs, and guarded by the same classpath
                    // check that init uses.
                    EvenTrackHelper.getInstance(activity).release();
                }
                gameSdk.onDestroy(activity);
                LogUtils.d("TZGamePlatform onDestroy is called");
            }
        });
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        // Uses the cached mActivity, not the activity that received the intent, both for the
        // UI-thread hop and for DyGBSdk.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.onNewIntent(newIntent);
                DyGBSdk.getInstance().onNewIntent(mActivity, newIntent);
                LogUtils.d("TZGamePlatform onNewIntent is called");
            }
        });
    }

    /**
     * Like onNewIntent, this and onRequestPermissionsResult go through mActivity, so it must
     * already be set.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.onActivityResult(requestCode, resultCode, data);
                LogUtils.d("TZGamePlatform onActivityResult is called");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
                LogUtils.d("TZGamePlatform onRequestPermissionsResult is called");
            }
        });
    }

    /**
     * Forwarded synchronously, because the Bundle has to be filled before the framework's save
     * callback returns.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        gameSdk.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        gameSdk.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        gameSdk.onConfigurationChanged(newConfig);
    }

    /**
     * 设置登录状态（空实现）
     * @param isLogin true：已登录，false：未登录
     */
    public void setLoginState(boolean isLogin) {
    }

    /**
     * 报告登录结果（空实现）
     */
    @Override
    public void reportLoginResult(String code) {
    }

    /**
     * Set by ProxyGameGlobalListener on a successful login and cleared to an empty string on
     * logout; null until then.
     */
    private String userId;

    /**
     * Set and cleared together with userId in every place that writes it.
     */
    private String token;

    /**
     * 获取当前用户ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 获取当前用户token
     */
    public String getToken() {
        return token;
    }

    /**
     * 获取设备ID
     * @return
     */
    public String getUuid() {
        // Reads through appContext, so applicationOnCreate or init must have run first.
        return DeviceUtils.getUUID(appContext);
    }

    /**
     * 获取欢迎页Activity的class对象
     * 如果不需要欢迎页，则返回null，否则返回欢迎页Activity的class对象
     */
    public Class<?> getSplashClass() {
        // Returns the guide activity class only for channel names that start with ralvenor; for
        // example, "ralvenor_a" gets the class and "other" gets null. A missing guide class is
        // printed and also yields null.
        String channelName = MetadataHelper.getChannelName(appContext);
        // 只对天纵渠道显示用户协议Activity
        boolean isRalvenorChannel = channelName.startsWith("ralvenor") && !"tianzongtest".equals(channelName);
        if (!isRalvenorChannel) {
            return null;
        }
        try {
            return Class.forName("com.ralvenor.platform.UserGuideActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Builds a flat JSON string of device fields under fixed keys, logs it and returns it; a
     * JSONException yields an empty string. A null value makes org.json's put drop that key rather
     * than write null.
     */
    public String getEquipment(Context context, String channelSeq){
        String uuid = DeviceUtils.getUUID(context);
        String imei = SDKEquipment.getInstance().getDeviceId(context);

        JSONObject json = new JSONObject();
        try {
            json.put("uuid", uuid);
            json.put("ChannelId", channelSeq);

            // 基础设备信息
            json.put("Imei", imei);
            json.put("phone_model", DeviceUtils.getModel());
            json.put("phone_ver", DeviceUtils.getOSversion());
            json.put("brand", DeviceUtils.getBrand());
            json.put("device_type", DeviceUtils.getDeviceType(context));
            json.put("app_platform", DeviceUtils.getAppPlatform());
            json.put("cpu_arch", DeviceUtils.getCpuArch());
            json.put("lang", DeviceUtils.getLanguage());
            Log.i("TZ", json.toString());

            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The pass-throughs from here on run synchronously on the caller's thread, except tzEvent and
     * openCustomerService, which move to the UI thread via mActivity.
     */
    @Override
    public String getValue(String key) {
        return gameSdk.getValue(key);
    }

    @Override
    public void tzEvent(final String param) {
        Log.i("TZ", "tzEvent：" + param);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.tzEvent(param);
                LogUtils.d("TZGamePlatform tzEvent is called");
            }
        });
    }

    @Override
    public void openCustomerService(final String param) {
        Log.i("TZ", "openCustomerService：" + param);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.openCustomerService(param);
                LogUtils.d("TZGamePlatform openCustomerService is called");
            }
        });
    }

    @Override
    public String getYxCfg() {
        return gameSdk.getYxCfg();
    }

    @Override
    public void showRefundPage(Activity activity) {
        gameSdk.showRefundPage(activity);
    }

    @Override
    public void realNameSuccess() {
        gameSdk.realNameSuccess();
    }

    @Override
    public void openAlbumAndUpload(Activity activity, JSONObject jsonObject, WebView webView, String innerScript) {
        gameSdk.openAlbumAndUpload(activity, jsonObject, webView, innerScript);
    }

    @Override
    public void setGameLoadMode(Context context, int gameLoadMode) {
        gameSdk.setGameLoadMode(context, gameLoadMode);
    }

    @Override
    public void getTransferInfo(Context context, String appId, String gameOpenId, String extInfo, WebView webView, String innerScript) {
        gameSdk.getTransferInfo(context, appId, gameOpenId, extInfo, webView, innerScript);
    }

    @Override
    public void getTransferInfo(Context context, String appId, String gameOpenId, String extInfo, TzCallback<String> callback) {
        gameSdk.getTransferInfo(context, appId, gameOpenId, extInfo, callback);
    }

    @Override
    public void openUserCenter(Activity activity) {
        gameSdk.openUserCenter(activity);
    }

    @Override
    public void showPopupDialog(Activity activity, int type) {
        gameSdk.showPopupDialog(activity, type);
    }

    @Override
    public void trackEvent(String eventId, String extInfo) {
        gameSdk.trackEvent(eventId, extInfo);
    }

    @Override
    public String getAllProductsInfo() {
        return gameSdk.getAllProductsInfo();
    }

    @Override
    public void showCustomerService(Activity activity) {
        gameSdk.showCustomerService(activity);
    }

    @Override
    public void showTpp(Activity activity, TzCallback<String> callback){
        gameSdk.showTpp(activity, callback);
    }

    @Override
    public void openGMStore(Activity activity, int virtualAccount, TzCallback<String> callback){
        gameSdk.openGMStore(activity, virtualAccount, callback);
    }

    public int getPqm() {
        return pqm;
    }

    public void setPqm(int i) {
        pqm = i;
    }

    /**
     * Wraps the game's listener so the platform sees each result: init results go to the game
     * first and are then reported, while for login and pay the platform's work comes first. It is
     * static and reaches platform state through getInstance and the static appContext; the wrapped
     * listener is expected to be non-null.
     */
    static class ProxyGameGlobalListener implements TZGameGlobalListener {
        TZGameGlobalListener listener;

        public ProxyGameGlobalListener(TZGameGlobalListener listener) {
            this.listener = listener;
        }

        @Override
        public void onInitResult(int status, String msg) {
            listener.onInitResult(status, msg);
            // Status 1 counts as success. Any other value is reported with a different code and
            // shows a toast only when the overseas flag equals "1".
            if (status == 1) {
                TZHttpManager.getInstance().sdkLog(appContext, 2002, msg);
            } else {
                TZHttpManager.getInstance().sdkLog(appContext, 2003, msg);

                //是否是海外渠道
                String overseas = SDKDataConfig.getTzIsOverseas(appContext);

                if ("1".equals(overseas)) {//海外渠道
                    ToastUtils.showToast(appContext,
                            LayoutUtil.getStringByName("tz_init_fail_tips", appContext), true);
                }
            }
        }

        @Override
        public void onLoginResult(int status, String loginInfo) {
            // On success, user_id and token are cached before the game listener runs, so getUserId
            // already works inside the game's callback. optString returns "" for a missing key,
            // and is_new equal to 1 selects the register events; any other value selects the login
            // events plus the auth prompt.
            if (status == 1) {
                try {
                    JSONObject jsonObject = new JSONObject(loginInfo);
                    String userId = jsonObject.optString("user_id");
                    String token = jsonObject.optString("token");

                    TZGamePlatform.getInstance().userId = userId;
                    TZGamePlatform.getInstance().token = token;
                    int isNew = jsonObject.optInt("is_new");

                    //头条穿山甲SDK设置用户唯一标识ID以及登录/注册回传
                    TzAdSdk.getInstance().setUserUniqueID(userId);
                    if (isNew == 1) {
                        TzAdSdk.getInstance().registerEvent(TZGamePlatform.getInstance().getAppContext());
                        DyGBSdk.getInstance().registerEvent(
                                TZGamePlatform.getInstance().getAppContext(), userId);
                    } else {
                        TzAdSdk.getInstance().loginEvent(TZGamePlatform.getInstance().getAppContext());
                        DyGBSdk.getInstance().loginEvent(TZGamePlatform.getInstance().getAppContext(),
                                userId, "0");
                        // 登录成功后，弹出授权弹窗
                        DyGBSdk.getInstance().showOAuthAlert(TZGamePlatform.getInstance().mActivity);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TZHttpManager.getInstance().sdkLog(appContext, 2005, loginInfo);
            } else {
                TZHttpManager.getInstance().sdkLog(appContext, 2006, loginInfo);
            }
            listener.onLoginResult(status, loginInfo);
        }

        @Override
        public void onPayResult(int status, String msg) {
            if (status == 1) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // optBoolean returns false when the key is missing, so the plugin pay events
                    // fire only when the result explicitly carries isTzAdReport set to true.
                    boolean isTzAdReport = jsonObject.optBoolean("isTzAdReport");
                    if (isTzAdReport) {
                        //头条的穿山甲上报统计
                        TzAdSdk.getInstance().payEvent(TZGamePlatform.getInstance().getAppContext(), msg);
                        DyGBSdk.getInstance().payEvent(TZGamePlatform.getInstance().getAppContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TZHttpManager.getInstance().sdkLog(appContext, 2009, msg);
            } else {
                TZHttpManager.getInstance().sdkLog(appContext, 2010, msg);
            }
            listener.onPayResult(status, msg);
        }

        @Override
        public void onLogOut() {
            // Clears the credentials on every logout notice, including logouts that gameSdk raises
            // by itself, before telling the game.
            TZGamePlatform.getInstance().userId = "";
            TZGamePlatform.getInstance().token = "";
            listener.onLogOut();
        }

        @Override
        public void doExitGame() {
            listener.doExitGame();
        }
    }
}
