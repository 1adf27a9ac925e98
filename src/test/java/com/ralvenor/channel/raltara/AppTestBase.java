package com.ralvenor.channel.raltara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.ui.fragment.LoginFragment;
import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;
import com.raltara.andsdk.utils.LoginInfo;
import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The program as its users open it: the manifest's Application, then MainActivity, against the stand-in server on
 * this machine (the port the manifest's raltara_sdk_server names). Each test class runs in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String SERVER = "http://127.0.0.1:18960";

    @BeforeClass
    public static void startServer() throws Exception {
        SdkServer.start(18960);
    }

    /**
     * One process has one Application, but Robolectric makes a new one for each test while the SDK keeps the first:
     * hand the SDK this test's, so what it starts and the activities it tracks are this test's.
     */
    @Before
    public void oneApplication() {
        AppContext.application = RuntimeEnvironment.getApplication();
        AppContext.callbacksRegistered = false;
        AppContext.registerLifecycleCallbacks();
    }

    /** Runs the main looper (real time passes for the HTTP threads) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens MainActivity and waits for its init result. */
    protected static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("init", () -> ReflectionHelpers.<Boolean>getField(activity, "isInitSuccess"));
        return activity;
    }

    /** Creates the activity that the app last asked to start (e.g. the SDK's dialog host) and returns it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openStarted(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The game's user id, as MainActivity's onLoginResult keeps it. */
    protected static long gameUserId(MainActivity main) {
        return ReflectionHelpers.<Long>getField(main, "userId");
    }

    /** MainActivity's button → the SDK's dialog host (its login dialog shows the pages). */
    protected static FragmentActivityWrapper openDialog(MainActivity main, int button) {
        main.findViewById(button).performClick();
        return openStarted(FragmentActivityWrapper.class);
    }

    /** The page on top in the SDK's login dialog. */
    protected static Fragment page(FragmentActivityWrapper host) {
        advance(0);
        Fragment dialog = host.getSupportFragmentManager().findFragmentByTag("login_dialog");
        return dialog == null ? null : dialog.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected static View view(FragmentActivityWrapper host, int id) {
        Fragment page = page(host);
        return page == null || page.getView() == null ? null : page.getView().findViewById(id);
    }

    protected static void click(FragmentActivityWrapper host, int id) {
        view(host, id).performClick();
        advance(0);
    }

    /** The main login page's guest button, agreement ticked: a new account, which the game then holds. */
    protected static void loginAsGuest(MainActivity main, FragmentActivityWrapper login) {
        waitFor("the main login page", () -> page(login) instanceof LoginFragment);
        String before = LoginInfo.getUserId();
        ((CheckBox) view(login, R.id.cb_agreement)).setChecked(true);
        click(login, R.id.btn_guest_login);
        waitFor("the guest login", () -> login.isFinishing() && !before.equals(LoginInfo.getUserId())
                && String.valueOf(gameUserId(main)).equals(LoginInfo.getUserId()));
    }

    /** The device has a browser for web links. */
    protected static void installBrowser() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, filter);
    }

    /** The URL of the next activity the app starts, when it is a browser intent. */
    protected static String nextBrowserUrl() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
