/* Stand-in for the Facebook SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.facebook;

import org.json.JSONObject;

/**
 * The answer of a Graph request: its JSON object, or null when the request failed.
 */
public class GraphResponse {

    private final JSONObject mJsonObject;
    private final String mError;

    GraphResponse(JSONObject jsonObject, String error) {
        mJsonObject = jsonObject;
        mError = error;
    }

    public JSONObject getJSONObject() {
        return mJsonObject;
    }

    @Override
    public String toString() {
        return "{GraphResponse: " + (mJsonObject != null ? mJsonObject : "error: " + mError) + "}";
    }
}
