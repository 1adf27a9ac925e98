/*
 * Loading overlay whose view comes from a layout resource looked up by name. The static dismiss
 * finds the fragment only by its "LoadingDialog" tag, so one added under any other tag is never
 * closed by it. It dismisses while allowing state loss, so it also works after the activity has
 * saved its state.
 */
package com.raltara.andsdk.ui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltara.andsdk.utils.ResourceUtils;

/**
 * 支付等请求进行中显示的加载框，以 "LoadingDialog" 标签加到 activity 的 FragmentManager
 */
public class LoadingDialogFragment extends DialogFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        return inflater.inflate(ResourceUtils.getLayoutId("js_loading_layout"), container, false);
    }

    /**
     * 关闭该 activity 上显示中的加载框，没有则不做任何事
     */
    public static void dismiss(Activity activity) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("LoadingDialog");
        if (fragment instanceof LoadingDialogFragment) {
            ((LoadingDialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
