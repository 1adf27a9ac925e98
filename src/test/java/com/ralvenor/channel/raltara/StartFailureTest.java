package com.ralvenor.channel.raltara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raltara.andsdk.RaltaRaSDK;
import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.activity.MainActivity;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.platform.TZGamePlatform;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J1 with the server out of reach (a class of its own: init runs once per JVM). */
public class StartFailureTest extends AppTestBase {

    @BeforeClass
    public static void stopServer() {
        SdkServer.stop();
    }

    /** The SDK retries three times, then the game hears onInitResult(0, reason) and the overseas tip shows. */
    @Test
    public void unreachableServerFailsAfterTheRetries() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String tip = activity.getString(R.string.tz_init_fail_tips);
        waitFor("the init failure", () -> {
            advance(1000);
            return tip.equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(3, RaltaRaSDK.initFailures);
        assertFalse(ReflectionHelpers.<Boolean>getField(activity, "isInitSuccess"));

        // a later init hears the kept result with its reason
        String[] heard = new String[1];
        TZGamePlatform.getInstance().init(activity, null, new TZGameGlobalListener() {
            public void onInitResult(int code, String msg) {
                heard[0] = code + ":" + msg;
            }
            public void onLoginResult(int code, String msg) {
            }
            public void onPayResult(int code, String msg) {
            }
            public void onLogOut() {
            }
            public void doExitGame() {
            }
        });
        assertTrue(heard[0], heard[0].startsWith("0:Connection refused"));
    }
}
