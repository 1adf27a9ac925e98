package com.ralvenor.channel.raltara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.raltara.andsdk.RaltaRaSDK;
import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J1: the app starts, the SDK gets its session config from the server, and MainActivity hears onInitResult(1). */
public class StartTest extends AppTestBase {

    @Test
    public void initSucceedsFromTheStart() {
        startMain();
        assertEquals(1, SdkServer.requests("/start").size());
    }

    /** J1 offline: the game is told to check the network and hears no init result. */
    @Test
    public void noNetworkShowsTheTipAndNoInitResult() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the SDK's own init", () -> RaltaRaSDK.initialized);
        assertEquals(activity.getString(R.string.tz_no_network_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(ReflectionHelpers.<Boolean>getField(activity, "isInitSuccess"));
    }

    /** J25: the channel has no exit dialog, so the back key shows the demo's; confirming finishes the game. */
    @Test
    public void backKeyAsksAndConfirmFinishes() {
        MainActivity activity = startMain();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏？", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
