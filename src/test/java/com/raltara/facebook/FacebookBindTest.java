/*
 * Logs in as a guest, then binds Facebook from the user center's bind list with the user handed to
 * LoginManager for its next login. It checks that the upgrade request SdkServer received carries
 * the guest's token and that user's id. A second user center opened afterwards is checked for the
 * bound status.
 */
package com.raltara.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;
import com.raltara.andsdk.utils.LoginInfo;
import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.AppTestBase;
import com.ralvenor.channel.raltara.R;
import com.ralvenor.channel.raltara.activity.MainActivity;

import org.junit.Test;

import java.util.Map;

/** J11 binding: a guest binds Facebook from the account center's bind list and is shown as bound. */
public class FacebookBindTest extends AppTestBase {

    @Test
    public void guestBindsFacebookFromBindList() {
        MainActivity activity = startMain();
        loginAsGuest(activity, openDialog(activity, R.id.btn_login));
        String guestToken = LoginInfo.getLoginToken();
        FragmentActivityWrapper center = openDialog(activity, R.id.btn_user_center);
        click(center, R.id.btn_bind_account);
        waitFor("bind list", () -> view(center, R.id.bar_bind_facebook) != null);
        // Handed over before the tap so the bind's Facebook login picks up this user.
        LoginManager.handNextUser("fb-2002", "fb-access-2", null);
        click(center, R.id.bar_bind_facebook);
        // The bind counts as done once LoginInfo's cached flag becomes "1".
        waitFor("bound", () -> "1".equals(LoginInfo.isBindedCache));
        Map<String, String> upgrade = SdkServer.requests("/user/upgrade-third").get(0);
        assertEquals(guestToken, upgrade.get("token"));
        assertEquals("fb-2002", upgrade.get("thirdId"));
        String status = ((TextView) view(openDialog(activity, R.id.btn_user_center), R.id.tv_bind_status)).getText().toString();
        assertTrue(status, status.contains("facebook"));
    }
}
