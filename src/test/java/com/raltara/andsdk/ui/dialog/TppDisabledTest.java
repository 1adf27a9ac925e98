package com.raltara.andsdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.AppTestBase;
import com.ralvenor.channel.raltara.activity.MainActivity;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.platform.TZGamePlatform;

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
        MainActivity activity = startMain();
        String[] result = new String[1];
        TZGamePlatform.getInstance().showTpp(activity, new TzCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                result[0] = "success";
            }

            @Override
            public void onFail(int code, String msg) {
                result[0] = msg;
            }
        });
        assertEquals("Third party payment is not enabled", result[0]);
        assertEquals(0, SdkServer.requests("/standard-event/link").size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
