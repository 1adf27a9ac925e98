package com.raltara.andsdk.ui.fragment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.raltara.andsdk.utils.ResourceUtils;

/**
 * Privacy link span for RegisterFragment.
 */
public final class PrivacyPolicySpan extends ClickableSpan {
    public final RegisterFragment owner;

    public PrivacyPolicySpan(RegisterFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View widget) {
        // Reads privacyPolicyAction at click time, so the latest value runs. A null callback makes
        // the click a no-op.
        Runnable callback = owner.privacyPolicyAction;
        if (callback != null) callback.run();
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        ds.setColor(ResourceUtils.getThemeColor());
        ds.setUnderlineText(false);
    }
}
