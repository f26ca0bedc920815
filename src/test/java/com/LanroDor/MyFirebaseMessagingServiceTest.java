/*
 * Tests the app's Firebase messaging service under Robolectric. Before each test, Firebase's
 * statics are reset, its init provider is started, the service is created, and the
 * NotificationManager is kept so its shadow can be read. The helper posted() builds a data
 * message, hands it to onMessageReceived and reports whether any notification appeared. The tests
 * cover the default channel, token registration with the NewsServer on port 8089 together with
 * topic subscription, what a posted notification holds and opens, and the settings, country and
 * language rules that decide whether a message is posted.
 */
package com.LanroDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.LanroDor.data.DBS;
import com.LanroDor.models.News;
import com.LanroDor.models.Setting;
import com.LanroDor.tools.Tools;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest extends TestSupport {
    /**
     * The Robolectric application, whose preferences userIn writes and which the service built
     * below reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private MyFirebaseMessagingService service;
    private NotificationManager notifications;

    @Before
    public void startFirebase() throws Exception {
        // Firebase keeps its app and topic store in statics: start them anew, as a new process does.
        FirebaseApp.clearInstancesForTest();
        // TopicsStore is held through a static weak reference, so nulling it makes
        // FirebaseMessaging build a new store over this test's preferences instead of reusing the
        // last test's.
        ReflectionHelpers.setStaticField(Class.forName("com.google.firebase.messaging.TopicsStore"), "topicsStoreWeakReference", null);
        // FirebaseInitProvider initializes the default FirebaseApp, as it does at a real app
        // start, so the service's FirebaseMessaging calls find an app. It must therefore come
        // before the service is built.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // create() runs the service's onCreate, which is what startCreatesTheDefaultChannel
        // checks.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Writes the keys ucountry, ulangue and multicountries in the "tools" preferences. commit() is
     * synchronous, so the next call to onNewToken or the next message already sees these values.
     */
    private void userIn(int country, int langue, boolean multicountries) {
        context.getSharedPreferences("tools", 0).edit().putInt("ucountry", country).putInt("ulangue", langue)
                .putBoolean("multicountries", multicountries).commit();
    }

    /** Delivers a message with these data (key, value, ...) and tells whether it was posted. */
    private boolean posted(String... data) {
        // Every message starts with id "42" and israwaz "true". Pairs from data overwrite these,
        // so ("id", null) stores a null id. data must hold an even number of items, or data[i + 1]
        // goes out of bounds.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", "42");
        map.put("israwaz", "true");
        for (int i = 0; i < data.length; i += 2) {
            map.put(data[i], data[i + 1]);
        }
        // Clearing first means the result reflects only this message, not a notification left over
        // from an earlier call in the same test.
        notifications.cancelAll();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setData(map).build());
        return !shadowOf(notifications).getAllNotifications().isEmpty();
    }

    @Test
    public void startCreatesTheDefaultChannel() {
        // The channel exists without any message being sent, so it comes from service creation
        // alone.
        assertNotNull(notifications.getNotificationChannel("defaultmarocnewstoday"));
    }

    @Test
    public void newTokenIsKeptRegisteredAndSubscribed() throws Exception {
        userIn(3, 2, false);
        // onNewToken both stores the token in Tools and sends it to the server, with country 3 and
        // language 2 read from the preferences.
        service.onNewToken("token-9");
        assertEquals("token-9", Tools.getFCMtoken(context));
        // The upload happens off the main thread, so the test polls until the server has stored
        // exactly one user.
        TestSupport.waitFor(() -> server.stored("users").size() == 1);
        assertEquals("token-9", server.stored("users").get(0).get("token"));
        assertEquals("3", server.stored("users").get(0).get("country"));
        assertEquals("2", server.stored("users").get(0).get("langue"));
        // FirebaseMessaging queues the subscription from its own background thread.
        TestSupport.waitFor(() -> context.getSharedPreferences("com.google.android.gms.appid", 0)
                .getString("topic_operation_queue", "").contains("S!app_3_2"));
    }

    @Test
    public void messageIsPostedAndOpensItsScreen() {
        // Type 2 with isvideo 0. The picture URL points at the local NewsServer, so the large icon
        // can be loaded from it.
        assertTrue(posted("type", "2", "title", "The title", "message", "The message", "isvideo", "0",
                "link", "https://www.example.com/n/42", "picture", "http://localhost:8089/picture.png"));
        // The notification id follows the message type: type 2 is read as id 2 here, and type 1 as
        // id 1 further down.
        Notification notification = shadowOf(notifications).getNotification(2);
        assertEquals("defaultmarocnewstoday", notification.getChannelId());
        assertEquals("The message", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The title", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.getLargeIcon());
        // The tap intent targets DetailsActivity and carries a News object built from the data,
        // with its id parsed from "42".
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DetailsActivity.class.getName(), opens.getComponent().getClassName());
        News news = (News) opens.getSerializableExtra("news");
        assertEquals(42, news.getId());
        assertEquals("The title", news.getTitle());
        assertEquals("https://www.example.com/n/42", news.getUrl());
        assertEquals("http://localhost:8089/picture.png", news.getImage());

        // isvideo "1" makes the tap open Loadpage, the same choice Tools.classTogo(1) makes in
        // ToolsTest.
        assertTrue(posted("type", "1", "isvideo", "1"));
        assertEquals(Loadpage.class.getName(),
                shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void rulesDecideWhatIsPosted() {
        // A message is not posted when israwaz is "false" or the id is null. The same type 4 with
        // the defaults is posted.
        assertFalse(posted("type", "4", "israwaz", "false"));
        assertFalse(posted("type", "4", "id", null));
        assertTrue(posted("type", "4"));

        DBS dbs = DBS.getInstance(context);
        // Setting 5 turned off blocks type 1 but not type 2. Setting 6 turned off then blocks
        // types 2 and 3, while type 4 still posts.
        dbs.updateSetting(new Setting(5, false));
        assertFalse(posted("type", "1"));
        assertTrue(posted("type", "2"));
        dbs.updateSetting(new Setting(6, false));
        assertFalse(posted("type", "2"));
        assertFalse(posted("type", "3"));
        assertTrue(posted("type", "4"));

        // With multicountries true, a message is posted only when both its country and its
        // language match the user's 3 and 2. An israwaz of "no" blocks posting just as "false"
        // does.
        userIn(3, 2, true);
        assertTrue(posted("type", "1", "country", "3", "langue", "2"));
        assertFalse(posted("type", "1", "country", "1", "langue", "2"));
        assertFalse(posted("type", "2", "country", "3", "langue", "1"));
        assertFalse(posted("type", "4", "country", "3", "langue", "2", "israwaz", "no"));
    }
}
