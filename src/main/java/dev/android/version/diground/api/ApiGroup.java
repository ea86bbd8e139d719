/*
 * Client calls for a group's capsules and settings: capsules near a location, a paged group
 * timeline, a keyword search, group details, liking and commenting on a capsule, and the group
 * push setting. Each method builds its own local parameter map and sends it with
 * JSONParser.makeHttpRequest. It then either deserializes the full JSON reply with Gson or reads
 * only the reply's "code" field. Unlike ApiCapsuleComment and ApiFriend, results and parameters
 * live in locals, so no method writes shared state. The status methods pass through only "1",
 * "401" and "999"; "666" and every other code become "0".
 */
package dev.android.version.diground.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.BooleanAsInt;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.CapsuleGroupCollection;
import dev.android.version.diground.object.Group;
import dev.android.version.diground.object.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ApiGroup implements Constant {

    private static final String TYPE_SEND_GET = "GET";
    private static final String TYPE_SEND_POST = "POST";

    private static final String URL_API_GET_LIST_CAPSULE = "https://www.service.example//api/v1/api17";
    private static final String URL_API_GET_GROUP_INFO = "https://www.service.example//api/v1/api23";
    private static final String URL_API_POST_COMMENT = "https://www.service.example//api/v1/api65";
    private static final String URL_API_LIKE_CAPSULE = "https://www.service.example//api/v1/api64";
    private static final String URL_API_GET_LIST_CAPSULE_GROUP_TIMELINE = "https://www.service.example//api/v1/api22";
    private static final String URL_API_UPDATE_RECEICE_PUSH_GROUP = "https://www.service.example//api/v1/api67";
    private static final String URL_API_SEARCH_GROUP = "https://www.service.example//api/v1/api74_v2";

    private static final String TAG_STATUS = "code";
    private static ArrayList<KeyValue> mValueParams2;

    private static final String TAG_DATA = "data";

    /**
     * Loads group_id's capsules around location within radius, sending each argument as given. On
     * failure it returns the empty collection made before the request, with code "0".
     */
    public static CapsuleGroupCollection getListCapsule(String authentication, String location, String group_id,
                                                        String radius) {
        JSONParser jsonParser = new JSONParser();
        JSONObject jsonObject = null;
        CapsuleGroupCollection mListCapsule = new CapsuleGroupCollection();
        HashMap<String, String> mValueParams = new HashMap<String, String>();
        mValueParams.put("authentication_token", authentication);
        mValueParams.put("location", location);
        mValueParams.put("group_id", group_id);
        mValueParams.put("radius", radius);
        try {
            jsonObject = jsonParser.makeHttpRequest(URL_API_GET_LIST_CAPSULE, TYPE_SEND_GET, mValueParams);
            // Gson parses the reply's text into CapsuleGroupCollection. BooleanAsInt is registered
            // for both Boolean and boolean, so boxed and primitive fields are read the same way.
            mListCapsule = new GsonBuilder().registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
                    .registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter).create()
                    .fromJson(new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8"), CapsuleGroupCollection.class);
        } catch (Exception e) {
            mListCapsule.setCode("0");
            e.printStackTrace();
        }
        return mListCapsule;
    }

    /**
     * Pages through the group timeline. An empty last_id leaves the parameter out entirely, while
     * a null last_id throws before the try and reaches the caller.
     */
    public static CapsuleGroupCollection getListCapsuleTimeline(String authentication, String group_id, String last_id) {
        JSONParser jsonParser = new JSONParser();
        JSONObject jsonObject = null;
        CapsuleGroupCollection mListCapsule = new CapsuleGroupCollection();
        HashMap<String, String> mValueParams = new HashMap<String, String>();
        mValueParams.put("authentication_token", authentication);
        mValueParams.put("group_id", group_id);
        if (!last_id.equals("")) {
            mValueParams.put("last_id", last_id);
        }
        try {
            jsonObject = jsonParser.makeHttpRequest(URL_API_GET_LIST_CAPSULE_GROUP_TIMELINE, TYPE_SEND_GET,
                    mValueParams);
            mListCapsule = new GsonBuilder().registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
                    .registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter).create()
                    .fromJson(new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8"), CapsuleGroupCollection.class);
        } catch (Exception e) {
            mListCapsule.setCode("0");
            e.printStackTrace();
        }
        return mListCapsule;
    }

    /**
     * Posts a like for capsule_id and returns "1", "401" or "999" as received. Any other code,
     * including "666", and any exception return "0".
     */
    public static String likeCapsule(String authentication, String capsule_id) {
        String res = "999";
        JSONParser jsonParser = new JSONParser();
        JSONObject jsonObject = null;
        HashMap<String, String> mValueParams = new HashMap<String, String>();
        mValueParams.put("authentication_token", authentication);
        mValueParams.put("capsule_id", capsule_id);
        try {
            jsonObject = jsonParser.makeHttpRequest(URL_API_LIKE_CAPSULE, TYPE_SEND_POST, mValueParams);
            // A reply lacking "code", or a null reply, throws here and is reported as "0".
            String status = jsonObject.getString(TAG_STATUS);
            if (status.equals("1")) {
                res = "1";
            } else if (status.equals("401")) {
                res = "401";
            } else if (status.equals("999")) {
                res = "999";
            } else {
                res = "0";
            }
        } catch (Exception e) {
            res = "0";
        }
        return res;
    }

    /**
     * Posts message on capsule_id, with the same code mapping as likeCapsule.
     */
    public static String postComment(String authentication, String capsule_id, String message) {
        JSONParser jsonParser = new JSONParser();
        JSONObject jsonObject = null;
        String res = "999";
        HashMap<String, String> mValueParams = new HashMap<String, String>();
        mValueParams.put("authentication_token", authentication);
        mValueParams.put("capsule_id", capsule_id);
        mValueParams.put("message", message);
        try {
            jsonObject = jsonParser.makeHttpRequest(URL_API_POST_COMMENT, TYPE_SEND_POST, mValueParams);
            String status = jsonObject.getString(TAG_STATUS);
            if (status.equals("1")) {
                res = "1";
            } else if (status.equals("401")) {
                res = "401";
            } else if (status.equals("999")) {
                res = "999";
            } else {
                res = "0";
            }
        } catch (Exception e) {
            res = "0";
        }
        return res;
    }

    /**
     * Fetches group details into Group. This uses a plain Gson without the BooleanAsInt adapter,
     * so any boolean fields in Group are read by Gson's default rules. A failed request returns an
     * empty Group with code "0".
     */
    public static Group getInfoGroup(String authentication, String group_id) {
        JSONParser jsonParser = new JSONParser();
        JSONObject jsonObject = null;
        Group mGroup = new Group();
        HashMap<String, String> mValueParams = new HashMap<String, String>();
        mValueParams.put("authentication_token", authentication);
        mValueParams.put("group_id", group_id);
        try {
            jsonObject = jsonParser.makeHttpRequest(URL_API_GET_GROUP_INFO, TYPE_SEND_GET, mValueParams);
            mGroup = new Gson().fromJson(new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8"), Group.class);
        } catch (Exception e) {
            mGroup.setCode("0");
            e.printStackTrace();
        }
        return mGroup;
    }

    /**
     * Sends push_group unchanged as the push setting for group_id and returns the reply code,
     * mapped as in likeCapsule.
     */
    public static String updateReceicePushGroup(String authentication, String group_id, String push_group) {
        String res = "999";
        JSONParser jsonParser = new JSONParser();
        JSONObject jsonObject = null;
        HashMap<String, String> mValueParams = new HashMap<String, String>();
        mValueParams.put("authentication_token", authentication);
        mValueParams.put("group_id", group_id);
        mValueParams.put("push_group", push_group);
        try {
            jsonObject = jsonParser.makeHttpRequest(URL_API_UPDATE_RECEICE_PUSH_GROUP, TYPE_SEND_POST, mValueParams);
            String status = jsonObject.getString(TAG_STATUS);
            if (status.equals("1")) {
                res = "1";
            } else if (status.equals("401")) {
                res = "401";
            } else if (status.equals("999")) {
                res = "999";
            } else {
                res = "0";
            }
        } catch (Exception e) {
            res = "0";
        }
        return res;
    }

    /**
     * Searches by keyword within group_id. It calls the same search endpoint as
     * ApiFriend.searchCapsuleByKey, but sends group_id in place of user_id.
     */
    public static CapsuleGroupCollection searchCapsuleByKey(String authentication, String group_id, String last_id,
                                                            String limit, String key_word) {
        JSONParser jsonParser = new JSONParser();
        JSONObject jsonObject = null;
        CapsuleGroupCollection mListCapsule = new CapsuleGroupCollection();
        HashMap<String, String> mValueParams = new HashMap<String, String>();
        mValueParams.put("authentication_token", authentication);
        mValueParams.put("group_id", group_id);
        mValueParams.put("key_word", key_word);
        // limit defaults to "10" when empty. For example, limit "" and last_id "42" sends limit=10
        // and last_id=42. A null limit or last_id throws NullPointerException outside the try.
        if (!limit.equals("")) {
            mValueParams.put("limit", limit);
        } else {
            mValueParams.put("limit", "10");
        }

        if (!last_id.equals("")) {
            mValueParams.put("last_id", last_id);
        }
        try {
            jsonObject = jsonParser.makeHttpRequest(URL_API_SEARCH_GROUP, TYPE_SEND_GET, mValueParams);
            mListCapsule = new GsonBuilder().registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
                    .registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter).create()
                    .fromJson(new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8"), CapsuleGroupCollection.class);
        } catch (Exception e) {
            // A network or parse failure returns the pre-built empty collection with code "0" and
            // prints the stack trace.
            mListCapsule.setCode("0");
            e.printStackTrace();
        }
        return mListCapsule;
    }

}
