/*
 * Robolectric tests of GtxApplication's own state: settings kept in preferences and read back by
 * onCreate, and the device id made once. They also check the values taken from string resources,
 * the notifications that showNotification posts and the Firebase user agent made at start. A later
 * start is simulated by clearing only the in-memory fields, while the preferences stay.
 */
package com.lorsavia.android.TropicalFish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Build;

import com.lorsavia.android.TropicalFish.activities.MainActivity;

import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GtxApplicationTest {

    private final GtxApplication app = (GtxApplication) RuntimeEnvironment.getApplication();

    /** A later start: the fields forgotten, then onCreate again. */
    private void restart() {
        // Only these three fields are cleared and the preferences are left as they are, so
        // onCreate must load the values back from them.
        app.subscriberId = null;
        app.deviceId = null;
        app.refUrlAccessEndDate = null;
        app.onCreate();
    }

    @Test
    public void aLaterStartReadsBackTheSettingsAndLeavesAnEndDateThatIsNoNumber() {
        app.setSubscriberId("subscriber-1");
        app.setRefUrlAccessEndDate(new Date(1700000000000L));
        app.setDeviceId("device-1");
        // After the restart the three values can come back only from the preferences the setters
        // wrote.
        restart();
        assertEquals("subscriber-1", app.getSubscriberId());
        assertEquals("device-1", app.getAppDeviceId());
        assertEquals(new Date(1700000000000L), app.getRefUrlAccessEndDate());

        // An end date stored as text that is not a number must leave the date already in memory
        // unchanged, here the 1700000000000 ms date read back by the restart above.
        app.getPreferenceEditor().putString("rfaEnd", "next week").commit();
        app.onCreate();
        assertEquals(new Date(1700000000000L), app.getRefUrlAccessEndDate());
    }

    @Test
    public void theDeviceIdIsMadeOnceAndKept() {
        String deviceId = app.getAppDeviceId();
        // Throws if the id is not in UUID form, which fails the test.
        UUID.fromString(deviceId);
        assertEquals(deviceId, app.getAppDeviceId());
        // After a restart the same id comes back from the preferences rather than a new one being
        // made.
        restart();
        assertEquals(deviceId, app.getAppDeviceId());
    }

    @Test
    public void settingsComeFromTheStrings() {
        // These four values come from the app's string resources.
        assertEquals("tropicalfish://", app.getAppScheme());
        assertEquals("android", app.getAppType());
        assertEquals("tropicalfish", app.getCollection());
        assertEquals("000000000000", app.getFirebaseId());
    }

    @Test
    public void showNotificationPostsEachMessageBesideTheOthersOnItsChannel() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager manager = shadowOf(notifications);
        // With no "default" entry the text falls back to "A new issue is available."; the
        // notification id is the text's hashCode, so the lookup uses the same hash.
        app.showNotification(Collections.<String, String>emptyMap());
        Notification notification = manager.getNotification("A new issue is available.".hashCode());
        assertEquals("A new issue is available.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Tropical Fish", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(R.drawable.push_icon, notification.getSmallIcon().getResId());
        assertEquals("issues", notification.getChannelId());
        assertEquals("New issues", notifications.getNotificationChannel("issues").getName().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The "default" entry becomes both the text and the big text. Its different hash gives a
        // second id, so the first notification stays and the count is 2.
        app.showNotification(Collections.singletonMap("default", "Issue 7 is out"));
        notification = manager.getNotification("Issue 7 is out".hashCode());
        assertEquals(2, manager.size());
        assertEquals("Issue 7 is out", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("Issue 7 is out", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void theStartMakesTheFirebaseUserAgent() {
        // The publisher joins the registered entries as "name/version" separated by a space. The
        // test expects fire-android first, carrying the SDK level of the run, then fire-core.
        assertEquals("fire-android/" + Build.VERSION.SDK_INT + " fire-core/1.0", com.google.firebase.FirebaseApp.userAgentPublisher.userAgent);
    }
}
