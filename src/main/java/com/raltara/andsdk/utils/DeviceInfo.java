/*
 * Collects device, app and identifier attributes into one flat map for reporting, and keeps slow
 * lookups in static volatile caches so each is normally computed once per process. init starts the
 * advertising-ID and install-referrer fetches, then runs preload on a background executor to fill
 * the MAC, processor, RAM, storage and root caches. buildDeviceInfo reads those caches and
 * computes any still empty itself, so it works whether or not preload has finished. The
 * advertising ID arrives on its own thread, so a map built before then carries a null gaid and a
 * false limit-ad-tracking flag.
 */
package com.raltara.andsdk.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.raltara.andsdk.track.ReferrerHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public abstract class DeviceInfo {
    /**
     * Null until the fetch thread in getGaid finishes. It then holds the advertising ID, or an
     * empty string when the ID is null or the fetch fails; either non-null value stops getGaid
     * from fetching again.
     */
    public static volatile String gaid;
    public static volatile String macAddressCache;
    /**
     * Set lazily by getCustomerId and kept for the rest of the process.
     */
    public static String customerId;
    /**
     * 32 hex characters from a random UUID with its dashes removed, created on the first
     * buildDeviceInfo and reused by every later call in the process.
     */
    public static String requestId;
    public static String trackingDeviceId = "";
    /**
     * 1 when a root check matched, 0 when none did, and null until checkJailbreak first runs.
     */
    public static volatile Integer jailbreakCache;
    /**
     * Written by the advertising-ID thread and reported as 1 or 0; it stays false until that
     * thread succeeds.
     */
    public static boolean limitAdTracking = false;
    public static volatile String processorTypeCache;
    /**
     * This and storageCapacityCache hold formatBytes output, filled by whichever of preload or
     * buildDeviceInfo first finds them null.
     */
    public static volatile String ramSizeCache;

    public static volatile String storageCapacityCache;

    /**
     * Hashes ANDROID_ID followed by the package name with CommonUtils.md5; a null ANDROID_ID is
     * concatenated as the text "null". The hash is reused while customerId is non-empty.
     */
    public static String getCustomerId(Context context) {
        String id = customerId;
        if (TextUtils.isEmpty(id)) {
            customerId = CommonUtils.md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + context.getPackageName());
        }
        return customerId;
    }

    /**
     * Runs up to three checks, cheapest first, and stops at the first hit: release tags containing
     * test-keys, then any of a fixed list of su paths existing, then asking which for su. The 1/0
     * answer is cached, so the subprocess runs at most once per process unless calls race.
     */
    public static int checkJailbreak() {
        Integer cached = jailbreakCache;
        if (cached != null) {
            return cached;
        }
        boolean isRooted = false;
        String buildTags = android.os.Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            isRooted = true;
        } else {
            String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};
            for (String path : paths) {
                if (new File(path).exists()) {
                    isRooted = true;
                    break;
                }
            }
            if (!isRooted) {
                Process process = null;
                try {
                    // Any line of output means which found su. A missing which binary or any other
                    // failure is swallowed and leaves the answer 0.
                    process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
                    BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    if (in.readLine() != null) {
                        isRooted = true;
                    }
                } catch (Throwable t) {
                } finally {
                    // Destroying the subprocess in finally ends it even when reading its output
                    // failed.
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
        }
        int res = isRooted ? 1 : 0;
        jailbreakCache = res;
        return res;
    }

    /**
     * Reads only the interface named wlan0 and formats its address as upper-case, colon-separated,
     * two-digit hex. Every outcome, the fallback included, is cached, so a failed lookup is not
     * retried.
     */
    public static String getMacAddress() {
        String cached = macAddressCache;
        if (cached != null) {
            return cached;
        }
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = nif.getHardwareAddress();
                    // An interface without a hardware address yields and caches an empty string
                    // rather than the zero fallback.
                    if (mac == null) {
                        macAddressCache = "";
                        return "";
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Masking stops sign extension: byte -77 becomes 179, giving "b3" instead
                        // of "ffffffb3", and the padding below turns 10 into "0a".
                        String hex = Integer.toHexString(b & 0xFF);
                        if (hex.length() == 1) hex = "0" + hex;
                        sb.append(hex).append(":");
                    }
                    // Drops the colon appended after the last byte, so bytes 0x0A and 0xB3 end as
                    // "0A:B3" after upper-casing.
                    if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
                    String res = sb.toString().toUpperCase();
                    macAddressCache = res;
                    return res;
                }
            }
        } catch (Exception e) {
            CommonUtils.logFormat("Error getting mac address: " + e.getMessage());
        }
        // Reached when there is no wlan0 interface or enumeration threw.
        String fallback = "00:00:00:00:00:00";
        macAddressCache = fallback;
        return fallback;
    }

    /**
     * Takes the text after the first colon of the first /proc/cpuinfo line containing "Hardware".
     * It falls back to Build.HARDWARE when the file can't be read or yields nothing, and the
     * chosen value is cached.
     */
    public static String getProcessorType() {
        String cached = processorTypeCache;
        if (cached != null) {
            return cached;
        }
        String hardware = "";
        try {
            java.io.FileReader fr = new java.io.FileReader("/proc/cpuinfo");
            java.io.BufferedReader br = new java.io.BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("Hardware")) {
                    // The limit of 2 keeps any further colons inside the value.
                    String[] parts = line.split(":", 2);
                    if (parts.length >= 2) {
                        hardware = parts[1].trim();
                        break;
                    }
                }
            }
            fr.close();
            br.close();
        } catch (IOException e) {
        }
        if (TextUtils.isEmpty(hardware)) {
            hardware = android.os.Build.HARDWARE;
        }
        processorTypeCache = hardware;
        return hardware;
    }

    /**
     * Scales to the largest binary unit the value reaches and rounds to a whole number. For
     * example, 3,000,000,000 bytes is 2.79 GiB and prints "3GB", and 1,536 bytes prints "2KB".
     * Digits follow the default locale.
     */
    public static String formatBytes(long bytes) {
        if (bytes >= 1024L * 1024L * 1024L) {
            return String.format(Locale.getDefault(), "%.0fGB", bytes / (1024f * 1024f * 1024f));
        } else if (bytes >= 1024L * 1024L) {
            return String.format(Locale.getDefault(), "%.0fMB", bytes / (1024f * 1024f));
        } else if (bytes >= 1024L) {
            return String.format(Locale.getDefault(), "%.0fKB", bytes / 1024f);
        } else {
            return String.format(Locale.getDefault(), "%dB", bytes);
        }
    }

    /**
     * From Android P the long version code is cast to int, keeping its low 32 bits. Any failure is
     * logged and returns 0.
     */
    public static int getAppVersionCode(Context context) {
        try {
            android.content.pm.PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                return (int) pInfo.getLongVersionCode();
            } else {
                return pInfo.versionCode;
            }
        } catch (Exception e) {
            CommonUtils.logFormat("Error getting app version code: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Warms the MAC, processor, RAM, storage and root caches so buildDeviceInfo can read them
     * instead of computing them. init runs it on MainThreadHandler.backgroundExecutor.
     */
    public static void preload(Context context) {

        getMacAddress();
        getProcessorType();

        if (ramSizeCache == null) {
            android.app.ActivityManager actManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            android.app.ActivityManager.MemoryInfo memInfo = new android.app.ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            ramSizeCache = formatBytes(memInfo.totalMem);
        }

        if (storageCapacityCache == null) {
            java.io.File path = android.os.Environment.getDataDirectory();
            android.os.StatFs stat = new android.os.StatFs(path.getPath());
            long blockSize, totalBlocks;
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
            // Block count times block size is the total size of the data partition, not its free
            // space.
            storageCapacityCache = formatBytes(totalBlocks * blockSize);
        }

        checkJailbreak();

        String appVersionName = "";
        try {
            android.content.pm.PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionName = pInfo.versionName;
        } catch (Exception e) {
        }

        getAppVersionCode(context);
    }

    /**
     * Does nothing for a null application. The advertising-ID fetch starts right away on its own
     * thread, and the cache warm-up runs later on the background executor with the application
     * context.
     */
    public static void init(Application application) {
        if (application == null) return;
        Context appContext = application.getApplicationContext();
        getGaid(appContext);
        ReferrerHelper.fetchInstallReferrer();
        MainThreadHandler.backgroundExecutor.execute(() -> preload(appContext));
    }
    /**
     * Returns a raw HashMap keyed by field names. Values are strings, but entries whose source can
     * be null, such as gaid, referrer, androidId, imei or meid, may hold null. Each call re-reads
     * live settings, telephony and network state; cached values come from the fields above.
     */
    public static HashMap buildDeviceInfo(Context context) {
        HashMap info = new HashMap();

        info.put("packageName", context.getPackageName());
        if(TextUtils.isEmpty(requestId)) {
            requestId = java.util.UUID.randomUUID().toString().replace("-", "");
        }
        info.put("requestId", requestId);

        info.put("manufacturer", android.os.Build.MANUFACTURER); // eg: samsung
        info.put("osType", "android");
        info.put("osName", "Android");
        info.put("osVersion", android.os.Build.VERSION.RELEASE);

        // 获取 DisplayMetrics 对象
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        final int width;
        final int height;
        double diagonalInches;

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        // 计算屏幕对角线尺寸（英寸）
        diagonalInches = (float) Math.sqrt(Math.pow(width / metrics.xdpi, 2) + Math.pow(height / metrics.ydpi, 2));

        String deviceType = "";

        // 6.5 inches or more counts as a tablet, so the 6.44-inch example is a phone.
        if(diagonalInches >= 6.5) {
            deviceType = "tablet";
        } else {
            deviceType = "phone";
        }

        info.put("deviceType", deviceType);

        info.put("deviceBrand", android.os.Build.BRAND); // eg: samsung
        info.put("deviceModel", android.os.Build.MODEL);

        // Prefers the device name from settings, then Build.MODEL when that is empty or reading it
        // throws. Build.DEVICE is used only if the model is also null.
        String deviceName = android.os.Build.DEVICE;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // Android 7.1 (API 25) 及以上提供Settings.Global.DEVICE_NAME
                deviceName = Settings.Global.getString(
                        context.getContentResolver(),
                        Settings.Global.DEVICE_NAME
                );

            } else {
                // 旧版本尝试其他方式（适用于部分设备）
                deviceName = Settings.Secure.getString(
                        context.getContentResolver(),
                        "bluetooth_name"
                );
            }

            // 若名称为空，回退到型号
            if (deviceName == null || deviceName.trim().isEmpty()) {
                deviceName = Build.MODEL;
            }
        } catch (Exception e) {
            // 异常时使用型号作为备选
            deviceName = Build.MODEL;
        }

        deviceName = deviceName != null ? deviceName : android.os.Build.DEVICE;
        info.put("deviceName", deviceName);
        info.put("customerId", getCustomerId(context));
        info.put("apiLevel", String.valueOf(Build.VERSION.SDK_INT)); // eg: 22
        info.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

        // All three hardware identifiers need READ_PHONE_STATE; without it each is sent as an
        // empty string.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            String imei = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    // Below Android O getDeviceId is used, and from O getImei. A SecurityException
                    // or any other failure leaves the value empty.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        imei = telephonyManager.getDeviceId();
                    } else {
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            imei = telephonyManager.getImei();
                        }
                    }
                }
            } catch (Exception ex) {
                imei = "";
            }
            info.put("imei", imei);
            String meid = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // MEID is read only from Android O on; older releases send an empty string.
                if (telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        meid = telephonyManager.getMeid();
                    }
                }
            } catch (Exception ex) {
                meid = "";
            }
            info.put("meid", meid);
            String serial = "";
            try {
                // Below O the value comes from the Build.SERIAL field and from O through P from
                // getSerial. From Q it is always "unknown", as it is after any failure.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        serial = android.os.Build.SERIAL;
                    } else {
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            serial = android.os.Build.getSerial();
                        } else {
                            serial = "unknown";
                        }
                    }
                }
                else {
                    serial = "unknown";
                }
            } catch (Throwable t) {
                serial = "unknown";
            }
            info.put("serialNumber", serial);
        } else {
            info.put("imei", "");
            info.put("meid", "");
            info.put("serialNumber", "");
        }


        // Starts the fetch if none has started but returns at once, so this is null while the
        // first fetch is still running.
        String gaidValue = getGaid(context);
        info.put("gaid", gaidValue);
        String appVersionName = "";
        try {
            android.content.pm.PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionName = pInfo.versionName;
        } catch (Exception e) {
        }
        info.put("appVersionName", appVersionName);
        info.put("appVersionCode", String.valueOf(getAppVersionCode(context)));

        info.put("sdkVersion", "2.1.0");
        // Locale.toString gives forms such as "en_US".
        String language = java.util.Locale.getDefault().toString();
        info.put("language", language);

        // 屏幕分辨率 (eg: 1920x1080)
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics screenMetrics = new DisplayMetrics();
        display.getMetrics(screenMetrics);
        // Width comes first, in pixels of the default display, e.g. "1080x2340".
        String screenSize = screenMetrics.widthPixels + "x" + screenMetrics.heightPixels;
        info.put("screenSize", screenSize);

        info.put("isLimitAdTracking", String.valueOf(limitAdTracking ? 1 : 0));

        String carrier = "unknown";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String networkOperatorName = telephonyManager.getNetworkOperatorName();
                if (!TextUtils.isEmpty(networkOperatorName)) {
                    carrier = networkOperatorName;
                }
            }
        } catch (Exception ex) {
        }
        info.put("carrier", carrier);

        // The default stays only when telephony is unavailable or throws. getSimOperator returns
        // the SIM's MCC and MNC digits together, which may be empty without a SIM.
        String mnc = "000000";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                mnc = telephonyManager.getSimOperator();
            }
        } catch (Exception ex) {
            mnc = "000000";
        }
        info.put("mnc", mnc);
        info.put("mac", getMacAddress());
        info.put("processorType", getProcessorType());

        // Same computation as preload, done here when preload has not yet filled the cache; the
        // result is stored for later calls.
        String ramSize = ramSizeCache;
        if (ramSize == null) {
            android.app.ActivityManager actManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            android.app.ActivityManager.MemoryInfo memInfo = new android.app.ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            ramSize = formatBytes(memInfo.totalMem);
            ramSizeCache = ramSize;
        }
        info.put("ramSize", ramSize);

        String storageCapacity = storageCapacityCache;
        if (storageCapacity == null) {
            java.io.File path = android.os.Environment.getDataDirectory();
            android.os.StatFs stat = new android.os.StatFs(path.getPath());
            long blockSize, totalBlocks;
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
            storageCapacity = formatBytes(totalBlocks * blockSize);
            storageCapacityCache = storageCapacity;
        }
        info.put("storageCapacity", storageCapacity);

        // Stays empty when offline, on networks other than Wi-Fi or mobile, on mobile without
        // READ_PHONE_STATE, or for radio types not mapped below.
        String networkType = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WIFI";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    int nt = telephonyManager.getNetworkType();
                    // Groups radio technologies by generation; for example, HSPA maps to "3G" and
                    // LTE to "4G".
                    switch(nt) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            // 2G
                            networkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            // 3G
                            networkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            // 4G
                            networkType = "4G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_NR:
                            // 5G
                            networkType = "5G";
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        info.put("networkType", networkType);

        info.put("isJailbreak", String.valueOf(checkJailbreak()));


        String channel = "google_play";
        info.put("channel", channel);
        // When no referrer is known yet, a fetch is started, but this map still carries the
        // current, possibly null, value.
        if(ReferrerHelper.referrer == null) {
            ReferrerHelper.fetchInstallReferrer(); // 获取安装来源
        }
        info.put("referrer", ReferrerHelper.referrer);
        info.put("trackingDeviceId", trackingDeviceId); // 设备跟踪ID

        return info;
    }

    /**
     * Synchronization plus the gaidFetching flag keep at most one fetch thread running. Once gaid
     * is non-null, including the empty string after a failure, no new fetch starts.
     */
    public static synchronized String getGaid(Context context) {
        if (gaid == null && !gaidFetching) {
            gaidFetching = true;
            new Thread(() -> {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    gaid = adInfo.getId() != null ? adInfo.getId() : "";
                    limitAdTracking = adInfo.isLimitAdTrackingEnabled();
                    android.util.Log.d("DemoKit", "gaid: " + gaid + ", limitAdTracking: " + limitAdTracking);
                } catch (Exception e) {
                    gaid = "";
                }
                // Cleared once the attempt ends; gaid is non-null by then, so getGaid starts no
                // further fetch.
                gaidFetching = false;
            }).start();
        }
        return gaid;
    }

    /**
     * Set only inside synchronized getGaid and cleared by the fetch thread; volatile makes that
     * clearing visible to other threads.
     */
    public static volatile boolean gaidFetching = false;
}
