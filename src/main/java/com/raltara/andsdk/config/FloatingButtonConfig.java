package com.raltara.andsdk.config;

import java.util.List;

/**
 * 悬浮按钮配置：图标地址与菜单项
 */
public final class FloatingButtonConfig {
    public String iconUrl;
    public List<MenuItem> menuItems;

    public static final class MenuItem {
        public String title;
        public String url;
        /**
         * 1 in-app web view, 2 external browser, anything else the card dialog.
         */
        public int linkTarget;
    }
}
