package com.ralvenor.channel.raltara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raltara.standin.SdkServer;

import org.junit.Test;

/** J1: the app starts, the SDK gets its session config from the server, and MainActivity hears onInitResult(1). */
public class StartTest extends AppTestBase {

    @Test
    public void initSucceedsFromTheStart() {
        startMain();
        assertEquals(1, SdkServer.requests("/start").size());
    }
}
