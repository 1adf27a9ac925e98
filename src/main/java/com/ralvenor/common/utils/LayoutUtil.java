package com.ralvenor.common.utils;

import android.content.Context;

public class LayoutUtil {

    /**
     * 按名称取应用的字符串资源，没有该资源时返回 ""
     */
    public static String getStringByName(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when nothing matches, and that case is checked here so a missing
        // name gives "" instead of throwing.
        return id == 0 ? "" : context.getString(id);
    }
}
