/*
 * Posts a new capsule to the server and turns the JSON reply into a CapsuleItem. There are two
 * entry points. One sends a multipart body with form fields plus optional image, video, thumbnail
 * and icon bytes, and reports progress through the static apiListener. The other sends the same
 * text fields as a plain POST map through JSONParser. Both read the same reply shape,
 * data.new_capsule, taking each key when present and using empty strings, zero counts or empty
 * lists when absent. The outcome is the item's status string: 1 for success, 401 when the server
 * returns that code, and 0 for any other code or any exception.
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only static members are used, so callers invoke the two post methods directly on the class and
 * no instance is needed.
 */
public class ApiCapsule implements Constant {

    /**
     * Holds the result of the current call. Each post method assigns a new CapsuleItem here at its
     * start, so an item returned earlier is not changed by a later call.
     */
    private static CapsuleItem mCapsuleItem;
    /**
     * Gets a new list on each successful parse, which is then handed to the item. The item and
     * this field share that list object until the next call reassigns the field.
     */
    private static ArrayList<DigroundImage> mListDigroundImage;
    /**
     * Handled like mListDigroundImage: a new list per parse, filled from the likes array, and
     * shared with the returned item.
     */
    private static ArrayList<UserDetail> mListUserLikes;
    /**
     * Form parameters for postCapsuleSpecialWithoutImage only. That method rebuilds the map on
     * every call.
     */
    private static HashMap<String, String> mValueParams;

    /**
     * The public progress callback receives only the percentage. The MultipartUtility listener
     * inside the upload also gets a total size, which is not passed on.
     */
    public interface FileUploadListener{
        void onUpdateProgress(int percent);
    }


    /**
     * Set this before starting an upload to receive progress; when it is null, updates are
     * dropped. Because it is static, one listener serves every upload, and it stays set until
     * something reassigns it.
     */
    public static FileUploadListener apiListener;

    /**
     * Sends the capsule text fields, up to three images, an optional video file, an optional
     * thumbnail and a create-icon image as one multipart request, then parses the reply. An empty
     * string argument means the field is omitted. Every String argument and byteImageCreateIcon
     * must be non-null: a null makes equals or length throw, and the catch turns that into status
     * 0 instead of propagating. The method never returns null.
     */
    public static CapsuleItem postCapsuleSpecialWithImage(String accessToken, String locationStr,
                                                          String address, String message, ArrayList<byte[]> list_image,
                                                          File upLoadFie, byte[] tempByteVideoThum, String idImageIcon,
                                                          byte[] byteImageCreateIcon, String idCategory) {
        JSONParser jsonParser = new JSONParser();
        JSONObject jsonItem;
        // The item is created before the try so the catch block always has an object to mark with
        // status 0.
        mCapsuleItem = new CapsuleItem();
        try {
            // The anonymous listener forwards each progress callback to apiListener. isCanceled
            // always answers false, so nothing in this method stops an upload once it starts.
            MultipartUtility multipart = new MultipartUtility("https://www.capsule-server.example//api/v1/api69", "UTF-8",
                    new MultipartUtility.FileUploadListener() {

                        @Override
                        public void onUpdateProgress(int percent, long totalSize) {
                            // The null check runs on every callback because the static field can
                            // be reassigned at any time during the upload.
                            if(apiListener != null) apiListener.onUpdateProgress(percent);
                        }

                        @Override
                        public boolean isCanceled() {
                            return false;
                        }
                    });
            // Token, location and address are always added, even when empty. The message,
            // category_id and icon_id fields below are added only when non-empty.
            multipart.addFormField("authentication_token", accessToken);
            multipart.addFormField("location", locationStr);
            multipart.addFormField("address", address);
            if (!message.equals(""))
                multipart.addFormField("message", message);
            if (!idCategory.equals(""))
                multipart.addFormField("category_id", idCategory);
            if (!idImageIcon.equals(""))
                multipart.addFormField("icon_id", idImageIcon);
            // Images map by list position to parts image1, image2 and image3. A list of one, two
            // or three sends that many parts. A list of four or more matches none of the size
            // branches and sends no image part at all. For example, a list of size 2 sends element
            // 0 as image1 and element 1 as image2.
            if (list_image != null && list_image.size() > 0) {
                if (list_image.size() == 1) {
                    multipart.addFilePart("image1", list_image.get(0));
                } else if (list_image.size() == 2) {
                    multipart.addFilePart("image1", list_image.get(0));
                    multipart.addFilePart("image2", list_image.get(1));
                } else if (list_image.size() == 3) {
                    multipart.addFilePart("image1", list_image.get(0));
                    multipart.addFilePart("image2", list_image.get(1));
                    multipart.addFilePart("image3", list_image.get(2));
                }
            }
            // The video is added with addTypeFilePart from a File, unlike the byte-array parts. A
            // null file means no video part.
            if (upLoadFie != null)
                multipart.addTypeFilePart("video", upLoadFie);
            // The thumbnail is skipped when null or zero-length, so an empty array never produces
            // an empty part.
            if (tempByteVideoThum != null && tempByteVideoThum.length > 0)
                multipart.addFilePart("video_thumb", tempByteVideoThum);
            // Only the length is tested, so a null array throws here and the call ends with status
            // 0. An empty array just skips the part.
            if (!(byteImageCreateIcon.length <= 0))
                multipart.addFilePart("create_icon", byteImageCreateIcon);
            // finish completes the request and returns the reply as JSON. If it returns null, the
            // getString on the next line throws, so a missing reply also ends in the catch with
            // status 0.
            JSONObject json = multipart.finish();

            // code is read as text. A missing code key throws. Only 1 and 401 are told apart;
            // every other value becomes status 0 without parsing any fields.
            String success = json.getString("code");
            if (success.equals("1")) {
                String idCapsule, typeCapsule, accessibilityCapsule, addressCapsule, commentCount, messageCapsule, longCapsule, latCapsule;
                String sentAtCapsule, viewCount, likeCount, idVideo, urlVideo, create_icon_url;
                String isLike;

                DigroundVideo digroundVideo;
                VideoThumb videoThumb;
                CapsuleLocation capsuleLocation;

                String idImageCapsule, urlImageCapsule, idIconCapsule, urlIconCapsule;
                DigroundImage digroundImage;
                String idUser, nicknameUser, imageUserUrl;
                UserDetail owner_capsule;

                String idLikeUser, nicknameLikeUser, imageUserLikeUrl;
                UserDetail user_like;

                String idGroup, nameGroup;
                Group group;

                String idCategory_Capsule, typeCategory_Capsule, nameCategory_Capsule;
                String urlVideoThumb;
                CapsuleCategory category;


                // A success reply must contain data.new_capsule. If either object is missing,
                // getJSONObject throws, and the item comes back with status 0 and no fields
                // filled.
                JSONObject jsonData = json.getJSONObject("data");
                JSONObject jsCapsule = jsonData.getJSONObject("new_capsule");

                /*
                 * 1.type of capsule
                 */
                if (jsCapsule.has("_type")) {
                    typeCapsule = jsCapsule.getString("_type");
                    // Every string read from the reply goes through this UTF-8 encode/decode pair.
                    // For ordinary text it yields a string equal to the one read.
                    typeCapsule = new String(typeCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    typeCapsule = "";
                }

                /*
                 * 2. accessibility
                 */
                if (jsCapsule.has("accessibility")) {
                    accessibilityCapsule = jsCapsule.getString("accessibility");
                    accessibilityCapsule = new String(accessibilityCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    accessibilityCapsule = "";
                }

                /*
                 * 3. address of capsule
                 */
                if (jsCapsule.has("address")) {
                    addressCapsule = jsCapsule.getString("address");
                    addressCapsule = new String(addressCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    addressCapsule = "";
                }

                /*
                 * 4/ comment count
                 */
                if (jsCapsule.has("comment_count")) {
                    commentCount = jsCapsule.getString("comment_count");
                    commentCount
                            = new String(commentCount.getBytes("UTF-8"), "UTF-8");
                } else {
                    // The text null is a sentinel meaning no count, and it is turned into 0 when
                    // the item is filled. like_count and view_count use the same sentinel. A value
                    // whose string form is null also matches it.
                    commentCount = "null";
                }
                // When video is present it must have both id and video_url, or the read throws.
                // When absent, both stay empty, but a DigroundVideo object is still built, so the
                // item never holds a null video.
                if (jsCapsule.has("video")) {
                    JSONObject jsonVideo = jsCapsule.getJSONObject("video");
                    idVideo = jsonVideo.getString("id");
                    idVideo = new String(idVideo.getBytes("UTF-8"), "UTF-8");
                    urlVideo = jsonVideo.getString("video_url");
                    urlVideo = new String(urlVideo.getBytes("UTF-8"), "UTF-8");
                } else {
                    idVideo = "";
                    urlVideo = "";
                }

                // video_thumb is read independently of video, so a reply can carry a thumbnail URL
                // with no video or the reverse. Unlike the image URLs, this URL and the video URL
                // are stored as read, without CommonClass.checkLink.
                if (jsCapsule.has("video_thumb")) {
                    JSONObject jsonVideoThum = jsCapsule.getJSONObject("video_thumb");
                    urlVideoThumb = jsonVideoThum.getString("url");
                    urlVideoThumb = new String(urlVideoThumb.getBytes("UTF-8"), "UTF-8");
                } else {
                    urlVideoThumb = "";
                }
                digroundVideo = new DigroundVideo();
                videoThumb = new VideoThumb();
                digroundVideo.setId(idVideo);
                digroundVideo.setUrl(urlVideo);
                videoThumb.setUrl(urlVideoThumb);

                /*
                 * 5. like count
                 */
                if (jsCapsule.has("like_count")) {
                    likeCount = jsCapsule.getString("like_count");
                    likeCount = new String(likeCount.getBytes("UTF-8"), "UTF-8");
                } else {
                    // The sentinel is compared again just before setting the like count; keep both
                    // sides of that comparison in step if it changes.
                    likeCount = "null";
                }

                /*
                 * 6. location
                 */
                capsuleLocation = new CapsuleLocation();
                // The location array holds longitude at index 0 and latitude at index 1, each read
                // with getString. For a reply array [a, b], a becomes the longitude and b the
                // latitude. An array with fewer than two entries throws, which ends in status 0.
                if (jsCapsule.has("location")) {
                    JSONArray jsonArrayLocationCapsule = jsCapsule.getJSONArray("location");
                    longCapsule = jsonArrayLocationCapsule.getString(0);
                    latCapsule = jsonArrayLocationCapsule.getString(1);
                } else {
                    longCapsule = "";
                    latCapsule = "";
                }
                // Both setters always run, so the item gets a CapsuleLocation even when the reply
                // has no location. In that case both fields are empty strings.
                capsuleLocation.setLongitude(longCapsule);
                capsuleLocation.setLatitude(latCapsule);

                /*
                 * 7. message
                 */
                if (jsCapsule.has("message")) {
                    messageCapsule = jsCapsule.getString("message");
                    messageCapsule = new String(messageCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    messageCapsule = "";
                }

                /*
                 * 8. sent_at
                 */
                if (jsCapsule.has("sent_at")) {
                    sentAtCapsule = jsCapsule.getString("sent_at");
                    sentAtCapsule = new String(sentAtCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    sentAtCapsule = "";
                }

                if (jsCapsule.has("view_count")) {
                    viewCount = jsCapsule.getString("view_count");
                    viewCount = new String(viewCount.getBytes("UTF-8"), "UTF-8");
                } else {
                    // A missing view_count is stored as 0 through the same sentinel path as the
                    // other counts.
                    viewCount = "null";
                }

                // This URL is stored only after passing through CommonClass.checkLink when the
                // item is filled.
                if (jsCapsule.has("create_icon_url")) {
                    create_icon_url = jsCapsule.getString("create_icon_url");
                    create_icon_url = new String(create_icon_url.getBytes("UTF-8"), "UTF-8");
                } else {
                    create_icon_url = "";
                }

                // A new list is made on every call. The loop appends one DigroundImage per medias
                // element in server order. Each element must have id and url, or the whole call
                // ends with status 0.
                mListDigroundImage = new ArrayList<>();
                if (jsCapsule.has("medias")) {
                    JSONArray jsonArrayMedias = jsCapsule.getJSONArray("medias");
                    if (jsonArrayMedias.length() > 0) {
                        for (int j = 0; j < jsonArrayMedias.length(); j++) {
                            jsonItem = jsonArrayMedias.getJSONObject(j);
                            idImageCapsule = jsonItem.getString("id");
                            idImageCapsule = new String(idImageCapsule.getBytes("UTF-8"), "UTF-8");
                            urlImageCapsule = jsonItem.getString("url");
                            urlImageCapsule = new String(urlImageCapsule.getBytes("UTF-8"), "UTF-8");
                            digroundImage = new DigroundImage();
                            digroundImage.setId(idImageCapsule);
                            // Every media URL passes through CommonClass.checkLink before it is
                            // stored. The id is stored as read.
                            digroundImage.setUrl(CommonClass.checkLink(urlImageCapsule));
                            mListDigroundImage.add(digroundImage);
                        }
                    } else {
                        // Clearing the newly created list leaves it empty, the same result as a
                        // missing medias key. The item then gets an empty list, never null.
                        mListDigroundImage.clear();
                    }
                } else {
                    mListDigroundImage.clear();
                }

                // The icon's id and url are required when the icon object is present. When it is
                // absent, both become empty strings, but an icon DigroundImage is still built
                // below.
                if (jsCapsule.has("icon")) {
                    JSONObject jsIcon = jsCapsule.getJSONObject("icon");
                    idIconCapsule = jsIcon.getString("id");
                    idIconCapsule = new String(idIconCapsule.getBytes("UTF-8"), "UTF-8");
                    urlIconCapsule = jsIcon.getString("url");
                    urlIconCapsule = new String(urlIconCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    idIconCapsule = "";
                    urlIconCapsule = "";
                }
                // digroundImage is reused from the medias loop. This assignment replaces whatever
                // media image it last held with the icon object, so the default icon set later is
                // always this object and never a media entry.
                digroundImage = new DigroundImage();
                digroundImage.setId(idIconCapsule);
                digroundImage.setUrl(CommonClass.checkLink(urlIconCapsule));

                /*
                 * 11. owner_cap
                 */
                if (jsCapsule.has("owner")) {
                    // The owner object must carry id, image_url and nickname; any missing sub-key
                    // throws. When owner is absent, a UserDetail with empty fields is still
                    // attached.
                    JSONObject jsOwner = jsCapsule.getJSONObject("owner");
                    idUser = jsOwner.getString("id");
                    idUser = new String(idUser.getBytes("UTF-8"), "UTF-8");
                    imageUserUrl = jsOwner.getString("image_url");
                    imageUserUrl = new String(imageUserUrl.getBytes("UTF-8"), "UTF-8");
                    nicknameUser = jsOwner.getString("nickname");
                    nicknameUser = new String(nicknameUser.getBytes("UTF-8"), "UTF-8");
                } else {
                    idUser = "";
                    imageUserUrl = "";
                    nicknameUser = "";
                }

                owner_capsule = new UserDetail();
                owner_capsule.setId(idUser);
                owner_capsule.setNickname(nicknameUser);
                owner_capsule.setImage_url(CommonClass.checkLink(imageUserUrl));

                // Builds one UserDetail per likes entry in array order, requiring the same three
                // keys as owner. An absent or empty likes array leaves an empty list.
                mListUserLikes = new ArrayList<>();
                if (jsCapsule.has("likes")) {
                    JSONArray jsonLikes = jsCapsule.getJSONArray("likes");
                    if (jsonLikes.length() > 0) {
                        for (int j = 0; j < jsonLikes.length(); j++) {
                            JSONObject jsonNoty = jsonLikes.getJSONObject(j);
                            idLikeUser = jsonNoty.getString("id");
                            idLikeUser = new String(idLikeUser.getBytes("UTF-8"), "UTF-8");
                            imageUserLikeUrl = jsonNoty.getString("image_url");
                            imageUserLikeUrl = new String(imageUserLikeUrl.getBytes("UTF-8"), "UTF-8");
                            nicknameLikeUser = jsonNoty.getString("nickname");
                            nicknameLikeUser = new String(nicknameLikeUser.getBytes("UTF-8"), "UTF-8");

                            user_like = new UserDetail();
                            user_like.setId(idLikeUser);
                            user_like.setNickname(nicknameLikeUser);
                            user_like.setImage_url(CommonClass.checkLink(imageUserLikeUrl));
                            mListUserLikes.add(user_like);
                        }
                    } else {
                        mListUserLikes.clear();
                    }
                } else {
                    mListUserLikes.clear();
                }

                // A Group is always built; its id and name are empty when the reply has no group
                // object.
                if (jsCapsule.has("group")) {
                    JSONObject jsGroups = jsCapsule.getJSONObject("group");
                    idGroup = jsGroups.getString("id");
                    idGroup = new String(idGroup.getBytes("UTF-8"), "UTF-8");
                    nameGroup = jsGroups.getString("name");
                    nameGroup = new String(nameGroup.getBytes("UTF-8"), "UTF-8");
                } else {
                    idGroup = "";
                    nameGroup = "";
                }
                group = new Group();
                group.setId(idGroup);
                group.setName(nameGroup);

                // When a category is present, it needs id, _type and name. When absent, all three
                // are empty and a CapsuleCategory is still attached.
                if (jsCapsule.has("category")) {
                    JSONObject jsCategorys = jsCapsule.getJSONObject("category");
                    idCategory_Capsule = jsCategorys.getString("id");
                    idCategory_Capsule = new String(idCategory_Capsule.getBytes("UTF-8"), "UTF-8");
                    typeCategory_Capsule = jsCategorys.getString("_type");
                    typeCategory_Capsule = new String(typeCategory_Capsule.getBytes("UTF-8"), "UTF-8");
                    nameCategory_Capsule = jsCategorys.getString("name");
                    nameCategory_Capsule = new String(nameCategory_Capsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    idCategory_Capsule = "";
                    typeCategory_Capsule = "";
                    nameCategory_Capsule = "";
                }
                category = new CapsuleCategory();
                category.setID(idCategory_Capsule);
                category.setType(typeCategory_Capsule);
                category.setName(nameCategory_Capsule);

                // The capsule id is read after the other fields. A missing id leaves an empty
                // string on an otherwise successful item.
                if (jsCapsule.has("id")) {
                    idCapsule = jsCapsule.getString("id");
                    idCapsule = new String(idCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    idCapsule = "";
                }

                // is_like defaults to the text 0 when absent. Only the exact text 0 sets the flag
                // false below; any other text counts as liked.
                if (jsCapsule.has("is_like")) {
                    isLike = jsCapsule.getString("is_like");
                    isLike = new String(isLike.getBytes("UTF-8"), "UTF-8");
                } else {
                    isLike = "0";
                }
                // Status 1 is set before the counts are parsed. If a count later fails
                // Integer.parseInt, the catch overwrites it with 0, and the item comes back with
                // its earlier fields filled but status 0.
                mCapsuleItem.setStatus("1");
                mCapsuleItem.setID(idCapsule);
                if (isLike.equals("0")) mCapsuleItem.setIs_like(false);
                else mCapsuleItem.setIs_like(true);
                mCapsuleItem.setType(typeCapsule);
                mCapsuleItem.setAccessibility(accessibilityCapsule);
                mCapsuleItem.setAddress(addressCapsule);
                // Counts go through Integer.parseInt. The sentinel null gives 0, the text 12 gives
                // 12, and non-integer text such as 1.5 throws NumberFormatException, which ends in
                // the catch.
                if (commentCount.equals("null")) mCapsuleItem.setComment_count(0);
                else mCapsuleItem.setComment_count(Integer.parseInt(commentCount));

                if (likeCount.equals("null")) {
                    mCapsuleItem.setLike_count(0);
                } else {
                    mCapsuleItem.setLike_count(Integer.parseInt(likeCount));
                }
                mCapsuleItem.setLocation_capsule(capsuleLocation);
                mCapsuleItem.setMessage(messageCapsule);
                mCapsuleItem.setSent_at(sentAtCapsule);
                if (viewCount.equals("null")) mCapsuleItem.setView_count(0);
                else mCapsuleItem.setView_count(Integer.parseInt(viewCount));
                // The create-icon URL passes through CommonClass.checkLink here, matching media,
                // icon and user image URLs.
                mCapsuleItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
                // The item holds the same list object as mListDigroundImage, not a copy made here.
                mCapsuleItem.setList_image_capsule(mListDigroundImage);
                // This receives the icon object built after the medias loop, because digroundImage
                // was reassigned at that point.
                mCapsuleItem.setIcon_default_capsule(digroundImage);
                mCapsuleItem.setOwner_capsule(owner_capsule);
                mCapsuleItem.setList_user_likes(mListUserLikes);
                mCapsuleItem.setGroup(group);
                mCapsuleItem.setCategory_capsule(category);
                mCapsuleItem.setVideo_capsule(digroundVideo);
                mCapsuleItem.setVideo_thumb(videoThumb);
            } else if (success.equals("401")) {
                // No reply fields are parsed for 401. The item carries only the status, with every
                // other field as a new CapsuleItem leaves it.
                mCapsuleItem.setStatus("401");
            } else {
                mCapsuleItem.setStatus("0");
            }
        } catch (Exception e) {
            mCapsuleItem.setStatus("0");
        }
        // Returns the same object that the static mCapsuleItem refers to.
        return mCapsuleItem;
    }

    /**
     * Produces the same kind of result as postCapsuleSpecialWithImage, but sends only text fields
     * as a form map through JSONParser.makeHttpRequest with POST. There is no media and no
     * progress reporting. Reply parsing and status rules match the multipart method step for step,
     * so a change to reply handling must be made in both. All String arguments must be non-null,
     * or the call ends with status 0.
     */
    public static CapsuleItem postCapsuleSpecialWithoutImage(String accessToken, String locationStr,
                                                             String address, String message, String idImageIcon,
                                                             String idCategory) {
        JSONParser jsonParser = new JSONParser();
        JSONObject jsonItem;
        // As in the multipart method, the item exists before the try so the catch can always mark
        // it.
        mCapsuleItem = new CapsuleItem();
        try {
            // A new map per call means no parameter from an earlier request carries over.
            mValueParams = new HashMap<>();
            mValueParams.put("authentication_token", accessToken);
            mValueParams.put("location", locationStr);
            mValueParams.put("address", address);
            // message and category_id are left out of the map when empty, so the request simply
            // lacks those keys.
            if (!message.equals(""))
                mValueParams.put("message", message);
            // This put runs unconditionally, so icon_id is sent even when empty. The guarded put
            // below writes the same key and value again and leaves the map unchanged.
            mValueParams.put("icon_id", idImageIcon);
            if (!idCategory.equals(""))
                mValueParams.put("category_id", idCategory);
            if (!idImageIcon.equals(""))
                mValueParams.put("icon_id", idImageIcon);
            // The request goes through JSONParser.makeHttpRequest instead of MultipartUtility. If
            // it returns null, the getString on the next line throws and the call ends with status
            // 0.
            JSONObject json = jsonParser.makeHttpRequest(
                    "https://www.capsule-server.example//api/v1/api69", "POST", mValueParams);
            // Same code handling as the multipart method: 1 parses the reply, 401 is kept as a
            // distinct status, and anything else gives 0.
            String success = json.getString("code");
            if (success.equals("1")) {
                String idCapsule, typeCapsule, accessibilityCapsule, addressCapsule, commentCount, messageCapsule, longCapsule, latCapsule;
                String sentAtCapsule, viewCount, likeCount, idVideo, urlVideo, create_icon_url;
                String isLike;

                DigroundVideo digroundVideo;
                VideoThumb videoThumb;
                CapsuleLocation capsuleLocation;
                String urlVideoThumb;

                String idImageCapsule, urlImageCapsule, idIconCapsule, urlIconCapsule;
                DigroundImage digroundImage;
                String idUser, nicknameUser, imageUserUrl;
                UserDetail owner_capsule;

                String idLikeUser, nicknameLikeUser, imageUserLikeUrl;
                UserDetail user_like;

                String idGroup, nameGroup;
                Group group;

                String idCategory_Capsule, typeCategory_Capsule, nameCategory_Capsule;
                CapsuleCategory category;

                JSONObject jsonData = json.getJSONObject("data");
                // data.new_capsule must exist on a success reply; otherwise getJSONObject throws
                // and no fields are filled.
                JSONObject jsCapsule = jsonData.getJSONObject("new_capsule");

                /*
                 * 1.type of capsule
                 */
                if (jsCapsule.has("_type")) {
                    typeCapsule = jsCapsule.getString("_type");
                    typeCapsule = new String(typeCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    typeCapsule = "";
                }

                /*
                 * 2. accessibility
                 */
                if (jsCapsule.has("accessibility")) {
                    accessibilityCapsule = jsCapsule.getString("accessibility");
                    accessibilityCapsule = new String(accessibilityCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    accessibilityCapsule = "";
                }

                /*
                 * 3. address of capsule
                 */
                if (jsCapsule.has("address")) {
                    addressCapsule = jsCapsule.getString("address");
                    addressCapsule = new String(addressCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    addressCapsule = "";
                }

                /*
                 * 4/ comment count
                 */
                if (jsCapsule.has("comment_count")) {
                    commentCount = jsCapsule.getString("comment_count");
                    commentCount
                            = new String(commentCount.getBytes("UTF-8"), "UTF-8");
                } else {
                    // A missing comment_count becomes the sentinel null, which turns into 0 when
                    // the item is filled.
                    commentCount = "null";
                }
                // The video id and video_url are both required when video is present. Empty values
                // are used when it is absent, and the DigroundVideo is still created.
                if (jsCapsule.has("video")) {
                    JSONObject jsonVideo = jsCapsule.getJSONObject("video");
                    idVideo = jsonVideo.getString("id");
                    idVideo = new String(idVideo.getBytes("UTF-8"), "UTF-8");
                    urlVideo = jsonVideo.getString("video_url");
                    urlVideo = new String(urlVideo.getBytes("UTF-8"), "UTF-8");
                } else {
                    idVideo = "";
                    urlVideo = "";
                }
                // The thumbnail URL is read separately from the video, and both URLs are stored
                // without CommonClass.checkLink.
                if (jsCapsule.has("video_thumb")) {
                    JSONObject jsonVideoThum = jsCapsule.getJSONObject("video_thumb");
                    urlVideoThumb = jsonVideoThum.getString("url");
                    urlVideoThumb = new String(urlVideoThumb.getBytes("UTF-8"), "UTF-8");
                } else {
                    urlVideoThumb = "";
                }
                digroundVideo = new DigroundVideo();
                videoThumb = new VideoThumb();
                digroundVideo.setId(idVideo);
                digroundVideo.setUrl(urlVideo);
                videoThumb.setUrl(urlVideoThumb);


                /*
                 * 5. like count
                 */
                if (jsCapsule.has("like_count")) {
                    likeCount = jsCapsule.getString("like_count");
                    likeCount = new String(likeCount.getBytes("UTF-8"), "UTF-8");
                } else {
                    likeCount = "null";
                }

                /*
                 * 6. location
                 */
                capsuleLocation = new CapsuleLocation();
                // Index 0 becomes the longitude and index 1 the latitude. An array shorter than
                // two throws, giving status 0.
                if (jsCapsule.has("location")) {
                    JSONArray jsonArrayLocationCapsule = jsCapsule.getJSONArray("location");
                    longCapsule = jsonArrayLocationCapsule.getString(0);
                    latCapsule = jsonArrayLocationCapsule.getString(1);
                } else {
                    longCapsule = "";
                    latCapsule = "";
                }
                capsuleLocation.setLongitude(longCapsule);
                capsuleLocation.setLatitude(latCapsule);

                /*
                 * 7. message
                 */
                if (jsCapsule.has("message")) {
                    messageCapsule = jsCapsule.getString("message");
                    messageCapsule = new String(messageCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    messageCapsule = "";
                }

                /*
                 * 8. sent_at
                 */
                if (jsCapsule.has("sent_at")) {
                    sentAtCapsule = jsCapsule.getString("sent_at");
                    sentAtCapsule = new String(sentAtCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    sentAtCapsule = "";
                }

                if (jsCapsule.has("view_count")) {
                    viewCount = jsCapsule.getString("view_count");
                    viewCount = new String(viewCount.getBytes("UTF-8"), "UTF-8");
                } else {
                    viewCount = "null";
                }

                if (jsCapsule.has("create_icon_url")) {
                    create_icon_url = jsCapsule.getString("create_icon_url");
                    create_icon_url = new String(create_icon_url.getBytes("UTF-8"), "UTF-8");
                } else {
                    create_icon_url = "";
                }

                // A new list per call, filled in server order from medias. Each element needs id
                // and url.
                mListDigroundImage = new ArrayList<>();
                if (jsCapsule.has("medias")) {
                    JSONArray jsonArrayMedias = jsCapsule.getJSONArray("medias");
                    if (jsonArrayMedias.length() > 0) {
                        for (int j = 0; j < jsonArrayMedias.length(); j++) {
                            jsonItem = jsonArrayMedias.getJSONObject(j);
                            idImageCapsule = jsonItem.getString("id");
                            idImageCapsule = new String(idImageCapsule.getBytes("UTF-8"), "UTF-8");
                            urlImageCapsule = jsonItem.getString("url");
                            urlImageCapsule = new String(urlImageCapsule.getBytes("UTF-8"), "UTF-8");
                            digroundImage = new DigroundImage();
                            digroundImage.setId(idImageCapsule);
                            digroundImage.setUrl(CommonClass.checkLink(urlImageCapsule));
                            mListDigroundImage.add(digroundImage);
                        }
                    } else {
                        // The list stays empty here, as it does when medias is missing.
                        mListDigroundImage.clear();
                    }
                } else {
                    mListDigroundImage.clear();
                }

                // After this block, digroundImage is set to a new icon object, replacing the last
                // media image it held, so the default icon is this object.
                if (jsCapsule.has("icon")) {
                    JSONObject jsIcon = jsCapsule.getJSONObject("icon");
                    idIconCapsule = jsIcon.getString("id");
                    idIconCapsule = new String(idIconCapsule.getBytes("UTF-8"), "UTF-8");
                    urlIconCapsule = jsIcon.getString("url");
                    urlIconCapsule = new String(urlIconCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    idIconCapsule = "";
                    urlIconCapsule = "";
                }
                digroundImage = new DigroundImage();
                digroundImage.setId(idIconCapsule);
                digroundImage.setUrl(CommonClass.checkLink(urlIconCapsule));

                /*
                 * 11. owner_cap
                 */
                if (jsCapsule.has("owner")) {
                    // When owner is present, it needs id, image_url and nickname; otherwise empty
                    // values are used and a UserDetail is still attached.
                    JSONObject jsOwner = jsCapsule.getJSONObject("owner");
                    idUser = jsOwner.getString("id");
                    idUser = new String(idUser.getBytes("UTF-8"), "UTF-8");
                    imageUserUrl = jsOwner.getString("image_url");
                    imageUserUrl = new String(imageUserUrl.getBytes("UTF-8"), "UTF-8");
                    nicknameUser = jsOwner.getString("nickname");
                    nicknameUser = new String(nicknameUser.getBytes("UTF-8"), "UTF-8");
                } else {
                    idUser = "";
                    imageUserUrl = "";
                    nicknameUser = "";
                }

                owner_capsule = new UserDetail();
                owner_capsule.setId(idUser);
                owner_capsule.setNickname(nicknameUser);
                owner_capsule.setImage_url(CommonClass.checkLink(imageUserUrl));

                // One UserDetail per likes element, in array order. An absent or empty array
                // leaves an empty list.
                mListUserLikes = new ArrayList<>();
                if (jsCapsule.has("likes")) {
                    JSONArray jsonLikes = jsCapsule.getJSONArray("likes");
                    if (jsonLikes.length() > 0) {
                        for (int j = 0; j < jsonLikes.length(); j++) {
                            JSONObject jsonNoty = jsonLikes.getJSONObject(j);
                            idLikeUser = jsonNoty.getString("id");
                            idLikeUser = new String(idLikeUser.getBytes("UTF-8"), "UTF-8");
                            imageUserLikeUrl = jsonNoty.getString("image_url");
                            imageUserLikeUrl = new String(imageUserLikeUrl.getBytes("UTF-8"), "UTF-8");
                            nicknameLikeUser = jsonNoty.getString("nickname");
                            nicknameLikeUser = new String(nicknameLikeUser.getBytes("UTF-8"), "UTF-8");

                            user_like = new UserDetail();
                            user_like.setId(idLikeUser);
                            user_like.setNickname(nicknameLikeUser);
                            user_like.setImage_url(CommonClass.checkLink(imageUserLikeUrl));
                            mListUserLikes.add(user_like);
                        }
                    } else {
                        mListUserLikes.clear();
                    }
                } else {
                    mListUserLikes.clear();
                }

                // The group is always attached, with empty id and name when the reply has none.
                if (jsCapsule.has("group")) {
                    JSONObject jsGroups = jsCapsule.getJSONObject("group");
                    idGroup = jsGroups.getString("id");
                    idGroup = new String(idGroup.getBytes("UTF-8"), "UTF-8");
                    nameGroup = jsGroups.getString("name");
                    nameGroup = new String(nameGroup.getBytes("UTF-8"), "UTF-8");
                } else {
                    idGroup = "";
                    nameGroup = "";
                }
                group = new Group();
                group.setId(idGroup);
                group.setName(nameGroup);

                // When a category is present, it needs id, _type and name; otherwise all three are
                // empty.
                if (jsCapsule.has("category")) {
                    JSONObject jsCategorys = jsCapsule.getJSONObject("category");
                    idCategory_Capsule = jsCategorys.getString("id");
                    idCategory_Capsule = new String(idCategory_Capsule.getBytes("UTF-8"), "UTF-8");
                    typeCategory_Capsule = jsCategorys.getString("_type");
                    typeCategory_Capsule = new String(typeCategory_Capsule.getBytes("UTF-8"), "UTF-8");
                    nameCategory_Capsule = jsCategorys.getString("name");
                    nameCategory_Capsule = new String(nameCategory_Capsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    idCategory_Capsule = "";
                    typeCategory_Capsule = "";
                    nameCategory_Capsule = "";
                }
                category = new CapsuleCategory();
                category.setID(idCategory_Capsule);
                category.setType(typeCategory_Capsule);
                category.setName(nameCategory_Capsule);

                if (jsCapsule.has("id")) {
                    idCapsule = jsCapsule.getString("id");
                    idCapsule = new String(idCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    idCapsule = "";
                }
                // Only the exact text 0, which is also the default when the key is missing, means
                // not liked.
                if (jsCapsule.has("is_like")) {
                    isLike = jsCapsule.getString("is_like");
                    isLike = new String(isLike.getBytes("UTF-8"), "UTF-8");
                } else {
                    isLike = "0";
                }
                // Set before the counts are parsed, so a count that fails to parse leaves the
                // catch to replace this with 0.
                mCapsuleItem.setStatus("1");
                mCapsuleItem.setID(idCapsule);
                if (isLike.equals("0")) mCapsuleItem.setIs_like(false);
                else mCapsuleItem.setIs_like(true);
                mCapsuleItem.setType(typeCapsule);
                mCapsuleItem.setAccessibility(accessibilityCapsule);
                mCapsuleItem.setAddress(addressCapsule);
                // The sentinel null maps to 0; numeric text such as 7 parses to 7; any other text
                // throws and ends in status 0.
                if (commentCount.equals("null")) mCapsuleItem.setComment_count(0);
                else mCapsuleItem.setComment_count(Integer.parseInt(commentCount));

                if (likeCount.equals("null")) {
                    mCapsuleItem.setLike_count(0);
                } else {
                    mCapsuleItem.setLike_count(Integer.parseInt(likeCount));
                }
                mCapsuleItem.setLocation_capsule(capsuleLocation);
                mCapsuleItem.setMessage(messageCapsule);
                mCapsuleItem.setSent_at(sentAtCapsule);

                if (viewCount.equals("null")) mCapsuleItem.setView_count(0);
                else mCapsuleItem.setView_count(Integer.parseInt(viewCount));
                // CommonClass.checkLink is applied to the create-icon URL before storing, as with
                // the media, icon and user URLs.
                mCapsuleItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
                mCapsuleItem.setList_image_capsule(mListDigroundImage);
                // Receives the icon DigroundImage built after the medias loop, never a media
                // entry.
                mCapsuleItem.setIcon_default_capsule(digroundImage);
                mCapsuleItem.setOwner_capsule(owner_capsule);
                mCapsuleItem.setList_user_likes(mListUserLikes);
                mCapsuleItem.setGroup(group);
                mCapsuleItem.setCategory_capsule(category);
                mCapsuleItem.setVideo_capsule(digroundVideo);
                mCapsuleItem.setVideo_thumb(videoThumb);
            } else if (success.equals("401")) {
                // Only the status is set for 401; the reply is not parsed further.
                mCapsuleItem.setStatus("401");
            } else {
                mCapsuleItem.setStatus("0");
            }
        } catch (Exception e) {
            // Every exception, including one from a null argument or a bad count, is reduced to
            // status 0 and then discarded.
            mCapsuleItem.setStatus("0");
        }
        // The returned item is the one held in mCapsuleItem, with status 1, 401 or 0.
        return mCapsuleItem;
    }
}
