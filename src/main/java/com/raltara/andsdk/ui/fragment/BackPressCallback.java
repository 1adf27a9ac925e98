/*
 * Back-press callback that is enabled from construction and does nothing, so registering it
 * swallows back presses.
 */
package com.raltara.andsdk.ui.fragment;

import androidx.activity.OnBackPressedCallback;

    /**
     * 禁用返回键拦截器
     */
    public final class BackPressCallback extends OnBackPressedCallback {
        public BackPressCallback() {
            super(true);
        }

        @Override
        public final void handleOnBackPressed() {
            // 空实现，拦截返回键事件
        }
    }
