/*
 * Drives the SDK's account flows: email sign-in, sign-up, account upgrade and password requests,
 * guest and token login, third-party provider login and binding, plus the dialogs, toasts and web
 * pages shown around them. Each network method builds a parameter map, encoding any password with
 * PasswordEncoder first. It wraps the map in an ApiRequest for AppConfig's serverPath and hands it
 * to HttpRequestManager with a typed result callback, which ends in a ResponseCallback lambda.
 * loginWithProvider passes the provider module's result map on to thirdPartyLogin, while the other
 * provider methods hand the module result to dedicated callback objects. Email, upgrade,
 * third-party and non-silent guest logins converge on onLoginSuccess, which sets up the floating
 * button, notifies loginListener, may open the verification page and informs every module
 * instance. State lives on the singleton instance: the listeners stored by login and the
 * vietPageShown flag.
 */
package com.raltara.andsdk.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.raltara.andsdk.RaltaRaSDK;
import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.module.ModuleManager;
import com.raltara.andsdk.module.callback.AuthCallback;
import com.raltara.andsdk.module.callback.InitCallback;
import com.raltara.andsdk.module.callback.PlatformType;
import com.raltara.andsdk.network.AccountUpgradeCallback;
import com.raltara.andsdk.network.ConfirmationUrlCallback;
import com.raltara.andsdk.network.EmailLoginCallback;
import com.raltara.andsdk.network.EmailRegistrationCallback;
import com.raltara.andsdk.network.GuestLoginCallback;
import com.raltara.andsdk.network.HttpRequestManager;
import com.raltara.andsdk.network.JsonMapResultCallback;
import com.raltara.andsdk.network.MapResultCallback;
import com.raltara.andsdk.network.PasswordEncoder;
import com.raltara.andsdk.network.ResponseCallback;
import com.raltara.andsdk.network.ThirdPartyBindingCallback;
import com.raltara.andsdk.network.ThirdPartyLoginCallback;
import com.raltara.andsdk.network.TokenLoginCallback;
import com.raltara.andsdk.network.base.ApiRequest;
import com.raltara.andsdk.track.TrackManager;
import com.raltara.andsdk.ui.dialog.CardWebDialogFragment;
import com.raltara.andsdk.ui.dialog.DialogType;
import com.raltara.andsdk.ui.dialog.LoadingDialogFragment;
import com.raltara.andsdk.ui.dialog.MessageDialogFragment;
import com.raltara.andsdk.ui.floatingbutton.FloatingWindowController;
import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.LoginResultCallback;
import com.raltara.andsdk.utils.LoginInfo;
import com.raltara.andsdk.utils.MainThreadHandler;
import com.raltara.andsdk.utils.UrlCallback;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class AccountManager {
    /**
     * Shared singleton. The listener fields and vietPageShown live on this one object, so a later
     * login call replaces the listener an earlier call stored.
     */
    public static final AccountManager instance = new AccountManager();

    public JoySdkListener.OnAccountCenterListener accountCenterListener;
    /**
     * Set to true by onLoginSuccess just before the local verification page is opened for the
     * user.
     */
    public boolean vietPageShown;
    /**
     * Receives the user id and login token on each onLoginSuccess. It is set by login and
     * loginWithProvider; while it is still null, a successful login just skips the notification.
     */
    public JoySdkListener.OnSdkUserLoginListener loginListener;

    /**
     * Posts the email and encoded password to /user/signin. The outcome reaches
     * credentialsCallback before onLoginSuccess runs, so the caller sees the result even if the
     * success flow opens a page. EmailLoginCallback is also given the email.
     */
    public final void signIn(String email, String password, LoginResultCallback<Boolean, String> credentialsCallback) {
        Context context = AppContext.getContext();
        ResponseCallback callback = (success, data, message) -> {
            credentialsCallback.onResult(success, message);
            if (success) {
                onLoginSuccess();
            }
        };
        // Only the encoded form goes into the parameter map; the raw password is never sent as
        // given.
        String encodedPassword = PasswordEncoder.encode(password);
        HashMap params = new HashMap<>();
        params.put("email", email);
        params.put("password", encodedPassword);
        ApiRequest request = ApiRequest.create("/user/signin", AppConfig.getInstance().serverPath, params, context);
        HttpRequestManager.getInstance().requestJsonObject(request, new EmailLoginCallback(email, callback));
    }

    /**
     * Uses the same request shape as signIn, but sends it to /user/signup with
     * EmailRegistrationCallback, which is not given the email. A successful registration is
     * treated as a login and runs onLoginSuccess.
     */
    public final void signUp(String email, String password, LoginResultCallback<Boolean, String> credentialsCallback) {
        Context context = AppContext.getContext();
        ResponseCallback callback = (success, data, message) -> {
            credentialsCallback.onResult(success, message);
            if (success) {
                onLoginSuccess();
            }
        };
        String encodedPassword = PasswordEncoder.encode(password);
        HashMap params = new HashMap<>();
        params.put("email", email);
        params.put("password", encodedPassword);
        ApiRequest request = ApiRequest.create("/user/signup", AppConfig.getInstance().serverPath, params, context);
        HttpRequestManager.getInstance().requestJsonObject(request, new EmailRegistrationCallback(callback));
    }

    /**
     * Only relays the server's success flag and message to the caller. No login state changes
     * here, and the response data is ignored.
     */
    public static void requestPasswordReset(String email, LoginResultCallback<Boolean, String> credentialsCallback) {
        Context context = AppContext.getContext();
        ResponseCallback callback = (success, data, message) -> {
            credentialsCallback.onResult(success, message);
        };
        HashMap params = new HashMap<>();
        params.put("email", email);
        ApiRequest request = ApiRequest.create("/password/reset-request", AppConfig.getInstance().serverPath, params, context);
        HttpRequestManager.getInstance().requestJsonObject(request, new MapResultCallback(callback));
    }

    /**
     * Attaches an email and password to the logged-in account by sending the stored login token
     * alongside them. The token is read once, before the request is built, so it reflects the
     * session at call time. On success the full login flow runs again.
     */
    public final void upgradeAccount(String email, String password, LoginResultCallback<Boolean, String> credentialsCallback) {
        Context context = AppContext.getContext();
        String loginToken = LoginInfo.getLoginToken();
        ResponseCallback callback = (success, data, message) -> {
            credentialsCallback.onResult(success, message);
            if (success) {
                onLoginSuccess();
            }
        };
        String encodedPassword = PasswordEncoder.encode(password);
        HashMap params = new HashMap<>();
        params.put("email", email);
        params.put("password", encodedPassword);
        params.put("token", loginToken);
        ApiRequest request = ApiRequest.create("/user/upgrade", AppConfig.getInstance().serverPath, params, context);
        HttpRequestManager.getInstance().requestJsonObject(request, new AccountUpgradeCallback(callback));
    }

    public final void login(JoySdkListener.OnSdkUserLoginListener onSdkUserLoginListener) {
        // Stored before routing, so whichever route runs, the later onLoginSuccess reports to this
        // listener.
        this.loginListener = onSdkUserLoginListener;
        AppConfig appConfig = AppConfig.getInstance();
        boolean coPublishing = appConfig.coPublishing;
        String coPublishingChannel = appConfig.coPublishingChannel;
        // Routing: with coPublishing, coPublishingChannel "leidian" goes to the LD provider and
        // "qooapp" to Qoo. Any other channel, a null one, or coPublishing off falls through to the
        // SDK login dialog.
        if (coPublishing) {
            if (!Objects.equals(coPublishingChannel,  "leidian")) {
                if (Objects.equals(coPublishingChannel,  "qooapp")) {
                    loginWithProvider(PlatformType.Qoo, onSdkUserLoginListener);
                    return;
                }
            } else {
                loginWithProvider(PlatformType.LD, onSdkUserLoginListener);
                return;
            }
        }
        // Default route: the wrapper activity is launched on the login dialog with no extra
        // arguments.
        FragmentActivityWrapper.launch(AppContext.getContext(), DialogType.LOGIN, null);
    }

    /**
     * Resets the SDK's login state before authenticating, then sends the provider's result map
     * through thirdPartyLogin as a plain login (bind false). Failures from either step surface
     * only as a toast, and an empty message shows nothing because showToast returns early.
     */
    public final void loginWithProvider(PlatformType platformType, JoySdkListener.OnSdkUserLoginListener onSdkUserLoginListener) {
        this.loginListener = onSdkUserLoginListener;
        RaltaRaSDK.resetLoginState();
        ModuleManager.instance.withModule(platformType, module -> {
            Activity activity = AppContext.getCurrentActivity();
            AuthCallback authCallback = (success, data, message) -> {
                if (success) {
                    // Only failure is handled here, because a successful thirdPartyLogin already
                    // runs onLoginSuccess itself.
                    thirdPartyLogin(false, data, (loggedIn, error) -> {
                        if (!loggedIn) {
                            showToast(error);
                        }
                    });
                    return;
                }
                showToast(message);
            };
            module.login(activity, authCallback);
        });
    }

    /**
     * Unlike loginWithProvider, this requires the current activity to be the SDK wrapper. Any
     * other activity, or a null one, fails at once with a fixed message and no module login. The
     * rest of the result handling is left to FacebookLoginCallback.
     */
    public final void loginWithFacebook(LoginResultCallback<Boolean, String> credentialsCallback) {
        ModuleManager.instance.withModule(PlatformType.Facebook, module -> {
            Activity activity = AppContext.getCurrentActivity();
            if (!(activity instanceof FragmentActivityWrapper)) {
                CommonUtils.logFormat("loginWithFacebook: activity is not an instance of FragmentActivityWrapper");
                credentialsCallback.onResult(Boolean.FALSE, "activity is not an instance of FragmentActivityWrapper");
            } else {
                module.login(activity, new FacebookLoginCallback(this, credentialsCallback));
            }
        });
    }

    /**
     * Applies the same wrapper-activity check as loginWithFacebook and hands the module result to
     * HuaweiLoginCallback.
     */
    public final void loginWithHuawei(LoginResultCallback<Boolean, String> credentialsCallback) {
        ModuleManager.instance.withModule(PlatformType.Huawei, module -> {
            Activity activity = AppContext.getCurrentActivity();
            if (!(activity instanceof FragmentActivityWrapper)) {
                CommonUtils.logFormat("loginWithHuawei: activity is not an instance of FragmentActivityWrapper");
                credentialsCallback.onResult(Boolean.FALSE, "activity is not an instance of FragmentActivityWrapper");
            } else {
                module.login(activity, new HuaweiLoginCallback(this, credentialsCallback));
            }
        });
    }

    /**
     * Picks an activity to host a message dialog. It tries the current reference if that activity
     * is alive, then the first tracked activity that is alive and not excluded, then
     * getCurrentActivity. If the choice is null, finishing or destroyed, nothing is shown.
     */
    public static void showMessageDialog(String message) {
        Reference currentRef = AppContext.currentActivityRef;
        Activity activity = currentRef != null ? (Activity) currentRef.get() : null;
        // Fall back to the first usable tracked activity, then to the current one
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Activity found = null;
            if (AppContext.activities != null) {
                int i = 0;
                while (true) {
                    if (i >= AppContext.activities.size()) {
                        break;
                    }
                    Activity candidate = (Activity) AppContext.activities.get(i);
                    if (candidate != null && !candidate.isFinishing() && !candidate.isDestroyed() && !AppContext.isExcluded(candidate)) {
                        found = candidate;
                        break;
                    }
                    i++;
                }
            }
            activity = found != null ? found : AppContext.getCurrentActivity();
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        DialogFragment fragment = new MessageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg_message", message);
        fragment.setArguments(bundle);
        // Not cancelable, so the back button and outside taps do not dismiss the message.
        fragment.setCancelable(false);
        try {
            // commitAllowingStateLoss lets the dialog be added even after the host has saved its
            // state. Any throw is logged instead of propagated, so callers never see a failure.
            activity.getFragmentManager().beginTransaction().add(fragment, "MessageDialog").commitAllowingStateLoss();
        } catch (Throwable th) {
            Log.e("RaltaraSDK", "Failed to show MessageDialog", th);
        }
    }

    /**
     * Posts to the main thread, where fragment transactions must run, so this can be called from
     * network callbacks on other threads.
     */
    public final void showLoadingDialogAsync() {
        MainThreadHandler.post(this::showLoadingDialog);
    }

    /**
     * First dismisses loading dialogs on every tracked activity, so one left from an earlier call
     * does not stay beneath the new one. Shows nothing if the current activity is missing or
     * closing.
     */
    public final void showLoadingDialog() {
        dismissDialogs();
        Activity activity = AppContext.getCurrentActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new LoadingDialogFragment().show(activity.getFragmentManager(), "LoadingDialog");
    }

    public final void dismissDialogsAsync() {
        MainThreadHandler.post(this::dismissDialogs);
    }

    /**
     * Creates the shared activity list when it is null, so this loop and later readers see an
     * empty list instead of null. Each non-null tracked activity is asked to dismiss its loading
     * dialog.
     */
    public final void dismissDialogs() {
        if (AppContext.activities == null) {
            AppContext.activities = new ArrayList<>();
        }
        ArrayList activityList = AppContext.activities;
        int size = activityList.size();
        for (int i = 0; i < size; i++) {
            Activity activity = (Activity) activityList.get(i);
            if (activity != null) {
                LoadingDialogFragment.dismiss(activity);
            }
        }
    }

    /**
     * Null or empty messages are dropped without a toast. Other messages are posted to the main
     * thread and shown with the application context, so this may be called from any thread.
     */
    public static void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        MainThreadHandler.post(() -> {
                Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * The listener gets the user id and token read from LoginInfo at this moment, not from any
     * response data.
     */
    public final void onLoginSuccess() {
        if (AppConfig.getInstance().floatingButtonEnabled) {
            // Double-checked creation, so concurrent logins share one controller. The floating
            // window is only set up when floatingButtonEnabled is on.
            if (FloatingWindowController.instance == null) {
                synchronized (FloatingWindowController.class) {
                    if (FloatingWindowController.instance == null) {
                        FloatingWindowController.instance = new FloatingWindowController();
                    }
                }
            }
            FloatingWindowController.instance.setupFloatingWindow();
        }
        JoySdkListener.OnSdkUserLoginListener onSdkUserLoginListener = this.loginListener;
        if (onSdkUserLoginListener != null) {
            onSdkUserLoginListener.onSdkUserLogin(LoginInfo.getUserId(), LoginInfo.getLoginToken());
        }
        if (AppConfig.getInstance().isVietnamVerifyRequired(LoginInfo.getUserId())) {
            // The flag is set before the page opens, and cleared when the page reports success
            // (WebJsBridge.starOptSuccess). The page always loads from the app's assets in the
            // in-app web view, never an external browser.
            this.vietPageShown = true;
            openUrl(false, "file:///android_asset/vietpage/index.html");
        }
        // Passes true to the tracker's available-behavior switch once the user is logged in.
        TrackManager.getInstance().trackAvailableBehavior(true);
        // Every registered module instance is told of the login, after the SDK listener and
        // tracking have run.
        for (InitCallback initCallback : ModuleManager.instance.moduleInstances) {
            initCallback.OnSdkUserLogined();
        }
    }

    /**
     * Reads accessToken, idToken, thirdId, thirdType and thirdExtra from the map. Missing tokens
     * are sent as empty strings and thirdExtra is omitted when null. thirdId and thirdType are
     * passed as read. Binding uses /user/upgrade-third with the current token and plain login uses
     * /user/third. Both run onLoginSuccess on success.
     */
    public final void thirdPartyLogin(boolean bind, Map map, LoginResultCallback<Boolean, String> credentialsCallback) {
        // Both branches build the same base parameters; only the token, endpoint and result
        // callback class differ. A new field therefore has to be added to both.
        if (bind) {
            Context context = AppContext.getContext();
            String accessToken = (String) map.get("accessToken");
            String idToken = (String) map.get("idToken");
            String thirdId = (String) map.get("thirdId");
            String thirdType = (String) map.get("thirdType");
            String thirdExtra = (String) map.get("thirdExtra");
            ResponseCallback callback = (success, data, message) -> {
                credentialsCallback.onResult(success, message);
                if (success) {
                    onLoginSuccess();
                }
            };
            HashMap params = new HashMap<>();
            // Example: a provider that returns only an idToken sends accessToken as an empty
            // string and idToken as given, so both keys are always present.
            params.put("accessToken", accessToken == null ? "" : accessToken);
            params.put("idToken", idToken != null ? idToken : "");
            params.put("thirdId", thirdId);
            params.put("thirdType", thirdType);
            if (thirdExtra != null) {
                params.put("thirdExtra", thirdExtra);
            }
            // The current account's token names the account the provider is bound to.
            params.put("token", LoginInfo.getLoginToken());
            ApiRequest request = ApiRequest.create("/user/upgrade-third", AppConfig.getInstance().serverPath, params, context);
            HttpRequestManager.getInstance().requestJsonObject(request, new ThirdPartyBindingCallback(callback));
            return;
        }
        Context context = AppContext.getContext();
        String accessToken = (String) map.get("accessToken");
        String idToken = (String) map.get("idToken");
        String thirdId = (String) map.get("thirdId");
        String thirdType = (String) map.get("thirdType");
        String thirdExtra = (String) map.get("thirdExtra");
        ResponseCallback callback = (success, data, message) -> {
            credentialsCallback.onResult(success, message);
            if (success) {
                onLoginSuccess();
            }
        };
        HashMap params = new HashMap<>();
        params.put("accessToken", accessToken == null ? "" : accessToken);
        params.put("idToken", idToken != null ? idToken : "");
        params.put("thirdId", thirdId);
        params.put("thirdType", thirdType);
        if (thirdExtra != null) {
            params.put("thirdExtra", thirdExtra);
        }
        ApiRequest request = ApiRequest.create("/user/third", AppConfig.getInstance().serverPath, params, context);
        HttpRequestManager.getInstance().requestJsonObject(request, new ThirdPartyLoginCallback(callback));
    }

    // When silent is set, the login success flow is not triggered
    public final void guestLogin(LoginResultCallback<Boolean, String> credentialsCallback, boolean silent) {
        Context context = AppContext.getContext();
        ResponseCallback callback = (success, data, message) -> {
            credentialsCallback.onResult(success, message);
            // credentialsCallback always hears the outcome first; a failed or silent login stops
            // here.
            if (!success || silent) {
                return;
            }
            onLoginSuccess();
        };
        // The guest request carries a null parameter map.
        ApiRequest request = ApiRequest.create("/user/guest", AppConfig.getInstance().serverPath, null, context);
        HttpRequestManager.getInstance().requestJsonObject(request, new GuestLoginCallback(callback));
    }

    /**
     * Applies the same activity check as loginWithFacebook, but the module result goes to
     * FacebookBindCallback, so the same provider sign-in feeds a binding instead of a login.
     */
    public final void bindFacebookAccount(LoginResultCallback<Boolean, String> credentialsCallback) {
        ModuleManager.instance.withModule(PlatformType.Facebook, module -> {
            Activity activity = AppContext.getCurrentActivity();
            if (!(activity instanceof FragmentActivityWrapper)) {
                CommonUtils.logFormat("bindFacebookAccount: activity is not an instance of FragmentActivityWrapper");
                credentialsCallback.onResult(Boolean.FALSE, "activity is not an instance of FragmentActivityWrapper");
            } else {
                module.login(activity, new FacebookBindCallback(this, credentialsCallback));
            }
        });
    }

    /**
     * Applies the same wrapper-activity check as the other provider methods, with
     * GoogleLoginCallback handling the module result.
     */
    public final void loginWithGoogle(LoginResultCallback<Boolean, String> credentialsCallback) {
        ModuleManager.instance.withModule(PlatformType.Google, module -> {
            Activity activity = AppContext.getCurrentActivity();
            if (!(activity instanceof FragmentActivityWrapper)) {
                CommonUtils.logFormat("loginWithGoogle: activity is not an instance of FragmentActivityWrapper");
                credentialsCallback.onResult(Boolean.FALSE, "activity is not an instance of FragmentActivityWrapper");
            } else {
                module.login(activity, new GoogleLoginCallback(this, credentialsCallback));
            }
        });
    }

    /**
     * Applies the same check as loginWithGoogle, but routes the module result to
     * GoogleBindCallback for binding.
     */
    public final void bindGoogleAccount(LoginResultCallback<Boolean, String> credentialsCallback) {
        ModuleManager.instance.withModule(PlatformType.Google, module -> {
            Activity activity = AppContext.getCurrentActivity();
            if (!(activity instanceof FragmentActivityWrapper)) {
                CommonUtils.logFormat("bindGoogleAccount: activity is not an instance of FragmentActivityWrapper");
                credentialsCallback.onResult(Boolean.FALSE, "activity is not an instance of FragmentActivityWrapper");
            } else {
                module.login(activity, new GoogleBindCallback(this, credentialsCallback));
            }
        });
    }

    /**
     * Applies the same check as loginWithHuawei, but routes the module result to
     * HuaweiBindCallback for binding.
     */
    public final void bindHuaweiAccount(LoginResultCallback<Boolean, String> credentialsCallback) {
        ModuleManager.instance.withModule(PlatformType.Huawei, module -> {
            Activity activity = AppContext.getCurrentActivity();
            if (!(activity instanceof FragmentActivityWrapper)) {
                CommonUtils.logFormat("bindHuaweiAccount: activity is not an instance of FragmentActivityWrapper");
                credentialsCallback.onResult(Boolean.FALSE, "activity is not an instance of FragmentActivityWrapper");
            } else {
                module.login(activity, new HuaweiBindCallback(this, credentialsCallback));
            }
        });
    }

    /**
     * Only reports the outcome. Unlike the other logins it neither runs onLoginSuccess nor touches
     * loginListener, so any follow-up is left to the caller.
     */
    public static void loginWithToken(String token, LoginResultCallback<Boolean, String> credentialsCallback) {
        Context context = AppContext.getContext();
        ResponseCallback callback = (success, data, message) -> {
            credentialsCallback.onResult(success, message);
        };
        HashMap params = new HashMap<>();
        params.put("token", token);
        ApiRequest request = ApiRequest.create("/user/token", AppConfig.getInstance().serverPath, params, context);
        HttpRequestManager.getInstance().requestJsonObject(request, new TokenLoginCallback(callback));
    }

    /**
     * On success, passes the url field of the response map to urlCallback with a null message; on
     * failure it passes only the message. The request identifies the account by both the stored
     * user id and the login token.
     */
    public static void deleteAccount(UrlCallback urlCallback) {
        Context context = AppContext.getContext();
        String userId = LoginInfo.getUserId();
        String loginToken = LoginInfo.getLoginToken();
        ResponseCallback callback = (success, data, message) -> {
            Map map = (Map) data;
            if (success) {
                urlCallback.onResult(Boolean.TRUE, (String) map.get("url"), null);
            } else {
                urlCallback.onResult(Boolean.FALSE, null, message);
            }
        };
        HashMap params = new HashMap<>();
        params.put("userId", userId);
        params.put("token", loginToken);
        ApiRequest request = ApiRequest.create("/user/deletion", AppConfig.getInstance().serverPath, params, context);
        HttpRequestManager.getInstance().requestJsonObject(request, new ConfirmationUrlCallback(callback));
    }

    /**
     * credentialsCallback may be null, because the wrapper lambda checks it; in that case both the
     * mismatch result and the server result are dropped.
     */
    public static void resetPassword(String currentPassword, String newPassword, String confirmPassword, LoginResultCallback<Boolean, String> credentialsCallback) {
        Context context = AppContext.getContext();
        String loginToken = LoginInfo.getLoginToken();
        String userId = LoginInfo.getUserId();
        ResponseCallback callback = (success, data, message) -> {
            if (credentialsCallback != null) {
                credentialsCallback.onResult(success, message);
            }
        };
        // Checked locally before any encoding or request. Example: new "abc1" and confirm "abc2"
        // fail here with no network call. The comparison is exact and case-sensitive.
        if (!newPassword.equals(confirmPassword)) {
            callback.onResult(false, null, "New password and confirmation don't match");
            return;
        }
        String encodedCurrent = PasswordEncoder.encode(currentPassword);
        String encodedNew = PasswordEncoder.encode(newPassword);
        // All three values are encoded and sent, including the confirmation already matched above.
        String encodedConfirm = PasswordEncoder.encode(confirmPassword);
        HashMap params = new HashMap<>();
        params.put("currentPassword", encodedCurrent);
        params.put("newPassword", encodedNew);
        params.put("confirmPassword", encodedConfirm);
        params.put("token", loginToken);
        params.put("userId", userId);
        ApiRequest request = ApiRequest.create("/password/reset", AppConfig.getInstance().serverPath, params, context);
        HttpRequestManager.getInstance().requestJsonObject(request, new JsonMapResultCallback(callback));
    }

    /**
     * Opens the url in a card web dialog on the current activity, and returns without showing
     * anything when there is no current activity.
     */
    public static void showWebDialog(String url) {
        Activity activity = AppContext.getCurrentActivity();
        if (activity == null) {
            return;
        }
        CardWebDialogFragment webDialog = new CardWebDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("pref_w", 0);
        bundle.putInt("pref_h", 0);
        webDialog.setArguments(bundle);
        // No title, on a translucent, title-less theme.
        webDialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        // An empty destroy callback, so nothing runs when the dialog is destroyed.
        webDialog.destroyCallback = () -> {};
        webDialog.show(activity.getFragmentManager(), "web");
    }

    /**
     * When external is false, or when the browser route can't be used, the page opens in the SDK's
     * own web view activity. Example: external true with no app that handles a browsable VIEW
     * intent logs the URL and falls back to the web view; an exception takes the same fallback.
     */
    public static void openUrl(boolean external, String url) {
        if (TextUtils.isEmpty(url)) {
            CommonUtils.logFormat("Cannot open webpage: URL is empty");
            return;
        }
        if (!external) {
            Context context = AppContext.getContext();
            FragmentActivityWrapper.launch(context, DialogType.WEBVIEW, CommonUtils.toMap("url", url));
            return;
        }
        try {
            Context context = AppContext.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // NEW_TASK is required because the application context, not an activity, starts the
            // browser.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity checks that some app handles the intent before starting it, which
            // avoids an ActivityNotFoundException when no browser is installed.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return;
            }
            CommonUtils.logFormat("No browser app found to handle URL: " + url);
            Context fallbackContext = AppContext.getContext();
            FragmentActivityWrapper.launch(fallbackContext, DialogType.WEBVIEW, CommonUtils.toMap("url", url));
        } catch (Exception e) {
            CommonUtils.logFormat("Error opening external browser: " + e.getMessage());
            Context fallbackContext = AppContext.getContext();
            FragmentActivityWrapper.launch(fallbackContext, DialogType.WEBVIEW, CommonUtils.toMap("url", url));
        }
    }

}
