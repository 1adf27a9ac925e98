/*
 * Checks the heartbeat timing. Before any test runs, both interval bounds in the test server's
 * session config are set to 2 seconds. The test then waits for two /event/custom requests and
 * compares the times the server received them.
 */
package com.raltara.andsdk.track;

import static org.junit.Assert.assertTrue;

import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.AppTestBase;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;
import java.util.Map;

/** J21 heartbeat: after init, "online" events come at the interval the session config gives (here 2 s). */
public class HeartbeatTest extends AppTestBase {

    @BeforeClass
    public static void beatEveryTwoSeconds() {
        SdkServer.setConfig("onlineMinSecond", 2);
        SdkServer.setConfig("onlineMaxSecond", 2);
    }

    @Test
    public void onlineEventsComeAtTheConfigInterval() {
        startMain();
        waitFor("two beats", () -> SdkServer.requests("/event/custom").size() == 2);
        List<Map<String, String>> beats = SdkServer.requests("/event/custom");
        // receivedAt is stamped by the server, so the gap measures real delivery. A 2-second
        // interval needs a gap of at least 2000 ms.
        long gap = Long.parseLong(beats.get(1).get("receivedAt")) - Long.parseLong(beats.get(0).get("receivedAt"));
        assertTrue("beat after " + gap + " ms", gap >= 2000);
        assertTrue(beats.stream().allMatch(r -> "online".equals(r.get("event"))));
    }
}
