package com.ralvenor.channel.raltara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;
import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.activity.MainActivity;
import com.ralvenor.platform.TZGamePlatform;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The demo's buttons as the game glues them to TZGamePlatform and the channel (the SDK's screens are tested apart). */
public class DemoGameTest extends AppTestBase {

    /** MainActivity after a login: the first one in this JVM as a guest through the SDK's dialog, later ones cached. */
    private static MainActivity startLoggedIn() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.btn_login).performClick();
        if (TZGamePlatform.getInstance().getUserId() == null) {
            FragmentActivityWrapper wrapper = openStarted(FragmentActivityWrapper.class);
            shadowOf(Looper.getMainLooper()).idle();
            View page = ((DialogFragment) wrapper.getSupportFragmentManager().findFragmentByTag("login_dialog")).requireView();
            ((CheckBox) page.findViewById(R.id.cb_agreement)).setChecked(true);
            page.findViewById(R.id.btn_guest_login).performClick();
        }
        waitFor("login", () -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        return activity;
    }

    /** J2, the game's side: the user id the channel reports as user_id is kept by the platform and the demo. */
    @Test
    public void loginKeepsTheUserId() {
        MainActivity activity = startLoggedIn();
        String userId = TZGamePlatform.getInstance().getUserId();
        assertNotEquals("", userId);
        assertEquals(Long.parseLong(userId), (long) ReflectionHelpers.<Long>getField(activity, "userId"));
    }

    /** J6/J9: the channel handles logout by opening its account center; the user stays logged in meanwhile. */
    @Test
    public void logoutOpensTheAccountCenter() {
        MainActivity activity = startLoggedIn();
        String userId = TZGamePlatform.getInstance().getUserId();
        activity.findViewById(R.id.btn_log_out).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("ACCOUNT_CENTER", intent.getStringExtra("dialog_type"));
        assertEquals(userId, TZGamePlatform.getInstance().getUserId());
    }

    /** J14 then J12 from the buttons: the role and the pay JSON's pay_param reach the server's order; onPayResult(1). */
    @Test
    public void createRoleThenPay() {
        MainActivity activity = startLoggedIn();
        activity.findViewById(R.id.create_role_btn).performClick();
        waitFor("role event", () -> SdkServer.requests("/event/report").stream()
                .anyMatch(r -> "role".equals(r.get("event")) && "1225883".equals(r.get("roleId"))));

        BillingClient.setNextPurchasePaid(true);
        ((EditText) activity.findViewById(R.id.edit_text)).setText("9");
        activity.findViewById(R.id.btn_pay).performClick();
        waitFor("onPayResult", () -> SdkServer.requests("/tz/log").stream().anyMatch(r -> "2009".equals(r.get("action"))));
        Map<String, String> order = SdkServer.orders().values().iterator().next();
        assertEquals("goods_29", order.get("productId"));
        assertEquals("9", order.get("amount"));
        assertEquals("USD", order.get("currencyCode"));
        assertEquals("1225883", order.get("roleId"));
        assertEquals("1", order.get("verified"));
    }
}
