/*
 * Handles incoming push intents on the IntentService worker thread and turns mission pushes into a
 * system notification. onHandleIntent reads the numeric newsKey extra, wraps the extras in a
 * PushMessage, posts it on the shared Otto bus and then completes the wakeful intent. The service
 * subscribes to Otto's DeadEvent, which the bus emits when no subscriber took the PushMessage. A
 * notification is therefore built only when nothing else on the bus handled the push. Bus
 * registration lasts from onCreate to onDestroy.
 */
package com.elmeria.questdroid.service.intent;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.model.response.gcm.MissionNotification;
import com.elmeria.questdroid.model.response.gcm.PushMessage;
import com.elmeria.questdroid.provider.bus.BusProvider;
import com.elmeria.questdroid.service.GcmBroadcastReceiver;
import com.elmeria.questdroid.ui.activity.ContestsActivity;
import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BusProvider.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (!extras.isEmpty()) {
            String gcmType = extras.getString("newsKey");
            if (gcmType != null) {
                // newsKey must hold a decimal integer, since parseInt throws NumberFormatException
                // on anything else.
                int gcmTypeInt = Integer.parseInt(gcmType);
                PushMessage pushMessage = new PushMessage(extras, gcmTypeInt);
                // Without other subscribers this arrives as a DeadEvent in handleGcmResponse
                BusProvider.getBus().post(pushMessage);
            }
        }
        // Reached whether or not a message was posted, so an empty bundle or a missing newsKey
        // still completes the wakeful start.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    @Subscribe
    public void handleGcmResponse(DeadEvent deadEvent) {
        if (deadEvent.event instanceof PushMessage) {
            PushMessage pushMessage = (PushMessage) deadEvent.event;
            // Only type 5 produces a notification; every other type is dropped.
            switch (pushMessage.type) {
                case 5:
                    showMissionNotification(pushMessage);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @param push The push message.
     */
    private void showMissionNotification(PushMessage push) {
        NotificationManager mNotificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification body opens ContestsActivity with the push attached under
        // GCM_RESPONSE and the ContestDetailAction action.
        Intent notificationIntent = new Intent(this, ContestsActivity.class);
        notificationIntent.putExtra("GCM_RESPONSE", push);
        notificationIntent.setAction("ContestDetailAction");
        // Both PendingIntents use request code 0, but their different actions keep them distinct;
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier matching one.
        PendingIntent contentIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent cameraLaunch = new Intent(this, ContestsActivity.class);
        PushMessage cameraPush = new PushMessage(push);
        ((MissionNotification) push.data).openDetailFragment = false;
        cameraLaunch.putExtra("GCM_RESPONSE", cameraPush);
        // The Take Picture action launches the same activity with CameraAction and the copied
        // push.
        cameraLaunch.setAction("CameraAction");
        PendingIntent cameraIntent =
                PendingIntent.getActivity(this, 0, cameraLaunch, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle("New Mission!")
                        .setContentText(((MissionNotification) push.data).name)
                        .addAction(R.drawable.ic_notification_camera, "Take Picture", cameraIntent)
                        .setAutoCancel(true)
                        .setStyle(bigTextStyle
                                .bigText(String.format("%s. %s Snaapcoins and %s to the winners! Click to Snaap a pic!",
                                        ((MissionNotification) push.data).name,
                                        ((MissionNotification) push.data).coin,
                                        ((MissionNotification) push.data).reward)));

        mBuilder.setContentIntent(contentIntent);

        // The push type doubles as the notification id, so each new mission notification replaces
        // the one already shown.
        mNotificationManager.notify(push.type, mBuilder.build());
    }

}
