package com.raltara.andsdk.network.base;

/**
 * 解析响应信封中的 data 值（JSONObject、JSONArray 或 JSONObject.NULL）
 */
public interface ResponseParser {
    Object execute(Object value);
}
