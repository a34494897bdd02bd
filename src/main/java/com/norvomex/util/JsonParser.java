/*
 * Parses JSON with one Gson instance held by a lazily created shared JsonParser, turning parse
 * errors into a logged null.
 */
package com.norvomex.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonParser {
    private static final String TAG = "JsonParser";
    private static JsonParser instance;
    private final Gson gson = new Gson();

    /**
     * Synchronized so concurrent first calls cannot each build an instance; later calls all get
     * the same one.
     */
    public static synchronized JsonParser getInstance() {
        if (instance == null) {
            instance = new JsonParser();
        }
        return instance;
    }

    /**
     * Returns null when the JSON does not parse into the class.
     */
    public <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            Log.e(TAG, "fromJson failed: " + e.getMessage());
            return null;
        }
    }
}
