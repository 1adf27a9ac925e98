/*
 * Account-center screen that shows the account id, a switch-account action, bind options for email
 * and several third-party logins, and a continue button. onCreate stores the arguments and reads
 * account_id and from_quick_login. onCreateView inflates the layout, and initViews wires each
 * control to its public callback field and shows each third-party bar only when its enable flag is
 * true. initViews also sets bottom margins so that shown options are spaced apart, with no margin
 * after the last one. A tap does nothing while its callback is null.
 */
package com.raltara.andsdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.ui.dialog.AccountSwitchDialog;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.ResultCallback;

/**
 * 账号中心
 */
public class BindAccountFragment extends BaseFragment {
    // 账号ID
    public String accountId;
    /**
     * When true, the back control and its parent row are hidden, and the value is handed to
     * continueCallback.
     */
    public boolean fromQuickLogin;
    public View facebookBindBar;
    public View googleBindBar;
    public View huaweiBindBar;
    public View vkBindBar;
    /**
     * Holds the bind options whose bottom margins initViews rewrites once their visibility is set.
     */
    public LinearLayout bindOptionsContainer;
    /**
     * These callbacks are set by the host and each is run by its matching click handler; a null
     * callback turns that click into a no-op.
     */
    public Runnable emailOptionCallback;
    public Runnable googleBindCallback;
    public Runnable facebookBindCallback;
    public Runnable huaweiBindCallback;
    public Runnable vkBindCallback;
    public ResultCallback<Boolean> continueCallback;
    /**
     * Supplies the owner and noCloseBtn used for switching accounts; while it is null the switch
     * action does nothing.
     */
    public AccountSwitchDialog accountSwitchDialog;
    /**
     * Set only when the fragment has arguments, but initViews reads the enable flags from it, so
     * this fragment needs an arguments bundle.
     */
    public Bundle arguments;

    /**
     * 创建并返回一个新的视图
     *
     * @param inflater           布局加载器
     * @param container          父级 ViewGroup
     * @param savedInstanceState 保存的状态
     * @return 返回加载的视图
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局文件
        View view = inflater.inflate(
                ResourceUtils.getLayoutId("fragment_bind_account"), container, false);
        // 初始化视图组件
        initViews(view);
        return view;
    }

    /**
     * 初始化视图组件
     *
     * @param rootView 根视图
     */
    public final void initViews(View rootView) {
        // 初始化返回按钮
        View btnBack = rootView.findViewById(ResourceUtils.getId("btn_back"));
        // 设置返回按钮点击事件
        btnBack.setOnClickListener(this::onCloseClick);
        // 如果是从快速登录来的
        if (fromQuickLogin) {
            // GONE rather than INVISIBLE, so the button takes no space in the header. Its parent
            // holds the button with its word, so both go.
            ((View) btnBack.getParent()).setVisibility(View.GONE);
        }
        // 初始化账号ID文本
        TextView tvAccountId = rootView.findViewById(ResourceUtils.getId("tv_account_id"));
        // 设置账号ID文本
        tvAccountId.setText(accountId);
        // 初始化切换账号按钮
        TextView btnSwitchAccount = rootView.findViewById(ResourceUtils.getId("btn_switch_account"));
        // 设置切换账号按钮点击事件
        btnSwitchAccount.setOnClickListener(this::onSwitchAccountClick);
        // 初始化绑定选项容器
        bindOptionsContainer = rootView.findViewById(ResourceUtils.getId("bind_options_container"));
        // 初始化邮箱选项按钮
        View btnEmailOption = rootView.findViewById(ResourceUtils.getId("btn_email_option"));
        // 设置邮箱选项按钮点击事件
        btnEmailOption.setOnClickListener(this::onEmailOptionClick);
        // 初始化Google绑定按钮
        googleBindBar = rootView.findViewById(ResourceUtils.getId("bar_bind_google"));
        // 设置Google绑定按钮点击事件
        googleBindBar.setOnClickListener(this::onGoogleBindClick);
        // 初始化Facebook绑定按钮
        facebookBindBar = rootView.findViewById(ResourceUtils.getId("bar_bind_facebook"));
        // 设置Facebook绑定按钮点击事件
        facebookBindBar.setOnClickListener(this::onFacebookBindClick);
        // 初始化华为绑定按钮
        huaweiBindBar = rootView.findViewById(ResourceUtils.getId("bar_bind_huawei"));
        // 设置华为绑定按钮点击事件
        huaweiBindBar.setOnClickListener(this::onHuaweiBindClick);
        // 初始化VK绑定按钮
        vkBindBar = rootView.findViewById(ResourceUtils.getId("bar_bind_vk"));
        // 设置VK绑定按钮点击事件
        vkBindBar.setOnClickListener(this::onVkBindClick);
        // 初始化继续游戏按钮
        Button btnContinue = rootView.findViewById(ResourceUtils.getId("btn_continue_game"));
        // 设置继续游戏按钮点击事件
        btnContinue.setOnClickListener(this::onContinueClick);
        // 设置Google绑定选项的可见性
        boolean isEnable = arguments.getBoolean("isGoogleLoginEnable", false);
        // Each enable flag defaults to false, so a missing key hides its bar.
        googleBindBar.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        // 设置Facebook绑定选项的可见性
        isEnable = arguments.getBoolean("isFbLoginEnable", false);
        facebookBindBar.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        // 设置华为绑定选项的可见性
        isEnable = arguments.getBoolean("isHuaweiLoginEnable", false);
        huaweiBindBar.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        // 设置VK绑定选项的可见性
        isEnable = arguments.getBoolean("isVkLoginEnable", false);
        vkBindBar.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        // 计算并设置绑定选项之间的间距
        for (int i = 0; i < bindOptionsContainer.getChildCount(); i++) {
            View option = bindOptionsContainer.getChildAt(i);
            // GONE options take no space and keep their margins unchanged.
            if (option.getVisibility() != View.GONE) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) option.getLayoutParams();
                // This equals i, since option was taken from position i.
                int index = bindOptionsContainer.indexOfChild(option);
                boolean hasNextShowbutton = false;
                // Only a later VISIBLE sibling counts as following, so an INVISIBLE one after this
                // option does not earn it a margin.
                for (int j = index + 1; j < bindOptionsContainer.getChildCount(); j++) {
                    final View nextView = bindOptionsContainer.getChildAt(j);
                    if (nextView.getVisibility() == View.VISIBLE) {
                        hasNextShowbutton = true;
                        break;
                    }
                }
                // Example: children A, B (GONE), C and D (GONE) give A the login_button_margin
                // because C follows it, and give C a margin of 0 because nothing shown comes after
                // it.
                if (hasNextShowbutton) {
                    // The dimension is looked up by name in the app package, so
                    // login_button_margin must exist there as a dimen resource.
                    marginLayoutParams.bottomMargin = getResources().getDimensionPixelSize(AppContext.getContext().getResources()
                            .getIdentifier("login_button_margin", "dimen", AppContext.getContext().getPackageName()));
                } else {
                    // 设置最后一个按钮的底部间距为0
                    marginLayoutParams.bottomMargin = 0;
                }
                // Setting the params again makes the view apply the changed margin in its next
                // layout pass.
                option.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * 处理切换账号按钮点击事件
     *
     * @param v 点击的视图
     */
    public final void onSwitchAccountClick(View v) {
        // Does nothing until a dialog is attached. The flag passed is the dialog's own
        // noCloseBtn.
        if (accountSwitchDialog != null) {
            accountSwitchDialog.owner.switchAccount(accountSwitchDialog.noCloseBtn);
        }
    }

    /**
     * 处理邮箱绑定按钮点击事件
     *
     * @param v 点击的视图
     */
    public final void onEmailOptionClick(View v) {
        if (emailOptionCallback != null) {
            emailOptionCallback.run();
        }
    }

    /**
     * 处理Google绑定按钮点击事件
     *
     * @param v 点击的视图
     */
    public final void onGoogleBindClick(View v) {
        if (googleBindCallback != null) {
            googleBindCallback.run();
        }
    }

    /**
     * 处理Facebook绑定按钮点击事件
     *
     * @param v 点击的视图
     */
    public final void onFacebookBindClick(View v) {
        if (facebookBindCallback != null) {
            facebookBindCallback.run();
        }
    }

    /**
     * 处理华为绑定按钮点击事件
     *
     * @param v 点击的视图
     */
    public final void onHuaweiBindClick(View v) {
        if (huaweiBindCallback != null) {
            huaweiBindCallback.run();
        }
    }

    /**
     * 处理VK绑定按钮点击事件
     *
     * @param v 点击的视图
     */
    public final void onVkBindClick(View v) {
        if (vkBindCallback != null) {
            vkBindCallback.run();
        }
    }

    /**
     * 处理继续游戏按钮点击事件
     *
     * @param v 点击的视图
     */
    public final void onContinueClick(View v) {
        if (continueCallback != null) {
            // Hands fromQuickLogin back so the host can tell a quick-login entry from any other.
            continueCallback.accept(fromQuickLogin);
        }
    }

    /**
     * 创建 Fragment 时调用。
     *
     * @param savedInstanceState 保存的状态
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, accountId stays null and fromQuickLogin stays false.
        if (getArguments() != null) {
            arguments = getArguments();
            // An absent account_id shows as an empty id.
            accountId = arguments.getString("account_id", "");
            fromQuickLogin = arguments.getBoolean("from_quick_login", false);
        }
    }
}
