package com.fenbevex.gogym.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a server reply into a JSONObject. Callers read keys straight away, so this never returns
 * null: a reply that holds no JSON object gives an empty object, and getString then throws the
 * JSONException the callers already catch.
 */
public class ResponseParser {

    private final String responseBody;

    public ResponseParser(String responseBody) {
        this.responseBody = responseBody;
    }

    /**
     * Text printed by the server before or after the object (a PHP notice, for example) is
     * skipped: the object is taken from the first "{" to the last "}".
     */
    public JSONObject getJsonObject() {
        if (responseBody == null) {
            return new JSONObject();
        }
        String body = responseBody.trim();
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            int start = body.indexOf('{');
            int end = body.lastIndexOf('}');
            if (start >= 0 && end > start) {
                try {
                    return new JSONObject(body.substring(start, end + 1));
                } catch (JSONException ignored) {
                    // falls through to the empty object
                }
            }
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
