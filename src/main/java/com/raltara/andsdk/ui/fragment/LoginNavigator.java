/*
 * One no-argument method, which ContainerFragment extends with loading controls.
 */
package com.raltara.andsdk.ui.fragment;

/**
 * 登录页面导航：返回上一页，没有上一页时关闭对话框
 */
public interface LoginNavigator {
    void onBackPressedAction();
}
