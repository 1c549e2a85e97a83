/*
 * Drives MyFirebaseMessagingService directly, calling onMessageReceived with data-only messages
 * and calling onNewToken. Checks the results through the shadowed NotificationManager, pending
 * intents, sent broadcasts and MyPreference. The data keys title, body and id are expected to
 * become the notification's title, text and id, on channel Crizer World_General, with a content
 * intent that opens MainActivity.
 */
package quarivex.app.crizerworld.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quarivex.app.crizerworld.MainActivity;
import quarivex.app.crizerworld.helpers.MyPreference;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * setupService creates the service and runs onCreate, as the system does before delivering a
     * message.
     */
    MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void pushShowsNotificationAndBroadcasts() {
        // Built with addData only, so the message has no notification payload and the service
        // builds the notification from the data.
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("title", "Hello")
                .addData("body", "News for members").addData("id", "7").build());
        Notification notification = manager.getActiveNotifications()[0].getNotification();
        assertEquals(7, manager.getActiveNotifications()[0].getId());
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("News for members", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Crizer World_General", notification.getChannelId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Along with the notification, one broadcast with this action is sent.
        assertEquals("app.crizerworld.notification",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void earlierNotificationStaysTappable() {
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("title", "A").addData("id", "1").build());
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("title", "B").addData("id", "2").build());
        // The second message must not cancel the first notification's PendingIntent, and that
        // intent must be immutable.
        PendingIntent first = shadowOf(manager).getNotification(1).contentIntent;
        assertFalse(shadowOf(first).isCanceled());
        assertTrue(shadowOf(first).isImmutable());
    }

    @Test
    public void pushWithNonNumericIdUsesId1() {
        // "x" does not parse as a number, so the notification falls back to id 1.
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("title", "T").addData("id", "x").build());
        assertNotNull(shadowOf(manager).getNotification(1));
    }

    @Test
    public void newTokenIsNotYetSent() {
        MyPreference preference = new MyPreference(service);
        // Starts true, so the test shows that a new token marks it as unsent.
        preference.setIsTokenSend(true);
        service.onNewToken("fresh");
        assertFalse(preference.isTokenSend());
    }
}
