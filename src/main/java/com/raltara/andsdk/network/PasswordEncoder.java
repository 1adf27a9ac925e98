/*
 * Passwords are sent as the result of CommonUtils.md5, with nothing else added.
 */
package com.raltara.andsdk.network;

import com.raltara.andsdk.utils.CommonUtils;

/**
 * 密码上传前编码为 MD5 十六进制串，明文不离开设备
 */
public final class PasswordEncoder {
    public static String encode(String password) {
        return CommonUtils.md5(password);
    }
}
