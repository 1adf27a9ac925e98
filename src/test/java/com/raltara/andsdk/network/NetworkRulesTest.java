/*
 * Exercises the HTTP layer's failure paths through real requests to the test server.
 * errorsReachTheCallback sends one request to an unknown path and one token login while the
 * shadowed connectivity reports no network. It checks each callback's message and that nothing was
 * sent offline. failedDomainIsRetriedThenUsedAgainWhenBack stops the server so the first domain
 * fails, then restarts it and checks that the domain is used again and its failure count cleared.
 * tokenLogin is the shared probe: its result joins the success flag and the message, as in "false
 * Connection refused".
 */
package com.raltara.andsdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.network.base.ApiRequest;
import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.AppTestBase;
import com.ralvenor.channel.raltara.R;

import org.junit.Test;

/** Error paths of the HTTP layer (a status other than 200, offline), domain failure and recovery. */
public class NetworkRulesTest extends AppTestBase {

    /** Token login with an unknown token: the message the callback gets. */
    private static String tokenLogin() {
        String[] result = new String[1];
        // The one-slot array lets the lambda pass the result out. It stays null until the callback
        // runs, which is what the wait checks.
        AccountManager.loginWithToken("no-such-token", (ok, message) -> result[0] = ok + " " + message);
        waitFor("token login result", () -> result[0] != null);
        return result[0];
    }

    @Test
    public void errorsReachTheCallback() {
        // a status other than 200
        String[] error = new String[1];
        HttpRequestManager.getInstance().requestJsonObject(
                ApiRequest.create("/no/such/path", "", null, AppContext.getContext()), new ResultCallback() {
                    @Override
                    public void onSuccess(NetworkResponse response) {
                        error[0] = "success";
                    }

                    @Override
                    public void onError(String message) {
                        error[0] = message;
                    }
                });
        waitFor("404", () -> error[0] != null);
        // A non-200 status reaches onError, not onSuccess, as "HTTP " followed by the code and
        // reason.
        assertEquals("HTTP 404: Not Found", error[0]);
        // offline: nothing is sent
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Counting /user/token requests first shows, after the offline login, that the network
        // check stopped the request before anything was sent.
        int sent = SdkServer.requests("/user/token").size();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            assertEquals("false " + AppContext.getContext().getString(R.string.error_network), tokenLogin());
        } finally {
            // Restored in finally, so a failed assertion does not leave later tests offline.
            shadowOf(cm).setActiveNetworkInfo(online);
        }
        assertEquals(sent, SdkServer.requests("/user/token").size());
    }

    @Test
    public void failedDomainIsRetriedThenUsedAgainWhenBack() throws Exception {
        DomainManager domains = DomainManager.getInstance();
        String domain = domains.domains.get(0);
        SdkServer.stop();
        long start = System.currentTimeMillis();
        try {
            assertEquals("false Connection refused", tokenLogin());
            // two attempts 500 ms apart, then the domain is marked failed
            assertTrue(System.currentTimeMillis() - start >= 500);
            assertEquals(1, domains.domainStatusMap.get(domain).failureCount.get());
        } finally {
            // Restarted on the fixed port 18960 in finally, so the server is back even if the
            // assertions above fail.
            SdkServer.start(18960);
        }
        // every domain is cooling down: they are all tried; a success clears the failures
        assertEquals("false Your login is no longer valid, please log in again", tokenLogin());
        // The server's reply to the unknown token shows the failed domain was used again, and that
        // success reset its failure count to 0.
        assertEquals(0, domains.domainStatusMap.get(domain).failureCount.get());
    }
}
