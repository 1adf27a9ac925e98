/*
 * Takes the server's reply to a popup request and tells the optional listener the outcome. On
 * success it shows the returned URL in a full-screen translucent web dialog on the current
 * activity; failures are only logged.
 */
package com.raltara.andsdk.iab;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;

import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.network.ResponseCallback;
import com.raltara.andsdk.ui.dialog.WebDialogFragment;

public final class PopupResultCallback implements ResponseCallback {

    public final JoySdkListener.OnPopupResultListener popupListener;

    public PopupResultCallback(JoySdkListener.OnPopupResultListener listener) {
        this.popupListener = listener;
    }

    @Override
    public void onResult(boolean success, Object data, String message) {
        String url = (String) data;
        if (popupListener != null) {
            // The listener is told before any dialog is created, on both paths.
            popupListener.onResult(success, message);
        }
        if (success) {
            fullScreen(url);
        } else {
            Log.e("RaltaraSDK", "showRewardPopupDialog failed: " + message);
        }
    }

    /**
     * 以全屏对话框打开网页
     */
    private void fullScreen(final String url) {
        final int defaultFlag = WebDialogFragment.defaultFlag;
        final Bundle args = new Bundle();
        args.putString("url", url);
        final DialogFragment dialog = new WebDialogFragment();
        dialog.setArguments(args);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        // A current activity is required, because the dialog is added to its fragment manager
        // under the tag "fullscreen_web_dialog".
        dialog.show(AppContext.getCurrentActivity().getFragmentManager(), "fullscreen_web_dialog");
    }
}
