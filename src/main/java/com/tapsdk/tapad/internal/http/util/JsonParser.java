/*
 * Turns a JSON body into an object of a plain class or of a generic type captured by ResponseType;
 * both public overloads pass it to one private Gson call, so any Gson parse failure reaches
 * callers as JSONException.
 */
package com.tapsdk.tapad.internal.http.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.json.JSONException;

/**
 * Maps a JSON body onto a type; malformed JSON throws JSONException.
 */
public class JsonParser {
    private static final Gson GSON = new Gson();

    public static <T> T parse(String body, Class<T> type) throws JSONException {
        return parse(body, (Type) type);
    }

    public static <T> T parse(String body, ResponseType<T> type) throws JSONException {
        return parse(body, type.type);
    }

    private static <T> T parse(String body, Type type) throws JSONException {
        try {
            return GSON.fromJson(body, type);
        } catch (JsonParseException e) {
            // Only the message is carried over; the Gson cause is not attached.
            throw new JSONException(e.getMessage());
        }
    }
}
