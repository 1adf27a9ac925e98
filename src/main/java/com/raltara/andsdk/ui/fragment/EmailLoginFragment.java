/*
 * Email login form with an email field filled in from the accounts argument, a password field, an
 * agreement checkbox with linked texts, and register and forgot-password links. onCreate reads the
 * accounts array before onCreateView inflates the layout and initViews wires the controls. On the
 * login tap the keyboard is hidden and the trimmed input is checked in a fixed order. Only input
 * that passes every check reaches loginListener, and the back button goes to the inherited
 * onRetryClick.
 */
package com.raltara.andsdk.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.CredentialsCallback;
import com.raltara.andsdk.utils.ResourceUtils;

/**
 * The callback fields below are set by the host, and a null callback makes its tap do nothing.
 */
public class EmailLoginFragment extends BaseFragment {
    // 邮箱输入框
    public EditText emailInput;
    // 密码输入框
    public EditText passwordInput;
    // 协议复选框
    public CheckBox agreementCheckBox;
    // 注册回调
    public Runnable registerCallback;
    // 忘记密码回调
    public Runnable forgotPasswordCallback;
    // 登录监听器
    public CredentialsCallback loginListener;
    // 预填邮箱列表
    public String[] accounts;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                ResourceUtils.getLayoutId("fragment_email_login"),
                container,
                false
        );
        initViews(view);
        return view;
    }

    /**
     * 初始化视图组件
     *
     * @param view 根视图
     */
    public final void initViews(View view) {
        // 返回按钮
        View btnBack = view.findViewById(ResourceUtils.getId("btn_back"));
        btnBack.setOnClickListener(this::onRetryClick);

        // 邮箱输入框
        emailInput = view.findViewById(ResourceUtils.getId("et_email"));
        passwordInput = view.findViewById(ResourceUtils.getId("et_password"));
        // 预填邮箱
        if (accounts != null && accounts.length > 0) {
            // Only the first entry is used; an empty or absent array leaves the field blank.
            emailInput.setText(accounts[0]);
        }
        // 登录按钮
        View btnLogin = view.findViewById(ResourceUtils.getId("btn_login"));
        btnLogin.setOnClickListener(this::onLoginClick);
        TextView tvRegister = view.findViewById(ResourceUtils.getId("tv_register"));
        TextView tvForgotPassword = view.findViewById(ResourceUtils.getId("tv_forgot_password"));
        tvRegister.setOnClickListener(this::onRegisterClick);
        tvForgotPassword.setOnClickListener(this::onForgotPasswordClick);

        // 设置协议
        agreementCheckBox = view.findViewById(ResourceUtils.getId("cb_agreement"));
        // The box starts checked, so the login check rejects input only after the user unticks it.
        agreementCheckBox.setChecked(true);
        String userAgreementText = ResourceUtils.getString("user_agreement");
        String privacyPolicyText = ResourceUtils.getString("privacy_policy");
        String text = String.format(ResourceUtils.getString("login_agreement"), userAgreementText, privacyPolicyText);

        SpannableString spannableString = new SpannableString(text);

        // 重新渲染显示协议文本
        UserAgreementSpan userAgreementSpan = new UserAgreementSpan(this);
        EmailLoginPrivacySpan privacySpan = new EmailLoginPrivacySpan(this);
        // Each span covers the first place its link word appears in the formatted sentence.
        int userAgreementStart = text.indexOf(userAgreementText);
        int userAgreementEnd = userAgreementStart + userAgreementText.length();
        int privacyPolicyStart = text.indexOf(privacyPolicyText);
        int privacyPolicyEnd = privacyPolicyStart + privacyPolicyText.length();

        spannableString.setSpan(userAgreementSpan, userAgreementStart, userAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementCheckBox.setText(spannableString);
        // LinkMovementMethod lets the ClickableSpans inside the checkbox text receive taps.
        agreementCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        agreementCheckBox.setHighlightColor(Color.TRANSPARENT); // 设置为透明色，避免蓝色高亮
    }

    /**
     * 登录点击事件
     *
     * @param view 被点击的视图
     */
    public final void onLoginClick(View view) {
        // 隐藏输入法
        if (getActivity() != null && getView() != null) {
            // This is skipped when the fragment has no activity or no view, since the window token
            // comes from the view.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
        // The trimmed values are both checked and sent, so spaces around the password are dropped.
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        // The first failing check shows its toast and nothing is sent; the agreement is checked
        // before any field.
        if (!agreementCheckBox.isChecked()) {
            showToast(ResourceUtils.getString("error_agree_protocol"));
        } else if (email.isEmpty()) {
            showToast(ResourceUtils.getString("error_empty_email"));
        } else if (!CommonUtils.isValidEmail(email)) {
            showToast(ResourceUtils.getString("error_invalid_email"));
        } else if (password.isEmpty()) {
            showToast(ResourceUtils.getString("error_empty_password"));
        } else if (password.length() < 6 || password.length() > 20) {
            showToast(ResourceUtils.getString("error_password_length"));
        } else {
            // With a null listener, valid input goes nowhere.
            if (loginListener != null) {
                loginListener.onCredentials(email, password);
            }
        }
    }

    /**
     * 注册点击事件
     *
     * @param view 触发点击事件的视图
     */
    public final void onRegisterClick(View view) {
        if (registerCallback != null) {
            registerCallback.run();
        }
    }

    /**
     * 忘记密码点击事件
     *
     * @param view 触发点击事件的视图
     */
    public final void onForgotPasswordClick(View view) {
        if (forgotPasswordCallback != null) {
            forgotPasswordCallback.run();
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // accounts stays null when the key or the arguments are missing, and initViews handles
        // that case.
        if (getArguments() != null) {
            accounts = getArguments().getStringArray("accounts");
        }
    }
}
