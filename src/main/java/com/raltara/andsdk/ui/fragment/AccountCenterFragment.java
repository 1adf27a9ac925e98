/*
 * Account centre screen built from its fragment arguments. onCreate reads the display flags, and
 * initViews fills in the user id, login type and bind status and wires each button. Each button
 * click is forwarded to a callback or dialog that the creator assigns to public fields; if one is
 * left null, its button does nothing. Ten quick taps on the title turn debug logging on and save
 * that setting.
 */
package com.raltara.andsdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltara.andsdk.config.LoginLabels;
import com.raltara.andsdk.ui.dialog.AccountSwitchDialog;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.MainThreadHandler;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.ResultCallback;

/**
 * 账号中心页面Fragment，用于展示当前登录用户信息
 */
public class AccountCenterFragment extends BaseFragment {
    /**
     * Taps on the title in the current run; a delayed task sets it back to zero.
     */
    public int tapCount = 0;
    /**
     * The most recently posted reset task, kept so onDestroy can cancel it.
     */
    public Runnable resetTapRunnable;
    
    // UI组件
    public TextView userIdText;
    public TextView loginTypeText;
    public TextView bindStatusText;

    
    // 数据
    public Bundle arguments;
    
    // 回调
    public Runnable deleteAccountCallback;
    public Runnable bindAccountCallback;
    public AccountSwitchDialog accountSwitchDialog; // 切换账号
   
    /**
     * Defaults to true when the argument is absent; when false, the logout button becomes
     * INVISIBLE.
     */
    public boolean showDeleteAccountBtn;
    public boolean fromQuickLogin; //快速登录来的
    /**
     * Receives fromQuickLogin when the player chooses to continue.
     */
    public ResultCallback<Boolean> continueCallback; // 继续游戏回调
    public Runnable resetPasswordCallback;
    
    public boolean hideBindButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // With no arguments, every flag keeps its field default of false and initViews fills in no
        // account text.
        if (getArguments() != null) {
            arguments = getArguments();
            
            // 解析进入参数
            showDeleteAccountBtn = arguments.getBoolean("show_delete_account_btn", true);
            fromQuickLogin = arguments.getBoolean("from_quick_login", false);
            hideBindButton = arguments.getBoolean("hide_account_bind_btn", false);
        }
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_account_center"), container, false);
        
        initViews(view);
        
        return view;
    }

    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // 清理未触发的点击计数重置任务
        if (resetTapRunnable != null) {
            MainThreadHandler.handler.removeCallbacks(resetTapRunnable);
            resetTapRunnable = null;
        }
    }

    /**
     * Each tap posts a new reset for three seconds later, and earlier resets are not cancelled.
     * The count therefore returns to zero three seconds after the first tap of a run, so all ten
     * taps must fall inside that window. Reaching ten sets CommonUtils.debugMode and saves true
     * under the debug_mode key.
     */
    public final void handleTitleTap() {
        tapCount++;
        resetTapRunnable = () -> { tapCount = 0; resetTapRunnable = null; };
        MainThreadHandler.handler.postDelayed(resetTapRunnable, 3000);

        if (tapCount >= 10) {
            showToast("输出日志模式已开启");
            tapCount = 0;
            CommonUtils.debugMode = Boolean.TRUE;
            // 持久化调试开关
            CacheManager.getInstance().putBoolean(true, "debug_mode");
            Log.e("RaltaraSDK", "No AD module to call");
        }
    }
    
    /** 初始化视图组件 */
    public final void initViews(View view) {
        // 标题：连续点击开启日志模式
        TextView titleText = view.findViewById(ResourceUtils.getId("tv_title"));
        titleText.setOnClickListener(v -> handleTitleTap());
        
        // 基础信息
        userIdText = view.findViewById(ResourceUtils.getId("tv_current_account"));
        loginTypeText = view.findViewById(ResourceUtils.getId("tv_login_type"));
        bindStatusText = view.findViewById(ResourceUtils.getId("tv_bind_status"));

        // 头像
        ImageView avatarImage = view.findViewById(ResourceUtils.getId("iv_account_icon"));
        // 设置账号信息
        if (arguments != null) {
            // 设置用户ID
            String userId = arguments.getString("userId");
            if (userId != null) {
                // userId, loginType and bindType are each optional; a missing one leaves its text
                // view as the layout defines it.
                userIdText.setText(ResourceUtils.getString("bind_logined_now_id") + " " + userId);
            }
            // 设置登录方式
            String loginType = arguments.getString("loginType");
            if (loginType != null) {
                // loginType is mapped through LoginLabels to a string resource name, which is then
                // resolved to display text.
                String loginLabel = (String) LoginLabels.labels.get(loginType);
                loginTypeText.setText(ResourceUtils.getString("bind_logined_way") + ResourceUtils.getString(loginLabel));
            }
            // 设置绑定状态
            String bindType = arguments.getString("bindType");
            if (bindType != null) {
                String bindTypeText;
                // An empty bindType means not bound; a non-empty one, e.g. phone, is formatted
                // into the bound text.
                if (bindType.isEmpty()) {
                    bindTypeText = ResourceUtils.getString("bind_type_not_bound_text");
                } else {
                    bindTypeText = String.format(ResourceUtils.getString("bind_type_bound_text"), bindType);
                }
            
                bindStatusText.setText(bindTypeText);
            }
        }
        
        // 设置按钮点击事件
        view.findViewById(ResourceUtils.getId("btn_continue_game")).setOnClickListener(this::onContinueClick);
        view.findViewById(ResourceUtils.getId("btn_switch_account")).setOnClickListener(this::onSwitchAccountClick);
        Button btnBind = view.findViewById(ResourceUtils.getId("btn_bind_account"));
        btnBind.setOnClickListener(this::onBindClick);
        //邮件绑定账号
        Button btnResetPassword = view.findViewById(ResourceUtils.getId("btn_reset_password"));
        // The reset-password button may be missing from the layout, so every use of it checks for
        // null.
        if (btnResetPassword != null) {
            btnResetPassword.setOnClickListener(this::onResetPasswordClick);
        }
        
        // Email binding in any case, e.g. EMAIL, swaps the bind button for reset password.
        // Otherwise the bind button shows, labelled bind_email_title when another type is bound
        // and btn_bind_account when bindType is empty or absent.
        String bindType = null;
        if (arguments != null) {
            bindType = arguments.getString("bindType");
        }
        // 如果是邮件绑定账号，则显示重置密码按钮，否则显示绑定账号按钮
        if (bindType != null ? bindType.equalsIgnoreCase("email") : false) {
            btnBind.setVisibility(View.GONE);
            if (btnResetPassword != null) {
                btnResetPassword.setVisibility(View.VISIBLE);
            }
        } else {
            btnBind.setVisibility(View.VISIBLE);
            if (btnResetPassword != null) {
                btnResetPassword.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bindType)) {
                // 已绑定：使用 bind_email_title 文本
                btnBind.setText(ResourceUtils.getStringId("bind_email_title"));
            } else {
                // 未绑定：使用 btn_bind_account 文本
                btnBind.setText(ResourceUtils.getStringId("btn_bind_account"));
            }
        }
        // 如果隐藏绑定按钮
        if (hideBindButton) {
            // Applied last, so this flag overrides the visibility chosen above.
            btnBind.setVisibility(View.GONE);
        }

        // 是否显示退出按钮
        View logout = view.findViewById(ResourceUtils.getId("btn_logout"));
        logout.setOnClickListener(this::onLogoutClick);
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        logout.setVisibility(showDeleteAccountBtn ? View.VISIBLE : View.INVISIBLE);
    }
    
    
 
    /**
     * 继续游戏
     */
    public final void onContinueClick(View view) {
        if (continueCallback != null) {
            continueCallback.accept(fromQuickLogin);
        } 
    }

    /** 切换账号点击事件 */
    public final void onSwitchAccountClick(View view) {
        if (accountSwitchDialog != null) {
            // Does nothing until a switch dialog is assigned; then it asks that dialog's owner to
            // switch accounts, passing false.
            accountSwitchDialog.owner.switchAccount(false);
        }
    }
        
    /** 绑定/修改账号点击事件 */
    public final void onBindClick(View view) {
        if (bindAccountCallback != null) {
            bindAccountCallback.run();
        }
    }

    /** 重置密码点击事件 */
    public final void onResetPasswordClick(View view) {
        if (resetPasswordCallback != null) {
            resetPasswordCallback.run();
        }
    }


    
    /** 退出游戏点击事件*/
    public final void onLogoutClick(View view) {
        if (deleteAccountCallback != null) {
            deleteAccountCallback.run();
        }
    }

}
