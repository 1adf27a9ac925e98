package com.raltara.andsdk.track;

import static org.junit.Assert.assertTrue;

import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.AppTestBase;

import org.junit.BeforeClass;
import org.junit.Test;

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
        waitFor("first beat", () -> SdkServer.requests("/event/custom").size() == 1);
        long first = System.currentTimeMillis();
        waitFor("second beat", () -> SdkServer.requests("/event/custom").size() == 2);
        long gap = System.currentTimeMillis() - first;
        assertTrue("beat after " + gap + " ms", gap >= 1900);
        assertTrue(SdkServer.requests("/event/custom").stream().allMatch(r -> "online".equals(r.get("event"))));
    }
}
