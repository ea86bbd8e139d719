/*
 * Fetches one page of capsules for a location and category from a remote JSON service and turns
 * the reply into a CapsuleCollection. The single static method builds a query map and passes it to
 * JSONParser.makeHttpRequest as a GET, then reads the reply's "code". On "1" it walks data.rows
 * and builds one CapsuleItem per row from the nested video, media, icon, owner, likes, group,
 * category and comment objects. Missing keys fall back to empty text, "0" flags or "null" count
 * markers, which later become false or 0. The static fields are working storage that is reassigned
 * on every call and every row, and any exception reduces the result to status "0".
 */
package dev.android.version.diground.api;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.CapsuleCategory;
import dev.android.version.diground.object.CapsuleCollection;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.CapsuleLocation;
import dev.android.version.diground.object.CommentItem;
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
 * Holds no instance state: every static field below is shared by all calls of
 * getListCapsuleCategory and is overwritten each time, so only the returned objects carry a call's
 * result.
 */
public class ApiCapsule implements Constant{
    	/**
    	 * These lists are replaced with a new ArrayList for every row before they are filled, so
    	 * an item built earlier keeps its own list while later rows are parsed.
    	 */
    	private static ArrayList<UserDetail> mListUserLikes;
    	/**
    	 * Query map, rebuilt from scratch on each call so no parameter from an earlier request
    	 * carries over.
    	 */
    	private static HashMap<String, String> mValueParams;
    	/**
    	 * Result of the current call, created anew at its start, so a collection returned earlier
    	 * is never changed by a later call.
    	 */
    	private static CapsuleCollection mCapsuleCollection;
    	private static ArrayList<CapsuleItem> mCapsuleItemList;
    	private static ArrayList<CommentItem> listComment;
    	private static ArrayList<DigroundImage> mListDigroundImage; 
    	
    	/**
	 * Function request server return object CapsuleCollection 
	 * @param authentication_token
	 * @param location
	 * @param category_id
	 * @param last_id : sent only when not ""
	 * @param limit : when "", limit = 50 is sent
	 * @return object CapsuleCollection with status "1" and the parsed capsules on success,
	 *         otherwise status "401", "999", "666" or "0".
	 */
    	public static CapsuleCollection getListCapsuleCategory(String authentication_token, String location ,String category_id, String last_id, String limit){
    		// Creating instance JSONParser Class 
		JSONParser jParser = new JSONParser();
		// Structure Object setup for return
		mCapsuleCollection = new CapsuleCollection();
		//Create Object Json return from server
		JSONObject jsonObject;
		// Setup Parameters from accept server
		mValueParams = new HashMap<String, String>();
		// These three parameters are always sent, even when they are empty.
		mValueParams.put("authentication_token", authentication_token);
		mValueParams.put("location", location);
		mValueParams.put("category_id", category_id);
	
		
		// last_id and limit must not be null: equals is called on them before the try, so a null
		// reaches the caller as a NullPointerException instead of status "0". The paging cursor is
		// sent only when it is non-empty, so a first page passes "" and the key is left out.
		if(!last_id.equals(""))
			mValueParams.put("last_id", last_id);
		
		if(!limit.equals(""))
			mValueParams.put("limit", limit);
		else{
			// Example: limit "" becomes "50", so the request always carries a limit, while limit
			// "20" is sent unchanged.
			limit = "50";
			mValueParams.put("limit", limit);
		}
    		// Everything from the request onward runs inside one try, so a failed request, a
    		// missing required key, an UnsupportedEncodingException from getBytes or a number that
    		// does not parse all end in status "0".
    		try{
    			//**** Add Param into URL and Requesting to server  ******               		
		    	String url = "https://www.capsule-api.example//api/v1/api59";
		    	jsonObject = jParser.makeHttpRequest(url, "GET", mValueParams);       	       		
			// getString throws when "code" is absent, which also ends in the catch below with
			// status "0".
			String code_return = jsonObject.getString("code");
			// Only "1" counts as success; any other code goes to the status mapping in the else
			// branch.
			if (code_return.equals("1")){
				//Data return from server
				JSONObject jsonData = jsonObject.getJSONObject("data");
				//get total list return from server
				String total = jsonData.getString("total");
				// Encoding to UTF-8 bytes and decoding again builds a new String from the same
				// text; the same step is applied to almost every value read below, and its checked
				// exception is covered by the outer catch.
				total = new String(total.getBytes("UTF-8"),"UTF-8");	
				//get offset List return 		
				String offset = jsonData.getString("offset");
				// offset stays text and is stored as is, while total is parsed to an int only
				// after all rows are built.
				offset = new String(offset.getBytes("UTF-8"),"UTF-8");	
				//get row List capsule return from server
				JSONArray jsonRows = jsonData.getJSONArray("rows");
				//ArrayList instance of Object CapsuleItem
				mCapsuleItemList = new ArrayList<CapsuleItem>();
				//Check and Setup data when rows have data or not
				if (jsonRows.length() > 0) {
					 // Loop through each row
					for (int i = 0; i < jsonRows.length(); i++) {
						// Taking each Object in rows
						JSONObject jsonCapsuleItem = jsonRows.getJSONObject(i);
						
						// Per-row defaults for absent keys: empty text for strings, "0" for flags
						// so that a missing flag reads as false, and the literal "null" for
						// numeric fields, which later maps to 0.
						String type="";
						String accessibility="";
						String create_icon_url = "";
						String address="";
						String time_open="";
						String message = "";
						String capsule_create_at="";					
						String capsule_location_longtitude="";
						String capsule_location_latitude="";							
						String id="";
						String is_like="0";
						String is_push_near="0";
						String is_special="0";
						String is_open="0";
						String is_event="0";
						String number_id="";
						String lock="0";
						// "null" is a marker tested with equals further down; it also matches a
						// value whose text is "null", so both cases end as 0 and never reach
						// Integer.parseInt.
						String count_comment="null";
						String count_like="null";
						String count_view="null";
						String distance_open = "null";
						String people_can_open = "null";
						String people_open = "null";
						 //Check _type key
						if(jsonCapsuleItem.has("_type")){
							// Each top-level key is tested with has before it is read, so an
							// absent key keeps its default instead of throwing; inside nested
							// objects, fields are read without such checks once the parent key
							// exists.
							type = jsonCapsuleItem.getString("_type");							
							// Cast from UTF-8
							type = new String(type.getBytes("UTF-8"),"UTF-8");	
							
						}
						//Check accessibility key
						if(jsonCapsuleItem.has("accessibility")){
							accessibility = jsonCapsuleItem.getString("accessibility");							
							// Cast from UTF-8
							accessibility = new String(accessibility.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check time_open key
						if(jsonCapsuleItem.has("time_open")){
							time_open = jsonCapsuleItem.getString("time_open");							
							// Cast from UTF-8
							time_open = new String(time_open.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check distance_open key
						if(jsonCapsuleItem.has("distance_open")){
							distance_open = jsonCapsuleItem.getString("distance_open");							
							// Cast from UTF-8
							distance_open = new String(distance_open.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check people_can_open key
						if(jsonCapsuleItem.has("people_can_open")){
							people_can_open = jsonCapsuleItem.getString("people_can_open");							
							// Cast from UTF-8
							people_can_open = new String(people_can_open.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check user_opens_count key
						if(jsonCapsuleItem.has("user_opens_count")){
							// The server key user_opens_count fills people_open, which later
							// becomes the item's people_open count.
							people_open = jsonCapsuleItem.getString("user_opens_count");							
							// Cast from UTF-8
							people_open = new String(people_open.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check address key
						if(jsonCapsuleItem.has("address")){
							address = jsonCapsuleItem.getString("address");							
							// Cast from UTF-8
							address = new String(address.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check is_lock key
						if(jsonCapsuleItem.has("is_lock")){
							// is_lock keeps its text and is passed to setIs_lock unchanged, unlike
							// the other flags, which become booleans.
							lock = jsonCapsuleItem.getString("is_lock");							
							// Cast from UTF-8
							lock = new String(lock.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check comment_count key
						if(jsonCapsuleItem.has("comment_count")){
							count_comment = jsonCapsuleItem.getString("comment_count");							
							// Cast from UTF-8
							count_comment = new String(count_comment.getBytes("UTF-8"),"UTF-8");					
							
						}
						// Video id, video url and thumb url stay empty when their keys are
						// missing, but a present "video" object must carry both "id" and
						// "video_url" or getString throws and the whole call returns status "0".
						String id_capsule_images="";
						String url_video = "";
						String url_thumb = "";
						//Check video key
						if(jsonCapsuleItem.has("video")){
							JSONObject jsonVideo = jsonCapsuleItem.getJSONObject("video");
							
								id_capsule_images = jsonVideo.getString("id");
								id_capsule_images = new String(id_capsule_images.getBytes("UTF-8"),"UTF-8");
								
								url_video = jsonVideo.getString("video_url");
								url_video = new String(url_video.getBytes("UTF-8"),"UTF-8");
									
							
						}
						
						
						// Check video_thumb key
						if(jsonCapsuleItem.has("video_thumb")){
							// A present "video_thumb" object must carry "url"; its other fields
							// are ignored.
							JSONObject jsonVideoThumb = jsonCapsuleItem.getJSONObject("video_thumb");
								
								url_thumb = jsonVideoThumb.getString("url");					
								url_thumb = new String(url_thumb.getBytes("UTF-8"),"UTF-8");
									
						}
						// A DigroundVideo and a VideoThumb are attached to every item, with empty
						// fields when the reply had none, so the item's video objects are never
						// null.
						DigroundVideo videoObject = new DigroundVideo();
						VideoThumb thumbObject = new VideoThumb();
						
						videoObject.setId(id_capsule_images);
						videoObject.setUrl(url_video);
						
						thumbObject.setUrl(url_thumb);
						
						
						//Check like_count key
						if(jsonCapsuleItem.has("like_count")){
							count_like = jsonCapsuleItem.getString("like_count");							
							// Cast from UTF-8
							count_like = new String(count_like.getBytes("UTF-8"),"UTF-8");					
							
						}
						// "location" is read as an array: index 0 is the longitude and index 1 the
						// latitude, so ["10.5","20.25"] gives longitude "10.5" and latitude
						// "20.25". An array with fewer than two entries throws and ends the call
						// with status "0"; without the key both stay empty.
						CapsuleLocation mCapsuleLocation = new CapsuleLocation();
						
						//Check capsule's location key
						if(jsonCapsuleItem.has("location")){
							// get longtitude and latitude	
							JSONArray jsonCapsuleLocation = jsonCapsuleItem.getJSONArray("location");
							capsule_location_longtitude = jsonCapsuleLocation.getString(0);
							capsule_location_latitude = jsonCapsuleLocation.getString(1);
							
						}
						mCapsuleLocation.setLongitude(capsule_location_longtitude);
						mCapsuleLocation.setLatitude(capsule_location_latitude);
						
						
						//Check message key
						if(jsonCapsuleItem.has("message")){
							message = jsonCapsuleItem.getString("message");							
							// Cast from UTF-8
							message = new String(message.getBytes("UTF-8"),"UTF-8");					
							
						}
						//Check sent_at key
						if(jsonCapsuleItem.has("sent_at")){
							capsule_create_at = jsonCapsuleItem.getString("sent_at");							
							// Cast from UTF-8
							capsule_create_at = new String(capsule_create_at.getBytes("UTF-8"),"UTF-8");					
							
						}
						//Check view_count key
						if(jsonCapsuleItem.has("view_count")){
							count_view = jsonCapsuleItem.getString("view_count");							
							// Cast from UTF-8
							count_view = new String(count_view.getBytes("UTF-8"),"UTF-8");					
							
						}
						
						//Check create_icon_url key
						if(jsonCapsuleItem.has("create_icon_url")){
							create_icon_url = jsonCapsuleItem.getString("create_icon_url");							
							// Cast from UTF-8
							create_icon_url = new String(create_icon_url.getBytes("UTF-8"),"UTF-8");					
							
						}
						
						// Media entries keep the order of the "medias" array; each one must have
						// "id" and "url", and the url goes through CommonClass.checkLink before it
						// is stored.
						mListDigroundImage = new ArrayList<DigroundImage>();
						//Check medias JSONArray key
						if(jsonCapsuleItem.has("medias")){
							// get Array medias				
							JSONArray jsonCapsuleUserImage = jsonCapsuleItem.getJSONArray("medias");
							if (jsonCapsuleUserImage.length() > 0) {
								for(int j = 0 ; j < jsonCapsuleUserImage.length(); j++){
									// Take each object in array medias	
									JSONObject jsonCapsuleItemUserImage = jsonCapsuleUserImage.getJSONObject(j);
																
									String id_images_user = jsonCapsuleItemUserImage.getString("id");
									id_images_user = new String(id_images_user.getBytes("UTF-8"),"UTF-8");
										
									String url_images_user = jsonCapsuleItemUserImage.getString("url");
									url_images_user = new String(url_images_user.getBytes("UTF-8"),"UTF-8");
									
									
									DigroundImage imageObject = new DigroundImage();
									
									imageObject.setId(id_images_user);
									imageObject.setUrl(CommonClass.checkLink(url_images_user));
									mListDigroundImage.add(imageObject);
								}
								
							}
							else{
								mListDigroundImage.clear();
							}
							
						}
						else{
							mListDigroundImage.clear();
						}
						
						// An icon image is attached to every item; when "icon" is absent its id
						// stays empty and checkLink still receives an empty url.
						String id_icon_capsule="";
						String url_icon_capsule = "";
						//Check icon key
						if(jsonCapsuleItem.has("icon")){
							// get Object icon	
							JSONObject jsonCapsuleItemIconDefault = jsonCapsuleItem.getJSONObject("icon");
							
									id_icon_capsule = jsonCapsuleItemIconDefault.getString("id");
									id_icon_capsule = new String(id_icon_capsule.getBytes("UTF-8"),"UTF-8");
									
									url_icon_capsule = jsonCapsuleItemIconDefault.getString("url");
									url_icon_capsule = new String(url_icon_capsule.getBytes("UTF-8"),"UTF-8");
									
						}
						
						// This imageObject is the item's icon; the media images were built in
						// their own loop scope and are already in mListDigroundImage.
						DigroundImage imageObject = new DigroundImage();
						
						imageObject.setId(id_icon_capsule);
						imageObject.setUrl(CommonClass.checkLink(url_icon_capsule));
						
						
						// Owner fields default to empty; a present "owner" object must have "id",
						// "image_url" and "nickname".
						String nickname_user_create = "";
						String image_user_create = "";
						String id_user = "";
						//Check owner key
						if(jsonCapsuleItem.has("owner")){
							// get Object owner	
							JSONObject jsonCapsuleItemUserCreated = jsonCapsuleItem.getJSONObject("owner");
							
									id_user = jsonCapsuleItemUserCreated.getString("id");
									id_user = new String(id_user.getBytes("UTF-8"),"UTF-8");
									
									image_user_create = jsonCapsuleItemUserCreated.getString("image_url");
									image_user_create = new String(image_user_create.getBytes("UTF-8"),"UTF-8");
									
									nickname_user_create = jsonCapsuleItemUserCreated.getString("nickname");
									nickname_user_create = new String(nickname_user_create.getBytes("UTF-8"),"UTF-8");
																					
						}
						// An owner UserDetail is attached even when the reply has no owner, with
						// empty id and nickname.
						UserDetail mUserDetail = new UserDetail();
						mUserDetail.setId(id_user);
						mUserDetail.setNickname(nickname_user_create);
						mUserDetail.setImage_url(CommonClass.checkLink(image_user_create));
						
						
						String id_image_like = "";
						String nickname_like = "";
						String image_url_like = "";
						// New likers list for this row, filled in the order of the "likes" array.
						mListUserLikes = new ArrayList<UserDetail>();
						//Check likes JSONArray key
						if(jsonCapsuleItem.has("likes")){
							// get Array likes				
							JSONArray jsonCapsuleUserLike = jsonCapsuleItem.getJSONArray("likes");
							if (jsonCapsuleUserLike.length() > 0) {
								for(int j = 0 ; j < jsonCapsuleUserLike.length(); j++){
									// Take each object in array likes	
									JSONObject jsonCapsuleItemUserLike = jsonCapsuleUserLike.getJSONObject(j);
										
									// These variables are declared outside the loop but all three
									// are rewritten for every entry, so no value carries over from
									// one liker to the next; a missing field throws and ends the
									// call.
									id_image_like = jsonCapsuleItemUserLike.getString("id");
									id_image_like = new String(id_image_like.getBytes("UTF-8"),"UTF-8");
										
									image_url_like = jsonCapsuleItemUserLike.getString("image_url");
									image_url_like = new String(image_url_like.getBytes("UTF-8"),"UTF-8");
										
									nickname_like = jsonCapsuleItemUserLike.getString("nickname");
									nickname_like = new String(nickname_like.getBytes("UTF-8"),"UTF-8");
										
									UserDetail mUserDetailLike = new UserDetail();
									mUserDetailLike.setId(id_image_like);
									mUserDetailLike.setNickname(nickname_like);
									mUserDetailLike.setImage_url(CommonClass.checkLink(image_url_like));
									
									
									mListUserLikes.add(mUserDetailLike);
								}
								
							}
							else{
								mListUserLikes.clear();							
							}
							
						}
						else{
							mListUserLikes.clear();
						}
						
						
						// Group id and name stay empty without a "group" key; a present group
						// needs both "id" and "name".
						String group_id = "";
						String group_name = "";
						//Check group key
						if(jsonCapsuleItem.has("group")){
							// get Object group				
							JSONObject jsonGroup = jsonCapsuleItem.getJSONObject("group");
							
									group_id = jsonGroup.getString("id");
									group_id = new String(group_id.getBytes("UTF-8"),"UTF-8");
									
									group_name = jsonGroup.getString("name");
									group_name = new String(group_name.getBytes("UTF-8"),"UTF-8");
									
								
							
						}
						// A Group is always attached, so a capsule without a group still has a
						// non-null group with empty fields.
						Group mGroup = new Group();
						mGroup.setId(group_id);
						mGroup.setName(group_name);
						
						String id_category = "";
						String type_category = "";
						String name_category = "";
						// Default "0" makes a category without is_sell, or without any category,
						// read as not for sale.
						String is_sell_category = "0";
						//Check category JSONObject key
						if(jsonCapsuleItem.has("category")){
							// get Object category				
							JSONObject jsonCategory = jsonCapsuleItem.getJSONObject("category");
							
									// A present category object must have "id", "_type" and
									// "name"; only "is_sell" is optional.
									id_category = jsonCategory.getString("id");
									id_category = new String(id_category.getBytes("UTF-8"),"UTF-8");
									
									type_category = jsonCategory.getString("_type");
									type_category = new String(type_category.getBytes("UTF-8"),"UTF-8");
									
									name_category = jsonCategory.getString("name");
									name_category = new String(name_category.getBytes("UTF-8"),"UTF-8");
									
									if(jsonCategory.has("is_sell")){
										is_sell_category = jsonCategory.getString("is_sell");
										is_sell_category = new String(is_sell_category.getBytes("UTF-8"),"UTF-8");
									}
										
									
						}
						CapsuleCategory mCapsuleCategory = new CapsuleCategory();
						mCapsuleCategory.setID(id_category);
						mCapsuleCategory.setType(type_category);
						mCapsuleCategory.setName(name_category);	
						// Only the exact text "0" gives false; for example "1" gives true, and so
						// would "" or "false".
						if(is_sell_category.equals("0"))
							mCapsuleCategory.setIs_sell(false);
						else
							mCapsuleCategory.setIs_sell(true);
						
						String id_comment="";
						String create_at_comment="";
						String message_in_comment="";
						// New comment list for this row, in the order of the "comments_ex" array.
						listComment = new ArrayList<CommentItem>();
						//Check comments_ex JSONArray key
						if(jsonCapsuleItem.has("comments_ex")){
							// get Array comment				
							JSONArray jsonCapsuleComment = jsonCapsuleItem.getJSONArray("comments_ex");
							if (jsonCapsuleComment.length() > 0) {
								for(int j = 0 ; j < jsonCapsuleComment.length(); j++){
									// Take each object comment in array comment	
									JSONObject jsonCapsuleItemComment = jsonCapsuleComment.getJSONObject(j);
										
									// Each comment must have "created_at", "message" and "id";
									// only its "user" object is optional.
									create_at_comment = jsonCapsuleItemComment.getString("created_at");
									create_at_comment = new String(create_at_comment.getBytes("UTF-8"),"UTF-8");
											
									message_in_comment = jsonCapsuleItemComment.getString("message");
									message_in_comment = new String(message_in_comment.getBytes("UTF-8"),"UTF-8");
										
									id_comment = jsonCapsuleItemComment.getString("id");
									id_comment = new String(id_comment.getBytes("UTF-8"),"UTF-8");								
																	
									String nickname_owner_comment = "";
									String image_url_owner_comment = "";
									String id_owner = "";
									//Check user JSONObject key
									if(jsonCapsuleItemComment.has("user")){
										// get Object user	
										JSONObject jsonCapsuleItemOwnerComment = jsonCapsuleItemComment.getJSONObject("user");
														
										nickname_owner_comment = jsonCapsuleItemOwnerComment.getString("nickname");
										nickname_owner_comment = new String(nickname_owner_comment.getBytes("UTF-8"),"UTF-8");
												
										image_url_owner_comment = jsonCapsuleItemOwnerComment.getString("image_url");
										image_url_owner_comment = new String(image_url_owner_comment.getBytes("UTF-8"),"UTF-8");
												
										id_owner = jsonCapsuleItemOwnerComment.getString("id");
										id_owner = new String(id_owner.getBytes("UTF-8"),"UTF-8");
														
									}
									
									// Every comment gets an author object; without "user" its id,
									// nickname and image url are empty, and checkLink still sees
									// the empty url.
									UserDetail mUser = new UserDetail();
									mUser.setId(id_owner);
									mUser.setNickname(nickname_owner_comment);
									mUser.setImage_url(CommonClass.checkLink(image_url_owner_comment));
									
									
									CommentItem mCommentItem = new CommentItem();
									
									mCommentItem.setCreate_at(create_at_comment);
									mCommentItem.setMessage(message_in_comment);
									mCommentItem.setUser_created(mUser);
									mCommentItem.setID(id_comment);
									
									listComment.add(mCommentItem);
								}
								
							}
							else{
								listComment.clear();
							}
							
						}
						else{
							listComment.clear();
						}
						//Check id key
						if(jsonCapsuleItem.has("id")){
							id = jsonCapsuleItem.getString("id");
							// Cast from UTF-8
							id = new String(id.getBytes("UTF-8"),"UTF-8");
						}
							
						//Check is_like key
						if(jsonCapsuleItem.has("is_like")){
							is_like = jsonCapsuleItem.getString("is_like");							
							// Cast from UTF-8
							is_like = new String(is_like.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check is_push_near key
						if(jsonCapsuleItem.has("is_push_near")){
							is_push_near = jsonCapsuleItem.getString("is_push_near");							
							// Cast from UTF-8
							is_push_near = new String(is_push_near.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check is_special key
						if(jsonCapsuleItem.has("is_special")){
							is_special = jsonCapsuleItem.getString("is_special");							
							// Cast from UTF-8
							is_special = new String(is_special.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check is_open key
						if(jsonCapsuleItem.has("is_open")){
							is_open = jsonCapsuleItem.getString("is_open");							
							// Cast from UTF-8
							is_open = new String(is_open.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check is_event key
						if(jsonCapsuleItem.has("is_event")){
							is_event = jsonCapsuleItem.getString("is_event");							
							// Cast from UTF-8
							is_event = new String(is_event.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check number_id key
						if(jsonCapsuleItem.has("number_id")){
							number_id = jsonCapsuleItem.getString("number_id");							
							// Cast from UTF-8
							number_id = new String(number_id.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						
						CapsuleItem myCapsuleItem = new CapsuleItem();
						myCapsuleItem.setID(id);
						myCapsuleItem.setNumberId(number_id);
						myCapsuleItem.setVideo_capsule(videoObject);
						myCapsuleItem.setVideo_thumb(thumbObject);
						// Flag mapping for the five boolean fields: only the exact text "0" gives
						// false, so "1" gives true, and so would "" or "true"; an absent key keeps
						// its "0" default and gives false.
						if(is_like.equals("0"))
							myCapsuleItem.setIs_like(false);
						else 
							myCapsuleItem.setIs_like(true);
						
						if(is_push_near.equals("0"))
							myCapsuleItem.setIs_push_near(false);
						else 
							myCapsuleItem.setIs_push_near(true);
						
						
						if(is_special.equals("0"))
							myCapsuleItem.setIs_special(false);
						else 
							myCapsuleItem.setIs_special(true);
						
						
						if(is_open.equals("0"))
							myCapsuleItem.setIs_open(false);
						else 
							myCapsuleItem.setIs_open(true);
						
						
						if(is_event.equals("0"))
							myCapsuleItem.setIs_event(false);
						else 
							myCapsuleItem.setIs_event(true);
						
						
						// These text fields are copied as read, keeping "" when their keys were
						// absent.
						myCapsuleItem.setType(type);
						myCapsuleItem.setAccessibility(accessibility);
						myCapsuleItem.setAddress(address);
						myCapsuleItem.setIs_lock(lock);
						// Counts: "12" becomes 12 and the "null" marker becomes 0, while text that
						// is not an integer, such as "12.5", throws NumberFormatException and ends
						// the call with status "0".
						if(count_comment.equals("null"))
							myCapsuleItem.setComment_count(0);
						else
							myCapsuleItem.setComment_count(Integer.parseInt(count_comment));
						if(count_like.equals("null"))
							myCapsuleItem.setLike_count(0);
						else
							myCapsuleItem.setLike_count(Integer.parseInt(count_like));
						myCapsuleItem.setLocation_capsule(mCapsuleLocation);
						myCapsuleItem.setMessage(message);
						myCapsuleItem.setSent_at(capsule_create_at);
						if(count_view.equals("null"))
							myCapsuleItem.setView_count(0);
						else
							myCapsuleItem.setView_count(Integer.parseInt(count_view));
						
						// distance_open is the only float: "1.5" becomes 1.5f and the "null"
						// marker becomes 0.
						if(distance_open.equals("null"))
							myCapsuleItem.setDistance_open(0);
						else
							myCapsuleItem.setDistance_open(Float.parseFloat(distance_open));
						
						// people_can_open and people_open follow the same rule as the counts: the
						// "null" marker gives 0, otherwise the text must be an integer.
						if(people_can_open.equals("null"))
							myCapsuleItem.setPeople_can_open(0);
						else
							myCapsuleItem.setPeople_can_open(Integer.parseInt(people_can_open));
						
						if(people_open.equals("null"))
							myCapsuleItem.setPeople_open(0);
						else
							myCapsuleItem.setPeople_open(Integer.parseInt(people_open));
						
						
						// time_open is kept as text; both an absent key (default "") and the text
						// "null" end as "".
						if(time_open.equals("null"))
							myCapsuleItem.setTime_open("");
						else
							myCapsuleItem.setTime_open(time_open);
						
							
						// The creator icon url passes through checkLink even when it is empty.
						myCapsuleItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
						myCapsuleItem.setList_image_capsule(mListDigroundImage);
						myCapsuleItem.setIcon_default_capsule(imageObject);
						myCapsuleItem.setOwner_capsule(mUserDetail);
						myCapsuleItem.setList_user_likes(mListUserLikes);
						myCapsuleItem.setGroup(mGroup);
						myCapsuleItem.setCategory_capsule(mCapsuleCategory);
						myCapsuleItem.setComments_ex(listComment);
						// Items are appended in the order of the "rows" array.
						mCapsuleItemList.add(myCapsuleItem);
					}
					
				}
				else{
					// With no rows the list stays empty and the status below is still "1" with the
					// server's total and offset.
					mCapsuleItemList.clear();
				}
				
				
    					// Status, total and offset are set only after every row has been parsed,
    					// so a failure partway leaves no list attached and the catch sets status
    					// "0" instead.
    					mCapsuleCollection.setStatus("1");
    					// total must be integer text, for example "120" becomes 120; any other
    					// text throws and the catch sets status "0".
    					mCapsuleCollection.setTotal(Integer.parseInt(total));
    					mCapsuleCollection.setOffset(offset);
    					mCapsuleCollection.setList_capsule(mCapsuleItemList);
    					
 
			}else{
				// "401", "999" and "666" are passed through unchanged so callers can tell them
				// apart, and any other code, such as "500", becomes "0"; in this branch total,
				// offset and list are never set.
				if(code_return.equals("401")){
					mCapsuleCollection.setStatus("401");
				}
				else if(code_return.equals("999")){
					mCapsuleCollection.setStatus("999");
				}
				else if(code_return.equals("666")){
					mCapsuleCollection.setStatus("666");
				}
				else{
					mCapsuleCollection.setStatus("0");
				}
			}
		    }catch(Exception e){
				// On any exception only the status is set; items already parsed are not attached
				// to the returned collection.
				mCapsuleCollection.setStatus("0");
				return mCapsuleCollection;
		    }
			
			// Returns the same collection object created at the start of this call.
			return mCapsuleCollection;
    	}
    	
}
