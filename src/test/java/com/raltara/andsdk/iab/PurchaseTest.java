/*
 * Checks store purchases and the product list from the demo MainActivity, and supplies the helpers
 * that PaymentOptionsTest reuses. Pay results are read from the aggregation layer's /tz/log
 * reports on the test server. Orders come from the server's order map, and consumption from
 * Adjust's recorded events, so each check waits on server or tracker state instead of callbacks.
 * storePurchase takes one tap per outcome: not logged in, then the store cancelling, then a paid
 * purchase that is verified and consumed.
 */
package com.raltara.andsdk.iab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.AppTestBase;
import com.ralvenor.channel.raltara.R;
import com.ralvenor.channel.raltara.activity.MainActivity;
import com.ralvenor.channel.raltara.utils.RaltaRaSDKHelper;
import com.ralvenor.platform.TZGamePlatform;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J12 store purchase and J13 products, from MainActivity against the stand-in server and billing. */
public class PurchaseTest extends AppTestBase {

    /** The game's onPayResult as the aggregation layer reports it to the server: action 2009 (paid) / 2010. */
    static List<String> payResults(int action) {
        List<String> messages = new ArrayList<>();
        // Scans the /tz/log requests in arrival order and keeps the msg of each one whose action
        // matches. Callers compare its size with a count taken before they act.
        for (Map<String, String> log : SdkServer.requests("/tz/log")) {
            // String.valueOf turns 2010 into "2010", matching the action field as the server
            // recorded it.
            if (String.valueOf(action).equals(log.get("action"))) {
                messages.add(log.get("msg"));
            }
        }
        return messages;
    }

    /** The player logs in as a guest and creates a role, as the demo's buttons do. */
    static void loginAndCreateRole(MainActivity activity) {
        // openDialog taps btn_login and returns the SDK's login page, where loginAsGuest completes
        // a guest login before the role is created.
        loginAsGuest(activity, openDialog(activity, R.id.btn_login));
        activity.findViewById(R.id.create_role_btn).performClick();
    }

    /** Taps btn_pay, past TZGamePlatform's 800 ms (wall clock) guard against repeated taps. */
    static void pay(MainActivity activity) throws InterruptedException {
        // A tap within 800 ms of the previous one would be dropped, so every pay waits first,
        // including a test's first tap.
        Thread.sleep(800);
        activity.findViewById(R.id.btn_pay).performClick();
    }

    @Test
    public void productsAfterInit() throws Exception {
        startMain();
        // Products arrive after init answers. A JSON string that contains goods_29 marks the query
        // as done.
        waitFor("products", () -> TZGamePlatform.getInstance().getAllProductsInfo().contains("goods_29"));
        JSONArray products = new JSONArray(TZGamePlatform.getInstance().getAllProductsInfo());
        assertEquals(3, products.length());
        Map<String, String> info = RaltaRaSDKHelper.getProductInfo("goods_29");
        assertEquals("4.99", info.get("price"));
        assertEquals("USD 4.99", info.get("localizedPrice"));
        assertEquals("8号电池", info.get("localizedTitle"));
    }

    @Test
    public void storePurchase() throws Exception {
        MainActivity activity = startMain();
        pay(activity);
        // Paying before login fails at once with a 2010 result, and the same message is also shown
        // in a dialog.
        waitFor("not logged in", () -> payResults(2010).size() == 1);
        assertEquals(ResourceUtils.getString("error_user_not_login"), payResults(2010).get(0));
        waitFor("message dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(ResourceUtils.getString("error_user_not_login"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        loginAndCreateRole(activity);
        pay(activity);
        waitFor("unpaid", () -> payResults(2010).size() == 2);
        // Without setNextPurchasePaid, the test BillingClient cancels, and the SDK reports this as
        // 2010 "Payment canceled".
        assertEquals("Payment canceled", payResults(2010).get(1));

        BillingClient.setNextPurchasePaid(true);
        pay(activity);
        waitFor("paid", () -> payResults(2009).size() == 1);
        // This is the order the server created for the paid purchase; verified "1" shows the
        // server accepted its verification.
        Map<String, String> order = lastOrder();
        assertEquals("goods_29", order.get("productId"));
        assertEquals("6", order.get("amount"));
        assertEquals("USD", order.get("currencyCode"));
        assertEquals("1225883", order.get("roleId"));
        assertEquals("1", order.get("verified"));
        // Consumption is tracked separately from the 2009 result, so it gets its own wait.
        waitFor("consumed", () -> consumed(order.get("tradeId")));
    }

    static Map<String, String> lastOrder() {
        // Keeps the last value the order map yields, which is the newest order as long as the map
        // iterates in insertion order. With no orders, it returns null.
        Map<String, String> last = null;
        for (Map<String, String> order : SdkServer.orders().values()) {
            last = order;
        }
        return last;
    }

    /** The purchase is tracked (Adjust) only once the store has consumed it. */
    static boolean consumed(String tradeId) {
        // Matches on the orderId Adjust recorded. A null tradeId throws, because equals is called
        // on it.
        return Adjust.events.stream().anyMatch(event -> tradeId.equals(event.orderId));
    }
}
