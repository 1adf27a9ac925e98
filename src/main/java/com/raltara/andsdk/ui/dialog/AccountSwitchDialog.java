/*
 * Holds only the owning LoginDialogFragment and the no-close flag for the switch-account action,
 * and has no behavior of its own.
 */
package com.raltara.andsdk.ui.dialog;

/**
 * 账号中心与绑定列表页的"切换账号"动作：由 owner 打开主登录页
 */
public final class AccountSwitchDialog {
    public final LoginDialogFragment owner;
    /** 传给 switchAccount 的值：从快速登录进入时为 true（主登录页不显示关闭按钮） */
    public final boolean noCloseBtn;

    public AccountSwitchDialog(LoginDialogFragment owner, boolean noCloseBtn) {
        this.owner = owner;
        this.noCloseBtn = noCloseBtn;
    }
}
