package com.raltara.andsdk.module.callback;

import java.util.Map;

/**
 * 第三方登录的结果：成功时 map 带 accessToken、idToken、thirdId、thirdType（可有 thirdExtra）
 */
public interface AuthCallback {
    void onResult(boolean success, Map map, String error);
}
