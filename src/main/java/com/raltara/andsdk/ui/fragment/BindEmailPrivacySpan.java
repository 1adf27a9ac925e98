package com.raltara.andsdk.ui.fragment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.raltara.andsdk.utils.ResourceUtils;

/**
 * 重写隐私政策的格式
 */
public final class BindEmailPrivacySpan extends ClickableSpan {
    public final BindEmailFragment fragment;

    /**
     * 构造函数，初始化 BindEmailFragment 引用
     *
     * @param fragment 绑定邮箱Fragment实例
     */
    public BindEmailPrivacySpan(BindEmailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 处理隐私协议超链接的点击事件
     *
     * @param view 被点击的视图
     */
    @Override
    public final void onClick(@NonNull View view) {
        // 执行隐私政策点击回调
        if (fragment.privacyPolicyAction != null) {
            // privacyPolicyAction is read at click time, so a callback set after the span was built
            // still runs. A null callback makes the click do nothing.
            fragment.privacyPolicyAction.run();
        }
    }

    /**
     * 更新超链接文本的绘制状态，设置颜色和下划线
     *
     * @param ds TextPaint对象，用于设置文本样式
     */
    @Override
    public final void updateDrawState(@NonNull TextPaint ds) {
        // 设置超链接文本颜色为主题色
        ds.setColor(ResourceUtils.getThemeColor());
        // 设置超链接文本不显示下划线
        ds.setUnderlineText(false);
    }
}
