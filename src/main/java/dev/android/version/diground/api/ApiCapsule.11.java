/*
 * Builds a request to update an existing capsule without new image data, posts it through
 * JSONParser, and turns the server's "new_capsule" object into a CapsuleItem. The item carries
 * nested location, media, icon, owner, likes, group, category and video objects. Optional request
 * fields are added only when they carry a value, and optional response fields fall back to an
 * empty string or a zero count when their key is missing. Results pass through static fields that
 * every call reassigns, so the lists attached to the returned item are the ones built by that
 * call. Every failure, whether from the network layer, a missing required key or a bad number,
 * ends in the single catch and is reported through the status rather than thrown.
 */
package dev.android.version.diground.api;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.CapsuleCategory;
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

public class ApiCapsule implements Constant{
	/**
	 * Scratch holders shared by all calls; each call reassigns them to fresh objects, so after a
	 * call they describe the most recent response.
	 */
	private static ArrayList<DigroundImage> mListDigroundImage;
	private static CapsuleItem mCapsuleItem;
	private static ArrayList<UserDetail> mListUserLikes;
	private static HashMap<String, String> mValueParams;
	/*
	 * Sends a capsule update request without image data and parses the
	 * returned capsule. Status is "1" on success, "401" when the token is
	 * rejected and "0" on any other failure.
	 */
	public static CapsuleItem updateCapsuleWithoutImage(String token, String capsuleId, String location, String address, String message, String icon_id, String category_id, String group_id, float distance_openm, String time_open, int people_can_open, boolean no_image, boolean no_video){
		JSONParser jsonParser = new JSONParser();
		mCapsuleItem = new CapsuleItem();
		try {
			mValueParams = new HashMap<String, String>();
			mValueParams.put("authentication_token", token);
			mValueParams.put("capsule_id", capsuleId);
			mValueParams.put("location", location);
			mValueParams.put("address", address);
			// A null string argument makes equals throw NullPointerException here, and the catch
			// turns that into status "0" before any request is sent.
			if(!message.equals("")){
				mValueParams.put("message", message);
			}
			mValueParams.put("icon_id", icon_id);
			if(!category_id.equals("")){
				mValueParams.put("category_id", category_id);
			}
			if(!icon_id.equals("")){
				mValueParams.put("icon_id", icon_id);
			}
			if(!group_id.equals("")){
				mValueParams.put("group_id", group_id);
			}
			// Zero or negative distance and people counts are left out of the request entirely;
			// for example, 12.5f is sent as "12.5" and 0f sends nothing.
			if(distance_openm > 0){
				mValueParams.put("distance_open", String.valueOf(distance_openm));
			}
			if(!time_open.equals("")){
				mValueParams.put("time_open", time_open);
			}
			if(people_can_open > 0){
				mValueParams.put("people_can_open", String.valueOf(people_can_open));
			}
			// Flags are sent as "1" only when true, and false sends no key at all.
			if(no_image){
				mValueParams.put("no_image", "1");
			}
			if(no_video){
				mValueParams.put("no_video", "1");
			}
			JSONObject json = jsonParser.makeHttpRequest("https://www.app-host.example//api/v1/api46", "POST", mValueParams);
			// getString throws if "code" is absent, and a null response makes this line throw
			// NullPointerException; both end in the catch with status "0".
			String code = json.getString("code");
			if(code.equals("1")){
				JSONObject data = json.getJSONObject("data");
				JSONObject new_capsule = data.getJSONObject("new_capsule");
				String _type = "";
				if(new_capsule.has("_type")){
					// Each string is encoded to UTF-8 and decoded again, which leaves well-formed
					// text unchanged; the declared UnsupportedEncodingException is covered by the
					// catch.
					_type = new String(new_capsule.getString("_type").getBytes("UTF-8"), "UTF-8");
				}
				String accessibility = "";
				if(new_capsule.has("accessibility")){
					accessibility = new String(new_capsule.getString("accessibility").getBytes("UTF-8"), "UTF-8");
				}
				String time_open_capsule = "";
				if(new_capsule.has("time_open")){
					time_open_capsule = new String(new_capsule.getString("time_open").getBytes("UTF-8"), "UTF-8");
				}
				// Numeric fields default to the text "null" rather than empty, because the
				// conversion further down treats exactly "null" as zero. A missing key and a value
				// that reads null therefore both become 0.
				String distance_open = "null";
				if(new_capsule.has("distance_open")){
					distance_open = new String(new_capsule.getString("distance_open").getBytes("UTF-8"), "UTF-8");
				}
				String people_can_open_capsule = "null";
				if(new_capsule.has("people_can_open")){
					people_can_open_capsule = new String(new_capsule.getString("people_can_open").getBytes("UTF-8"), "UTF-8");
				}
				String user_open = "null";
				if(new_capsule.has("user_opens_count")){
					user_open = new String(new_capsule.getString("user_opens_count").getBytes("UTF-8"), "UTF-8");
				}
				String address_capsule = "";
				if(new_capsule.has("address")){
					address_capsule = new String(new_capsule.getString("address").getBytes("UTF-8"), "UTF-8");
				}
				String comment_count = "null";
				if(new_capsule.has("comment_count")){
					comment_count = new String(new_capsule.getString("comment_count").getBytes("UTF-8"), "UTF-8");
				}
				String video_id = "", video_url = "", video_thumb_url = "";
				// Once "video" is present, its "id" and "video_url" are required, and a missing
				// one throws JSONException so the whole update reports "0". The video and
				// thumbnail objects are created even when these keys are absent, holding empty
				// strings.
				if(new_capsule.has("video")){
					JSONObject videoObj = new_capsule.getJSONObject("video");
					video_id = new String(videoObj.getString("id").getBytes("UTF-8"), "UTF-8");
					video_url = new String(videoObj.getString("video_url").getBytes("UTF-8"), "UTF-8");
				}
				if(new_capsule.has("video_thumb")){
					JSONObject videoObj = new_capsule.getJSONObject("video_thumb");
					video_thumb_url = new String(videoObj.getString("url").getBytes("UTF-8"), "UTF-8");
				}
				DigroundVideo digroundVideo= new DigroundVideo();
				VideoThumb videoThumb= new VideoThumb();
				digroundVideo.setId(video_id);
				digroundVideo.setUrl(video_url);
				videoThumb.setUrl(video_thumb_url);
				String like_count = "null";
				if(new_capsule.has("like_count")){
					like_count = new String(new_capsule.getString("like_count").getBytes("UTF-8"), "UTF-8");
				}
				CapsuleLocation capsuleLocation = new CapsuleLocation();
				String capsule_longitude = "", capsule_latitude = "";
				// The location array is read with index 0 as longitude and index 1 as latitude,
				// and both are kept as strings.
				if(new_capsule.has("location")){
					JSONArray jsonArrayLocationCapsule = new_capsule.getJSONArray("location");
					capsule_longitude = jsonArrayLocationCapsule.getString(0);
					capsule_latitude = jsonArrayLocationCapsule.getString(1);
				}
				capsuleLocation.setLongitude(capsule_longitude);
				capsuleLocation.setLatitude(capsule_latitude);
				String message_capsule = "";
				if(new_capsule.has("message")){
					message_capsule = new String(new_capsule.getString("message").getBytes("UTF-8"), "UTF-8");
				}
				String sentAt = "";
				if(new_capsule.has("sent_at")){
					sentAt = new String(new_capsule.getString("sent_at").getBytes("UTF-8"), "UTF-8");
				}
				String view_count = "null";
				if(new_capsule.has("view_count")){
					view_count = new String(new_capsule.getString("view_count").getBytes("UTF-8"), "UTF-8");
				}
				String create_icon_url = "";
				if(new_capsule.has("create_icon_url")){
					create_icon_url = new String(new_capsule.getString("create_icon_url").getBytes("UTF-8"), "UTF-8");
				}
				// A new list is made on every call, so clearing it for an empty or missing
				// "medias" leaves the capsule with an empty, never null, image list.
				mListDigroundImage = new ArrayList<DigroundImage>();
				if(new_capsule.has("medias")){
					JSONArray jsonArrayMedias = new_capsule.getJSONArray("medias");
					if(jsonArrayMedias.length() > 0){
						for (int i = 0; i < jsonArrayMedias.length(); i++) {
							JSONObject medias = jsonArrayMedias.getJSONObject(i);
							String media_id = new String(medias.getString("id").getBytes("UTF-8"), "UTF-8");
							String media_url = new String(medias.getString("url").getBytes("UTF-8"), "UTF-8");
							DigroundImage digroundImage = new DigroundImage();
							digroundImage.setId(media_id);
							// Media, icon, owner and like image URLs all pass through
							// CommonClass.checkLink before being stored.
							digroundImage.setUrl(CommonClass.checkLink(media_url));
							mListDigroundImage.add(digroundImage);
						}
					}
					else{
						mListDigroundImage.clear();
					}
				}
				else{
					mListDigroundImage.clear();
				}
				String icon_id_capsule = "", icon_url = "";
				if(new_capsule.has("icon")){
					JSONObject jsonObjectIcon = new_capsule.getJSONObject("icon");
					icon_id_capsule = new String(jsonObjectIcon.getString("id").getBytes("UTF-8"), "UTF-8");
					icon_url = new String(jsonObjectIcon.getString("url").getBytes("UTF-8"), "UTF-8");
				}
				// The icon, owner, group and category objects are always built, so the item never
				// holds null for them; when their key is absent, their fields are empty strings.
				DigroundImage icon_default = new DigroundImage();
				icon_default.setId(icon_id_capsule);
				icon_default.setUrl(CommonClass.checkLink(icon_url));
				String owner_id = "", owner_image_url = "", owner_nickname = "";
				if(new_capsule.has("owner")){
					JSONObject jsonObjectOwner = new_capsule.getJSONObject("owner");
					owner_id = new String(jsonObjectOwner.getString("id").getBytes("UTF-8"), "UTF-8");
					owner_image_url = new String(jsonObjectOwner.getString("image_url").getBytes("UTF-8"), "UTF-8");
					owner_nickname = new String(jsonObjectOwner.getString("nickname").getBytes("UTF-8"), "UTF-8");
				}
				UserDetail ownerCapsule = new UserDetail();
				ownerCapsule.setId(owner_id);
				ownerCapsule.setNickname(owner_nickname);
				ownerCapsule.setImage_url(CommonClass.checkLink(owner_image_url));
				// Every like entry must have id, image_url and nickname, or JSONException stops
				// the parse with status "0"; an empty or missing "likes" gives an empty list.
				mListUserLikes = new ArrayList<UserDetail>();
				if(new_capsule.has("likes")){
					JSONArray jsonArrayUserHasLike = new_capsule.getJSONArray("likes");
					if(jsonArrayUserHasLike.length() > 0){
						for (int i = 0; i < jsonArrayUserHasLike.length(); i++) {
							JSONObject user = jsonArrayUserHasLike.getJSONObject(i);
							String user_id = new String(user.getString("id").getBytes("UTF-8"), "UTF-8");
							String user_image_url = new String(user.getString("image_url").getBytes("UTF-8"), "UTF-8");
							String user_nickname = new String(user.getString("nickname").getBytes("UTF-8"), "UTF-8");
							UserDetail userHasLike = new UserDetail();
							userHasLike.setId(user_id);
							userHasLike.setNickname(user_nickname);
							userHasLike.setImage_url(CommonClass.checkLink(user_image_url));
							mListUserLikes.add(userHasLike);
						}
					}
					else{
						mListUserLikes.clear();
					}
				}
				else{
					mListUserLikes.clear();
				}
				String group_id_cap = "", group_name = "";
				if(new_capsule.has("group")){
					JSONObject jsonObjectGroup = new_capsule.getJSONObject("group");
					group_id_cap = new String(jsonObjectGroup.getString("id").getBytes("UTF-8"), "UTF-8");
					group_name = new String(jsonObjectGroup.getString("name").getBytes("UTF-8"), "UTF-8");
				}
				Group groupCapsule = new Group();
				groupCapsule.setId(group_id_cap);
				groupCapsule.setName(group_name);
				String category_id_cap = "", category_type = "", category_name = "";
				if(new_capsule.has("category")){
					JSONObject jsonObjectCategory = new_capsule.getJSONObject("category");
					category_id_cap = new String(jsonObjectCategory.getString("id").getBytes("UTF-8"), "UTF-8");
					// Inside "category", the keys id, _type and name are all required once the
					// object exists.
					category_type = new String(jsonObjectCategory.getString("_type").getBytes("UTF-8"), "UTF-8");
					category_name = new String(jsonObjectCategory.getString("name").getBytes("UTF-8"), "UTF-8");
				}
				CapsuleCategory categoryCapsule = new CapsuleCategory();
				categoryCapsule.setID(category_id_cap);
				categoryCapsule.setType(category_type);
				categoryCapsule.setName(category_name);				
				String id_capsule = "";
				if(new_capsule.has("id")){
					id_capsule = new String(new_capsule.getString("id").getBytes("UTF-8"), "UTF-8");
				}
				// is_like defaults to "0", and only that exact text means not liked; "1" or any
				// other value sets true.
				String isLike = "0";
				if(new_capsule.has("is_like")){
					isLike = new String(new_capsule.getString("is_like").getBytes("UTF-8"), "UTF-8");
				}
				// Status is set to "1" before the numeric conversions. If a later parseInt or
				// parseFloat fails, for example comment_count "abc", the catch overwrites the
				// status with "0", but the fields already set stay on the returned item.
				mCapsuleItem.setStatus("1");
				mCapsuleItem.setID(id_capsule);
				if(isLike.equals("0")){
					mCapsuleItem.setIs_like(false);
				}
				else{
					mCapsuleItem.setIs_like(true);
				}
				mCapsuleItem.setType(_type);
				mCapsuleItem.setAccessibility(accessibility);
				mCapsuleItem.setAddress(address_capsule);
				if(comment_count.equals("null")){
					mCapsuleItem.setComment_count(0);
				}
				else{
					mCapsuleItem.setComment_count(Integer.parseInt(comment_count));
				}
				if(like_count.equals("null")){
					mCapsuleItem.setLike_count(0);
				}
				else{
					mCapsuleItem.setLike_count(Integer.parseInt(like_count));
				}
				mCapsuleItem.setLocation_capsule(capsuleLocation);
				mCapsuleItem.setMessage(message_capsule);
				mCapsuleItem.setSent_at(sentAt);
				if(view_count.equals("null")){
					mCapsuleItem.setView_count(0);
				}
				else{
					mCapsuleItem.setView_count(Integer.parseInt(view_count));
				}
				// distance_open is parsed as a float while the other counts are parsed as ints;
				// "25.5" gives 25.5 here but would throw in view_count.
				if(distance_open.equals("null")){
					mCapsuleItem.setDistance_open(0);
				}
				else{
					mCapsuleItem.setDistance_open(Float.parseFloat(distance_open));
				}
				if(people_can_open_capsule.equals("null")){
					mCapsuleItem.setPeople_can_open(0);
				}
				else{
					mCapsuleItem.setPeople_can_open(Integer.parseInt(people_can_open_capsule));
				}
				if(user_open.equals("null")){
					mCapsuleItem.setPeople_open(0);
				}
				else{
					mCapsuleItem.setPeople_open(Integer.parseInt(user_open));
				}
				// Only the literal "null" is mapped to an empty time, since an absent key already
				// leaves time_open_capsule empty.
				if(time_open_capsule.equals("null")){
					mCapsuleItem.setTime_open("");
				}
				else{
					mCapsuleItem.setTime_open(time_open_capsule);
				}
				mCapsuleItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
				mCapsuleItem.setList_image_capsule(mListDigroundImage);
				mCapsuleItem.setIcon_default_capsule(icon_default);
				mCapsuleItem.setOwner_capsule(ownerCapsule);
				mCapsuleItem.setList_user_likes(mListUserLikes);
				mCapsuleItem.setGroup(groupCapsule);
				mCapsuleItem.setCategory_capsule(categoryCapsule);
				mCapsuleItem.setVideo_capsule(digroundVideo);
				mCapsuleItem.setVideo_thumb(videoThumb);
			}
			else if(code.equals("401")){
				mCapsuleItem.setStatus("401");
			}
			else{
				mCapsuleItem.setStatus("0");
			}
		} catch (Exception e) {
			mCapsuleItem.setStatus("0");
		}
		// The returned object is the one stored in the static mCapsuleItem; the next call assigns
		// a new item to that field rather than changing this one.
		return mCapsuleItem;
	}
}
