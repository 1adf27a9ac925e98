/*
 * Drives one guest login with the Vietnam flag already set in SdkServer's config, then checks that
 * a FragmentActivityWrapper opens the bundled asset page with its toolbar hidden while AppConfig
 * still requires verification for the logged-in user. Calling starOptSuccess on the WebView's
 * "android" JavaScript interface, as the page's button would, finishes that wrapper and clears the
 * requirement. The same test then opens the user center and the terms page to show that the
 * toolbar is visible again and that back returns to LoginFragment. Both halves share one
 * MainActivity and depend on this order.
 */
package com.raltara.andsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.ui.fragment.LoginFragment;
import com.raltara.andsdk.ui.fragment.WebJsBridge;
import com.raltara.andsdk.ui.fragment.WebViewFragment;
import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;
import com.raltara.andsdk.utils.LoginInfo;
import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.AppTestBase;
import com.ralvenor.channel.raltara.R;
import com.ralvenor.channel.raltara.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;

/** J26: with the config's Vietnam flag the verification page opens after login, and its call clears the flag:
 * later pages show their toolbar and leave on back. */
public class VietnamPageTest extends AppTestBase {

    @BeforeClass
    public static void askForTheVietnamPage() {
        // Set in a @BeforeClass so the value is in place before startMain and the login that reads
        // it; this switch is given the number 1, while the other switches here are given strings.
        SdkServer.setConfig("openVietnamVerificationPage", 1);
    }

    @Test
    public void vietnamPageOpensAfterLoginUntilConfirmed() {
        MainActivity main = startMain();
        loginAsGuest(main, openDialog(main, R.id.btn_login));
        FragmentActivityWrapper viet = openStarted(FragmentActivityWrapper.class);
        waitFor("the Vietnam page", () -> page(viet) instanceof WebViewFragment);
        WebView webView = ((WebViewFragment) page(viet)).webView;
        assertEquals("file:///android_asset/vietpage/index.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, view(viet, R.id.toolbar).getVisibility());
        // Checked before the bridge call so the later assertFalse shows that the call itself
        // cleared the flag for this user id.
        assertTrue(AppConfig.getInstance().isVietnamVerifyRequired(LoginInfo.getUserId()));
        // the page's button calls android.starOptSuccess()
        ((WebJsBridge) shadowOf(webView).getJavascriptInterface("android")).starOptSuccess();
        waitFor("the page to close", viet::isFinishing);
        assertFalse(AppConfig.getInstance().isVietnamVerifyRequired(LoginInfo.getUserId()));

        // later pages are plain again: the terms link's page shows its toolbar and back leaves it
        FragmentActivityWrapper login = openDialog(main, R.id.btn_user_center);
        click(login, R.id.btn_switch_account);
        waitFor("the main login page", () -> page(login) instanceof LoginFragment);
        TextView agreement = (TextView) view(login, R.id.tv_agreement_text);
        ((Spanned) agreement.getText()).getSpans(0, 1000, ClickableSpan.class)[0].onClick(agreement);
        waitFor("the terms page", () -> page(login) instanceof WebViewFragment);
        assertEquals(View.VISIBLE, view(login, R.id.toolbar).getVisibility());
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("login_dialog");
        // Back goes to the window of the "login_dialog" DialogFragment, which holds the pages, and
        // the wait after it shows that back pops to LoginFragment instead of closing the host.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor("the main login page again", () -> page(login) instanceof LoginFragment);
    }
}
