/*
 * Runs the guest and email login flows end to end. Each test builds a fresh MainActivity, opens
 * the SDK's dialog host through a button and taps through LoginDialogFragment's pages, then checks
 * the requests SdkServer recorded, the toasts, LoginInfo and what TZGamePlatform received. The
 * static main, host and dialog fields are set by open and read by the helpers and by
 * QuickLoginTest, so open must run before type, submit or closeDialog. Name order matters because
 * j2 makes the first login, and the later tests reach the email page only through switch account.
 * j3a's registration also makes the account that j3b's wrong password is checked against.
 */
package com.raltara.andsdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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
    /**
     * Static so other test classes in the package can reuse open and closeDialog and read these
     * fields; each call to open overwrites all three.
     */
    static MainActivity main;
    static FragmentActivityWrapper host;
    static LoginDialogFragment dialog;

    /** A new MainActivity; the button opens the SDK's dialog host and its LoginDialogFragment. */
    static void open(int button) {
        main = startMain();
        host = openDialog(main, button);
        // Any first page counts here, since a stored login can show a different first page; the
        // lookup below relies on the dialog having been added under the tag "login_dialog".
        waitFor("first page", () -> page(host) != null);
        dialog = (LoginDialogFragment) host.getSupportFragmentManager().findFragmentByTag("login_dialog");
    }

    /** Once the game has a login: user center → "switch account" → the main login page → email. */
    private static void openEmailLoginFromUserCenter() {
        open(R.id.btn_user_center);
        click(host, R.id.btn_switch_account);
        waitFor("main page", () -> page(host) instanceof LoginFragment);
        click(host, R.id.btn_email_login);
        waitFor("email page", () -> page(host) instanceof EmailLoginFragment);
    }

    private static void type(int id, String text) {
        ((EditText) view(host, id)).setText(text);
    }

    /** Types the credentials, taps the button and returns the toast it brings. */
    private static String submit(String email, String password, int button) {
        // Reset first so the wait below ends only on a toast from this tap, not one left by an
        // earlier submit; a tap that brings no toast leaves the wait unmet.
        ShadowToast.reset();
        type(R.id.et_email, email);
        type(R.id.et_password, password);
        click(host, button);
        waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user presses back until the dialog closes (and its host finishes). */
    static void closeDialog() {
        // Each back press pops one page or closes the dialog, and advance(0) runs the posted work
        // between presses so isFinishing can change; a page that ignores back would keep this loop
        // running.
        while (!host.isFinishing()) {
            dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            advance(0);
        }
    }

    @Test
    public void j2GuestLoginNeedsAgreementAndTellsGame() {
        open(R.id.btn_login);
        assertTrue(page(host) instanceof LoginFragment);
        click(host, R.id.btn_guest_login);
        // With the agreement box unchecked the tap only shows a toast, so no guest request reaches
        // the server.
        assertEquals(main.getString(R.string.error_agree_protocol), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SdkServer.requests("/user/guest").size());

        ((CheckBox) view(host, R.id.cb_agreement)).setChecked(true);
        click(host, R.id.btn_guest_login);
        waitFor("login result", () -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, SdkServer.requests("/user/guest").size());
        // The game keeps the id as a long while LoginInfo keeps a string, so the stored id is
        // parsed before comparing.
        assertEquals(Long.parseLong(LoginInfo.getUserId()), gameUserId(main));
        assertEquals(LoginInfo.getLoginToken(), ReflectionHelpers.getField(TZGamePlatform.getInstance(), "token"));
        waitFor("dialog closed", host::isFinishing);
    }

    @Test
    public void j3aUnknownEmailRegistersThenSignsIn() {
        openEmailLoginFromUserCenter();
        // For an unregistered email the toast shows the server's own message, not a string
        // resource.
        assertEquals("This email is not registered", submit(EMAIL, "secret1", R.id.btn_login));
        click(host, R.id.tv_register);
        waitFor("register page", () -> page(host) instanceof RegisterFragment);
        // The register page comes prefilled with the email typed on the login page.
        assertEquals(EMAIL, ((EditText) view(host, R.id.et_email)).getText().toString());
        assertEquals("登录成功", submit(EMAIL, "secret1", R.id.btn_register));
        // Registration logs the game in directly; the id it gives is kept to check that the later
        // sign-in returns the same account.
        long registered = gameUserId(main);
        assertEquals(EMAIL, SdkServer.requests("/user/signup").get(0).get("email"));
        assertEquals(String.valueOf(registered), LoginInfo.getUserId());

        openEmailLoginFromUserCenter();
        // On a fresh visit the email field comes back filled with the registered address.
        assertEquals(EMAIL, ((EditText) view(host, R.id.et_email)).getText().toString());
        assertEquals("登录成功", submit(EMAIL, "secret1", R.id.btn_login));
        assertEquals(registered, gameUserId(main));
        waitFor("dialog closed", host::isFinishing);
    }

    @Test
    public void j3bEmailLoginErrors() {
        openEmailLoginFromUserCenter();
        // The count is read rather than assumed to be zero, because j3a already signed in once;
        // the three local errors below must leave it unchanged.
        int signIns = SdkServer.requests("/user/signin").size();
        assertEquals(main.getString(R.string.error_empty_email), submit("", "secret1", R.id.btn_login));
        assertEquals(main.getString(R.string.error_invalid_email), submit("player.example.com", "secret1", R.id.btn_login));
        // A five-character password is refused locally as too short, while the seven-character
        // secret1 passes.
        assertEquals(main.getString(R.string.error_password_length), submit(EMAIL, "12345", R.id.btn_login));
        assertEquals(signIns, SdkServer.requests("/user/signin").size());
        // Only this case reaches the server, and the page stays on EmailLoginFragment so the user
        // can retry.
        assertEquals("Wrong password", submit(EMAIL, "secret2", R.id.btn_login));
        assertTrue(page(host) instanceof EmailLoginFragment);
        closeDialog();
    }

    @Test
    public void j4ForgotPasswordSendsResetAndReturnsToLogin() {
        openEmailLoginFromUserCenter();
        click(host, R.id.tv_forgot_password);
        waitFor("forgot password page", () -> page(host) instanceof ForgotPasswordFragment);
        type(R.id.et_email, EMAIL);
        click(host, R.id.btn_confirm);
        waitFor("message page", () -> page(host) instanceof MessageDialogFragment);
        assertEquals(EMAIL, SdkServer.requests("/password/reset-request").get(0).get("email"));
        assertEquals(main.getString(R.string.reset_password_success),
                ((TextView) view(host, R.id.tv_message)).getText().toString());
        // The same button id serves both pages: on the forgot password page it sent the reset
        // request, and here it dismisses the message.
        click(host, R.id.btn_confirm);
        waitFor("back to login", () -> page(host) instanceof EmailLoginFragment);
        // The message page is removed, not only hidden: no fragment with its tag remains in the
        // dialog's child manager.
        assertNull(dialog.getChildFragmentManager().findFragmentByTag("message_dialog"));
        closeDialog();
    }
}
