/*
 * Forgot-password form that takes an email, checks it, and passes the trimmed address to
 * resultCallback; an empty or malformed email shows a toast instead.
 */
package com.raltara.andsdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.ResultCallback;

/**
 * 忘记密码
 */
public class ForgotPasswordFragment extends BaseFragment {
    public EditText emailInput;
    /**
     * Set by the host, and given the trimmed email only after it passes both checks.
     */
    public ResultCallback<String> resultCallback;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 加载布局文件
        View view = inflater.inflate(
                ResourceUtils.getLayoutId("fragment_forgot_password"),
                container,
                false
        );
        // 初始化视图组件
        initViews(view);
        return view;
    }

    public final void initViews(View view) {
        View backButton = view.findViewById(ResourceUtils.getId("btn_back"));
        // Back is routed to the inherited onConfirmClick, not to onSubmitClick below.
        backButton.setOnClickListener(this::onConfirmClick);

        emailInput = view.findViewById(ResourceUtils.getId("et_email"));
        view.findViewById(ResourceUtils.getId("btn_confirm")).setOnClickListener(this::onSubmitClick);
    }

    public final void onSubmitClick(View v) {
        String email = emailInput.getText().toString().trim();
        // Emptiness is checked first, so an empty field gets its own message rather than the
        // invalid-email one.
        if (email.isEmpty()) {
            showToast(ResourceUtils.getString("error_empty_email"));
        } else if (!CommonUtils.isValidEmail(email)) {
            showToast(ResourceUtils.getString("error_invalid_email"));
        } else {
            if (resultCallback != null) {
                resultCallback.accept(email);
            }
        }
    }
}
