/*
 * Reads typed values from a JSONObject without throwing. A missing key gives 0 for numbers, or
 * null for strings and arrays. A value of the wrong type is logged as a warning and gives the same
 * default.
 */
package com.solvetix.Utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParseUtil {
    private final static String TAG = "JsonParseUtil";

    static public int getInt(JSONObject json, String key) {
        int v = 0;
        try {
            if (json.has(key)) {
                // getInt converts numeric strings, so "5" gives 5. A value such as "abc" throws,
                // and the exception is caught.
                v = json.getInt(key);
            }
        } catch (Exception e) {
            Log.w(TAG, "getInt", e);
        }

        return v;
    }

    static public JSONArray getJsonArray(JSONObject json, String key) {
        JSONArray v = null;
        try {
            if (json.has(key)) {
                v = json.getJSONArray(key);
            }
        } catch (Exception e) {
            Log.w(TAG, "getJsonArray", e);
        }

        return v;
    }

    static public long getLong(JSONObject json, String key) {
        long v = 0;
        try {
            if (json.has(key)) {
                v = json.getLong(key);
            }
        } catch (Exception e) {
            Log.w(TAG, "getLong", e);
        }

        return v;
    }

    static public String getString(JSONObject json, String key) {
        String v = null;
        try {
            if (json.has(key)) {
                // getString also converts non-string values, so the number 12 gives "12".
                v = json.getString(key);
            }
        } catch (Exception e) {
            Log.w(TAG, "getString", e);
        }

        return v;
    }

}
