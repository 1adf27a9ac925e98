/*
 * Handles confirmation of a result prompt in the login dialog. Codes "40102" and "40103" in params
 * send the dialog back to its main login page; any other code closes the dialog and reports login
 * success to AccountManager.
 */
package com.raltara.andsdk.ui.dialog;

import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.ui.fragment.LoginFragment;
import com.raltara.andsdk.ui.fragment.OnConfirmListener;
import com.raltara.andsdk.utils.ResourceUtils;

import java.util.Map;
import java.util.Objects;

public final class ResultHandler implements OnConfirmListener {
    public final LoginDialogFragment dialog;
    public final Map params;
    
    public ResultHandler(LoginDialogFragment dialog, Map params) {
    	this.dialog = dialog;
    	this.params = params;
    }
    
	@Override
	public final void onConfirm() {
		// params must hold a String under "code"; a missing value throws NullPointerException from
		// requireNonNull, and a non-String value throws ClassCastException.
		if (Objects.requireNonNull((String) params.get("code")).equals("40102")
				|| Objects.requireNonNull((String) params.get("code")).equals("40103")) {
			// 返回主页面
			LoginFragment page = dialog.createMainPage(true);
			// The new page replaces whatever sits in fragment_container under the tag "main";
			// allowing state loss keeps the commit from throwing after the host has saved its
			// state.
			dialog.getChildFragmentManager().beginTransaction().replace(ResourceUtils.getId("fragment_container"), page, "main")
					.commitAllowingStateLoss();
		} else {
			dialog.dismiss();
			AccountManager.instance.onLoginSuccess();
		}
	}
	
}
