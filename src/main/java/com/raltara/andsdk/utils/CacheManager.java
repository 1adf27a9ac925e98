package com.raltara.andsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.LruCache;

import com.google.gson.Gson;
import com.raltara.andsdk.internal.AppContext;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Two-level cache: an in-memory LruCache in front of the "raltara_cache" SharedPreferences. Memory
 * is written synchronously, disk asynchronously.
 */
public final class CacheManager {
    public final SharedPreferences prefs;
    /**
     * One Editor is shared by all writes, each committed with apply.
     */
    public final SharedPreferences.Editor editor;
    public final Gson gson;
    public final LruCache<String, Object> memoryCache; // Memory Cache
    /**
     * volatile is needed for the double-checked locking in getInstance.
     */
    public static volatile CacheManager instance;

    public final ExecutorService executor; // Asynchronous task execution thread

    public CacheManager() {
        prefs = AppContext.getContext().getSharedPreferences("raltara_cache", Context.MODE_PRIVATE);
        editor = prefs.edit();
        gson = new Gson();
        // The default sizeOf counts entries, so the 101st entry evicts the least recently used
        // one.
        memoryCache = new LruCache<>(100); // Record up to 100 cached items
        // A single thread keeps queued writes in submission order.
        executor = Executors.newSingleThreadExecutor(); // Executed in a single threaded manner
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Asynchronously persists a value under the given key
     */
    public final void persistValue(Object value, String key) {
        // A Set is assumed to hold only Strings; other non-primitive values are stored as JSON.
        executor.execute(() -> {
            try {
                if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof Set) {
                    editor.putStringSet(key, (Set<String>) value);
                } else {
                    // 默认使用JSON序列化对象
                    editor.putString(key, gson.toJson(value));
                }
                editor.apply();
            } catch (Exception e) {
                // Failures are only logged; the caller is never told.
                Log.e("CacheManager", "Error saving value for key: " + key, e);
            }
        });
    }

    public void putString(String key, String value) {
        // LruCache.put throws on a null key or value, so both must be non-null here.
        memoryCache.put(key, value);  // Synchronize to memory first
        persistValue(value, key);     // Persistent storage
    }

    public void putBoolean(boolean value, String key) {
        if (key == null) return;

        // First store it in memory
        memoryCache.put(key, value);

        // Persistent storage
        persistValue(value, key);
    }

    public void putObject(Object object, String key) {
        if (key == null || object == null) {
            return;
        }

        String jsonString = gson.toJson(object);

        // First store it in memory
        memoryCache.put(key, jsonString);

        // Store in persistence asynchronously

        persistValue(jsonString, key);
    }

    public  String getString(String key, String defaultValue) {
        if (key == null) return defaultValue;

        // Read from memory first
        Object cachedValue = memoryCache.get(key);
        if (cachedValue instanceof String) {
            return (String) cachedValue;
        }

        // Read from persistent storage (synchronous)
        String value = prefs.getString(key, defaultValue);

        // Only a value stored on disk is cached; a default stays the caller's
        if (value != null && prefs.contains(key)) {
            memoryCache.put(key, value);
        }

        return value;
    }

    public boolean getBoolean(boolean defaultValue, String key) {
        if (key == null) return defaultValue;

        // Read from memory first
        Object cachedValue = memoryCache.get(key);
        if (cachedValue instanceof Boolean) {
            return (Boolean) cachedValue;
        }

        // Read from persistent storage (synchronous)
        boolean value = prefs.getBoolean(key, defaultValue);

        // Update memory with a stored value, never with the default
        if (prefs.contains(key)) {
            memoryCache.put(key, value);
        }

        return value;
    }


    public boolean hasInstallReferrer() {
        // Prioritize memory checks
        if (memoryCache.get("install_referrer") != null) {
            return true;
        }

        // Check the persistence layer
        return prefs.contains("install_referrer");
    }


    public void remove(String key) {
        if (key == null) return;

        // Remove from memory
        memoryCache.remove(key);

        // Remove from persistence behind the writes already queued, so none of them brings the key
        // back; waiting keeps the key gone for reads once remove returns
        try {
            executor.submit(() -> editor.remove(key).apply()).get();
        } catch (Exception e) {
            Log.e("CacheManager", "Error removing key: " + key, e);
        }
    }
}
