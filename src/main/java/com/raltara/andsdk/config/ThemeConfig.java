package com.raltara.andsdk.config;

import java.util.HashMap;

/**
 * 主题颜色：颜色资源名 至 "#hex"，由 assets/theme.json 的 colors 覆盖
 */
public final class ThemeConfig {
    public static final HashMap<String, String> colors = new HashMap<>();
}
