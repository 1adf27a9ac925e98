/*
 * Hosts the login and account screens as one full-screen dialog whose child fragment container
 * shows one page at a time. onCreate reads the starting page type and its parameters from the
 * arguments, and onCreateView picks the first page: quick login, the main login page, an account
 * center, a web view, or only the spinner. Each show method builds a page fragment and wires its
 * callbacks to AccountManager or ModuleManager calls. Those calls show the spinner, then dismiss
 * on success or toast the error text. The method then swaps the page into the container, pushing
 * it on the child back stack unless it is a root page. Login state is read from and cleared in the
 * static LoginInfo fields, and behaviour switches are read from AppConfig. The dialog is listed in
 * LoginViewRegistry between onStart and onStop, and every dismissal resets the SDK login state.
 */
package com.raltara.andsdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.raltara.andsdk.RaltaRaSDK;
import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.internal.LoginViewCallbacks;
import com.raltara.andsdk.internal.LoginViewRegistry;
import com.raltara.andsdk.module.ModuleManager;
import com.raltara.andsdk.module.callback.CoPublishLoginModule;
import com.raltara.andsdk.module.callback.PlatformType;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.ui.ModuleBindCallback;
import com.raltara.andsdk.ui.ModuleLoginCallback;
import com.raltara.andsdk.ui.fragment.AccountCenterCopublishFragment;
import com.raltara.andsdk.ui.fragment.AccountCenterFragment;
import com.raltara.andsdk.ui.fragment.BindAccountFragment;
import com.raltara.andsdk.ui.fragment.BindEmailFragment;
import com.raltara.andsdk.ui.fragment.ContainerFragment;
import com.raltara.andsdk.ui.fragment.EmailLoginFragment;
import com.raltara.andsdk.ui.fragment.ForgotPasswordFragment;
import com.raltara.andsdk.ui.fragment.LoginFragment;
import com.raltara.andsdk.ui.fragment.MessageDialogFragment;
import com.raltara.andsdk.ui.fragment.OnConfirmListener;
import com.raltara.andsdk.ui.fragment.QuickLoginFragment;
import com.raltara.andsdk.ui.fragment.RegisterFragment;
import com.raltara.andsdk.ui.fragment.ResetPasswordFragment;
import com.raltara.andsdk.ui.fragment.WebViewFragment;
import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.LoginInfo;
import com.raltara.andsdk.utils.LoginResultCallback;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.ResultCallback;
import com.raltara.andsdk.utils.WindowUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class LoginDialogFragment extends DialogFragment implements LoginViewCallbacks, ContainerFragment {
    /**
     * Child fragment manager, set in onCreate. Every page transaction targets its
     * fragment_container, and its back-stack count decides whether back or close pops a page or
     * closes the dialog.
     */
    public FragmentManager fragmentManager;
    /**
     * Set in onCreateView. showLoading uses it without a null check, so it must not be called
     * before the view exists; hideLoading tolerates a null value.
     */
    public View loadingBar;
    /**
     * Page the dialog opens on. onCreate fills it from the arguments only while it is still null,
     * so a value assigned before onCreate takes precedence over the argument.
     */
    public DialogPage loginType;
    /**
     * Nested bundle taken from the login_dialog_params argument; it may be null. Only the WEBVIEW
     * start page reads it, taking its url entry.
     */
    public Bundle loginParams;

    /**
     * Falls back to the cached email when the in-memory one is empty and stores it back into
     * LoginInfo.email. The page receives it as a one-element accounts array.
     */
    public final void showEmailLogin() {
        if (TextUtils.isEmpty(LoginInfo.email)) {
            LoginInfo.email = CacheManager.getInstance().getString("email", "");
        }
        String[] accounts = new String[]{LoginInfo.email};

        EmailLoginFragment emailLoginFragment = new EmailLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("accounts", accounts);
        emailLoginFragment.setArguments(bundle);
        // Runs once per submit. On failure the email page stays in place with its input, and only
        // the toast reports the error.
        emailLoginFragment.loginListener = (email, password) -> {
            showLoading();
            AccountManager.instance.signIn(email, password, (res, errorMsg) -> {
                hideLoading();
                if (res) {
                    dismiss();
                } else {
                    showToast(errorMsg);
                }
            });
        };
        emailLoginFragment.privacyPolicyAction = this::showPrivacyPolicyPage;
        emailLoginFragment.userAgreementAction = this::showUserAgreementPage;
        emailLoginFragment.registerCallback = this::showRegister;
        emailLoginFragment.forgotPasswordCallback = this::showForgotPassword;
        // Pushed on the back stack, so back or close returns to whichever page opened email login.
        fragmentManager.beginTransaction().replace(ResourceUtils.getId("fragment_container"), emailLoginFragment, "email").addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * The page only collects the email. A successful reset request hands over to
     * showResetPasswordSuccess, which swaps this page out for a message page.
     */
    public final void showForgotPassword() {
        ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
        forgotPasswordFragment.resultCallback = (email) -> {
            showLoading();
            AccountManager.requestPasswordReset(email, (res, errorMsg) -> {
                hideLoading();
                if (res) {
                    showResetPasswordSuccess();
                } else {
                    showToast(errorMsg);
                }
            });
        };
        fragmentManager.beginTransaction()
                .replace(ResourceUtils.getId("fragment_container"), forgotPasswordFragment, "forgot_password")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Reached from the email login page. A successful sign-up closes the whole dialog, the same as
     * a successful sign-in.
     */
    public final void showRegister() {
        RegisterFragment registerFragment = new RegisterFragment();
        registerFragment.registerListener = (email, password) -> {
            showLoading();
            AccountManager.instance.signUp(email, password, (res, errorMsg) -> {
                hideLoading();
                if (res) {
                    dismiss();
                } else {
                    showToast(errorMsg);
                }
            });
        };
        registerFragment.privacyPolicyAction = this::showPrivacyPolicyPage;
        registerFragment.userAgreementAction = this::showUserAgreementPage;
        fragmentManager.beginTransaction().replace(ResourceUtils.getId("fragment_container"), registerFragment, "register").addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Both link pages go through showWebView, so an empty configured value is logged and nothing
     * opens.
     */
    public final void showPrivacyPolicyPage() {
        showWebView(AppConfig.getInstance().privacyUrl);
    }

    public final void showUserAgreementPage() {
        showWebView(AppConfig.getInstance().termsUrl);
    }

    /**
     * The spinner stays up until the VK module answers through ModuleLoginCallback, which receives
     * both AccountManager and the result callback below.
     */
    public final void loginWithVk() {
        showLoading();
        LoginResultCallback<Boolean, String> callback = (res, data) -> {
            hideLoading();
            if (res) {
                dismiss();
            } else {
                showToast(data);
            }
        };
        ModuleManager.instance.withModule(PlatformType.VK, new ModuleLoginCallback(AccountManager.instance, callback));
    }

    /**
     * Attaches an email and password to the current account through upgradeAccount. Reachable from
     * the bind list, from checkEmailBinding and from the co-publish account center.
     */
    public final void showBindEmail() {
        BindEmailFragment bindEmailFragment = new BindEmailFragment();
        bindEmailFragment.credentialsListener = (email, password) -> {
            showLoading();
            AccountManager.instance.upgradeAccount(email, password, (res, errorMsg) -> {
                hideLoading();
                if (res) {
                    dismiss();
                } else {
                    showToast(errorMsg);
                }
            });
        };
        bindEmailFragment.privacyPolicyAction = this::showPrivacyPolicyPage;
        bindEmailFragment.userAgreementAction = this::showUserAgreementPage;
        fragmentManager.beginTransaction().replace(ResourceUtils.getId("fragment_container"), bindEmailFragment, "bind_email").addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Each entry of the login-enable map becomes a boolean argument under its own key, next to the
     * current user id and the quick-login flag.
     */
    public final void showBindAccount(boolean cameFromQuickLogin) {
        AppConfig config = AppConfig.getInstance();
        HashMap<String, Boolean> loginEnableMap = config.getLoginEnableMap();

        String accountId = LoginInfo.getUserId();

        BindAccountFragment bindAccountFragment = new BindAccountFragment();
        Bundle bundle = new Bundle();
        for (String key : loginEnableMap.keySet()) {
            bundle.putBoolean(key, loginEnableMap.get(key));
        }
        bundle.putString("account_id", accountId);
        bundle.putBoolean("from_quick_login", cameFromQuickLogin);
        bindAccountFragment.setArguments(bundle);

        // Email binding opens as a further pushed page. The Google, Facebook and Huawei options
        // bind directly and close the dialog on success.
        bindAccountFragment.emailOptionCallback = this::showBindEmail;
        bindAccountFragment.googleBindCallback = () -> {
            showLoading();
            AccountManager.instance.bindGoogleAccount((res, data) -> {
                hideLoading();
                if (res) {
                    dismiss();
                } else {
                    showToast(data);
                }
            });
        };
        bindAccountFragment.facebookBindCallback = () -> {
            showLoading();
            AccountManager.instance.bindFacebookAccount((res, data) -> {
                hideLoading();
                if (res) {
                    dismiss();
                } else {
                    showToast(data);
                }
            });
        };
        bindAccountFragment.huaweiBindCallback = () -> {
            showLoading();
            AccountManager.instance.bindHuaweiAccount((res, data) -> {
                hideLoading();
                if (res) {
                    dismiss();
                } else {
                    showToast(data);
                }
            });
        };
        bindAccountFragment.vkBindCallback = this::bindVk;
        // Built with this dialog and the same quick-login flag that the page receives in its
        // arguments.
        bindAccountFragment.accountSwitchDialog = new AccountSwitchDialog(this, cameFromQuickLogin);
        // The continue action ends the dialog through finishWithContinueCallbackForBindList.
        bindAccountFragment.continueCallback = this::finishWithContinueCallbackForBindList;

        // From quick login the page replaces the root without a back-stack entry, so there is
        // nothing to pop, and handleBackKey turns back into the continue action through the page's
        // fromQuickLogin flag. From the account center it is pushed, so back returns there.
        if (cameFromQuickLogin) {
            fragmentManager.beginTransaction().replace(ResourceUtils.getId("fragment_container"), bindAccountFragment, "bind_account").commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().replace(ResourceUtils.getId("fragment_container"), bindAccountFragment, "bind_account").addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * A null or empty url is logged and ignored, which leaves the current page showing. The
     * WEBVIEW start path in onCreateView dismisses instead.
     */
    public final void showWebView(String url) {
        if (url == null || url.isEmpty()) {
            CommonUtils.logFormat("showWebview failed: url is null or empty[%s]", url);
            return;
        }
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        webViewFragment.setArguments(bundle);
        // When the web page reports a user deletion, logout runs on the UI thread. Nothing happens
        // if the fragment is no longer attached to an activity.
        webViewFragment.userDeletionCallback = () -> {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                logout();
            });
        };
        // Pushed, so back returns to the page that opened the link or the deletion flow.
        fragmentManager.beginTransaction().replace(ResourceUtils.getId("fragment_container"), webViewFragment, "web_view").addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Dismisses first, which also triggers onDismiss. It then passes the host listener the user id
     * from LoginInfo, read before the fields below are nulled.
     */
    public final void logout() {
        dismiss();
        JoySdkListener.OnSdkUserLoginListener loginListener = AccountManager.instance.loginListener;
        if (loginListener != null) {
            loginListener.onSdkUserLogout(LoginInfo.getUserId());
        }
        // Clears every in-memory login field, then removes the stored token and user id keys from
        // CacheManager.
        LoginInfo.loginedUserIdCache = null;
        LoginInfo.loginTokenCache = null;
        LoginInfo.email = null;
        LoginInfo.loginTypeCache = null;
        LoginInfo.registerEmail = null;
        CacheManager.getInstance().remove("loginToken");
        CacheManager.getInstance().remove("loginedUserId");
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen translucent theme without a title bar. onStart then makes the window
        // background transparent and lays the window out edge to edge.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Must be set here, before onCreateView, which uses it for the WEBVIEW page and through
        // the show helpers.
        fragmentManager = getChildFragmentManager();

        // A missing key yields LOGIN, and an unknown name makes valueOf throw and also falls back
        // to LOGIN; for example "FOO" gives LOGIN. Without any arguments loginType stays null, and
        // onCreateView then adds no page.
        if (loginType == null && getArguments() != null) {
            String loginTypeStr = getArguments().getString("login_dialog_show_type", "LOGIN");
            try {
                loginType = DialogPage.valueOf(loginTypeStr);
            } catch (IllegalArgumentException e) {
                loginType = DialogPage.LOGIN;
            }
            loginParams = getArguments().getBundle("login_dialog_params");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(ResourceUtils.getLayoutId("dialog_login_container"), container, false);
        // The container view is inflated without attaching it to the parent, which is left to the
        // DialogFragment, and it is padded for the window insets.
        WindowUtils.applyWindowInsetsPadding(view);

        loadingBar = view.findViewById(ResourceUtils.getId("loading_bar"));

        // Only on a fresh creation. After recreation the child fragment manager restores its own
        // pages, so adding one here would place a second page on top.
        if (savedInstanceState == null) {
            if (loginType == DialogPage.LOGIN) {
                // A stored login token sends the user straight to the quick login page.
                if (!LoginInfo.getLoginToken().isEmpty()) {
                    showQuickLogin();
                    return view;
                }
                AppConfig appConfig = AppConfig.getInstance();
                // With guest login enabled, the first open also goes to quick login. For example,
                // the first run reads the default true, writes false and shows quick login; the
                // second run reads false and falls through to the main page.
                if (appConfig.guestLoginEnabled) {
                    CacheManager cacheManager = CacheManager.getInstance();
                    boolean isFirstLogin = cacheManager.getBoolean(true, "isFirstLogin");
                    if (isFirstLogin) {
                        cacheManager.putBoolean(false, "isFirstLogin");
                    }
                    if (isFirstLogin) {
                        showQuickLogin();
                        return view;
                    }
                }
                // The root main page gets noCloseBtn true, so its close button is hidden.
                LoginFragment mainFragment = createMainPage(true);
                // Same manager as fragmentManager. The root page has no back-stack entry, so back
                // or close on it reaches dismiss.
                getChildFragmentManager().beginTransaction().replace(ResourceUtils.getId("fragment_container"), mainFragment, "main").commitAllowingStateLoss();
            } else {
                String url;
                // Both account-center types go through showAccountCenter. That method picks the
                // co-publish page from AppConfig.coPublishing, not from loginType.
                if (loginType == DialogPage.ACCOUNT_CENTER || loginType == DialogPage.CO_PUBLISH_ACCOUNT_CENTER) {
                    showAccountCenter(false);
                } else if (loginType == DialogPage.WEBVIEW) {
                    // A missing loginParams or url entry is treated like an empty url: it is
                    // logged and the dialog closes at once.
                    if (loginParams == null) {
                        url = null;
                    } else {
                        url = loginParams.getString("url");
                    }
                    if (url == null || url.isEmpty()) {
                        CommonUtils.logFormat("showWebview failed: url is null or empty[%s]", url);
                        dismiss();
                        return view;
                    }
                    Bundle args = new Bundle();
                    args.putString("url", url);
                    WebViewFragment webViewFragment = new WebViewFragment();
                    webViewFragment.setArguments(args);
                    // Root page without a back-stack entry and without a user-deletion callback.
                    fragmentManager.beginTransaction().replace(ResourceUtils.getId("fragment_container"), webViewFragment, "web_view").commitAllowingStateLoss();
                } else if (loginType == DialogPage.PAY) {
                    // PAY only shows the spinner; no page is added here.
                    showLoading();
                }
            }
        }
        return view;
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        // Every dismissal, whatever the path, runs resetLoginState.
        super.onDismiss(dialog);
        RaltaRaSDK.resetLoginState();
        // The host activity is finished only when it is a FragmentActivityWrapper; any other
        // activity stays open.
        if (getActivity() == null || !(getActivity() instanceof FragmentActivityWrapper)) {
            return;
        }
        getActivity().finish();
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowUtils.applyEdgeToEdge(window);
                // MATCH_PARENT in both directions, so the transparent window covers the whole
                // screen edge to edge.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.CENTER);
            }
            // Back key presses reach handleBackKey through the dialog's key listener.
            dialog.setOnKeyListener(this::handleBackKey);
        }
        // Registered on each start and matched by identity in onStop, so the registry refers to
        // this dialog only while it is started.
        LoginViewRegistry.views.add(new WeakReference<>(this));
    }

    @Override
    public final void onStop() {
        super.onStop();
        for (WeakReference<LoginViewCallbacks> weakReference : LoginViewRegistry.views) {
            if (weakReference.get() == this) {
                LoginViewRegistry.views.remove(weakReference);
            }
        }
    }

    // MARK: - LoginViewCallbacks

    @Override
    public final void showLoading() {
        // bringToFront raises the spinner above its siblings in the parent, so a page view does
        // not cover it.
        loadingBar.setVisibility(View.VISIBLE);
        loadingBar.bringToFront();
    }

    @Override
    public final void hideLoading() {
        // Tolerates a call made before onCreateView has set the field.
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the fragment is detached or the message is null or empty. The toast is
     * posted through runOnUiThread and uses the context from AppContext, so it can be called from
     * any thread.
     */
    public final void showToast(String message) {
        if (getActivity() == null || TextUtils.isEmpty(message)) {
            return;
        }
        getActivity().runOnUiThread(() -> Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show());
    }

    @Override
    public final void showMessageDialog(Map message) {
        if (!(message instanceof Map)) {
            return;
        }
        String text = (String) message.get("message");
        String confirmText = getString(ResourceUtils.getStringId("btn_confirm"));
        String cancelText = null;
        ResultHandler confirmListener = new ResultHandler(this, message);
        String title = getString(ResourceUtils.getStringId("dialog_title"));

        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        Bundle bundle = new Bundle();
        if (title != null) {
            bundle.putString("title", title);
        }
        bundle.putString("message", text);
        bundle.putString("confirm_text", confirmText);
        bundle.putString("cancel_text", cancelText);
        messageDialogFragment.setArguments(bundle);

        messageDialogFragment.confirmListener = confirmListener;
        fragmentManager.beginTransaction().replace(ResourceUtils.getId("fragment_container"), messageDialogFragment, "message_dialog").addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void dismissDialog() {
        dismiss();
    }

    /**
     * Reached from both account centers. On success it toasts and calls onBackPressedAction, which
     * pops this page and returns to the account center below it. On failure the page stays and
     * only the error is toasted.
     */
    public final void showResetPassword() {
        ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
        resetPasswordFragment.resetListener = (currentPassword, newPassword, repeatNewPassword) -> {
            showLoading();
            AccountManager.resetPassword(currentPassword, newPassword, repeatNewPassword, (res, errorMsg) -> {
                hideLoading();
                if (res) {
                    showToast(ResourceUtils.getString("reset_password_op_success"));
                    onBackPressedAction();
                } else {
                    showToast(errorMsg);
                }
            });
        };
        fragmentManager.beginTransaction().replace(ResourceUtils.getId("fragment_container"), resetPasswordFragment, "reset_password").addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void onBackPressedAction() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            dismiss();
        }
    }

    /**
     * Pops the forgot-password page, then pushes the message page in its place, so confirm (through
     * onBackPressedAction) pops back to the email page with nothing left over it.
     */
    public final void showResetPasswordSuccess() {
        String message = getString(ResourceUtils.getStringId("reset_password_success"));
        String confirmText = getString(ResourceUtils.getStringId("btn_back_to_login"));
        String cancelText = null;
        OnConfirmListener confirmListener = this::onBackPressedAction;
        String title = getString(ResourceUtils.getStringId("dialog_title"));

        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        Bundle bundle = new Bundle();
        if (title != null) {
            bundle.putString("title", title);
        }
        bundle.putString("message", message);
        bundle.putString("confirm_text", confirmText);
        bundle.putString("cancel_text", cancelText);
        messageDialogFragment.setArguments(bundle);

        messageDialogFragment.confirmListener = confirmListener;
        // popBackStack is queued, and the commit below is queued after it. The forgot-password
        // entry is therefore removed before the message page is added.
        fragmentManager.popBackStack();
        fragmentManager.beginTransaction().replace(ResourceUtils.getId("fragment_container"), messageDialogFragment, "message_dialog").addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Both branches pass cameFromQuickLogin true, so the chosen page is a root. Back on it calls
     * its continue action with true, which dismisses and reports login success.
     */
    public final void checkAutoLogin() {
        // A null bindStatus counts as "". Only exactly "0", with neither hideAccountBindBtn nor
        // coPublishing set, leads to the bind list; every other case opens the account center.
        String binded = LoginInfo.isBindedCache != null ? LoginInfo.isBindedCache : "";
        if (binded.equals("0") && !AppConfig.getInstance().hideAccountBindBtn && !AppConfig.getInstance().coPublishing) {
            showBindAccount(true);
        } else {
            showAccountCenter(true);
        }
    }

    /**
     * Looks up the co-publish login module for the configured channel in ModuleManager's platform
     * map.
     */
    public final void loginCoPublish() {
        CoPublishLoginModule module;
        String coPublishingChannel = AppConfig.getInstance().coPublishingChannel;
        if (TextUtils.isEmpty(coPublishingChannel)) {
            module = null;
        } else {
            // Only "qooapp" and "leidian" map to a module. Any other or empty coPublishingChannel
            // shows a toast that includes the channel and stops before prepareLogin.
            switch (coPublishingChannel) {
                case "qooapp":
                    module = (CoPublishLoginModule) ModuleManager.instance.modulesByPlatform.get(PlatformType.Qoo);
                    break;
                case "leidian":
                    module = (CoPublishLoginModule) ModuleManager.instance.modulesByPlatform.get(PlatformType.LD);
                    break;
                default:
                    module = null;
                    break;
            }
        }
        if (module == null) {
            showToast("CoPublishLoginModule is null: " + AppConfig.getInstance().coPublishingChannel);
            return;
        }
        // Runs only after a module was found for the channel.
        AppContext.prepareLogin();
        LoginResultCallback<Boolean, String> resultCallback = (res, data) -> {
            if (!res) {
                showToast(data);
            }
        };
    }

    /**
     * A bind state of "1" with channel "email" in any case does nothing; for example, "Email"
     * lowercases to "email" and returns. "1" with any other channel opens email binding. Any other
     * state, including null, opens the bind list as a pushed page.
     */
    public final void checkEmailBinding() {
        String binded = LoginInfo.isBindedCache != null ? LoginInfo.isBindedCache : "";
        if (binded.equals("1")) {
            String bindedChannel = LoginInfo.bindTypeCache != null ? LoginInfo.bindTypeCache : "";
            if (Objects.equals(bindedChannel.toLowerCase(), "email")) {
                return;
            }
            showBindEmail();
            return;
        }
        showBindAccount(false);
    }

    /**
     * Dismisses first in every case. True is reported as a login success through AccountManager;
     * handleBackKey passes true for pages opened from quick login. False calls the account-center
     * listener's continue-game callback when a listener is set, and otherwise nothing.
     */
    public final void finishWithContinueCallbackForBindList(Boolean res) {
        dismiss();
        if (res) {
            AccountManager.instance.onLoginSuccess();
        } else {
            AccountManager accountManager = AccountManager.instance;
            ResultCallback<JoySdkListener.OnAccountCenterListener> continueAction = listener -> listener.onContinueGameCallback();
            JoySdkListener.OnAccountCenterListener accountCenterListener = accountManager.accountCenterListener;
            if (accountCenterListener != null) {
                continueAction.accept(accountCenterListener);
            }
        }
    }

    /**
     * Same behaviour as finishWithContinueCallbackForBindList, wired to the co-publish account
     * center.
     */
    public final void finishWithContinueCallbackForCoPublish(Boolean res) {
        dismiss();
        if (res) {
            AccountManager.instance.onLoginSuccess();
        } else {
            AccountManager accountManager = AccountManager.instance;
            ResultCallback<JoySdkListener.OnAccountCenterListener> continueAction = listener -> listener.onContinueGameCallback();
            JoySdkListener.OnAccountCenterListener accountCenterListener = accountManager.accountCenterListener;
            if (accountCenterListener != null) {
                continueAction.accept(accountCenterListener);
            }
        }
    }

    /**
     * Continue action of the regular account center, with the same dismiss-then-report logic as
     * the two variants above.
     */
    public final void finishWithContinueCallback(Boolean res) {
        dismiss();
        if (res) {
            AccountManager.instance.onLoginSuccess();
        } else {
            AccountManager accountManager = AccountManager.instance;
            ResultCallback<JoySdkListener.OnAccountCenterListener> continueAction = listener -> listener.onContinueGameCallback();
            JoySdkListener.OnAccountCenterListener accountCenterListener = accountManager.accountCenterListener;
            if (accountCenterListener != null) {
                continueAction.accept(accountCenterListener);
            }
        }
    }

    /**
     * Root page without a back-stack entry, given the last user id to display.
     */
    public final void showQuickLogin() {
        String lastLoginId = LoginInfo.getUserId();
        QuickLoginFragment quickLoginFragment = new QuickLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("account", lastLoginId);
        quickLoginFragment.setArguments(bundle);

        // A single QuickLoginCallback, built with this dialog and the page, receives the result of
        // whichever login the auto action starts.
        QuickLoginCallback loginCallback = new QuickLoginCallback(this, quickLoginFragment);
        // The token is read again when the action runs. If it is present, the user logs in with
        // it; otherwise a guest login runs with true, whereas the main page's guest button passes
        // false.
        quickLoginFragment.autoLoginAction = () -> {
            if (!LoginInfo.getLoginToken().isEmpty()) {
                AccountManager.loginWithToken(LoginInfo.getLoginToken(), loginCallback);
            } else {
                AccountManager.instance.guestLogin(loginCallback, true);
            }
        };
        // At the end of the slide-out the dialog closes, then the login is reported.
        quickLoginFragment.autoDismissAction = () -> {
            dismiss();
            AccountManager.instance.onLoginSuccess();
        };
        // The account-center entry goes through checkAutoLogin, which picks between the bind list
        // and the account center.
        quickLoginFragment.accountCenterAction = this::checkAutoLogin;
        getChildFragmentManager().beginTransaction()
                .replace(ResourceUtils.getId("fragment_container"), quickLoginFragment, "quick_login")
                .commitAllowingStateLoss();
    }

    public final void showAccountCenter(boolean cameFromQuickLogin) {
        // With coPublishing the co-publish account center replaces this one entirely.
        if (AppConfig.getInstance().coPublishing) {
            showCoPublishAccountCenter(cameFromQuickLogin);
            return;
        }
        // Every non-null login parameter becomes a string argument, and null values are skipped.
        // For example, an Integer 5 becomes "5".
        HashMap<String, Object> loginParams = LoginInfo.getLoginParams();
        boolean showDeleteAccountButton = AppConfig.getInstance().showDeleteAccountButton;
        boolean hideAccountBindButton = AppConfig.getInstance().hideAccountBindBtn;

        AccountCenterFragment accountCenterFragment = new AccountCenterFragment();
        Bundle args = new Bundle();
        for (String key : loginParams.keySet()) {
            Object value = loginParams.get(key);
            if (value instanceof String) {
                args.putString(key, (String) value);
            } else if (value != null) {
                args.putString(key, value.toString());
            }
        }
        args.putBoolean("show_delete_account_btn", showDeleteAccountButton);
        args.putBoolean("from_quick_login", cameFromQuickLogin);
        // The bind button is hidden when hideAccountBindBtn is set.
        args.putBoolean("hide_account_bind_btn", hideAccountBindButton);
        accountCenterFragment.setArguments(args);

        // Bind goes through checkEmailBinding, which does nothing when an email binding already
        // exists.
        accountCenterFragment.bindAccountCallback = this::checkEmailBinding;
        accountCenterFragment.accountSwitchDialog = new AccountSwitchDialog(this, false);
        // A successful deletion request returns a url that opens as a pushed web view page. That
        // page's user-deletion callback then logs out.
        accountCenterFragment.deleteAccountCallback = () -> AccountManager.deleteAccount((res, url, errorMsg) -> {
            if (res) {
                showWebView(url);
            } else {
                showToast(errorMsg);
            }
        });
        accountCenterFragment.resetPasswordCallback = this::showResetPassword;
        accountCenterFragment.continueCallback = this::finishWithContinueCallback;

        // Replaces the container without a back-stack entry, so back on this page either continues
        // (from quick login) or closes the dialog.
        fragmentManager.beginTransaction()
                .replace(ResourceUtils.getId("fragment_container"), accountCenterFragment, "account_center")
                .commitAllowingStateLoss();
    }

    /**
     * Uses the same string conversion of login parameters as showAccountCenter. It adds the
     * channel name and passes hideAccountBindBtn under the key hide_bind_email_btn.
     */
    public final void showCoPublishAccountCenter(boolean cameFromQuickLogin) {
        HashMap<String, Object> loginParams = LoginInfo.getLoginParams();
        AppConfig config = AppConfig.getInstance();
        boolean hideBindEmailButton = config.hideAccountBindBtn;
        String coPublishingChannel = config.coPublishingChannel;

        AccountCenterCopublishFragment accountCenterCopublishFragment = new AccountCenterCopublishFragment();
        Bundle args = new Bundle();
        for (String key : loginParams.keySet()) {
            Object value = loginParams.get(key);
            if (value instanceof String) {
                args.putString(key, (String) value);
            } else if (value != null) {
                args.putString(key, value.toString());
            }
        }
        args.putBoolean("from_quick_login", cameFromQuickLogin);
        args.putBoolean("hide_bind_email_btn", hideBindEmailButton);
        args.putString("co_publishing_channel", coPublishingChannel);
        accountCenterCopublishFragment.setArguments(args);

        accountCenterCopublishFragment.bindEmailCallback = this::showBindEmail;
        accountCenterCopublishFragment.resetPasswordCallback = this::showResetPassword;
        Runnable coPublishLoginAction = this::loginCoPublish;
        // Continue and back-from-quick-login both end through
        // finishWithContinueCallbackForCoPublish.
        accountCenterCopublishFragment.continueCallback = this::finishWithContinueCallbackForCoPublish;

        fragmentManager.beginTransaction()
                .replace(ResourceUtils.getId("fragment_container"), accountCenterCopublishFragment, "co_publish_account_center")
                .commitAllowingStateLoss();
    }

    /**
     * Same flow as loginWithVk, except that the VK module result goes through ModuleBindCallback,
     * so the account is bound instead of logged in.
     */
    public final void bindVk() {
        showLoading();
        LoginResultCallback<Boolean, String> callback = (res, data) -> {
            hideLoading();
            if (res) {
                dismiss();
            } else {
                showToast(data);
            }
        };
        ModuleManager.instance.withModule(PlatformType.VK, new ModuleBindCallback(AccountManager.instance, callback));
    }

    /**
     * Pushes a fresh main page over the current one. Its close action then pops back to the
     * previous page instead of dismissing.
     */
    public final void switchAccount(boolean noCloseBtn) {
        LoginFragment loginFragment = createMainPage(noCloseBtn);
        fragmentManager.beginTransaction().replace(ResourceUtils.getId("fragment_container"), loginFragment, "main").addToBackStack(null).commitAllowingStateLoss();
    }

    public final LoginFragment createMainPage(boolean noCloseBtn) {
        AppConfig config = AppConfig.getInstance();
        // The guest button is hidden whenever hideGuestLoginBtn is set. The logo is never shown.
        boolean hideGuestLoginBtn = config.hideGuestLoginBtn;
        // Each login-enable entry becomes a boolean argument under its own key, as in
        // showBindAccount.
        HashMap<String, Boolean> loginEnableMap = config.getLoginEnableMap();

        LoginFragment loginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        for (String key : loginEnableMap.keySet()) {
            bundle.putBoolean(key, loginEnableMap.get(key));
        }
        bundle.putBoolean("show_logo", false);
        bundle.putBoolean("hide_guest_login", hideGuestLoginBtn);
        bundle.putBoolean("hide_close_btn", noCloseBtn);
        loginFragment.setArguments(bundle);

        // Google, Facebook and Huawei logins share one flow: spinner, AccountManager call, dismiss
        // on success, toast otherwise.
        loginFragment.googleLoginAction = () -> {
            showLoading();
            AccountManager.instance.loginWithGoogle((res, errorMsg) -> {
                hideLoading();
                if (res) {
                    dismiss();
                } else {
                    showToast(errorMsg);
                }
            });
        };
        loginFragment.facebookLoginAction = () -> {
            showLoading();
            AccountManager.instance.loginWithFacebook((res, errorMsg) -> {
                hideLoading();
                if (res) {
                    dismiss();
                } else {
                    showToast(errorMsg);
                }
            });
        };
        loginFragment.huaweiLoginAction = () -> {
            showLoading();
            AccountManager.instance.loginWithHuawei((res, errorMsg) -> {
                hideLoading();
                if (res) {
                    dismiss();
                } else {
                    showToast(errorMsg);
                }
            });
        };
        loginFragment.vkLoginAction = this::loginWithVk;
        // The main page's guest login passes false as the second argument, unlike the quick login
        // auto action, which passes true.
        loginFragment.guestLoginAction = () -> {
            showLoading();
            AccountManager.instance.guestLogin((res, errorMsg) -> {
                hideLoading();
                if (res) {
                    dismiss();
                } else {
                    showToast(errorMsg);
                }
            }, false);
        };
        // Email login opens as a pushed page, so its back returns to this main page.
        loginFragment.emailLoginAction = this::showEmailLogin;
        loginFragment.privacyPolicyAction = this::showPrivacyPolicyPage;
        loginFragment.userAgreementAction = this::showUserAgreementPage;
        // On a root main page there is no entry to pop, so close dismisses the dialog. When pushed
        // by switchAccount it returns to the previous page.
        loginFragment.closeAction = this::onBackPressedAction;

        return loginFragment;
    }

    /**
     * Acts only on the BACK key's up event and returns true for every such event; any other key or
     * action returns false. Checks run in order: hide the keyboard, continue from a quick-login
     * page, block on the web view, pop a page, block on a root page, and finally dismiss.
     */
    public final boolean handleBackKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            boolean imeVisible = false;
            // IME visibility is read from the root window insets of the dialog's decor view, and
            // only while the dialog, its window and the activity all exist.
            if (getDialog() != null && getDialog().getWindow() != null && getActivity() != null) {
                WindowInsetsCompat rootWindowInsets = ViewCompat.getRootWindowInsets(getDialog().getWindow().getDecorView());
                if (rootWindowInsets != null) {
                    imeVisible = rootWindowInsets.isVisible(WindowInsetsCompat.Type.ime());
                }
            }
            // A back press that only closes the soft keyboard is consumed here
            boolean keyboardHidden = false;
            // When the insets report no IME, an input method still active on the focused view
            // counts as an open keyboard. Focus is cleared and the keyboard hidden, and the press
            // is consumed.
            if (!imeVisible) {
                if (getActivity() != null && getDialog() != null) {
                    View currentFocus = getDialog().getCurrentFocus();
                    if (currentFocus != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null && inputMethodManager.isActive(currentFocus)) {
                            if (getActivity() != null && getDialog() != null) {
                                View focusedView = getDialog().getCurrentFocus();
                                if (focusedView != null) {
                                    InputMethodManager focusedInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    focusedView.clearFocus();
                                    focusedInputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                                }
                            }
                            keyboardHidden = true;
                        }
                    }
                }
            } else {
                // The insets report the IME, so the press is consumed here even when no view has
                // focus to clear.
                if (getActivity() != null && getDialog() != null) {
                    View currentFocus = getDialog().getCurrentFocus();
                    if (currentFocus != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        currentFocus.clearFocus();
                        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                }
                keyboardHidden = true;
            }
            // Reached only when the press did not hide a keyboard.
            if (!keyboardHidden) {
                Fragment topFragment = fragmentManager.findFragmentById(ResourceUtils.getId("fragment_container"));
                // Each of the three pages below that was opened from quick login treats back as
                // its continue action with true, instead of popping.
                if (topFragment instanceof AccountCenterCopublishFragment) {
                    AccountCenterCopublishFragment accountCenterCopublishFragment = (AccountCenterCopublishFragment) topFragment;
                    boolean fromQuickLogin = accountCenterCopublishFragment.fromQuickLogin;
                    boolean consumed = false;
                    if (fromQuickLogin) {
                        ResultCallback<Boolean> continueCallback = accountCenterCopublishFragment.continueCallback;
                        if (continueCallback != null) {
                            continueCallback.accept(fromQuickLogin);
                        }
                        consumed = true;
                    }
                    if (consumed) {
                        return true;
                    }
                }
                if (topFragment instanceof AccountCenterFragment) {
                    AccountCenterFragment accountCenterFragment = (AccountCenterFragment) topFragment;
                    boolean fromQuickLogin = accountCenterFragment.fromQuickLogin;
                    boolean consumed = false;
                    if (fromQuickLogin) {
                        ResultCallback<Boolean> continueCallback = accountCenterFragment.continueCallback;
                        if (continueCallback != null) {
                            continueCallback.accept(fromQuickLogin);
                        }
                        consumed = true;
                    }
                    if (consumed) {
                        return true;
                    }
                }
                if (topFragment instanceof BindAccountFragment) {
                    BindAccountFragment bindAccountFragment = (BindAccountFragment) topFragment;
                    boolean fromQuickLogin = bindAccountFragment.fromQuickLogin;
                    boolean consumed = false;
                    if (fromQuickLogin) {
                        ResultCallback<Boolean> continueCallback = bindAccountFragment.continueCallback;
                        if (continueCallback != null) {
                            continueCallback.accept(fromQuickLogin);
                        }
                        consumed = true;
                    }
                    if (consumed) {
                        return true;
                    }
                }
                // The web view page swallows back while AccountManager.vietPageShown is set.
                if (topFragment instanceof WebViewFragment && AccountManager.instance.vietPageShown) {
                    return true;
                }
                // getChildFragmentManager returns the same manager held in fragmentManager.
                if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                    getChildFragmentManager().popBackStack();
                    return true;
                } else if (topFragment instanceof QuickLoginFragment || AppConfig.getInstance().hideCloseBtnOnLoginPage) {
                    return true;
                } else {
                    dismiss();
                    return true;
                }
            }
            return true;
        }
        return false;
    }

}
