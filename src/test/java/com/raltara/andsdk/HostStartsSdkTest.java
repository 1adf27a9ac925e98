package com.raltara.andsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.track.HeartbeatTest;
import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.AppTestBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A host that starts the SDK itself, with no Application, once its first screen is up (a plain Application here, so
 * that the manifest's does not start the SDK first).
 */
@Config(application = Application.class)
public class HostStartsSdkTest extends AppTestBase {

    @BeforeClass
    public static void beatEveryTwoSeconds() {
        HeartbeatTest.beatEveryTwoSeconds();
    }

    @Test
    public void sdkStartsWithoutApplicationAndBeatsWhileScreensChange() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // J1: the SDK resolves the process's Application and initializes
        AppContext.application = null;
        boolean[] result = new boolean[2];
        RaltaRaSDK.initializeSdkWithApplication(null, (success, params, error) -> {
            result[0] = true;
            result[1] = success;
        });
        waitFor("init", () -> result[0]);
        assertTrue(result[1]);
        assertSame(RuntimeEnvironment.getApplication(), AppContext.application);
        assertEquals(1, SdkServer.requests("/start").size());

        // J21: the screen that was up before the SDK counts, so beats go on when the next screen replaces it
        waitFor("the first beat", () -> SdkServer.requests("/event/custom").size() == 1);
        Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        waitFor("a beat after the first screen stopped", () -> SdkServer.requests("/event/custom").size() == 2);
    }
}
