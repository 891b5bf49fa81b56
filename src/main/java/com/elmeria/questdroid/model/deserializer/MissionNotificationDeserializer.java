/*
 * Builds a MissionNotification from a JSON payload object, reading the coin amount under either of
 * two keys and copying the quest name, reward and cash value as strings.
 */
package com.elmeria.questdroid.model.deserializer;

import com.elmeria.questdroid.model.response.gcm.MissionNotification;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class MissionNotificationDeserializer implements JsonDeserializer<MissionNotification> {

    @Override
    public MissionNotification deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        MissionNotification missionNotification = new MissionNotification();

        JsonObject payloadObject = json.getAsJsonObject();
        JsonElement coinElement = payloadObject.get("coin");
        // coin wins over coins when both are sent; if neither key exists the field is not
        // assigned, and no error is raised.
        if (coinElement != null) {
            missionNotification.coin = coinElement.getAsString();
        } else {
            JsonElement coinsElement = payloadObject.get("coins");
            if (coinsElement != null) {
                missionNotification.coin = coinsElement.getAsString();
            }
        }

        // quest_name, reward and cashValue must all be present; a missing one makes get return
        // null and the string accessor throw, failing the whole item.
        missionNotification.name = payloadObject.get("quest_name").getAsString();

        missionNotification.reward = payloadObject.get("reward").getAsString();
        missionNotification.cash = payloadObject.get("cashValue").getAsString();

        return missionNotification;
    }


}
