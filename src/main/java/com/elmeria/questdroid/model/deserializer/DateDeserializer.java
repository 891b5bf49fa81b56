/*
 * Turns a JSON number into a Date by reading it as a long count of epoch milliseconds; a
 * non-primitive or non-numeric value makes Gson's accessors throw.
 */
package com.elmeria.questdroid.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;

public class DateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return new Date(json.getAsJsonPrimitive().getAsLong());
    }
}
