package com.raltara.andsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.raltara.andsdk.ui.fragment.LoginFragment;
import com.raltara.andsdk.ui.fragment.WebJsBridge;
import com.raltara.andsdk.ui.fragment.WebViewFragment;
import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;
import com.raltara.andsdk.utils.LoginInfo;
import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.AppTestBase;
import com.ralvenor.channel.raltara.R;
import com.ralvenor.channel.raltara.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J6–J10 and J26's links: the account center and the pages it opens, from MainActivity's buttons. */
public class AccountCenterTest extends AppTestBase {

    /** J6: the account center shows the account, its login type and bind status; continue closes it. */
    @Test
    public void accountCenterShowsTheAccountAndContinues() {
        MainActivity main = startMain();
        newGuest(main);
        FragmentActivityWrapper center = openDialog(main, R.id.btn_log_out);
        assertEquals("Current account: " + LoginInfo.getUserId(), text(center, R.id.tv_current_account));
        assertEquals("Login method: Guest", text(center, R.id.tv_login_type));
        assertEquals("Not bound", text(center, R.id.tv_bind_status));
        click(center, R.id.btn_continue_game);
        waitFor("the account center to close", center::isFinishing);
    }

    /** J7: a guest binds an email from the account center; the account center then shows it bound. */
    @Test
    public void guestBindsAnEmail() {
        MainActivity main = startMain();
        newGuest(main);
        bindEmail(main, "bind@example.com", "secret1");
        FragmentActivityWrapper center = openDialog(main, R.id.btn_user_center);
        assertEquals("Bound: email", text(center, R.id.tv_bind_status));
        assertEquals(View.VISIBLE, view(center, R.id.btn_reset_password).getVisibility());
        click(center, R.id.btn_continue_game);
    }

    /** J8: an email-bound account changes its password from the account center. */
    @Test
    public void emailAccountChangesItsPassword() {
        MainActivity main = startMain();
        newGuest(main);
        bindEmail(main, "change@example.com", "secret1");
        FragmentActivityWrapper page = resetPasswordPage(main);
        fill(page, "secret1", "secret2", "secret2");
        click(page, R.id.btn_confirm);
        waitFor("the success toast", () -> "Password changed".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the account center again", () -> view(page, R.id.btn_continue_game) != null);
        click(page, R.id.btn_continue_game);
    }

    /** J8's checks before the request (empty fields, a confirmation that does not match), then the server's answer to a wrong current password. */
    @Test
    public void changePasswordChecksItsFields() {
        MainActivity main = startMain();
        newGuest(main);
        bindEmail(main, "check@example.com", "secret1");
        FragmentActivityWrapper page = resetPasswordPage(main);
        int sent = SdkServer.requests("/password/reset").size();
        String[][] cases = {
                {"", "secret2", "secret2", "Please enter your current password"},
                {"secret1", "", "", "Please enter a new password"},
                {"secret1", "secret2", "secret3", "The passwords do not match"},
        };
        for (String[] c : cases) {
            fill(page, c[0], c[1], c[2]);
            click(page, R.id.btn_confirm);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(sent, SdkServer.requests("/password/reset").size());
        fill(page, "wrong1", "secret2", "secret2");
        click(page, R.id.btn_confirm);
        waitFor("the server's answer", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        click(page, R.id.btn_back);
        click(page, R.id.btn_continue_game);
    }

    /** J9: switch account → main login → a new login; the game hears onLogOut and logs in again. */
    @Test
    public void switchAccountLogsTheGameInAgain() {
        MainActivity main = startMain();
        newGuest(main);
        String first = LoginInfo.getUserId();
        FragmentActivityWrapper login = openDialog(main, R.id.btn_user_center);
        click(login, R.id.btn_switch_account);
        assertTrue(page(login) instanceof LoginFragment);
        // the game hears onLogOut and logs in again: it then holds the new account
        loginAsGuest(main, login);
        assertNotEquals(first, LoginInfo.getUserId());
    }

    /** J10: delete account → deletion page → its JS call → logout; the game's next login shows the main page. */
    @Test
    public void deletingTheAccountLogsOut() {
        MainActivity main = startMain();
        newGuest(main);
        FragmentActivityWrapper center = openDialog(main, R.id.btn_user_center);
        assertEquals(View.VISIBLE, view(center, R.id.btn_logout).getVisibility());
        click(center, R.id.btn_logout);
        waitFor("the deletion page", () -> page(center) instanceof WebViewFragment);
        WebView webView = ((WebViewFragment) page(center)).webView;
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("/page/deletion?userId=" + LoginInfo.getUserId()));
        ((WebJsBridge) shadowOf(webView).getJavascriptInterface("android")).starUserDeletion();
        advance(0);
        assertTrue(center.isFinishing());
        assertEquals("", LoginInfo.getLoginToken());
        // MainActivity's onLogOut logs in again: the main page, not quick login
        loginAsGuest(main, openStarted(FragmentActivityWrapper.class));
    }

    /** J26: the main page's terms and privacy links open the web view page with the config's URLs. */
    @Test
    public void agreementLinksOpenTheirPages() {
        MainActivity main = startMain();
        FragmentActivityWrapper login = mainLoginPage(main);
        ClickableSpan[] links = ((Spanned) text(login, R.id.tv_agreement_text)).getSpans(0, 1000, ClickableSpan.class);
        String[] urls = {"/page/terms", "/page/privacy"};
        for (int i = 0; i < urls.length; i++) {
            links[i].onClick(view(login, R.id.tv_agreement_text));
            waitFor("the web view page", () -> page(login) instanceof WebViewFragment);
            assertTrue(shadowOf(((WebViewFragment) page(login)).webView).getLastLoadedUrl().endsWith(urls[i]));
            click(login, R.id.btn_back_container);
            waitFor("the main page again", () -> page(login) instanceof LoginFragment);
        }
        loginAsGuest(main, login);
    }

    // ---- the steps the jobs share ----

    /**
     * The main login page: MainActivity's login button, or, while an account is logged in, the account center's switch
     * account.
     */
    private static FragmentActivityWrapper mainLoginPage(MainActivity main) {
        boolean loggedIn = !LoginInfo.getLoginToken().isEmpty();
        FragmentActivityWrapper login = openDialog(main, loggedIn ? R.id.btn_user_center : R.id.btn_login);
        if (loggedIn) {
            click(login, R.id.btn_switch_account);
        }
        waitFor("the main login page", () -> page(login) instanceof LoginFragment);
        return login;
    }

    /** A new guest account from the main login page, logged in to the game. */
    private static void newGuest(MainActivity main) {
        loginAsGuest(main, mainLoginPage(main));
    }

    /** The account center's bind button → bind list → its email option → bind email page → /user/upgrade. */
    private static void bindEmail(MainActivity main, String email, String password) {
        FragmentActivityWrapper center = openDialog(main, R.id.btn_user_center);
        click(center, R.id.btn_bind_account);
        click(center, R.id.btn_email_option);
        waitFor("the bind page", () -> view(center, R.id.btn_bind) != null);
        ((EditText) view(center, R.id.et_email)).setText(email);
        ((EditText) view(center, R.id.et_password)).setText(password);
        click(center, R.id.btn_bind);
        waitFor("the bind", center::isFinishing);
    }

    private static FragmentActivityWrapper resetPasswordPage(MainActivity main) {
        FragmentActivityWrapper center = openDialog(main, R.id.btn_user_center);
        click(center, R.id.btn_reset_password);
        waitFor("the change password page", () -> view(center, R.id.et_current_password) != null);
        return center;
    }

    private static void fill(FragmentActivityWrapper page, String current, String next, String confirm) {
        ((EditText) view(page, R.id.et_current_password)).setText(current);
        ((EditText) view(page, R.id.et_new_password)).setText(next);
        ((EditText) view(page, R.id.et_confirm_password)).setText(confirm);
    }

    private static CharSequence text(FragmentActivityWrapper wrapper, int id) {
        return ((TextView) view(wrapper, id)).getText();
    }
}
