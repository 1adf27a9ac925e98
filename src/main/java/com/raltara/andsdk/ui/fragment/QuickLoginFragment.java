/*
 * Shows a quick-login banner that spins a loading icon under a guest or account title while it
 * waits. The host later calls showWelcome, which stops the spin, shows a welcome line and
 * schedules slideOutAndDismiss three seconds later on the main-thread handler. Tapping the account
 * center button marks the banner dismissed and cancels that pending slide-out before running its
 * action. If autoLoginAction is set before the view is created, it runs straight away from
 * initViews, and the account center button stays hidden until showWelcome.
 */
package com.raltara.andsdk.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.utils.ResourceUtils;

/**
 * 快速登录窗口 Fragment
 *
 * 功能：
 * - 显示登录状态（快速登录中 / 欢迎信息）
 * - 支持自动登录
 * - 账号中心按钮
 * - 动画效果（旋转、滑出）
 */
public class QuickLoginFragment extends BaseFragment {
    public String account;
    public View rootView;
    public View contentView;
    public TextView accountText;
    public ImageView loadingIcon;
    public Button accountCenterButton;
    public RotateAnimation loadingAnimation;
    /**
     * Main-looper handler holding the delayed slide-out; onDestroyView and the account center
     * click clear every pending message on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once the user opens the account center; slideOutAndDismiss checks it, so a slide-out
     * posted by a later showWelcome call does nothing.
     */
    public boolean dismissed = false;
    public Runnable accountCenterAction;
    public Runnable autoLoginAction;
    public Runnable autoDismissAction;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Bundle args = getArguments();
            account = args.getString("account");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getLayoutId("fragment_quick_login"), container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Removing pending callbacks stops the delayed slide-out from animating a view that no
        // longer exists.
        handler.removeCallbacksAndMessages(null);

        if (loadingIcon != null) loadingIcon.clearAnimation();
    }

    public final void initViews(View view) {
        contentView = view.findViewById(ResourceUtils.getId("content_view"));
        accountText = view.findViewById(ResourceUtils.getId("tv_account"));
        loadingIcon = view.findViewById(ResourceUtils.getId("iv_loading"));
        accountCenterButton = view.findViewById(ResourceUtils.getId("btn_account_center"));

        if (TextUtils.isEmpty(account)) {
            accountText.setText(ResourceUtils.getString("quick_login_guest_title"));
        } else {
            accountText.setText(ResourceUtils.getString("quick_login_title"));
        }

        accountCenterButton.setOnClickListener(this::onAccountCenterClick);
        // Pivots at the icon's center (0.5 of its own width and height) and turns 360 degrees each
        // second, repeating until clearAnimation.
        loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);

        loadingIcon.startAnimation(loadingAnimation);

        // The action runs during onCreateView, so it must be assigned before the fragment's view
        // is created to take effect.
        if (autoLoginAction != null) {
            accountCenterButton.setVisibility(View.GONE);
            autoLoginAction.run();
        }
    }

    public final void onAccountCenterClick(View view) {
        dismissed = true;
        handler.removeCallbacksAndMessages(null); // 取消“自动 dismiss”
        if (accountCenterAction != null) accountCenterAction.run();
    }

    // 显示欢迎信息，3 秒后自动滑出
    public final void showWelcome() {
        // Each view is null-checked, so a call made before the view exists only posts the delayed
        // slide-out, which then finds no contentView to animate.
        if (loadingIcon != null) {
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.GONE);
        }

        if (accountText != null) {
            if (TextUtils.isEmpty(account)) {
                accountText.setText(ResourceUtils.getString("quick_login_guest_welcome"));
            } else {
                String welcomeAccount = String.format(ResourceUtils.getString("quick_login_welcome"), account);
                accountText.setText(welcomeAccount);
            }
        }

        if (accountCenterButton != null) {
            accountCenterButton.setVisibility(View.VISIBLE);
        }

        handler.postDelayed(this::slideOutAndDismiss, 3000L);
    }

    public final void slideOutAndDismiss() {
        if (dismissed) return;
        Animation slideOut = AnimationUtils.loadAnimation(getContext(), AppContext.getContext().getResources().getIdentifier("slide_up_out", "anim", AppContext.getContext().getPackageName()));
        slideOut.setAnimationListener(new OnDismissListener(this));

        if (contentView != null) contentView.startAnimation(slideOut);
    }
}
