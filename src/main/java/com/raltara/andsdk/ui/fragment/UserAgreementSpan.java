package com.raltara.andsdk.ui.fragment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.raltara.andsdk.utils.ResourceUtils;

/**
 * 重写用户协议的格式（登录、邮箱登录、注册、绑定邮箱页面共用）
 */
public final class UserAgreementSpan extends ClickableSpan {
    public final BaseFragment fragment;

    public UserAgreementSpan(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 处理用户协议超链接的点击事件
     *
     * @param view 被点击的视图
     */
    @Override
    public final void onClick(@NonNull View view) {
        // userAgreementAction is read at click time, so an action set after the span was built
        // still runs.
        if (fragment.userAgreementAction != null) {
            fragment.userAgreementAction.run();
        }
    }

    @Override
    public final void updateDrawState(@NonNull TextPaint ds) {
        // 主题色，无下划线
        ds.setColor(ResourceUtils.getThemeColor());
        ds.setUnderlineText(false);
    }
}
