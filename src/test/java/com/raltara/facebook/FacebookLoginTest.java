/*
 * Turns the Google, Huawei and VK login switches on before the test so their buttons show, then
 * makes one visit of the main login page. Each of those three taps only shows a missing-module
 * toast. A Facebook tap with no user handed to LoginManager sends nothing and stores no token,
 * while a handed user leads to a third-party login request and a game login. The agreement box is
 * checked first so the taps get past that check.
 */
package com.raltara.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.facebook.login.LoginManager;
import com.raltara.andsdk.ui.fragment.LoginFragment;
import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;
import com.raltara.andsdk.utils.LoginInfo;
import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.AppTestBase;
import com.ralvenor.channel.raltara.R;
import com.ralvenor.channel.raltara.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * J11 on the login page, with the config showing the buttons of Google, Huawei and VK too, whose modules are
 * not bundled. One visit of the page: an open login dialog blocks another.
 */
public class FacebookLoginTest extends AppTestBase {

    @BeforeClass
    public static void showAllLoginButtons() {
        SdkServer.setConfig("isGoogleLoginEnable", "1");
        SdkServer.setConfig("isHuaweiLoginEnable", "1");
        SdkServer.setConfig("isVkLoginEnable", "1");
    }

    @Test
    public void facebookButtonLogsInUnlessCancelled() {
        MainActivity activity = startMain();
        FragmentActivityWrapper login = openDialog(activity, R.id.btn_login);
        waitFor("the main login page", () -> page(login) instanceof LoginFragment);
        ((CheckBox) view(login, R.id.cb_agreement)).setChecked(true);
        // modules that are not bundled
        click(login, R.id.btn_google_login);
        // Each toast names the module that was looked for.
        assertEquals("未找到登入模块：Google", ShadowToast.getTextOfLatestToast());
        click(login, R.id.btn_huawei_login);
        assertEquals("未找到登入模块：Huawei", ShadowToast.getTextOfLatestToast());
        click(login, R.id.btn_vk_login);
        assertEquals("未找到登入模块：VK", ShadowToast.getTextOfLatestToast());
        // cancelled on Facebook's side
        click(login, R.id.btn_facebook_login);
        assertTrue(SdkServer.requests("/user/third").isEmpty());
        assertTrue(LoginInfo.getLoginToken().isEmpty());
        // signed in on Facebook's side
        LoginManager.handNextUser("fb-1001", "fb-access", "fb-id-token");
        click(login, R.id.btn_facebook_login);
        // The game's user id stays 0 until the login reaches it, so the wait watches for it to
        // change.
        waitFor("the game's login", () -> gameUserId(activity) != 0L);
        Map<String, String> third = SdkServer.requests("/user/third").get(0);
        assertEquals("facebook", third.get("thirdType"));
        assertEquals("fb-1001", third.get("thirdId"));
        assertEquals("fb-access", third.get("accessToken"));
        assertEquals(LoginInfo.getUserId(), String.valueOf(gameUserId(activity)));
        // LoginInfo's type cache records facebook as the way this session logged in.
        assertEquals("facebook", LoginInfo.loginTypeCache);
    }
}
