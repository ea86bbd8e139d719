/*
 * Wraps three comment requests to one remote service: a paged fetch that parses the JSON reply
 * into a CommentCollection, and two posts that return the reply's status code as a string. Each
 * method fills the shared static mValueParams map, sends it through JSONParser.makeHttpRequest,
 * then reads the "code" field of the reply. The fetch passes codes "1", "401" and "999" through,
 * and the posts also pass "666". Any other code, and any exception, yields "0". Later calls
 * overwrite the static fields, so only the returned values carry a call's result.
 */
package dev.android.version.diground.api;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.CommentCollection;
import dev.android.version.diground.object.CommentItem;
import dev.android.version.diground.object.UserDetail;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiCapsuleComment implements Constant {

	private static final String TYPE_SEND_GET = "GET";
	private static final String TYPE_SEND_POST = "POST";

	private static final String URL_API_POST_COMMENT = "https://www.service.example//api/v1/api13";
	private static final String URL_API_GET_COMMENT = "https://www.service.example//api/v1/api12";
	private static final String URL_API_POST_COMMENT_CAPSULE_BUY = "https://www.service.example//api/v2/api24";

	/**
	 * Request parameters, rebuilt at the start of every method before the request is sent.
	 */
	private static HashMap<String, String> mValueParams;
	private static final String TAG_STATUS = "code";
	/**
	 * Comments parsed by the last getListComment call; replaced with a new list only when the
	 * reply code is "1".
	 */
	private static ArrayList<CommentItem> mListCommentItem;
	private static CommentCollection mCommentCollection;

	// Root
	private static final String TAG_DATA = "data";
	private static final String TAG_TOTAL = "total";
	private static final String TAG_OFFSET = "offset";
	private static final String TAG_COMMENT = "comments";
	private static final String TAG_COMMENT_ID = "id";
	private static final String TAG_COMMENT_MESSAGE = "message";
	private static final String TAG_COMMENT_CREATE_AT = "create_at";
	private static final String TAG_COMMENT_USER_CREATE = "user";
	private static final String TAG_COMMENT_USER_CREATE_NICKNAME = "nickname";
	private static final String TAG_COMMENT_USER_CREATE_IMAGE_URL = "image_url";
	private static final String TAG_COMMENT_USER_CREATE_ID = "id";
	private static final String TAG_NUMBER_ID = "number_id";

	/**
	 * Fetches one page of comments for capsule_id, passing last_id and limit unchanged as GET
	 * parameters. On code "1" the result carries status "1", total, offset and the parsed list. On
	 * other codes only the status is set.
	 */
	public static CommentCollection getListComment(String authentication, String capsule_id, String last_id, String limit) {
		JSONParser jsonParser = new JSONParser();
		JSONObject jsonObject = null;
		mCommentCollection = new CommentCollection();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication);
		mValueParams.put("capsule_id", capsule_id);
		mValueParams.put("last_id", last_id);
		mValueParams.put("limit", limit);
		try {
			jsonObject = jsonParser.makeHttpRequest(URL_API_GET_COMMENT, TYPE_SEND_GET, mValueParams);
			// A reply without "code", or a null reply from makeHttpRequest, throws here and ends
			// in status "0".
			String status = jsonObject.getString(TAG_STATUS);
			if (status.equals("1")) {
				jsonObject = jsonObject.getJSONObject(TAG_DATA);
				// total must be an integer string: "12" becomes 12 in setTotal below, while "abc"
				// makes Integer.parseInt throw, and the result falls back to status "0" with no
				// list set.
				String total = new String(jsonObject.getString(TAG_TOTAL).getBytes("UTF-8"), "UTF-8");
				String offset = new String(jsonObject.getString(TAG_OFFSET).getBytes("UTF-8"), "UTF-8");
				mListCommentItem = new ArrayList<CommentItem>();
				if (jsonObject.has(TAG_COMMENT)) {
					JSONArray comments = jsonObject.getJSONArray(TAG_COMMENT);
					if (comments.length() > 0) {
						for (int i = 0; i < comments.length(); i++) {
							JSONObject c = comments.getJSONObject(i);
							String user_create_id = "";
							String user_create_nickname = "";
							String user_create_image_url = "";
							String item_id = "";
							String item_message = "";
							String item_create_at = "";
							String number_id = "";
							// Missing comment fields stay as empty strings rather than failing the
							// call.
							if (c.has(TAG_COMMENT_ID)) {
								item_id = new String(c.getString(TAG_COMMENT_ID).getBytes("UTF-8"), "UTF-8");
							}
							if (c.has(TAG_COMMENT_MESSAGE)) {
								item_message = new String(c.getString(TAG_COMMENT_MESSAGE).getBytes("UTF-8"), "UTF-8");
							}
							if (c.has(TAG_COMMENT_CREATE_AT)) {
								item_create_at = new String(c.getString(TAG_COMMENT_CREATE_AT).getBytes("UTF-8"), "UTF-8");
							}
							// Unlike the comment fields, the three user fields are read without
							// has() checks. A user object lacking nickname, image_url or id
							// therefore throws and turns the whole page into status "0".
							if (c.has(TAG_COMMENT_USER_CREATE)) {
								JSONObject json_user_create = c.getJSONObject(TAG_COMMENT_USER_CREATE);
								user_create_nickname = new String(json_user_create.getString(TAG_COMMENT_USER_CREATE_NICKNAME).getBytes("UTF-8"), "UTF-8");
								user_create_image_url = new String(json_user_create.getString(TAG_COMMENT_USER_CREATE_IMAGE_URL).getBytes("UTF-8"), "UTF-8");
								user_create_id = new String(json_user_create.getString(TAG_COMMENT_USER_CREATE_ID).getBytes("UTF-8"), "UTF-8");
							}
							if (c.has(TAG_NUMBER_ID)) {
								number_id = new String(c.getString(TAG_NUMBER_ID).getBytes("UTF-8"), "UTF-8");
							}
							UserDetail userDetails = new UserDetail();
							userDetails.setId(user_create_id);
							userDetails.setNickname(user_create_nickname);
							// Only the image URL is passed through CommonClass.checkLink; the id
							// and nickname are stored as read.
							userDetails.setImage_url(CommonClass.checkLink(user_create_image_url));

							CommentItem item = new CommentItem();
							item.setID(item_id);
							item.setMessage(item_message);
							item.setCreate_at(item_create_at);
							item.setUser_created(userDetails);
							item.setNumberId(number_id);
							mListCommentItem.add(item);
						}
					} else {
						mListCommentItem.clear();
					}
				} else {
					mListCommentItem.clear();
				}
				mCommentCollection.setStatus("1");
				mCommentCollection.setTotal(Integer.parseInt(total));
				mCommentCollection.setOffset(offset);
				mCommentCollection.setList_comment(mListCommentItem);

			} else if (status.equals("401")) {
				mCommentCollection.setStatus("401");
			} else if (status.equals("999")) {
				mCommentCollection.setStatus("999");
			} else {
				mCommentCollection.setStatus("0");
			}
		} catch (Exception e) {
			mCommentCollection.setStatus("0");
		}
		return mCommentCollection;
	}

	/**
	 * Posts message to capsule_id and returns the reply code as one of "1", "401", "999", "666" or
	 * "0". Unknown codes and exceptions both become "0".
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
			jsonObject = jsonParser.makeHttpRequest(URL_API_POST_COMMENT, TYPE_SEND_POST, mValueParams);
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

	/**
	 * Uses the same parameters and code mapping as postComment, sent to the separate capsule-buy
	 * comment endpoint.
	 */
	public static String postCommentCapsuleBuy(String authentication, String capsule_id, String message) {
		String res = "0";
		JSONParser jsonParser = new JSONParser();
		JSONObject jsonObject = null;
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication);
		mValueParams.put("capsule_id", capsule_id);
		mValueParams.put("message", message);
		try {
			jsonObject = jsonParser.makeHttpRequest(URL_API_POST_COMMENT_CAPSULE_BUY, TYPE_SEND_POST, mValueParams);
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
