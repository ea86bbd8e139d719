/*
 * Sends a create-capsule POST request to the capsule service and turns the JSON reply into a
 * CapsuleItem. The item's status field tells the caller how it went: "1" with all fields filled,
 * "401" when the server answers with that code, or "0" for any other code or any exception. The
 * single static method first builds the request parameters from its arguments, leaving out
 * optional ones that are empty or not positive. It then reads the new_capsule object key by key,
 * giving each missing key a default. From those values it assembles nested objects for media,
 * icon, owner, likes, group, category and video. The static fields hold the objects built by the
 * latest call and are replaced on every new call.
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
 * Holds only static members, so all state lives in the static fields below and is shared by every
 * caller.
 */
public class ApiCapsule implements Constant {
    /**
     * Each of these is assigned a new object during every call. After a call returns, they refer
     * to the same objects that were placed into the returned CapsuleItem. A later call replaces
     * them rather than clearing the lists an earlier result holds.
     */
    private static ArrayList<DigroundImage> mListDigroundImage;
    private static ArrayList<UserDetail> mListUserLikes;
    private static CapsuleItem mCapsuleItem;
    /**
     * Rebuilt for every request; a later put with the same key overwrites the earlier value.
     */
    private static HashMap<String, String> mValueParams;

    // Posts a new capsule without an image and maps the returned capsule onto a CapsuleItem.
    public static CapsuleItem postCapsuleWithoutImage(
            String authentication_token, String location,
            String address, String message, String icon_id, String category_id,
            String group_id, float distance_open, String time_open,
            int people_can_open) {
        // The item is created before the try, so the catch block always has an object to mark with
        // status 0.
        JSONParser mJSONParser = new JSONParser();
        mCapsuleItem = new CapsuleItem();
        try {
            // Anything thrown from here on ends in the catch below with status 0. That includes a
            // NullPointerException when message, icon_id, category_id, group_id or time_open is
            // null.
            mValueParams = new HashMap<String, String>();
            mValueParams.put("authentication_token", authentication_token);
            mValueParams.put("location", location);
            mValueParams.put("address", address);
            // The message is sent only when it is non-empty; an empty string leaves the key out of
            // the request instead of sending an empty value.
            if (!message.equals("")) {
                mValueParams.put("message", message);
            }
            // icon_id is put whatever its value, so an empty icon_id is still sent; the check
            // further down only writes the same value again.
            mValueParams.put("icon_id", icon_id);

            if (!category_id.equals("")) {
                mValueParams.put("category_id", category_id);
            }
            if (!icon_id.equals("")) {
                mValueParams.put("icon_id", icon_id);
            }
            if (!group_id.equals("")) {
                mValueParams.put("group_id", group_id);
            }
            // Zero or negative distances are left out. String.valueOf on a float always gives a
            // decimal point: 1.5f is sent as "1.5" and 100f as "100.0".
            if (distance_open > 0) {
                mValueParams.put("distance_open", String.valueOf(distance_open));
            }
            if (!time_open.equals("")) {
                mValueParams.put("time_open", time_open);
            }
            // Same rule for the opener limit: 3 is sent as "3", while 0 or less leaves the key
            // out.
            if (people_can_open > 0) {
                mValueParams.put("people_can_open", String.valueOf(people_can_open));
            }
            JSONObject mJSONObject = mJSONParser.makeHttpRequest(
                    "https://www.capsules.example//api/v1/api15", "POST", mValueParams);
            // The reply must carry a code key; without it getString throws JSONException and the
            // result is status 0.
            String mCode = mJSONObject.getString("code");
            // Only the exact text "1" counts as success. "401" gets its own status so callers can
            // tell it apart from other failures.
            if (mCode.equals("1")) {
                JSONObject mData = mJSONObject.getJSONObject("data");
                JSONObject mNewCapsule = mData.getJSONObject("new_capsule");
                String _type = "";
                String accessibility = "";
                String capsule_time_open = "";
                // The count-like locals start as the text "null" rather than empty, to match the
                // checks further down. An absent key and a key whose text is "null" both end up as
                // 0. time_open, by contrast, starts empty.
                String capsule_distance_open = "null";
                String capsule_people_can_open = "null";
                String user_opens_count = "null";
                String capsule_address = "";
                String comment_count = "null";
                String capsuleId_video = "";
                String url_Video = "";
                String url_ImageThumb = "";
                DigroundVideo mDigroundVideo = new DigroundVideo();
                VideoThumb mImageThumb = new VideoThumb();
                String like_count = "null";
                String latitude = "";
                String longitude = "";
                CapsuleLocation mCapsuleLocation = new CapsuleLocation();
                String capsule_message = "";
                String sent_at = "";
                String view_count = "null";
                String create_icon_url = "";
                String id_image_icon_default = "";
                String url_image_icon_default = "";
                String id_owner = "";
                String nickname_owner = "";
                String image_url_owner = "";
                String id_user_likes = "";
                String nickname_user_likes = "";
                String image_url_user_likes = "";
                String id_group_user = "";
                String name_group_user = "";
                String id_category_user = "";
                String type_category_user = "";
                String name_category_user = "";
                String capsule_id = "";
                // Defaults to "0", so a reply without is_like yields false.
                String is_like = "0";
                if (mNewCapsule.has("_type")) {
                    // Each string is encoded to UTF-8 bytes and decoded straight back, which gives
                    // an equal string for well-formed text. The checked
                    // UnsupportedEncodingException this declares is covered by the general catch.
                    _type = new String(mNewCapsule.getString("_type")
                            .getBytes("UTF-8"), "UTF-8");
                }
                if (mNewCapsule.has("accessibility")) {
                    accessibility = new String(mNewCapsule
                            .getString("accessibility").getBytes("UTF-8"),
                            "UTF-8");
                }
                if (mNewCapsule.has("time_open")) {
                    capsule_time_open = new String(mNewCapsule.getString("time_open")
                            .getBytes("UTF-8"), "UTF-8");
                }
                if (mNewCapsule.has("distance_open")) {
                    capsule_distance_open = new String(mNewCapsule.getString(
                            "distance_open").getBytes("UTF-8"), "UTF-8");
                }
                if (mNewCapsule.has("people_can_open")) {
                    capsule_people_can_open = new String(mNewCapsule.getString(
                            "people_can_open").getBytes("UTF-8"), "UTF-8");
                }
                if (mNewCapsule.has("user_opens_count")) {
                    user_opens_count = new String(mNewCapsule.getString(
                            "user_opens_count").getBytes("UTF-8"), "UTF-8");
                }
                if (mNewCapsule.has("address")) {
                    capsule_address = new String(mNewCapsule.getString("address")
                            .getBytes("UTF-8"), "UTF-8");
                }
                if (mNewCapsule.has("comment_count")) {
                    comment_count = new String(mNewCapsule.getString(
                            "comment_count").getBytes("UTF-8"), "UTF-8");
                }
                // When video is present, both id and video_url must be there, or getString throws
                // and the whole result becomes status 0. When video is absent, the video object is
                // still set, with empty id and url.
                if (mNewCapsule.has("video")) {
                    JSONObject mCapsuleVideo = mNewCapsule.getJSONObject("video");
                    capsuleId_video = new String(mCapsuleVideo.getString("id").getBytes("UTF-8"),"UTF-8");
                    url_Video = new String(mCapsuleVideo.getString("video_url").getBytes("UTF-8"),"UTF-8");
                }
                // Likewise, a video_thumb object without url throws; without video_thumb the thumb
                // object keeps an empty url.
                if (mNewCapsule.has("video_thumb")) {
                    JSONObject mObjectImageThumb = mNewCapsule.getJSONObject("video_thumb");
                    url_ImageThumb = new String(mObjectImageThumb.getString("url").getBytes("UTF-8"), "UTF-8");
                }
                mDigroundVideo.setId(capsuleId_video);
                mDigroundVideo.setUrl(url_Video);
                mImageThumb.setUrl(url_ImageThumb);
                if (mNewCapsule.has("like_count")) {
                    like_count = new String(mNewCapsule.getString("like_count")
                            .getBytes("UTF-8"), "UTF-8");
                }
                // Element 0 is taken as longitude and element 1 as latitude, so [1.5, 2.5] gives
                // longitude 1.5 and latitude 2.5. An array shorter than two throws and ends in
                // status 0.
                if (mNewCapsule.has("location")) {
                    JSONArray mLocation = mNewCapsule.getJSONArray("location");
                    longitude = mLocation.getString(0);
                    latitude = mLocation.getString(1);
                }
                mCapsuleLocation.setLongitude(longitude);
                mCapsuleLocation.setLatitude(latitude);
                if (mNewCapsule.has("message")) {
                    capsule_message = new String(mNewCapsule.getString("message")
                            .getBytes("UTF-8"), "UTF-8");
                }
                if (mNewCapsule.has("sent_at")) {
                    sent_at = new String(mNewCapsule.getString("sent_at")
                            .getBytes("UTF-8"), "UTF-8");
                }
                if (mNewCapsule.has("view_count")) {
                    view_count = new String(mNewCapsule.getString("view_count")
                            .getBytes("UTF-8"), "UTF-8");
                }
                if (mNewCapsule.has("create_icon_url")) {
                    create_icon_url = new String(mNewCapsule.getString(
                            "create_icon_url").getBytes("UTF-8"), "UTF-8");
                }
                // The media list is created fresh on every call and is empty, never null, when
                // medias is missing or has no elements. Each element must have id and url.
                mListDigroundImage = new ArrayList<DigroundImage>();
                if (mNewCapsule.has("medias")) {
                    JSONArray mMedias = mNewCapsule.getJSONArray("medias");
                    if (mMedias.length() > 0) {
                        for (int i = 0; i < mMedias.length(); i++) {
                            JSONObject mObject = mMedias.getJSONObject(i);
                            String id_image = new String(mObject.getString("id")
                                    .getBytes("UTF-8"), "UTF-8");
                            String url_image = new String(mObject
                                    .getString("url").getBytes("UTF-8"), "UTF-8");
                            DigroundImage mDigroundImage = new DigroundImage();
                            mDigroundImage.setId(id_image);
                            mDigroundImage.setUrl(CommonClass.checkLink(url_image));
                            mListDigroundImage.add(mDigroundImage);
                        }
                    } else {
                        mListDigroundImage.clear();
                    }
                } else {
                    mListDigroundImage.clear();
                }
                // The default icon object is always built, with empty id and url when icon is
                // absent. Its url goes through CommonClass.checkLink like every other URL set
                // here.
                if (mNewCapsule.has("icon")) {
                    JSONObject mIcon = mNewCapsule.getJSONObject("icon");
                    id_image_icon_default = new String(mIcon.getString("id")
                            .getBytes("UTF-8"), "UTF-8");
                    url_image_icon_default = new String(mIcon.getString("url")
                            .getBytes("UTF-8"), "UTF-8");
                }
                DigroundImage mDigroundImage_icon_default = new DigroundImage();
                mDigroundImage_icon_default.setId(id_image_icon_default);
                mDigroundImage_icon_default.setUrl(CommonClass
                        .checkLink(url_image_icon_default));
                // An owner object must have id, image_url and nickname, or the call ends with
                // status 0.
                if (mNewCapsule.has("owner")) {
                    JSONObject mOwner = mNewCapsule.getJSONObject("owner");
                    id_owner = new String(mOwner.getString("id").getBytes(
                            "UTF-8"), "UTF-8");
                    image_url_owner = new String(mOwner.getString("image_url")
                            .getBytes("UTF-8"), "UTF-8");
                    nickname_owner = new String(mOwner.getString("nickname")
                            .getBytes("UTF-8"), "UTF-8");
                }
                UserDetail mOwnerDetail = new UserDetail();
                mOwnerDetail.setId(id_owner);
                mOwnerDetail.setNickname(nickname_owner);
                mOwnerDetail.setImage_url(CommonClass.checkLink(image_url_owner));
                // The id, nickname and image_url locals are reused across iterations, but each
                // pass builds a new UserDetail, so the list entries do not share state. A missing
                // or empty likes array gives an empty list.
                mListUserLikes = new ArrayList<UserDetail>();
                if (mNewCapsule.has("likes")) {
                    JSONArray mLikes = mNewCapsule.getJSONArray("likes");
                    if (mLikes.length() > 0) {
                        for (int i = 0; i < mLikes.length(); i++) {
                            JSONObject mObjectUserLikes = mLikes.getJSONObject(i);
                            id_user_likes = new String(mObjectUserLikes.getString("id").getBytes("UTF-8"), "UTF-8");
                            image_url_user_likes = new String(
                                    mObjectUserLikes.getString("image_url")
                                            .getBytes("UTF-8"), "UTF-8");
                            nickname_user_likes = new String(
                                    mObjectUserLikes.getString("nickname")
                                            .getBytes("UTF-8"), "UTF-8");
                            UserDetail mLikesDetail = new UserDetail();

                            mLikesDetail.setId(id_user_likes);
                            mLikesDetail.setNickname(nickname_user_likes);
                            mLikesDetail.setImage_url(CommonClass
                                    .checkLink(image_url_user_likes));
                            mListUserLikes.add(mLikesDetail);
                        }
                    } else {
                        mListUserLikes.clear();
                    }
                } else {
                    mListUserLikes.clear();
                }
                // A group object needs both id and name; without group the Group keeps empty
                // strings.
                if (mNewCapsule.has("group")) {
                    JSONObject mGroup = mNewCapsule.getJSONObject("group");
                    id_group_user = new String(mGroup.getString("id").getBytes(
                            "UTF-8"), "UTF-8");
                    name_group_user = new String(mGroup.getString("name")
                            .getBytes("UTF-8"), "UTF-8");
                }
                Group mGroupDetail = new Group();
                mGroupDetail.setId(id_group_user);
                mGroupDetail.setName(name_group_user);
                // A category object needs id, _type and name; without category the CapsuleCategory
                // keeps empty strings.
                if (mNewCapsule.has("category")) {
                    JSONObject mCategory = mNewCapsule.getJSONObject("category");
                    id_category_user = new String(mCategory.getString("id")
                            .getBytes("UTF-8"), "UTF-8");
                    type_category_user = new String(mCategory
                            .getString("_type").getBytes("UTF-8"), "UTF-8");
                    name_category_user = new String(mCategory.getString("name")
                            .getBytes("UTF-8"), "UTF-8");
                }
                CapsuleCategory mCategoryCapsule = new CapsuleCategory();
                mCategoryCapsule.setID(id_category_user);
                mCategoryCapsule.setType(type_category_user);
                mCategoryCapsule.setName(name_category_user);
                if (mNewCapsule.has("id")) {
                    capsule_id = new String(mNewCapsule.getString("id")
                            .getBytes("UTF-8"), "UTF-8");
                }
                if (mNewCapsule.has("is_like")) {
                    is_like = new String(mNewCapsule.getString("is_like").getBytes("UTF-8"), "UTF-8");
                }
                // Status is set to 1 before the numeric fields are parsed. If a parse below
                // throws, the catch rewrites status to 0, but the fields already set (ID, is_like,
                // type and so on) stay on the returned object.
                mCapsuleItem.setStatus("1");
                mCapsuleItem.setID(capsule_id);
                // Only the exact text "0" gives false; any other text, including "false" or "1",
                // gives true.
                if (is_like.equals("0")) {
                    mCapsuleItem.setIs_like(false);
                } else {
                    mCapsuleItem.setIs_like(true);
                }
                mCapsuleItem.setType(_type);
                mCapsuleItem.setAccessibility(accessibility);
                mCapsuleItem.setAddress(capsule_address);
                // A count such as "5" becomes 5. Text that is not an integer, like "5.0", makes
                // parseInt throw and sends control to the catch.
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
                mCapsuleItem.setMessage(capsule_message);
                mCapsuleItem.setSent_at(sent_at);
                if (view_count.equals("null")) {
                    mCapsuleItem.setView_count(0);
                } else {
                    mCapsuleItem.setView_count(Integer.parseInt(view_count));
                }
                // distance_open is parsed as a float, so "2.5" keeps its fraction, unlike the
                // integer counts.
                if (capsule_distance_open.equals("null")) {
                    mCapsuleItem.setDistance_open(0);
                } else {
                    mCapsuleItem.setDistance_open(Float.parseFloat(capsule_distance_open));
                }
                if (capsule_people_can_open.equals("null")) {
                    mCapsuleItem.setPeople_can_open(0);
                } else {
                    mCapsuleItem.setPeople_can_open(Integer.parseInt(capsule_people_can_open));
                }
                // The server's user_opens_count fills the item's people_open field, using the same
                // "null"-to-0 rule.
                if (user_opens_count.equals("null")) {
                    mCapsuleItem.setPeople_open(0);
                } else {
                    mCapsuleItem.setPeople_open(Integer.parseInt(user_opens_count));
                }
                // An absent time_open already holds "", and the literal text "null" is also mapped
                // to "", so callers never see "null" here.
                if (capsule_time_open.equals("null")) {
                    mCapsuleItem.setTime_open("");
                } else {
                    mCapsuleItem.setTime_open(capsule_time_open);
                }
                // The nested objects are attached last, after every numeric parse has succeeded.
                // So on a parse failure none of them reach the returned item.
                mCapsuleItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
                mCapsuleItem.setList_image_capsule(mListDigroundImage);
                mCapsuleItem.setIcon_default_capsule(mDigroundImage_icon_default);
                mCapsuleItem.setOwner_capsule(mOwnerDetail);
                mCapsuleItem.setList_user_likes(mListUserLikes);
                mCapsuleItem.setGroup(mGroupDetail);
                mCapsuleItem.setCategory_capsule(mCategoryCapsule);
                mCapsuleItem.setVideo_capsule(mDigroundVideo);
                mCapsuleItem.setVideo_thumb(mImageThumb);
            } else if (mCode.equals("401")) {
                mCapsuleItem.setStatus("401");
            } else {
                mCapsuleItem.setStatus("0");
            }

        } catch (Exception e) {
            // Catches everything, including JSON, number-format, encoding and null errors, so the
            // method never throws; callers must check the status instead.
            mCapsuleItem.setStatus("0");
        }
        // Returns the same object held in mCapsuleItem; the next call assigns a new one, leaving
        // this result untouched.
        return mCapsuleItem;
    }


}
