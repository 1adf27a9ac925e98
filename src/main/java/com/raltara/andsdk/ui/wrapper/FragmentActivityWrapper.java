/*
 * Hosts SDK dialogs in a transparent, fullscreen, non-focusable activity that can be started from
 * any Context. launch packs the dialog type name and optional string parameters into the Intent,
 * and onCreate reads them back. Unless the type is PAY, it shows a LoginDialogFragment tagged
 * "login_dialog" when no fragment exists under any of the three known tags. Showing runs
 * showDialogWhenReady, then showDialogIfAbsent, then showLoginDialog, with showDialogSafely as a
 * retry that finishes the activity on failure. Activity results are forwarded to the Facebook
 * module's CallbackManager, and every destroy resets the SDK login state.
 */
package com.raltara.andsdk.ui.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.CallbackManager;
import com.raltara.andsdk.RaltaRaSDK;
import com.raltara.andsdk.module.ModuleManager;
import com.raltara.andsdk.module.callback.LoginModule;
import com.raltara.andsdk.module.callback.PlatformType;
import com.raltara.andsdk.ui.dialog.DialogPage;
import com.raltara.andsdk.ui.dialog.LoginDialogFragment;
import com.raltara.andsdk.ui.dialog.DialogType;
import com.raltara.andsdk.utils.WindowUtils;
import com.raltara.facebook.FacebookModule;

import java.util.Map;

public class FragmentActivityWrapper extends FragmentActivity {
    public static void launch(
            Context context,
            DialogType dialogType,
            @Nullable Map<String, String> params
    ) {
        Intent intent = new Intent(context, FragmentActivityWrapper.class);
        // The Context may not be an Activity, and starting an activity from a non-activity context
        // needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("dialog_type", dialogType.name());

        // 直接封装到 Bundle 中
        if (params != null) {
            // Each entry becomes a String extra in a nested Bundle, so {"a":"1"} is read back as
            // key "a" with value "1". With null params no bundle is put, and the dialog later
            // receives null params.
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            intent.putExtra("dialog_params", bundle);
        }

        context.startActivity(intent);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The module passed in is cast to FacebookModule by deliverActivityResult, so the Facebook
        // platform entry must hold that type.
        ModuleManager.instance.withModule(PlatformType.Facebook, module -> {
            deliverActivityResult(requestCode, resultCode, data, module);
        });
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the whole task holding this activity is moved behind
        // other tasks.
        moveTaskToBack(true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First, set the window layout style

        // 1. Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        WindowUtils.applyEdgeToEdge(getWindow());
        // The same three bits are used as value and mask, so only these flags change.
        // FLAG_NOT_FOCUSABLE keeps this window from taking input focus.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        );

        // Enum.valueOf throws on a missing or unknown name; launch always stores
        // dialogType.name().
        DialogType dialogType = DialogType.valueOf(getIntent().getStringExtra("dialog_type"));
        // The payment page shows no dialog here
        if (dialogType == DialogType.PAY) {
            // PAY returns before any dialog is shown; only the callback module lookup runs.
            ModuleManager.instance.findCallbackModule();
            return;
        }

        // Show the dialog on first creation, or after a restore when no dialog fragment exists
        if (savedInstanceState == null) {
            showDialogWhenReady(this);
        } else {
            // After a restore, the FragmentManager recreates fragments that were showing, so all
            // three tags are checked to avoid stacking a second dialog.
            FragmentManager fm = getSupportFragmentManager();
            Fragment existing = fm.findFragmentByTag("login_dialog");
            if (existing == null) {
                existing = fm.findFragmentByTag("login_web_dialog");
                if (existing == null) {
                    existing = fm.findFragmentByTag("login_native_dialog");
                }
            }
            if (existing == null) {
                showDialogWhenReady(this);
            }
        }
    }

    public final void showDialogWhenReady(FragmentActivityWrapper activity) {
        // First check whether the activity is being destroyed or completed
        if (activity.isFinishing()) {
            return;
        }

        // Get login type and login parameters
        DialogType dialogType = DialogType.valueOf(getIntent().getStringExtra("dialog_type"));
        Bundle loginParams = getIntent().getBundleExtra("dialog_params");

        // Execute the display operation directly in UI thread
        activity.runOnUiThread(() -> showDialogIfAbsent(activity, dialogType, loginParams));
    }

    public final void showDialogIfAbsent(
            FragmentActivity activity,
            DialogType dialogType,
            @Nullable Bundle loginParams
    ) {
        try {
            FragmentManager fm = getSupportFragmentManager();

            // 1. 首先检查是否存在LoginDialogFragment
            Fragment existingDialog = fm.findFragmentByTag("login_dialog");
            if (existingDialog == null) {
                existingDialog = fm.findFragmentByTag("login_web_dialog");
                if (existingDialog == null) {
                    existingDialog = fm.findFragmentByTag("login_native_dialog");
                }
            }

            // 2. 如果没有任何DialogFragment-显示新对话框
            if (!(existingDialog instanceof DialogFragment)) {
                showLoginDialog(activity, dialogType, loginParams);
            }
        } catch (IllegalStateException e) {
            // The state is invalid, try again in the UI thread
            activity.runOnUiThread(() -> showDialogSafely(activity, dialogType, loginParams));
        }
    }

    public final void showDialogSafely(
            FragmentActivity activity,
            DialogType dialogType,
            @Nullable Bundle loginParams
    ) {
        try {
            if (!activity.isFinishing()) {
                FragmentManager fm = getSupportFragmentManager();
                Fragment existingDialog = fm.findFragmentByTag("login_dialog");
                if (existingDialog == null) {
                    existingDialog = fm.findFragmentByTag("login_web_dialog");
                    if (existingDialog == null) {
                        existingDialog = fm.findFragmentByTag("login_native_dialog");
                    }
                }


                if (!(existingDialog instanceof DialogFragment)) {
                    showLoginDialog(activity, dialogType, loginParams);
                }
            }
        } catch (Exception e) {
            finish(); // Close activity
        }
    }


    public final void showLoginDialog(
            FragmentActivity activity,
            DialogType dialogType,
            @Nullable Bundle loginParams
    ) {
        // Convert DialogType to DialogPage by declaration order
        DialogPage showPage;
        // The mapping depends on DialogType's declaration order: ordinal 2 shows WEBVIEW.
        // Reordering that enum changes the page shown, and an ordinal above 4 maps to null and
        // closes the activity.
        switch (dialogType.ordinal()) {
            case 0:
                showPage = DialogPage.LOGIN;
                break;
            case 1:
                showPage = DialogPage.ACCOUNT_CENTER;
                break;
            case 2:
                showPage = DialogPage.WEBVIEW;
                break;
            case 3:
                showPage = DialogPage.PAY;
                break;
            case 4:
                showPage = DialogPage.CO_PUBLISH_ACCOUNT_CENTER;
                break;
            default:
                showPage = null;
                break;
        }
        if (showPage == null) {
            // If the conversion fails, the Activity is closed
            finish();
            return;
        }
        // Instantiate LoginDialogFragment and pass in loginType and loginParams
        LoginDialogFragment dialogFragment = new LoginDialogFragment();
        // Plain fields are lost when the framework recreates the fragment, so the same values are
        // also written into its arguments below.
        dialogFragment.loginType = showPage;
        dialogFragment.loginParams = loginParams;
        // Initialize Arguments if absent
        Bundle fragmentArgs = dialogFragment.getArguments();
        if (fragmentArgs == null) {
            fragmentArgs = new Bundle();
            dialogFragment.setArguments(fragmentArgs);
        }
        fragmentArgs.putString("login_dialog_show_type", showPage.name());
        // A copy is stored, so later changes to the Intent's bundle do not reach the fragment's
        // arguments.
        fragmentArgs.putBundle("login_dialog_params", loginParams != null ? new Bundle(loginParams) : null);
        // This tag is the first one checked in onCreate and showDialogIfAbsent.
        dialogFragment.show(activity.getSupportFragmentManager(), "login_dialog");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // This also runs when the activity is recreated, for example on a configuration change,
        // not only when it closes for good.
        RaltaRaSDK.resetLoginState();
    }

    public static void deliverActivityResult(int requestCode, int resultCode, Intent data, LoginModule module) {
        // The cast throws ClassCastException for any other module type. A null callbackManager
        // drops the result silently.
        CallbackManager callbackManager = ((FacebookModule) module).callbackManager;
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
