/*
 * Static client for a remote capsule service. Each method fills a parameter map, sends it through
 * JSONParser.makeHttpRequest to one fixed endpoint with GET or POST, and turns the JSON reply into
 * a model object or a status string. searchCapsuleByKey walks the reply field by field to build
 * CapsuleItem objects. The other model-returning methods give the whole reply to a Gson instance
 * that reads booleans through BooleanAsInt. The static fields are shared by every call, and each
 * method replaces them before use, so no call depends on state left by an earlier one.
 */
package dev.android.version.diground.api;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.BooleanAsInt;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.CapsuleCategory;
import dev.android.version.diground.object.CapsuleCollection;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.CapsuleLocation;
import dev.android.version.diground.object.CapsuleQuizItem;
import dev.android.version.diground.object.CapsuleStampCollection;
import dev.android.version.diground.object.DigroundImage;
import dev.android.version.diground.object.DigroundVideo;
import dev.android.version.diground.object.EditComment;
import dev.android.version.diground.object.Group;
import dev.android.version.diground.object.QuizResult;
import dev.android.version.diground.object.StampData;
import dev.android.version.diground.object.UserDetail;
import dev.android.version.diground.object.VideoThumb;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiCapsule implements Constant {
	/**
	 * Scratch state for searchCapsuleByKey. Each row gets a new image list and a new likes list,
	 * so items already added keep their own lists when the next row is parsed.
	 */
	private static ArrayList<DigroundImage> mListDigroundImage;
	private static ArrayList<UserDetail> mListUserLikes;
	private static CapsuleCollection mCapsuleCollection;
	private static ArrayList<CapsuleItem> mCapsuleItemList;
	/**
	 * Parameters for the request in progress. Every method starts by assigning a new map here, so
	 * keys from an earlier call never leak into the next request.
	 */
	private static HashMap<String, String> mValueParams;

	public interface FileUploadListener {
		/**
		 * 
		 * @param progress
		 *            the progress
		 */
		void onUpdateProgress(int progress);
	}

	/**
	 * Sends a GET with the token, keyword, category, last_id and limit. On code "1" it turns
	 * data.rows into CapsuleItem objects and fills total, offset and the list. On other codes it
	 * only sets a status. limit must not be null, because it is compared before the try block and
	 * a NullPointerException would reach the caller.
	 */
	public static CapsuleCollection searchCapsuleByKey(String authenticationToken, String categoryID, String lastID, String limit,
			String keyWord) {
		JSONParser jsonParser = new JSONParser();
		mCapsuleCollection = new CapsuleCollection();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authenticationToken);
		mValueParams.put("key_word", keyWord);
		mValueParams.put("category_id", categoryID);
		mValueParams.put("last_id", lastID);
		// An empty limit falls back to the text "10", so the server always receives a page size.
		if (!limit.equals("")) {
			mValueParams.put("limit", limit);
		} else {
			mValueParams.put("limit", "10");
		}

		JSONObject jsonObj = null;
		// Any exception in the block below, from a missing required key to a bad number, ends in
		// the catch. The whole result then becomes status "0" and rows parsed so far are dropped.
		try {
			jsonObj = jsonParser.makeHttpRequest("https://www.capsule-service.example//api/v1/api74_v2", "GET",
					mValueParams);
			String tempCode = jsonObj.getString("code");
			if (tempCode.equals("1")) {
				JSONObject tempData = jsonObj.getJSONObject("data");
				// Encoding to UTF-8 and decoding with the same charset gives back equal text for
				// well-formed strings. The same round trip wraps almost every field read below.
				String total = new String(tempData.getString("total")
						.getBytes("UTF-8"), "UTF-8");
				String offset = new String(tempData.getString("offset")
						.getBytes("UTF-8"), "UTF-8");
				// rows, total and offset are required inside data. If any of them is absent,
				// getJSONObject or getString throws and the call falls through to status "0".
				JSONArray jsonArrayData = tempData.getJSONArray("rows");
				mCapsuleItemList = new ArrayList<CapsuleItem>();
				// An empty rows array still yields status "1" with an empty list, so callers can
				// tell "no results" apart from a failure.
				if (jsonArrayData.length() > 0) {
					for (int idx = 0; idx < jsonArrayData.length(); idx++) {
						JSONObject temp = jsonArrayData.getJSONObject(idx);
						String type = "";

						if (temp.has("_type")) {
							type = new String(temp.getString("_type")
									.getBytes("UTF-8"), "UTF-8");
						}

						String accessibility = "";

						if (temp.has("accessibility")) {
							accessibility = new String(temp
									.getString("accessibility").getBytes(
											"UTF-8"), "UTF-8");
						}
						String time_open = "";
						if (temp.has("time_open")) {

							time_open = new String(temp
									.getString("time_open")
									.getBytes("UTF-8"), "UTF-8");
						}
						// Numeric fields start as the text "null", the same text tested further
						// down to store 0. An absent key and a value that reads as "null"
						// therefore both end up as 0.
						String distance_open = "null";
						if (temp.has("distance_open")) {

							distance_open = new String(temp.getString(
									"distance_open").getBytes("UTF-8"),
									"UTF-8");
						}
						String people_can_open = "null";
						if (temp.has("people_can_open")) {
							people_can_open = new String(temp.getString(
									"people_can_open").getBytes("UTF-8"),
									"UTF-8");

						}

						String people_open = "null";
						if (temp.has("user_opens_count")) {
							people_open = new String(temp
									.getString("user_opens_count").getBytes(
											"UTF-8"), "UTF-8");
						}
						String address = "";

						if (temp.has("address")) {
							address = new String(temp.getString("address")
									.getBytes("UTF-8"), "UTF-8");
						}

						String comment_count = "null";
						if (temp.has("comment_count")) {
							comment_count = new String(temp.getString(
									"comment_count").getBytes("UTF-8"),
									"UTF-8");
						}

						String id_capsule = "";
						String capsule_url = "";

						// When video is present, both id and video_url must exist. One missing key
						// throws and discards the whole page, not just this row.
						if (temp.has("video")) {
							JSONObject tempVideo = temp
									.getJSONObject("video");
							id_capsule = new String(tempVideo.getString("id")
									.getBytes("UTF-8"), "UTF-8");
							capsule_url = new String(tempVideo.getString(
									"video_url").getBytes("UTF-8"), "UTF-8");
						}
						String url_video_thumb = "";
						if (temp.has("video_thumb")) {
							JSONObject tempVideo = temp
									.getJSONObject("video_thumb");
							url_video_thumb = new String(tempVideo.getString(
									"url").getBytes("UTF-8"),
									"UTF-8");
						}
						// A video and a thumbnail object are always created. Without the keys they
						// carry empty strings, so items never hold null video fields.
						DigroundVideo digroundVideo = new DigroundVideo();
						VideoThumb videoThumb = new VideoThumb();
						digroundVideo.setId(id_capsule);
						digroundVideo.setUrl(capsule_url);
						videoThumb.setUrl(url_video_thumb);

						String like_count = "null";
						if (temp.has("like_count")) {
							like_count = new String(temp.getString(
									"like_count").getBytes("UTF-8"), "UTF-8");
						}
						CapsuleLocation capsuleLocation = new CapsuleLocation();
						String longitude = "";
						String latitude = "";
						// The location array is read as [longitude, latitude]. For example,
						// [105.8, 21.0] gives longitude "105.8" and latitude "21.0". Fewer than
						// two entries throws and fails the whole search.
						if (temp.has("location")) {
							JSONArray jsonArrayLocation = temp
									.getJSONArray("location");

							longitude = jsonArrayLocation.getString(0);
							latitude = jsonArrayLocation.getString(1);
						}
						capsuleLocation.setLongitude(longitude);
						capsuleLocation.setLatitude(latitude);
						String message = "";
						if (temp.has("message")) {

							message = new String(temp.getString("message")
									.getBytes("UTF-8"), "UTF-8");
						}
						String sent_at = "";
						if (temp.has("sent_at")) {
							sent_at = new String(temp.getString("sent_at")
									.getBytes("UTF-8"), "UTF-8");
						}
						String view_count = "null";
						if (temp.has("view_count")) {
							view_count = new String(temp
									.getString("view_count")
									.getBytes("UTF-8"), "UTF-8");
						}
						String create_icon_url = "";
						if (temp.has("create_icon_url")) {
							create_icon_url = new String(temp.getString(
									"create_icon_url").getBytes("UTF-8"),
									"UTF-8");
						}
						// A new list for each row, because the item keeps a reference to this
						// list. Reusing one list would make every item show the last row's images.
						mListDigroundImage = new ArrayList<DigroundImage>();
						if (temp.has("medias")) {
							JSONArray jsonArrayMedia = temp
									.getJSONArray("medias");
							if (jsonArrayMedia.length() > 0) {
								// Each media entry needs both id and url. The url is passed
								// through CommonClass.checkLink before it is stored.
								for (int i = 0; i < jsonArrayMedia.length(); i++) {
									JSONObject media = jsonArrayMedia
											.getJSONObject(i);
									String id_media = new String(media
											.getString("id")
											.getBytes("UTF-8"), "UTF-8");
									String url_media = new String(media
											.getString("url")
											.getBytes("UTF-8"), "UTF-8");
									DigroundImage mDigroundImage = new DigroundImage();
									mDigroundImage.setId(id_media);
									mDigroundImage.setUrl(CommonClass
											.checkLink(url_media));
									mListDigroundImage.add(mDigroundImage);
								}
							} else {
								mListDigroundImage.clear();
							}

						} else {
							// Without medias the item still receives an empty list, never null.
							mListDigroundImage.clear();
						}

						String id_icon = "";
						String url_icon = "";
						if (temp.has("icon")) {
							JSONObject tempIcon = temp
									.getJSONObject("icon");
							id_icon = new String(tempIcon.getString("id")
									.getBytes("UTF-8"), "UTF-8");
							url_icon = new String(tempIcon.getString("url")
									.getBytes("UTF-8"), "UTF-8");
						}
						// The icon object is always built. Without an icon key its id and url come
						// from empty strings.
						DigroundImage mDigroundImage = new DigroundImage();
						mDigroundImage.setId(id_icon);
						mDigroundImage.setUrl(CommonClass.checkLink(url_icon));
						String id = "";
						String image_url = "";
						String nickname = "";
						if (temp.has("owner")) {
							JSONObject tempOwner = temp
									.getJSONObject("owner");
							id = new String(tempOwner.getString("id")
									.getBytes("UTF-8"), "UTF-8");
							image_url = new String(tempOwner.getString(
									"image_url").getBytes("UTF-8"), "UTF-8");
							nickname = new String(tempOwner.getString(
									"nickname").getBytes("UTF-8"), "UTF-8");
						}
						// The owner is built the same way: empty id, nickname and image url when
						// the owner key is absent.
						UserDetail mUserDetail = new UserDetail();
						mUserDetail.setId(id);
						mUserDetail.setNickname(nickname);
						mUserDetail.setImage_url(CommonClass
								.checkLink(image_url));

						// The likes list is also new for each row, for the same reason as the
						// image list.
						mListUserLikes = new ArrayList<UserDetail>();
						if (temp.has("likes")) {
							JSONArray jsonArrayLikes = temp
									.getJSONArray("likes");
							if (jsonArrayLikes.length() > 0) {
								for (int i = 0; i < jsonArrayLikes.length(); i++) {
									JSONObject likes = jsonArrayLikes
											.getJSONObject(i);
									String id_likes = new String(likes
											.getString("id")
											.getBytes("UTF-8"), "UTF-8");
									String image_likes = new String(likes
											.getString("image_url")
											.getBytes("UTF-8"), "UTF-8");
									String nickname_likes = new String(likes
											.getString("nickname")
											.getBytes("UTF-8"), "UTF-8");
									UserDetail mUserDetailLikes = new UserDetail();
									mUserDetailLikes.setId(id_likes);
									mUserDetailLikes
											.setNickname(nickname_likes);
									mUserDetailLikes
											.setImage_url(CommonClass
													.checkLink(image_likes));
									mListUserLikes.add(mUserDetailLikes);
								}
							} else {
								mListUserLikes.clear();
							}

						} else {
							mListUserLikes.clear();
						}
						String id_group = "";
						String name_group = "";
						if (temp.has("group")) {
							JSONObject tempGroup = temp
									.getJSONObject("group");
							id_group = new String(tempGroup.getString("id")
									.getBytes("UTF-8"), "UTF-8");
							name_group = new String(tempGroup
									.getString("name").getBytes("UTF-8"),
									"UTF-8");
						}
						Group group = new Group();
						group.setId(id_group);
						group.setName(name_group);
						String id_category = "";
						String type_category = "";
						String name_category = "";
						// is_sell defaults to "0". Only the exact text "0" maps to false, so "1",
						// "" or "false" from the server would all give true.
						String is_sell = "0";
						if (temp.has("category")) {
							JSONObject tempCategory = temp
									.getJSONObject("category");
							id_category = new String(tempCategory.getString(
									"id").getBytes("UTF-8"), "UTF-8");
							type_category = new String(tempCategory.getString(
									"_type").getBytes("UTF-8"), "UTF-8");
							name_category = new String(tempCategory.getString(
									"name").getBytes("UTF-8"), "UTF-8");
							if (tempCategory.has("is_sell")) {
								is_sell = new String(tempCategory.getString(
										"is_sell").getBytes("UTF-8"), "UTF-8");
							}

						}
						CapsuleCategory mCategoryCapsule = new CapsuleCategory();
						mCategoryCapsule.setID(id_category);
						mCategoryCapsule.setType(type_category);
						mCategoryCapsule.setName(name_category);
						if (is_sell.equals("0")) {
							mCategoryCapsule.setIs_sell(false);
						} else {
							mCategoryCapsule.setIs_sell(true);
						}
						String id_capsule_item = "";
						if (temp.has("id")) {
							id_capsule_item = new String(temp.getString("id")
									.getBytes("UTF-8"), "UTF-8");
						}
						// The item flags below follow the same rule: a missing key means false,
						// and any text other than "0" means true.
						String is_like = "0";
						if (temp.has("is_like")) {
							is_like = new String(temp.getString("is_like")
									.getBytes("UTF-8"), "UTF-8");
						}
						String is_push_near = "0";
						if (temp.has("is_push_near")) {
							is_push_near = new String(temp.getString(
									"is_push_near").getBytes("UTF-8"),
									"UTF-8");
						}
						String is_special = "0";
						if (temp.has("is_special")) {
							is_special = new String(temp
									.getString("is_special").getBytes("UTF-8"),
									"UTF-8");
						}
						String is_open = "0";
						if (temp.has("is_open")) {
							is_open = new String(temp.getString("is_open")
									.getBytes("UTF-8"), "UTF-8");
						}
						String is_event = "0";
						if (temp.has("is_event")) {
							is_event = new String(temp.getString("is_event")
									.getBytes("UTF-8"), "UTF-8");
						}
						String number_id = "";
						if (temp.has("number_id")) {
							number_id = new String(temp
									.getString("number_id")
									.getBytes("UTF-8"), "UTF-8");
						}
						CapsuleItem mCapsuleItem = new CapsuleItem();
						mCapsuleItem.setID(id_capsule_item);
						mCapsuleItem.setNumberId(number_id);

						mCapsuleItem.setVideo_capsule(digroundVideo);

						mCapsuleItem.setVideo_thumb(videoThumb);
						if (is_like.equals("0")) {
							mCapsuleItem.setIs_like(false);
						} else {
							mCapsuleItem.setIs_like(true);
						}
						if (is_push_near.equals("0")) {
							mCapsuleItem.setIs_push_near(false);
						} else {
							mCapsuleItem.setIs_push_near(true);
						}
						if (is_special.equals("0")) {
							mCapsuleItem.setIs_special(false);
						} else {
							mCapsuleItem.setIs_special(true);
						}

						if (is_open.equals("0")) {
							mCapsuleItem.setIs_open(false);
						} else {
							mCapsuleItem.setIs_open(true);
						}

						if (is_event.equals("0")) {
							mCapsuleItem.setIs_event(false);
						} else {
							mCapsuleItem.setIs_event(true);
						}

						mCapsuleItem.setType(type);
						mCapsuleItem.setAccessibility(accessibility);
						mCapsuleItem.setAddress(address);
						// The counts are parsed with Integer.parseInt. Text such as "3.0" throws
						// NumberFormatException, which fails the entire search, not just this
						// field.
						if (comment_count.equals("null")) {
							mCapsuleItem.setComment_count(0);
						} else {
							mCapsuleItem.setComment_count(Integer
									.parseInt(comment_count));
						}
						if (like_count.equals("null")) {
							mCapsuleItem.setLike_count(0);
						} else {
							mCapsuleItem.setLike_count(Integer
									.parseInt(like_count));
						}

						mCapsuleItem.setLocation_capsule(capsuleLocation);
						mCapsuleItem.setMessage(message);
						mCapsuleItem.setSent_at(sent_at);
						if (view_count.equals("null")) {
							mCapsuleItem.setView_count(0);
						} else {
							mCapsuleItem.setView_count(Integer
									.parseInt(view_count));
						}
						// distance_open may carry a fraction, so it is parsed as a float. For
						// example, "150.5" becomes 150.5f, while "null" or a missing key gives 0.
						if (distance_open.equals("null")) {
							mCapsuleItem.setDistance_open(0);
						} else {
							mCapsuleItem.setDistance_open(Float
									.parseFloat(distance_open));
						}
						if (people_can_open.equals("null")) {
							mCapsuleItem.setPeople_can_open(0);
						} else {
							mCapsuleItem.setPeople_can_open(Integer
									.parseInt(people_can_open));
						}

						if (people_open.equals("null")) {
							mCapsuleItem.setPeople_open(0);
						} else {
							mCapsuleItem.setPeople_open(Integer
									.parseInt(people_open));
						}

						// time_open starts as "" when absent, and the text "null" is also stored
						// as "". Both cases leave an empty string on the item.
						if (time_open.equals("null")) {
							mCapsuleItem.setTime_open("");
						} else {
							mCapsuleItem.setTime_open(time_open);
						}

						mCapsuleItem.setCreate_icon_url(CommonClass
								.checkLink(create_icon_url));
						mCapsuleItem.setList_image_capsule(mListDigroundImage);
						mCapsuleItem.setIcon_default_capsule(mDigroundImage);
						mCapsuleItem.setOwner_capsule(mUserDetail);
						mCapsuleItem.setList_user_likes(mListUserLikes);
						mCapsuleItem.setGroup(group);
						mCapsuleItem.setCategory_capsule(mCategoryCapsule);

						// The item is added only after every field has been read. A failure
						// part-way through a row never leaves a half-built item in the list.
						mCapsuleItemList.add(mCapsuleItem);

					}
				} else {
					mCapsuleItemList.clear();
				}
				// total must parse as an int or the catch sets status "0". offset is stored
				// unchanged as text.
				mCapsuleCollection.setStatus("1");
				mCapsuleCollection.setTotal(Integer.parseInt(total));
				mCapsuleCollection.setOffset(offset);
				mCapsuleCollection.setList_capsule(mCapsuleItemList);
			} else {
				// The codes "401", "999" and "666" are passed through to the caller unchanged. Any
				// other non-"1" code collapses to "0".
				if (tempCode.equals("401")) {
					mCapsuleCollection.setStatus("401");
				} else {
					if (tempCode.equals("999")) {
						mCapsuleCollection.setStatus("999");
					} else {
						if (tempCode.equals("666")) {
							mCapsuleCollection.setStatus("666");
						} else {
							mCapsuleCollection.setStatus("0");
						}
					}
				}

			}
		} catch (Exception e) {
			// The status set here overrides any status set before the exception. The collection is
			// still returned, never null.
			mCapsuleCollection.setStatus("0");
		}
		return mCapsuleCollection;
	}

	/**
	 * Sends a GET with the token and capsule_id and maps the whole reply onto StampData with Gson.
	 * If the request or parsing fails, it returns a new StampData whose code is "0".
	 */
	public static StampData capsuleStampDetail(String auth_token, String capsule_id) {
		StampData stampData = new StampData();
		JSONParser jsonParser = new JSONParser();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("capsule_id", capsule_id);
		JSONObject jsonObj = null;
		try {
			jsonObj = jsonParser.makeHttpRequest("https://www.capsule-service.example//api/v2/api3", "GET", mValueParams);
			// The parsed JSONObject is turned back into text so Gson can bind it to the model
			// class by field name.
			String strJson = new String(jsonObj.toString().getBytes("UTF-8"), "UTF-8");
			// A new Gson is built on each call. The adapter is registered for both Boolean and
			// boolean, because Gson looks up boxed and primitive types separately and would
			// otherwise use its default for one of them.
			Gson gson = new GsonBuilder()
				    .registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
				    .registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter)
				    .create();
			// If fromJson throws, stampData still points at the object made at the top, which the
			// catch then marks with code "0".
			stampData = gson.fromJson(strJson, StampData.class);
		} catch (Exception e) {
			stampData.setCode("0");
			e.printStackTrace();
		}
		return stampData;
	}

	/**
	 * Fetches a page of stamp timeline entries for a category and location. last_id and limit are
	 * left out of the request when empty, unlike searchCapsuleByKey, which always sends a limit.
	 * Null values for them throw before the request is made.
	 */
	public static CapsuleStampCollection getTimelineStamp(String auth_token, String category_Id, String location,
			String last_id, String limit) {
		JSONParser jsonParser = new JSONParser();
		CapsuleStampCollection capsuleStampCollection = new CapsuleStampCollection();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("category_id", category_Id);
		mValueParams.put("location", location);
		if (!last_id.equals("")) {
			mValueParams.put("last_id", last_id);
		}
		if (!limit.equals("")) {
			mValueParams.put("limit", limit);
		}

		JSONObject jsonObj = null;
		try {
			// On failure the caller gets the empty collection created above with code "0", rather
			// than null.
			jsonObj = jsonParser.makeHttpRequest("https://www.capsule-service.example//api/v2/api8", "GET", mValueParams);
			String strJson = new String(jsonObj.toString().getBytes("UTF-8"), "UTF-8");
			Gson gson = new GsonBuilder()
				    .registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
				    .registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter)
				    .create();
			capsuleStampCollection = gson.fromJson(strJson, CapsuleStampCollection.class);
		} catch (Exception e) {
			capsuleStampCollection.setCode("0");
			e.printStackTrace();
		}
		return capsuleStampCollection;
	}

	/**
	 * Uses the same endpoint and parameters as capsuleStampDetail but binds the reply to
	 * CapsuleQuizItem, so one response can be read as either model.
	 */
	public static CapsuleQuizItem getQuizDetail(String auth_token, String capsuleId) {
		JSONParser jsonParser = new JSONParser();
		CapsuleQuizItem capsuleQuizItem = new CapsuleQuizItem();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("capsule_id", capsuleId);
		JSONObject jsonObj = null;
		try {
			jsonObj = jsonParser.makeHttpRequest("https://www.capsule-service.example//api/v2/api3", "GET", mValueParams);
			String strJson = new String(jsonObj.toString().getBytes("UTF-8"), "UTF-8");
			Gson gson = new GsonBuilder()
				    .registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
				    .registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter)
				    .create();
			capsuleQuizItem = gson.fromJson(strJson, CapsuleQuizItem.class);
		} catch (Exception e) {
			capsuleQuizItem.setCode("0");
			e.printStackTrace();
		}
		return capsuleQuizItem;
	}

	/**
	 * Submits the user's quiz answer as a POST with the token, capsule_id and result. The reply is
	 * bound to QuizResult, and code "0" is set when the request or parsing fails.
	 */
	public static QuizResult answerQuiz(String auth_token, String capsuleId, String result) {
		JSONParser jsonParser = new JSONParser();
		QuizResult quizResult = new QuizResult();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("capsule_id", capsuleId);
		mValueParams.put("result", result);
		JSONObject jsonObj = null;
		try {
			jsonObj = jsonParser.makeHttpRequest("https://www.capsule-service.example//api/v2/api4", "POST", mValueParams);
			String strJson = new String(jsonObj.toString().getBytes("UTF-8"), "UTF-8");
			Gson gson = new GsonBuilder()
				    .registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
				    .registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter)
				    .create();
			quizResult = gson.fromJson(strJson, QuizResult.class);
		} catch (Exception e) {
			quizResult.setCode("0");
			e.printStackTrace();
		}
		return quizResult;
	}

	/**
	 * Posts a new message for an existing comment on a capsule. The server reply is bound to
	 * EditComment with the same Gson setup, and code "0" is set on failure.
	 */
	public static EditComment editCommentCapsule(String auth_token, String capsuleId, String commentId, String message) {
		JSONParser jsonParser = new JSONParser();
		EditComment editComment = new EditComment();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("capsule_id", capsuleId);
		mValueParams.put("comment_id", commentId);
		mValueParams.put("message", message);
		try {
			JSONObject jsonObj = jsonParser.makeHttpRequest("https://www.capsule-service.example//api/v2/api31", "POST", mValueParams);
			String strJson = new String(jsonObj.toString().getBytes("UTF-8"), "UTF-8");
			Gson gson = new GsonBuilder()
				    .registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
				    .registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter)
				    .create();
			editComment = gson.fromJson(strJson, EditComment.class);
		} catch (Exception e) {
			editComment.setCode("0");
			e.printStackTrace();
		}
		return editComment;
	}

	/**
	 * Deletes a comment with a POST and returns only "1" or "0". Every other code, including
	 * "401", becomes "0", and exceptions are swallowed without logging.
	 */
	public static String deleteCommentCapsule(String auth_token, String capsuleId, String commentId) {
		String status = "0";
		JSONParser jsonParser = new JSONParser();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("capsule_id", capsuleId);
		mValueParams.put("comment_id", commentId);
		try {
			JSONObject jsonObj = jsonParser.makeHttpRequest("https://www.capsule-service.example//api/v2/api32", "POST", mValueParams);
			// A reply without a code key throws here and is caught below, so status keeps its
			// starting value "0".
			String code = jsonObj.getString("code");
			if(code.equals("1")){
				status = "1";
			}else {
				status = "0";
			}
		} catch (Exception e) {}
		
		return status;	
	}
	
	/**
	 * 
	 * @param auth_token
	 * @param capsule_id
	 * Update share count 
	 */

	public static String updateShareCount(String auth_token, String capsule_id) {
		// Returns "1" on success and, unlike deleteCommentCapsule, passes "401" through so callers
		// can tell an authentication failure apart from other errors.
		String status = "0";
		JSONParser jsonParser = new JSONParser();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("capsule_id", capsule_id);
		try {
			JSONObject jsonObj = jsonParser.makeHttpRequest("https://www.capsule-service.example//api/v2/api34", "POST", mValueParams);
			String code = jsonObj.getString("code");
			if(code.equals("1")){
				status = "1";
			}else {
				// Any code other than "1" or "401", and any exception from the request, leaves the
				// result as "0".
				if(code.equals("401")){
					status = "401";
				}else {
					status = "0";
				}
			}
		} catch (Exception e) {}
		return status;	
	}
}
