/* Stand-in for the Facebook SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.StubAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A Graph API request, answered from the stand-in's user (internal.StubAccount) instead of
 * Facebook's servers: "me" (the fields asked for among id, name, email and picture) and
 * "me/friends". Any other path, or no access token, fails. The callback runs on the main thread,
 * after executeAsync returns.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final Callback mCallback;
    private Bundle mParameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mParameters = parameters != null ? parameters : new Bundle();
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        final GraphResponse response = answer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        String id = StubAccount.id();
        if (mAccessToken == null || id == null) {
            return new GraphResponse(null, "no access token");
        }
        // a leading "/" and an API version ("/v2.6/me/friends") name the same node
        String path = mGraphPath.replaceFirst("^/", "").replaceFirst("^v[0-9.]+/", "");
        try {
            if (path.equals("me")) {
                return new GraphResponse(me(id), null);
            }
            if (path.equals("me/friends")) {
                List<String[]> friends = StubAccount.friends();
                JSONArray data = new JSONArray();
                for (String[] friend : friends) {
                    data.put(new JSONObject().put("id", friend[0]).put("name", friend[1]));
                }
                return new GraphResponse(new JSONObject().put("data", data)
                        .put("summary", new JSONObject().put("total_count", friends.size())), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.toString());
        }
        return new GraphResponse(null, "unknown path " + mGraphPath);
    }

    /** The fields asked for ("fields" parameter; id and name without one) that the user has. */
    private JSONObject me(String id) throws JSONException {
        String fields = mParameters != null ? mParameters.getString("fields") : null;
        JSONObject me = new JSONObject();
        for (String field : (fields != null ? fields : "id,name").split(",")) {
            switch (field.trim()) {
                case "id":
                    me.put("id", id);
                    break;
                case "name":
                    me.put("name", StubAccount.name());
                    break;
                case "email":
                    me.putOpt("email", StubAccount.email());
                    break;
                case "picture":
                    me.put("picture", new JSONObject().put("data", new JSONObject()
                            .put("url", "http://graph.facebook.com/" + id + "/picture?type=large")));
                    break;
                default:
                    break;
            }
        }
        return me;
    }
}
