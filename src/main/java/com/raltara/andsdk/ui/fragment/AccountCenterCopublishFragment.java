/*
 * Shows the signed-in account on a co-publishing account screen and passes button taps back to the
 * host through public callback fields. onCreate copies the fragment arguments into fields.
 * onCreateView then inflates the layout and calls initViews, which fills the account, login-way
 * and bind-status texts and decides which buttons show. Ten title taps inside the reset window
 * turn on debug mode and save it in CacheManager. A delayed runnable on the shared main-thread
 * handler clears the tap count, and onDestroy removes the latest one if it is still pending.
 */
package com.raltara.andsdk.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.raltara.andsdk.config.LoginLabels;
import com.raltara.andsdk.module.ModuleManager;
import com.raltara.andsdk.module.callback.LoginModule;
import com.raltara.andsdk.module.callback.PlatformType;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.MainThreadHandler;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.ResultCallback;

/**
 * 发行SDK 账号中心
 */
public class AccountCenterCopublishFragment extends BaseFragment {
    /**
     * Set by the host and given fromQuickLogin when the continue button is tapped; while it is
     * null the tap does nothing.
     */
    public ResultCallback<Boolean> continueCallback;
    public Runnable bindEmailCallback;
    /**
     * Kept from onCreate so initViews can read userId, loginType and bindType; it is null when the
     * fragment was created without arguments.
     */
    public Bundle arguments;
    public boolean fromQuickLogin;
    public boolean hideBindEmailButton = false; // 是否隐藏绑定邮箱按钮
    public Runnable resetPasswordCallback; // 修改密码回调
    public TextView currentAccountText;
    public TextView loginTypeText;
    public TextView bindStatusText;
    /**
     * Counts title taps toward the ten that enable debug mode; the delayed reset or reaching ten
     * sets it back to 0.
     */
    public int clickCount = 0; // 记录点击次数
    /**
     * The reset posted by the latest title tap; the runnable sets this back to null when it runs.
     */
    public Runnable resetClickRunnable;
    /**
     * Chooses the platform type in initViews; it is "" when the key is absent but stays null when
     * there are no arguments at all.
     */
    public String coPublishingChannel;

    /**
     * 当 Fragment 被创建时调用此方法。
     * 用于初始化 Fragment 的基本状态和数据。
     *
     * @param savedInstanceState 保存的状态
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取传递给 Fragment 的参数
        arguments = getArguments();
        // Without arguments every field keeps its default: false, false and null.
        if (arguments != null) {
            fromQuickLogin = arguments.getBoolean("from_quick_login", false);
            hideBindEmailButton = arguments.getBoolean("hide_bind_email_btn", false);
            coPublishingChannel = arguments.getString("co_publishing_channel", "");
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(
                ResourceUtils.getLayoutId("fragment_account_center_copublish"),
                container,
                false
        );
        // initViews reads the fields that onCreate filled in, and the lifecycle always runs
        // onCreate first.
        initViews(view);
        return view;
    }


    /**
     * 标题点击事件
     */
    public final void onTitleClick() {
        clickCount++;
        // Each tap posts a new reset and earlier ones are not removed, so the reset from the first
        // tap fires 3000 ms later and zeroes the count. Ten taps must therefore land inside that
        // window.
        resetClickRunnable = () -> {
            clickCount = 0;
            resetClickRunnable = null;
        };
        MainThreadHandler.handler.postDelayed(resetClickRunnable, 3000);
        // Example: the tenth tap brings clickCount to 10, so debug mode is switched on in memory
        // and saved under "debug_mode", and the count starts again at 0.
        if (clickCount >= 10) {
            showToast("输出日志模式已开启");
            clickCount = 0;// 重置计数
            CommonUtils.debugMode = true;
            CacheManager.getInstance().putBoolean(true, "debug_mode");
            // 没有可调用的广告模块
            Log.e("RaltaraSDK", "No AD module to call");
        }
    }

    public final void initViews(View view) {
        View titleText = view.findViewById(ResourceUtils.getId("tv_title"));
        titleText.setOnClickListener(v -> onTitleClick());
        currentAccountText = view.findViewById(ResourceUtils.getId("tv_current_account"));
        loginTypeText = view.findViewById(ResourceUtils.getId("tv_login_type"));
        bindStatusText = view.findViewById(ResourceUtils.getId("tv_bind_status"));

        // 设置当前账号和登录状态
        if (arguments != null) {
            // 设置当前账号
            String account = arguments.getString("userId");
            if (account != null) {
                // The account id is appended after a space to the localized prefix.
                currentAccountText.setText(ResourceUtils.getString("bind_logined_now_id") + " " + account);
            }

            // 设置登录方式
            String loginType = arguments.getString("loginType");
            if (loginType != null) {
                // The login type is a key into LoginLabels.labels, and the label found there is
                // itself a string resource name that is resolved next.
                String loginLabel = (String) LoginLabels.labels.get(loginType);
                loginTypeText.setText(ResourceUtils.getString("bind_logined_way") + ResourceUtils.getString(loginLabel));
            }

            // 设置绑定状态
            String bindStatus = arguments.getString("bindType");
            if (bindStatus != null) {
                String bindStatusStr;
                // An empty bindType means nothing is bound, and any other value, such as "email",
                // is put into the bound-text format. A null bindType leaves the text from the
                // layout.
                if (bindStatus.isEmpty()) {
                    bindStatusStr = ResourceUtils.getString("bind_type_not_bound_text");
                } else {
                    bindStatusStr = String.format(ResourceUtils.getString("bind_type_bound_text"), bindStatus);
                }
                bindStatusText.setText(bindStatusStr);
            }

        }

        view.findViewById(ResourceUtils.getId("btn_continue_game")).setOnClickListener(this::onContinueClick);

        // 切换到发行SDK账号中心按钮始终隐藏
        Button btnSwitchToCopublishAccountCenter = view.findViewById(ResourceUtils.getId("btn_switch_to_copublish_account_center"));
        PlatformType platformType = null;
        // Only "leidian" and "qooapp" map to a platform; any other channel leaves platformType and
        // loginModule null.
        if ("leidian".equals(coPublishingChannel)) {
            platformType = PlatformType.LD;
        } else if ("qooapp".equals(coPublishingChannel)) {
            platformType = PlatformType.Qoo;
        }
        LoginModule loginModule = null;
        if (platformType != null) {
            loginModule = ModuleManager.instance.modulesByPlatform.get(platformType);
        }
        // The button is hidden in every case, whatever the channel lookup found.
        btnSwitchToCopublishAccountCenter.setVisibility(View.GONE);

        Button bindButton = view.findViewById(ResourceUtils.getId("btn_bind_account_email"));
        bindButton.setOnClickListener(this::onBindEmailClick);

        // 修改密码按钮
        Button resetPasswordButton = view.findViewById(ResourceUtils.getId("btn_reset_password"));
        // The reset-password button may be absent from the layout, so each use of it is
        // null-checked.
        if (resetPasswordButton != null) {
            resetPasswordButton.setOnClickListener(this::onResetPasswordClick);
        }

        // 检查当前绑定类型是否为邮箱
        String bindType = arguments != null ? arguments.getString("bindType") : null;
        // The comparison ignores case, so "Email" also counts; a missing bindType gives false.
        final boolean isEmailBound = "email".equalsIgnoreCase(bindType);

        // 根据标记隐藏/显示绑定邮箱按钮
        bindButton.setVisibility((hideBindEmailButton || isEmailBound) ? View.GONE : View.VISIBLE);
        if (resetPasswordButton != null) {
            resetPasswordButton.setVisibility(isEmailBound ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 处理继续按钮点击事件
     *
     * @param v 触发点击事件的视图
     */
    public final void onContinueClick(View v) {
        // Passes along whether this screen was opened from quick login, so the host can tell which
        // flow it came from.
        if (continueCallback != null) {
            continueCallback.accept(fromQuickLogin);
        }
    }

    /**
     * 处理绑定邮箱按钮点击事件
     *
     * @param v 触发点击事件的视图
     */
    public final void onBindEmailClick(View v) {
        if (bindEmailCallback != null) {
            bindEmailCallback.run();
        }
    }

    /**
     * 处理修改密码按钮点击事件
     *
     * @param v 触发点击事件的视图
     */
    public final void onResetPasswordClick(View v) {
        if (resetPasswordCallback != null) {
            resetPasswordCallback.run();
        }
    }

    /**
     * 当 Fragment 被销毁时调用此方法。
     * 用于移除重置点击计数的回调。
     */
    @Override
    public final void onDestroy() {
        // Removing the pending reset stops it from running, and holding this fragment, after the
        // fragment is destroyed.
        super.onDestroy();
        // Removed from the handler that the title tap posted it on.
        if (resetClickRunnable != null) {
            MainThreadHandler.handler.removeCallbacks(resetClickRunnable);
            resetClickRunnable = null;
        }
    }
}
