/*
 * Shows a message dialog whose title, body and button labels come from the arguments Bundle read
 * in onCreate and applied in onCreateView. The body is set through HtmlTextUtils, and a tap on the
 * confirm button calls confirmListener, which the host assigns. When no cancel label is given, the
 * cancel button is removed and the confirm button is resized to a single-button width.
 */
package com.raltara.andsdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.utils.HtmlTextUtils;
import com.raltara.andsdk.utils.ResourceUtils;

/**
 * 通用消息对话框 Fragment
 * 支持标题、消息内容、一个或两个按钮
 */
public class MessageDialogFragment extends Fragment {
    public String title;
    public String message;
    public String confirmText;
    public String cancelText;
    /**
     * Read at click time, so it can be assigned after the view is built; a null listener makes
     * confirm do nothing.
     */
    public OnConfirmListener confirmListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            title = args.getString("title");
            message = args.getString("message");
            confirmText = args.getString("confirm_text");
            cancelText = args.getString("cancel_text");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_message_dialog"), container, false);
        TextView tvTitle = view.findViewById(ResourceUtils.getId("tv_title"));
        TextView tvMessage = view.findViewById(ResourceUtils.getId("tv_message"));
        Button btnConfirm = view.findViewById(ResourceUtils.getId("btn_confirm"));
        Button btnCancel = view.findViewById(ResourceUtils.getId("btn_cancel"));
        LinearLayout buttonContainer = view.findViewById(ResourceUtils.getId("button_container"));

        // ❶ 配置标题
        if (title != null && !title.isEmpty()) {
            // Only a non-null, non-empty title is shown; otherwise the title view is removed from
            // the layout.
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // ❷ 配置消息内容
        HtmlTextUtils.setHtmlText(tvMessage, message);

        // ❸ 配置确定按钮
        if (confirmText != null) {
            // Reached only when confirm_text was given; without it the button keeps its layout
            // text and gets no click listener.
            btnConfirm.setText(confirmText);
            btnConfirm.setOnClickListener(view1 -> {
                if (confirmListener != null) confirmListener.onConfirm();
            });
        }

        // ❹ 配置取消按钮
        if (cancelText != null) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(cancelText);
            btnCancel.setOnClickListener(view2 -> {
            });
        } else {
            btnCancel.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = btnConfirm.getLayoutParams();
            // The width comes from the message_dialog_single_button_width dimension, found by name
            // in the app's package, so the lone confirm button takes that fixed width.
            int res = AppContext.getContext().getResources()
                    .getIdentifier("message_dialog_single_button_width", "dimen", AppContext.getContext().getPackageName());
            params.width = this.getResources().getDimensionPixelSize(res);
            btnConfirm.setLayoutParams(params);
        }

        return view;
    }
}
