package com.raltara.andsdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.ui.fragment.LoginFragment;
import com.raltara.andsdk.ui.fragment.QuickLoginFragment;
import com.raltara.andsdk.utils.LoginInfo;
import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.AppTestBase;
import com.ralvenor.channel.raltara.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * J5: a token stored by an earlier session takes the login button through the quick login page, without the main
 * page. The tests run in name order: the expired token fails without logging the game in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuickLoginTest extends AppTestBase {

    /** The token an earlier session left: a silent guest login stores it as every login does. */
    private static String storedToken() {
        startMain();
        boolean[] stored = new boolean[1];
        AccountManager.instance.guestLogin((ok, message) -> stored[0] = ok, true);
        waitFor("stored token", () -> stored[0]);
        return LoginInfo.getLoginToken();
    }

    @Test
    public void expiredTokenShowsServerMessageAndMainPage() {
        SdkServer.expireToken(storedToken());
        LoginTest.open(R.id.btn_login);
        waitFor("main page", () -> page(LoginTest.host) instanceof LoginFragment);
        assertEquals("Your login has expired, please log in again", ShadowToast.getTextOfLatestToast());
        LoginTest.closeDialog();
    }

    @Test
    public void storedTokenLogsInThroughQuickLogin() {
        String token = storedToken();
        LoginTest.open(R.id.btn_login);
        QuickLoginFragment page = (QuickLoginFragment) page(LoginTest.host);
        String welcome = LoginTest.main.getString(R.string.quick_login_welcome, LoginInfo.getUserId());
        waitFor("welcome", () -> welcome.equals(page.accountText.getText().toString()));
        List<Map<String, String>> tokenLogins = SdkServer.requests("/user/token");
        assertEquals(token, tokenLogins.get(tokenLogins.size() - 1).get("token"));
        assertNull(LoginTest.dialog.fragmentManager.findFragmentByTag("main"));

        advance(3000 + 300);
        waitFor("login result", () -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("dialog closed", LoginTest.host::isFinishing);
    }
}
