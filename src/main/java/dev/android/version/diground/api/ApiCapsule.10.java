/*
 * Uploads an edit to an existing capsule as one multipart request and turns the server's reply
 * into a CapsuleItem. The method adds the text form fields first, then the optional image, video,
 * thumbnail and icon byte parts, and sends everything with finish(). When the reply's "code" is
 * "1", it reads the nested "new_capsule" object field by field, builds the image, video, owner,
 * likes, group and category sub-objects, and copies them into a shared static CapsuleItem. Any
 * other code, or any exception, returns that item with only its status set. Upload progress
 * reaches the caller through the static apiListener.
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
 * All state is static, so every call overwrites the same fields, and the object a call returns is
 * the one held in mCapsuleItem until the next call replaces it.
 */
public class ApiCapsule implements Constant{
    /**
     * Replaced with a new list each time a successful reply is parsed, then handed to the result
     * as its image list. A later call does not change a list already returned.
     */
    private static ArrayList<DigroundImage> mListDigroundImage;
    /**
     * Rebuilt on each successful parse from the "likes" array and handed to the result; an absent
     * or empty array leaves it empty.
     */
    private static ArrayList<UserDetail> mListUserLikes;
    /**
     * Created fresh at the start of every call, so a failed call never carries over fields from an
     * earlier success; only its status is set.
     */
    private static CapsuleItem mCapsuleItem;
    /**
     * Set by the caller before the upload starts to receive progress; when it is null, progress
     * updates are simply dropped.
     */
    public static FileUploadListener apiListener;


    //Wrap Api 46
    public static CapsuleItem updateCapsuleWithImage(String userID, String capsuleID, String locationStr, String addressStr,
                                                     String messageStr, ArrayList<byte[]> listImageByte, File videoByte,
                                                     byte[] bytesVideoThumb, String iconID, byte[] bytesCreateIcon,
                                                     String categoryID, String groupID, float distanceOpen, String timeOpen,
                                                     int peopleCanOpen, boolean noImage, boolean noVideo) {
        JSONParser jsonParser = new JSONParser();
        // Created before the try block so the catch can still set a status on it and the method
        // always returns a non-null item.
        mCapsuleItem = new CapsuleItem();
        try {
            // The anonymous listener forwards only the progress value, drops the size argument,
            // and reports isCanceled as false, so this upload cannot be stopped from here.
            MultipartUtility multipart = new MultipartUtility("https://www.app-server.example//api/v1/api46", "UTF-8", new MultipartUtility.FileUploadListener() {
                @Override
                public void onUpdateProgress(int progress,long size) {
                    if (apiListener!=null) {
                        apiListener.onUpdateProgress(progress);
                    }
                }
                @Override
                public boolean isCanceled() {
                    return false;
                }
            });
            // The userID argument goes out under the "authentication_token" field name. The
            // capsule, location and address fields are always sent, whatever their values.
            multipart.addFormField("authentication_token", userID);
            multipart.addFormField("capsule_id", capsuleID);
            multipart.addFormField("location",locationStr);
            multipart.addFormField("address",addressStr);
            // An empty string means "leave unchanged", so the field is left out. A null argument
            // throws here instead, and the catch turns that into status "0".
            if(!messageStr.equals("")) {
                multipart.addFormField("message", messageStr);
            }
            if (!categoryID.equals("")) {
                multipart.addFormField("category_id", categoryID);
            }
            if(!iconID.equals("")) {
                multipart.addFormField("icon_id", iconID);
            }
            if (!groupID.equals("")) {
                multipart.addFormField("group_id", groupID);
            }
            // Zero or negative distances are not sent. A value such as 1.5f goes out as the text
            // "1.5".
            if (distanceOpen>0)
            {
                multipart.addFormField("distance_open",String.valueOf(distanceOpen));
            }
            if (!timeOpen.equals(""))
            {
                multipart.addFormField("time_open",timeOpen);
            }
            if (peopleCanOpen>0)
            {
                multipart.addFormField("people_can_open",String.valueOf(peopleCanOpen));
            }
            // Each of these flags is sent as "1" only when true. When false the field is omitted
            // rather than sent as "0".
            if(noImage) {
                multipart.addFormField("no_image","1");
            }
            if(noVideo) {
                multipart.addFormField("no_video","1");
            }

            // Only lists of one, two or three images are attached, as image1 to image3 in list
            // order. A list of any other size attaches no image parts.
            if(listImageByte.size()>0){
                if(listImageByte.size()==1){
                    multipart.addFilePart("image1",listImageByte.get(0));
                }
                else if(listImageByte.size()==2){
                    multipart.addFilePart("image1",listImageByte.get(0));
                    multipart.addFilePart("image2",listImageByte.get(1));
                }
                else if(listImageByte.size()==3){
                    multipart.addFilePart("image1",listImageByte.get(0));
                    multipart.addFilePart("image2",listImageByte.get(1));
                    multipart.addFilePart("image3",listImageByte.get(2));
                }
            }
            // The thumbnail is attached only when a video file is present and the thumbnail array
            // is not empty. A null thumbnail array throws only on this branch.
            if (videoByte!=null) {
                multipart.addTypeFilePart("video", videoByte);
                if (bytesVideoThumb.length>0) { multipart.addFilePart("video_thumb",bytesVideoThumb); }
            }

            // The icon array is read even when no icon is wanted, so callers pass an empty array
            // rather than null; null throws and ends in status "0".
            if (bytesCreateIcon.length>0) { multipart.addFilePart("create_icon",bytesCreateIcon); }
            // Sends the whole request and returns the parsed JSON reply. A network or parse
            // failure throws and is handled by the catch below.
            JSONObject jsonResult = multipart.finish();
            // Three outcomes are told apart: "1" parses the capsule, "401" is passed through as
            // status "401", and any other code becomes status "0".
            String status = jsonResult.getString("code");
            if(status.equals("1")){
                JSONObject jsonObject = jsonResult.getJSONObject("data");
                JSONObject jsonObjCapsule = jsonObject.getJSONObject("new_capsule");

                // These default to an empty string when the reply lacks the key. The count fields
                // below instead default to the text "null", which later maps to 0.
                String idCapsule="",type="",accessibility="",messageCapsule="",timeOpenCapsule="",
                        address="",createIconUrl="";
                String countComment;
                String countLike;
                String countView;
                String countOpen;
                String countPeopleCanOpen;
                String distanceOpenValue;
                String is_like;

                if (jsonObjCapsule.has("id"))
                    idCapsule = new String(jsonObjCapsule.getString("id").getBytes("UTF-8"), "UTF-8");
                // Any value other than "0" counts as liked, so an absent key falls back to "0" and
                // ends up as false.
                if (jsonObjCapsule.has("is_like"))
                    is_like = new String(jsonObjCapsule.getString("is_like").getBytes("UTF-8"), "UTF-8");
                else {
                    is_like = "0";
                }
                if (jsonObjCapsule.has("_type"))
                    type = new String(jsonObjCapsule.getString("_type").getBytes("UTF-8"), "UTF-8");
                if (jsonObjCapsule.has("accessibility"))
                    accessibility = new String(jsonObjCapsule.getString("accessibility").getBytes("UTF-8"), "UTF-8");
                if (jsonObjCapsule.has("time_open"))
                    timeOpenCapsule = new String(jsonObjCapsule.getString("time_open").getBytes("UTF-8"), "UTF-8");
                // Keeping "null" as the missing-value marker means a key that is absent and a key
                // whose text reads "null" take the same path, and both end up as 0 further down.
                if (jsonObjCapsule.has("distance_open"))
                    distanceOpenValue = new String(jsonObjCapsule.getString("distance_open").getBytes("UTF-8"), "UTF-8");
                else {
                    distanceOpenValue = "null";
                }
                if (jsonObjCapsule.has("people_can_open"))
                    countPeopleCanOpen = new String(jsonObjCapsule.getString("people_can_open").getBytes("UTF-8"), "UTF-8");
                else {
                    countPeopleCanOpen = "null";
                }
                if (jsonObjCapsule.has("user_opens_count"))
                    countOpen = new String(jsonObjCapsule.getString("user_opens_count").getBytes("UTF-8"), "UTF-8");
                else {
                    countOpen = "null";
                }
                if (jsonObjCapsule.has("address"))
                    address = new String(jsonObjCapsule.getString("address").getBytes("UTF-8"), "UTF-8");
                if (jsonObjCapsule.has("comment_count"))
                    countComment = new String(jsonObjCapsule.getString("comment_count").getBytes("UTF-8"), "UTF-8");
                else {
                    countComment = "null";
                }
                // When "video" is present, both "id" and "video_url" must exist, or getString
                // throws and the whole result becomes status "0".
                String id_video="",url_video="";
                if (jsonObjCapsule.has("video")) {
                    JSONObject jsonObjectVideo = jsonObjCapsule.getJSONObject("video");
                    id_video = new String(jsonObjectVideo.getString("id").getBytes("UTF-8"), "UTF-8");
                    url_video = new String(jsonObjectVideo.getString("video_url").getBytes("UTF-8"), "UTF-8");

                }
                String video_link = "";
                if (jsonObjCapsule.has("video_thumb")) {
                    JSONObject jsonObjectVideoThumb = jsonObjCapsule.getJSONObject("video_thumb");
                    video_link= new String(jsonObjectVideoThumb.getString("url").getBytes("UTF-8"), "UTF-8");
                }

                // The video and thumbnail objects are always built, with empty strings when the
                // reply has none. The result therefore never holds null for them.
                DigroundVideo video_capsule = new DigroundVideo();
                VideoThumb video_thumb = new VideoThumb();
                video_capsule.setId(id_video);
                video_capsule.setUrl(url_video);
                video_thumb.setUrl(video_link);
                if (jsonObjCapsule.has("like_count"))
                    countLike = new String(jsonObjCapsule.getString("like_count").getBytes("UTF-8"), "UTF-8");
                else {
                    countLike = "null";
                }
                //get Location latlng object capsule
                CapsuleLocation locationCapsule = new CapsuleLocation();
                String lat = "";
                String lng = "";
                // The location array holds longitude first and latitude second. For example,
                // [105.8, 21.0] gives longitude "105.8" and latitude "21.0".
                if (jsonObjCapsule.has("location")) {
                    JSONArray jsonArray = jsonObjCapsule.getJSONArray("location");
                    lng = jsonArray.getString(0);
                    lat = jsonArray.getString(1);
                }

                locationCapsule.setLongitude(lng);
                locationCapsule.setLatitude(lat);

                if (jsonObjCapsule.has("message"))
                    messageCapsule = new String(jsonObjCapsule.getString("message").getBytes("UTF-8"), "UTF-8");
                String sentAt = "";
                if (jsonObjCapsule.has("sent_at"))
                    sentAt = new String(jsonObjCapsule.getString("sent_at").getBytes("UTF-8"), "UTF-8");
                if (jsonObjCapsule.has("view_count"))
                    countView = new String(jsonObjCapsule.getString("view_count").getBytes("UTF-8"), "UTF-8");
                else {
                    countView = "null";
                }
                if (jsonObjCapsule.has("create_icon_url")) {
                    createIconUrl = new String(jsonObjCapsule.getString("create_icon_url").getBytes("UTF-8"), "UTF-8");
                }

                // Each "medias" entry must carry both "id" and "url". Its URL passes through
                // CommonClass.checkLink before it is stored.
                mListDigroundImage = new ArrayList<>();
                if(jsonObjCapsule.has("medias")) {
                    JSONArray jsonArrayCapsuleImage = jsonObjCapsule.getJSONArray("medias");
                    if (jsonArrayCapsuleImage.length() > 0) {
                        for (int j = 0; j < jsonArrayCapsuleImage.length(); j++) {
                            JSONObject jsonObject1 = jsonArrayCapsuleImage.getJSONObject(j);
                            String id = new String(jsonObject1.getString("id").getBytes("UTF-8"), "UTF-8");
                            String image_url = new String(jsonObject1.getString("url").getBytes("UTF-8"), "UTF-8");
                            DigroundImage digroundImage = new DigroundImage();
                            digroundImage.setId(id);
                            digroundImage.setUrl(CommonClass.checkLink(image_url));
                            mListDigroundImage.add(digroundImage);
                        }
                    } else {
                        // The list was just created and is already empty, so clear() leaves it
                        // empty; a missing or empty "medias" yields an empty list, never null.
                        mListDigroundImage.clear();
                    }
                } else {
                    mListDigroundImage.clear();
                }

                String id_faceCapsule="",url="";
                if (jsonObjCapsule.has("icon")) {
                    JSONObject jsonObjFaceCapsule = jsonObjCapsule.getJSONObject("icon");
                    id_faceCapsule = new String(jsonObjFaceCapsule.getString("id").getBytes("UTF-8"), "UTF-8");
                    url = new String(jsonObjFaceCapsule.getString("url").getBytes("UTF-8"), "UTF-8");
                }

                DigroundImage iconImage = new DigroundImage();
                iconImage.setId(id_faceCapsule);
                iconImage.setUrl(CommonClass.checkLink(url));

                // The owner object needs "id", "image_url" and "nickname" when present. With no
                // "owner" the UserDetail holds empty strings, and the empty image URL still goes
                // through checkLink.
                String iD="",image_url ="", nickName="";
                if (jsonObjCapsule.has("owner")) {
                    JSONObject jsonObjOwner = jsonObjCapsule.getJSONObject("owner");
                    iD = new String(jsonObjOwner.getString("id").getBytes("UTF-8"), "UTF-8");
                    image_url = new String(jsonObjOwner.getString("image_url").getBytes("UTF-8"), "UTF-8");
                    nickName = new String(jsonObjOwner.getString("nickname").getBytes("UTF-8"), "UTF-8");
                }

                UserDetail owner_capsule = new UserDetail();
                owner_capsule.setId(iD);
                owner_capsule.setNickname(nickName);
                owner_capsule.setImage_url(CommonClass.checkLink(image_url));

                // The likes are parsed the same way as the owner, one UserDetail per array entry
                // in reply order. Each image URL goes through checkLink.
                mListUserLikes = new ArrayList<>();
                if(jsonObjCapsule.has("likes")) {
                    JSONArray jsonArrayLike = jsonObjCapsule.getJSONArray("likes");
                    if(jsonArrayLike.length()>0) {
                        for (int j = 0; j < jsonArrayLike.length(); j++) {
                            JSONObject jsonObjectAuthor = jsonArrayLike.getJSONObject(j);

                            String idLikes = new String(jsonObjectAuthor.getString("id").getBytes("UTF-8"), "UTF-8");
                            String imageUrlLike = new String(jsonObjectAuthor.getString("image_url").getBytes("UTF-8"), "UTF-8");
                            String nicknameLike = new String(jsonObjectAuthor.getString("nickname").getBytes("UTF-8"), "UTF-8");

                            UserDetail userLike = new UserDetail();
                            userLike.setId(idLikes);
                            userLike.setNickname(nicknameLike);
                            userLike.setImage_url(CommonClass.checkLink(imageUrlLike));

                            mListUserLikes.add(userLike);
                        }
                    }
                    else {
                        mListUserLikes.clear();
                    }
                }
                else {
                    mListUserLikes.clear();
                }

                String id_group="",name="";
                if (jsonObjCapsule.has("group")) {
                    JSONObject jsonObjGroup = jsonObjCapsule.getJSONObject("group");
                    id_group = new String(jsonObjGroup.getString("id").getBytes("UTF-8"), "UTF-8");
                    name = new String(jsonObjGroup.getString("name").getBytes("UTF-8"), "UTF-8");
                }

                Group group = new Group();
                group.setId(id_group);
                group.setName(name);

                String typeCategory= "",id_category="", name_category="";
                if (jsonObjCapsule.has("category")) {
                    JSONObject jsonObjectCategory = jsonObjCapsule.getJSONObject("category");
                    id_category = new String(jsonObjectCategory.getString("id").getBytes("UTF-8"), "UTF-8");
                    typeCategory = new String(jsonObjectCategory.getString("_type").getBytes("UTF-8"), "UTF-8");
                    name_category = new String(jsonObjectCategory.getString("name").getBytes("UTF-8"), "UTF-8");
                }

                CapsuleCategory category = new CapsuleCategory();
                category.setID(id_category);
                category.setType(typeCategory);
                category.setName(name_category);

                // Status "1" is set only after every nested object has been parsed. An exception
                // partway through is caught and overrides the status with "0".
                mCapsuleItem.setStatus("1");
                mCapsuleItem.setID(idCapsule);
                if (is_like.equals("0")) mCapsuleItem.setIs_like(false);
                else mCapsuleItem.setIs_like(true);
                mCapsuleItem.setType(type);
                mCapsuleItem.setAccessibility(accessibility);
                mCapsuleItem.setAddress(address);
                // A count of "null" becomes 0, and any other text is parsed. For example, "5"
                // gives 5, while "abc" throws NumberFormatException and the result becomes status
                // "0".
                if (countComment.equals("null")) mCapsuleItem.setComment_count(0);
                else mCapsuleItem.setComment_count(Integer.parseInt(countComment));
                if (countLike.equals("null")) mCapsuleItem.setLike_count(0);
                else mCapsuleItem.setLike_count(Integer.parseInt(countLike));
                mCapsuleItem.setLocation_capsule(locationCapsule);
                mCapsuleItem.setMessage(messageCapsule);
                mCapsuleItem.setSent_at(sentAt);
                if(countView.equals("null")) mCapsuleItem.setView_count(0);
                else mCapsuleItem.setView_count(Integer.parseInt(countView));
                // The distance is parsed as a float, so "12.5" gives 12.5f; an absent distance
                // gives 0.
                if (distanceOpenValue.equals("null")) mCapsuleItem.setDistance_open(0);
                else mCapsuleItem.setDistance_open(Float.parseFloat(distanceOpenValue));
                if (countPeopleCanOpen.equals("null")) mCapsuleItem.setPeople_can_open(0);
                else mCapsuleItem.setPeople_can_open(Integer.parseInt(countPeopleCanOpen));
                if (countOpen.equals("null")) mCapsuleItem.setPeople_open(0);
                else mCapsuleItem.setPeople_open(Integer.parseInt(countOpen));
                // An absent time stays "" and a text of "null" is also turned into "", so callers
                // get an empty string, never the word "null".
                if (timeOpenCapsule.equals("null")) mCapsuleItem.setTime_open("");
                else mCapsuleItem.setTime_open(timeOpenCapsule);
                // checkLink is applied even when no icon URL was returned, in which case it
                // receives an empty string.
                mCapsuleItem.setCreate_icon_url(CommonClass.checkLink(createIconUrl));
                mCapsuleItem.setList_image_capsule(mListDigroundImage);
                mCapsuleItem.setIcon_default_capsule(iconImage);
                mCapsuleItem.setOwner_capsule(owner_capsule);
                mCapsuleItem.setList_user_likes(mListUserLikes);
                mCapsuleItem.setGroup(group);
                mCapsuleItem.setCategory_capsule(category);
                mCapsuleItem.setVideo_capsule(video_capsule);
                mCapsuleItem.setVideo_thumb(video_thumb);
            }
            else if (status.equals("401"))
                mCapsuleItem.setStatus("401");
            else
                mCapsuleItem.setStatus("0");
        } catch (Exception e) {
            // Catches every failure, including null inputs, network errors, missing JSON keys and
            // bad numbers. The caller sees only status "0", with every other field left at the
            // CapsuleItem defaults.
            mCapsuleItem.setStatus("0");
        }
        // Callers must check getStatus() before using any other field, because only a status of
        // "1" means the fields were filled.
        return mCapsuleItem;
    }
    /**
     * Implemented by callers that want to see upload progress. It receives only the progress value
     * passed on from the multipart upload, not the size.
     */
    public interface FileUploadListener {
        public void onUpdateProgress(int progress);
    }
}
