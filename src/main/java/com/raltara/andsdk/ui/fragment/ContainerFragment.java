/*
 * Adds loading-panel control to the back navigation inherited from LoginNavigator.
 */
package com.raltara.andsdk.ui.fragment;

/**
 * 承载各页面的父Fragment：返回上层页面，显示/隐藏加载面板
 */
public interface ContainerFragment extends LoginNavigator {
    void showLoading();

    void hideLoading();
}
