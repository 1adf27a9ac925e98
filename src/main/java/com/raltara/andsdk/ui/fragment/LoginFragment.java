/*
 * Builds the login screen: onCreate reads display flags from the arguments Bundle, onCreateView
 * inflates the layout, and initViews wires the logo or title, the close button, the login buttons
 * and the clickable agreement text. Each button runs a matching Runnable field that the host
 * assigns. Every handler except email and close first requires the agreement checkbox to be ticked
 * and otherwise shows a toast. Which provider buttons appear is decided by boolean keys in the
 * same Bundle.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.utils.ResourceUtils;

public class LoginFragment extends BaseFragment {
    public boolean showLogo;
    public boolean hideGuestLogin;
    public boolean hideCloseButton;
    /**
     * Kept after onCreate so setButtonVisibleFromConfig can read per-provider keys later; it stays
     * null when the fragment was created without arguments.
     */
    public Bundle arguments;
    public LinearLayout buttonsContainer;
    public CheckBox agreementCheckBox;
    public TextView agreementText;
    /**
     * Actions run by the click handlers, assigned by whoever shows this fragment; a null action
     * makes its button do nothing beyond the agreement check.
     */
    public Runnable emailLoginAction;
    public Runnable guestLoginAction;
    public Runnable facebookLoginAction;
    public Runnable googleLoginAction;
    public Runnable huaweiLoginAction;
    public Runnable vkLoginAction;
    public Runnable closeAction;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys read as false, so by default the title shows instead of the logo and the
        // guest and close buttons stay visible.
        if (getArguments() != null) {
            arguments = getArguments();
            showLogo = arguments.getBoolean("show_logo");
            hideGuestLogin = arguments.getBoolean("hide_guest_login");
            hideCloseButton = arguments.getBoolean("hide_close_btn");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_main_login"), container, false);
        initViews(view);
        return view;
    }

    public final void initViews(View view) {
        // Logo and title are exclusive: exactly one of the two is visible, chosen by showLogo.
        view.findViewById(ResourceUtils.getId("logo")).setVisibility(showLogo ? View.VISIBLE : View.GONE);
        view.findViewById(ResourceUtils.getId("title")).setVisibility(showLogo ? View.GONE : View.VISIBLE);
        View close = view.findViewById(ResourceUtils.getId("btn_close"));
        close.setOnClickListener(this::onCloseClick);
        // INVISIBLE rather than GONE keeps the close button's space, so the header layout does not
        // shift. Its parent holds the button with its word, so both are hidden.
        ((View) close.getParent()).setVisibility(hideCloseButton ? View.INVISIBLE : View.VISIBLE);
        // buttonsContainer must be assigned before bindLoginButtons, which looks up every login
        // button inside it.
        buttonsContainer = view.findViewById(ResourceUtils.getId("login_buttons_container"));
        bindLoginButtons();
        agreementCheckBox = view.findViewById(ResourceUtils.getId("cb_agreement"));
        agreementText = view.findViewById(ResourceUtils.getId("tv_agreement_text"));
        String userAgreement = ResourceUtils.getString("user_agreement");
        String privacyPolicy = ResourceUtils.getString("privacy_policy");
        // login_agreement is a format string whose two placeholders receive the two document
        // names, and the span offsets below need both names to appear in the result.
        String fullText = String.format(ResourceUtils.getString("login_agreement"), userAgreement, privacyPolicy);
        SpannableString spannableString = new SpannableString(fullText);
        UserAgreementSpan userAgreementSpan = new UserAgreementSpan(this);
        LoginPrivacySpan privacyPolicySpan = new LoginPrivacySpan(this);
        int startIdx1 = fullText.indexOf(userAgreement);
        int endIdx1 = startIdx1 + userAgreement.length();
        int startIdx2 = fullText.indexOf(privacyPolicy);
        int endIdx2 = startIdx2 + privacyPolicy.length();
        spannableString.setSpan(userAgreementSpan, startIdx1, endIdx1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicySpan, startIdx2, endIdx2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(spannableString);
        // LinkMovementMethod lets the clickable spans receive taps, and the transparent highlight
        // stops the tapped range from being painted with a selection color.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setHighlightColor(Color.TRANSPARENT);
    }

    public final void bindLoginButtons() {
        View btnEmailLogin = buttonsContainer.findViewById(ResourceUtils.getId("btn_email_login"));
        btnEmailLogin.setOnClickListener(this::onEmailLoginClick);
        View btnGuestLogin = buttonsContainer.findViewById(ResourceUtils.getId("btn_guest_login"));
        btnGuestLogin.setOnClickListener(this::onGuestLoginClick);
        // Guest login is shown unless hide_guest_login is set, while each of the four provider
        // buttons below is shown only when its own key is true.
        if (hideGuestLogin) {
            btnGuestLogin.setVisibility(View.GONE);
        }
        View btnFbLogin = buttonsContainer.findViewById(ResourceUtils.getId("btn_facebook_login"));
        btnFbLogin.setOnClickListener(this::onFacebookLoginClick);
        View btnGoogleLogin = buttonsContainer.findViewById(ResourceUtils.getId("btn_google_login"));
        btnGoogleLogin.setOnClickListener(this::onGoogleLoginClick);
        View btnHuaweiLogin = buttonsContainer.findViewById(ResourceUtils.getId("btn_huawei_login"));
        btnHuaweiLogin.setOnClickListener(this::onHuaweiLoginClick);
        View btnVkLogin = buttonsContainer.findViewById(ResourceUtils.getId("btn_vk_login"));
        btnVkLogin.setOnClickListener(this::onVkLoginClick);
        setButtonVisibleFromConfig(btnFbLogin, "isFbLoginEnable");
        setButtonVisibleFromConfig(btnGoogleLogin, "isGoogleLoginEnable");
        setButtonVisibleFromConfig(btnHuaweiLogin, "isHuaweiLoginEnable");
        setButtonVisibleFromConfig(btnVkLogin, "isVkLoginEnable");
    }

    /**
     * Shows the button only when configKey is true in the arguments, treating missing arguments or
     * a missing key as false. A visible button gets the login_button_margin dimension, looked up
     * by name in the app's package, as its top margin. A hidden one gets zero, so gone buttons add
     * no spacing. The cast requires the button's parent to supply MarginLayoutParams.
     */
    public final void setButtonVisibleFromConfig(View button, String configKey) {
        boolean visible = arguments != null && arguments.getBoolean(configKey, false);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        int marginDim = visible
                ? getResources().getDimensionPixelSize(AppContext.getContext().getResources()
                .getIdentifier("login_button_margin", "dimen", AppContext.getContext().getPackageName()))
                : 0;
        params.topMargin = marginDim;
        button.setLayoutParams(params);
    }

    public final void onCloseClick(View view) {
        if (closeAction != null) closeAction.run();
    }

    /**
     * Email login runs its action without checking the agreement box, unlike the guest and
     * provider handlers below.
     */
    public final void onEmailLoginClick(View view) {
        if (emailLoginAction != null) emailLoginAction.run();
    }

    public final void onGuestLoginClick(View view) {
        // An unticked agreement stops the login and shows the error_agree_protocol message; the
        // same guard repeats in each provider handler.
        if (!agreementCheckBox.isChecked()) {
            showToast(ResourceUtils.getString("error_agree_protocol"));
            return;
        }

        if (guestLoginAction != null) guestLoginAction.run();
    }

    public final void onFacebookLoginClick(View view) {
        if (!agreementCheckBox.isChecked()) {
            showToast(ResourceUtils.getString("error_agree_protocol"));
            return;
        }

        if (facebookLoginAction != null) facebookLoginAction.run();
    }

    public final void onGoogleLoginClick(View view) {
        if (!agreementCheckBox.isChecked()) {
            showToast(ResourceUtils.getString("error_agree_protocol"));
            return;
        }

        if (googleLoginAction != null) googleLoginAction.run();
    }

    public final void onHuaweiLoginClick(View view) {
        if (!agreementCheckBox.isChecked()) {
            showToast(ResourceUtils.getString("error_agree_protocol"));
            return;
        }

        if (huaweiLoginAction != null) huaweiLoginAction.run();
    }

    public final void onVkLoginClick(View view) {
        if (!agreementCheckBox.isChecked()) {
            showToast(ResourceUtils.getString("error_agree_protocol"));
            return;
        }

        if (vkLoginAction != null) vkLoginAction.run();
    }
}
