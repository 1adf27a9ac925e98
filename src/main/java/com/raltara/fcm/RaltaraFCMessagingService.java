/*
 * Shows incoming Firebase messages as high-priority notifications and hands refreshed tokens to
 * PushTokenManager. Title, body and image are read from the message's notification block, and
 * data-payload keys fill only the fields still null. A tap opens the activity AppContext reports
 * as current, or else the package's launch activity, with every data entry copied in as a string
 * extra. The data payload is passed to Adjust's uninstall-detection check at the end, whether or
 * not a notification was posted.
 */
package com.raltara.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.adjust.sdk.Util;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class RaltaraFCMessagingService extends FirebaseMessagingService {
    private static final String TAG = "RaltaraFCMessaging";
    /**
     * Added as true to every tap intent so the opened activity can tell it was started from a
     * notification.
     */
    private static final String EXTRA_FROM_NOTIFICATION = "from_notification";

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        String title = null;
        String body = null;
        String imageUrl = null;

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
            if (remoteMessage.getNotification().getImageUrl() != null) {
                imageUrl = remoteMessage.getNotification().getImageUrl().toString();
            }
            Log.d(TAG, "Notification Message - Title: " + title + ", Body: " + body);
        }

        Map<String, String> data = remoteMessage.getData();
        if (!data.isEmpty()) {
            Log.d(TAG, "Message data payload: " + data);

            // The notification block wins: with notification title "Sale" and data title "Offer",
            // the shown title is "Sale".
            if (title == null && data.containsKey("title")) {
                title = data.get("title");
            }
            if (body == null && data.containsKey("body")) {
                body = data.get("body");
            }
            if (imageUrl == null && data.containsKey("image")) {
                imageUrl = data.get("image");
            }

            // The action and its event_name or url values are only logged here; none of them
            // changes the notification that is built.
            String action = data.get("action");
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "CUSTOM_EVENT": {
                        String eventName = data.get("event_name");
                        if (!TextUtils.isEmpty(eventName)) {
                            Log.d(TAG, "Custom event: " + eventName);
                        }
                        break;
                    }
                    case "OPEN_URL": {
                        String url = data.get("url");
                        if (!TextUtils.isEmpty(url)) {
                            Log.d(TAG, "Custom action: Open URL " + url);
                        }
                        break;
                    }
                    default:
                        Log.d(TAG, "Unknown custom action: " + action);
                        break;
                }
            }
        }

        // When title and body are both null or empty, nothing is posted, but the Adjust check
        // below still runs.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(body)) {
        } else {
            Context appContext = getApplicationContext();

            Intent intent = new Intent();
            // A running activity is preferred so the tap returns to it; the launch intent is the
            // fallback, and if it is null the plain empty Intent is used.
            if (com.raltara.andsdk.internal.AppContext.getCurrentActivity() != null) {
                intent = new Intent(this, com.raltara.andsdk.internal.AppContext.getCurrentActivity().getClass());
            } else {
                try {
                    Intent launchIntent = appContext.getPackageManager()
                            .getLaunchIntentForPackage(appContext.getPackageName());
                    if (launchIntent != null) {
                        intent = launchIntent;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to get launch intent", e);
                }
            }

            // CLEAR_TOP brings an existing instance of the target activity forward and finishes
            // the activities stacked above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (!data.isEmpty()) {
                Bundle extras = new Bundle();
                // Every payload entry, such as action or url, arrives in the activity as a string
                // extra under the same key.
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    extras.putString(entry.getKey(), entry.getValue());
                }
                intent.putExtras(extras);
            }

            intent.putExtra(EXTRA_FROM_NOTIFICATION, true);

            // PendingIntents that differ only in extras are treated as the same, so a fresh
            // request code keeps each notification's extras separate.
            int requestCode = new Random().nextInt();

            // FLAG_IMMUTABLE is required when targeting Android 12 or later; ONE_SHOT lets the
            // intent fire once.
            int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;

            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this,
                    requestCode,
                    intent,
                    flags
            );

            // The same id is used for the builder and for the channel created below; on Android
            // 8.0 and later a notification for a channel that does not exist is not shown.
            String channelId = "raltara_fcm_channel";
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId);

            // 尝试获取应用图标
            int smallIcon = android.R.drawable.ic_dialog_info; // 默认图标
            // An icon id of 0 means the application declares no icon, so the system info icon
            // stays in use.
            try {
                Context context = getApplicationContext();
                int icon = context.getApplicationInfo().icon;
                if (icon != 0) {
                    smallIcon = icon;
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to get app icon", e);
            }

            Notification notificationConfig = notificationBuilder
                    .setSmallIcon(smallIcon) // 设置小图标
                    .setContentTitle(title) // 设置标题
                    .setContentText(body) // 设置内容
                    .setAutoCancel(true) // 点击通知后自动关闭
                    .setSound(defaultSoundUri) // 设置通知声音
                    .setContentIntent(pendingIntent)// 设置点击通知时要启动的 Intent
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .build();


            // Bodies over 40 characters get an expandable BigTextStyle notification that replaces
            // the one built above; a 41-character body expands, a 40-character body stays
            // single-line.
            if (body != null && body.length() > 40) {
                notificationBuilder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(smallIcon)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body));
                notificationConfig = notificationBuilder.build();
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from Android 8.0; creating one that already exists keeps the
            // importance set the first time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = "Game Notifications";
                String channelDescription = "Notifications from the game";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                channel.setDescription(channelDescription);
                channel.enableLights(true);
                channel.setLightColor(Color.BLUE);
                channel.enableVibration(true);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }

            if (notificationManager != null) {
                // A random non-negative id in [0, Integer.MAX_VALUE) makes each message post a
                // separate notification instead of replacing the previous one.
                notificationManager.notify(
                        new Random().nextInt(Integer.MAX_VALUE),
                        notificationConfig
                );
            }

        }

        // The boolean result is not used; the call runs for every message, including ones that
        // showed no notification.
        Util.isAdjustUninstallDetectionPayload(data);
    }

    @Override
    public final void onNewToken(String token) {
        super.onNewToken(token);
        // PushTokenManager records, uploads and forwards the refreshed token to Adjust.
        PushTokenManager.uploadPushToken(token);
    }
}
