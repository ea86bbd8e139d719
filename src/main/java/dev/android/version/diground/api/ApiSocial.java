/*
 * Wraps the friend, user-search, profile and group endpoints. Each method builds its parameters in
 * a shared static container and sends them through JSONParser.makeHttpRequest, or through
 * MultipartUtility when there is a group image. It then either reads the "code" field as a status
 * string or lets Gson map the whole reply onto a collection object. Calls that repeat a key, such
 * as member lists, use the ordered KeyValue list mValueParams2, while calls with unique keys use
 * the HashMap mValueParams. Failures are caught inside each method: status methods fall back to
 * "0" (unfriend to the empty string), and object methods set code "0" on a freshly created result.
 */
package dev.android.version.diground.api;

import com.google.gson.Gson;

import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.jsonParse.MultipartUtility;
import dev.android.version.diground.object.Friend;
import dev.android.version.diground.object.FriendCollection;
import dev.android.version.diground.object.FriendList;
import dev.android.version.diground.object.GroupCollection;
import dev.android.version.diground.object.GroupItemCollection;
import dev.android.version.diground.object.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ApiSocial implements Constant {
	/**
	 * Name of the reply field holding the server's status code, read by the methods that return a
	 * plain string.
	 */
	private final static String TAG_STATUS = "code";
	private final static String TAG_DATA = "data";

	private final static String TYPE_SEND_POST = "POST";
	private final static String TYPE_SEND_GET = "GET";
	/**
	 * Parameters for requests whose keys are unique. Every method that uses it replaces it with a
	 * new map.
	 */
	private static HashMap<String, String> mValueParams;
	/**
	 * Ordered key-value pairs for requests that send the same key more than once, such as
	 * member_list[] entries, which a HashMap would collapse into one.
	 */
	private static ArrayList<KeyValue> mValueParams2;
	private final static String URL_API_SYN_FRIEND = "https://www.api-host.example//api/v1/api60";
	private final static String URL_API_GET_LIST_FRIEND = "https://www.api-host.example//api/v1/api61";
	private final static String URL_API_UNFRIEND = "https://www.api-host.example//api/v1/api63";
	private final static String URL_API_SEND_REQUEST = "https://www.api-host.example//api/v1/api28";
	private final static String URL_API_SEARCH_USER_DIGROUND = "https://www.api-host.example//api/v1/api27";
	private final static String URL_API_DECIDE_REQUEST = "https://www.api-host.example//api/v1/api29";
	private final static String URL_API_GET_FRIEND_GROUPD = "https://www.api-host.example//api/v1/api16";
	private final static String URL_API_GET_FRIEND_INFOR = "https://www.api-host.example//api/v1/api50";
	private final static String URL_API_CREATE_GROUP = "https://www.api-host.example//api/v1/api18";
	private final static String URL_API_UPDATE_GROUP = "https://www.api-host.example//api/v1/api19";
	private final static String URL_API_LEAVE_GROUP = "https://www.api-host.example//api/v1/api20";
	private final static String URL_API_ADDMEMBER_OR_KICKMEMBER_GROUP = "https://www.api-host.example//api/v1/api21";

	/**
	 * Results of the latest collection-returning calls. Each call replaces its field before
	 * sending.
	 */
	private static GroupCollection mGroupCollection;
	private static FriendList mFriendList;
	private static FriendCollection mFriendCollection;
	private static GroupItemCollection mGroupItemCollection;

	// Escapes a value for use inside a JSON string literal (without the surrounding quotes)
	private static String escapeJson(Object value) {
		// JSONObject.quote wraps the text in double quotes and escapes the characters a JSON
		// string cannot hold as they are. Cutting the first and last character keeps only the
		// escaped body, so a"b becomes a\"b. A null value becomes the text null through
		// String.valueOf.
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * Builds a JSON array text by hand, one object per friend with uid, image_url, name and
	 * screen_name. Every value goes through escapeJson, so quotes in a name cannot break the
	 * structure.
	 */
	private static String parseListContactToString(ArrayList<Friend> listFriends) {

		String listFriendsToString = "[";

		for (int i = 0; i < listFriends.size(); i++) {
			// A comma follows every element except the last, so two friends give [{...},{...}]. An
			// empty list gives [] because the loop never runs.
			if (i != listFriends.size() - 1)
				listFriendsToString += "{\"uid\":\"" + escapeJson(listFriends.get(i).getId()) + "\",\"image_url\":\""
						+ escapeJson(listFriends.get(i).getImage_url()) + "\",\"name\":\""
						+ escapeJson(listFriends.get(i).getUser_name()) + "\",\"screen_name\":\""
						+ escapeJson(listFriends.get(i).getScreen_name()) + "\"},";

			else
				listFriendsToString += "{\"uid\":\"" + escapeJson(listFriends.get(i).getId()) + "\",\"image_url\":\""
						+ escapeJson(listFriends.get(i).getImage_url()) + "\",\"name\":\""
						+ escapeJson(listFriends.get(i).getUser_name()) + "\",\"screen_name\":\""
						+ escapeJson(listFriends.get(i).getScreen_name()) + "\"}";
		}
		listFriendsToString += "]";
		return listFriendsToString;
	}

	/*
	 * Friend API
	 */
	public static String synFriendList(String authentication_token, String ownId, String social_type,
			ArrayList<Friend> arrFriend) {
		// Sends the whole friend list as one form field holding the JSON array text. A null list
		// throws from parseListContactToString before the try and reaches the caller.
		String status = "0";
		JSONParser jsParser = new JSONParser();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication_token);
		mValueParams.put("uid", ownId);
		mValueParams.put("social_type", social_type);
		mValueParams.put("list_social_friend", parseListContactToString(arrFriend));

		try {
			JSONObject jsonObject = jsParser.makeHttpRequest(URL_API_SYN_FRIEND, TYPE_SEND_POST, mValueParams);
			status = jsonObject.getString(TAG_STATUS);
			// Codes "1", "3" and "4" pass through; any other code becomes "0".
			if (status.equals("1"))
				status = "1";
			else if (status.equals("3"))
				status = "3";
			else if (status.equals("4"))
				status = "4";
			else
				status = "0";
		} catch (Exception e) {
		}
		// The catch is empty, so a failed request returns the initial "0".
		return status;
	}

	/**
	 * Gets the friend list for one social type and maps the whole reply onto FriendList with Gson.
	 * On failure the fresh FriendList created here is returned with code "0".
	 */
	public static FriendList getListFriend(String authToken, String socialType) {
		JSONParser jsParser = new JSONParser();
		mFriendList = new FriendList();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authToken);
		mValueParams.put("social_type", socialType);

		try {
			JSONObject jsonObject = jsParser.makeHttpRequest(URL_API_GET_LIST_FRIEND, TYPE_SEND_GET, mValueParams);
			Gson gson = new Gson();

			mFriendList = gson.fromJson(new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8"), FriendList.class);

		} catch (Exception e) {
			mFriendList.setCode("0");
			e.printStackTrace();
		}
		return mFriendList;
	}

	/**
	 * Sends a friend request to user_id. The chain passes "1", "2", "4", "5", "401" and "6"
	 * through and turns anything else into "0". A failure before the code is read leaves the
	 * initial "0".
	 */
	public static String sendRequest(String authentication_token, String user_id) {
		String code = "0";
		JSONParser jsonParser = new JSONParser();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication_token);
		mValueParams.put("user_id", user_id);

		try {
			JSONObject jsonObject = jsonParser.makeHttpRequest(URL_API_SEND_REQUEST, TYPE_SEND_POST, mValueParams);
			code = jsonObject.getString(TAG_STATUS);

			if (code.equals("1"))
				code = "1";
			else if (code.equals("2"))
				code = "2";
			else if (code.equals("4"))
				code = "4";
			else if (code.equals("5"))
				code = "5";
			else if (code.equals("401"))
				code = "401";
			else if (code.equals("6"))
				code = "6";
			else
				code = "0";

		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Searches users by nickname. last_id is sent only when non-empty, and a null lastId throws
	 * before the try.
	 */
	public static FriendList searchAllUserDiground(String authToken, String nickname, String lastId) {
		JSONParser jsonParser = new JSONParser();
		mFriendList = new FriendList();

		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authToken);
		mValueParams.put("nickname", nickname);
		if (!lastId.equals(""))
			mValueParams.put("last_id", lastId);

		try {
			JSONObject jsonObject = jsonParser.makeHttpRequest(URL_API_SEARCH_USER_DIGROUND, TYPE_SEND_GET,
					mValueParams);
			mFriendList = new Gson().fromJson(new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8"),
					FriendList.class);

		} catch (Exception e) {
			mFriendList.setCode("0");
			e.printStackTrace();
		}
		return mFriendList;
	}

	/**
	 * Answers a request from sender_id with the given actions text. Only "1" and "401" are kept;
	 * everything else, including a failed request, yields "0".
	 */
	public static String decideRequest(String authentication_token, String sender_id, String actions) {
		String code = "0";
		JSONParser jsonParser = new JSONParser();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication_token);
		mValueParams.put("sender_id", sender_id);
		mValueParams.put("actions", actions);

		try {
			JSONObject jsonObject = jsonParser.makeHttpRequest(URL_API_DECIDE_REQUEST, TYPE_SEND_POST, mValueParams);
			code = jsonObject.getString(TAG_STATUS);

			if (code.equals("1"))
				code = "1";
			else if (code.equals("401"))
				code = "401";
			else
				code = "0";

		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Fetches the friend and group lists in one GET, which Gson maps onto GroupCollection.
	 */
	public static GroupCollection getListFriendAndGroup(String authToken) {

		JSONParser jsonParser = new JSONParser();
		mGroupCollection = new GroupCollection();

		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authToken);

		try {
			JSONObject jsonObject = jsonParser.makeHttpRequest(URL_API_GET_FRIEND_GROUPD, TYPE_SEND_GET, mValueParams);
			mGroupCollection = new Gson().fromJson(new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8"),
					GroupCollection.class);

		} catch (Exception e) {
			mGroupCollection.setCode("0");
			e.printStackTrace();
		}
		return mGroupCollection;
	}

	/*
	 * User Profile API
	 */
	public static FriendCollection getInforUser(String authToken, String userId) {
		// Loads one user's profile by user_id into a FriendCollection. On failure the empty
		// collection created here is returned with code "0".
		JSONParser jsonParser = new JSONParser();
		mFriendCollection = new FriendCollection();

		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authToken);
		mValueParams.put("user_id", userId);

		try {
			JSONObject jsonObject = jsonParser.makeHttpRequest(URL_API_GET_FRIEND_INFOR, TYPE_SEND_GET, mValueParams);
			mFriendCollection = new Gson().fromJson(new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8"),
					FriendCollection.class);

		} catch (Exception e) {
			mFriendCollection.setCode("0");
			e.printStackTrace();
		}
		return mFriendCollection;
	}

	/*
	 * GROUP API
	 */
	public static GroupItemCollection createGroup(String authentication_token, String name,
			ArrayList<String> member_list) {

		// Creates a group named name with one member_list[] entry per id, in list order. An empty
		// list sends only the token and name, and a null list throws before the try.
		JSONParser jsonParser = new JSONParser();
		mGroupItemCollection = new GroupItemCollection();

		mValueParams2 = new ArrayList<KeyValue>();
		mValueParams2.add(new KeyValue("authentication_token", authentication_token));
		mValueParams2.add(new KeyValue("name", name));

		for (int i = 0; i < member_list.size(); i++)
			mValueParams2.add(new KeyValue("member_list[]", member_list.get(i)));

		try {
			JSONObject jsonObject = jsonParser.makeHttpRequest(URL_API_CREATE_GROUP, TYPE_SEND_POST, mValueParams2);
			mGroupItemCollection = new Gson().fromJson(new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8"),
					GroupItemCollection.class);

		} catch (Exception e) {
			mGroupItemCollection.setCode("0");
			e.printStackTrace();
		}
		return mGroupItemCollection;
	}

	public static GroupItemCollection updateGroup(String authentication_token, String group_id, String name,
			byte[] group_image) {

		JSONParser jsonParser = new JSONParser();
		mGroupItemCollection = new GroupItemCollection();

		try {
			JSONObject jsonObject = null;

			// A non-empty image selects a multipart upload. A
			// null image or name throws inside the try and yields code "0".
			if (group_image.length > 0) {
				// Form fields are added first and the image part last, and the JSONObject returned
				// by finish() is taken as the reply.
				MultipartUtility multipartUtility = new MultipartUtility(URL_API_UPDATE_GROUP, "UTF-8");
				multipartUtility.addFormField("authentication_token", authentication_token);
				multipartUtility.addFormField("group_id", group_id);
				// An empty name is left out of the request, here and in the plain POST branch.
				if (!name.equals(""))
					multipartUtility.addFormField("name", name);

				multipartUtility.addFilePart("image", group_image);
				jsonObject = multipartUtility.finish();

			} else {
				// Without an image, the same URL receives a plain POST built from the KeyValue
				// list.
				mValueParams2 = new ArrayList<KeyValue>();
				mValueParams2.add(new KeyValue("authentication_token", authentication_token));
				mValueParams2.add(new KeyValue("group_id", group_id));

				if (!name.equals(""))
					mValueParams2.add(new KeyValue("name", name));

				jsonObject = jsonParser.makeHttpRequest(URL_API_UPDATE_GROUP, TYPE_SEND_POST, mValueParams2);

			}

			// Both branches arrive here with the reply in jsonObject. A null reply from either
			// throws and yields code "0".
			mGroupItemCollection = new Gson().fromJson(new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8"),
					GroupItemCollection.class);

		} catch (Exception e) {
			mGroupItemCollection.setCode("0");
			e.printStackTrace();
		}
		return mGroupItemCollection;
	}

	/**
	 * Leaves group_id. Returns "1" or "401" as received, and "0" for any other code or on failure.
	 */
	public static String leaveGroup(String authentication_token, String group_id) {
		String code = "0";

		JSONParser jsonParser = new JSONParser();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication_token);
		mValueParams.put("group_id", group_id);

		try {
			JSONObject jsonObject = jsonParser.makeHttpRequest(URL_API_LEAVE_GROUP, TYPE_SEND_POST, mValueParams);
			code = jsonObject.getString(TAG_STATUS);
			if (code.equals("1"))
				code = "1";
			else if (code.equals("401"))
				code = "401";
			else
				code = "0";

		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Adds each id as a repeated add_member_list[] entry and sends them with GET to the URL that
	 * kickMemberOutGroup also uses. The two methods differ only in that key name.
	 */
	public static GroupItemCollection addMemberGroup(String authentication_token, String group_id,
			ArrayList<String> memberlist) {

		JSONParser jsonParser = new JSONParser();
		mGroupItemCollection = new GroupItemCollection();

		mValueParams2 = new ArrayList<KeyValue>();
		mValueParams2.add(new KeyValue("authentication_token", authentication_token));
		mValueParams2.add(new KeyValue("group_id", group_id));

		for (int i = 0; i < memberlist.size(); i++) {
			mValueParams2.add(new KeyValue("add_member_list[]", memberlist.get(i)));
		}

		try {
			JSONObject jsonObject = jsonParser.makeHttpRequest(URL_API_ADDMEMBER_OR_KICKMEMBER_GROUP, TYPE_SEND_GET,
					mValueParams2);
			mGroupItemCollection = new Gson().fromJson(new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8"),
					GroupItemCollection.class);
		} catch (Exception e) {
			mGroupItemCollection.setCode("0");
			e.printStackTrace();
		}
		return mGroupItemCollection;
	}

	public static GroupItemCollection kickMemberOutGroup(String authentication_token, String group_id,
			ArrayList<String> kick_member_list) {

		// Same request shape as addMemberGroup, but every id goes under kick_member_list[]. An
		// empty list sends only the token and group_id.
		JSONParser jsonParser = new JSONParser();
		mGroupItemCollection = new GroupItemCollection();

		mValueParams2 = new ArrayList<KeyValue>();
		mValueParams2.add(new KeyValue("authentication_token", authentication_token));
		mValueParams2.add(new KeyValue("group_id", group_id));

		for (int i = 0; i < kick_member_list.size(); i++) {
			mValueParams2.add(new KeyValue("kick_member_list[]", kick_member_list.get(i)));
		}

		try {
			JSONObject jsonObject = jsonParser.makeHttpRequest(URL_API_ADDMEMBER_OR_KICKMEMBER_GROUP, TYPE_SEND_GET,
					mValueParams2);
			mGroupItemCollection = new Gson().fromJson(new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8"),
					GroupItemCollection.class);
		} catch (Exception e) {
			mGroupItemCollection.setCode("0");
			e.printStackTrace();
		}
		return mGroupItemCollection;
	}

	/**
	 * Returns the raw "code" value without mapping it onto a known set.
	 */
	public static String unfriend(String authentication_token, String user_id) {
		// Starts empty rather than "0", so a failed request returns "" and callers must check for
		// an empty string as well as the server's codes.
		String code = "";
		JSONParser jsonParser = new JSONParser();
		mValueParams2 = new ArrayList<KeyValue>();
		mValueParams2.add(new KeyValue("authentication_token", authentication_token));
		mValueParams2.add(new KeyValue("user_id", user_id));

		try {
			JSONObject jsonObject = jsonParser.makeHttpRequest(URL_API_UNFRIEND, TYPE_SEND_POST, mValueParams2);
			code = jsonObject.getString(TAG_STATUS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
}
