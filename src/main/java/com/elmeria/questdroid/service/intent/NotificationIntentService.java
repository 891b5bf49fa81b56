/*
 * Fetches one page of the last 28 days of newsfeed notifications, stores the items not yet in the
 * content provider, and reports through the Otto bus. Callers start it with
 * startNotificationFetch, which sets the action, page number and alert flag that
 * fetchNotifications reads back. At most one NewNotificationEvent is posted per fetch. It goes out
 * before the request if unread rows already exist, and otherwise after the first newly inserted
 * row. Each non-empty page is followed by a NotificationPageEvent carrying its paging meta.
 */
package com.elmeria.questdroid.service.intent;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.Notification;
import com.elmeria.questdroid.model.response.NotificationResponse;
import com.elmeria.questdroid.provider.SnaapiqProvider;
import com.elmeria.questdroid.provider.bus.BusProvider;
import com.elmeria.questdroid.provider.bus.NewNotificationEvent;
import com.elmeria.questdroid.provider.bus.NotificationPageEvent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationIntentService extends IntentService {

    public NotificationIntentService() {
        super(NotificationIntentService.class.getSimpleName());
    }

    public static void startNotificationFetch(Context context, int pageNumber, boolean sendAlert) {
        Intent i = new Intent(context, NotificationIntentService.class);
        i.setAction("GET_NOTIFICATIONS");
        i.putExtra("pageNumber", pageNumber);
        i.putExtra("SEND_ALERT", sendAlert);
        context.startService(i);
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
        if (intent != null) {
            // Only GET_NOTIFICATIONS does any work, and other actions fall through. The action
            // must be non-null, because switching on a null String throws.
            switch (intent.getAction()) {
                case "GET_NOTIFICATIONS":
                    fetchNotifications(intent);
                    break;
            }
        }
    }


    public void fetchNotifications(Intent intent) {
        final boolean sendAlert;
        final ContentResolver resolver = getContentResolver();

        // check if unread notifications exist in provider first
        final boolean notificationsExistInProvider;
        // When the caller asked for an alert, unread rows (read=0) already in the provider decide
        // the alert before any network call.
        sendAlert = intent.getBooleanExtra("SEND_ALERT", false);
        if (sendAlert) {
            Cursor test = resolver.query(SnaapiqProvider.Notifications.contentUri, null, "read=0", null, null);
            if (test != null && test.getCount() > 0) {
                // Unread notifications exist... send new notification alert
                BusProvider.getBus().post(new NewNotificationEvent());
                // send event only once
                notificationsExistInProvider = true;
                test.close();
            } else {
                if (test != null) {
                    test.close();
                }
                notificationsExistInProvider = false;
            }
        } else notificationsExistInProvider = false;

        // Example: with sendAlert true and no unread rows, shouldAlert is true and the first new
        // network item triggers the alert; with unread rows it is false because the alert was
        // already posted above.
        final boolean shouldAlert = sendAlert && !notificationsExistInProvider;

        int pageNumber = intent.getIntExtra("pageNumber", 1);
        Long endDate = System.currentTimeMillis();
        // 1000L forces long arithmetic, since 28 days is 2,419,200,000 ms, which is more than
        // Integer.MAX_VALUE.
        Long beginDate = endDate - (1000L * 60 * 60 * 24 * 28); // 28 days ago
        // The request is asynchronous, and Retrofit 1 on Android runs the callback on the main
        // thread, so the queries and inserts below run there.
        App.getInstance().newsfeedService.getNewsfeed(beginDate, endDate, pageNumber, new Callback<NotificationResponse>() {
            @Override
            public void success(NotificationResponse notificationResponse, Response response) {
                if (notificationResponse != null) {
                    if (notificationResponse.content != null && notificationResponse.content.size() > 0) {
                        // A local copy, so the flag can be cleared after the first alert while the
                        // captured final value stays unchanged.
                        boolean sendAlert = shouldAlert;
                        for (Notification notification : notificationResponse.content) {
                            // Each item is looked up by its id and inserted only if absent, so
                            // fetching the same page again adds no duplicate rows.
                            Cursor c = resolver.query(SnaapiqProvider.Notifications.contentUri, null, "_id=?", new String[]{Long.toString(notification.id)}, null);
                            if (c == null || c.getCount() == 0) {
                                // Item does not exist in provider
                                if (sendAlert) {
                                    // If no unread notifications existed in provider and there are new results from the network,
                                    // send exactly one new notification alert
                                    BusProvider.getBus().post(new NewNotificationEvent());

                                    sendAlert = false;
                                }
                                // Insert notification into provider
                                resolver.insert(SnaapiqProvider.Notifications.contentUri, notification.asContentValues());
                            }
                            if (c != null) {
                                c.close();
                            }
                        }

                        // Fire a page fetch event
                        BusProvider.getBus().post(new NotificationPageEvent(notificationResponse.meta));
                    }
                } else {
                    // A null body goes to failure, which does nothing, so neither an alert nor a
                    // page event is posted.
                    failure(null);
                }
            }

            // Network errors are ignored and post no event.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
