package com.raltara.andsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.raltara.andsdk.config.AppConfig;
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

/** J26: with the config's Vietnam flag the verification page opens after login, and its call clears the flag. */
public class VietnamPageTest extends AppTestBase {

    @BeforeClass
    public static void askForTheVietnamPage() {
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
        assertTrue(AppConfig.getInstance().isVietnamVerifyRequired(LoginInfo.getUserId()));
        // the page's button calls android.starOptSuccess()
        ((WebJsBridge) shadowOf(webView).getJavascriptInterface("android")).starOptSuccess();
        waitFor("the page to close", viet::isFinishing);
        assertFalse(AppConfig.getInstance().isVietnamVerifyRequired(LoginInfo.getUserId()));
    }
}
