/*
 * Turns a JSON response string into the typed response for the call that produced it. The
 * constructor builds one Gson instance that reads only @Expose fields and hands care-number
 * responses to a custom deserializer. parse then picks the target class from the method name and
 * returns the result, or null for null input, an unknown or null method, or malformed JSON.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.orange.eden.data.model.Response;
import com.orange.eden.data.parser.IParser;
import com.orange.eden.data.parser.gson.get.carenumber.CareNumberListDeserializer;
import com.orange.eden.util.MyLog;

public class GsonParser implements IParser {

    private static final String TAG = GsonParser.class.getName();

    private final Gson gson;

    /**
     * Written by parse and reset to null on each call with non-null input, so an unknown method or
     * a parse failure returns null rather than the previous call's result.
     */
    private Response edenResponse;

    public GsonParser() {
        GsonBuilder builder = new GsonBuilder();
        // Exclude fields without Expose annotation
        builder.excludeFieldsWithoutExposeAnnotation();
        // Care-number responses are built by CareNumberListDeserializer rather than by plain field
        // mapping.
        builder.registerTypeAdapter(GsonGetCareNumberResponse.class, new CareNumberListDeserializer());
        // Get an Gson object with these rules.
        gson = builder.create();
    }


    @Override
    public Response parse(String stringResponse, String method) {
        MyLog.d(TAG, "Parsing response on " + method + " call");
        MyLog.v(TAG, "String response = " + stringResponse);

        if (stringResponse == null){
            return null;
        }else {
            edenResponse = null;
            try {
                // Method names must match exactly, letter case included: "getBanks" maps to
                // GsonGetBanksResponse, while "getbanks" is logged as unknown and yields null.
                if (method != null) {
                    //Parse string response into Eden objects
                    if (method.equals("init")) {
                        MyLog.v(TAG, "Json parsing " + method + " response string");
                        edenResponse = gson.fromJson(stringResponse, GsonInitResponse.class);
                    } else if (method.equals("get")) {
                        edenResponse = gson.fromJson(stringResponse, GsonGetResponse.class);
                    } else if (method.equals("getaboutcontent")) {
                        edenResponse = gson.fromJson(stringResponse, GsonGetAboutResponse.class);
                    } else if (method.equals("getSupportNumberContent")) {
                        edenResponse = gson.fromJson(stringResponse, GsonGetCareNumberResponse.class);
                    } else if (method.equals("SearchStores")) {
                        edenResponse = gson.fromJson(stringResponse, GsonGetSearchStoresResponse.class);
                    }else if (method.equals("getNotifications")) {
                        edenResponse = gson.fromJson(stringResponse, GsonGetNotificationsResponse.class);
                    } else if (method.equals("getBanks")) {
                        edenResponse = gson.fromJson(stringResponse, GsonGetBanksResponse.class);
                    } else {
                        MyLog.e(TAG,"Unknown " + method + " call");
                    }
                }else{
                    MyLog.e(TAG, "method call is null");
                }
            } catch (JsonSyntaxException jsse) {
                MyLog.e(TAG, "Could not parse " + method + " response", jsse);
                edenResponse = null;
            }
            MyLog.d(TAG, "Returning parsed " + method + " response");
            return edenResponse;
        }
    }
}
