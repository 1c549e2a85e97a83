/*
 * Handles Firebase Cloud Messaging callbacks. For each incoming message it posts a system
 * notification built from the data payload, then sends an app-specific broadcast so that
 * registered components can react. When Firebase issues a new token, it sets the stored token-sent
 * flag back to false. Notification errors are caught inside showNotification and only logged.
 */
package quarivex.app.crizerworld.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import quarivex.app.crizerworld.MainActivity;
import quarivex.app.crizerworld.R;
import quarivex.app.crizerworld.helpers.Messages;
import quarivex.app.crizerworld.helpers.MyPreference;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Messages.log("From: " + remoteMessage.getFrom());

        Messages.log("Data: " + remoteMessage.getData());
        // showNotification catches its own exceptions, so the broadcast below is still sent when
        // building the notification fails.
        showNotification(remoteMessage.getData());
        sendNotification();
    }

    private void sendNotification() {
        Intent data = new Intent();
        // This is an implicit broadcast with only an action string; it reaches receivers
        // registered for "app.crizerworld.notification".
        data.setAction("app.crizerworld.notification");
        sendBroadcast(data);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Messages.log("Token update");
        // Setting the flag to false records that the token in hand has not yet been sent.
        new MyPreference(this).setIsTokenSend(false);
    }

    private void showNotification(Map<String, String> data) {
        if (data == null) {
            return;
        }
        try {
            // A missing "title" or "body" key yields null, which is passed to the builder as is.
            String title = data.get("title");
            String message = data.get("body");
            String category = "General";
            int id = 1;
            try {
                // A missing or non-numeric "id" makes parseInt throw, leaving id at 1. For
                // example, "7" gives 7, while messages without an id share 1 and replace one
                // another's notification.
                id = Integer.parseInt(data.get("id"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            if (TextUtils.isEmpty(category)) {
                category = getString(R.string.app_name);
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }
            // The channel id joins the app name and the category with "_", so every message here
            // uses the same channel.
            String CHANNEL_ID = getString(R.string.app_name) + "_" + category;

            // FLAG_UPDATE_CURRENT keeps the taps of earlier notifications working; Android 12 and
            // later need a mutability flag.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

            // Before Android O there are no channels, so this constructor is used. On O and later
            // it is replaced by a channel-bound builder, because a notification without a channel
            // is not shown there.
            Notification.Builder builder = new Notification.Builder(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, category, NotificationManager.IMPORTANCE_HIGH);
                // Creating the channel again on every message is allowed; for a channel that
                // already exists, this call does not change its importance.
                notificationManager.createNotificationChannel(notificationChannel);
                builder = new Notification.Builder(this, CHANNEL_ID);
                builder.setChannelId(CHANNEL_ID);
            }
            builder.setContentIntent(pendingIntent);
            builder.setContentTitle(title);
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setWhen(System.currentTimeMillis());

            // Auto-cancel removes the notification once the user taps it and the PendingIntent
            // opens MainActivity.
            builder.setAutoCancel(true);
            builder.setContentText(message);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setCategory(Notification.CATEGORY_MESSAGE);
                builder.setColor(getResources().getColor(R.color.colorPrimary));
            }

            // Lets the full body show when the notification is expanded. bigTextStyle.build() builds
            // from the wrapped builder.
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle(builder);
            bigTextStyle.bigText(message);
            Notification notification = bigTextStyle.build();
            // notify with an id already on screen replaces that notification instead of adding a
            // new one.
            notificationManager.notify(id, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
            Messages.log("showNotification: " + ex.toString());
        }
    }

}
