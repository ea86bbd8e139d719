/*
 * Sends capsule fields to a remote endpoint as a POST and turns the JSON reply into a CapsuleItem
 * with its nested location, media, icon, owner, likes, group, category and video objects. The
 * single public method builds a parameter map, hands it to JSONParser.makeHttpRequest and reads
 * the reply's "code". Only code "1" fills the item from data.new_capsule. Every object it builds
 * is kept in a static field that each call replaces, and the item returned is the one left in
 * mCapsuleItem.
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

/**
 * Holds no instance state; all work happens in the static method, which fills the shared static
 * fields below.
 */
public class ApiCapsule implements Constant {
    /**
     * Replaced with a fresh item at the start of every call and returned at the end, so callers
     * receive a new object each time.
     */
    private static CapsuleItem mCapsuleItem;

    /**
     * Rebuilt on every successful reply from the "medias" array and handed to the item, so the
     * item keeps a reference to this list.
     */
    private static ArrayList<DigroundImage> mListDigroundImage;
    /**
     * Rebuilt on every successful reply from the "likes" array and handed to the item in the same
     * way as the image list.
     */
    private static ArrayList<UserDetail> mListUserLikes;

    /**
     * Request parameters for the current call, built from scratch inside the try block.
     */
    private static HashMap<String, String> mValueParams;

    /**
     * Sends a capsule update request and converts the "new_capsule" reply into a CapsuleItem.
     * The item's status is "1" on success, "401" when the server answers 401 and "0" otherwise.
     */
    public static CapsuleItem updateCapsuleSpecialWithoutImage(String authentication_token, String capsule_id, String location, String address, String message, String icon_id, String category_id, boolean no_image, boolean no_video) {
        JSONParser jsonParse = new JSONParser();
        mCapsuleItem = new CapsuleItem();
        try {
            /* Add value parameter */
            mValueParams = new HashMap<>();
            // The token, capsule id, location and address are always sent. Passing null for
            // message or category_id makes the equals checks below throw, and the catch then sets
            // status "0" before any request is made.
            mValueParams.put("authentication_token", authentication_token);
            mValueParams.put("capsule_id", capsule_id);
            mValueParams.put("location", location);
            mValueParams.put("address", address);
            // Empty text is left out of the request, so the key is absent rather than sent blank.
            // Example: message "" sends no "message" key, while "hi" sends message=hi.
            if (!message.equals("")) {
                mValueParams.put("message", message);
            }
            mValueParams.put("icon_id", icon_id);
            if (!category_id.equals("")) {
                mValueParams.put("category_id", category_id);
            }
            if (!icon_id.equals("")) {
                mValueParams.put("icon_id", icon_id);
            }
            // The two flags are sent as "1" only when true. A false flag adds no key at all, so
            // the server never receives "0" for them.
            if (no_image) {
                mValueParams.put("no_image", "1");
            }
            if (no_video) {
                mValueParams.put("no_video", "1");
            }

            // The reply must carry a "code" entry. If it is missing or the reply cannot be read,
            // the exception goes to the catch and the status becomes "0".
            JSONObject jsonObjectResult = jsonParse.makeHttpRequest("https://www.capsule-service.example//api/v1/api70", "POST", mValueParams);
            String codeResult = jsonObjectResult.getString("code");
            String type = "";
            String accessibility = "";
            String address1 = "";
            String comment_count;
            // The three counters start as the text "null", and a missing key leaves them that way.
            // A JSON null value is also read as the text "null" by getString, so both cases later
            // map to a count of 0.
            String like_count = "null";
            String longitudeLocation = "";
            String latitudeLocation = "";
            String message1 = "";
            String sent_at = "";
            String view_count = "null";
            String create_icon_url = "";
            String ID = "";
            String is_like = "";
            String videoID = "";
            String videoURL = "";
            String videoThumbURL = "";
            if (codeResult.equals("1")) {

                JSONObject data_element = jsonObjectResult.getJSONObject("data");
                JSONObject objectNewCapsule = data_element.getJSONObject("new_capsule");
                if (objectNewCapsule.has("_type")) {
                    // Each string read from the reply goes through a UTF-8 encode and decode
                    // before it is stored. A missing key leaves the empty default set above.
                    type = new String(objectNewCapsule.getString("_type").getBytes("UTF-8"), "UTF-8");
                }
                if (objectNewCapsule.has("accessibility")) {
                    accessibility = new String(objectNewCapsule.getString("accessibility").getBytes("UTF-8"), "UTF-8");
                }
                if (objectNewCapsule.has("address")) {
                    address1 = new String(objectNewCapsule.getString("address").getBytes("UTF-8"), "UTF-8");
                }
                if (objectNewCapsule.has("comment_count")) {
                    comment_count = new String(objectNewCapsule.getString("comment_count").getBytes("UTF-8"), "UTF-8");
                } else {
                    comment_count = "null";
                }
                // When "video" is present, it must hold both "id" and "video_url". If either is
                // missing, getString throws and the whole call ends in status "0".
                if (objectNewCapsule.has("video")) {
                    JSONObject objectVideo = objectNewCapsule.getJSONObject("video");
                    videoID = new String(objectVideo.getString("id").getBytes("UTF-8"), "UTF-8");
                    videoURL = new String(objectVideo.getString("video_url").getBytes("UTF-8"), "UTF-8");
                }
                if (objectNewCapsule.has("video_thumb")) {
                    JSONObject objectVideoThumb = objectNewCapsule.getJSONObject("video_thumb");
                    videoThumbURL = new String(objectVideoThumb.getString("url").getBytes("UTF-8"), "UTF-8");
                }
                // The video and thumbnail objects are always created, with empty id and url when
                // the reply has none. The item therefore never holds null for them after a
                // successful reply.
                DigroundVideo digroundVideo = new DigroundVideo();
                VideoThumb videoThumb = new VideoThumb();
                digroundVideo.setId(videoID);
                digroundVideo.setUrl(videoURL);
                videoThumb.setUrl(videoThumbURL);
                if (objectNewCapsule.has("like_count")) {
                    like_count = new String(objectNewCapsule.getString("like_count").getBytes("UTF-8"), "UTF-8");
                }
                CapsuleLocation capsuleLocation = new CapsuleLocation();
                // The location array is read as longitude at index 0 and latitude at index 1. An
                // array with fewer than two entries throws and ends in status "0", and a missing
                // array leaves both values empty.
                if (objectNewCapsule.has("location")) {
                    JSONArray locationElement = objectNewCapsule.getJSONArray("location");
                    longitudeLocation = locationElement.getString(0);
                    latitudeLocation = locationElement.getString(1);
                }
                capsuleLocation.setLongitude(longitudeLocation);
                capsuleLocation.setLatitude(latitudeLocation);
                if (objectNewCapsule.has("message")) {
                    message1 = new String(objectNewCapsule.getString("message").getBytes("UTF-8"), "UTF-8");
                }
                if (objectNewCapsule.has("sent_at")) {
                    sent_at = new String(objectNewCapsule.getString("sent_at").getBytes("UTF-8"), "UTF-8");
                }
                if (objectNewCapsule.has("view_count")) {
                    view_count = new String(objectNewCapsule.getString("view_count").getBytes("UTF-8"), "UTF-8");
                }
                if (objectNewCapsule.has("create_icon_url")) {
                    create_icon_url = new String(objectNewCapsule.getString("create_icon_url").getBytes("UTF-8"), "UTF-8");
                }
                // A missing or empty "medias" array yields an empty list. Each entry must have
                // "id" and "url", or the call fails to status "0".
                mListDigroundImage = new ArrayList<>();
                if (objectNewCapsule.has("medias")) {
                    JSONArray medias_element = objectNewCapsule.getJSONArray("medias");
                    if (medias_element.length() > 0) {
                        for (int j = 0; j < medias_element.length(); j++) {
                            JSONObject myJsonImage = medias_element.getJSONObject(j);
                            String id_image = new String(myJsonImage.getString("id").getBytes("UTF-8"), "UTF-8");
                            String url_image = new String(myJsonImage.getString("url").getBytes("UTF-8"), "UTF-8");
                            DigroundImage mDigroundImage = new DigroundImage();
                            mDigroundImage.setId(id_image);
                            // Every image, icon, owner and like URL is passed through
                            // CommonClass.checkLink before it is stored, and the icon URL is
                            // passed through even when it is empty.
                            mDigroundImage.setUrl(CommonClass.checkLink(url_image));
                            mListDigroundImage.add(mDigroundImage);
                        }
                    } else {
                        mListDigroundImage.clear();
                    }
                } else {
                    mListDigroundImage.clear();
                }
                String id_icon = "";
                String url_icon = "";
                if (objectNewCapsule.has("icon")) {
                    JSONObject icon_element = objectNewCapsule.getJSONObject("icon");
                    id_icon = new String(icon_element.getString("id").getBytes("UTF-8"), "UTF-8");
                    url_icon = new String(icon_element.getString("url").getBytes("UTF-8"), "UTF-8");
                }
                // The icon, owner, group and category objects follow the same pattern as the
                // video: they are always built and left with empty fields when the key is absent.
                // When the key is present, every sub-field must exist.
                DigroundImage mDigroundImageIconDefault = new DigroundImage();
                mDigroundImageIconDefault.setId(id_icon);
                mDigroundImageIconDefault.setUrl(CommonClass.checkLink(url_icon));
                String id_owner = "";
                String url_owner = "";
                String nickname_owner = "";
                if (objectNewCapsule.has("owner")) {
                    JSONObject owner_element = objectNewCapsule.getJSONObject("owner");
                    id_owner = new String(owner_element.getString("id").getBytes("UTF-8"), "UTF-8");
                    url_owner = new String(owner_element.getString("image_url").getBytes("UTF-8"), "UTF-8");
                    nickname_owner = new String(owner_element.getString("nickname").getBytes("UTF-8"), "UTF-8");
                }
                UserDetail ownerCapsule = new UserDetail();
                ownerCapsule.setId(id_owner);
                ownerCapsule.setNickname(nickname_owner);
                ownerCapsule.setImage_url(CommonClass.checkLink(url_owner));
                // Each like entry needs "id", "image_url" and "nickname". A missing or empty
                // "likes" array gives the item an empty list rather than null.
                mListUserLikes = new ArrayList<>();
                if (objectNewCapsule.has("likes")) {
                    JSONArray likes_element = objectNewCapsule.getJSONArray("likes");
                    if (likes_element.length() > 0) {
                        for (int k = 0; k < likes_element.length(); k++) {
                            JSONObject myJsonLike = likes_element.getJSONObject(k);
                            String id_like = new String(myJsonLike.getString("id").getBytes("UTF-8"), "UTF-8");
                            String url_like = new String(myJsonLike.getString("image_url").getBytes("UTF-8"), "UTF-8");
                            String nickname_like = new String(myJsonLike.getString("nickname").getBytes("UTF-8"), "UTF-8");
                            UserDetail mUserLike = new UserDetail();
                            mUserLike.setId(id_like);
                            mUserLike.setNickname(nickname_like);
                            mUserLike.setImage_url(CommonClass.checkLink(url_like));
                            mListUserLikes.add(mUserLike);
                        }
                    } else {
                        mListUserLikes.clear();
                    }
                } else {
                    mListUserLikes.clear();
                }
                String id_group = "";
                String name_group = "";
                if (objectNewCapsule.has("group")) {
                    JSONObject group_element = objectNewCapsule.getJSONObject("group");
                    id_group = new String(group_element.getString("id").getBytes("UTF-8"), "UTF-8");
                    name_group = new String(group_element.getString("name").getBytes("UTF-8"), "UTF-8");
                }
                Group mGroup = new Group();
                mGroup.setId(id_group);
                mGroup.setName(name_group);
                String id_category = "";
                String type_category = "";
                String name_category = "";
                if (objectNewCapsule.has("category")) {
                    JSONObject category_element = objectNewCapsule.getJSONObject("category");
                    id_category = new String(category_element.getString("id").getBytes("UTF-8"), "UTF-8");
                    type_category = new String(category_element.getString("_type").getBytes("UTF-8"), "UTF-8");
                    name_category = new String(category_element.getString("name").getBytes("UTF-8"), "UTF-8");
                }
                CapsuleCategory categoryCapsule = new CapsuleCategory();
                categoryCapsule.setID(id_category);
                categoryCapsule.setType(type_category);
                categoryCapsule.setName(name_category);
                if (objectNewCapsule.has("id")) {
                    ID = new String(objectNewCapsule.getString("id").getBytes("UTF-8"), "UTF-8");
                }
                // A missing "is_like" counts as "0". Below, only the exact text "0" means not
                // liked, and any other value, such as "1", sets the flag to true.
                if (objectNewCapsule.has("is_like")) {
                    is_like = new String(objectNewCapsule.getString("is_like").getBytes("UTF-8"), "UTF-8");
                } else {
                    is_like = "0";
                }
                // The status is set to "1" before the counts are parsed. If a later parse fails,
                // the catch overwrites it with "0", while the fields already set stay on the item.
                mCapsuleItem.setStatus("1");
                mCapsuleItem.setID(ID);
                if (is_like.equals("0")) {
                    mCapsuleItem.setIs_like(false);
                } else {
                    mCapsuleItem.setIs_like(true);
                }
                mCapsuleItem.setType(type);
                mCapsuleItem.setAccessibility(accessibility);
                mCapsuleItem.setAddress(address1);
                // A present count is parsed as an int. Example: comment_count "12" becomes 12. A
                // non-numeric value such as "abc" throws NumberFormatException, which the catch
                // turns into status "0".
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
                mCapsuleItem.setLocation_capsule(capsuleLocation);
                mCapsuleItem.setMessage(message1);
                mCapsuleItem.setSent_at(sent_at);
                if (view_count.equals("null")) {
                    mCapsuleItem.setView_count(0);
                } else {
                    mCapsuleItem.setView_count(Integer.parseInt(view_count));
                }
                // The create icon URL is also passed through checkLink, even when it was left
                // empty.
                mCapsuleItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
                // The lists and nested objects are handed to the item by reference, so they are
                // the same objects held in the static fields above.
                mCapsuleItem.setList_image_capsule(mListDigroundImage);
                mCapsuleItem.setIcon_default_capsule(mDigroundImageIconDefault);
                mCapsuleItem.setOwner_capsule(ownerCapsule);
                mCapsuleItem.setList_user_likes(mListUserLikes);
                mCapsuleItem.setGroup(mGroup);
                mCapsuleItem.setCategory_capsule(categoryCapsule);
                mCapsuleItem.setVideo_capsule(digroundVideo);
                mCapsuleItem.setVideo_thumb(videoThumb);
            } else if (codeResult.equals("401")) {
                mCapsuleItem.setStatus("401");
            } else {
                mCapsuleItem.setStatus("0");
            }
        } catch (Exception e) {
            // Any failure ends here, including null input strings, a failed request, missing
            // required sub-keys and bad numbers. The item is returned with status "0" and keeps
            // any fields set before the failure.
            mCapsuleItem.setStatus("0");
        }
        // The method always returns a non-null item, whether the call succeeded or failed.
        return mCapsuleItem;
    }

}
