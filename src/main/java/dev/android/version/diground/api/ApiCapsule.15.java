/*
 * Sends a capsule update for a group to the server as a form-style POST and turns the reply into a
 * CapsuleGroupItem. The single static method builds a key-value map from its arguments, leaving
 * out optional fields that are empty or not positive, and passes it to JSONParser.makeHttpRequest.
 * When the reply code is "1" it reads the "new_capsule" object field by field into local values
 * and only then copies them into the item. The outcome is reported through the item's status: "1"
 * for success, "401" for that reply code, and "0" for any other code or any exception. The static
 * fields are shared by every call and are replaced at the start of each call.
 */
package dev.android.version.diground.api;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.CapsuleGroupItem;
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
 * Holds the capsule-update request as one static method with no instance state; the static fields
 * below only carry intermediate objects between the steps of one call.
 */
public class ApiCapsule implements Constant {

    /**
     * Request parameters for the most recent call; a new map is created on every call, so keys
     * from an earlier call never carry over.
     */
    private static HashMap<String, String> mValueParams;
    /**
     * Users who liked the capsule, parsed from the reply's "likes" array; the same list object is
     * handed to the returned item, so it is not a separate copy.
     */
    private static ArrayList<UserDetail> mListUserLikes;
    /**
     * Media images parsed from the reply's "medias" array; like the likes list, this exact list
     * becomes the item's medias.
     */
    private static ArrayList<DigroundImage> mListDigroundImage;

    /**
     * The item returned by the method; it is created before the try block so that every exit path,
     * including the catch, can set a status on it.
     */
    private static CapsuleGroupItem mCapsuleGroupItem;
    // Update a capsule in a group without uploading an image
    public static CapsuleGroupItem updateCapsuleGroupWithoutImage(String authentication_token, String capsule_id, String location, String address, String message_capsule, String icon_id, String category_id, String group_id, float distance_open, String date_open,int people_can_open, boolean withoutImage, boolean withoutVideo){
        JSONParser jsonParser = new JSONParser();
        // A fresh item is created per call, so a caller that keeps an earlier result does not see
        // it overwritten by a later call.
        mCapsuleGroupItem = new CapsuleGroupItem();
        try {
            mValueParams = new HashMap<String, String>();
            mValueParams.put("authentication_token", authentication_token);
            mValueParams.put("capsule_id", capsule_id);
            mValueParams.put("location", location);
            mValueParams.put("address", address);

            // A null message, or null in any other string argument compared here, throws
            // NullPointerException; the catch below turns that into status "0" and no request is
            // sent.
            if(!message_capsule.equals("")){
                mValueParams.put("message", message_capsule);
            }

            mValueParams.put("icon_id", icon_id);

            // Each optional string is sent only when non-empty, so passing "" means "leave
            // unchanged / not supplied" rather than "set to empty".
            if(!category_id.equals("")){
                mValueParams.put("category_id", category_id);
            }

            if(!icon_id.equals("")){
                mValueParams.put("icon_id", icon_id);
            }

            if(!group_id.equals("")){
                mValueParams.put("group_id", group_id);
            }

            // Zero or negative distances are omitted; a positive value is sent as its float text,
            // for example 1.5f becomes "1.5".
            if(distance_open > 0){
                mValueParams.put("distance_open", String.valueOf(distance_open));
            }

            // The date argument is sent under the key "time_open", not "date_open".
            if(!date_open.equals("")){
                mValueParams.put("time_open", date_open);
            }

            // As with distance, only a positive count is sent; 0 or less leaves the key out
            // entirely.
            if(people_can_open > 0){
                mValueParams.put("people_can_open", String.valueOf(people_can_open));
            }

            // The flags are sent as "1" when true and omitted when false, never sent as "0".
            if(withoutImage){
                mValueParams.put("no_image", "1");
            }

            if(withoutVideo){
                mValueParams.put("no_video", "1");
            }

            JSONObject json = jsonParser.makeHttpRequest("https://www.capsule-app.example//api/v1/api46", "POST", mValueParams);
            // getString throws if the reply has no "code" key; a null reply object throws
            // NullPointerException; both end in status "0" through the catch.
            String code = json.getString("code");
            if (code.equals("1")){
                JSONObject data = json.getJSONObject("data");
                // All remaining parsing reads from the "new_capsule" object inside "data"; a
                // missing "data" or "new_capsule" throws and the item gets status "0".
                JSONObject detailObj = data.getJSONObject("new_capsule");

                // Type Capsule
                String type = "";
                if (detailObj.has("_type")) {
                    // Encoding to UTF-8 and decoding back yields the same characters; the checked
                    // UnsupportedEncodingException it declares is covered by the outer catch.
                    type = new String(detailObj.getString("_type").getBytes(
                            "UTF-8"), "UTF-8");
                }

                String accessibility = "";
                if (detailObj.has("accessibility")) {
                    accessibility = new String(detailObj.getString("accessibility").getBytes(
                            "UTF-8"), "UTF-8");
                }

                String time_open = "";
                if (detailObj.has("time_open")) {
                    time_open = new String(detailObj.getString("time_open").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Numeric fields default to the text "null" rather than "", so an absent key and a
                // JSON null both reach the same branch later and become 0.
                String distance_open_string = "null";
                if (detailObj.has("distance_open")) {
                    distance_open_string = new String(detailObj.getString("distance_open").getBytes(
                            "UTF-8"), "UTF-8");
                }

                String people_can_open_string = "null";
                if (detailObj.has("people_can_open")) {
                    people_can_open_string = new String(detailObj.getString("people_can_open").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Get people_open if exist
                String people_open_string = "null";
                if (detailObj.has("user_opens_count")) {
                    people_open_string = new String(detailObj.getString("user_opens_count").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Address Capsule
                String address_capsule = "";
                if (detailObj.has("address")) {
                    address_capsule = new String(detailObj.getString("address").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Comment Count
                String comment_count = "null";
                if (detailObj.has("comment_count")) {
                    comment_count = new String(detailObj.getString("comment_count").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Video
                String id_video = "";
                String url_video = "";
                // When "video" is present, both "id" and "video_url" must exist inside it,
                // otherwise getString throws and the whole result becomes status "0".
                if (detailObj.has("video")) {
                    JSONObject videoObj = detailObj.getJSONObject("video");
                    id_video = new String(videoObj.getString("id").getBytes(
                            "UTF-8"), "UTF-8");
                    url_video = new String(videoObj.getString("video_url").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Video Thumb
                String shoRtUrl = "";
                if (detailObj.has("video_thumb")) {
                    JSONObject videoThumbObj = detailObj.getJSONObject("video_thumb");
                    shoRtUrl = new String(videoThumbObj.getString("url").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Video and thumbnail objects are always created, so the item never holds null for
                // them; when the reply has no video they carry empty strings.
                DigroundVideo digroundVideo = new DigroundVideo();
                VideoThumb videoThumb = new VideoThumb();
                digroundVideo.setId(id_video);
                digroundVideo.setUrl(url_video);
                // The video and thumbnail URLs are stored as received, unlike the image URLs
                // below, which go through CommonClass.checkLink.
                videoThumb.setUrl(shoRtUrl);

                // Like Count
                String like_count = "null";
                if (detailObj.has("like_count")) {
                    like_count = new String(detailObj.getString("like_count").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Location
                CapsuleLocation mCapsuleLocation = new CapsuleLocation();
                String longitude = "", latitude = "";
                // The location array is read positionally: index 0 is longitude and index 1 is
                // latitude; an array with fewer than two entries throws and yields status "0".
                if (detailObj.has("location")) {
                    JSONArray arrayLocation = detailObj.getJSONArray("location");
                    longitude = arrayLocation.getString(0);
                    latitude = arrayLocation.getString(1);

                }

                mCapsuleLocation.setLongitude(longitude);
                mCapsuleLocation.setLatitude(latitude);

                // Get Message Capsule
                String message = "";
                if (detailObj.has("message")) {
                    message = new String(detailObj.getString("message").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Get Sent Time Create Capsule
                String sent_at = "";
                if (detailObj.has("sent_at")) {
                    sent_at = new String(detailObj.getString("sent_at").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Get View Count
                String view_count = "null";
                if (detailObj.has("view_count")) {
                    view_count = new String(detailObj.getString("view_count").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Get Create Icon URL
                String create_icon_url = "";
                if (detailObj.has("create_icon_url")) {
                    create_icon_url = new String(detailObj.getString("create_icon_url").getBytes(
                            "UTF-8"), "UTF-8");
                }

                //// Medias || Image List
                mListDigroundImage = new ArrayList<DigroundImage>();
                // Each media entry must have "id" and "url"; one bad entry aborts the whole parse
                // rather than being skipped.
                if(detailObj.has("medias")){
                    JSONArray array = detailObj.getJSONArray("medias");
                    int size = array.length();
                    if(size > 0){
                        for (int i = 0; i < size; i++) {
                            JSONObject object = array.getJSONObject(i);
                            String capsule_id_create = new String(object.getString("id").getBytes(
                                    "UTF-8"), "UTF-8");

                            String url_create = new String(object.getString("url").getBytes(
                                    "UTF-8"), "UTF-8");

                            DigroundImage digroundImage = new DigroundImage();
                            digroundImage.setId(capsule_id_create);
                            // The URL is passed through CommonClass.checkLink before storing, as
                            // are the icon, owner image, liker images and create-icon URL.
                            digroundImage.setUrl(CommonClass.checkLink(url_create));

                            mListDigroundImage.add(digroundImage);



                        }
                    } else {
                        mListDigroundImage.clear();
                    }
                } else {
                    mListDigroundImage.clear();
                }

                // Get Icon Capsule
                String id_icon = "";
                String url_icon = "";
                if (detailObj.has("icon")) {
                    JSONObject iconObj = detailObj.getJSONObject("icon");
                    id_icon = new String(iconObj.getString("id").getBytes(
                            "UTF-8"), "UTF-8");
                    url_icon = new String(iconObj.getString("url").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // An icon object is always built; without an "icon" key it has an empty id and
                // checkLink is applied to an empty URL.
                DigroundImage iconUrl = new DigroundImage();
                iconUrl.setId(id_icon);
                iconUrl.setUrl(CommonClass.checkLink(url_icon));

                // Profile User Create Capsule
                String id_profile_create = "";
                String image_url_create = "";
                String nickname_create = "";
                // When "owner" is present, "id", "image_url" and "nickname" are all required
                // inside it.
                if (detailObj.has("owner")) {
                    JSONObject ownerObj = detailObj.getJSONObject("owner");
                    id_profile_create = new String(ownerObj.getString("id").getBytes(
                            "UTF-8"), "UTF-8");
                    image_url_create = new String(ownerObj.getString("image_url").getBytes(
                            "UTF-8"), "UTF-8");
                    nickname_create = new String(ownerObj.getString("nickname").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // The owner object is always created, so the item's owner is non-null even when
                // the reply has no "owner".
                UserDetail userDetail = new UserDetail();
                userDetail.setId(id_profile_create);
                userDetail.setNickname(nickname_create);
                userDetail.setImage_url(CommonClass.checkLink(image_url_create));

                //// Profile User Who Did Like Capsule
                mListUserLikes = new ArrayList<UserDetail>();
                // Liker entries need "id", "image_url" and "nickname"; order in the list follows
                // the reply array.
                if(detailObj.has("likes")){
                    JSONArray array = detailObj.getJSONArray("likes");
                    int size = array.length();
                    if(size > 0){
                        for (int i = 0; i < size; i++) {
                            JSONObject object = array.getJSONObject(i);
                            String user_id = new String(object.getString("id").getBytes(
                                    "UTF-8"), "UTF-8");

                            String url = new String(object.getString("image_url").getBytes(
                                    "UTF-8"), "UTF-8");

                            String name = new String(object.getString("nickname").getBytes(
                                    "UTF-8"), "UTF-8");

                            UserDetail userDetail_like = new UserDetail();
                            userDetail_like.setId(user_id);
                            userDetail_like.setNickname(name);
                            userDetail_like.setImage_url(CommonClass.checkLink(url));

                            mListUserLikes.add(userDetail_like);
                        }
                    } else {
                        mListUserLikes.clear();
                    }
                } else {
                    mListUserLikes.clear();
                }

                // Get Info Group of Capsule
                String id_group = "";
                String nameGroup = "";
                if (detailObj.has("group")) {
                    JSONObject groupObj = detailObj.getJSONObject("group");
                    id_group = new String(groupObj.getString("id").getBytes(
                            "UTF-8"), "UTF-8");
                    nameGroup = new String(groupObj.getString("name").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // The group object is always created; with no "group" key in the reply its id and
                // name stay empty.
                Group group = new Group();
                group.setId(id_group);
                group.setName(nameGroup);

                // Get ID Capsule
                String id_capsule = "";
                if (detailObj.has("id")) {
                    id_capsule = new String(detailObj.getString("id").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Get User is Liked Capsule
                String is_like = "0";
                // is_like defaults to "0", so a missing key reads as not liked.
                if (detailObj.has("is_like")) {
                    is_like = new String(detailObj.getString("is_like").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Status "1" is set before the remaining setters; if a later parse throws, the
                // catch overwrites it with "0" but fields already set stay on the item.
                mCapsuleGroupItem.setStatus("1");

                mCapsuleGroupItem.setId(id_capsule);

                // Only the exact text "0" means not liked; any other value, for example "1",
                // "false" or "null", sets is_like to true.
                if (is_like.equals("0")) {
                    mCapsuleGroupItem.setIs_like(false);
                } else {
                    mCapsuleGroupItem.setIs_like(true);
                }

                mCapsuleGroupItem.setType(type);
                mCapsuleGroupItem.setAccessibility(accessibility);
                mCapsuleGroupItem.setAddress(address_capsule);

                // Counts map "null" to 0 and otherwise parse as an integer: "7" becomes 7, while a
                // non-integer such as "7.0" throws NumberFormatException and the result becomes
                // status "0".
                if (comment_count.equals("null")) {
                    mCapsuleGroupItem.setComment_count(0);
                } else {
                    mCapsuleGroupItem.setComment_count(Integer.parseInt(comment_count));
                }

                if (like_count.equals("null")) {
                    mCapsuleGroupItem.setLike_count(0);
                } else {
                    mCapsuleGroupItem.setLike_count(Integer.parseInt(like_count));
                }

                // The location is stored as a two-element array in the same order it was read,
                // longitude first then latitude.
                String[] str_location = {mCapsuleLocation.getLongitude(), mCapsuleLocation.getLatitude()};
                mCapsuleGroupItem.setLocation(str_location);

                mCapsuleGroupItem.setMessage(message);
                mCapsuleGroupItem.setSent_at(sent_at);

                if (view_count.equals("null")) {
                    mCapsuleGroupItem.setView_count(0);
                } else {
                    mCapsuleGroupItem.setView_count(Integer.parseInt(view_count));
                }

                // Distance parses as a float, so "2.5" becomes 2.5f; "null" or a missing key
                // becomes 0.
                if (distance_open_string.equals("null")) {
                    mCapsuleGroupItem.setDistance_open(0);
                } else {
                    mCapsuleGroupItem.setDistance_open(Float.parseFloat(distance_open_string));
                }

                if (people_can_open_string.equals("null")) {
                    mCapsuleGroupItem.setPeople_can_open(0);
                } else {
                    mCapsuleGroupItem.setPeople_can_open(Integer.parseInt(people_can_open_string));
                }

                // The value read from "user_opens_count" becomes people_open; "null" or a missing
                // key gives 0.
                if (people_open_string.equals("null")) {
                    mCapsuleGroupItem.setPeople_open(0);
                } else {
                    mCapsuleGroupItem.setPeople_open(Integer.parseInt(people_open_string));
                }

                // time_open defaults to "" when absent; a JSON null arrives as the text "null" and
                // is also stored as "".
                if (time_open.equals("null")) {
                    mCapsuleGroupItem.setTime_open("");
                } else {
                    mCapsuleGroupItem.setTime_open(time_open);
                }

                mCapsuleGroupItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
                // These setters hand over the objects built above, including the two static lists,
                // so later changes to the lists show up in the returned item.
                mCapsuleGroupItem.setMedias(mListDigroundImage);
                mCapsuleGroupItem.setIcon(iconUrl);
                mCapsuleGroupItem.setOwner_capsule(userDetail);
                mCapsuleGroupItem.setList_user_likes(mListUserLikes);
                mCapsuleGroupItem.setGroup(group);
                mCapsuleGroupItem.setVideo(digroundVideo);
                mCapsuleGroupItem.setVideo_thumb(videoThumb);
            } else if(code.equals("401")) {
                mCapsuleGroupItem.setStatus("401");
            } else {
                // Any other reply code is reported as status "0" with no fields filled.
                mCapsuleGroupItem.setStatus("0");
            }
        } catch (Exception e){
            mCapsuleGroupItem.setStatus("0");
        }

        // The returned item is always non-null; callers should check getStatus before trusting the
        // other fields.
        return mCapsuleGroupItem;
    }

}
