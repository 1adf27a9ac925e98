package com.raltara.andsdk.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * JSON 转换
 */
public abstract class JsonUtils {

    /**
     * Values stay as parsed (String, Integer, JSONObject, JSONArray …); JSON null becomes null. A
     * null object gives an empty map.
     */
    public static HashMap<String, Object> jsonToMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.isNull(key) ? null : json.opt(key));
            }
        }
        return map;
    }
}
