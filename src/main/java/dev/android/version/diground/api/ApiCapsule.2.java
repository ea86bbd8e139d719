/*
 * Fetches capsules and timeline quiz items from the server and turns the JSON replies into model
 * objects. Each static method builds a parameter map, sends it through JSONParser.makeHttpRequest
 * and then reads the reply. getListCapsule walks the reply key by key, fills a default for every
 * absent key, turns flag strings into booleans and count strings into numbers, and reports the
 * outcome as a status string on the returned CapsuleCollection. The other two methods hand the
 * whole reply to a Gson instance that reads Boolean and boolean fields through
 * BooleanAsInt.booleanAsIntAdapter. All methods share the static fields below and overwrite them
 * on every call, so callers should rely only on the objects returned.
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
import dev.android.version.diground.object.DigroundImage;
import dev.android.version.diground.object.DigroundVideo;
import dev.android.version.diground.object.Group;
import dev.android.version.diground.object.TimelineQuizCollection;
import dev.android.version.diground.object.UserDetail;
import dev.android.version.diground.object.VideoThumb;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only static methods and static scratch fields, so it keeps no per-instance state and is used
 * without creating an instance.
 */
public class ApiCapsule implements Constant {



	/**
	 * Request parameters for the current call; every method assigns a fresh map before filling it,
	 * so nothing carries over from an earlier call.
	 */
	private static HashMap<String, String> mValueParams;
	/**
	 * Result of the latest getListCapsule call; it is recreated at the start of each call and then
	 * returned to the caller.
	 */
	private static CapsuleCollection mCapsuleCollection;

	/**
	 * Capsules parsed from the current reply; a new list is made for each successful reply and
	 * handed to the collection, so an earlier result keeps its own list.
	 */
	private static ArrayList<CapsuleItem> mCapsuleItemList;
	/**
	 * Media images of the capsule row now being parsed; it is replaced for every row, so each
	 * CapsuleItem holds a separate list.
	 */
	private static ArrayList<DigroundImage> mListDigroundImage;
	/**
	 * Users who liked the capsule row now being parsed; like the image list, it is recreated for
	 * each row before it is attached.
	 */
	private static ArrayList<UserDetail> mListUserLikes;



	/**
	 * Requests one page of capsules and returns a CapsuleCollection whose status is "1" on
	 * success, "401", "999" or "666" when the server sends one of those codes, and "0" for any
	 * other code or any exception. Arguments are sent as given, including last_id even when empty;
	 * limit must not be null because it is read before the try block.
	 */
	public static CapsuleCollection getListCapsule(String authentication_token, String location, String radius, String category_id, String last_id, String limit) {
		JSONParser jParser = new JSONParser();
		mCapsuleCollection = new CapsuleCollection();

		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication_token);
		mValueParams.put("location", location);
		mValueParams.put("radius", radius);
		mValueParams.put("category_id", category_id);
		mValueParams.put("last_id", last_id);
		// An empty limit falls back to a page size of "50"; for example limit "" sends limit=50,
		// while "20" is sent unchanged.
		if (!limit.equals("")) {
			mValueParams.put("limit", limit);
		} else {
			mValueParams.put("limit", "50");
		}

		// Everything from the request onward is inside one try, so a failure on any row, such as a
		// count that is not a number, discards the whole page and leaves status "0".
		try {

			JSONObject jsonObject = jParser.makeHttpRequest("https://www.app-server.example//api/v1/api5", "GET", mValueParams);

			String code = jsonObject.getString("code");

			if (code.equals("1")) {
				JSONObject data = jsonObject.getJSONObject("data");

				String total = data.getString("total");
				// Encoding to UTF-8 and decoding back gives the same characters for well-formed
				// text; the call declares UnsupportedEncodingException, which the catch below also
				// covers.
				total = new String(total.getBytes("UTF-8"), "UTF-8");

				String total_cap_on_cate = data.getString("total_cap_on_cate");
				total_cap_on_cate = new String(total_cap_on_cate.getBytes("UTF-8"), "UTF-8");

				String offset = data.getString("offset");
				offset = new String(offset.getBytes("UTF-8"), "UTF-8");

				JSONArray rows = data.getJSONArray("rows");

				mCapsuleItemList = new ArrayList<CapsuleItem>();

				// Each row becomes one CapsuleItem, and every key is optional: a missing string
				// field stays "", while counts, distances and people numbers start as the text
				// "null" so they can be mapped to 0 later.
				if (rows.length() > 0) {
					for (int i = 0; i < rows.length(); i++) {

						JSONObject c = rows.getJSONObject(i);

						String _type = "";
						if (c.has("_type")) {
							_type = c.getString("_type");
							_type = new String(_type.getBytes("UTF-8"), "UTF-8");
						}

						String accessibility = "";
						if (c.has("accessibility")) {
							accessibility = c.getString("accessibility");
							accessibility = new String(accessibility.getBytes("UTF-8"), "UTF-8");
						}

						String time_open = "";
						if (c.has("time_open")) {
							time_open = c.getString("time_open");
							time_open = new String(time_open.getBytes("UTF-8"), "UTF-8");
						}

						// "null" marks "no value" for the numeric fields; the same text also
						// appears when the server sends a value that reads as null, so both cases
						// end up as 0 below.
						String distance_open = "null";
						if (c.has("distance_open")) {
							distance_open = c.getString("distance_open");
							distance_open = new String(distance_open.getBytes("UTF-8"), "UTF-8");
						}

						String people_can_open = "null";
						if (c.has("people_can_open")) {
							people_can_open = c.getString("people_can_open");
							people_can_open = new String(people_can_open.getBytes("UTF-8"), "UTF-8");
						}

						String people_open = "null";
						// The server key user_opens_count fills people_open, which becomes the
						// item's people_open count.
						if (c.has("user_opens_count")) {
							people_open = c.getString("user_opens_count");
							people_open = new String(people_open.getBytes("UTF-8"), "UTF-8");
						}

						String address = "";
						if (c.has("address")) {
							address = c.getString("address");
							address = new String(address.getBytes("UTF-8"), "UTF-8");
						}

						String comment_count = "null";
						if (c.has("comment_count")) {
							comment_count = c.getString("comment_count");
							comment_count = new String(comment_count.getBytes("UTF-8"), "UTF-8");
						}

						String id_video = "";
						String url_video = "";
						// When present, the video object must carry both id and video_url,
						// otherwise getString throws and the page fails; without it the item still
						// gets a DigroundVideo with empty id and url.
						if (c.has("video")) {
							JSONObject video = c.getJSONObject("video");
							id_video = video.getString("id");
							id_video = new String(id_video.getBytes("UTF-8"), "UTF-8");

							url_video = video.getString("video_url");
							url_video = new String(url_video.getBytes("UTF-8"), "UTF-8");
						}

						String url_video_thumb = "";
						if (c.has("video_thumb")) {
							JSONObject video_thumb = c.getJSONObject("video_thumb");
							url_video_thumb = video_thumb.getString("url");
							url_video_thumb = new String(url_video_thumb.getBytes("UTF-8"), "UTF-8");
						}

						DigroundVideo digroundVideo = new DigroundVideo();
						VideoThumb videoThumb = new VideoThumb();

						digroundVideo.setId(id_video);
						digroundVideo.setUrl(url_video);

						videoThumb.setUrl(url_video_thumb);

						String like_count = "null";
						if (c.has("like_count")) {
							like_count = c.getString("like_count");
							like_count = new String(like_count.getBytes("UTF-8"), "UTF-8");
						}

						String longitude_capsule = "";
						String latitude_capsule = "";
						// The location array is read as [longitude, latitude]; for example
						// ["105.8", "21.0"] gives longitude "105.8" and latitude "21.0". Both stay
						// "" when the key is absent.
						if (c.has("location")) {
							JSONArray location1 = c.getJSONArray("location");

							longitude_capsule = location1.getString(0);
							latitude_capsule = location1.getString(1);
						}

						CapsuleLocation capsuleLocation = new CapsuleLocation();
						capsuleLocation.setLongitude(longitude_capsule);
						capsuleLocation.setLatitude(latitude_capsule);

						String message = "";
						if (c.has("message")) {
							message = c.getString("message");
							message = new String(message.getBytes("UTF-8"), "UTF-8");
						}

						String sent_at = "";
						if (c.has("sent_at")) {
							sent_at = c.getString("sent_at");
							sent_at = new String(sent_at.getBytes("UTF-8"), "UTF-8");
						}

						String view_count = "null";
						if (c.has("view_count")) {
							view_count = c.getString("view_count");
							view_count = new String(view_count.getBytes("UTF-8"), "UTF-8");
						}

						String create_icon_url = "";
						if (c.has("create_icon_url")) {
							create_icon_url = c.getString("create_icon_url");
							create_icon_url = new String(create_icon_url.getBytes("UTF-8"), "UTF-8");
						}

						String id_digroundImage = "";
						String url_digroundImage = "";

						mListDigroundImage = new ArrayList<DigroundImage>();
						// Every media entry must have id and url; each url passes through
						// CommonClass.checkLink before it is stored, as the icon, owner, like and
						// create icon urls do too.
						if (c.has("medias")) {
							JSONArray medias = c.getJSONArray("medias");
							if (medias.length() > 0) {
								for (int j = 0; j < medias.length(); j++) {

									JSONObject media = medias.getJSONObject(j);

									id_digroundImage = media.getString("id");
									id_digroundImage = new String(id_digroundImage.getBytes("UTF-8"), "UTF-8");

									url_digroundImage = media.getString("url");
									url_digroundImage = new String(url_digroundImage.getBytes("UTF-8"), "UTF-8");

									DigroundImage digroundImage = new DigroundImage();
									digroundImage.setId(id_digroundImage);
									digroundImage.setUrl(CommonClass.checkLink(url_digroundImage));
									mListDigroundImage.add(digroundImage);
								}
							} else {
								mListDigroundImage.clear();
							}
						} else {
							mListDigroundImage.clear();
						}

						String id_icon = "";
						String url_icon = "";
						if (c.has("icon")) {
							JSONObject icon = c.getJSONObject("icon");
							id_icon = icon.getString("id");
							id_icon = new String(id_icon.getBytes("UTF-8"), "UTF-8");

							url_icon = icon.getString("url");
							url_icon = new String(url_icon.getBytes("UTF-8"), "UTF-8");
						}

						// An icon object is always attached, even when the row has no icon, in
						// which case its id is "" and its url is whatever checkLink returns for
						// "".
						DigroundImage icon_default_capsul = new DigroundImage();
						icon_default_capsul.setId(id_icon);
						icon_default_capsul.setUrl(CommonClass.checkLink(url_icon));

						String id_owner = "";
						String image_url_owner = "";
						String nickname_owner = "";
						if (c.has("owner")) {
							JSONObject owner = c.getJSONObject("owner");
							id_owner = owner.getString("id");
							id_owner = new String(id_owner.getBytes("UTF-8"), "UTF-8");

							image_url_owner = owner.getString("image_url");
							image_url_owner = new String(image_url_owner.getBytes("UTF-8"), "UTF-8");

							nickname_owner = owner.getString("nickname");
							nickname_owner = new String(nickname_owner.getBytes("UTF-8"), "UTF-8");
						}

						// The owner is likewise always present on the item, with empty fields when
						// the row has no owner object.
						UserDetail userDetail = new UserDetail();
						userDetail.setId(id_owner);
						userDetail.setNickname(nickname_owner);
						userDetail.setImage_url(CommonClass.checkLink(image_url_owner));

						String id_userLike = "";
						String image_url_userLike = "";
						String nickname_userLike = "";

						mListUserLikes = new ArrayList<UserDetail>();
						if (c.has("likes")) {
							JSONArray likes = c.getJSONArray("likes");
							if (likes.length() > 0) {
								for (int j = 0; j < likes.length(); j++) {
									JSONObject like = likes.getJSONObject(j);

									id_userLike = like.getString("id");
									id_userLike = new String(id_userLike.getBytes("UTF-8"), "UTF-8");

									image_url_userLike = like.getString("image_url");
									image_url_userLike = new String(image_url_userLike.getBytes("UTF-8"), "UTF-8");

									nickname_userLike = like.getString("nickname");
									nickname_userLike = new String(nickname_userLike.getBytes("UTF-8"), "UTF-8");

									UserDetail userDetail_like = new UserDetail();
									userDetail_like.setId(id_userLike);
									userDetail_like.setNickname(nickname_userLike);
									userDetail_like.setImage_url(CommonClass.checkLink(image_url_userLike));

									mListUserLikes.add(userDetail_like);
								}
							} else {
								mListUserLikes.clear();
							}
						} else {
							mListUserLikes.clear();
						}

						String id_group = "";
						String name_group = "";

						if (c.has("group")) {
							JSONObject group = c.getJSONObject("group");

							id_group = group.getString("id");
							id_group = new String(id_group.getBytes("UTF-8"), "UTF-8");

							name_group = group.getString("name");
							name_group = new String(name_group.getBytes("UTF-8"), "UTF-8");
						}
						Group group = new Group();
						group.setId(id_group);
						group.setName(name_group);

						String id_category = "";
						String type_category = "";
						String name_category = "";
						// is_sell defaults to "0" when the category or its is_sell key is absent,
						// which the check below turns into false.
						String is_sell = "0";

						if (c.has("category")) {
							JSONObject category = c.getJSONObject("category");

							id_category = category.getString("id");
							id_category = new String(id_category.getBytes("UTF-8"), "UTF-8");

							type_category = category.getString("_type");
							type_category = new String(type_category.getBytes("UTF-8"), "UTF-8");

							name_category = category.getString("name");
							name_category = new String(name_category.getBytes("UTF-8"), "UTF-8");

							if (category.has("is_sell")) {
								is_sell = category.getString("is_sell");
								is_sell = new String(is_sell.getBytes("UTF-8"), "UTF-8");
							}
						}

						CapsuleCategory capsuleCategory = new CapsuleCategory();
						capsuleCategory.setID(id_category);
						capsuleCategory.setType(type_category);
						capsuleCategory.setName(name_category);

						// Only the exact text "0" means false; any other value such as "1", "2" or
						// "true" sets the flag, and the five item flags below follow the same
						// rule.
						if (is_sell.equals("0")) {
							capsuleCategory.setIs_sell(false);
						} else {
							capsuleCategory.setIs_sell(true);
						}

						String field_ID = "";
						if (c.has("id")) {
							field_ID = c.getString("id");
							field_ID = new String(field_ID.getBytes("UTF-8"), "UTF-8");
						}

						String is_like = "0";
						if (c.has("is_like")) {
							is_like = c.getString("is_like");
							is_like = new String(is_like.getBytes("UTF-8"), "UTF-8");
						}

						String is_push_near = "0";
						if (c.has("is_push_near")) {
							is_push_near = c.getString("is_push_near");
							is_push_near = new String(is_push_near.getBytes("UTF-8"), "UTF-8");
						}

						String is_special = "0";
						if (c.has("is_special")) {
							is_special = c.getString("is_special");
							is_special = new String(is_special.getBytes("UTF-8"), "UTF-8");
						}

						String is_open = "0";
						if (c.has("is_open")) {
							is_open = c.getString("is_open");
							is_open = new String(is_open.getBytes("UTF-8"), "UTF-8");
						}

						String is_event = "0";
						if (c.has("is_event")) {
							is_event = c.getString("is_event");
							is_event = new String(is_event.getBytes("UTF-8"), "UTF-8");
						}

						String number_id = "";
						if (c.has("number_id")) {
							number_id = c.getString("number_id");
							number_id = new String(number_id.getBytes("UTF-8"), "UTF-8");
						}

						CapsuleItem capsuleItem = new CapsuleItem();
						capsuleItem.setID(field_ID);
						capsuleItem.setNumberId(number_id);
						capsuleItem.setVideo_capsule(digroundVideo);
						capsuleItem.setVideo_thumb(videoThumb);

						if (is_like.equals("0")) {
							capsuleItem.setIs_like(false);
						} else {
							capsuleItem.setIs_like(true);
						}
						if (is_push_near.equals("0")) {
							capsuleItem.setIs_push_near(false);
						} else {
							capsuleItem.setIs_push_near(true);
						}
						if (is_special.equals("0")) {
							capsuleItem.setIs_special(false);
						} else {
							capsuleItem.setIs_special(true);
						}
						if (is_open.equals("0")) {
							capsuleItem.setIs_open(false);
						} else {
							capsuleItem.setIs_open(true);
						}
						if (is_event.equals("0")) {
							capsuleItem.setIs_event(false);
						} else {
							capsuleItem.setIs_event(true);
						}

						capsuleItem.setType(_type);
						capsuleItem.setAccessibility(accessibility);
						capsuleItem.setAddress(address);
						// A count of "null" becomes 0; other text goes through Integer.parseInt,
						// so "12" gives 12 while "12.0" throws and sends the whole call to the
						// catch with status "0".
						if (comment_count.equals("null")) {
							capsuleItem.setComment_count(0);
						} else {
							capsuleItem.setComment_count(Integer.parseInt(comment_count));
						}

						if (like_count.equals("null")) {
							capsuleItem.setLike_count(0);
						} else {
							capsuleItem.setLike_count(Integer.parseInt(like_count));
						}

						capsuleItem.setLocation_capsule(capsuleLocation);
						capsuleItem.setMessage(message);
						capsuleItem.setSent_at(sent_at);

						if (view_count.equals("null")) {
							capsuleItem.setView_count(0);
						} else {
							capsuleItem.setView_count(Integer.parseInt(view_count));
						}

						// distance_open is the only value parsed as a float, so "1.5" gives 1.5
						// and "null" gives 0.
						if (distance_open.equals("null")) {
							capsuleItem.setDistance_open(0);
						} else {
							capsuleItem.setDistance_open(Float.parseFloat(distance_open));
						}

						if (people_can_open.equals("null")) {
							capsuleItem.setPeople_can_open(0);
						} else {
							capsuleItem.setPeople_can_open(Integer.parseInt(people_can_open));
						}

						if (people_open.equals("null")) {
							capsuleItem.setPeople_open(0);
						} else {
							capsuleItem.setPeople_open(Integer.parseInt(people_open));
						}

						// time_open stays a string; the text "null" is normalised to "", and an
						// absent key is already "".
						if (time_open.equals("null")) {
							capsuleItem.setTime_open("");
						} else {
							capsuleItem.setTime_open(time_open);
						}

						capsuleItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
						capsuleItem.setList_image_capsule(mListDigroundImage);
						capsuleItem.setIcon_default_capsule(icon_default_capsul);
						capsuleItem.setOwner_capsule(userDetail);
						capsuleItem.setList_user_likes(mListUserLikes);
						capsuleItem.setGroup(group);
						capsuleItem.setCategory_capsule(capsuleCategory);

						mCapsuleItemList.add(capsuleItem);

					}
				} else {
					mCapsuleItemList.clear();
				}

				// Status, totals and offset are set only after every row has parsed; total and
				// total_cap_on_cate must be integer text, otherwise the catch replaces the status
				// with "0".
				mCapsuleCollection.setStatus("1");
				mCapsuleCollection.setTotal(Integer.parseInt(total));
				mCapsuleCollection.setTotal_cap_on_cate(Integer.parseInt(total_cap_on_cate));
				mCapsuleCollection.setOffset(offset);
				mCapsuleCollection.setList_capsule(mCapsuleItemList);

			} else {
				// Codes 401, 999 and 666 are copied into the status as they are; any other
				// non-success code collapses to "0", the same value used for exceptions.
				if (code.equals("401")) {
					mCapsuleCollection.setStatus("401");
				} else if (code.equals("999")) {
					mCapsuleCollection.setStatus("999");
				} else if (code.equals("666")) {
					mCapsuleCollection.setStatus("666");
				} else {
					mCapsuleCollection.setStatus("0");
				}
			}

		} catch (Exception e) {
			mCapsuleCollection.setStatus("0");
		}

		return mCapsuleCollection;
	}


	/**
	 * Posts an open event for one capsule and returns the code read from the reply, or "0" when
	 * re-encoding fails. The reply is mapped onto TimelineQuizCollection only to read its code.
	 */
	public static String trackOpenCapsule(String authentication_token, String location, String capsule_id){

		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication_token);
		mValueParams.put("location", location);
		mValueParams.put("capsule_id", capsule_id);

		JSONParser jParser = new JSONParser();
		// The collection is created before the try so the catch block has an object to put "0"
		// into; on success it is replaced by the Gson result.
		TimelineQuizCollection collection = new TimelineQuizCollection();
		String jsonString = null;
		String code = null;
		// Only UnsupportedEncodingException is caught, so any other exception from the request or
		// from Gson reaches the caller instead of turning into a code.
		try {

			// The adapter is registered for both Boolean and boolean, so wrapper and primitive
			// fields of the target class are read the same way.
			Gson gson = new GsonBuilder()
					.registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
					.registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter).create();
			JSONObject jsonObject = jParser.makeHttpRequest("https://www.app-server.example//api/v2/api28", "POST", mValueParams);
			// The parsed JSONObject is turned back into text because Gson maps from a string here.
			jsonString = jsonObject.toString();
			jsonString = new String(jsonString.getBytes("UTF-8"), "UTF-8");
			collection = gson.fromJson(jsonString, TimelineQuizCollection.class);
			code = collection.getCode();
			
		} catch (UnsupportedEncodingException e) {
			collection.setCode("0");
			code = collection.getCode();
		}

		return code;
	}

	
	/**
	 * Fetches a page of timeline quiz items and returns the whole Gson-mapped
	 * TimelineQuizCollection, not just its code. authentication_token, category_id and location
	 * are always sent; limit and last_id must not be null.
	 */
	public static TimelineQuizCollection getListItemTimeLineQuizHaveLock(String authentication_token, String category_id,
			String location, String last_id, String limit) {
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication_token);
		mValueParams.put("category_id", category_id);
		mValueParams.put("location", location);
		
		// Unlike getListCapsule, an empty limit or last_id is left out of the request instead of
		// being replaced, so paging defaults come from the server; for example last_id "" sends no
		// last_id at all.
		if (!limit.equals("")) {
			mValueParams.put("limit", limit);
		}
		
		if (!last_id.equals("")) {
			mValueParams.put("last_id", last_id);
		}
		
		JSONParser jParser = new JSONParser();
		
		TimelineQuizCollection collection = new TimelineQuizCollection();
		String jsonString;
		try {
		
			Gson gson = new GsonBuilder()
					.registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
					.registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter).create();
			JSONObject jsonObject = jParser.makeHttpRequest("https://www.app-server.example//api/v2/api8", "GET", mValueParams);
			
			jsonString = jsonObject.toString();
			jsonString = new String(jsonString.getBytes("UTF-8"), "UTF-8");
			// On success the returned object is entirely what Gson built from the reply, including
			// its code; the empty collection made above is used only when re-encoding fails.
			collection = gson.fromJson(jsonString, TimelineQuizCollection.class);

		} catch (UnsupportedEncodingException e) {
			// Only encoding failure is mapped to code "0" here; other exceptions propagate to the
			// caller, as in trackOpenCapsule.
			collection.setCode("0");
		}
		return collection;
	}
	
	

}
