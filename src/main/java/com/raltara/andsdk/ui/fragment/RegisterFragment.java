/*
 * Builds the email registration form. initViews wires the back, register and skip controls,
 * prefills the email and hides the confirm-password field. It also pre-ticks the agreement box and
 * makes its label the agreement text, with clickable spans for the two documents. onRegisterClick
 * trims the inputs, runs the checks in order and stops at the first failure with a toast; only
 * when all checks pass does it hand the email and password to registerListener.
 */
package com.raltara.andsdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.CredentialsCallback;
import com.raltara.andsdk.utils.LoginInfo;
import com.raltara.andsdk.utils.ResourceUtils;

public class RegisterFragment extends BaseFragment {
    public EditText emailEdit;
    public EditText passwordEdit;
    public EditText confirmPasswordEdit;
    public CheckBox agreementCheckBox;
    /**
     * Receives the email and password after validation; the confirm value is not passed on, and a
     * null listener makes a valid submit do nothing.
     */
    public CredentialsCallback registerListener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_register"), container, false);
        initViews(view);
        return view;
    }

    public final void initViews(View view) {
        TextView
            title = view.findViewById(ResourceUtils.getId("title_text")),
            tvSkip = view.findViewById(ResourceUtils.getId("tv_to_login")),
            btnRegister = view.findViewById(ResourceUtils.getId("btn_register"));
        View back = view.findViewById(ResourceUtils.getId("btn_back"));

        back.setOnClickListener(this::onCancelClick);
        btnRegister.setOnClickListener(this::onRegisterClick);
        tvSkip.setOnClickListener(this::onSkipClick);

        emailEdit = view.findViewById(ResourceUtils.getId("et_email"));
        String registerEmail = LoginInfo.registerEmail;
        // Prefills the email field from LoginInfo.registerEmail, using empty text when that is
        // null.
        emailEdit.setText(registerEmail == null ? "" : registerEmail);

        // 密码输入框
        passwordEdit = view.findViewById(ResourceUtils.getId("et_password"));
        // 确认密码输入框
        confirmPasswordEdit = view.findViewById(ResourceUtils.getId("et_confirm_password"));
        // Because this field starts GONE, the confirm checks in onRegisterClick are skipped unless
        // it is made visible again.
        confirmPasswordEdit.setVisibility(View.GONE);

        // 协议勾选框
        agreementCheckBox = view.findViewById(ResourceUtils.getId("cb_agreement"));
        // The box starts ticked, so the agreement check passes until the user clears it.
        agreementCheckBox.setChecked(true);

        // 构建协议文本（带可点击链接）
        String userAgreement = ResourceUtils.getString("user_agreement");
        String privacyPolicy = ResourceUtils.getString("privacy_policy");
        String fullText = String.format(ResourceUtils.getString("login_agreement"), userAgreement, privacyPolicy);

        SpannableString spannableString = new SpannableString(fullText);

        // 设置用户协议点击事件
        UserAgreementSpan userAgreementSpan = new UserAgreementSpan(this);
        // 设置隐私政策点击事件
        PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan(this);

        int startIdx1 = fullText.indexOf(userAgreement);
        int endIdx1 = startIdx1 + userAgreement.length();
        int startIdx2 = fullText.indexOf(privacyPolicy);
        int endIdx2 = startIdx2 + privacyPolicy.length();

        spannableString.setSpan(userAgreementSpan, startIdx1, endIdx1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicySpan, startIdx2, endIdx2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The spans sit on the checkbox's own label, and LinkMovementMethod is what routes taps on
        // them to the spans.
        agreementCheckBox.setText(spannableString);
        agreementCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        agreementCheckBox.setHighlightColor(Color.TRANSPARENT);
    }

    public final void onRegisterClick(View view) {
        String email = emailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();

        // The agreement check comes before any field check, so an unticked box reports only that
        // error even when the fields are also empty.
        if (!agreementCheckBox.isChecked()) {
            showToast(ResourceUtils.getString("error_agree_protocol"));
            return;
        }

        // 校验
        if (email.isEmpty()) {
            showToast(ResourceUtils.getString("error_empty_email"));
            return;
        }

        if (!CommonUtils.isValidEmail(email)) {
            showToast(ResourceUtils.getString("error_invalid_email"));
            return;
        }

        if (password.isEmpty()) {
            showToast(ResourceUtils.getString("error_empty_password"));
            return;
        }

        // Length is counted after trimming and must be 6 to 20 inclusive; for example, a padded
        // abc12 trims to five characters and is rejected, while abcdef passes.
        if (password.length() < 6 || password.length() > 20) {
            showToast(ResourceUtils.getString("error_password_length"));
            return;
        }

        // 如果确认密码字段可见，则进行校验
        if (confirmPasswordEdit.getVisibility() == View.VISIBLE) {
            if (confirmPassword.isEmpty()) {
                showToast(ResourceUtils.getString("error_empty_confirm_password"));
                return;
            }

            if (!password.equals(confirmPassword)) {
                showToast(ResourceUtils.getString("error_password_not_match"));
                return;
            }
        }

        if (registerListener != null) registerListener.onCredentials(email, password);
    }
}
