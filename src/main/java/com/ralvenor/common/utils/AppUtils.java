/*
 * Converts between JSON text and string maps for passing parameters. jsonToStringMap flattens one
 * JSON object into a map. mapListToJson builds a JSON array with one object per map.
 */
package com.ralvenor.common.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * JSON 对象转为字符串 Map；空串或 null 返回 null（表示没有参数）
     */
    public static Map<String, String> jsonToStringMap(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Malformed text, or text that is not an object such as "[1]", throws JSONException to the
        // caller.
        JSONObject jsonObject = new JSONObject(json);
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns each value into text, so {"a":1,"b":true} gives "1" and "true".
            map.put(key, jsonObject.optString(key));
        }
        return map;
    }

    public static String mapListToJson(List<Map<String, String>> list) {
        // An empty list gives "[]".
        JSONArray array = new JSONArray();
        for (Map<String, String> map : list) {
            array.put(new JSONObject(map));
        }
        return array.toString();
    }
}
