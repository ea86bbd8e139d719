/*
 * Calls the capsule server API and turns its JSON replies into the app's model objects. Each
 * static method builds a fresh parameter map, sends it through JSONParser.makeHttpRequest, reads
 * the reply's "code" field and, on "1", parses the "data" part. Results report their outcome as a
 * status string: "1" for success, "401" passed through from the server, and "0" for any other code
 * or any exception. The methods share static fields that each call replaces before use, and no
 * call order is required between them.
 */
package dev.android.version.diground.api;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.CapsuleCategory;
import dev.android.version.diground.object.CapsuleCollection;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.CapsuleLocation;
import dev.android.version.diground.object.CapsuleStyle;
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
 * Every member is static, so callers use the methods directly on the class without creating an
 * instance.
 */
public class ApiCapsule implements Constant {

	/**
	 * Replaced by a new list for each capsule parsed in getListCapsuleMyOwn, so every CapsuleItem
	 * keeps its own image list.
	 */
	private static ArrayList<DigroundImage> mListDigroundImage;
	/**
	 * Replaced by a new list for each capsule, the same way as the image list above, so likes
	 * never carry over between items.
	 */
	private static ArrayList<UserDetail> mListUserLikes;
	/**
	 * Replaced at the start of every getListStyle call; the returned list is this same object.
	 */
	private static ArrayList<CapsuleStyle> mListCapsuleStyle;
	
	/**
	 * Replaced at the start of every getListCapsuleMyOwn call, so the returned collection belongs
	 * to that call alone.
	 */
	private static CapsuleCollection mCapsuleCollection;
	private static ArrayList<CapsuleItem> mCapsuleItemList;
	/**
	 * Used by the two delete methods; getListCapsuleMyOwn declares a local of the same name that
	 * hides it.
	 */
	private static CapsuleItem mCapsuleItem;
	
	/**
	 * Replaced by a new map at the start of every method, so no parameter from an earlier request
	 * reaches a later one.
	 */
	private static HashMap<String, String> mValueParams;
	
	/**
	 * Fetches one page of capsules with a GET request and returns a CapsuleCollection whose status
	 * is "1", "401" or "0". On "1" it also carries total, offset and the parsed item list. limit
	 * must not be null, because equals is called on it before any request is made.
	 */
	public static CapsuleCollection getListCapsuleMyOwn(String auth_token, String last_id, String limit){
		JSONParser mJSONParser = new JSONParser();

		mCapsuleCollection = new CapsuleCollection();
		//value input for params

		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("last_id", last_id);
		// An empty limit falls back to "50". For example, limit "20" is sent as "20", and limit ""
		// is sent as "50".
		if(!limit.equals("")){
			mValueParams.put("limit", limit);
		}
		else{
			mValueParams.put("limit", "50");
		}


		JSONObject jsonObject;
		JSONObject data;
		JSONObject capsule;
		JSONObject video_object;
		JSONObject image_object;
		JSONObject user_object;
		JSONObject like_object;
		JSONObject group_object;
		JSONObject category_object = null;

		// These locals are declared outside the loop and reused for every capsule. Each field is
		// assigned in both branches of its has() check, so no value from the previous capsule
		// leaks into the next one.
		String code = "";
		String total = "";
		String time_open = "";
		String user_opens_count = "";
		String people_can_open = "";
		String distance_open = "";
		String offset = "";
		String url ="";
		String thumb_url = "";
		String id = "";
		String type = "";
		String category_type = "";
		String accessibility = "";
		String address = "";
		String comment_count = "";
		String like_count = "";
		String message = "";
		String sent_at = "";
		String view_count = "";
		String create_icon_url = "";
		String id_capsule ="";
		String name_capsule = "";
		String isSell = "";
		String is_like = "";
		String is_push_near = "";
		String is_special = "";
		String is_open = "";
		String is_event = "";
		String number_id = "";

		String longitude = "";
		String latitude = "";


		// Everything below runs inside one try. A failed request, a missing required key or a bad
		// number anywhere in the page turns the whole result into status "0".
		try{
			//make & get json
			jsonObject = mJSONParser.makeHttpRequest("https://www.capsule-api.example//api/v1/api38_v2", "GET", mValueParams);

			//get status
			code = jsonObject.getString("code");
			//code == 1=> success
			if(code.equals("1")){
				//get JSONObject data
				data = jsonObject.getJSONObject("data");

				//get param from data
				total = new String(data.getString("total").getBytes("UTF-8"),"UTF-8");
				// offset is stored as received. total is only parsed to an int at the end, after
				// all items have been read.
				offset = new String(data.getString("offset").getBytes("UTF-8"),"UTF-8");
				//get JSONArray list_capsule
				JSONArray list_capsule_array = data.getJSONArray("list_capsule");
				mCapsuleItemList = new ArrayList<CapsuleItem>();
				if(list_capsule_array.length()>0){
					// Each element of list_capsule becomes one CapsuleItem, appended in server
					// order.
					for(int i=0;i<list_capsule_array.length();i++){
						capsule = list_capsule_array.getJSONObject(i);
						if(capsule.has("_type")){
							type = new String(capsule.getString("_type").getBytes("UTF-8"),"UTF-8");
						}
						else{
							type = "";
						}


						if(capsule.has("accessibility")){
							accessibility = new String(capsule.getString("accessibility").getBytes("UTF-8"),"UTF-8");
						}
						else{
							accessibility = "";
						}

						if(capsule.has("time_open")){
							time_open = new String(capsule.getString("time_open").getBytes("UTF-8"),"UTF-8");
						}
						else{
							time_open = "";
						}

						if(capsule.has("distance_open")){
							distance_open = new String(capsule.getString("distance_open").getBytes("UTF-8"),"UTF-8");
						}
						else{
							// The sentinel string "null" marks a missing numeric field. The
							// conversion block near the end maps it to 0 instead of parsing it.
							distance_open = "null";
						}
						if(capsule.has("people_can_open")){
							people_can_open = new String(capsule.getString("people_can_open").getBytes("UTF-8"),"UTF-8");
						}
						else{
							people_can_open = "null";
						}

						if(capsule.has("user_opens_count")){
							user_opens_count = new String(capsule.getString("user_opens_count").getBytes("UTF-8"),"UTF-8");
						}
						else{
							user_opens_count = "null";
						}


						if(capsule.has("address")){
							address = new String(capsule.getString("address").getBytes("UTF-8"),"UTF-8");
						}
						else{
							address = "";
						}
						if(capsule.has("comment_count")){
							comment_count = new String(capsule.getString("comment_count").getBytes("UTF-8"),"UTF-8");
						}
						else{
							comment_count = "null";
						}
						// The video id and url must be consumed by digroundVideo below before the
						// medias, icon and owner sections reuse the same locals.
						if(capsule.has("video")){
							video_object = capsule.getJSONObject("video");
							id = new String(video_object.getString("id").getBytes("UTF-8"),"UTF-8");
							url = new String(video_object.getString("video_url").getBytes("UTF-8"),"UTF-8");
						}
						else{
							id = "";
							url = "";
						}
						if(capsule.has("video_thumb")){
							video_object = capsule.getJSONObject("video_thumb");
							thumb_url = new String(video_object.getString("url").getBytes("UTF-8"),"UTF-8");
						}
						else{
							thumb_url = "";
						}

						DigroundVideo digroundVideo = new DigroundVideo();
						VideoThumb mVideoThumb = new VideoThumb();

						digroundVideo.setId(id);
						digroundVideo.setUrl(url);
						mVideoThumb.setUrl(thumb_url);


						if(capsule.has("like_count")){
							like_count = new String(capsule.getString("like_count").getBytes("UTF-8"),"UTF-8");
						}
						else{
							like_count = "null";
						}


						CapsuleLocation mCapsuleLocation = new CapsuleLocation();

						if(capsule.has("location")){
							// The array is read as [longitude, latitude], in that order. An array
							// with fewer than two entries throws, and the whole call then returns
							// status "0".
							JSONArray jsonArray = capsule.getJSONArray("location");
							longitude =  jsonArray.getString(0);
							latitude = jsonArray.getString(1);
						}
						else{
							longitude =  "";
							latitude = "";
						}

						mCapsuleLocation.setLongitude(longitude);
						mCapsuleLocation.setLatitude(latitude);

						if(capsule.has("message")){
							message = new String(capsule.getString("message").getBytes("UTF-8"),"UTF-8");
						}
						else{
							message = "";
						}

						if(capsule.has("sent_at")){
							sent_at = new String(capsule.getString("sent_at").getBytes("UTF-8"),"UTF-8");
						}
						else{
							sent_at ="";
						}
						if(capsule.has("view_count")){
							view_count = new String(capsule.getString("view_count").getBytes("UTF-8"),"UTF-8");
						}
						else{
							view_count = "null";
						}


						if(capsule.has("create_icon_url")){
							create_icon_url = new String(capsule.getString("create_icon_url").getBytes("UTF-8"),"UTF-8");
						}
						else{
							create_icon_url = "";
						}

						//get array image capsule => list_image_capsule
						mListDigroundImage = new ArrayList<DigroundImage>();
						if(capsule.has("medias")){
							JSONArray image_capsule_array = capsule.getJSONArray("medias");
							if(image_capsule_array.length()>0){
								for(int k=0;k<image_capsule_array.length();k++){
									image_object = image_capsule_array.getJSONObject(k);
									id =  new String(image_object.getString("id").getBytes("UTF-8"),"UTF-8");
									url =new String(image_object.getString("url").getBytes("UTF-8"),"UTF-8");

									DigroundImage digroundImage = new DigroundImage();
									digroundImage.setId(id);
									digroundImage.setUrl(CommonClass.checkLink(url));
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

						//get default_image
						if(capsule.has("icon")){
							image_object = capsule.getJSONObject("icon");
							id = new String(image_object.getString("id").getBytes("UTF-8"),"UTF-8");
							url = new String(image_object.getString("url").getBytes("UTF-8"),"UTF-8");
						}
						else{
							url = "";
							id = "";
						}
						DigroundImage digroundImage = new DigroundImage();
						digroundImage.setId(id);
						digroundImage.setUrl(CommonClass.checkLink(url));

						//get UserDetail
						if(capsule.has("owner")){
							user_object = capsule.getJSONObject("owner");
							id = new String(user_object.getString("id").getBytes("UTF-8"),"UTF-8");
							url = new String(user_object.getString("image_url").getBytes("UTF-8"),"UTF-8");
							name_capsule = new String(user_object.getString("nickname").getBytes("UTF-8"),"UTF-8");
						}
						else{
							url = "";
							id = "";
							name_capsule = "";
						}
						UserDetail userDetail = new UserDetail();
						userDetail.setId(id);
						userDetail.setNickname(name_capsule);
						userDetail.setImage_url(CommonClass.checkLink(url));

						//get array list_user_likes
						mListUserLikes  = new ArrayList<UserDetail>();
						if(capsule.has("likes")){
							JSONArray user_likes_array = capsule.getJSONArray("likes");
							if(user_likes_array.length()>0){
								for(int k=0;k<user_likes_array.length();k++){
									like_object = user_likes_array.getJSONObject(k);
									id = new String(like_object.getString("id").getBytes("UTF-8"),"UTF-8");
									url = new String(like_object.getString("image_url").getBytes("UTF-8"),"UTF-8");
									name_capsule = new String(like_object.getString("nickname").getBytes("UTF-8"),"UTF-8");

									UserDetail mUserDetail = new UserDetail();
									mUserDetail.setId(id);
									mUserDetail.setNickname(name_capsule);
									mUserDetail.setImage_url(CommonClass.checkLink(url));
									mListUserLikes.add(mUserDetail);

								}
							}
							else{
								mListUserLikes.clear();
							}
						}
						else{
							mListUserLikes.clear();
						}

						//get Group
						if(capsule.has("group")){
							group_object = capsule.getJSONObject("group");
							id = new String(group_object.getString("id").getBytes("UTF-8"),"UTF-8");
							name_capsule = new String(group_object.getString("name").getBytes("UTF-8"),"UTF-8");
						}
						else{
							id = "";
							name_capsule  = "";
						}
						Group group = new Group();
						group.setId(id);
						group.setName(name_capsule);

						//get category
						if(capsule.has("category")){
							category_object = capsule.getJSONObject("category");
							id = new String(category_object.getString("id").getBytes("UTF-8"),"UTF-8");
							category_type = new String(category_object.getString("_type").getBytes("UTF-8"),"UTF-8");
							name_capsule = new String(category_object.getString("name").getBytes("UTF-8"),"UTF-8");
							// is_sell is optional inside a category and defaults to "0", which
							// means not for sale, just as when the whole category is missing.
							if(category_object.has("is_sell")){
								isSell = new String(category_object.getString("is_sell").getBytes("UTF-8"),"UTF-8");
							}
							else{
								isSell = "0";
							}
						}
						else{
							id = "";
							category_type = "";
							name_capsule = "";
							isSell = "0";
						}


						CapsuleCategory capsuleCategory = new CapsuleCategory();
						capsuleCategory.setID(id);
						capsuleCategory.setType(category_type);
						capsuleCategory.setName(name_capsule);
						// Only the exact string "0" means false. Any other value, such as "1",
						// sets is_sell true.
						if(isSell.equals("0")){
							capsuleCategory.setIs_sell(false);
						}
						else{
							capsuleCategory.setIs_sell(true);
						}
						//Check if is_like exists or not
						if(capsule.has("is_like")){
							is_like = new String(capsule.getString("is_like").getBytes("UTF-8"),"UTF-8");
						}
						else{
							is_like = "0";
						}
						//check if is_push_near exists or not

						if(capsule.has("is_push_near")){
							is_push_near = new String(capsule.getString("is_push_near").getBytes("UTF-8"),"UTF-8");
						}
						else{
							is_push_near = "0";
						}
						if(capsule.has("is_special")){
							is_special = new String(capsule.getString("is_special").getBytes("UTF-8"),"UTF-8");
						}
						else{
							is_special = "0";
						}

						if(capsule.has("is_open")){
							is_open = new String(capsule.getString("is_open").getBytes("UTF-8"),"UTF-8");
						}
						else{
							is_open = "0";
						}

						if(capsule.has("is_event")){
							is_event = new String(capsule.getString("is_event").getBytes("UTF-8"),"UTF-8");
						}
						else{
							is_event = "0";
						}
						if(capsule.has("id")){
							id_capsule = new String(capsule.getString("id").getBytes("UTF-8"),"UTF-8");
						}
						else{
							id_capsule = "";
						}

						if(capsule.has("number_id")){
							number_id = new String(capsule.getString("number_id").getBytes("UTF-8"),"UTF-8");
						}
						else{
							number_id = "";
						}


						// A new item is created per capsule, and every sub-object attached to it
						// was also created during this iteration.
						CapsuleItem mCapsuleItem = new CapsuleItem();
						mCapsuleItem.setID(id_capsule);
						mCapsuleItem.setNumberId(number_id);
						mCapsuleItem.setVideo_capsule(digroundVideo);
						mCapsuleItem.setVideo_thumb(mVideoThumb);
						// The flags follow the same rule as is_sell. For example, is_like "0"
						// gives false, while "1" or any other text gives true.
						if(is_like.equals("0")){
							mCapsuleItem.setIs_like(false);
						}
						else{
							mCapsuleItem.setIs_like(true);
						}
						if(is_push_near.equals("0")){
							mCapsuleItem.setIs_push_near(false);
						}
						else{
							mCapsuleItem.setIs_push_near(true);
						}
						if(is_special.equals("0")){
							mCapsuleItem.setIs_special(false);
						}
						else{
							mCapsuleItem.setIs_special(true);
						}

						if(is_open.equals("0")){
							mCapsuleItem.setIs_open(false);
						}
						else{
							mCapsuleItem.setIs_open(true);
						}

						if(is_event.equals("0")){
							mCapsuleItem.setIs_event(false);
						}
						else{
							mCapsuleItem.setIs_event(true);
						}

						mCapsuleItem.setType(type);
						mCapsuleItem.setAccessibility(accessibility);
						mCapsuleItem.setAddress(address);
						// Counts are parsed only when present. For example, "12" becomes 12 and
						// the sentinel "null" becomes 0. A non-numeric value such as "" throws
						// NumberFormatException and fails the whole page.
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
						mCapsuleItem.setLocation_capsule(mCapsuleLocation);
						mCapsuleItem.setMessage(message);
						mCapsuleItem.setSent_at(sent_at);
						if(view_count.equals("null")){
							mCapsuleItem.setView_count(0);
						}
						else{
							mCapsuleItem.setView_count(Integer.parseInt(view_count));
						}

						// distance_open is parsed as a float. For example, "2.5" gives 2.5f, and a
						// missing value gives 0.
						if(distance_open.equals("null")){
							mCapsuleItem.setDistance_open(0);
						}
						else{
							mCapsuleItem.setDistance_open(Float.parseFloat(distance_open));
						}

						if(people_can_open.equals("null")){
							mCapsuleItem.setPeople_can_open(0);
						}
						else{
							mCapsuleItem.setPeople_can_open(Integer.parseInt(people_can_open));
						}

						if(user_opens_count.equals("null")){
							mCapsuleItem.setPeople_open(0);
						}
						else{
							mCapsuleItem.setPeople_open(Integer.parseInt(user_opens_count));
						}

						// A missing time_open was already stored as "". This check also turns the
						// literal text "null" into "".
						if(time_open.equals("null")){
							mCapsuleItem.setTime_open("");
						}
						else{
							mCapsuleItem.setTime_open(time_open);
						}
						// The creator icon, image urls, owner image and like images all pass
						// through CommonClass.checkLink before they are stored.
						mCapsuleItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
						mCapsuleItem.setList_image_capsule(mListDigroundImage);
						mCapsuleItem.setIcon_default_capsule(digroundImage);
						mCapsuleItem.setOwner_capsule(userDetail);	
						mCapsuleItem.setList_user_likes(mListUserLikes);
						mCapsuleItem.setGroup(group);
						mCapsuleItem.setCategory_capsule(capsuleCategory);


						mCapsuleItemList.add(mCapsuleItem);

					}

				}
				else{
					mCapsuleItemList.clear();
				}
				// The collection is filled only after every item has parsed, and total must be an
				// integer string or the catch takes over.
				mCapsuleCollection.setStatus("1");
				mCapsuleCollection.setTotal(Integer.parseInt(total));
				mCapsuleCollection.setOffset(offset);
				mCapsuleCollection.setList_capsule(mCapsuleItemList);


			}
			else if(code.equals("401")){
				mCapsuleCollection.setStatus("401");
			}
			else{
				mCapsuleCollection.setStatus("0");
			}
		}
		catch(Exception e){
			mCapsuleCollection.setStatus("0");
		}


		return mCapsuleCollection;

	}
	
	/**
	 * Sends a POST with the token and capsule id and returns the server's code as a string. "1",
	 * "666", "401" and "999" are passed through, any other code becomes "0", and an exception also
	 * gives "0".
	 */
	public static String likeCapsule(String authentication_token, String capsule_id){
		
		String status_like = "0";
		// This starting value is always overwritten once the code is read. If the request or parse
		// throws, status_like keeps "0" instead.
		String statusCheck = "666";

		//create new JSONParser
		JSONParser mJSONParser = new JSONParser();

		//create parameters
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication_token);
		mValueParams.put("capsule_id", capsule_id);

		JSONObject jsonObject;
		String code = "";
		try{

			//create URL
			String URL = "https://www.capsule-api.example//api/v1/api11";
			
			//make http request
			jsonObject = mJSONParser.makeHttpRequest(URL, "POST", mValueParams);

			//get status
			code = jsonObject.getString("code");

			//code == 1=> success
			if(code.equals("1")){
				statusCheck = "1";
			}
			else if(code.equals("666")){
				statusCheck = "666";
			}
			else if(code.equals("401")){
				statusCheck = "401";
			}
			else if(code.equals("999")){
				statusCheck = "999";
			}
			else{
				statusCheck = "0";
			}
			// Copied only after one of the branches has run, so the returned value always matches
			// one of the strings listed above.
			status_like = statusCheck;

		}
		catch(Exception e){
			status_like = "0";			
		}


		return status_like;

	}
	
	/**
	 * Sends a POST to delete a capsule and returns a CapsuleItem whose status is "1", "401" or
	 * "0". On success the item also holds the location from the reply. capsule_id is always sent,
	 * and category_id and group_id only when they are non-empty.
	 */
	public static CapsuleItem deleteCapsule(String auth_token, String capsule_id, String category_id, String group_id){
		//create new JSONParser
		JSONParser mJSONParser = new JSONParser();

		//value input for params
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("capsule_id", capsule_id);
		// category_id and group_id must not be null, since equals is called on them before the
		// request is built.
		if(!category_id.equals("")){
			mValueParams.put("category_id", category_id);
		}
		if(!group_id.equals("")){
			mValueParams.put("group_id", group_id);
		}

		JSONObject jsonObject;
		JSONObject data;
		String code = "";
		String longitude = "";
		String latitude = "";
		//the failure paths below set the status on this item
		mCapsuleItem = new CapsuleItem();
		try{
			//get jsonObject
			jsonObject = mJSONParser.makeHttpRequest("https://www.capsule-api.example//api/v1/api45", "POST", mValueParams);

			//get code
			code = jsonObject.getString("code");

			//code == 1 => success
			if(code.equals("1")){
				data = jsonObject.getJSONObject("data");


				CapsuleLocation capsuleLocation = new CapsuleLocation();

				//get array "location"
				if(data.has("location")){
					// The same [longitude, latitude] order is used as in the list parser. A short
					// array throws and the result becomes status "0".
					JSONArray jsonArray = data.getJSONArray("location");
					longitude =  jsonArray.getString(0);
					latitude = jsonArray.getString(1);
				}
				else{
					longitude =  "";
					latitude = "";
				}
				capsuleLocation.setLongitude(longitude);
				capsuleLocation.setLatitude(latitude);

				// On success a new item replaces the one created before the try, so the result
				// carries only the location and status "1".
				mCapsuleItem = new CapsuleItem();
				mCapsuleItem.setLocation_capsule(capsuleLocation);

				mCapsuleItem.setStatus("1");
			}
			else if(code.equals("401")){
				mCapsuleItem.setStatus("401");
			}
			else{
				mCapsuleItem.setStatus("0");
			}

		}
		catch(Exception e){
			mCapsuleItem.setStatus("0");
		}


		return mCapsuleItem;

	}
	
	/**
	 * Works like deleteCapsule but sends no group_id and calls a different endpoint. It returns an
	 * item with status "1", "401" or "0", plus the reply's location on success.
	 */
	public static CapsuleItem deleteCapsuleSpecial(String auth_token, String capsule_id, String category_id){
		//create new JSONParser
		JSONParser mJSONParser = new JSONParser();

		//value input for params
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("capsule_id", capsule_id);
		// category_id must not be null; an empty value leaves the parameter out of the request.
		if(!category_id.equals("")){
			mValueParams.put("category_id", category_id);
		}

		JSONObject jsonObject;
		JSONObject data;
		String code = "";
		String longitude = "";
		String latitude = "";
		//the failure paths below set the status on this item
		mCapsuleItem = new CapsuleItem();
		try{
			//get jsonObject
			jsonObject = mJSONParser.makeHttpRequest("https://www.capsule-api.example//api/v1/api71", "POST", mValueParams);

			//get code
			code = jsonObject.getString("code");

			//code == 1 => success
			if(code.equals("1")){
				data = jsonObject.getJSONObject("data");

				CapsuleLocation capsuleLocation = new CapsuleLocation();

				//get  array location
				if(data.has("location")){
					JSONArray jsonArray = data.getJSONArray("location");
					longitude =  jsonArray.getString(0);
					latitude = jsonArray.getString(1);
				}
				else{
					longitude =  "";
					latitude = "";
				}
				capsuleLocation.setLongitude(longitude);
				capsuleLocation.setLatitude(latitude);

				// The success path again swaps in a new item holding only the location and status
				// "1".
				mCapsuleItem = new CapsuleItem();
				mCapsuleItem.setLocation_capsule(capsuleLocation);
				mCapsuleItem.setStatus("1");
			}
			else if(code.equals("401")){
				mCapsuleItem.setStatus("401");
			}
			else{
				mCapsuleItem.setStatus("0");
			}

		}
		catch(Exception e){
			mCapsuleItem.setStatus("0");
		}
		return mCapsuleItem;

	}
	
	/**
	 * Fetches the available capsule styles with a GET request and returns them as a list. An empty
	 * list comes back both when the server sends no styles and on any failure, since this method
	 * reports no status.
	 */
	public static ArrayList<CapsuleStyle> getListStyle(String authentication_token, boolean isPokemon){

		//create new JSONParser
		JSONParser mJSONParser = new JSONParser();

		//create ArrayList<CapsuleStyle>
		mListCapsuleStyle  = new ArrayList<CapsuleStyle>();

		//value input for params
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication_token);
		// When isPokemon is true the request adds kind=pokemon; otherwise the kind parameter is
		// left out.
		if(isPokemon){
			mValueParams.put("kind", "pokemon");
		}

		JSONObject jsonObject;
		JSONObject capsuleStyle;
		JSONObject iconObject;
		String id = "";
		String icon_id = "";
		String name = "";
		String code = "";
		String url = "";
		String primary_icon_url = "";

		try{
			//get JSONObject jsonObject
			jsonObject = mJSONParser.makeHttpRequest("https://www.capsule-api.example//api/v1/api14", "GET", mValueParams);

			//get code
			code = jsonObject.getString("code");

			//if code == 1
			if(code.equals("1")){

				//get array data
				JSONArray dataArray = jsonObject.getJSONArray("data");
				// Every style field is optional and defaults to "", so only a non-object element
				// in the data array can throw here.
				if(dataArray.length()>0){
					for(int i=0;i<dataArray.length();i++){
						capsuleStyle = dataArray.getJSONObject(i);

						//get id
						if(capsuleStyle.has("id")){
							id = new String(capsuleStyle.getString("id").getBytes("UTF-8"),"UTF-8");
						}
						else{
							id = "";
						}

						//get name
						if(capsuleStyle.has("name")){
							name = new String(capsuleStyle.getString("name").getBytes("UTF-8"),"UTF-8");
						}
						else{
							name = "";
						}


						if(capsuleStyle.has("primary_icon_url")){
							primary_icon_url = new String(capsuleStyle.getString("primary_icon_url").getBytes("UTF-8"),"UTF-8");
						}
						else{
							primary_icon_url = "";
						}

						//create arraylist DigroundImage
						ArrayList<DigroundImage> list_icon = new ArrayList<DigroundImage>();
						// Icons come from the "get_icons" array, each with an optional url and id
						// that default to "".
						if(capsuleStyle.has("get_icons")){
							JSONArray iconArray = capsuleStyle.getJSONArray("get_icons");
							if(iconArray.length()>0){
								for(int j=0;j<iconArray.length();j++){
									iconObject = iconArray.getJSONObject(j);
									if(iconObject.has("url")){
										url = new String(iconObject.getString("url").getBytes("UTF-8"),"UTF-8");
									}
									else{
										url = "";
									}
									if(iconObject.has("id")){
										icon_id = new String(iconObject.getString("id").getBytes("UTF-8"),"UTF-8");
									}
									else{
										icon_id = "";
									}
									DigroundImage digroundImage = new DigroundImage();
									digroundImage.setId(icon_id);
									digroundImage.setUrl(CommonClass.checkLink(url));
									list_icon.add(digroundImage);
								}
							}
							else{
								list_icon.clear();
							}
						}
						else{
							list_icon.clear();
						}

						CapsuleStyle newCapsuleStyle = new CapsuleStyle();
						newCapsuleStyle.setID(id);
						newCapsuleStyle.setName(name);
						// primary_icon_url passes through CommonClass.checkLink, the same as each
						// icon url above.
						newCapsuleStyle.setPrimary_icon_url(CommonClass.checkLink(primary_icon_url));
						newCapsuleStyle.setList_icon(list_icon);

						mListCapsuleStyle.add(newCapsuleStyle);


					}
				}
				else{
					mListCapsuleStyle.clear();
				}

			}
			else{
				mListCapsuleStyle.clear();
			}

		}
		catch(Exception e){
			mListCapsuleStyle.clear();

		}

		return mListCapsuleStyle;

	}

}
