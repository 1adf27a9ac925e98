/*
 * Collects the current, new and confirmed passwords. onConfirmClick trims all three, checks them
 * in order with a toast for the first failure, and passes them to resetListener only when every
 * check holds.
 */
package com.raltara.andsdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.raltara.andsdk.utils.ResourceUtils;

/**
 * 修改密码 Fragment
 * 包含当前密码、新密码、确认新密码输入框
 * 校验密码长度（6-20）、非空、一致性
 */
public class ResetPasswordFragment extends BaseFragment {
    public EditText currentPasswordEdit;
    public EditText newPasswordEdit;
    public EditText confirmPasswordEdit;
    /**
     * Receives all three trimmed values after validation; when null, a valid submit does nothing.
     */
    public OnResetPasswordListener resetListener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_reset_password"), container, false);
        initViews(view);
        return view;
    }

    public final void initViews(View view) {
        currentPasswordEdit = view.findViewById(ResourceUtils.getId("et_current_password"));
        newPasswordEdit = view.findViewById(ResourceUtils.getId("et_new_password"));
        confirmPasswordEdit = view.findViewById(ResourceUtils.getId("et_confirm_password"));

        hideKeyboardOnTouchOutside(view, currentPasswordEdit, newPasswordEdit, confirmPasswordEdit);

        view.findViewById(ResourceUtils.getId("btn_back")).setOnClickListener(this::onNextClick);
        view.findViewById(ResourceUtils.getId("btn_confirm")).setOnClickListener(this::onConfirmClick);
    }

    public final void onConfirmClick(View view) {
        // Only the current password is checked for emptiness alone; the length and match rules
        // apply to the new password.
        String currentPassword = currentPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();

        // 校验
        if (TextUtils.isEmpty(currentPassword)) {
            showToast(ResourceUtils.getString("error_empty_current_password"));
            return;
        }

        if (TextUtils.isEmpty(newPassword)) {
            showToast(ResourceUtils.getString("error_empty_new_password"));
            return;
        }

        // Counted after trimming, 6 to 20 characters inclusive: abcde (5) fails and abcdef (6)
        // passes.
        if (newPassword.length() < 6 || newPassword.length() > 20) {
            showToast(ResourceUtils.getString("error_password_length"));
            return;
        }

        // An empty confirm field is not reported separately; it fails this comparison with the
        // mismatch message, as abcdef against abcdeg does.
        if (!newPassword.equals(confirmPassword)) {
            showToast(ResourceUtils.getString("error_password_not_match"));
            return;
        }

        // 调用回调
        if (resetListener != null) resetListener.onResetPassword(currentPassword, newPassword, confirmPassword);
    }
}
