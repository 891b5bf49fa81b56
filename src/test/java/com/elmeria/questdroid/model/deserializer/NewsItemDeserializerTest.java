/*
 * Checks how the feed's JSON becomes Notification objects through one Gson with four custom
 * deserializers registered. Each test builds JSON text with the item and read helpers, parses it
 * as a NotificationResponse and asserts on the content list. The assertions cover the copied ids
 * and URLs, the rendered description text and its color spans. An item's newsKey picks the message
 * kind, so the tests cover keys 3 to 8, an unknown key, a copy constructor and a Parcel round
 * trip.
 */
package com.elmeria.questdroid.model.deserializer;

import android.os.Parcel;
import android.text.style.ForegroundColorSpan;

import com.elmeria.questdroid.model.entity.Notification;
import com.elmeria.questdroid.model.response.NotificationResponse;
import com.elmeria.questdroid.model.response.gcm.MediaNotification;
import com.elmeria.questdroid.model.response.gcm.MissionNotification;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The feed's JSON as App's Gson reads it. */
@RunWith(RobolectricTestRunner.class)
public class NewsItemDeserializerTest {
    /**
     * Colors handed to NewsItemDeserializer; the like test expects PRIMARY on the span over the
     * voter's name.
     */
    private static final int PRIMARY = 0xFF2E7D32, GOLD = 0xFFFFB300;

    /**
     * One Gson with all four adapters registered serves every test; a type with no adapter here
     * would be read by Gson's reflection instead.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Notification.class, new NewsItemDeserializer(PRIMARY, GOLD))
            .registerTypeAdapter(NotificationResponse.class, new NotificationResponseDeserializer())
            .registerTypeAdapter(MissionNotification.class, new MissionNotificationDeserializer())
            .registerTypeAdapter(MediaNotification.class, new MediaNotificationDeserializer())
            .create();

    private static String item(int id, int key, String items) {
        return "{\"id\":" + id + ",\"newsKey\":" + key + ",\"pubDate\":" + (1000 + id) + ",\"imgUrl\":\"http://img/" + id
                + "\",\"domainId\":" + (10 + id) + ",\"newsfeedItems\":" + items + "}";
    }

    private List<Notification> read(String... items) {
        // Wraps the entries in a single-page envelope with meta, then returns only the parsed
        // content list.
        String json = "{\"meta\":{\"number\":0,\"size\":16,\"lastPage\":true},\"content\":[" + String.join(",", items) + "]}";
        return gson.fromJson(json, NotificationResponse.class).content;
    }

    @Test
    public void eachKindReadsItsIdsAndText() {
        // One entry for each newsKey from 3 to 8. The last is written inline without imgUrl or
        // newsfeedItems. The sixth lists its fields in another order, to show the text does not
        // depend on key order.
        List<Notification> feed = read(
                item(1, 3, "{\"quest_id\":7,\"quest_name\":\"Fog\",\"voter\":\"bob\",\"avgRate\":4.5}"),
                item(2, 4, "{\"quest_id\":7,\"quest_name\":\"Fog\",\"username\":\"carol\"}"),
                item(3, 5, "{\"quest_name\":\"City Lights\",\"coins\":\"50\",\"reward\":\"gift card\",\"cashValue\":\"25\"}"),
                item(4, 5, "{\"quest_name\":\"Fog\",\"coins\":\"20\",\"reward\":\"T-shirt\",\"cashValue\":\"\"}"),
                item(5, 6, "{\"quest_name\":\"Autumn\",\"coins\":\"40\",\"reward\":\"photo book\",\"cashValue\":\"15\"}"),
                item(6, 7, "{\"cashValue\":\"15\",\"coins\":\"40\",\"quest_name\":\"Autumn\",\"reward\":\"photo book\",\"reward_id\":9}"),
                "{\"id\":7,\"newsKey\":8,\"pubDate\":1007,\"description\":\"Down for maintenance tonight\"}");

        assertEquals(7, feed.size());
        Notification like = feed.get(0);
        assertEquals(1, like.id);
        assertEquals(1001, like.pubDate);
        assertEquals(11, like.domainId);
        assertEquals(7, like.questId);
        assertEquals("http://img/1", like.imgUrl);
        assertEquals("bob liked your photo.", like.description.toString());
        // The span covering characters 0 to 3, the voter's name bob, must carry the PRIMARY color.
        ForegroundColorSpan name = like.description.getSpans(0, 3, ForegroundColorSpan.class)[0];
        assertEquals(PRIMARY, name.getForegroundColor());
        assertEquals(7, feed.get(1).questId);
        assertEquals("carol commented on your photo.", feed.get(1).description.toString());
        // A cashValue of 25 renders as $25, while the empty cashValue in the next entry leaves the
        // dollar amount out; the double space before "and" is part of the expected text.
        assertEquals("New Mission: City Lights. 50 Snaapcoins  and $25 gift card to the winners. Snaap a pic now!",
                feed.get(2).description.toString());
        assertEquals("New Mission: Fog. 20 Snaapcoins  and T-shirt to the winners. Snaap a pic now!", feed.get(3).description.toString());
        assertEquals("Mission Complete: The 'Autumn' mission just ended. 40 Snaapcoins  and $15 photo book will be awarded"
                + " to the winners. Check out the winning pictures!", feed.get(4).description.toString());
        assertEquals(9, feed.get(5).rewardId);
        assertEquals("You won 40 Snaapcoins  and $15 photo book for the 'Autumn' mission!", feed.get(5).description.toString());
        // The newsKey 8 entry shows its description after the Alert prefix and, lacking imgUrl,
        // keeps that field null.
        assertEquals("Alert: Down for maintenance tonight", feed.get(6).description.toString());
        assertNull(feed.get(6).imgUrl);
    }

    @Test
    public void anUnknownKindIsDroppedAndTheRestKeepTheirOrder() {
        // newsKey 42 matches no kind, so only the two known entries remain, in their input order.
        List<Notification> feed = read(
                item(1, 5, "{\"quest_name\":\"A\",\"coins\":\"1\",\"reward\":\"r\",\"cashValue\":\"\"}"),
                item(2, 42, "{\"quest_name\":\"B\"}"),
                item(3, 3, "{\"quest_id\":7,\"quest_name\":\"C\",\"voter\":\"bob\"}"));

        assertEquals(2, feed.size());
        assertEquals(Arrays.asList(1L, 3L), Arrays.asList(feed.get(0).id, feed.get(1).id));
    }

    @Test
    public void aMissionCopyKeepsItsCashAndACommentWithoutARatingGoesThroughAParcel() {
        MissionNotification mission = gson.fromJson("{\"quest_name\":\"A\",\"coins\":\"1\",\"reward\":\"r\",\"cashValue\":\"25\"}",
                MissionNotification.class);
        // Copying a parsed mission must keep its cash value of 25.
        assertEquals("25", new MissionNotification(mission).cash);

        MediaNotification comment = gson.fromJson("{\"quest_id\":7,\"quest_name\":\"Fog\",\"username\":\"carol\"}", MediaNotification.class);
        // Writes the comment, which has no avgRate, into a Parcel and rewinds to position 0 before
        // reading it back; without the rewind, createFromParcel would start reading after the
        // written data.
        Parcel parcel = Parcel.obtain();
        comment.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MediaNotification parcelled = MediaNotification.CREATOR.createFromParcel(parcel);
        assertEquals("carol", parcelled.username);
        assertNull(parcelled.avgRate);
    }
}
