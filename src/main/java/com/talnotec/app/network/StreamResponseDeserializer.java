/*
 * Normalizes the "data" field of an already-initiated stream response so that a single object is
 * parsed as a one-element array, then maps the result with plain Gson. A fresh Gson is used, so
 * this deserializer is not re-entered.
 */
package com.talnotec.app.network;

import com.talnotec.app.data.models.response.live.AlreadyInitiatedStreamResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class StreamResponseDeserializer implements JsonDeserializer<AlreadyInitiatedStreamResponse> {
    @Override
    public AlreadyInitiatedStreamResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        Gson gson = new GsonBuilder().create();
        JsonElement data = json.getAsJsonObject().get("data");
        // For example, {"data":{"id":1}} becomes {"data":[{"id":1}]}. Only data is copied, so
        // other top-level fields are not parsed in this branch. A missing data field or an array
        // falls through to the plain parse.
        if (data instanceof JsonObject) {
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(data);

            JsonObject jsonObject = new JsonObject();
            jsonObject.add("data", jsonArray);

            return gson.fromJson(jsonObject, typeOfT);
        }

        return gson.fromJson(json, typeOfT);
    }
}
