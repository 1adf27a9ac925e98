package com.ralvenor.channel.raltara;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.raltara.andsdk.internal.AppContext;
import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The program as its users open it: the manifest's Application, then MainActivity, against the stand-in server on
 * this machine (the port the manifest's raltara_sdk_server names). Each test class runs in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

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
}
