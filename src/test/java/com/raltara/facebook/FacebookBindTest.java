package com.raltara.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.raltara.andsdk.ui.dialog.LoginDialogFragment;
import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;
import com.raltara.andsdk.utils.LoginInfo;
import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.AppTestBase;
import com.ralvenor.channel.raltara.R;
import com.ralvenor.channel.raltara.activity.MainActivity;

import androidx.fragment.app.Fragment;

import org.junit.Test;

import java.util.Map;

/** J11 binding: a guest binds Facebook from the account center's bind list and is shown as bound. */
public class FacebookBindTest extends AppTestBase {

    /** The game's user center button → the SDK's dialog → the page with this tag. */
    static Fragment userCenterPage(MainActivity activity, String tag) {
        activity.findViewById(R.id.btn_user_center).performClick();
        FragmentActivityWrapper wrapper = openStarted(FragmentActivityWrapper.class);
        Fragment[] page = new Fragment[1];
        waitFor(tag, () -> {
            LoginDialogFragment dialog = (LoginDialogFragment) wrapper.getSupportFragmentManager().findFragmentByTag("login_dialog");
            page[0] = dialog == null ? null : dialog.fragmentManager.findFragmentByTag(tag);
            return page[0] != null && page[0].getView() != null;
        });
        return page[0];
    }

    @Test
    public void guestBindsFacebookFromBindList() {
        MainActivity activity = startMain();
        FacebookLoginTest.mainPage(activity).getView().findViewById(R.id.btn_guest_login).performClick();
        waitFor("guest login", () -> !LoginInfo.getLoginToken().isEmpty());
        String guestToken = LoginInfo.getLoginToken();
        Fragment center = userCenterPage(activity, "account_center");
        center.getView().findViewById(R.id.btn_bind_account).performClick();
        waitFor("bind list", () -> center.getParentFragmentManager().findFragmentByTag("bind_account") != null);
        Fragment bindList = center.getParentFragmentManager().findFragmentByTag("bind_account");
        waitFor("bind list view", () -> bindList.getView() != null);
        LoginManager.handNextUser("fb-2002", "fb-access-2", null);
        bindList.getView().findViewById(R.id.bar_bind_facebook).performClick();
        waitFor("bound", () -> "1".equals(LoginInfo.isBindedCache));
        Map<String, String> upgrade = SdkServer.requests("/user/upgrade-third").get(0);
        assertEquals(guestToken, upgrade.get("token"));
        assertEquals("fb-2002", upgrade.get("thirdId"));
        TextView status = userCenterPage(activity, "account_center").getView().findViewById(R.id.tv_bind_status);
        assertTrue(status.getText().toString(), status.getText().toString().contains("facebook"));
    }
}
