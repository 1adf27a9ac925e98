/*
 * Parses a server envelope into a success flag, data converted by the caller's parser and, on a
 * non-zero code, a ServerError.
 */
package com.raltara.andsdk.network.base;

import org.json.JSONObject;

/**
 * 服务器响应信封：{"code": 0, "message": "ok", "data": ...}，code 为 0 表示成功
 */
public final class NetworkResponse {
    public boolean success;
    public Object data;
    // 失败时非空
    public ServerError error;

    /**
     * 不是信封格式（不是 JSON 对象或没有 code）时返回 null。
     */
    public static NetworkResponse parse(String body, ResponseParser parser) {
        try {
            JSONObject json = new JSONObject(body);
            int code = json.getInt("code");
            NetworkResponse response = new NetworkResponse();
            response.success = code == 0;
            // data is parsed on failure too; an exception from the parser makes parse return null,
            // just like a malformed body.
            response.data = parser.execute(json.opt("data"));
            if (!response.success) {
                // Example: {"code": 1001, "message": "bad"} gives success false and a ServerError
                // with code 1001 and message "bad"; a missing message gives "".
                response.error = new ServerError(code, json.optString("message"));
            }
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 服务器返回的业务错误：错误码与服务器的提示
     */
    public static final class ServerError extends Exception {
        public final int code;

        public ServerError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
