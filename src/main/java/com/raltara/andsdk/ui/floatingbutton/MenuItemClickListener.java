/*
 * Receives the clicked item's url and its integer link target unchanged.
 */
package com.raltara.andsdk.ui.floatingbutton;

/**
 * 悬浮菜单项点击回调：菜单项的网址与打开方式
 */
public interface MenuItemClickListener {
    void onItemClick(String url, int linkTarget);
}
