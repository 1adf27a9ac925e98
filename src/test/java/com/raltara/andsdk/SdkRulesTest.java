package com.raltara.andsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.config.ThemeConfig;
import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.AppTestBase;
import com.ralvenor.channel.raltara.R;
import com.ralvenor.channel.raltara.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Foundations the jobs rest on: AppConfig from the session config, login modules by platform, resources by name. */
public class SdkRulesTest extends AppTestBase {

    /** A co-published build whose login belongs to LDPlayer (its module is the test's com.raltara.ld fixture). */
    @BeforeClass
    public static void coPublishWithLdPlayer() {
        SdkServer.setConfig("isCoPublishingPackage", 1);
        SdkServer.setConfig("coPublishingChannel", "leidian");
    }

    @Test
    public void sessionConfigFillsAppConfigUnderItsOwnNames() {
        startMain();
        AppConfig config = AppConfig.getInstance();
        String server = "http://127.0.0.1:18960";
        // heartbeat interval (onlineMin/MaxSecond), gates of Tpp (isShowTpp) and custom events
        assertEquals(60, config.connectTimeoutSec);
        assertEquals(120, config.readTimeoutSec);
        assertTrue(config.guestEnabled);
        assertTrue(config.autoLogin);
        assertEquals(Arrays.asList("sdkLoginSuccess", "openSdkLoginWindow", "openGame"), config.allowCustomEvents);
        assertEquals("evt001", config.adjustEventTokens.get("sdkLoginSuccess"));
        assertEquals("standinapp01", config.adjustAppToken);
        assertEquals(server + "/page/privacy", config.clientKey);
        assertEquals(server + "/page/terms", config.appKey);
        assertEquals("pre_register_reward", config.sdkVersion);
        assertTrue(config.showDeleteAccountButton);
        assertTrue(config.tokenRefreshEnabled);
        assertEquals(2, config.remoteSettings.menuItems.size());
        assertFalse(config.emailLoginEnabled);
        assertTrue(config.tppEnabled);
        assertEquals("leidian", config.payChannel);
    }

    @Test
    public void loginModulesAreFoundByTheirPlatform() {
        MainActivity main = startMain();
        // the co-published login goes to the LD module, not the login dialog
        main.findViewById(R.id.btn_login).performClick();
        waitFor("login", () -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, String>> third = SdkServer.requests("/user/third");
        assertEquals(1, third.size());
        assertEquals("leidian", third.get(0).get("thirdType"));
        assertEquals("ld-7", third.get(0).get("thirdId"));
        // no Google login module (the Google Play pay module is not one)
        String[] result = new String[1];
        AccountManager.instance.loginWithGoogle((ok, message) -> result[0] = message);
        waitFor("toast", () -> "未找到登入模块：Google".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, result[0]);
    }

    @Test
    public void resourcesAreFoundByNameInTheAppPackage() {
        Context app = AppContext.getContext();
        assertEquals(app.getString(R.string.error_network), ResourceUtils.getString("error_network"));
        assertEquals(R.id.btn_login, ResourceUtils.getId("btn_login"));
        assertEquals(0, ResourceUtils.getId("no_such_view"));
        // this app has no theme.json: the colour resource; a theme colour overrides it, an unreadable one does not
        assertEquals(app.getColor(R.color.agreementHighlightTextColor), ResourceUtils.getThemeColor());
        ThemeConfig.colors.put("agreementHighlightTextColor", "#FF00AA00");
        assertEquals(0xFF00AA00, ResourceUtils.getThemeColor());
        ThemeConfig.colors.put("agreementHighlightTextColor", "green-ish");
        assertEquals(app.getColor(R.color.agreementHighlightTextColor), ResourceUtils.getThemeColor());
    }
}
