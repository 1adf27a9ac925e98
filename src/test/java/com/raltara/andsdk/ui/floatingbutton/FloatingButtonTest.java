/*
 * Follows the floating button through a guest login and then drives it with built touch events. A
 * tap opens its menu, the first entry opens an in-app page with the login token, and a drag past
 * the slop shows a dismiss zone that removes the button when released over it.
 * FloatingButtonManager's singleton flags and views are read directly to check each step. The
 * second test calls FloatingWindowController.openWebPage for link targets 2 and 3, which send the
 * URL with a token query to a browser or to a CardWebDialogFragment on MainActivity.
 */
package com.raltara.andsdk.ui.floatingbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.raltara.andsdk.ui.dialog.CardWebDialogFragment;
import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;
import com.raltara.andsdk.utils.LoginInfo;
import com.ralvenor.channel.raltara.AppTestBase;
import com.ralvenor.channel.raltara.R;
import com.ralvenor.channel.raltara.activity.MainActivity;

import org.junit.Test;

/** J24: after login the session config's floating button shows; its menu opens pages; dragged onto the dismiss zone it goes. */
public class FloatingButtonTest extends AppTestBase {

    private static void touch(FloatingButton button, int action, float x, float y) {
        // Down time and event time are both now and meta state is 0; the coordinates are local to
        // the button, as dispatchTouchEvent on a view expects.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void buttonAfterLoginOpensMenuPageAndDragsAway() {
        MainActivity main = startMain();
        loginAsGuest(main, openDialog(main, R.id.btn_login));
        FloatingButtonManager manager = FloatingButtonManager.getInstance();
        waitFor("floating button", () -> manager.buttonAdded);
        assertEquals(MainActivity.class.getName(), manager.activityName);
        FloatingButton button = manager.floatingButton;
        // Down and up at one point with no move between them count as a tap, which opens the menu.
        touch(button, MotionEvent.ACTION_DOWN, 10, 300);
        touch(button, MotionEvent.ACTION_UP, 10, 300);
        assertTrue(manager.menuShown);
        TextView first = (TextView) manager.menuView.getChildAt(0);
        assertEquals("Customer Service", first.getText().toString());
        first.performClick();
        // linkTarget 1: the in-app web view, with the player's token
        FragmentActivityWrapper page = openStarted(FragmentActivityWrapper.class);
        assertEquals(SERVER + "/page/ticket?token=" + LoginInfo.getLoginToken(), page.getIntent().getBundleExtra("dialog_params").getString("url"));

        // drag: past the slop the dismiss zone shows; the button is moved onto it, then released there
        touch(button, MotionEvent.ACTION_DOWN, 10, 300);
        // Moving 30 pixels on each axis passes the slop, so the zone appears; the 400 ms advance
        // lets it settle before its position is read.
        touch(button, MotionEvent.ACTION_MOVE, 40, 330);
        assertTrue(manager.dismissZoneShown);
        advance(400);
        int[] zone = new int[2];
        manager.dismissZone.view.getLocationOnScreen(zone);
        int[] at = button.getLocationOnScreen();
        // The difference between the zone's and the button's screen positions is added to the last
        // touch point so the next move carries the button onto the zone; a zone 200 px right of
        // the button moves x from 40 to 240.
        float x = 40 + zone[0] - at[0];
        float y = 330 + zone[1] - at[1];
        touch(button, MotionEvent.ACTION_MOVE, x, y);
        advance(20);
        // A second small move 20 ms later updates the over-zone state before the release.
        touch(button, MotionEvent.ACTION_MOVE, x + 1, y + 1);
        assertTrue(manager.overDismissZone);
        touch(button, MotionEvent.ACTION_UP, x + 1, y + 1);
        assertFalse(manager.buttonAdded);
        assertNull(manager.floatingButton);
    }

    @Test
    public void menuTargetsOpenBrowserOrCard() {
        MainActivity main = startMain();
        installBrowser();
        FloatingWindowController controller = new FloatingWindowController();
        controller.openWebPage(SERVER + "/page/tpp", 2);
        assertTrue(nextBrowserUrl().startsWith(SERVER + "/page/tpp?token="));
        controller.openWebPage(SERVER + "/page/tpp", 3);
        main.getFragmentManager().executePendingTransactions();
        CardWebDialogFragment card = (CardWebDialogFragment) main.getFragmentManager().findFragmentByTag("web");
        assertTrue(shadowOf(card.webView).getLastLoadedUrl().startsWith(SERVER + "/page/tpp?token="));
    }
}
