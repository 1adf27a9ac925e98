/*
 * Drives the Firebase messaging service under Robolectric. A push token handed over before
 * TrackManager is initialized must reach SdkServer's /user/submit with the device's customer id,
 * and must also be passed to Adjust. A data message must then post a notification on
 * raltara_fcm_channel that carries the data's title and body.
 */
package com.raltara.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.adjust.sdk.Adjust;
import com.google.firebase.messaging.RemoteMessage;
import com.raltara.andsdk.track.TrackManager;
import com.raltara.andsdk.utils.DeviceInfo;
import com.raltara.standin.SdkServer;
import com.ralvenor.channel.raltara.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** J23 push: a token, even one from before init, is uploaded once with the device; a message shows a notification. */
public class PushTest extends AppTestBase {

    @Test
    public void tokenFromBeforeInitIsUploadedOnceAndMessagesNotify() {
        RaltaraFCMessagingService service = Robolectric.buildService(RaltaraFCMessagingService.class).get();
        // Precondition: the token must arrive before init, or the test would not cover the
        // early-token path.
        assertFalse(TrackManager.getInstance().initialized);
        service.onNewToken("push-token-1");
        startMain();
        // Waits both for the recorded request and for the upload flag to clear, so the repeat
        // below cannot overlap an upload still in flight.
        waitFor("upload", () -> SdkServer.requests("/user/submit").size() == 1 && !TrackManager.pushTokenUploading);
        // The same token again; the flag check right after shows that no new upload started.
        service.onNewToken("push-token-1");
        assertFalse(TrackManager.pushTokenUploading);
        List<Map<String, String>> uploads = SdkServer.requests("/user/submit");
        assertEquals("push-token-1", uploads.get(0).get("firebasePushToken"));
        assertEquals(DeviceInfo.getCustomerId(RuntimeEnvironment.getApplication()), uploads.get(0).get("customerId"));
        assertEquals("push-token-1", Adjust.pushToken);

        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("title", "New season").addData("body", "Log in today").build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("raltara_fcm_channel", notification.getChannelId());
        assertEquals("New season", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Log in today", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
