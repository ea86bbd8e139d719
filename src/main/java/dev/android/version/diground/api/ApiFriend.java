/*
 * Client calls for a friend's capsules: a list near a location, a paged timeline and a keyword
 * search, plus liking and commenting on a capsule. The list methods send a parameter map through
 * JSONParser.makeHttpRequest and hand the whole JSON reply to Gson, which maps it onto
 * CapsuleGroupCollection using the BooleanAsInt adapter. The like and comment methods read only
 * the reply's "code" field, pass "1", "401", "999" or "666" through, and turn anything else into
 * "0". Results and parameters are held in static fields that each call overwrites.
 */
package dev.android.version.diground.api;

import com.google.gson.GsonBuilder;

import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.BooleanAsInt;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.CapsuleGroupCollection;
import dev.android.version.diground.object.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ApiFriend implements Constant {

	private static final String TYPE_SEND_GET = "GET";
	private static final String TYPE_SEND_POST = "POST";

	private static final String URL_API_GET_LIST_CAPSULE = "https://www.service.example//api/v1/api24";
	private static final String URL_API_LIKE_CAPSULE_FRIEND = "https://www.service.example//api/v1/api76";
	private static final String URL_API_GET_LIST_CAPSULE_FRIEND_TIMELINE = "https://www.service.example//api/v1/api25";
	private static final String URL_API_POST_COMMENT_FRIEND = "https://www.service.example//api/v1/api77";
	private static final String URL_API_SEARCH_CAPSULE_FRIEND_TIMELINE = "https://www.service.example//api/v1/api74_v2";
	/**
	 * Holds the collection for the latest list call. It is set to an empty collection before the
	 * request, so the catch block has an object to mark.
	 */
	private static CapsuleGroupCollection mListCapsule;
	private static HashMap<String, String> mValueParams;
	private static final String TAG_STATUS = "code";
	private static ArrayList<KeyValue> mValueParams2;

	/**
	 * Sends the four arguments as GET parameters exactly as given; location and radius are neither
	 * checked nor formatted here.
	 */
	public static CapsuleGroupCollection getListCapsule(String authentication, String location, String user_id, String radius) {
		JSONParser jsonParser = new JSONParser();
		JSONObject jsonObject = null;
		mListCapsule = new CapsuleGroupCollection();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication);
		mValueParams.put("location", location);
		mValueParams.put("user_id", user_id);
		mValueParams.put("radius", radius);
		try {
			jsonObject = jsonParser.makeHttpRequest(URL_API_GET_LIST_CAPSULE, TYPE_SEND_GET, mValueParams);
			// Gson treats Boolean and boolean as distinct types, so the adapter is registered for
			// both to cover boxed and primitive fields.
			mListCapsule = new GsonBuilder().registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter).registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter).create().fromJson(new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8"), CapsuleGroupCollection.class);
		} catch (Exception e) {
			mListCapsule.setCode("0");
			e.printStackTrace();
		}
		return mListCapsule;
	}

	/**
	 * Posts a like for capsule_id and returns the reply's code as a string; any exception gives
	 * "0".
	 */
	public static String likeCapsuleFriend(String authentication, String capsule_id) {
		String res = "0";
		JSONParser jsonParser = new JSONParser();
		JSONObject jsonObject = null;
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication);
		mValueParams.put("capsule_id", capsule_id);
		try {
			jsonObject = jsonParser.makeHttpRequest(URL_API_LIKE_CAPSULE_FRIEND, TYPE_SEND_POST, mValueParams);
			String status = jsonObject.getString(TAG_STATUS);
			if (status.equals("1")) {
				res = "1";
			} else if (status.equals("401")) {
				res = "401";
			} else if (status.equals("999")) {
				res = "999";
			} else if (status.equals("666")) {
				res = "666";
			} else {
				res = "0";
			}
		} catch (Exception e) {
			res = "0";
		}
		return res;
	}

	public static CapsuleGroupCollection getListCapsuleTimeline(String authentication, String user_id, String last_id) {
		JSONParser jsonParser = new JSONParser();
		JSONObject jsonObject = null;
		mListCapsule = new CapsuleGroupCollection();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication);
		mValueParams.put("user_id", user_id);
		// last_id is sent only when non-empty, so an empty string sends no last_id at all. A null
		// last_id throws here, outside the try, and reaches the caller.
		if (!last_id.equals("")) {
			mValueParams.put("last_id", last_id);
		}
		try {
			jsonObject = jsonParser.makeHttpRequest(URL_API_GET_LIST_CAPSULE_FRIEND_TIMELINE, TYPE_SEND_GET, mValueParams);
			mListCapsule = new GsonBuilder().registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter).registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter).create().fromJson(new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8"), CapsuleGroupCollection.class);
		} catch (Exception e) {
			mListCapsule.setCode("0");
			e.printStackTrace();
		}
		return mListCapsule;
	}

	public static CapsuleGroupCollection searchCapsuleByKey(String authentication, String user_id, String last_id, String limit, String key_word) {
		JSONParser jsonParser = new JSONParser();
		JSONObject jsonObject = null;
		mListCapsule = new CapsuleGroupCollection();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication);
		mValueParams.put("user_id", user_id);
		mValueParams.put("key_word", key_word);
		// An empty limit falls back to "10". For example, limit "" with last_id "" sends key_word,
		// user_id and limit=10, with no last_id.
		if (!limit.equals("")) {
			mValueParams.put("limit", limit);
		} else {
			mValueParams.put("limit", "10");
		}

		if (!last_id.equals("")) {
			mValueParams.put("last_id", last_id);
		}
		try {
			jsonObject = jsonParser.makeHttpRequest(URL_API_SEARCH_CAPSULE_FRIEND_TIMELINE, TYPE_SEND_GET, mValueParams);
			mListCapsule = new GsonBuilder().registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter).registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter).create().fromJson(new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8"), CapsuleGroupCollection.class);
		} catch (Exception e) {
			mListCapsule.setCode("0");
			e.printStackTrace();
		}
		return mListCapsule;
	}

	/**
	 * Posts message for capsule_id and maps the reply code the same way as likeCapsuleFriend.
	 */
	public static String postComment(String authentication, String capsule_id, String message) {
		JSONParser jsonParser = new JSONParser();
		JSONObject jsonObject = null;
		String res = "0";
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication);
		mValueParams.put("capsule_id", capsule_id);
		mValueParams.put("message", message);
		try {
			jsonObject = jsonParser.makeHttpRequest(URL_API_POST_COMMENT_FRIEND, TYPE_SEND_POST, mValueParams);
			String status = jsonObject.getString(TAG_STATUS);
			if (status.equals("1")) {
				res = "1";
			} else if (status.equals("401")) {
				res = "401";
			} else if (status.equals("999")) {
				res = "999";
			} else if (status.equals("666")) {
				res = "666";
			} else {
				res = "0";
			}
		} catch (Exception e) {
			res = "0";
		}
		return res;
	}

}
