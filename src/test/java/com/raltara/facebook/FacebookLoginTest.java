package com.raltara.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.login.LoginManager;
import com.raltara.andsdk.ui.dialog.LoginDialogFragment;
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
import org.robolectric.util.ReflectionHelpers;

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

    /** The game's login button → the SDK's login dialog → its main page, agreement ticked. */
    public static LoginFragment mainPage(MainActivity activity) {
        activity.findViewById(R.id.btn_login).performClick();
        FragmentActivityWrapper wrapper = openStarted(FragmentActivityWrapper.class);
        LoginFragment[] page = new LoginFragment[1];
        waitFor("main login page", () -> {
            LoginDialogFragment dialog = (LoginDialogFragment) wrapper.getSupportFragmentManager().findFragmentByTag("login_dialog");
            page[0] = dialog == null ? null : (LoginFragment) dialog.fragmentManager.findFragmentByTag("main");
            return page[0] != null && page[0].getView() != null;
        });
        page[0].agreementCheckBox.setChecked(true);
        return page[0];
    }

    @Test
    public void facebookButtonLogsInUnlessCancelled() {
        MainActivity activity = startMain();
        LoginFragment page = mainPage(activity);
        // modules that are not bundled
        page.getView().findViewById(R.id.btn_google_login).performClick();
        advance(0);
        assertEquals("未找到登入模块：Google", ShadowToast.getTextOfLatestToast());
        page.getView().findViewById(R.id.btn_huawei_login).performClick();
        advance(0);
        assertEquals("未找到登入模块：Huawei", ShadowToast.getTextOfLatestToast());
        page.getView().findViewById(R.id.btn_vk_login).performClick();
        advance(0);
        assertEquals("未找到登入模块：VK", ShadowToast.getTextOfLatestToast());
        // cancelled on Facebook's side
        page.getView().findViewById(R.id.btn_facebook_login).performClick();
        advance(0);
        assertTrue(SdkServer.requests("/user/third").isEmpty());
        assertTrue(LoginInfo.getLoginToken().isEmpty());
        // signed in on Facebook's side
        LoginManager.handNextUser("fb-1001", "fb-access", "fb-id-token");
        page.getView().findViewById(R.id.btn_facebook_login).performClick();
        waitFor("the game's login", () -> ReflectionHelpers.<Long>getField(activity, "userId") != 0L);
        Map<String, String> third = SdkServer.requests("/user/third").get(0);
        assertEquals("facebook", third.get("thirdType"));
        assertEquals("fb-1001", third.get("thirdId"));
        assertEquals("fb-access", third.get("accessToken"));
        assertEquals(LoginInfo.getUserId(), String.valueOf((long) ReflectionHelpers.<Long>getField(activity, "userId")));
        assertEquals("facebook", LoginInfo.loginTypeCache);
    }
}
