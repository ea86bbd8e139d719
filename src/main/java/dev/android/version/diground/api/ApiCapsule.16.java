/*
 * Fetches capsules from a remote JSON API and turns the reply into the app's model objects, and
 * separately reports that a capsule was opened. getNearCapsule sends the token, location and
 * radius as GET parameters, checks the reply's "code", then walks the "rows" array and builds one
 * CapsuleItem per row from its flat fields and its nested media, icon, owner, likes, group and
 * category, finally wrapping them in a CapsuleCollection with total and offset.
 * updateNumberPeopleOpenCapsule posts the token and capsule id and turns the reply code into a
 * status string. Both methods use the same three-way status: "1" for success, "401" when the
 * server sends that code, and "0" for any other code or any exception. The static fields hold the
 * parameters and lists of the most recent call, and each method re-creates them before use, so no
 * call order between the two methods is required.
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
import dev.android.version.diground.object.Group;
import dev.android.version.diground.object.UserDetail;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and static working fields; nothing is ever read from a previous call,
 * because every field is assigned a new object before it is filled.
 */
public class ApiCapsule implements Constant {

    /**
     * Request parameters sent as the query or form fields; replaced with a new map by each method
     * before the request is built.
     */
    private static HashMap<String, String> mValueParams;
    /**
     * After getNearCapsule returns, this points to the same object that was returned, so it
     * reflects only the latest call.
     */
    private static CapsuleCollection mCapsuleCollection;
    private static ArrayList<CapsuleItem> mCapsuleItemList;
    private static ArrayList<DigroundImage> mListDigroundImage;
    private static ArrayList<UserDetail> mListUserLikes;


    /**
     * This method get list capsule near location
     * @param auth AuthenticationToken
     * @param location User's location
     * @param radius Radius
     * @return CapsuleCollection: list of capsule.
     */
    public static CapsuleCollection getNearCapsule(String auth, String location, String radius){
        // Create parse object
        JSONParser jsonParser = new JSONParser();
        // Created before the try so that the catch block can still set its status and the method
        // always returns a non-null collection.
        mCapsuleCollection = new CapsuleCollection();
        try{
            // Save params
            mValueParams = new HashMap<>();
            mValueParams.put("authentication_token", auth);
            mValueParams.put("location", location);
            mValueParams.put("radius", radius);
            // Get json object return
            JSONObject json = jsonParser.makeHttpRequest("https://www.app-host.example//api/v1/api56","GET", mValueParams);
            // A missing "code" key or a missing reply makes this line throw, which lands in the
            // catch and gives status "0".
            String code = json.getString("code");
            // Only code "1" is parsed further; every other code leaves the collection without a
            // list or total, carrying status "401" or "0" alone.
            if(code.equals("1")){
            	// Get value of data
                JSONObject data = json.getJSONObject("data");
                // Get total, offset, array of capsule
                String total = new String(data.getString("total").getBytes("UTF-8"), "UTF-8");
                // Offset is kept as text, while total is parsed to an int further down, so a
                // non-numeric total fails the whole call but a non-numeric offset does not.
                String offset = new String(data.getString("offset").getBytes("UTF-8"), "UTF-8");
                JSONArray list_capsule = data.getJSONArray("rows");
                mCapsuleItemList = new ArrayList<>();
                // For an empty "rows" array the loop is skipped and the collection still gets
                // status "1" with an empty list.
                if(list_capsule.length() > 0){
                    for(int i = 0; i < list_capsule.length(); i++){
                    	// Get 1 capsule item
                    	JSONObject capsule_item = list_capsule.getJSONObject(i);
                    	// Get type
                        String type = "";
                        if(capsule_item.has("_type")){
                        	type = new String(capsule_item.getString("_type").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get accessibility
                        String accessibility = "";
                        if(capsule_item.has("accessibility")){
                            accessibility = new String(capsule_item.getString("accessibility").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get time open
                        String time_open = "";
                        if(capsule_item.has("time_open")){
                            time_open = new String(capsule_item.getString("time_open").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get distance open
                        String distance_open = "null";
                        if(capsule_item.has("distance_open")){
                            distance_open = new String(capsule_item.getString("distance_open").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get people can open
                        String people_can_open = "null";
                        if(capsule_item.has("people_can_open")){
                            people_can_open = new String(capsule_item.getString("people_can_open").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get people opened
                        String people_open = "null";
                        if(capsule_item.has("user_opens_count")){
                            people_open = new String(capsule_item.getString("user_opens_count").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get address
                        String address = "";
                        if(capsule_item.has("address")){
                            address = new String(capsule_item.getString("address").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get comment count
                        String comment_count = "null";
                        if(capsule_item.has("comment_count")){
                            comment_count = new String(capsule_item.getString("comment_count").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get like count
                        String like_count = "null";
                        if(capsule_item.has("like_count")){
                            like_count = new String(capsule_item.getString("like_count").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get location
                        CapsuleLocation capsuleLocation = new CapsuleLocation();
                        String longi, lati;
                        longi = lati = "";
                        // The array is read as longitude first and latitude second; an array with
                        // fewer than two entries throws and fails the whole call with status "0".
                        if(capsule_item.has("location")){
                            JSONArray locationArray = capsule_item.getJSONArray("location");
                            longi = locationArray.getString(0);
                            lati = locationArray.getString(1);
                        }
                        capsuleLocation.setLongitude(longi);
                        capsuleLocation.setLatitude(lati);
                        // Get message
                        String messaging = "";
                        if(capsule_item.has("message")){
                            messaging = new String(capsule_item.getString("message").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get sent_at
                        String sent_at = "";
                        if(capsule_item.has("sent_at")){
                            sent_at = new String(capsule_item.getString("sent_at").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get view count
                        String view_count = "null";
                        if(capsule_item.has("view_count")){
                            view_count = new String(capsule_item.getString("view_count").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get create icon url
                        String create_icon_url = "";
                        if(capsule_item.has("create_icon_url")){
                            create_icon_url = new String(capsule_item.getString("create_icon_url").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get list media image
                        mListDigroundImage = new ArrayList<>();
                        if(capsule_item.has("medias")){
                            JSONArray arrayImages = capsule_item.getJSONArray("medias");
                            if(arrayImages.length() > 0){
                                for(int j = 0; j < arrayImages.length(); j++){
                                    // Every media entry must have both "id" and "url"; one entry
                                    // missing either makes getString throw and ends the whole
                                    // request with status "0", not just this capsule.
                                    JSONObject imageJSON = arrayImages.getJSONObject(j);
                                    String image_id = new String(imageJSON.getString("id").getBytes("UTF-8"), "UTF-8");
                                    String image_url = new String(imageJSON.getString("url").getBytes("UTF-8"), "UTF-8");
                                    DigroundImage image = new DigroundImage();
                                    image.setId(image_id);
                                    // Image links go through CommonClass.checkLink before storing,
                                    // as do the icon, owner, liker and create-icon links below.
                                    image.setUrl(CommonClass.checkLink(image_url));
                                    mListDigroundImage.add(image);
                                }
                            }else{
                                mListDigroundImage.clear();
                            }
                        }else{
                            mListDigroundImage.clear();
                        }
                        // Get icon of capsule
                        String icon_id, icon_url;
                        icon_id = icon_url = "";
                        // Without an "icon" key the capsule still gets a DigroundImage, with an
                        // empty id and the checked form of an empty URL, so the icon is never
                        // null.
                        if(capsule_item.has("icon")){
                            JSONObject iconJSON = capsule_item.getJSONObject("icon");
                            icon_id = new String(iconJSON.getString("id").getBytes("UTF-8"), "UTF-8");
                            icon_url = new String(iconJSON.getString("url").getBytes("UTF-8"), "UTF-8");
                        }
                        DigroundImage imageIcon = new DigroundImage();
                        imageIcon.setId(icon_id);
                        imageIcon.setUrl(CommonClass.checkLink(icon_url));
                        // Get owner capsule
                        String owner_id, owner_image, owner_name;
                        owner_id = owner_image = owner_name = "";
                        // A present "owner" object must carry id, image_url and nickname; any
                        // missing one throws and fails the call.
                        if(capsule_item.has("owner")){
                            JSONObject ownerJSON = capsule_item.getJSONObject("owner");
                            owner_id = new String(ownerJSON.getString("id").getBytes("UTF-8"), "UTF-8");
                            owner_image = new String(ownerJSON.getString("image_url").getBytes("UTF-8"), "UTF-8");;
                            owner_name = new String(ownerJSON.getString("nickname").getBytes("UTF-8"), "UTF-8");;
                        }
                        UserDetail owner = new UserDetail();
                        owner.setId(owner_id);
                        owner.setNickname(owner_name);
                        owner.setImage_url(CommonClass.checkLink(owner_image));
                        // Get list user like
                        mListUserLikes = new ArrayList<>();
                        if(capsule_item.has("likes")){
                            JSONArray arrayLikes = capsule_item.getJSONArray("likes");
                            if(arrayLikes.length() > 0){
                                for(int j = 0; j < arrayLikes.length(); j++){
                                    JSONObject likesJSON = arrayLikes.getJSONObject(j);
                                    String like_id = new String(likesJSON.getString("id").getBytes("UTF-8"), "UTF-8");
                                    String picture_url = new String(likesJSON.getString("image_url").getBytes("UTF-8"), "UTF-8");
                                    String nickname = new String(likesJSON.getString("nickname").getBytes("UTF-8"), "UTF-8");
                                    UserDetail userLike = new UserDetail();
                                    userLike.setId(like_id);
                                    userLike.setNickname(nickname);
                                    userLike.setImage_url(CommonClass.checkLink(picture_url));
                                    mListUserLikes.add(userLike);
                                }
                            }else{
                                mListUserLikes.clear();
                            }
                        }else{
                            mListUserLikes.clear();
                        }
                        // Get group
                        String group_id, group_name;
                        group_id = group_name = "";
                        // Group and category objects are always created; when the key is absent
                        // their fields are empty strings rather than the objects being null.
                        if(capsule_item.has("group")){
                            JSONObject groupJSON = capsule_item.getJSONObject("group");
                            group_id = new String(groupJSON.getString("id").getBytes("UTF-8"), "UTF-8");
                            group_name = new String(groupJSON.getString("name").getBytes("UTF-8"), "UTF-8");
                        }
                        Group group = new Group();
                        group.setId(group_id);
                        group.setName(group_name);
                        // Get category capsule
                        String category_id, category_type, category_name;
                        category_id = category_type = category_name = "";
                        if(capsule_item.has("category")){
                            JSONObject categoryJSON = capsule_item.getJSONObject("category");
                            category_id = new String(categoryJSON.getString("id").getBytes("UTF-8"), "UTF-8");
                            category_type = new String(categoryJSON.getString("_type").getBytes("UTF-8"), "UTF-8");
                            category_name = new String(categoryJSON.getString("name").getBytes("UTF-8"), "UTF-8");
                        }
                        CapsuleCategory category = new CapsuleCategory();
                        category.setID(category_id);
                        category.setType(category_type);
                        category.setName(category_name);
                        // Get ID
                        String id = "";
                        if(capsule_item.has("id")){
                            id = new String(capsule_item.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get is like
                        String is_like = "0";
                        if(capsule_item.has("is_like")){
                        	is_like = new String(capsule_item.getString("is_like").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get is push near
                        String is_push = "0";
                        if(capsule_item.has("is_push_near")){
                        	is_push = new String(capsule_item.getString("is_push_near").getBytes("UTF-8"), "UTF-8");
                        }
                        // Save to capsule object
                        CapsuleItem item = new CapsuleItem();
                        item.setID(id);
                        // Only the exact text "0" gives false; any other value, for example "1",
                        // "true" or "false", sets the flag to true.
                        if(is_like.equals("0")){
                        	item.setIs_like(false);
                        }else{
                        	item.setIs_like(true);
                        }
                        if(is_push.equals("0")){
                        	item.setIs_push_near(false);
                        }else{
                        	item.setIs_push_near(true);
                        }
                        item.setType(type);
                        item.setAccessibility(accessibility);
                        item.setAddress(address);
                        // Example: comment_count "12" becomes 12; an absent key stays "null" and
                        // becomes 0; a value such as "" or "12.0" makes parseInt throw and the
                        // whole call returns status "0".
                        if(comment_count.equals("null")){
                        	item.setComment_count(0);
                        }else{
                        	item.setComment_count(Integer.parseInt(comment_count));
                        }
                        if(like_count.equals("null")){
                        	item.setLike_count(0);
                        }else{
                        	item.setLike_count(Integer.parseInt(like_count));
                        }
                        item.setLocation_capsule(capsuleLocation);
                        item.setMessage(messaging);
                        item.setSent_at(sent_at);
                        if(view_count.equals("null")){
                        	item.setView_count(0);
                        }else{
                        	item.setView_count(Integer.parseInt(view_count));
                        }
                        // Example: distance_open "150.5" becomes 150.5f; absent becomes 0.0f. Zero
                        // here is indistinguishable from a real distance of zero.
                        if(distance_open.equals("null")){
                        	item.setDistance_open(0.0F);
                        }else{
                        	item.setDistance_open(Float.parseFloat(distance_open));
                        }
                        if(people_can_open.equals("null")){
                        	item.setPeople_can_open(0);
                        }else{
                        	item.setPeople_can_open(Integer.parseInt(people_can_open));
                        }
                        if(people_open.equals("null")){
                        	item.setPeople_open(0);
                        }else{
                        	item.setPeople_open(Integer.parseInt(people_open));
                        }
                        // time_open defaults to "" when absent, so this branch only maps a value
                        // that reads as "null" to the empty string; any other text is stored
                        // unchanged.
                        if(time_open.equals("null")){
                        	item.setTime_open("");
                        }else{
                        	item.setTime_open(time_open);
                        }
                        item.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
                        item.setList_image_capsule(mListDigroundImage);
                        item.setIcon_default_capsule(imageIcon);
                        item.setOwner_capsule(owner);
                        item.setList_user_likes(mListUserLikes);
                        item.setGroup(group);
                        item.setCategory_capsule(category);
                        // Save to collection
                        mCapsuleItemList.add(item);
                    }
                }else{
                    // The list is already empty on this path; the collection still receives it
                    // below, so callers get an empty list rather than null.
                    mCapsuleItemList.clear();
                }
                // Save all to capsule collection
                mCapsuleCollection.setStatus("1");
                // total must be an integer string; anything else throws here and the catch
                // overwrites the status already set above with "0".
                mCapsuleCollection.setTotal(Integer.parseInt(total));
                mCapsuleCollection.setOffset(offset);
                mCapsuleCollection.setList_capsule(mCapsuleItemList);
            }else {
            	if(code.equals("401")){
            		// The server's "401" code is passed through unchanged, so callers can tell it
            		// apart from a general failure.
            		mCapsuleCollection.setStatus("401");
            	}else{
            		mCapsuleCollection.setStatus("0");
            	}
            }
        }catch (Exception e){
        	// Any exception during the request or parsing, including a bad number or a missing
        	// required key, is reduced to status "0"; the collection may have no list, total or
        	// offset.
        	mCapsuleCollection.setStatus("0");
        }
        return mCapsuleCollection;
    }
    
    /**
     * This method updates the number of people who opened a capsule
     * @param auth Authentication token
     * @param id_capsule Capsule id receive
     * @return status code 1 is success, 0 is fail, 401 is already expire token
     */
    public static String updateNumberPeopleOpenCapsule(String auth, String id_capsule){
    	// Starts as "0" so that an exception, whose catch block does nothing, still returns
    	// failure.
    	String status = "0";
    	// Create json parse class
        JSONParser jsonParse = new JSONParser();
        try{
        	// Set params
            mValueParams = new HashMap<>();
            mValueParams.put("authentication_token", auth);
            mValueParams.put("capsule_id", id_capsule);
            // Send request
            JSONObject json = jsonParse.makeHttpRequest("https://www.app-host.example//api/v1/api52","POST", mValueParams);
            // Only the reply's "code" is read; any other content of the reply is ignored.
            String code = json.getString("code");
            // Same three-way mapping as getNearCapsule: "1" and "401" pass through, every other
            // code becomes "0".
            if(code.equals("1")){
            	status = "1";
            }else{
            	if(code.equals("401")){
            		status = "401";
            	}else{
            		status = "0";
            	}
            }
        }catch (Exception e){
        	
        }
        // Always one of "1", "401" or "0", never null, since no path assigns anything else.
        return status;
    }
}
