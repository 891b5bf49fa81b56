/*
 * Checks that quests fetched from the game server survive a bulk insert into the app's content
 * provider with the columns that quest cards read. The test adds one quest with no photos, fetches
 * a page through the app's questService and inserts it. It then walks the provider cursor, sorted
 * by serverOrder, alongside the fetched list, comparing row by row.
 */
package com.elmeria.questdroid.model.entity;

import android.content.ContentResolver;
import android.database.Cursor;

import com.elmeria.questdroid.Host;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.provider.SnaapiqProvider.Quests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QuestTest {
    @Test
    public void serverQuestsComeBackFromTheProviderInOrderWithTheColumnsTheCardsRead() throws Exception {
        // A start one minute in the past, so the added quest has already begun when it is fetched.
        long begin = System.currentTimeMillis() - 60000;
        long emptyId = Host.server().addQuest("No Photos Yet", begin, 5, null, null);
        List<Quest> quests = App.getInstance().questService.getQuest(2, 2, 1, 20, null, 1).content;
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Quest.bulkInsertIntoContentProvider(quests, resolver);

        int checked = 0;
        // Sorting by serverOrder makes the cursor rows line up with the list order, which the loop
        // relies on when it calls moveToNext once per quest.
        try (Cursor c = resolver.query(Quests.contentUri, null, null, null, "serverOrder ASC")) {
            assertEquals(quests.size(), c.getCount());
            for (Quest quest : quests) {
                c.moveToNext();
                assertEquals(quest.id.longValue(), c.getLong(c.getColumnIndex("_id")));
                assertEquals(quest.name, c.getString(c.getColumnIndex("name")));
                assertEquals(quest.rectBanner, c.getString(c.getColumnIndex("rectBanner")));
                assertEquals(quest.creatorAvatar, c.getString(c.getColumnIndex("creatorAvatar")));
                String topPicks = c.getString(c.getColumnIndex("topFavorQuestMediaList"));
                // Only the empty quest and City Lights get the detailed checks; every other quest
                // is compared on the shared columns only.
                if (quest.id == emptyId) {
                    assertNull(topPicks);
                    assertEquals(begin, c.getLong(c.getColumnIndex("beginDate")));
                    assertEquals(5, c.getInt(c.getColumnIndex("duration")));
                    assertEquals("0", c.getString(c.getColumnIndex("questMediaTotal")));
                    assertEquals("1", c.getString(c.getColumnIndex("winnerNums")));
                    assertEquals(3, c.getInt(c.getColumnIndex("picturesRemaining")));
                    assertEquals(0, c.getInt(c.getColumnIndex("overdue")));
                    assertNull(c.getString(c.getColumnIndex("instagramHandler")));
                    checked++;
                } else if (quest.name.equals("City Lights")) {
                    // topFavorQuestMediaList is stored as the photos' signed URLs joined with
                    // commas, in list order.
                    String[] urls = topPicks.split(",");
                    assertEquals(quest.topFavorQuestMediaList.size(), urls.length);
                    assertTrue(urls.length >= 2 && urls[0].startsWith("http://127.0.0.1:"));
                    assertEquals(quest.topFavorQuestMediaList.get(0).objectSignedUrl, urls[0]);
                    assertEquals("#citylights", c.getString(c.getColumnIndex("instagramHandler")));
                    checked++;
                }
            }
        }
        // Proves both detailed branches ran, so neither quest was missing from the fetched page.
        assertEquals(2, checked);
    }
}
