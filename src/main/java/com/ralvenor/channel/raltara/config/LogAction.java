/*
 * Integer action codes, 1300 to 1306, that label sdkLog reports about SDK init, tracked events,
 * the web top-up page, login and logout.
 */
package com.ralvenor.channel.raltara.config;

public class LogAction {
    public static final int JOY_STAR_SDK_INIT_SUCCESS = 1300;
    public static final int JOY_STAR_SDK_INIT_FAILURE = 1301;

    public static final int JOY_STAR_SDK_TRACK_EVENT = 1302;
    public static final int JOY_STAR_SDK_SHOW_TPP_SUCCESS = 1303;
    public static final int JOY_STAR_SDK_SHOW_TPP_FAILURE = 1304;

    /**
     * 乐星登陆成功
     */
    public static final int JOY_STAR_SDK_USER_LOGIN_SUCCESS = 1305;
    public static final int JOY_STAR_SDK_USER_LOGOUT = 1306;
}
