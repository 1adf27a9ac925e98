/*
 * Checks what the SDK reports for game events, roles, install and open, CDN downloads and behavior
 * events. Results are read from the test server's /event/report requests and from the events
 * recorded for Adjust and Facebook. Every test calls start(). Only while the SDK is not yet
 * initialized does it send 51 numbered openSdkLoginWindow events, so whichever test runs first
 * feeds the queue that eventsBeforeInitAreQueuedAndFlushed checks. Reports travel asynchronously,
 * so each test waits on server state.
 */
package com.raltara.andsdk.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsLogger;
import com.raltara.andsdk.RaltaRaSDK;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.DeviceInfo;
import com.raltara.andsdk.utils.LoginInfo;
import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.AppTestBase;
import com.ralvenor.channel.raltara.R;
import com.ralvenor.channel.raltara.activity.MainActivity;
import com.ralvenor.platform.TZGamePlatform;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** J14 role, J20 game events, J21 install/open and CDN reports, J22 behavior events. */
public class TrackTest extends AppTestBase {

    /** The game's events reported to the server under this name. */
    static List<Map<String, String>> events(String name) {
        // Keeps every reported request whose event field equals the name, in the order the server
        // received them.
        return SdkServer.requests("/event/report").stream().filter(r -> name.equals(r.get("event"))).collect(Collectors.toList());
    }

    /** Whichever test comes first: the game sends 51 events before the SDK's init has answered. */
    static MainActivity start() {
        if (!RaltaRaSDK.initialized) {
            // i runs from 0 to 50 inclusive, giving 51 events. Each carries its index as n, so the
            // flushed ones can be told apart and sorted.
            for (int i = 0; i <= 50; i++) {
                TZGamePlatform.getInstance().trackEvent("openSdkLoginWindow", "{\"n\":\"" + i + "\"}");
            }
        }
        return startMain();
    }

    @Test
    public void eventsBeforeInitAreQueuedAndFlushed() {
        start();
        // with the channel's own openGame (MainActivity's creation) the queue held 52: the two oldest made room
        waitFor("flushed events", () -> queued().size() == 49);
        assertEquals(Arrays.asList("2", "50"), Arrays.asList(queued().get(0).get("n"), queued().get(48).get("n")));
    }

    static List<Map<String, String>> queued() {
        // Only events that carry n belong to the test. Sorting them by n as an integer puts 2
        // first and 50 last, whatever order they arrived in.
        return events("openSdkLoginWindow").stream().filter(e -> e.containsKey("n"))
                .sorted(Comparator.comparingInt(e -> Integer.parseInt(e.get("n")))).collect(Collectors.toList());
    }

    @Test
    public void gameEventGoesToServerAdjustAndFacebook() {
        start();
        TZGamePlatform.getInstance().trackEvent("openGame", "{\"level\":\"3\"}");
        waitFor("openGame on the server", () -> events("openGame").stream().anyMatch(e -> "3".equals(e.get("level"))));
        // Token evt003 is the Adjust event for openGame, and the game's level parameter arrives
        // there as a callback parameter.
        assertTrue(Adjust.events.stream().anyMatch(e -> e.eventToken.equals("evt003") && "3".equals(e.callbackParameters.get("level"))));
        assertTrue(AppEventsLogger.events.stream().anyMatch(e -> "openGame".equals(e.getString("_eventName")) && "3".equals(e.getString("level"))));
    }

    @Test
    public void eventTheConfigDoesNotAllowIsDropped() {
        start();
        TZGamePlatform.getInstance().trackEvent("cheat", "{}");
        TZGamePlatform.getInstance().trackEvent("openGame", "{\"level\":\"4\"}");
        waitFor("the allowed event", () -> events("openGame").stream().anyMatch(e -> "4".equals(e.get("level"))));
        // The wait was for the later, allowed event, so by now the earlier cheat event would have
        // been reported if it were going to be.
        assertTrue(events("cheat").isEmpty());
        assertFalse(AppEventsLogger.events.stream().anyMatch(e -> "cheat".equals(e.getString("_eventName"))));
    }

    @Test
    public void createRoleReportsRoleEvent() {
        MainActivity activity = start();
        activity.findViewById(R.id.create_role_btn).performClick();
        waitFor("role event", () -> events("role").size() == 1);
        // These are the role values sent by MainActivity's create role button.
        assertEquals("1225883", events("role").get(0).get("roleId"));
        assertEquals("一台芳辉", events("role").get(0).get("roleName"));
    }

    @Test
    public void installAndOpenAreReportedOnce() {
        start();
        // Opening the screen a second time must not add a report; the wait requires exactly one
        // install and one open.
        startMain(); // the game's screen opened again
        waitFor("install and open", () -> events("install").size() == 1 && events("open").size() == 1);
        // isInstalled in the cache marks the install as reported. The default comes first in
        // getBoolean's arguments.
        assertTrue(CacheManager.getInstance().getBoolean(false, "isInstalled"));
        assertEquals(DeviceInfo.getCustomerId(RuntimeEnvironment.getApplication()), events("install").get(0).get("customerId"));
    }

    @Test
    public void cdnDownloadReportsAreThrottledUntilFinished() {
        start();
        RaltaRaSDK.trackCdnDownload("map.pak", "7", 1000, 100, 50f);
        RaltaRaSDK.trackCdnDownload("map.pak", "7", 1000, 500, 50f);
        // Three reports for one 1000-byte file: 100 is sent, 500 is held back by the throttle, and
        // 1000, the full size, is sent.
        RaltaRaSDK.trackCdnDownload("map.pak", "7", 1000, 1000, 50f);
        waitFor("download reports", () -> events("cdnDownloadSpeed").size() == 2);
        // The two reports travel on separate requests, so the server may take them in either order.
        assertEquals(Arrays.asList("100", "1000"), events("cdnDownloadSpeed").stream()
                .map(e -> e.get("currentSize")).sorted().collect(Collectors.toList()));
    }

    @Test
    public void behaviorEventsAreFetchedAfterLoginAndHandedOn() {
        MainActivity activity = start();
        loginAsGuest(activity, openDialog(activity, R.id.btn_login));
        // Moves the looper clock 30 s ahead, so the behavior fetch after login runs without a real
        // wait.
        advance(30000);
        waitFor("behavior event", () -> AppEventsLogger.events.stream().anyMatch(e -> "register".equals(e.getString("_eventName"))));
        // The behavior request carries the login token from the guest login just made.
        assertEquals(LoginInfo.getLoginToken(), SdkServer.requests("/event/behavior").get(0).get("token"));
    }
}
