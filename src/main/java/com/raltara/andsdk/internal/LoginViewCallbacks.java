/*
 * Adds a message dialog and a dismiss action to the ContainerFragment contract for the login view.
 */
package com.raltara.andsdk.internal;

import com.raltara.andsdk.ui.fragment.ContainerFragment;

import java.util.Map;

/**
 * 登录对话框对外提供的界面操作（加载条、返回之外）
 */
public interface LoginViewCallbacks extends ContainerFragment {
    void showMessageDialog(Map message);

    void dismissDialog();
}
