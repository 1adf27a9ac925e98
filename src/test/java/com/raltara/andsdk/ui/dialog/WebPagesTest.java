/*
 * Calls three TZGamePlatform entry points from a started MainActivity and checks, for each, the
 * request SdkServer recorded and where the answered URL ends up. Customer service and Tpp go to an
 * external browser intent, and the popup goes to a full-screen WebDialogFragment. setUp installs a
 * browser before each test so the outgoing view intents can resolve. showTpp is shared with
 * TppDisabledTest, which runs it with the switch off.
 */
package com.raltara.andsdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.AppTestBase;
import com.ralvenor.channel.raltara.activity.MainActivity;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.platform.TZGamePlatform;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** J17 Tpp, J18 customer service, J19 popup: the game asks, the server answers a URL, the page opens. */
public class WebPagesTest extends AppTestBase {

    @Before
    public void setUp() {
        installBrowser();
    }

    @Test
    public void customerServiceOpensTicketPageInBrowser() {
        MainActivity activity = startMain();
        TZGamePlatform.getInstance().showCustomerService(activity);
        waitFor("ticket request", () -> SdkServer.requests("/yooland/ticket").size() == 1);
        // The browser intent starts only after the ticket response, so the test waits for it
        // before nextBrowserUrl reads it.
        waitFor("browser", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(SERVER + "/page/ticket", nextBrowserUrl());
    }

    @Test
    public void popupTellsListenerAndShowsUrlFullScreen() {
        MainActivity game = startMain();
        TZGamePlatform.getInstance().showPopupDialog(game, 3);
        waitFor("popup dialog", () -> game.getFragmentManager().findFragmentByTag("fullscreen_web_dialog") != null);
        // The listener's success shows only in the log under the TZSDK tag, so the test searches
        // those entries.
        assertTrue(ShadowLog.getLogsForTag("TZSDK").stream().anyMatch(l -> l.msg.contains("引导弹窗展示成功")));
        WebDialogFragment dialog = (WebDialogFragment) game.getFragmentManager().findFragmentByTag("fullscreen_web_dialog");
        // The popup type 3 passed above comes back as the type query parameter of the loaded URL.
        assertEquals(SERVER + "/page/popup?type=3", shadowOf(dialog.webView).getLastLoadedUrl());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void tppOpensTopUpPageAndTellsGame() {
        String[] result = showTpp(startMain());
        waitFor("Tpp result", () -> result[0] != null);
        assertEquals("success", result[0]);
        assertEquals("website", SdkServer.requests("/standard-event/link").get(0).get("linkType"));
        assertTrue(nextBrowserUrl().startsWith(SERVER + "/page/tpp?"));
    }

    /** The game's showTpp; the result holds "success" or the failure message once the callback hears it. */
    static String[] showTpp(MainActivity activity) {
        // A one-element array lets the anonymous callback hand the result back; it stays null
        // until either method runs, which is what callers wait for.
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
        return result;
    }
}
