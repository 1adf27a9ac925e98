package com.raltara.andsdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raltara.andsdk.ui.fragment.EmailLoginFragment;
import com.raltara.andsdk.ui.fragment.ForgotPasswordFragment;
import com.raltara.andsdk.ui.fragment.LoginFragment;
import com.raltara.andsdk.ui.fragment.MessageDialogFragment;
import com.raltara.andsdk.ui.fragment.RegisterFragment;
import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;
import com.raltara.andsdk.utils.LoginInfo;
import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.AppTestBase;
import com.ralvenor.channel.raltara.R;
import com.ralvenor.channel.raltara.activity.MainActivity;
import com.ralvenor.platform.TZGamePlatform;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * J2–J4: MainActivity → the login dialog and its pages → the stand-in server → the game. The tests run in name order:
 * J2 is the game's first login (btn_login); later ones sign in again through the user center's "switch account".
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest extends AppTestBase {

    private static final String EMAIL = "player@example.com";
    static MainActivity main;
    static FragmentActivityWrapper host;
    static LoginDialogFragment dialog;

    /** A new MainActivity; the button opens the SDK's dialog host and its LoginDialogFragment. */
    static void open(int button) {
        main = startMain();
        main.findViewById(button).performClick();
        host = openStarted(FragmentActivityWrapper.class);
        waitFor("login dialog", () -> host.getSupportFragmentManager().findFragmentByTag("login_dialog") != null);
        dialog = (LoginDialogFragment) host.getSupportFragmentManager().findFragmentByTag("login_dialog");
        waitFor("first page", () -> page() != null);
    }

    /** Once the game has a login: user center → "switch account" → the main login page → email. */
    private static void openEmailLoginFromUserCenter() {
        open(R.id.btn_user_center);
        click(R.id.btn_switch_account);
        waitFor("main page", () -> page() instanceof LoginFragment);
        click(R.id.btn_email_login);
        waitFor("email page", () -> page() instanceof EmailLoginFragment);
    }

    static Fragment page() {
        return dialog.fragmentManager.findFragmentById(R.id.fragment_container);
    }

    private static void click(int id) {
        page().getView().findViewById(id).performClick();
    }

    private static void type(int id, String text) {
        ((EditText) page().getView().findViewById(id)).setText(text);
    }

    /** Types the credentials, taps the button and returns the toast it brings. */
    private static String submit(String email, String password, int button) {
        ShadowToast.reset();
        type(R.id.et_email, email);
        type(R.id.et_password, password);
        click(button);
        waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user presses back until the dialog closes (and its host finishes). */
    static void closeDialog() {
        while (!host.isFinishing()) {
            dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            advance(0);
        }
    }

    private static long gameUserId() {
        return ReflectionHelpers.<Long>getField(main, "userId");
    }

    @Test
    public void j2GuestLoginNeedsAgreementAndTellsGame() {
        open(R.id.btn_login);
        assertTrue(page() instanceof LoginFragment);
        click(R.id.btn_guest_login);
        assertEquals(main.getString(R.string.error_agree_protocol), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SdkServer.requests("/user/guest").size());

        ((CheckBox) page().getView().findViewById(R.id.cb_agreement)).setChecked(true);
        click(R.id.btn_guest_login);
        waitFor("login result", () -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, SdkServer.requests("/user/guest").size());
        assertEquals(Long.parseLong(LoginInfo.getUserId()), gameUserId());
        assertEquals(LoginInfo.getLoginToken(), ReflectionHelpers.getField(TZGamePlatform.getInstance(), "token"));
        waitFor("dialog closed", host::isFinishing);
    }

    @Test
    public void j3aUnknownEmailRegistersThenSignsIn() {
        openEmailLoginFromUserCenter();
        assertEquals("This email is not registered", submit(EMAIL, "secret1", R.id.btn_login));
        click(R.id.tv_register);
        waitFor("register page", () -> page() instanceof RegisterFragment);
        assertEquals(EMAIL, ((EditText) page().getView().findViewById(R.id.et_email)).getText().toString());
        assertEquals("登录成功", submit(EMAIL, "secret1", R.id.btn_register));
        long registered = gameUserId();
        assertEquals(EMAIL, SdkServer.requests("/user/signup").get(0).get("email"));
        assertEquals(String.valueOf(registered), LoginInfo.getUserId());

        openEmailLoginFromUserCenter();
        assertEquals(EMAIL, ((EditText) page().getView().findViewById(R.id.et_email)).getText().toString());
        assertEquals("登录成功", submit(EMAIL, "secret1", R.id.btn_login));
        assertEquals(registered, gameUserId());
        waitFor("dialog closed", host::isFinishing);
    }

    @Test
    public void j3bEmailLoginErrors() {
        openEmailLoginFromUserCenter();
        int signIns = SdkServer.requests("/user/signin").size();
        assertEquals(main.getString(R.string.error_empty_email), submit("", "secret1", R.id.btn_login));
        assertEquals(main.getString(R.string.error_invalid_email), submit("player.example.com", "secret1", R.id.btn_login));
        assertEquals(main.getString(R.string.error_password_length), submit(EMAIL, "12345", R.id.btn_login));
        assertEquals(signIns, SdkServer.requests("/user/signin").size());
        assertEquals("Wrong password", submit(EMAIL, "secret2", R.id.btn_login));
        assertTrue(page() instanceof EmailLoginFragment);
        closeDialog();
    }

    @Test
    public void j4ForgotPasswordSendsResetAndReturnsToLogin() {
        openEmailLoginFromUserCenter();
        click(R.id.tv_forgot_password);
        waitFor("forgot password page", () -> page() instanceof ForgotPasswordFragment);
        type(R.id.et_email, EMAIL);
        click(R.id.btn_confirm);
        waitFor("message page", () -> page() instanceof MessageDialogFragment);
        assertEquals(EMAIL, SdkServer.requests("/password/reset-request").get(0).get("email"));
        assertEquals(main.getString(R.string.reset_password_success),
                ((TextView) page().getView().findViewById(R.id.tv_message)).getText().toString());
        click(R.id.btn_confirm);
        waitFor("back to login", () -> page() instanceof EmailLoginFragment);
        closeDialog();
    }
}
