/*
 * Calls the notification endpoints of the backend through JSONParser and turns each JSON reply
 * into app objects or a status string. Each public static method builds a fresh parameter map that
 * holds the authentication token. It sends one GET or POST, reads the reply's "code" field and
 * maps it to "1", "401" or "0"; one method also passes "666" through. Any exception during the
 * request or parsing becomes "0", except in getListHighLight, which catches only the encoding
 * exception. getListNotification does most of the work: it walks each notification row and builds
 * its capsule, map, sender and group, with defaults for optional keys. The static fields are
 * shared by every caller, and each method overwrites the ones it uses.
 */
package dev.android.version.diground.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.BooleanAsInt;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.CapsuleCategory;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.CapsuleLocation;
import dev.android.version.diground.object.DigroundImage;
import dev.android.version.diground.object.DigroundVideo;
import dev.android.version.diground.object.Group;
import dev.android.version.diground.object.HighLightCollection;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.MapKind;
import dev.android.version.diground.object.NotificationCollection;
import dev.android.version.diground.object.NotificationItem;
import dev.android.version.diground.object.UserDetail;
import dev.android.version.diground.object.VideoThumb;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, so the methods are called on the class itself
 * and the fields below live as long as the class is loaded.
 */
public class ApiNotification implements Constant {

    /**
     * JSON keys read from the replies. Several constants hold the same key, such as "id" or
     * "_type", because each is looked up on a different nested object (notification row, capsule,
     * image, owner, group, map kind), so changing one constant leaves the lookups that use the
     * others untouched.
     */
    private static final String TAG_AVATAR_URL = "avatar_url";
    private static final String TAG_CAPSULE_DATA = "capsule_data";
    private static final String TAG_CAPSULE_ITEM_ACCESSIBILITY = "accessibility";
    private static final String TAG_CAPSULE_ITEM_ADDRESS = "address";
    private static final String TAG_CAPSULE_ITEM_BUSINESS_TYPE = "business_type";
    private static final String TAG_CAPSULE_ITEM_CATEGORY = "category";
    private static final String TAG_CAPSULE_ITEM_CATEGORY_ID = "id";
    private static final String TAG_CAPSULE_ITEM_CATEGORY_SELL = "is_sell";
    private static final String TAG_CAPSULE_ITEM_CATEGORY_TYPE = "_type";
    private static final String TAG_CAPSULE_ITEM_COMMENT_COUNT = "comment_count";
    private static final String TAG_CAPSULE_ITEM_CREATE_ICON_URL = "create_icon_url";
    private static final String TAG_CAPSULE_ITEM_DISTANCE_OPEN = "distance_open";
    private static final String TAG_CAPSULE_ITEM_ICON = "icon";
    private static final String TAG_CAPSULE_ITEM_ID = "id";
    private static final String TAG_CAPSULE_ITEM_IMAGE_DETAIL_ID = "id";
    private static final String TAG_CAPSULE_ITEM_IMAGE_DETAIL_URL = "url";
    private static final String TAG_CAPSULE_ITEM_IS_EVENT = "is_event";
    private static final String TAG_CAPSULE_ITEM_IS_LIKE = "is_like";
    private static final String TAG_CAPSULE_ITEM_IS_OPEN = "is_open";
    private static final String TAG_CAPSULE_ITEM_LIKE_COUNT = "like_count";
    private static final String TAG_CAPSULE_ITEM_LIST_IMAGE = "medias";
    private static final String TAG_CAPSULE_ITEM_LIST_LIKE_USER = "likes";
    private static final String TAG_CAPSULE_ITEM_LOCATION = "location";
    private static final String TAG_CAPSULE_ITEM_MESSAGE = "message";
    private static final String TAG_CAPSULE_ITEM_OWNER_USER = "owner";
    private static final String TAG_CAPSULE_ITEM_PEOPLE_CAN_OPEN = "people_can_open";
    private static final String TAG_CAPSULE_ITEM_PEOPLE_OPEN = "user_opens_count";
    private static final String TAG_CAPSULE_ITEM_SENT_AT = "sent_at";
    private static final String TAG_CAPSULE_ITEM_THUMB = "video_thumb";
    private static final String TAG_CAPSULE_ITEM_THUMB_URL = "url";
    private static final String TAG_CAPSULE_ITEM_TIME_OPEN = "time_open";
    private static final String TAG_CAPSULE_ITEM_TYPE = "_type";
    private static final String TAG_CAPSULE_ITEM_USER_DETAIL_ID = "id";
    private static final String TAG_CAPSULE_ITEM_USER_DETAIL_IMAGE_URL = "image_url";
    private static final String TAG_CAPSULE_ITEM_USER_DETAIL_NICKNAME = "nickname";
    private static final String TAG_CAPSULE_ITEM_VIDEO = "video";
    private static final String TAG_CAPSULE_ITEM_VIDEO_ID = "id";
    private static final String TAG_CAPSULE_ITEM_VIDEO_URL = "video_url";
    private static final String TAG_CAPSULE_ITEM_VIEW_COUNT = "view_count";
    private static final String TAG_CAPSULE_LIST_CAPSULE = "list_capsule";
    private static final String TAG_CAPSULE_NEW = "new_capsule";
    private static final String TAG_CATEGORY_DATA = "category_data";
    private static final String TAG_CREATE_AT = "created_at";
    private static final String TAG_DATA = "data";
    private static final String TAG_GROUP_DATA = "group_data";
    private static final String TAG_GROUP_ID = "id";
    private static final String TAG_GROUP_NAME = "name";
    private static final String TAG_ID_NOTIFICATION = "id";
    private static final String TAG_IS_DELETED = "is_deleted";
    private static final String TAG_IS_READ = "is_read";
    private static final String TAG_IS_READ_PUSH = "is_read_push";
    private static final String TAG_KEY = "key";
    private static final String TAG_LIST_NOTIFICATION = "list_notification";
    private static final String TAG_MAP_ACCESSIBILITY = "accessibility";
    private static final String TAG_MAP_COUNT = "capsule_count";
    private static final String TAG_MAP_DESCRIPTION = "description";
    private static final String TAG_MAP_DOWNLOAD_BY = "download_by";
    private static final String TAG_MAP_DOWNLOAD_BY_EMAIL = "email";
    private static final String TAG_MAP_DOWNLOAD_BY_ID = "id";
    private static final String TAG_MAP_DOWNLOAD_BY_NICKNAME = "nickname";
    private static final String TAG_MAP_DOWNLOAD_COUNT = "download_count";
    private static final String TAG_MAP_GLOBAL = "global";
    private static final String TAG_MAP_ID = "id";
    private static final String TAG_MAP_IMAGE = "image";
    private static final String TAG_MAP_IMAGE_ID = "id";
    private static final String TAG_MAP_IMAGE_URL = "url";
    private static final String TAG_MAP_IS_GET = "is_get";
    private static final String TAG_MAP_IS_REVIEW = "is_review";
    private static final String TAG_MAP_KIND = "kind";
    private static final String TAG_MAP_KIND_ID = "id";
    private static final String TAG_MAP_KIND_NAME = "name";
    private static final String TAG_MAP_NAME = "name";
    private static final String TAG_MAP_PRIVATE = "private";
    private static final String TAG_MAP_PUBLIC = "public";
    private static final String TAG_MAP_REVIEW_COUNT = "review_count";
    private static final String TAG_MAP_USER_CREATED = "user";
    private static final String TAG_MAP_USER_CREATED_ID = "id";
    private static final String TAG_MAP_USER_CREATED_IMAGE_URL = "image_url";
    private static final String TAG_MAP_USER_CREATED_NICKNAME = "nickname";
    private static final String TAG_MAP_VOTE_COUNT = "vote_average";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_MSG = "business_push_message";
    /**
     * The array of notification rows is read from this key inside the reply's "data" object.
     */
    private static final String TAG_NOTIFICATION = "rows";
    private static final String TAG_NUMBER_ID = "number_id";
    private static final String TAG_OFFSET_MAP = "offset";
    private static final String TAG_PUSH_ID = "id";
    private static final String TAG_SENDER_DATA = "sender_data";
    private static final String TAG_SENDER_NICKNAME = "nickname";
    /**
     * Every reply's status is read from this key with getString, so a JSON number 1 and a JSON
     * string "1" both compare equal to "1" in the methods below.
     */
    private static final String TAG_STATUS = "code";
    private static final String TAG_TITLE = "title";
    private static final String TAG_TOTAL = "total";
    private static final String TAG_TOTAL_MAP_ITEM = "total";
    private static final String TAG_TOTAL_NOTIFICATION = "total_notification";
    private static final String TAG_TOTAL_NOTIFICATION_INVITE = "invite_notification";
    private static final String TAG_TYPE_PUSH = "type_push";
    private static final String TAG_USER_ID = "id";
    private static final String TAG_VALUE = "value";
    private static final String TAG_VIBRATE = "push_vibrate";
    /**
     * Request method strings handed to JSONParser.makeHttpRequest together with the endpoint and
     * the parameter map.
     */
    private static final String TYPE_SEND_GET = "GET";
    private static final String TYPE_SEND_POST = "POST";
    /**
     * Endpoints, exactly one per public method; each method copies its endpoint into a local
     * before sending the request.
     */
    private static final String URL_API_GET_LIST_HIGHLIGHT = "https://www.sample-service.example//api/v2/api9";
    private static final String URL_API_GET_LIST_NOTIFICATION = "https://www.sample-service.example//api/v1/api66";
    private static final String URL_API_GET_NUMBER_NOTIFICATION = "https://www.sample-service.example//api/v1/api57";
    private static final String URL_API_MUTE_NOTIFICATION = "https://www.sample-service.example//api/v1/api55";
    private static final String URL_API_UPDATE_RECEICE_PUSH_NEAR_CAPSULE = "https://www.sample-service.example//api/v1/api62";
    private static final String URL_API_UPDATE_STATUS_NOTIFICATION = "https://www.sample-service.example//api/v1/api58";

    /**
     * Parameter map for the current request. Every method assigns a new map here before filling
     * it, so the field holds only the parameters of the most recent call made by any caller.
     */
    private static HashMap<String, String> mValueParams;

    /**
     * Parsed notifications; replaced by a new list on each successful getListNotification call and
     * handed to the returned collection, so an earlier result keeps its own list.
     */
    private static ArrayList<NotificationItem> mNotificationList;

    private static ArrayList<CapsuleItem> mCapsuleItemList;

    /**
     * This list and the image list below are reassigned to a new list for every capsule parsed and
     * then stored in that capsule, so no two capsules share one list even though the fields are
     * static.
     */
    private static ArrayList<UserDetail> mListUserLikes;

    private static ArrayList<DigroundImage> mListDigroundImage;

    /**
     * Result of getListNotification; a new collection is created at the start of each call, before
     * the request, so the method never returns null.
     */
    private static NotificationCollection mNotificationCollection;

    private static NotificationItem mNotificationItem;

    /**
     * Settings object returned by muteNotificaiton. Unlike the other results it is kept between
     * calls: it is created on first use, replaced after a successful reply, and otherwise reused
     * with only its status changed.
     */
    private static NotificationItem mNotification;



    //method get list notification

    public static NotificationCollection getListNotification(String token, String totalItem, String numberId, boolean isGetInvite) {
        // Status = 0 : Can't Get list
        // Status = 1 : Is Get list


        JSONParser jsonParser = new JSONParser();

        // Fetches one page of notifications. On code "1" every row becomes a NotificationItem; the
        // collection's status is "1", "401" or "0", and its total and list are set only on
        // success. Any missing required key or unparsable number in any row throws, and the catch
        // below turns that into status "0" for the whole page.
        final String URL = URL_API_GET_LIST_NOTIFICATION;
        final String TYPESEND = TYPE_SEND_GET;

        // A new collection per call, so a caller holding the result of an earlier call does not
        // see it change when the field is reassigned.
        mNotificationCollection = new NotificationCollection();
        mValueParams = new HashMap<String, String>();

        //---------------------------------------------------------

        mValueParams.put("authentication_token", token);

        //----------------------------------------------------------------------------------------

        if (!numberId.equals("")) {
            // An empty numberId means no cursor: "last_id" is left out of the request entirely
            // rather than sent as an empty value.
            mValueParams.put("last_id", numberId);
        }

        // Likewise an empty totalItem leaves out "limit"; any other text is sent as given, without
        // checking that it is a number.
        if (!totalItem.equals("")) {
            mValueParams.put("limit", totalItem);
        }

        // "invite" is sent on every call, as "1" when isGetInvite is true and "0" otherwise.
        if (isGetInvite) {
            mValueParams.put("invite", "1");
        } else {
            mValueParams.put("invite", "0");
        }


        try {
            // The whole parse runs inside this try. A reply that is null or lacks "code", a
            // missing required key or a bad number raises an exception, and every such case ends
            // in status "0".
            JSONObject jsonObjectData = jsonParser.makeHttpRequest(URL, TYPESEND, mValueParams);
            String status = jsonObjectData.getString(TAG_STATUS);

            // Only the exact string "1" counts as success; "401" is passed on separately and every
            // other code becomes "0".
            if (status.equals("1")) {
                JSONObject object = jsonObjectData.getJSONObject(TAG_DATA);
                // The total is read before the rows but parsed with Integer.parseInt only after
                // all of them. A non-integer total such as "12.0" throws there, after every row
                // has been parsed, and the result still ends with status "0".
                String total = object.getString(TAG_TOTAL);
                // Each string is encoded to UTF-8 bytes and decoded back. For well-formed text the
                // result equals the input, while an unpaired surrogate comes back as '?'. The same
                // step repeats for nearly every string read below.
                total = new String(total.getBytes("UTF-8"), "UTF-8");

                // A new list on each successful call; rows are appended in the order the server
                // sends them.
                mNotificationList = new ArrayList<NotificationItem>();
                // A reply without "rows", or with an empty array, still succeeds and yields an
                // empty list.
                if (object.has(TAG_NOTIFICATION)) {
                    JSONArray jsonArray = object.getJSONArray(TAG_NOTIFICATION);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // message, id, business_push_message, avatar_url, created_at,
                            // number_id, type_push and is_read must be present on every row,
                            // because getString throws on a missing key and fails the whole page.
                            // Only title falls back to an empty string.
                            String message = jsonObject.getString(TAG_MESSAGE);
                            message = new String(message.getBytes("UTF-8"), "UTF-8");

                            String title;
                            if (jsonObject.has(TAG_TITLE)) {
                                title = jsonObject.getString(TAG_TITLE);
                                title = new String(title.getBytes("UTF-8"), "UTF-8");
                            } else {
                                title = "";
                            }

                            String idPush = jsonObject.getString(TAG_ID_NOTIFICATION);
                            idPush = new String(idPush.getBytes("UTF-8"), "UTF-8");

                            String business_push_message = jsonObject.getString(TAG_MSG);
                            business_push_message = new String(business_push_message.getBytes("UTF-8"), "UTF-8");

                            String imageURL = jsonObject.getString(TAG_AVATAR_URL);
                            imageURL = new String(imageURL.getBytes("UTF-8"), "UTF-8");

                            String createAt = jsonObject.getString(TAG_CREATE_AT);
                            createAt = new String(createAt.getBytes("UTF-8"), "UTF-8");

                            String number_id = jsonObject.getString(TAG_NUMBER_ID);
                            number_id = new String(number_id.getBytes("UTF-8"), "UTF-8");

                            String typePush = jsonObject.getString(TAG_TYPE_PUSH);
                            typePush = new String(typePush.getBytes("UTF-8"), "UTF-8");

                            String isRead = jsonObject.getString(TAG_IS_READ);
                            isRead = new String(isRead.getBytes("UTF-8"), "UTF-8");

                            // push_id reads the same "id" key as idPush, so the item's id and its
                            // push ID always hold equal values.
                            String push_id = jsonObject.getString(TAG_PUSH_ID);
                            push_id = new String(push_id.getBytes("UTF-8"), "UTF-8");

                            // The item and an empty capsule are created up front, so a row whose
                            // capsule_data is null still gets a non-null capsule.
                            NotificationItem notificationItem = new NotificationItem();
                            CapsuleItem capsuleItem = new CapsuleItem();
                            // capsule_data must be present. A JSON null comes back from getString
                            // as the text "null" and skips parsing, while a missing key throws and
                            // fails the page.
                            if (!jsonObject.getString(TAG_CAPSULE_DATA).equals("null")) {
                                JSONObject capsuleObject = jsonObject.getJSONObject(TAG_CAPSULE_DATA);

                                String type;
                                // Inside the capsule every key is optional. Text fields default to
                                // "", while numeric fields default to the marker "null", which is
                                // later turned into 0; a JSON null from the server also arrives as
                                // "null", so both cases are handled alike.
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_TYPE)) {
                                    type = capsuleObject.getString(TAG_CAPSULE_ITEM_TYPE);
                                    type = new String(type.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    type = "";
                                }

                                String access;
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_ACCESSIBILITY)) {
                                    access = capsuleObject.getString(TAG_CAPSULE_ITEM_ACCESSIBILITY);
                                    access = new String(access.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    access = "";
                                }

                                String timeOpen;
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_TIME_OPEN)) {
                                    timeOpen = capsuleObject.getString(TAG_CAPSULE_ITEM_TIME_OPEN);
                                    timeOpen = new String(timeOpen.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    timeOpen = "";
                                }

                                String distanceOpen;
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_DISTANCE_OPEN)) {
                                    distanceOpen = capsuleObject.getString(TAG_CAPSULE_ITEM_DISTANCE_OPEN);
                                    distanceOpen = new String(distanceOpen.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    distanceOpen = "null";
                                }

                                String peopleCanOpen;
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_PEOPLE_CAN_OPEN)) {
                                    peopleCanOpen = capsuleObject.getString(TAG_CAPSULE_ITEM_PEOPLE_CAN_OPEN);
                                    peopleCanOpen = new String(peopleCanOpen.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    peopleCanOpen = "null";
                                }

                                String peopleOpen;
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_PEOPLE_OPEN)) {
                                    peopleOpen = capsuleObject.getString(TAG_CAPSULE_ITEM_PEOPLE_OPEN);
                                    peopleOpen = new String(peopleOpen.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    peopleOpen = "null";
                                }


                                // is_open and is_event default to "", and later only the exact
                                // string "1" counts as true, so a missing key, "0" or any other
                                // text gives false.
                                String isOpen;
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_IS_OPEN)) {
                                    isOpen = capsuleObject.getString(TAG_CAPSULE_ITEM_IS_OPEN);
                                    isOpen = new String(isOpen.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    isOpen = "";
                                }

                                String isEvent;
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_IS_EVENT)) {
                                    isEvent = capsuleObject.getString(TAG_CAPSULE_ITEM_IS_EVENT);
                                    isEvent = new String(isEvent.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    isEvent = "";
                                }

                                String address;
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_ADDRESS)) {
                                    address = capsuleObject.getString(TAG_CAPSULE_ITEM_ADDRESS);
                                    address = new String(address.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    address = "";
                                }

                                String commentCount;
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_COMMENT_COUNT)) {
                                    commentCount = capsuleObject.getString(TAG_CAPSULE_ITEM_COMMENT_COUNT);
                                    commentCount = new String(commentCount.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    commentCount = "null";
                                }

                                String videoId;
                                String videoURL;
                                // video is optional, but when present it must carry both "id" and
                                // "video_url", and a missing one throws; video_thumb likewise
                                // requires "url" when present.
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_VIDEO)) {
                                    JSONObject jsonVideo = capsuleObject.getJSONObject(TAG_CAPSULE_ITEM_VIDEO);
                                    videoId = jsonVideo.getString(TAG_CAPSULE_ITEM_VIDEO_ID);
                                    videoId = new String(videoId.getBytes("UTF-8"), "UTF-8");

                                    videoURL = jsonVideo.getString(TAG_CAPSULE_ITEM_VIDEO_URL);
                                    videoURL = new String(videoURL.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    videoId = "";
                                    videoURL = "";
                                }

                                String videoThumb;
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_THUMB)) {
                                    JSONObject jsonThumb = capsuleObject.getJSONObject(TAG_CAPSULE_ITEM_THUMB);
                                    videoThumb = jsonThumb.getString(TAG_CAPSULE_ITEM_THUMB_URL);
                                    videoThumb = new String(videoThumb.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    videoThumb = "";
                                }

                                // A DigroundVideo and a VideoThumb are always built, holding empty
                                // strings when the keys were absent, so the capsule always
                                // receives non-null video and thumbnail objects.
                                DigroundVideo video = new DigroundVideo();
                                VideoThumb thumb = new VideoThumb();
                                video.setId(videoId);
                                video.setUrl(videoURL);
                                thumb.setUrl(videoThumb);


                                String likeCount;
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_LIKE_COUNT)) {
                                    likeCount = capsuleObject.getString(TAG_CAPSULE_ITEM_LIKE_COUNT);
                                    likeCount = new String(likeCount.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    likeCount = "null";
                                }

                                String longitude;
                                String latitude;
                                CapsuleLocation location = new CapsuleLocation();
                                // location is an array whose element 0 is the longitude and
                                // element 1 the latitude; for example [105.8, 21.0] gives
                                // longitude "105.8" and latitude "21.0". An array with fewer than
                                // two entries throws and fails the page.
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_LOCATION)) {
                                    JSONArray arrayLocation = capsuleObject.getJSONArray(TAG_CAPSULE_ITEM_LOCATION);
                                    longitude = arrayLocation.getString(0);
                                    latitude = arrayLocation.getString(1);
                                } else {
                                    longitude = "";
                                    latitude = "";
                                }
                                location.setLongitude(longitude);
                                location.setLatitude(latitude);

                                String message1;
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_MESSAGE)) {
                                    message1 = capsuleObject.getString(TAG_CAPSULE_ITEM_MESSAGE);
                                    message1 = new String(message1.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    message1 = "";
                                }

                                String sentAt;
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_SENT_AT)) {
                                    sentAt = capsuleObject.getString(TAG_CAPSULE_ITEM_SENT_AT);
                                    sentAt = new String(sentAt.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    sentAt = "";
                                }

                                String viewCount;
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_VIEW_COUNT)) {
                                    viewCount = capsuleObject.getString(TAG_CAPSULE_ITEM_VIEW_COUNT);
                                    viewCount = new String(viewCount.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    viewCount = "null";
                                }

                                String createIconUrl;
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_CREATE_ICON_URL)) {
                                    createIconUrl = capsuleObject.getString(TAG_CAPSULE_ITEM_CREATE_ICON_URL);
                                    createIconUrl = new String(createIconUrl.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    createIconUrl = "";
                                }

                                // is_deleted defaults to "0"; later only that exact string means
                                // not deleted, so any other value marks the capsule deleted.
                                String isDelete;
                                if (capsuleObject.has(TAG_IS_DELETED)) {
                                    isDelete = capsuleObject.getString(TAG_IS_DELETED);
                                    isDelete = new String(isDelete.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    isDelete = "0";
                                }


                                DigroundImage imageCapsule;

                                String imageIDCapsule;
                                String imageURLCapsule;

                                // A new image list for each capsule. Each entry needs both "id"
                                // and "url", and its URL is passed through CommonClass.checkLink
                                // before it is stored.
                                mListDigroundImage = new ArrayList<DigroundImage>();
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_LIST_IMAGE)) {
                                    JSONArray arrayListImage = capsuleObject.getJSONArray(TAG_CAPSULE_ITEM_LIST_IMAGE);

                                    if (arrayListImage.length() > 0) {
                                        for (int j = 0; j < arrayListImage.length(); j++) {
                                            JSONObject imagesObject = arrayListImage.getJSONObject(j);
                                            imageIDCapsule = imagesObject.getString(TAG_CAPSULE_ITEM_IMAGE_DETAIL_ID);
                                            imageIDCapsule = new String(imageIDCapsule.getBytes("UTF-8"), "UTF-8");

                                            imageURLCapsule = imagesObject.getString(TAG_CAPSULE_ITEM_IMAGE_DETAIL_URL);
                                            imageURLCapsule = new String(imageURLCapsule.getBytes("UTF-8"), "UTF-8");

                                            imageCapsule = new DigroundImage();
                                            imageCapsule.setId(imageIDCapsule);
                                            imageCapsule.setUrl(CommonClass.checkLink(imageURLCapsule));

                                            mListDigroundImage.add(imageCapsule);
                                        }
                                    } else {
                                        mListDigroundImage.clear();
                                    }
                                } else {
                                    mListDigroundImage.clear();
                                }


                                String iDefaultCapsuleId;
                                String iDefaultCapsuleURL;
                                // icon is optional; when present it must hold "id" and "url". The
                                // default-icon image is built either way, with an empty id and a
                                // checked empty URL when the key is absent.
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_ICON)) {
                                    JSONObject iDefaultCapsule = capsuleObject.getJSONObject(TAG_CAPSULE_ITEM_ICON);
                                    iDefaultCapsuleId = iDefaultCapsule.getString(TAG_CAPSULE_ITEM_IMAGE_DETAIL_ID);
                                    iDefaultCapsuleId = new String(iDefaultCapsuleId.getBytes("UTF-8"), "UTF-8");
                                    iDefaultCapsuleURL = iDefaultCapsule.getString(TAG_CAPSULE_ITEM_IMAGE_DETAIL_URL);
                                    iDefaultCapsuleURL = new String(iDefaultCapsuleURL.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    iDefaultCapsuleId = "";
                                    iDefaultCapsuleURL = "";
                                }
                                DigroundImage iDefaultCapsule1 = new DigroundImage();
                                iDefaultCapsule1.setId(iDefaultCapsuleId);
                                iDefaultCapsule1.setUrl(CommonClass.checkLink(iDefaultCapsuleURL));

                                UserDetail ownerCapsule;
                                String idCapsuleOwner;
                                String imageCapsuleOwner;
                                String nicknameCapsuleOwner;

                                // owner, when present, must have id, image_url and nickname. The
                                // owner UserDetail is built in every case, so the capsule always
                                // has one.
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_OWNER_USER)) {
                                    JSONObject capsuleOwner = capsuleObject.getJSONObject(TAG_CAPSULE_ITEM_OWNER_USER);

                                    idCapsuleOwner = capsuleOwner.getString(TAG_CAPSULE_ITEM_USER_DETAIL_ID);
                                    idCapsuleOwner = new String(idCapsuleOwner.getBytes("UTF-8"), "UTF-8");

                                    imageCapsuleOwner = capsuleOwner.getString(TAG_CAPSULE_ITEM_USER_DETAIL_IMAGE_URL);
                                    imageCapsuleOwner = new String(imageCapsuleOwner.getBytes("UTF-8"), "UTF-8");

                                    nicknameCapsuleOwner = capsuleOwner.getString(TAG_CAPSULE_ITEM_USER_DETAIL_NICKNAME);
                                    nicknameCapsuleOwner = new String(nicknameCapsuleOwner.getBytes("UTF-8"), "UTF-8");

                                } else {
                                    idCapsuleOwner = "";
                                    imageCapsuleOwner = "";
                                    nicknameCapsuleOwner = "";
                                }
                                ownerCapsule = new UserDetail();
                                ownerCapsule.setId(idCapsuleOwner);
                                ownerCapsule.setNickname(nicknameCapsuleOwner);
                                ownerCapsule.setImage_url(CommonClass.checkLink(imageCapsuleOwner));

                                UserDetail listLike;
                                String idUserLikes;
                                String imageUserLikes;
                                String nicknameUserLikes;
                                // Likes follow the same pattern as images: a fresh list per
                                // capsule, each user needing id, image_url and nickname, with
                                // image URLs passed through checkLink.
                                mListUserLikes = new ArrayList<UserDetail>();
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_LIST_LIKE_USER)) {
                                    JSONArray arrayListLikes = capsuleObject.getJSONArray(TAG_CAPSULE_ITEM_LIST_LIKE_USER);

                                    if (arrayListLikes.length() > 0) {
                                        for (int j = 0; j < arrayListLikes.length(); j++) {
                                            JSONObject likesObject = arrayListLikes.getJSONObject(j);
                                            idUserLikes = likesObject.getString(TAG_CAPSULE_ITEM_USER_DETAIL_ID);
                                            idUserLikes = new String(idUserLikes.getBytes("UTF-8"), "UTF-8");

                                            imageUserLikes = likesObject.getString(TAG_CAPSULE_ITEM_USER_DETAIL_IMAGE_URL);
                                            imageUserLikes = new String(imageUserLikes.getBytes("UTF-8"), "UTF-8");

                                            nicknameUserLikes = likesObject.getString(TAG_CAPSULE_ITEM_USER_DETAIL_NICKNAME);
                                            nicknameUserLikes = new String(nicknameUserLikes.getBytes("UTF-8"), "UTF-8");

                                            listLike = new UserDetail();
                                            listLike.setId(idUserLikes);
                                            listLike.setNickname(nicknameUserLikes);
                                            listLike.setImage_url(CommonClass.checkLink(imageUserLikes));

                                            mListUserLikes.add(listLike);

                                        }
                                    } else {
                                        mListUserLikes.clear();
                                    }
                                } else {
                                    mListUserLikes.clear();
                                }


                                CapsuleCategory category;
                                String idCategory;


                                String typeCategory;
                                String isSellCategory;

                                // category, when present, requires "id" and "_type" but treats
                                // "is_sell" as optional with default "0". A capsule without a
                                // category is therefore also treated as not for sale.
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_CATEGORY)) {
                                    JSONObject jsonObjectCategory = capsuleObject.getJSONObject(TAG_CAPSULE_ITEM_CATEGORY);
                                    idCategory = jsonObjectCategory.getString(TAG_CAPSULE_ITEM_CATEGORY_ID);
                                    idCategory = new String(idCategory.getBytes("UTF-8"), "UTF-8");

                                    typeCategory = jsonObjectCategory.getString(TAG_CAPSULE_ITEM_CATEGORY_TYPE);
                                    typeCategory = new String(typeCategory.getBytes("UTF-8"), "UTF-8");

                                    if (jsonObjectCategory.has(TAG_CAPSULE_ITEM_CATEGORY_SELL)) {
                                        isSellCategory = jsonObjectCategory.getString(TAG_CAPSULE_ITEM_CATEGORY_SELL);
                                        isSellCategory = new String(isSellCategory.getBytes("UTF-8"), "UTF-8");
                                    } else {
                                        isSellCategory = "0";
                                    }

                                } else {
                                    idCategory = "";
                                    typeCategory = "";
                                    isSellCategory = "0";
                                }


                                category = new CapsuleCategory();
                                category.setID(idCategory);
                                category.setType(typeCategory);
                                // Only "0" maps to false, so is_sell "1", or any other text that
                                // is not "0", gives true.
                                if (isSellCategory.equals("0")) {
                                    category.setIs_sell(false);
                                } else {
                                    category.setIs_sell(true);
                                }


                                String id1;
                                // The capsule's own id uses the same "id" key as the notification
                                // row, but it is read from the capsule object.
                                if (capsuleObject.has(TAG_ID_NOTIFICATION)) {
                                    id1 = capsuleObject.getString(TAG_ID_NOTIFICATION);
                                    id1 = new String(id1.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    id1 = "";
                                }

                                String isLike1;
                                if (capsuleObject.has(TAG_CAPSULE_ITEM_IS_LIKE)) {
                                    isLike1 = capsuleObject.getString(TAG_CAPSULE_ITEM_IS_LIKE);
                                    isLike1 = new String(isLike1.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    // is_like defaults to "0" (not liked); afterwards any value
                                    // other than "0" means liked.
                                    isLike1 = "0";
                                }

                                capsuleItem.setID(id1);


                                if (isLike1.equals("0")) {
                                    capsuleItem.setIs_like(false);
                                } else {
                                    capsuleItem.setIs_like(true);
                                }

                                capsuleItem.setType(type);
                                capsuleItem.setAccessibility(access);
                                capsuleItem.setAddress(address);
                                capsuleItem.setVideo_capsule(video);
                                capsuleItem.setVideo_thumb(thumb);
                                // The "null" marker, set above for a missing key or returned by
                                // getString for a JSON null, becomes 0. Any other text goes
                                // through Integer.parseInt, so "3" becomes 3, while "3.0" or ""
                                // throws and fails the page. The view and people counts below
                                // follow the same rule.
                                if (commentCount.equals("null")) {
                                    capsuleItem.setComment_count(0);
                                } else {
                                    capsuleItem.setComment_count(Integer.parseInt(commentCount));
                                }
                                if (likeCount.equals("null")) {
                                    capsuleItem.setLike_count(0);
                                } else {
                                    capsuleItem.setLike_count(Integer.parseInt(likeCount));
                                }
                                capsuleItem.setLocation_capsule(location);
                                capsuleItem.setMessage(message1);
                                capsuleItem.setSent_at(sentAt);
                                if (isOpen.equals("1")) {
                                    capsuleItem.setIs_open(true);
                                } else {
                                    capsuleItem.setIs_open(false);
                                }
                                if (isEvent.equals("1")) {
                                    capsuleItem.setIs_event(true);
                                } else {
                                    capsuleItem.setIs_event(false);
                                }
                                if (viewCount.equals("null")) {
                                    capsuleItem.setView_count(0);
                                } else {
                                    capsuleItem.setView_count(Integer.parseInt(viewCount));
                                }
                                // distance_open is the one capsule value parsed as a float, so
                                // "150.5" keeps its fraction; a missing or null distance becomes
                                // 0.
                                if (distanceOpen.equals("null")) {
                                    capsuleItem.setDistance_open(0);
                                } else {
                                    capsuleItem.setDistance_open(Float.parseFloat(distanceOpen));
                                }
                                if (peopleCanOpen.equals("null")) {
                                    capsuleItem.setPeople_can_open(0);
                                } else {
                                    capsuleItem.setPeople_can_open(Integer.parseInt(peopleCanOpen));
                                }
                                if (peopleOpen.equals("null")) {
                                    capsuleItem.setPeople_open(0);
                                } else {
                                    capsuleItem.setPeople_open(Integer.parseInt(peopleOpen));
                                }
                                // time_open defaults to "" when missing, and a server-sent null
                                // ("null") is also stored as "", so the capsule never holds the
                                // text "null" here.
                                if (timeOpen.equals("null")) {
                                    capsuleItem.setTime_open("");
                                } else {
                                    capsuleItem.setTime_open(timeOpen);
                                }
                                if (isDelete.equals("0")) {
                                    capsuleItem.setIs_deleted(false);
                                } else {
                                    capsuleItem.setIs_deleted(true);
                                }

                                // create_icon_url is passed through checkLink even when it is
                                // empty.
                                capsuleItem.setCreate_icon_url(CommonClass.checkLink(createIconUrl));
                                // The lists built above are stored by reference. The static fields
                                // are reassigned to new lists for the next capsule, so this
                                // capsule keeps its own lists.
                                capsuleItem.setList_image_capsule(mListDigroundImage);
                                capsuleItem.setIcon_default_capsule(iDefaultCapsule1);
                                capsuleItem.setOwner_capsule(ownerCapsule);
                                capsuleItem.setList_user_likes(mListUserLikes);
                                capsuleItem.setCategory_capsule(category);

                                notificationItem.setCapsule(capsuleItem);

                            } else {
                                // capsule_data was null, so the row keeps the empty CapsuleItem
                                // created above instead of holding null.
                                notificationItem.setCapsule(capsuleItem);
                            }

                            // category_data describes a map. As with capsule_data the key must
                            // exist, and a JSON null leaves a MapItem with only an empty name.
                            MapItem mapItem = new MapItem();
                            if (!jsonObject.getString(TAG_CATEGORY_DATA).equals("null")) {
                                JSONObject categoryObject = jsonObject.getJSONObject(TAG_CATEGORY_DATA);

                                String accessCategory;
                                // All map keys are optional. Text defaults to "", and description
                                // to "null", which is later stored as "". Counts default to "null"
                                // (later 0), and is_get and is_review default to "0" (false).
                                if (categoryObject.has(TAG_MAP_ACCESSIBILITY)) {
                                    accessCategory = categoryObject.getString(TAG_MAP_ACCESSIBILITY);
                                    accessCategory = new String(accessCategory.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    accessCategory = "";
                                }

                                String descriptionCategory;
                                if (categoryObject.has(TAG_MAP_DESCRIPTION)) {
                                    descriptionCategory = categoryObject.getString(TAG_MAP_DESCRIPTION);
                                    descriptionCategory = new String(descriptionCategory.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    descriptionCategory = "null";
                                }

                                String capsuleCount;
                                if (categoryObject.has(TAG_MAP_COUNT)) {
                                    capsuleCount = categoryObject.getString(TAG_MAP_COUNT);
                                    capsuleCount = new String(capsuleCount.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    capsuleCount = "null";
                                }

                                String downCount;
                                if (categoryObject.has(TAG_MAP_DOWNLOAD_COUNT)) {
                                    downCount = categoryObject.getString(TAG_MAP_DOWNLOAD_COUNT);
                                    downCount = new String(downCount.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    downCount = "null";
                                }

                                String nameCategory;
                                if (categoryObject.has(TAG_MAP_NAME)) {
                                    nameCategory = categoryObject.getString(TAG_MAP_NAME);
                                    nameCategory = new String(nameCategory.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    nameCategory = "";
                                }

                                String reviewCount;
                                if (categoryObject.has(TAG_MAP_REVIEW_COUNT)) {
                                    reviewCount = categoryObject.getString(TAG_MAP_REVIEW_COUNT);
                                    reviewCount = new String(reviewCount.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    reviewCount = "null";
                                }

                                String voteAverage;
                                if (categoryObject.has(TAG_MAP_VOTE_COUNT)) {
                                    voteAverage = categoryObject.getString(TAG_MAP_VOTE_COUNT);
                                    voteAverage = new String(voteAverage.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    voteAverage = "null";
                                }

                                String isGet;
                                if (categoryObject.has(TAG_MAP_IS_GET)) {
                                    isGet = categoryObject.getString(TAG_MAP_IS_GET);
                                    isGet = new String(isGet.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    isGet = "0";
                                }

                                String isReview;
                                if (categoryObject.has(TAG_MAP_IS_REVIEW)) {
                                    isReview = categoryObject.getString(TAG_MAP_IS_REVIEW);
                                    isReview = new String(isReview.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    isReview = "0";
                                }

                                String idUserCreated;
                                String imageUserCreated;
                                String nicknameUserCreated;
                                // When present, the creating user must have nickname, image_url
                                // and id; the UserDetail is built in every case, with empty
                                // strings when the key is absent.
                                if (categoryObject.has(TAG_MAP_USER_CREATED)) {
                                    JSONObject userCreatedObject = categoryObject.getJSONObject(TAG_MAP_USER_CREATED);
                                    nicknameUserCreated = userCreatedObject.getString(TAG_MAP_USER_CREATED_NICKNAME);
                                    nicknameUserCreated = new String(nicknameUserCreated.getBytes("UTF-8"), "UTF-8");
                                    imageUserCreated = userCreatedObject.getString(TAG_MAP_USER_CREATED_IMAGE_URL);
                                    imageUserCreated = new String(imageUserCreated.getBytes("UTF-8"), "UTF-8");
                                    idUserCreated = userCreatedObject.getString(TAG_MAP_USER_CREATED_ID);
                                    idUserCreated = new String(idUserCreated.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    nicknameUserCreated = "";
                                    imageUserCreated = "";
                                    idUserCreated = "";
                                }
                                UserDetail userCreated = new UserDetail();
                                userCreated.setId(idUserCreated);
                                userCreated.setNickname(nicknameUserCreated);
                                userCreated.setImage_url(CommonClass.checkLink(imageUserCreated));


                                MapKind kindMap;
                                String nameKindMap;
                                String idKindMap;
                                // kind, when present, needs "name" and "id"; when it is absent the
                                // MapKind holds empty strings.
                                if (categoryObject.has(TAG_MAP_KIND)) {
                                    JSONObject kindMapObject = categoryObject.getJSONObject(TAG_MAP_KIND);

                                    nameKindMap = kindMapObject.getString(TAG_MAP_KIND_NAME);
                                    nameKindMap = new String(nameKindMap.getBytes("UTF-8"), "UTF-8");

                                    idKindMap = kindMapObject.getString(TAG_MAP_KIND_ID);
                                    idKindMap = new String(idKindMap.getBytes("UTF-8"), "UTF-8");

                                } else {
                                    nameKindMap = "";
                                    idKindMap = "";
                                }
                                kindMap = new MapKind();
                                kindMap.setID(idKindMap);
                                kindMap.setName(nameKindMap);


                                String businessCategory;
                                if (categoryObject.has(TAG_CAPSULE_ITEM_BUSINESS_TYPE)) {
                                    businessCategory = categoryObject.getString(TAG_CAPSULE_ITEM_BUSINESS_TYPE);
                                    businessCategory = new String(businessCategory.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    businessCategory = "";
                                }

                                String urlImageCategory;
                                String idImageCategory;
                                // image, when present, needs "url" and "id"; its URL goes through
                                // checkLink like the other image URLs.
                                if (categoryObject.has(TAG_MAP_IMAGE)) {
                                    JSONObject imageObject = categoryObject.getJSONObject(TAG_MAP_IMAGE);
                                    urlImageCategory = imageObject.getString(TAG_MAP_IMAGE_URL);
                                    urlImageCategory = new String(urlImageCategory.getBytes("UTF-8"), "UTF-8");

                                    idImageCategory = imageObject.getString(TAG_MAP_IMAGE_ID);
                                    idImageCategory = new String(idImageCategory.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    urlImageCategory = "";
                                    idImageCategory = "";
                                }

                                DigroundImage imageCategory = new DigroundImage();
                                imageCategory.setUrl(CommonClass.checkLink(urlImageCategory));
                                imageCategory.setId(idImageCategory);


                                String emailDownUser;
                                String nicknameDownUser;
                                String idDownUser;
                                UserDetail downUser;
                                // Each download_by entry needs email, nickname and id. Unlike the
                                // other user lists no image URL is read, so these UserDetail
                                // objects get none set. The list is a local, so each map gets its
                                // own.
                                ArrayList<UserDetail> listDownloadByUser = new ArrayList<UserDetail>();
                                if (categoryObject.has(TAG_MAP_DOWNLOAD_BY)) {
                                    JSONArray arrayDownloadBy = categoryObject.getJSONArray(TAG_MAP_DOWNLOAD_BY);

                                    if (arrayDownloadBy.length() > 0) {
                                        for (int j = 0; j < arrayDownloadBy.length(); j++) {
                                            JSONObject downloadObject = arrayDownloadBy.getJSONObject(j);
                                            emailDownUser = downloadObject.getString(TAG_MAP_DOWNLOAD_BY_EMAIL);
                                            emailDownUser = new String(emailDownUser.getBytes("UTF-8"), "UTF-8");

                                            nicknameDownUser = downloadObject.getString(TAG_MAP_DOWNLOAD_BY_NICKNAME);
                                            nicknameDownUser = new String(nicknameDownUser.getBytes("UTF-8"), "UTF-8");

                                            idDownUser = downloadObject.getString(TAG_MAP_DOWNLOAD_BY_ID);
                                            idDownUser = new String(idDownUser.getBytes("UTF-8"), "UTF-8");

                                            downUser = new UserDetail();

                                            downUser.setNickname(nicknameDownUser);
                                            downUser.setEmail(emailDownUser);
                                            downUser.setId(idDownUser);

                                            listDownloadByUser.add(downUser);
                                        }
                                    } else {
                                        listDownloadByUser.clear();
                                    }

                                } else {
                                    listDownloadByUser.clear();
                                }


                                String id;
                                if (categoryObject.has(TAG_MAP_ID)) {
                                    id = categoryObject.getString(TAG_MAP_ID);
                                    id = new String(id.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    id = "";
                                }


                                mapItem.setBusiness_type(businessCategory);
                                mapItem.setAccessibility(accessCategory);

                                // A description of "null", from a missing key or a JSON null, is
                                // stored as an empty string.
                                if (descriptionCategory.equals("null")) {
                                    mapItem.setDescription("");
                                } else {
                                    mapItem.setDescription(descriptionCategory);
                                }
                                mapItem.setKind(kindMap);
                                // Map counts use the same rule as capsule counts: "null" gives 0
                                // and other text goes through Integer.parseInt, so fractional text
                                // fails the page.
                                if (capsuleCount.equals("null")) {
                                    mapItem.setCapsule_count(0);
                                } else {
                                    mapItem.setCapsule_count(Integer.parseInt(capsuleCount));
                                }
                                if (downCount.equals("null")) {
                                    mapItem.setDownload_count(0);
                                } else {
                                    mapItem.setDownload_count(Integer.parseInt(downCount));
                                }
                                mapItem.setName(nameCategory);
                                if (reviewCount.equals("null")) {
                                    mapItem.setReview_count(0);
                                } else {
                                    mapItem.setReview_count(Integer.parseInt(reviewCount));
                                }
                                // vote_average is the only map value parsed as a float, so "4.5"
                                // stays 4.5; a missing or null average becomes 0.
                                if (voteAverage.equals("null")) {
                                    mapItem.setVote_average(0);
                                } else {
                                    mapItem.setVote_average(Float.parseFloat(voteAverage));
                                }
                                // is_get and is_review are false only for the exact string "0";
                                // any other value gives true.
                                if (isGet.equals("0")) {
                                    mapItem.setIs_get(false);
                                } else {
                                    mapItem.setIs_get(true);
                                }
                                if (isReview.equals("0")) {
                                    mapItem.setIs_review(false);
                                } else {
                                    mapItem.setIs_review(true);
                                }

                                mapItem.setUser_created(userCreated);

                                mapItem.setImage(imageCategory);

                                mapItem.setList_user_download(listDownloadByUser);

                                mapItem.setID(id);

                                notificationItem.setCategory(mapItem);
                            } else {
                                // Null category_data: the map gets an empty name, and every other
                                // field stays at MapItem's own default.
                                mapItem.setName("");
                                notificationItem.setCategory(mapItem);
                            }

                            UserDetail userDetail = new UserDetail();
                            // sender_data is the only nested object on the row that may be
                            // missing. When the key is absent, setSenderDetail is never called, so
                            // the item keeps NotificationItem's default sender. When it is a JSON
                            // null, a sender with empty id, nickname and image URL is set.
                            if (jsonObject.has(TAG_SENDER_DATA)) {

                                if (!jsonObject.getString(TAG_SENDER_DATA).equals("null")) {
                                    JSONObject sender = jsonObject.getJSONObject(TAG_SENDER_DATA);

                                    String nickname1;
                                    // Inside a sender, nickname, image_url and id are each
                                    // optional and default to an empty string.
                                    if (sender.has(TAG_SENDER_NICKNAME)) {
                                        nickname1 = sender.getString(TAG_SENDER_NICKNAME);
                                        nickname1 = new String(nickname1.getBytes("UTF-8"), "UTF-8");
                                    } else {
                                        nickname1 = "";
                                    }

                                    String imageURL1;
                                    if (sender.has(TAG_CAPSULE_ITEM_USER_DETAIL_IMAGE_URL)) {
                                        imageURL1 = sender.getString(TAG_CAPSULE_ITEM_USER_DETAIL_IMAGE_URL);
                                        imageURL1 = new String(imageURL1.getBytes("UTF-8"), "UTF-8");
                                    } else {
                                        imageURL1 = "";
                                    }

                                    // A sender image sent as JSON null arrives as the text "null"
                                    // and is blanked before the call below, so checkLink receives
                                    // "" rather than "null".
                                    if (imageURL1.equals("null")) {
                                        imageURL1 = "";
                                    }

                                    String idUserSender;
                                    if (sender.has(TAG_CAPSULE_ITEM_USER_DETAIL_ID)) {
                                        idUserSender = sender.getString(TAG_CAPSULE_ITEM_USER_DETAIL_ID);
                                        idUserSender = new String(idUserSender.getBytes("UTF-8"), "UTF-8");
                                    } else {
                                        idUserSender = "";
                                    }

                                    userDetail.setId(idUserSender);
                                    userDetail.setNickname(nickname1);
                                    userDetail.setImage_url(CommonClass.checkLink(imageURL1));
                                    notificationItem.setSenderDetail(userDetail);

                                } else {
                                    userDetail.setId("");
                                    userDetail.setNickname("");
                                    userDetail.setImage_url("");
                                    notificationItem.setSenderDetail(userDetail);
                                }

                            }

                            Group group;
                            // group_data must be present. When it is not null, its "id" is
                            // required and "name" optional; a null group yields a Group with an
                            // empty name and no id set.
                            if (!jsonObject.getString(TAG_GROUP_DATA).equals("null")) {
                                JSONObject groupObject = jsonObject.getJSONObject(TAG_GROUP_DATA);

                                String nameGroup;
                                if (groupObject.has(TAG_GROUP_NAME)) {
                                    nameGroup = groupObject.getString(TAG_GROUP_NAME);
                                    nameGroup = new String(nameGroup.getBytes("UTF-8"), "UTF-8");
                                } else {
                                    nameGroup = "";
                                }

                                String idGroup = groupObject.getString(TAG_GROUP_ID);
                                idGroup = new String(idGroup.getBytes("UTF-8"), "UTF-8");

                                group = new Group();
                                group.setName(nameGroup);
                                group.setId(idGroup);

                            } else {
                                group = new Group();
                                group.setName("");
                            }


                            notificationItem.setMessage(message);
                            notificationItem.setTitle(title);
                            notificationItem.setId(idPush);
                            notificationItem.setBusiness_push_message(business_push_message);
                            // An avatar_url of "null" is replaced by an empty string before
                            // checkLink, so the item's image URL comes from checkLink in both
                            // branches.
                            if (!imageURL.equals("null")) {
                                notificationItem.setImageURL(CommonClass.checkLink(imageURL));
                            } else {
                                notificationItem.setImageURL(CommonClass.checkLink(""));
                            }

                            // is_read sets the flag only for "0" or "1"; any other value leaves
                            // the item's read state at NotificationItem's default.
                            if (isRead.equals("0")) {
                                notificationItem.setIsRead(false);
                            } else if (isRead.equals("1")) {
                                notificationItem.setIsRead(true);
                            }
                            notificationItem.setCreateAt(createAt);
                            notificationItem.setTypePush(typePush);
                            notificationItem.setPushID(push_id);
                            notificationItem.setNumberId(number_id);
                            notificationItem.setGroup_data(group);

                            mNotificationList.add(notificationItem);

                        }
                    } else {
                        mNotificationList.clear();
                    }
                } else {
                    mNotificationList.clear();
                }
                // set status

                mNotificationCollection.setStatus("1");

                // The status is set to "1" before the total is parsed. If parseInt throws, the
                // catch overwrites the status with "0" and the list is never attached.
                mNotificationCollection.setTotal(Integer.parseInt(total));
                mNotificationCollection.setListNotification(mNotificationList);

            } else if(status.equals("401")){
                // On "401" the collection carries only the status; its total and list stay unset.
                mNotificationCollection.setStatus("401");
            } else{
                // status = 0
                mNotificationCollection.setStatus("0");
            }

        } catch (Exception e) {
            // Any failure, even in the last row, discards all rows parsed so far: the list was
            // never attached to the collection and the status becomes "0".
            mNotificationCollection.setStatus("0");
        }

        return mNotificationCollection;
    }


    // method get number push new notification
    public static ArrayList<String> getNumberPush(String token) {
        // status = 1 : success
        // status = 0: failed
        // status = 401: Deny user

        JSONParser jsonParser = new JSONParser();
        // Asks for the unread counters. The returned list always starts with the status: ["1",
        // total_notification, invite_notification] on success, for example ["1", "5", "2"], or a
        // single-element ["401"] or ["0"] otherwise. Callers must check the first element before
        // reading indexes 1 and 2.
        final String URL = URL_API_GET_NUMBER_NOTIFICATION;
        final String TYPESEND = TYPE_SEND_GET;

        ArrayList<String> arrayList = new ArrayList<String>();
        mValueParams = new HashMap<String, String>();

        mValueParams.put("authentication_token", token);

        // The list is pre-filled with "0", so it reports failure until a reply has been
        // understood.
        arrayList.clear();
        arrayList.add("0");

        try {
            JSONObject jsonObjectData = jsonParser.makeHttpRequest(URL, TYPESEND, mValueParams);
            String status = jsonObjectData.getString(TAG_STATUS);

            if (status.equals("1")) {
                // The status is replaced before the counts are read. If either count key is
                // missing, the catch clears the list again, so a partial ["1"] or ["1", count] is
                // never returned.
                arrayList.clear();
                arrayList.add("1");

                JSONObject object = jsonObjectData.getJSONObject(TAG_DATA);
                // Counts are returned as the server's text without parsing, so a JSON number 5
                // arrives as "5".
                arrayList.add(object.getString(TAG_TOTAL_NOTIFICATION));
                arrayList.add(object.getString(TAG_TOTAL_NOTIFICATION_INVITE));
            } else if(status.equals("401")){
                arrayList.clear();
                arrayList.add("401");
            }
            else{
                arrayList.clear();
                arrayList.add("0");
            }
        } catch (Exception e) {
            arrayList.clear();
            arrayList.add("0");
        }

        return arrayList;
    }

    // method update status read and unread notification
    public static String refreshNumberPush(String token, String idNotification) {
        // status = 1: success
        // status = 0: failed
        // status = 401: Deny user
        String status1 = "0";

        // Posts the status-update request and returns only the status string "1", "401" or "0".
        JSONParser jsonParser = new JSONParser();
        final String URL = URL_API_UPDATE_STATUS_NOTIFICATION;
        final String TYPESEND = TYPE_SEND_POST;

        mValueParams = new HashMap<String, String>();

        mValueParams.put("authentication_token", token);

        // When idNotification is empty, "notification_id" is omitted and the request carries only
        // the token.
        if(!idNotification.equals("")){
            mValueParams.put("notification_id", idNotification);
        }

        try {
            JSONObject jsonObjectData = jsonParser.makeHttpRequest(URL, TYPESEND, mValueParams);
            String status = jsonObjectData.getString(TAG_STATUS);

            // Any code other than "1" or "401", and any exception, maps to "0".
            if (status.equals("1")) {
                status1 = "1";
            }
            else if(status.equals("401")){
                status1 = "401";
            }
            else{
                //status = 0
                status1 = "0";
            }
        } catch (Exception e) {
            status1 = "0";
        }

        return status1;
    }

    /// method mute push notification
    public static NotificationItem muteNotificaiton(String token, String type_push) {
        // status = 0: Failed
        // status = 1: success
        // status = 401: Deny user

        JSONParser jsonParser = new JSONParser();
        // Posts the given type_push and reads back six notification settings. The result is the
        // shared mNotification object, whose status is "1", "401" or "0"; only a successful reply
        // replaces it with a fresh item holding new flags.
        String businessKey;
        String businessValue;

        final String URL = URL_API_MUTE_NOTIFICATION;
        final String TYPESEND = TYPE_SEND_POST;


        mValueParams = new HashMap<String, String>();

        mValueParams.put("authentication_token", token);
        mValueParams.put(TAG_TYPE_PUSH, type_push);

        // Created once, so the failure paths below always have an object to set a status on; after
        // a failure, the flags from the previous successful call remain on it.
        if (mNotification == null) {
            mNotification = new NotificationItem();
        }

        try {
            JSONObject jsonObjectData = jsonParser.makeHttpRequest(URL, TYPESEND, mValueParams);
            String status = jsonObjectData.getString(TAG_STATUS);

            if (status.equals("1")) {
                // A fresh item on success, so flags from an earlier reply never carry over; flags
                // for entries the reply lacks stay at NotificationItem's defaults.
                mNotification = new NotificationItem();
                // Here "data" must be an array, not the object that getListNotification and
                // getNumberPush read under the same key; any other shape throws and gives status
                // "0".
                JSONArray data = jsonObjectData.getJSONArray(TAG_DATA);
                if (data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject1 = data.getJSONObject(i);
                        // Each entry must carry "key" and "value", but the flag to set is chosen
                        // by the entry's position, so the server's order decides the mapping:
                        // index 0 review, 1 comment, 2 like, 3 ranking, 4 near, 5 new capsule.
                        // Entries from index 6 on set nothing.
                        businessKey = jsonObject1.getString(TAG_KEY);
                        businessKey = new String(businessKey.getBytes("UTF-8"), "UTF-8");

                        businessValue = jsonObject1.getString(TAG_VALUE);
                        businessValue = new String(businessValue.getBytes("UTF-8"), "UTF-8");

                        if (i == 0) {
                            // For every flag only the exact value "0" means off; "1", "true" or ""
                            // all mean on.
                            if (businessValue.equals("0")) {
                                mNotification.setIsReview(false);
                            } else {
                                mNotification.setIsReview(true);
                            }
                        } else if (i == 1) {
                            if (businessValue.equals("0")) {
                                mNotification.setIsComment(false);
                            } else {
                                mNotification.setIsComment(true);
                            }
                        } else if (i == 2) {
                            if (businessValue.equals("0")) {
                                mNotification.setIsLike(false);
                            } else {
                                mNotification.setIsLike(true);
                            }
                        } else if (i == 3) {
                            if (businessValue.equals("0")) {
                                mNotification.setIsRanking(false);
                            } else {
                                mNotification.setIsRanking(true);
                            }
                        } else if (i == 4) {
                            if (businessValue.equals("0")) {
                                mNotification.setIsNear(false);
                            } else {
                                mNotification.setIsNear(true);
                            }
                        } else if (i == 5) {
                            if (businessValue.equals("0")) {
                                mNotification.setIsNewCapsule(false);
                            } else {
                                mNotification.setIsNewCapsule(true);
                            }
                        }
                    }
                }

                // Status "1" is set after the loop. If an entry throws, the catch sets status "0"
                // on the fresh item, which keeps the flags set before the failing entry.
                mNotification.setStatus("1");
            }
            else if(status.equals("401")){
                mNotification.setStatus("401");
            }
            else{
                //status = 0
                mNotification.setStatus("0");
            }

        } catch (Exception e) {
            mNotification.setStatus("0");
        }

        return mNotification;
    }

    // method update receice push near
    public static String updateReceicePushNearCapsule(String token, String idCapsule, String isState) {
        // Status = 0 : failed
        // Status = 1 : success
        // Status = 401: Deny user
        // Status = 666: returned as the server sent it


        JSONParser jsonParser = new JSONParser();

        // Posts capsule_id and push_near for one capsule and returns the status string. All three
        // parameters are sent on every call, without checks on their values.
        final String URL = URL_API_UPDATE_RECEICE_PUSH_NEAR_CAPSULE;
        final String TYPESEND = TYPE_SEND_POST;

        mValueParams = new HashMap<String, String>();

        //---------------------------------------------------------

        mValueParams.put("authentication_token", token);

        mValueParams.put("capsule_id", idCapsule);

        mValueParams.put("push_near", isState);

        String status;

        try {
            JSONObject jsonObjectData = jsonParser.makeHttpRequest(URL, TYPESEND, mValueParams);
            status = jsonObjectData.getString(TAG_STATUS);

            // The chain sets status to the value it just matched. Its effect is to keep "1", "401"
            // and "666" and to collapse every other code, for example "2", into "0"; any exception
            // also gives "0" after its stack trace is printed.
            if (status.equals("1")) {
                status = "1";
            }
            else if(status.equals("401")){
                status = "401";
            }
            else if(status.equals("666")){
                status = "666";
            }
            else{
                status = "0";
            }

        } catch (Exception e) {
            status = "0";
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Fetches highlights for one notification and maps the whole reply, including its "code", onto
     * HighLightCollection with Gson instead of reading fields by hand. notification_id is always
     * sent, even when empty. The code is not checked here, so callers read it from the returned
     * object. Only UnsupportedEncodingException is caught, so runtime exceptions from the request
     * or from Gson propagate to the caller.
     */
    public static HighLightCollection getListHighLight(String token, String idNotification){
        // Status = 0 : Can't Get list
        // Status = 1 : Is Get list


        mValueParams = new HashMap<String, String>();

        //---------------------------------------------------------
        mValueParams.put("authentication_token", token);

        mValueParams.put("notification_id", idNotification);

        final String URL = URL_API_GET_LIST_HIGHLIGHT;
        final String TYPESEND = TYPE_SEND_GET;

        JSONParser jsonParser = new JSONParser();

        // The default result is returned only when the encoding step throws; a normal run replaces
        // it with the object Gson builds.
        HighLightCollection highLightCollection = new HighLightCollection();

        try {
            // Gson is built on each call, with BooleanAsInt's adapter registered for both Boolean
            // and primitive boolean, so every boolean field in HighLightCollection and its nested
            // types is read through that adapter rather than Gson's default handling.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
                    .registerTypeAdapter(Boolean.TYPE, BooleanAsInt.booleanAsIntAdapter)
                    .create();


            JSONObject jsonObjectData = jsonParser.makeHttpRequest(URL, TYPESEND, mValueParams);
            // The parsed JSONObject is turned back into text because Gson.fromJson is given a JSON
            // string here, not an org.json object.
            String jsonObjectHighLight = jsonObjectData.toString();
            jsonObjectHighLight = new String(jsonObjectHighLight.getBytes("UTF-8"), "UTF-8");
            highLightCollection = gson.fromJson(jsonObjectHighLight, HighLightCollection.class);

        } catch (UnsupportedEncodingException e) {
            // setCode("0") marks the default object as failed in this one case; its other fields
            // stay at HighLightCollection's defaults.
            highLightCollection.setCode("0");
        }

        return highLightCollection;
    }



}
