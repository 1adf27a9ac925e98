/*
 * Callback that ResetPasswordFragment invokes with the three trimmed passwords once its checks
 * pass.
 */
package com.raltara.andsdk.ui.fragment;

public interface OnResetPasswordListener {
    void onResetPassword(String currentPassword, String newPassword, String confirmPassword);
}
