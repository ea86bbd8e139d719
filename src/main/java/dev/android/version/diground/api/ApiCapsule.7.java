/*
 * Uploads a new capsule as a multipart form request and turns the server's JSON reply into a
 * CapsuleItem. The one static method first adds text fields, skipping blank or non-positive
 * optional values, then image, video and icon file parts. Upload progress is passed on to the
 * static apiListener. On a reply code of "1" it reads the "data.new_capsule" object field by field
 * into model objects, defaulting each absent key. The result's status field is always set, to "1",
 * "401" or "0", so callers check it before reading any other field.
 */
package dev.android.version.diground.api;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.jsonParse.MultipartUtility;
import dev.android.version.diground.object.CapsuleCategory;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.CapsuleLocation;
import dev.android.version.diground.object.DigroundImage;
import dev.android.version.diground.object.DigroundVideo;
import dev.android.version.diground.object.Group;
import dev.android.version.diground.object.UserDetail;
import dev.android.version.diground.object.VideoThumb;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members, so the listener and the cached results below are shared by every
 * caller in the process.
 */
public class ApiCapsule implements Constant {
    /**
     * Optional progress callback for the next upload; it is read at each progress event, so it can
     * be set or cleared while an upload is running, and null means progress is dropped.
     */
    public static FileUploadListener apiListener;
    /**
     * Replaced by a new item at the start of every postCapsuleWithImage call, so after a call it
     * refers to that call's returned item.
     */
    private static CapsuleItem mCapsuleItem;
    /**
     * Rebuilt during each successful parse and handed to the returned item, so it shares the same
     * list instance.
     */
    private static ArrayList<DigroundImage> mListDigroundImage;
    private static ArrayList<UserDetail> mListUserLikes;


    /**
     * Narrower form of the MultipartUtility listener: it carries only the progress value, not the
     * uploaded byte count.
     */
    public interface FileUploadListener {
        void onUpdateProgress(int progress);
    }

    /**
     * Sends the capsule and returns an item whose status is "1" with every parsed field set, "401"
     * when the server answers with code 401, or "0" for any other code or any exception. String
     * arguments are compared with equals(""), so an empty string means "omit this field". A
     * distence_left or people_can_open of zero or less is not sent. For example, category_id ""
     * with people_can_open 3 sends no category_id field and sends people_can_open "3".
     */
    public static CapsuleItem postCapsuleWithImage(String token, String location, String address, String message,
                                                   ArrayList<byte[]> media,
                                                   File video, byte[] thumb, String icon, byte[] capsuleImage,
                                                   String category_id, String group_id, float distence_left, String time_left, int people_can_open) {
        JSONParser jsonParser = new JSONParser();
        // Created before the try block so the catch can set a status on it and the method never
        // returns null.
        mCapsuleItem = new CapsuleItem();
        try {
            // The inner listener forwards only the progress value to apiListener, and its
            // isCanceled always returns false, so this upload cannot be cancelled through the
            // listener.
            MultipartUtility multipartUtility = new MultipartUtility("https://www.app-server.example//api/v1/api15", "UTF-8", new MultipartUtility.FileUploadListener() {
                @Override
                public void onUpdateProgress(int progress, long uploadedSize) {
                    // Read on every event, not captured once, so a listener set or removed later
                    // still takes effect.
                    if (apiListener != null)
                        apiListener.onUpdateProgress(progress);
                }

                @Override
                public boolean isCanceled() {
                    return false;
                }
            });
            // The token, location and address fields are always sent, even when empty, unlike the
            // optional fields that follow.
            multipartUtility.addFormField("authentication_token", token);
            multipartUtility.addFormField("location", location);
            multipartUtility.addFormField("address", address);
            if (!message.equals(""))
                multipartUtility.addFormField("message", message);
            if (!category_id.equals(""))
                multipartUtility.addFormField("category_id", category_id);
            if (!icon.equals(""))
                multipartUtility.addFormField("icon_id", icon);
            if (!group_id.equals(""))
                multipartUtility.addFormField("group_id", group_id);
            // Zero is the "not set" value here; for example, 0.0 adds no distance_open field,
            // while 1.5 sends "1.5".
            if (distence_left > 0)
                multipartUtility.addFormField("distance_open", String.valueOf(distence_left));
            if (!time_left.equals(""))
                multipartUtility.addFormField("time_open", time_left);
            if (people_can_open > 0)
                multipartUtility.addFormField("people_can_open", String.valueOf(people_can_open));

            // Image parts are named by position: a one-item list sends image1, and a three-item
            // list sends image1, image2 and image3 in list order. Only sizes one to three add
            // image parts.
            if (media != null && media.size() > 0) {
                if (media.size() == 1)
                    multipartUtility.addFilePart("image1", media.get(0));
                else if (media.size() == 2) {
                    multipartUtility.addFilePart("image1", media.get(0));
                    multipartUtility.addFilePart("image2", media.get(1));
                } else if (media.size() == 3) {
                    multipartUtility.addFilePart("image1", media.get(0));
                    multipartUtility.addFilePart("image2", media.get(1));
                    multipartUtility.addFilePart("image3", media.get(2));
                }
            }
            // The video goes through addTypeFilePart as a File, while the other uploads go through
            // addFilePart as byte arrays.
            if (video != null)
                multipartUtility.addTypeFilePart("video", video);
            // An empty thumbnail array is treated like null and adds no part.
            if (thumb != null && thumb.length > 0) {
                multipartUtility.addFilePart("video_thumb", thumb);
            }
            // Unlike thumb, capsuleImage is not checked for null; an empty array adds no
            // create_icon part.
            if (capsuleImage.length > 0) {
                multipartUtility.addFilePart("create_icon", capsuleImage);
            }
            // finish completes the request and returns the parsed reply. Any exception from here
            // on, such as a missing "code" key, ends in the catch with status "0".
            JSONObject result = multipartUtility.finish();
            String code = result.getString("code");
            if (code.equals("1")) {
                JSONObject newObj = result.getJSONObject("data");
                JSONObject capsuleObj = newObj.getJSONObject("new_capsule");
                String type = "";
                String accessibility = "";
                String time_open = "";
                // The numeric fields default to the text "null", and the conversion at the end
                // turns that text into 0. So an absent key and a value that reads as "null" are
                // handled the same way.
                String distance_open = "null";
                String people_can_open2 = "null";
                String people_open = "null";
                String address2 = "";
                String comment_count = "null";
                String video_id = "";
                String video_url = "";
                String thumb_url = "";
                String like_count = "null";
                String longitude = "";
                String latitude = "";
                String message_2 = "";
                String sent_at = "";
                String view_count = "null";
                String capsule_img_url = "";
                // Each text field is encoded to UTF-8 bytes and decoded back; for a well-formed
                // string this yields the same text.
                if (capsuleObj.has("_type"))
                    type = new String(capsuleObj.getString("_type").getBytes("UTF-8"), "UTF-8");
                if (capsuleObj.has("accessibility"))
                    accessibility = new String(capsuleObj.getString("accessibility").getBytes("UTF-8"), "UTF-8");
                if (capsuleObj.has("time_open"))
                    time_open = new String(capsuleObj.getString("time_open").getBytes("UTF-8"), "UTF-8");
                if (capsuleObj.has("distance_open"))
                    distance_open = new String(capsuleObj.getString("distance_open").getBytes("UTF-8"), "UTF-8");
                if (capsuleObj.has("people_can_open"))
                    people_can_open2 = new String(capsuleObj.getString("people_can_open").getBytes("UTF-8"), "UTF-8");
                if (capsuleObj.has("user_opens_count"))
                    people_open = new String(capsuleObj.getString("user_opens_count").getBytes("UTF-8"), "UTF-8");
                if (capsuleObj.has("address"))
                    address2 = new String(capsuleObj.getString("address").getBytes("UTF-8"), "UTF-8");
                if (capsuleObj.has("comment_count"))
                    comment_count = new String(capsuleObj.getString("comment_count").getBytes("UTF-8"), "UTF-8");
                // When "video" is present, both "id" and "video_url" are required; getString
                // throws for a missing key, which sends the whole call to status "0".
                if (capsuleObj.has("video")) {

                    JSONObject video_obj = capsuleObj.getJSONObject("video");
                    video_id = new String(video_obj.getString("id").getBytes("UTF-8"), "UTF-8");
                    video_url = new String(video_obj.getString("video_url").getBytes("UTF-8"), "UTF-8");

                }
                if (capsuleObj.has("video_thumb")) {
                    JSONObject video_thumb = capsuleObj.getJSONObject("video_thumb");
                    thumb_url = new String(video_thumb.getString("url").getBytes("UTF-8"), "UTF-8");
                }
                // The video and thumbnail objects are always built and attached, holding empty
                // strings when the reply had no video.
                DigroundVideo video_capsule = new DigroundVideo();
                VideoThumb videoThumbItem = new VideoThumb();
                video_capsule.setId(video_id);
                video_capsule.setUrl(video_url);
                videoThumbItem.setUrl(thumb_url);
                if (capsuleObj.has("like_count"))
                    like_count = new String(capsuleObj.getString("like_count").getBytes("UTF-8"), "UTF-8");
                CapsuleLocation mCapsuleLocation = new CapsuleLocation();

                // The location array is read positionally, with element 0 as longitude and element
                // 1 as latitude. An array shorter than two throws and yields status "0".
                if (capsuleObj.has("location")) {
                    JSONArray jsonArray = capsuleObj.getJSONArray("location");
                    longitude = jsonArray.getString(0);
                    latitude = jsonArray.getString(1);
                }
                mCapsuleLocation.setLongitude(longitude);
                mCapsuleLocation.setLatitude(latitude);
                if (capsuleObj.has("message"))
                    message_2 = new String(capsuleObj.getString("message").getBytes("UTF-8"), "UTF-8");
                if (capsuleObj.has("sent_at"))
                    sent_at = new String(capsuleObj.getString("sent_at").getBytes("UTF-8"), "UTF-8");
                if (capsuleObj.has("view_count"))
                    view_count = new String(capsuleObj.getString("view_count").getBytes("UTF-8"), "UTF-8");
                if (capsuleObj.has("create_icon_url"))
                    capsule_img_url = new String(capsuleObj.getString("create_icon_url").getBytes("UTF-8"), "UTF-8");

                // A missing or empty "medias" array leaves an empty list rather than null, so
                // callers can iterate without a null check.
                mListDigroundImage = new ArrayList<DigroundImage>();
                if (capsuleObj.has("medias")) {
                    JSONArray jsonArray = capsuleObj.getJSONArray("medias");
                    if (jsonArray.length() > 0) {
                        for (int i_1 = 0; i_1 < jsonArray.length(); i_1++) {
                            JSONObject jsonObj_1 = jsonArray.getJSONObject(i_1);
                            String image_id = new String(jsonObj_1.getString("id").getBytes("UTF-8"), "UTF-8");
                            String image_url = new String(jsonObj_1.getString("url").getBytes("UTF-8"), "UTF-8");

                            DigroundImage mDigroundImage = new DigroundImage();
                            mDigroundImage.setId(image_id);
                            // Image URLs pass through CommonClass.checkLink before they are
                            // stored, as do the icon, owner, liker and create-icon URLs below.
                            mDigroundImage.setUrl(CommonClass.checkLink(image_url));
                            mListDigroundImage.add(mDigroundImage);
                        }
                    } else
                        mListDigroundImage.clear();
                } else
                    mListDigroundImage.clear();
                // The icon, owner, group and category objects are always created; when the key is
                // absent, their fields stay as empty strings.
                String icon_id = "";
                String icon_url = "";
                if (capsuleObj.has("icon")) {
                    JSONObject icon_obj = capsuleObj.getJSONObject("icon");
                    icon_id = new String(icon_obj.getString("id").getBytes("UTF-8"), "UTF-8");
                    icon_url = new String(icon_obj.getString("url").getBytes("UTF-8"), "UTF-8");
                }
                DigroundImage icon_default_capsule = new DigroundImage();
                icon_default_capsule.setId(icon_id);
                icon_default_capsule.setUrl(CommonClass.checkLink(icon_url));
                String owner_id = "";
                String owner_image_url = "";
                String owner_nickname = "";
                if (capsuleObj.has("owner")) {
                    JSONObject owner = capsuleObj.getJSONObject("owner");
                    owner_id = new String(owner.getString("id").getBytes("UTF-8"), "UTF-8");
                    owner_image_url = new String(owner.getString("image_url").getBytes("UTF-8"), "UTF-8");
                    owner_nickname = new String(owner.getString("nickname").getBytes("UTF-8"), "UTF-8");
                }
                // When "owner" is present, all three of its keys must be present, or the parse
                // fails with status "0".
                UserDetail owner_capsule = new UserDetail();
                owner_capsule.setId(owner_id);
                owner_capsule.setNickname(owner_nickname);
                owner_capsule.setImage_url(CommonClass.checkLink(owner_image_url));

                // Built the same way as the image list: one UserDetail per "likes" entry, and an
                // empty list when the key is missing or the array is empty.
                mListUserLikes = new ArrayList<UserDetail>();
                if (capsuleObj.has("likes")) {
                    JSONArray jsonArray = capsuleObj.getJSONArray("likes");
                    if (jsonArray.length() > 0) {
                        for (int i_1 = 0; i_1 < jsonArray.length(); i_1++) {
                            JSONObject jsonObj_1 = jsonArray.getJSONObject(i_1);
                            String user_like_id = new String(jsonObj_1.getString("id").getBytes("UTF-8"), "UTF-8");
                            String user_like_image_url = new String(jsonObj_1.getString("image_url").getBytes("UTF-8"), "UTF-8");
                            String user_like_nickname = new String(jsonObj_1.getString("nickname").getBytes("UTF-8"), "UTF-8");

                            UserDetail mUserDetail = new UserDetail();
                            mUserDetail.setId(user_like_id);
                            mUserDetail.setNickname(user_like_nickname);
                            mUserDetail.setImage_url(CommonClass.checkLink(user_like_image_url));
                            mListUserLikes.add(mUserDetail);
                        }
                    } else
                        mListUserLikes.clear();
                } else
                    mListUserLikes.clear();
                // These are named group_id_now and category_id_now so they do not clash with the
                // group_id and category_id parameters that were sent.
                String group_id_now = "";
                String group_name = "";
                if (capsuleObj.has("group")) {
                    JSONObject group = capsuleObj.getJSONObject("group");
                    group_id_now = new String(group.getString("id").getBytes("UTF-8"), "UTF-8");
                    group_name = new String(group.getString("name").getBytes("UTF-8"), "UTF-8");
                }
                Group group_capsule = new Group();
                group_capsule.setId(group_id_now);
                group_capsule.setName(group_name);

                String category_id_now = "";
                String category_type = "";
                String category_name = "";
                if (capsuleObj.has("category")) {
                    JSONObject category = capsuleObj.getJSONObject("category");
                    category_id_now = new String(category.getString("id").getBytes("UTF-8"), "UTF-8");
                    category_type = new String(category.getString("_type").getBytes("UTF-8"), "UTF-8");
                    category_name = new String(category.getString("name").getBytes("UTF-8"), "UTF-8");
                }
                CapsuleCategory category_capsule = new CapsuleCategory();
                category_capsule.setID(category_id_now);
                category_capsule.setType(category_type);
                category_capsule.setName(category_name);
                // The capsule id stays an empty string when the reply has no "id".
                String capsule_id = "";
                if (capsuleObj.has("id"))
                    capsule_id = new String(capsuleObj.getString("id").getBytes("UTF-8"), "UTF-8");
                // Defaults to "0", so a reply without "is_like" gives false.
                String is_like = "0";
                if (capsuleObj.has("is_like"))
                    is_like = new String(capsuleObj.getString("is_like").getBytes("UTF-8"), "UTF-8");

                // Status "1" is set only after every field has been read, so a failure partway
                // through the parse leaves the status to be set to "0" by the catch.
                mCapsuleItem.setStatus("1");
                mCapsuleItem.setID(capsule_id);
                // Only the exact text "0" means not liked; any other value, such as "1", sets
                // true.
                if (is_like.equals("0"))
                    mCapsuleItem.setIs_like(false);
                else
                    mCapsuleItem.setIs_like(true);
                mCapsuleItem.setType(type);
                mCapsuleItem.setAccessibility(accessibility);
                mCapsuleItem.setAddress(address2);
                // The counts are parsed with Integer.parseInt, so "7" gives 7 and "null" gives 0.
                // A non-numeric text throws NumberFormatException and ends with status "0".
                if (comment_count.equals("null"))
                    mCapsuleItem.setComment_count(0);
                else
                    mCapsuleItem.setComment_count(Integer.parseInt(comment_count));
                if (like_count.equals("null"))
                    mCapsuleItem.setLike_count(0);
                else
                    mCapsuleItem.setLike_count(Integer.parseInt(like_count));
                mCapsuleItem.setLocation_capsule(mCapsuleLocation);
                mCapsuleItem.setMessage(message_2);
                mCapsuleItem.setSent_at(sent_at);
                if (view_count.equals("null"))
                    mCapsuleItem.setView_count(0);
                else
                    mCapsuleItem.setView_count(Integer.parseInt(view_count));
                // Distance is parsed as a float; for example, "2.5" gives 2.5f, and "null" gives
                // 0, matching the "not set" value used when sending.
                if (distance_open.equals("null"))
                    mCapsuleItem.setDistance_open(0);
                else
                    mCapsuleItem.setDistance_open(Float.parseFloat(distance_open));
                if (people_can_open2.equals("null"))
                    mCapsuleItem.setPeople_can_open(0);
                else
                    mCapsuleItem.setPeople_can_open(Integer.parseInt(people_can_open2));
                if (people_open.equals("null"))
                    mCapsuleItem.setPeople_open(0);
                else
                    mCapsuleItem.setPeople_open(Integer.parseInt(people_open));

                // Unlike the counts, time_open defaults to "" when the key is absent, and a "null"
                // value is also stored as "".
                if (time_open.equals("null"))
                    mCapsuleItem.setTime_open("");
                else
                    mCapsuleItem.setTime_open(time_open);
                // The item receives the same list instances held in mListDigroundImage and
                // mListUserLikes.
                mCapsuleItem.setCreate_icon_url(CommonClass.checkLink(capsule_img_url));
                mCapsuleItem.setList_image_capsule(mListDigroundImage);
                mCapsuleItem.setIcon_default_capsule(icon_default_capsule);
                mCapsuleItem.setOwner_capsule(owner_capsule);
                mCapsuleItem.setList_user_likes(mListUserLikes);
                mCapsuleItem.setGroup(group_capsule);
                mCapsuleItem.setCategory_capsule(category_capsule);
                mCapsuleItem.setVideo_capsule(video_capsule);
                mCapsuleItem.setVideo_thumb(videoThumbItem);
            } else if (code.equals("401")) {
                mCapsuleItem.setStatus("401");
            } else {
                mCapsuleItem.setStatus("0");
            }

        } catch (Exception e) {
            // Network, JSON and number-format failures all end here; the item keeps any fields
            // already set, and its status is forced to "0".
            mCapsuleItem.setStatus("0");

        }
        // This is the same object held in mCapsuleItem, so the next call replaces the static
        // reference but not this returned item.
        return mCapsuleItem;
    }


}
