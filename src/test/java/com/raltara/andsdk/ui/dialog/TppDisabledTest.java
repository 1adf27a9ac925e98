package com.raltara.andsdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.AppTestBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J17 with the config's Tpp switch off: the game hears a failure and nothing is requested or opened. */
public class TppDisabledTest extends AppTestBase {

    @BeforeClass
    public static void switchTppOff() {
        SdkServer.setConfig("isShowTpp", "0");
    }

    @Test
    public void tppSwitchedOffFails() {
        String[] result = WebPagesTest.showTpp(startMain());
        assertEquals("Third party payment is not enabled", result[0]);
        assertEquals(0, SdkServer.requests("/standard-event/link").size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
