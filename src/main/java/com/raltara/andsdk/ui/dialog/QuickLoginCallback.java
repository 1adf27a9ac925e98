package com.raltara.andsdk.ui.dialog;

import com.raltara.andsdk.ui.fragment.QuickLoginFragment;
import com.raltara.andsdk.utils.LoginResultCallback;
import com.raltara.andsdk.utils.ResourceUtils;

/**
 * Result of the quick login's token or silent guest login. Success shows the welcome text (the
 * page then slides out and reports the login); failure shows the error and the main login page.
 */
public final class QuickLoginCallback implements LoginResultCallback<Boolean, String> {
    public final LoginDialogFragment dialog;
    public final QuickLoginFragment fragment;

    public QuickLoginCallback(LoginDialogFragment dialog, QuickLoginFragment fragment) {
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Boolean success, String message) {
        if (success) {
            fragment.showWelcome();
            return;
        }
        dialog.showToast(message);
        dialog.getChildFragmentManager().beginTransaction().replace(ResourceUtils.getId("fragment_container"), dialog.createMainPage(true), "main").commitAllowingStateLoss();
    }
}
