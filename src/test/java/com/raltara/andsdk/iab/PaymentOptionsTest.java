/*
 * Drives the SDK's enter-game step and each payment mode from the demo MainActivity, against the
 * test server and BillingClient. enterGame logs in and creates a role once per class. It then sets
 * the payment type the server hands out, calls enterGame and waits until IapManager has switched
 * to that mode. Each test then pays through PurchaseTest's helpers and checks what the mode
 * produced: a purchase finished as a reissue, a pay page in a web wrapper, a choice dialog leading
 * to a browser, or a web card whose JavaScript bridge starts a store purchase.
 */
package com.raltara.andsdk.iab;

import static com.raltara.andsdk.iab.PurchaseTest.consumed;
import static com.raltara.andsdk.iab.PurchaseTest.lastOrder;
import static com.raltara.andsdk.iab.PurchaseTest.pay;
import static com.raltara.andsdk.iab.PurchaseTest.payResults;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.ui.dialog.CardWebDialogFragment;
import com.raltara.andsdk.ui.dialog.CardWebJsBridge;
import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.AppTestBase;
import com.ralvenor.channel.raltara.activity.MainActivity;
import com.ralvenor.platform.TZGamePlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** J15 enter game (unfinished purchases, payment options) and J16 the payment modes the options choose. */
public class PaymentOptionsTest extends AppTestBase {

    /**
     * Static and set only once, so only the first enterGame in the class logs in and creates a
     * role; later calls rely on that login being kept.
     */
    private static boolean loggedIn;

    /** MainActivity with the player logged in and a role created (once per class), then entering the game. */
    private static MainActivity enterGame(String paymentType) {
        MainActivity activity = startMain();
        if (!loggedIn) {
            PurchaseTest.loginAndCreateRole(activity);
            loggedIn = true;
        }
        // Chooses the payment type the test server answers with. The wait below matches on the
        // same string, for example "3" for the choice dialog.
        SdkServer.setPaymentType(paymentType, "2");
        Map<String, Object> role = new HashMap<>();
        // Role 1225883 is also the roleId that PurchaseTest expects on its orders.
        role.put("role_id", "1225883");
        role.put("role_name", "一台芳辉");
        role.put("server_id", 310);
        role.put("server_name", "测试服1");
        role.put("role_level", "3");
        role.put("vip_level", "13");
        TZGamePlatform.getInstance().enterGame(role);
        // Payment options arrive asynchronously. Returning only once purchaseMode equals the
        // requested type keeps a test from paying under the previous mode.
        waitFor("payment options", () -> paymentType.equals(IapManager.instance.purchaseMode));
        return activity;
    }

    @Test
    public void unfinishedPurchaseIsFinishedAtEnterGame() throws Exception {
        MainActivity activity = enterGame("1");
        ConnectivityManager connectivity = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Earlier failures are counted first, so the wait below looks for exactly one new 2010
        // entry.
        int failures = payResults(2010).size();
        // Makes the next store purchase succeed, so the store takes the payment even though
        // verification cannot reach the server.
        BillingClient.setNextPurchasePaid(true);
        pay(activity);
        // the order is created, then the connection drops while the store takes the payment
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(connectivity).setActiveNetworkInfo(null));
        waitFor("pay result", () -> payResults(2010).size() == failures + 1);
        assertEquals(ResourceUtils.getString("error_network"), payResults(2010).get(failures));
        // verified "0" shows the server still holds this order unconfirmed. Its tradeId is the one
        // the reissue must finish later.
        String tradeId = lastOrder().get("tradeId");
        assertEquals("0", lastOrder().get("verified"));

        // The saved NetworkInfo is restored before the second enterGame, so the SDK can find the
        // unfinished purchase and verify it.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Counted before enterGame so that the last wait detects the one new payment-options
        // request, which shows options are still fetched on this entry alongside the reissue.
        int optionRequests = SdkServer.requests("/standard-event/optional1").size();
        enterGame("1");
        waitFor("consumed", () -> consumed(tradeId));
        assertEquals("1", SdkServer.orders().get(tradeId).get("verified"));
        // A verify request with this tradeId and reissue "1" shows the purchase was finished at
        // enter game rather than by a new tap.
        assertTrue(SdkServer.requests("/google-play/verify").stream()
                .anyMatch(verify -> tradeId.equals(verify.get("tradeId")) && "1".equals(verify.get("reissue"))));
        waitFor("payment options", () -> SdkServer.requests("/standard-event/optional1").size() == optionRequests + 1);
    }

    @Test
    public void thirdPartyLinkMode() throws Exception {
        MainActivity activity = enterGame("2");
        // In mode 2, opening the pay link counts as a 2009 result, so the count is taken before
        // the tap.
        int results = payResults(2009).size();
        pay(activity);
        waitFor("link opened", () -> payResults(2009).size() == results + 1);
        // The pay page opens in the SDK's FragmentActivityWrapper, and its URL travels in the
        // dialog_params bundle of the starting intent.
        FragmentActivityWrapper page = openStarted(FragmentActivityWrapper.class);
        assertTrue(page.getIntent().getBundleExtra("dialog_params").getString("url").contains("/page/pay?"));
    }

    @Test
    public void methodChoiceMode() throws Exception {
        MainActivity activity = enterGame("3");
        // A browser must be installed so that the second choice has something to open the pay page
        // in.
        installBrowser();
        pay(activity);
        waitFor("choice dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ResourceUtils.getString("payment_options_title_text"), shadowOf(choice).getTitle().toString());
        // Item 1 is the second choice, the one that opens the pay page outside the app, as the
        // next started activity shows.
        shadowOf(choice).clickOnItem(1);
        waitFor("browser", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(nextBrowserUrl().contains("/page/pay?"));
    }

    @Test
    public void webCardModeStartsStorePurchase() throws Exception {
        MainActivity activity = enterGame("4");
        pay(activity);
        waitFor("web card", () -> activity.getFragmentManager().findFragmentByTag("web") != null);
        CardWebDialogFragment card = (CardWebDialogFragment) activity.getFragmentManager().findFragmentByTag("web");
        // The card page's last loaded URL carries the purchase details as query parameters. They
        // are copied into a JSON object in the form the bridge's starIabPurchase takes.
        Uri link = Uri.parse(shadowOf(card.webView).getLastLoadedUrl());
        JSONObject info = new JSONObject();
        for (String key : link.getQueryParameterNames()) {
            info.put(key, link.getQueryParameter(key));
        }
        int orders = SdkServer.orders().size();
        // The next line calls the object registered under the name android directly, as the page's
        // JavaScript would. The order count taken above lets the wait detect the single order it
        // creates and that order's consumption.
        BillingClient.setNextPurchasePaid(true);
        ((CardWebJsBridge) shadowOf(card.webView).getJavascriptInterface("android")).starIabPurchase(info.toString());
        waitFor("store purchase", () -> SdkServer.orders().size() == orders + 1 && consumed(lastOrder().get("tradeId")));
        // goods_29 reaching the order shows the bridge bought the product named in the card's
        // parameters.
        assertEquals("goods_29", lastOrder().get("productId"));
    }
}
