/*
 * Static helpers for the SDK: email checks against Android's built-in address pattern, debug
 * logging, MD5 hex digests and key-value map building. logFormat checks isDebugMode, which reads
 * the flag from CacheManager on first use and keeps it in debugMode. It then formats the message
 * and passes it to logLong, which splits long text across several logcat calls under one tag.
 */
package com.raltara.andsdk.utils;

import android.util.Log;
import android.util.Patterns;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class CommonUtils {

    public static final Gson gson = new Gson();

    public static boolean isValidEmail(String email) {
        if (email == null || email.isEmpty()) return false;
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void logLong(String msg) {
        // Each logcat call carries at most 3800 characters. For an 8000-character message,
        // chunkCount is 2, so the loop logs [0,3800), [3800,7600) and [7600,8000).
        int max = 3800;
        if (msg.length() <= max) {
            Log.d("RaltaRaSDK", msg);
            return;
        }
        int chunkCount = msg.length() / max;     // 获取需要的块数
        for (int i = 0; i <= chunkCount; i++) {  // 遍历所有块
            int start = i * max;
            int end = (i + 1) * max;
            if (end >= msg.length()) {
                Log.d("RaltaRaSDK", "chunk[" + i + "] " + msg.substring(start));
            } else {
                Log.d("RaltaRaSDK", "chunk[" + i + "] " + msg.substring(start, end));
            }
        }
    }

    public static String md5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hexString = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps a negative byte as two hex digits, so the result is
                // always 32 lowercase characters.
                hexString.append(String.format("%02x", b & 0xff));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException ex) {
            // If MD5 is unavailable, the input is returned unhashed.
            return input;
        }
    }

    public static void logFormat(String format, Object... args) {
        if (isDebugMode()) {
            try {
                // With no args the format is logged as-is, so a literal '%' cannot make
                // String.format throw.
                String content = args.length == 0 ? format : String.format(format, args);
                logLong(content);
            } catch (Exception ex) {
                Log.e("RaltaRaSDK", "Log format error: " + format, ex);
            }
        }
    }

    /**
     * Null means not yet loaded. After the first lookup the value is fixed until something assigns
     * this field again, including null to force a reload.
     */
    public static Boolean debugMode = null;
    public static boolean isDebugMode() {
        if (debugMode != null)
            return debugMode;
        try {
            debugMode = CacheManager.getInstance().getBoolean(false, "debug_mode");
        } catch (Exception e) {
            debugMode = false;
        }
        return debugMode;
    }

    /**
     * Takes alternating keys and values. An odd count throws, no arguments give an immutable empty
     * map, pairs with a null key are skipped, null values are kept, and a repeated key keeps its
     * last value.
     */
    public static Map toMap(String... vararg) {
        if (vararg.length == 0) {
            return Collections.emptyMap();
        }
        if (vararg.length % 2 != 0) {
            throw new IllegalArgumentException("Arguments must be in key-value pairs (even number)");
        }

        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < vararg.length; i += 2) {
            String key = vararg[i];
            String value = vararg[i + 1];
            if (key != null) {
                map.put(key, value);
            }
        }
        return map;
    }

}
