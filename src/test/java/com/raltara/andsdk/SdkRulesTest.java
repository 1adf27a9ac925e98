package com.raltara.andsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.config.ThemeConfig;
import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.module.ModuleManager;
import com.raltara.andsdk.module.callback.CallbackModule;
import com.raltara.andsdk.module.callback.InitCallback;
import com.raltara.andsdk.utils.CacheManager;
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
import java.util.concurrent.CountDownLatch;

/**
 * Foundations the jobs rest on: AppConfig from the session config, modules by platform and by type, resources by
 * name, the cache.
 */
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
        assertEquals(60, config.heartbeatMinSec);
        assertEquals(120, config.heartbeatMaxSec);
        assertTrue(config.showTpp);
        assertTrue(config.customEventReportingEnabled);
        assertEquals(SERVER + "/page/privacy", config.privacyUrl);
        assertEquals("pre_register_reward", config.preRegistrationProductId);
        assertTrue(config.floatingButtonEnabled);
        assertTrue(config.coPublishing);
        assertEquals("leidian", config.coPublishingChannel);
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

    /** A module that takes the host's intents, registered by name as the SDK registers its own. */
    public static final class IntentModuleInitializer implements InitCallback {
        static Intent handled;

        @Override
        public Object getModule() {
            return (CallbackModule) intent -> handled = intent;
        }
    }

    @Test
    public void hostIntentReachesTheCallbackModule() {
        startMain();
        ModuleManager.instance.registerModule(IntentModuleInitializer.class.getName());
        Intent intent = new Intent("com.example.OPEN_FROM_NOTIFICATION");
        RaltaRaSDK.handleIntent(intent);
        assertSame(intent, IntentModuleInitializer.handled);
    }

    @Test
    public void cacheKeepsDefaultsAndRemovalsApart() throws Exception {
        CacheManager cache = CacheManager.getInstance();
        // a default is the caller's, not a stored value
        assertEquals("first", cache.getString("never_stored", "first"));
        assertEquals("second", cache.getString("never_stored", "second"));
        // a key removed while its write still waits in the queue stays removed
        CountDownLatch queueBusy = new CountDownLatch(1);
        cache.executor.execute(() -> {
            try {
                queueBusy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        cache.putString("loginToken", "t-1");
        new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException ignored) {
            }
            queueBusy.countDown();
        }).start();
        cache.remove("loginToken");
        cache.executor.submit(() -> { }).get();
        assertFalse(cache.prefs.contains("loginToken"));
    }
}
