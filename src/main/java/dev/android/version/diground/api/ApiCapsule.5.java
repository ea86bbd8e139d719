/*
 * Fetches one page of the user's favourite capsules from a remote endpoint and turns the JSON
 * reply into a CapsuleCollection of CapsuleItem objects. The single static method builds the
 * request parameters, sends a GET through JSONParser, and checks the reply's "code". On success it
 * walks every row of data.rows, filling defaults for absent keys, and assembles nested media,
 * icon, owner, likes, group and category objects. The working lists and the result are held in
 * static fields that each call replaces, so they always reflect the most recent call.
 */
package dev.android.version.diground.api;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.CapsuleCategory;
import dev.android.version.diground.object.CapsuleCollection;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.CapsuleLocation;
import dev.android.version.diground.object.DigroundImage;
import dev.android.version.diground.object.DigroundVideo;
import dev.android.version.diground.object.Group;
import dev.android.version.diground.object.UserDetail;
import dev.android.version.diground.object.VideoThumb;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static state and a static method; it implements Constant but none of that interface's
 * members are referenced in the code here.
 */
public class ApiCapsule implements Constant {

	/**
	 * Capsules parsed from the current reply; recreated once per call and handed to the collection
	 * as its capsule list.
	 */
	private static ArrayList<CapsuleItem> mCapsuleItemList;
	/**
	 * Media list for the row being parsed; recreated per row, so each CapsuleItem keeps its own
	 * list instance.
	 */
	private static ArrayList<DigroundImage> mListDigroundImage;
	/**
	 * Users who liked the row being parsed; recreated per row, like the media list.
	 */
	private static ArrayList<UserDetail> mListUserLikes;
	
	/**
	 * Result of the latest call; the method returns this same instance, which stays referenced
	 * here until the next call replaces it.
	 */
	private static CapsuleCollection mCapsuleCollection;
	private static HashMap<String, String> mValueParams;

	/**
	 * Returns a collection whose status is "1" on success, "401" when the server answers that
	 * code, and "0" for any other code or any exception thrown inside the try. limit must not be
	 * null, because it is compared before the try block and a null would escape as an exception.
	 */
	public static CapsuleCollection getListCapsuleFavorite(String authenToken,
			String lastId, String limit) {
		JSONParser mJSONParser = new JSONParser();
		mCapsuleCollection = new CapsuleCollection();
		mValueParams = new HashMap<String, String>();
		
		mValueParams.put("authentication_token", authenToken);
		mValueParams.put("last_id", lastId);
		// An empty limit falls back to a page size of 50, so limit "" sends limit=50 while limit
		// "20" sends limit=20.
		if (!limit.equals("")) {
			mValueParams.put("limit", limit);
		} else {
			mValueParams.put("limit", "50");
		}
		
		String mLinkReq = "https://www.capsule-api.example//api/v1/api51_v2";
		try {
			JSONObject mJSONObj = mJSONParser.makeHttpRequest(mLinkReq, "GET", mValueParams);
			String mCode = mJSONObj.getString("code");
			// Only the exact string "1" counts as success; any other code, such as "0" or "500",
			// sets status "0" and leaves the list, total and offset unset.
			if (mCode.equals("1")) {
				JSONObject mJSONData = mJSONObj.getJSONObject("data");
				// total, offset and last_id are required inside data; if any is missing, getString
				// throws and the whole call reports status "0".
				String mTotal = new String(mJSONData.getString("total").getBytes("UTF-8"),
						"UTF-8");
				String mOffset = new String(mJSONData.getString("offset").getBytes("UTF-8"),
						"UTF-8");
				String mLastId = new String(mJSONData.getString("last_id").getBytes("UTF-8"),
						"UTF-8");

				// rows is also required; an empty array still yields status "1" with an empty
				// capsule list.
				JSONArray mJSONArrayOuter = mJSONData.getJSONArray("rows");
				mCapsuleItemList = new ArrayList<CapsuleItem>();
				if (mJSONArrayOuter.length() > 0) {
					for (int i = 0; i < mJSONArrayOuter.length(); i++) {
						JSONObject mJsonRow = mJSONArrayOuter.getJSONObject(i);
						String _type = "";
						String accessibility = "";
						String time_open = "";
						// The literal "null" marks an absent numeric field and is turned into 0
						// further down. It also matches a JSON null value, because org.json's
						// getString returns the text "null" for it.
						String distance_open = "null";
						String people_can_open = "null";
						String people_open = "null";
						String address = "";
						String comment_count = "null";
						String video_capsule_id = "";
						String video_capsule_url = "";
						String video_thumb_url = "";
						String like_count = "null";
						String message = "";
						String sent_at = "";
						String view_count = "null";
						String create_icon_url = "";
						
						if (mJsonRow.has("_type")) {
							_type = new String(mJsonRow.getString("_type").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("accessibility")) {
							accessibility = new String(mJsonRow.getString("accessibility").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("time_open")) {
							time_open = new String(mJsonRow.getString("time_open").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("distance_open")) {
							distance_open = new String(mJsonRow.getString("distance_open").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("people_can_open")) {
							people_can_open = new String(mJsonRow.getString("people_can_open").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("user_opens_count")) {
							people_open = new String(mJsonRow.getString("user_opens_count").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("address")) {
							address = new String(mJsonRow.getString("address").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("comment_count")) {
							comment_count = new String(mJsonRow.getString("comment_count").getBytes("UTF-8"),
									"UTF-8");
						}
						// Once the video object is present, both its id and video_url are
						// mandatory; a missing one throws and fails the entire page, not just this
						// row.
						if (mJsonRow.has("video")) {
							JSONObject mJSONVideo = mJsonRow.getJSONObject("video");
							video_capsule_id = new String(mJSONVideo.getString("id").getBytes("UTF-8"),
									"UTF-8");
							video_capsule_url = new String(mJSONVideo.getString("video_url").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("video_thumb")) {
							JSONObject mJSONVideoThumb = mJsonRow.getJSONObject("video_thumb");
							video_thumb_url = new String(mJSONVideoThumb.getString("url").getBytes("UTF-8"),
									"UTF-8");
						}
						// Video and thumbnail objects are always created, even for rows without
						// them, so every item has non-null holders with empty strings.
						DigroundVideo mDigroundVideo = new DigroundVideo();
						VideoThumb mVideoThumb = new VideoThumb();
						mDigroundVideo.setId(video_capsule_id);
						mDigroundVideo.setUrl(video_capsule_url);
						mVideoThumb.setUrl(video_thumb_url);
						if (mJsonRow.has("like_count")) {
							like_count = new String(mJsonRow.getString("like_count").getBytes("UTF-8"),
									"UTF-8");
						}
						CapsuleLocation mCapsuleLocation = new CapsuleLocation();
						String longitude = "";
						String latitude = "";
						// Location is read as a positional array with longitude first: [105.85,
						// 21.03] gives longitude "105.85" and latitude "21.03". An array shorter
						// than two entries throws and fails the page.
						if (mJsonRow.has("location")) {
							JSONArray mJSONArrayLocation = mJsonRow.getJSONArray("location");
							longitude = mJSONArrayLocation.getString(0);
							latitude = mJSONArrayLocation.getString(1);
						}
						mCapsuleLocation.setLongitude(longitude);
						mCapsuleLocation.setLatitude(latitude);
						if (mJsonRow.has("message")) {
							message = new String(mJsonRow.getString("message").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("sent_at")) {
							sent_at = new String(mJsonRow.getString("sent_at").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("view_count")) {
							view_count = new String(mJsonRow.getString("view_count").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("create_icon_url")) {
							create_icon_url = new String(mJsonRow.getString("create_icon_url").getBytes("UTF-8"),
									"UTF-8");
						}
						
						// Rows with no medias key or an empty medias array end up with an empty
						// list rather than null.
						mListDigroundImage = new ArrayList<DigroundImage>();
						if (mJsonRow.has("medias")) {
							JSONArray mJSONArrayMedias = mJsonRow.getJSONArray("medias");
							if (mJSONArrayMedias.length() > 0) {
								for (int k = 0; k < mJSONArrayMedias.length(); k++) {
									// Each media entry needs both id and url; its url passes
									// through CommonClass.checkLink before it is stored, as every
									// other URL in this method does.
									JSONObject mJSONItem = mJSONArrayMedias.getJSONObject(k);
									String media_id = new String(mJSONItem.getString("id").getBytes("UTF-8"),
											"UTF-8");
									String media_url = new String(mJSONItem.getString("url").getBytes("UTF-8"),
											"UTF-8");
									DigroundImage mDigroundImage = new DigroundImage();
									mDigroundImage.setId(media_id);
									mDigroundImage.setUrl(CommonClass.checkLink(media_url));
									mListDigroundImage.add(mDigroundImage);
								}
							} else {
								mListDigroundImage.clear();
							}
						} else {
							mListDigroundImage.clear();
						}
						
						String icon_id = "";
						String icon_url = "";
						if (mJsonRow.has("icon")) {
							JSONObject mJSONIcon = mJsonRow.getJSONObject("icon");
							icon_id = new String(mJSONIcon.getString("id").getBytes("UTF-8"),
									"UTF-8");
							icon_url = new String(mJSONIcon.getString("url").getBytes("UTF-8"),
									"UTF-8");
						}
						// Default icon object built from the row's icon, or from empty id and url
						// when the row has none.
						DigroundImage mDigroundImage = new DigroundImage();
						mDigroundImage.setId(icon_id);
						mDigroundImage.setUrl(CommonClass.checkLink(icon_url));
						
						String owner_user_id = "";
						String owner_image_url = "";
						String owner_nickname = "";
						// Once an owner object is present, its id, image_url and nickname are all
						// mandatory.
						if (mJsonRow.has("owner")) {
							JSONObject mJSONOwner = mJsonRow.getJSONObject("owner");
							owner_user_id = new String(mJSONOwner.getString("id").getBytes("UTF-8"),
									"UTF-8");
							owner_image_url = new String(mJSONOwner.getString("image_url").getBytes("UTF-8"),
									"UTF-8");
							owner_nickname = new String(mJSONOwner.getString("nickname").getBytes("UTF-8"),
									"UTF-8");
						}
						UserDetail mUserDetail = new UserDetail();
						mUserDetail.setId(owner_user_id);
						mUserDetail.setNickname(owner_nickname);
						mUserDetail.setImage_url(CommonClass.checkLink(owner_image_url));
						
						mListUserLikes = new ArrayList<UserDetail>();
						// Every like entry needs id, image_url and nickname; entries are kept in
						// server order.
						if (mJsonRow.has("likes")) {
							JSONArray mJSONArrayLikes = mJsonRow.getJSONArray("likes");
							if (mJSONArrayLikes.length() > 0) {
								for (int k = 0; k < mJSONArrayLikes.length(); k++) {
									JSONObject mJSONItem = mJSONArrayLikes.getJSONObject(k);
									String like_user_id = new String(mJSONItem.getString("id").getBytes("UTF-8"),
											"UTF-8");
									String like_image_url = new String(mJSONItem.getString("image_url").getBytes("UTF-8"),
											"UTF-8");
									String like_nickname = new String(mJSONItem.getString("nickname").getBytes("UTF-8"),
											"UTF-8");
									UserDetail mUserDetail_k = new UserDetail();
									mUserDetail_k.setId(like_user_id);
									mUserDetail_k.setNickname(like_nickname);
									mUserDetail_k.setImage_url(CommonClass.checkLink(like_image_url));
									mListUserLikes.add(mUserDetail_k);
								}
							} else {
								mListUserLikes.clear();
							}
						} else {
							mListUserLikes.clear();
						}
						
						String group_id = "";
						String group_name = "";
						if (mJsonRow.has("group")) {
							JSONObject mJSONGroup = mJsonRow.getJSONObject("group");
							group_id = new String(mJSONGroup.getString("id").getBytes("UTF-8"),
									"UTF-8");
							group_name = new String(mJSONGroup.getString("name").getBytes("UTF-8"),
									"UTF-8");
						}
						Group mGroup = new Group();
						mGroup.setId(group_id);
						mGroup.setName(group_name);
						
						String category_id = "";
						String category_type = "";
						String category_name = "";
						// is_sell is optional inside category and defaults to "0", meaning not for
						// sale.
						String category_status = "0";
						if (mJsonRow.has("category")) {
							JSONObject mJSONCategory = mJsonRow.getJSONObject("category");
							category_id = new String(mJSONCategory.getString("id").getBytes("UTF-8"),
									"UTF-8");
							category_type = new String(mJSONCategory.getString("_type").getBytes("UTF-8"),
									"UTF-8");
							category_name = new String(mJSONCategory.getString("name").getBytes("UTF-8"),
									"UTF-8");
							if (mJSONCategory.has("is_sell")) {
								category_status = new String(mJSONCategory.getString("is_sell").getBytes("UTF-8"),
										"UTF-8");
							}
						}
						CapsuleCategory mCategoryCapsule = new CapsuleCategory();
						mCategoryCapsule.setID(category_id);
						mCategoryCapsule.setType(category_type);
						mCategoryCapsule.setName(category_name);
						// Only the exact string "0" means false: "0" gives setIs_sell(false),
						// while "1" or any other text gives true.
						if (category_status.equals("0")) {
							mCategoryCapsule.setIs_sell(false);
						} else {
							mCategoryCapsule.setIs_sell(true);
						}
						
						String id = "";
						if (mJsonRow.has("id")) {
							id = new String(mJsonRow.getString("id").getBytes("UTF-8"),
									"UTF-8");
						}
						// The is_* flags default to "0" when absent, so missing flags become
						// false; any value other than exactly "0" becomes true.
						String is_like = "0";
						if (mJsonRow.has("is_like")) {
							is_like = new String(mJsonRow.getString("is_like").getBytes("UTF-8"),
									"UTF-8");
						}
						String is_push_near = "0";
						if (mJsonRow.has("is_push_near")) {
							is_push_near = new String(mJsonRow.getString("is_push_near").getBytes("UTF-8"),
									"UTF-8");
						}
						String is_special = "0";
						if (mJsonRow.has("is_special")) {
							is_special = new String(mJsonRow.getString("is_special").getBytes("UTF-8"),
									"UTF-8");
						}
						String is_open = "0";
						if (mJsonRow.has("is_open")) {
							is_open = new String(mJsonRow.getString("is_open").getBytes("UTF-8"),
									"UTF-8");
						}
						String is_event = "0";
						if (mJsonRow.has("is_event")) {
							is_event = new String(mJsonRow.getString("is_event").getBytes("UTF-8"),
									"UTF-8");
						}
						String number_id = "";
						if (mJsonRow.has("number_id")) {
							number_id = new String(mJsonRow.getString("number_id").getBytes("UTF-8"),
									"UTF-8");
						}
						
						CapsuleItem mCapsuleItem = new CapsuleItem();
						mCapsuleItem.setID(id);
						mCapsuleItem.setNumberId(number_id);
						mCapsuleItem.setVideo_capsule(mDigroundVideo);
						mCapsuleItem.setVideo_thumb(mVideoThumb);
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
						mCapsuleItem.setType(_type);
						mCapsuleItem.setAccessibility(accessibility);
						mCapsuleItem.setAddress(address);
						// Counts fall back to 0 for the "null" marker, so comment_count "12"
						// becomes 12 and an absent one becomes 0. Non-numeric text makes parseInt
						// throw, which fails the whole page with status "0".
						if (comment_count.equals("null")) {
							mCapsuleItem.setComment_count(0);
						} else {
							mCapsuleItem.setComment_count(Integer.parseInt(comment_count));
						}
						if (like_count.equals("null")) {
							mCapsuleItem.setLike_count(0);
						} else {
							mCapsuleItem.setLike_count(Integer.parseInt(like_count));
						}
						
						mCapsuleItem.setLocation_capsule(mCapsuleLocation);
						mCapsuleItem.setMessage(message);
						mCapsuleItem.setSent_at(sent_at);
						if (view_count.equals("null")) {
							mCapsuleItem.setView_count(0);
						} else {
							mCapsuleItem.setView_count(Integer.parseInt(view_count));
						}
						// distance_open is parsed as a float, so "1.5" becomes 1.5f; the "null"
						// marker gives 0f.
						if (distance_open.equals("null")) {
							mCapsuleItem.setDistance_open(0f);
						} else {
							mCapsuleItem.setDistance_open(Float.parseFloat(distance_open));
						}
						if (people_can_open.equals("null")) {
							mCapsuleItem.setPeople_can_open(0);
						} else {
							mCapsuleItem.setPeople_can_open(Integer.parseInt(people_can_open));
						}
						if (people_open.equals("null")) {
							mCapsuleItem.setPeople_open(0);
						} else {
							mCapsuleItem.setPeople_open(Integer.parseInt(people_open));
						}
						// time_open defaults to "" when absent and is normalised to "" when the
						// server sends null, so callers never see the text "null".
						if (time_open.equals("null")) {
							mCapsuleItem.setTime_open("");
						} else {
							mCapsuleItem.setTime_open(time_open);
						}
						// create_icon_url is passed through checkLink even when the row had none
						// and the value is still empty.
						mCapsuleItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
						mCapsuleItem.setList_image_capsule(mListDigroundImage);
						mCapsuleItem.setIcon_default_capsule(mDigroundImage);
						mCapsuleItem.setOwner_capsule(mUserDetail);
						mCapsuleItem.setList_user_likes(mListUserLikes);
						mCapsuleItem.setGroup(mGroup);
						mCapsuleItem.setCategory_capsule(mCategoryCapsule);
						
						// Items are appended in the order of data.rows, so list order matches the
						// server's paging order.
						mCapsuleItemList.add(mCapsuleItem);
					}
				} else {
					mCapsuleItemList.clear();
				}
				// Status is set to "1" before total is parsed. If total is not numeric, the catch
				// resets the status to "0", but last_id has already been stored on the collection
				// by then.
				mCapsuleCollection.setStatus("1");
				mCapsuleCollection.setLast_id(mLastId);
				mCapsuleCollection.setTotal(Integer.parseInt(mTotal));
				mCapsuleCollection.setOffset(mOffset);
				mCapsuleCollection.setList_capsule(mCapsuleItemList);
			} else if (mCode.equals("401")) {
				// A "401" code is passed through as its own status so callers can tell it apart
				// from other failures; no list is attached in that case.
				mCapsuleCollection.setStatus("401");
			} else {
				mCapsuleCollection.setStatus("0");
			}
		} catch (Exception e) {
			// Any exception in the request or the parsing, including a missing mandatory key or a
			// malformed number, becomes status "0" without partial rows, because the list is
			// attached only on the success path.
			mCapsuleCollection.setStatus("0");
		}
		return mCapsuleCollection;
	}
}
