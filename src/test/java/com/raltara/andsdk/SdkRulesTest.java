package com.raltara.andsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.config.ThemeConfig;
import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.AppTestBase;
import com.ralvenor.channel.raltara.R;
import com.ralvenor.channel.raltara.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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
    public void coPublishedLoginGoesToThePartnerModule() {
        MainActivity main = startMain();
        main.findViewById(R.id.btn_login).performClick();
        waitFor("login", () -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, String>> third = SdkServer.requests("/user/third");
        assertEquals(1, third.size());
        assertEquals("leidian", third.get(0).get("thirdType"));
        assertEquals("ld-7", third.get(0).get("thirdId"));
    }

    @Test
    public void sessionConfigFillsAppConfigUnderItsOwnNames() {
        startMain();
        AppConfig config = AppConfig.getInstance();
        // onlineMin/MaxSecond, isShowTpp, allowCustomEventReporting, privacyUrl, preRegistrationProductId,
        // showFloatingButton and the co-publishing keys, each under the name its readers use
        assertEquals(60, config.connectTimeoutSec);
        assertEquals(120, config.readTimeoutSec);
        assertTrue(config.guestEnabled);
        assertTrue(config.autoLogin);
        assertEquals(SERVER + "/page/privacy", config.clientKey);
        assertEquals("pre_register_reward", config.sdkVersion);
        assertTrue(config.tokenRefreshEnabled);
        assertTrue(config.tppEnabled);
        assertEquals("leidian", config.payChannel);
    }

    @Test
    public void resourcesAreFoundByNameInTheAppPackage() {
        startMain();
        assertEquals(R.id.btn_login, ResourceUtils.getId("btn_login"));
        assertEquals(0, ResourceUtils.getId("no_such_view"));
        assertEquals(AppContext.getContext().getString(R.string.error_network), ResourceUtils.getString("error_network"));
        // no theme.json here: the colour resource, until a theme colour overrides it
        assertEquals(AppContext.getContext().getColor(R.color.agreementHighlightTextColor), ResourceUtils.getThemeColor());
        ThemeConfig.colors.put("agreementHighlightTextColor", "#FF00AA00");
        assertEquals(0xFF00AA00, ResourceUtils.getThemeColor());
    }
}
