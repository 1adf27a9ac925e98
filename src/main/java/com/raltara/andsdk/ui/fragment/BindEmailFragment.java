/*
 * Email-binding form with email and password fields and an agreement checkbox whose text holds
 * clickable user-agreement and privacy-policy links. initViews builds the linked text and wires
 * the back button to the inherited onMenuClick. On the bind tap it checks the input before handing
 * the email and password to credentialsListener. The privacy span reads privacyPolicyAction from
 * this fragment when it is clicked.
 */
package com.raltara.andsdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.CredentialsCallback;
import com.raltara.andsdk.utils.ResourceUtils;

/**
 * 邮箱绑定页面
 */
public class BindEmailFragment extends BaseFragment {
    // 配置参数
    public CredentialsCallback credentialsListener; // 绑定监听器
    /**
     * Both fields are read again on each bind tap, and their values are trimmed before checking.
     */
    public EditText emailInput; // 邮箱输入框
    public EditText passwordInput; // 密码输入框
    public CheckBox agreementCheckBox; // 协议复选框

    /**
     * Fragment创建时调用此方法
     *
     * @param inflater           布局加载器
     * @param container          父级ViewGroup
     * @param savedInstanceState 保存的状态
     * @return 返回加载的视图
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 加载布局文件
        View view = inflater.inflate(
                ResourceUtils.getLayoutId("fragment_bind_email"),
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
        // 初始化邮箱输入框
        emailInput = view.findViewById(ResourceUtils.getId("et_email"));
        // 初始化密码输入框
        passwordInput = view.findViewById(ResourceUtils.getId("et_password"));
        // 初始化协议复选框
        agreementCheckBox = view.findViewById(ResourceUtils.getId("cb_agreement"));
        // 初始化绑定按钮
        Button btnBind = view.findViewById(ResourceUtils.getId("btn_bind"));
        // 初始化退出按钮
        ImageView back = view.findViewById(ResourceUtils.getId("btn_back"));

        // The box starts checked, so the agreement check passes unless the user unticks it.
        agreementCheckBox.setChecked(true);
        String userAgreementText = ResourceUtils.getString("user_agreement");
        String privacyPolicyText = ResourceUtils.getString("privacy_policy");
        // The two link words are put into the localized sentence and then found again with indexOf
        // to place the spans.
        String text = String.format(ResourceUtils.getString("login_agreement"), userAgreementText, privacyPolicyText);

        SpannableString spannableString = new SpannableString(text);

        // 重新渲染显示协议文本
        UserAgreementSpan userAgreementSpan = new UserAgreementSpan(this);
        BindEmailPrivacySpan privacySpan = new BindEmailPrivacySpan(this);
        // Each span covers the first place its link word appears in the formatted sentence.
        int userAgreementStart = text.indexOf(userAgreementText);
        int userAgreementEnd = userAgreementStart + userAgreementText.length();
        int privacyPolicyStart = text.indexOf(privacyPolicyText);
        int privacyPolicyEnd = privacyPolicyStart + privacyPolicyText.length();

        spannableString.setSpan(userAgreementSpan, userAgreementStart, userAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementCheckBox.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans in the checkbox text would not receive
        // taps.
        agreementCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        agreementCheckBox.setHighlightColor(Color.TRANSPARENT); // 设置为透明色，避免蓝色高亮

        // 设置退出按钮点击事件
        back.setOnClickListener(this::onMenuClick);

        // 设置绑定按钮点击事件
        btnBind.setOnClickListener(v -> {
            String email = emailInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            // Checks run in order and stop at the first failure: a bad email with an empty
            // password shows only email_tip. No password length range is checked here.
            if (!CommonUtils.isValidEmail(email)) {
                Toast.makeText(getContext(), ResourceUtils.getString("email_tip"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(getContext(), ResourceUtils.getString("password_hint"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!agreementCheckBox.isChecked()) {
                Toast.makeText(getContext(), ResourceUtils.getString("error_agree_protocol"), Toast.LENGTH_SHORT).show();
                return;
            }
            // With a null listener, valid input is not sent anywhere.
            if (credentialsListener != null) {
                credentialsListener.onCredentials(email, password);
            }
        });
    }
}
