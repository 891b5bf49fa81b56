/*
 * Parses a paged notification response: the meta object becomes a Page and each element of the
 * content array becomes a Notification through the Gson context, so the per-item deserializer
 * configured on that Gson instance does the real work.
 */
package com.elmeria.questdroid.model.deserializer;

import com.elmeria.questdroid.model.entity.Notification;
import com.elmeria.questdroid.model.entity.Page;
import com.elmeria.questdroid.model.response.NotificationResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class NotificationResponseDeserializer implements JsonDeserializer<NotificationResponse> {
    @Override
    public NotificationResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        JsonObject jsonObject = (JsonObject) json;
        NotificationResponse feedRestItem = new NotificationResponse();

        feedRestItem.meta = context.deserialize(jsonObject.get("meta"), new TypeToken<Page>() {}.getType());
        // The list is created before parsing, so the result holds a non-null list even when the
        // array is empty or every item is skipped.
        feedRestItem.content = new ArrayList<>();

        JsonArray jsonArray = jsonObject.getAsJsonArray("content");
        // A missing content key makes getAsJsonArray return null and this loop throw; an empty
        // array simply yields an empty list.
        for (JsonElement feedElement : jsonArray) {
            Notification newsFeedItem = context.deserialize(feedElement, new TypeToken<Notification>() {}.getType());
            // unsupported notification types come back as null and are skipped
            if (newsFeedItem !=  null) {
                feedRestItem.content.add(newsFeedItem);
            }
        }

        return feedRestItem;
    }
}
