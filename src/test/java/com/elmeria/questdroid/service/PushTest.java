/*
 * Checks push registration and incoming push messages against the game server under Robolectric.
 * The first two tests sign in through Host and wait until the server records a push token and
 * GcmHelper stores a registration id. They then change the stored state and check whether the app
 * registers again. The third test sends GCM receive broadcasts and inspects the resulting
 * notification, its content intent and its single action through Robolectric shadows.
 */
package com.elmeria.questdroid.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elmeria.questdroid.Host;
import com.elmeria.questdroid.model.response.gcm.MissionNotification;
import com.elmeria.questdroid.model.response.gcm.PushMessage;
import com.elmeria.questdroid.ui.activity.ContestsActivity;
import com.elmeria.questdroid.utility.GcmHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aSignedInUserIsRegisteredOnceForItsVersion() throws Exception {
        GameServer server = Host.server();
        server.addUser("pushed", "pushed@questdroid.example", "pushed123");
        Application app = RuntimeEnvironment.getApplication();
        Host host = Host.signIn("pushed", "pushed123");
        // Both sides must be set before comparing: the server's token for the user and a non-empty
        // id in the app's own store.
        host.runUntil("the registration", () -> server.pushToken("pushed") != null && !GcmHelper.getRegistrationId(app).isEmpty());
        String token = server.pushToken("pushed");
        assertEquals(token, GcmHelper.getRegistrationId(app));

        host.settle();
        // Pauses, stops and destroys the first activity in that order before a fresh launch.
        host.stack.get(0).pause().stop().destroy();

        // Were the app to register again, Play services would now hand out another id.
        app.getSharedPreferences("com.google.android.gms.gcm", Context.MODE_PRIVATE).edit().clear().commit();
        Host again = Host.launch(ContestsActivity.class, null);
        // Waits until the relaunched ContestsActivity has a user set, then settles, so the checks
        // below see the app after its startup.
        again.runUntil("the main screen", () -> again.top() instanceof ContestsActivity && ((ContestsActivity) again.top()).user != null);
        again.settle();
        // The server and the app both still hold the first token, so the app did not register
        // again.
        assertEquals(token, server.pushToken("pushed"));
        assertEquals(token, GcmHelper.getRegistrationId(app));
    }

    @Test
    public void anIdTheServerRefusedIsNotKeptSoTheNextStartRegistersAgain() throws Exception {
        GameServer server = Host.server();
        Application app = RuntimeEnvironment.getApplication();
        Host host = Host.signIn("alice", "alice123");
        host.runUntil("the registration", () -> !GcmHelper.getRegistrationId(app).isEmpty());
        host.settle();

        // With no id stored, as after an update, the app registers again; the server has since
        // forgotten the session and refuses the id.
        GcmHelper.getGcmPreferences(app).edit().clear().commit();
        // Resets the server after the id is cleared, so registerPush below meets a server that no
        // longer knows the session.
        server.reset();
        PushHelper.registerPush(host.top());
        host.settle();
        // The stored id is empty after the refusal, which is what lets the next start register
        // again.
        assertEquals("", GcmHelper.getRegistrationId(app));
    }

    @Test
    public void onlyANewMissionPushPostsANotificationThatOpensTheQuestOrTheCamera() throws Exception {
        Host.server();
        Host host = Host.launch(ContestsActivity.class, null);
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The first broadcast has newsKey 3 and no mission fields; the second is a new-mission
        // push for City Lights with domain_id 1.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("newsKey", "3").putExtra("domain_id", "1"));
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("newsKey", "5").putExtra("domain_id", "1")
                .putExtra("quest_name", "City Lights").putExtra("coins", "50").putExtra("reward", "gift card"));
        host.runUntil("the notification", () -> shadowOf(manager).size() > 0);
        host.settle();

        // Only the mission push posted anything, and it is found under id 5.
        assertEquals(1, shadowOf(manager).size());
        Notification shown = shadowOf(manager).getNotification(5);
        assertNotNull(shown);
        assertEquals("City Lights", shadowOf(shown).getContentText().toString());
        // With no cashValue extra, the big text has no dollar amount; it is built from quest_name,
        // coins and reward.
        assertEquals("City Lights. 50 Snaapcoins and gift card to the winners! Click to Snaap a pic!", shadowOf(shown).getBigText().toString());

        Intent detail = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ContestsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ContestDetailAction", detail.getAction());
        // Each intent carries the push as a PushMessage parcelable whose MissionNotification id is
        // the pushed domain_id, 1.
        assertEquals("1", ((MissionNotification) ((PushMessage) detail.getParcelableExtra("GCM_RESPONSE")).data).id);

        assertEquals("Take Picture", shown.actions[0].title.toString());
        Intent camera = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        assertEquals(ContestsActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("CameraAction", camera.getAction());
        assertEquals("1", ((MissionNotification) ((PushMessage) camera.getParcelableExtra("GCM_RESPONSE")).data).id);
    }
}
