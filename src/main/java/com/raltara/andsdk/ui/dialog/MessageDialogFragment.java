/*
 * Builds a plain AlertDialog from the fragment arguments. The confirm button has no listener, so
 * pressing it only closes the dialog.
 */
package com.raltara.andsdk.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.raltara.andsdk.utils.ResourceUtils;

/**
 * 显示一条消息（参数 "arg_message"）和确定按钮的对话框，以 "MessageDialog" 标签加到 activity 的 FragmentManager
 */
public class MessageDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is created, or getArguments() returns null and
        // this throws.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString("arg_message"))
                .setPositiveButton(ResourceUtils.getString("btn_confirm"), null)
                .create();
    }
}
