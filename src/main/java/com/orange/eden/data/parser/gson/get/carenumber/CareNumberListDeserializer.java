/*
 * Custom Gson deserializer that walks the entries of the "careNumbers" object and builds one
 * GsonCareNumber per entry. Each entry is added to the list held by a new
 * GsonGetCareNumberResponse.
 */
package com.orange.eden.data.parser.gson.get.carenumber;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.orange.eden.data.parser.gson.GsonGetCareNumberResponse;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Reads getSupportNumberContent, whose "careNumbers" object maps each label to its number, in
 * the order the server gives.
 */
public class CareNumberListDeserializer implements JsonDeserializer<GsonGetCareNumberResponse> {

    @Override
    public GsonGetCareNumberResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        GsonGetCareNumberResponse response = new GsonGetCareNumberResponse();
        // getAsJsonObject returns null when the key is absent, and the guard then leaves the list
        // empty. A value that is present but not an object throws instead.
        JsonObject careNumbers = json.getAsJsonObject().getAsJsonObject("careNumbers");
        if (careNumbers != null) {
            for (Map.Entry<String, JsonElement> entry : careNumbers.entrySet()) {
                // For {"Help": "123"} this adds one entry with label Help and number 123.
                // getAsString needs a primitive value, so a nested object throws.
                response.getCareNumbers().add(new GsonCareNumber(entry.getKey(), entry.getValue().getAsString()));
            }
        }
        return response;
    }
}
