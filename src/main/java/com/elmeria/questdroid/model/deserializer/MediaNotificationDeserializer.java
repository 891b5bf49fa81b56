/*
 * Builds a MediaNotification from a JSON payload object. quest_id and quest_name are required,
 * because a missing key makes get return null and the accessor call throw. voter, username and
 * avgRate are optional and copied only when their keys exist.
 */
package com.elmeria.questdroid.model.deserializer;

import com.elmeria.questdroid.model.response.gcm.MediaNotification;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class MediaNotificationDeserializer implements JsonDeserializer<MediaNotification> {

    @Override
    public MediaNotification deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        MediaNotification mediaNotification = new MediaNotification();

        JsonObject payloadObject = json.getAsJsonObject();
        mediaNotification.id = payloadObject.get("quest_id").getAsLong();
        mediaNotification.name = payloadObject.get("quest_name").getAsString();
        JsonElement voterElement = payloadObject.get("voter");
        // Likes fill voter and comments fill username, so at most one of them is expected per
        // payload; the other stays unassigned.
        if (voterElement != null) {
            mediaNotification.voter = voterElement.getAsString();
        }
        JsonElement usernameElement = payloadObject.get("username");
        if (usernameElement != null) {
            mediaNotification.username = usernameElement.getAsString();
        }

        JsonElement avgRateElement = payloadObject.get("avgRate");
        if(avgRateElement != null) {
            // A non-numeric avgRate string is caught and stored as null, so one bad rating does
            // not fail the whole payload; an absent key leaves the field unassigned.
            try {
                mediaNotification.avgRate = avgRateElement.getAsDouble();
            } catch (NumberFormatException e) {
                mediaNotification.avgRate = null;
            }
        }

        return mediaNotification;
    }
}
