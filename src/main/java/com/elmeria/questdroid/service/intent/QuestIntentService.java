/*
 * Keeps the cached quest list in the content provider in step with the server, using blocking
 * Retrofit calls on the IntentService worker thread. Static starters build intents with an action
 * and extras, and onHandleIntent dispatches on that action. A full refresh fetches nearby and
 * global quests and replaces the cached rows only when something came back. It posts a
 * QuestLoadingStatusEvent before and after the work to show and hide a spinner. Load-more appends
 * a further global page. Intents are handled one at a time, so the read-then-write picture count
 * update never overlaps other work of this service.
 */
package com.elmeria.questdroid.service.intent;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.Quest;
import com.elmeria.questdroid.model.response.QuestResponse;
import com.elmeria.questdroid.provider.SnaapiqProvider;
import com.elmeria.questdroid.provider.bus.BusProvider;
import com.elmeria.questdroid.provider.bus.QuestLoadingStatusEvent;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class QuestIntentService extends IntentService {

    public QuestIntentService() {
        super("QuestIntentService");
    }

    public static void startDownloadAndInsert(Context context, double latitude, double longitude, int cityPage, int globalPage) {
        Intent i = new Intent(context, QuestIntentService.class);
        i.setAction("DOWNLOAD_AND_INSERT");
        i.putExtra("LATITUDE", latitude);
        i.putExtra("LONGITUDE", longitude);
        i.putExtra("LOCAL_PAGE", cityPage);
        i.putExtra("GLOBAL_PAGE", globalPage);
        context.startService(i);
    }

    public static void startLoadMoreGlobal(Context context, int globalPage) {
        Intent i = new Intent(context, QuestIntentService.class);
        i.setAction("LOAD_MORE_GLOBAL");
        i.putExtra("GLOBAL_PAGE", globalPage);
        context.startService(i);
    }

    public static void startDecrementPictureCount(Context context, String questId) {
        Intent i = new Intent(context, QuestIntentService.class);
        i.setAction("DECREMENT_PICTURE_COUNT");
        i.putExtra("QUEST_ID", questId);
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
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            // An intent without an action throws a NullPointerException in the String switch;
            // unknown actions are ignored.
            switch (intent.getAction()) {
                case "INSERT_QUEST":
                    insertQuest(intent);
                    break;
                case "DOWNLOAD_AND_INSERT":
                    downloadAndInsert(intent);
                    break;
                case "DECREMENT_PICTURE_COUNT":
                    decrementPictureCount(intent);
                    break;
                case "LOAD_MORE_GLOBAL":
                    loadMoreGlobal(intent);
                    break;
            }
        }
    }

    public void insertQuest(Intent intent) {
        // Reads the Quest parcelable stored under the quest extra and writes it as a single row.
        Quest quest = intent.getParcelableExtra("quest");
        insertQuest(quest);
    }

    private void downloadAndInsert(Intent intent) {
        // Show the spinner if it exists
        BusProvider.getBus().post(new QuestLoadingStatusEvent(true, null, null));

        double latitude = intent.getDoubleExtra("LATITUDE", 0.0);
        double longitude = intent.getDoubleExtra("LONGITUDE", 0.0);

        // localResponse starts as an empty list, so with no location the null checks below still
        // pass and global quests are stored.
        QuestResponse localResponse = new QuestResponse(new ArrayList<Quest>(0)), globalResponse;

        try {

            // Fetch Local Quests
            if (latitude != 0.0 || longitude != 0.0) {
                // Coordinates of exactly 0.0, 0.0 match the defaults read above and count as no
                // location, so the local fetch is skipped.
                App.getInstance().trackEventWithTwoProperties("load Adventure", "type", "local", "page", "Adventure Home");
                // Status range 2 to 2; the null arguments are left out of the query, so only the
                // path's topImage=3 applies.
                localResponse = App.getInstance().questService.getLocalQuest(2, 2, latitude, longitude, null, null, null, null);
            }

            // Page 1 of 20 global quests is then fetched with status 2 and topImage 1, with no
            // date sent.
            App.getInstance().trackEventWithTwoProperties("load Adventure", "type", "global", "page", "Adventure Home");

            // Fetch Global Quests
            globalResponse = App.getInstance().questService.getQuest(2, 2, 1, 20, null, 1);

            if (localResponse != null && globalResponse != null && localResponse.content != null && globalResponse.content != null) {
                // Clearing only when the combined count is above zero keeps the old cache when
                // both lists are empty. For example, 0 local plus 0 global deletes nothing, while
                // 3 plus 20 replaces every row with those 23, local first.
                if (localResponse.content.size() + globalResponse.content.size() > 0) {
                    // Clear
                    clearQuests();
                    // Insert
                    Quest.bulkInsertIntoContentProvider(localResponse.content, getContentResolver());
                    // Insert global
                    Quest.bulkInsertIntoContentProvider(globalResponse.content, getContentResolver());
                }
            }

            // Fire off event, hide status
            BusProvider.getBus().post(new QuestLoadingStatusEvent(false, localResponse.meta, globalResponse.meta));

        } catch (RetrofitError error) {
            // Hide the spinner if it exists
            BusProvider.getBus().post(new QuestLoadingStatusEvent(false, null, null));
        }

    }

    private void loadMoreGlobal(Intent intent) {
        int globalPage = intent.getIntExtra("GLOBAL_PAGE", 1);
        App.getInstance().trackEventWithTwoProperties("load more", "type", "global", "page", "Adventure Home");
        try {
            // Passes the current time as date and, unlike the full refresh, appends rows without
            // clearing the cache first.
            QuestResponse globalResponse = App.getInstance().questService.getQuest(2, 2, globalPage, 20, System.currentTimeMillis(), 1);
            Quest.bulkInsertIntoContentProvider(globalResponse.content, getContentResolver());
            // Only global meta is sent; local meta is null for a load-more.
            BusProvider.getBus().post(new QuestLoadingStatusEvent(false, null, globalResponse.meta));
        } catch (RetrofitError error) {
            // Hide the spinner if it exists
            BusProvider.getBus().post(new QuestLoadingStatusEvent(false, null, null));
        }
    }

    public void decrementPictureCount(Intent intent) {
        String questId = intent.getStringExtra("QUEST_ID");
        ContentValues values = new ContentValues();
        // Reads the current picturesRemaining for the row whose _id equals the quest id.
        Cursor c = getContentResolver().query(SnaapiqProvider.Quests.contentUri, new String[]{"picturesRemaining"}, "_id=?", new String[]{questId}, null);
        if (c != null && c.moveToFirst()) {
            int picCount = c.getInt(0);
            // No lower bound is applied, so a count of 0 is written back as -1; a missing row
            // leaves the provider untouched.
            values.put("picturesRemaining", picCount - 1);
            getContentResolver().update(SnaapiqProvider.Quests.contentUri, values, "_id=?", new String[]{questId});
        }
        if (c != null) {
            c.close();
        }
    }

    public void insertQuest(Quest quest) {
        quest.insertIntoContentProvider(getContentResolver());
    }

    public void clearQuests() {
        // A null selection deletes every row under the quests URI.
        getContentResolver().delete(SnaapiqProvider.Quests.contentUri, null, null);
    }
}
