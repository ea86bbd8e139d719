/*
 * Calls a remote capsule service over HTTP and turns its JSON replies into the app's model
 * objects. getListCapsuleSpecialCategory sends a GET through JSONParser, checks the reply's
 * "code", and walks the "data.rows" array by hand, one CapsuleItem per row with its media, owner,
 * likes, group, category and comments, then wraps the list in a CapsuleCollection.
 * getListCapsuleTreeCategory sends a similar request and lets Gson map the whole reply onto
 * ThreeCapsuleCollection. Both methods write to the same static fields, which are reassigned at
 * the start of each call and each row, so results depend on calls not overlapping.
 */
package dev.android.version.diground.api;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.BooleanAsInt;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.CapsuleCategory;
import dev.android.version.diground.object.CapsuleCollection;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.CapsuleLocation;
import dev.android.version.diground.object.CommentItem;
import dev.android.version.diground.object.DigroundImage;
import dev.android.version.diground.object.DigroundVideo;
import dev.android.version.diground.object.Group;
import dev.android.version.diground.object.ThreeCapsuleCollection;
import dev.android.version.diground.object.UserDetail;
import dev.android.version.diground.object.VideoThumb;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and static scratch fields; nothing is kept per instance, so every call
 * reuses the same class-level state.
 */
public class ApiCapsule implements Constant {

    /**
     * Query parameters for the current request; both methods replace it with a fresh map before
     * filling it, so keys from an earlier call never leak in.
     */
    private static HashMap<String, String> mValueParams;
    /**
     * Result being built by the current call; a new instance is created at the start of each call,
     * so the object returned by an earlier call is not changed later.
     */
    private static CapsuleCollection mCapsuleCollection;
    /**
     * Rows of the current reply. It is replaced only when the reply's code is "1", and the new
     * list is handed to the collection, so earlier results keep their own list.
     */
    private static ArrayList<CapsuleItem> mCapsuleItemList;

    /**
     * Media images of the row being parsed; a new list is made for every row and given to that
     * row's CapsuleItem, so reassigning it for the next row leaves earlier items intact.
     */
    private static ArrayList<DigroundImage> mListDigroundImage;
    /**
     * Users who liked the row being parsed; like the image list, it is recreated per row and its
     * reference is stored in that row's CapsuleItem.
     */
    private static ArrayList<UserDetail> mListUserLikes;
    /**
     * Comments of the row being parsed; recreated per row and stored by reference in the
     * CapsuleItem, so each capsule ends with only its own comments.
     */
    private static ArrayList<CommentItem> listComment;

    /**
     * get list capsule of special category
     *
     * @return CapsuleCollection
     */
    public static CapsuleCollection getListCapsuleSpecialCategory(
            String authentication_token, String location, String category_id) {
        String url_capsule = "https://www.capsule-api.example//api/v1/api59";
        JSONParser jParser = new JSONParser();
        mCapsuleCollection = new CapsuleCollection();
        // All three parameters go into the map as given; JSONParser receives the map together with
        // the method name "GET".
        mValueParams = new HashMap<>();
        mValueParams.put("authentication_token", authentication_token);
        mValueParams.put("location", location);
        mValueParams.put("category_id", category_id);
        try {
            // Any exception from this request or from the parsing below falls into the catch at
            // the end, which turns the whole call into status "0" without a capsule list.
            JSONObject jsonObject = jParser.makeHttpRequest(url_capsule,
                    "GET", mValueParams);
            // getString gives the code as text even when the JSON holds a number, e.g. {"code":1}
            // reads as "1", so the string comparisons below match both forms.
            String code = jsonObject.getString("code");
            // Only code "1" carries rows; the other branches copy the code into the status and
            // leave total, offset and the list unset on the collection.
            if (code.equals("1")) {
                JSONObject jObject_data = jsonObject.getJSONObject("data");
                // Encoding to UTF-8 and decoding back gives the same characters for well-formed
                // text; the pattern recurs for every field and is why UnsupportedEncodingException
                // can be thrown here.
                String total = new String(jObject_data.getString("total").getBytes("UTF-8"), "UTF-8");
                // offset stays a string and is stored as-is, while total is parsed to an int
                // further down, so a non-numeric total fails the whole call but a non-numeric
                // offset does not.
                String offset = new String(jObject_data.getString("offset").getBytes("UTF-8"), "UTF-8");

                JSONArray jsonArray_rows = jObject_data.getJSONArray("rows");
                mCapsuleItemList = new ArrayList<>();

                // An empty "rows" array skips the loop, giving status "1" with an empty list and
                // the server's total and offset.
                if (jsonArray_rows.length() > 0) {
                    for (int i = 0; i < jsonArray_rows.length(); i++) {
                        JSONObject jsonObjectCateItems = jsonArray_rows.getJSONObject(i);
                        // Every one of these locals is assigned in both branches of its if/else
                        // below, which is what lets the compiler accept their later use without
                        // initial values.
                        String _type, accessibility, time_open, distance_open, people_can_open,
                                people_open, address, is_lock, comment_count, like_count, message,
                                sent_at, view_count, create_icon_url, video_id, video_url, video_thumb_url;

                        if (jsonObjectCateItems.has("_type")) {
                            // Text fields fall back to "" when the key is absent; numeric fields
                            // fall back to the string "null" and flags to "0", and those fallbacks
                            // are turned into 0 or false when the item is built.
                            _type = new String(jsonObjectCateItems.getString("_type").getBytes("UTF-8"), "UTF-8");
                        } else {
                            _type = "";
                        }

                        if (jsonObjectCateItems.has("accessibility")) {
                            accessibility = new String(jsonObjectCateItems.getString("accessibility").getBytes("UTF-8"), "UTF-8");
                        } else {
                            accessibility = "";
                        }

                        if (jsonObjectCateItems.has("time_open")) {
                            time_open = new String(jsonObjectCateItems.getString("time_open").getBytes("UTF-8"), "UTF-8");
                        } else {
                            time_open = "";
                        }

                        if (jsonObjectCateItems.has("distance_open")) {
                            distance_open = new String(jsonObjectCateItems.getString("distance_open").getBytes("UTF-8"), "UTF-8");
                        } else {
                            // The "null" fallback matches what getString returns for a JSON null
                            // value, so a missing key and an explicit null both end up as distance
                            // 0.0 below.
                            distance_open = "null";
                        }

                        if (jsonObjectCateItems.has("people_can_open")) {
                            people_can_open = new String(jsonObjectCateItems.getString("people_can_open").getBytes("UTF-8"), "UTF-8");
                        } else {
                            people_can_open = "null";
                        }

                        // The people-opened count is read from the key "user_opens_count", not
                        // "people_open", and stored under people_open.
                        if (jsonObjectCateItems.has("user_opens_count")) {
                            people_open = new String(jsonObjectCateItems.getString("user_opens_count").getBytes("UTF-8"), "UTF-8");
                        } else {
                            people_open = "null";
                        }

                        if (jsonObjectCateItems.has("address")) {
                            address = new String(jsonObjectCateItems.getString("address").getBytes("UTF-8"), "UTF-8");
                        } else {
                            address = "";
                        }

                        if (jsonObjectCateItems.has("is_lock")) {
                            is_lock = new String(jsonObjectCateItems.getString("is_lock").getBytes("UTF-8"), "UTF-8");
                        } else {
                            // is_lock defaults to "0" but, unlike the other flags, is passed to
                            // the item as a string and not converted to a boolean.
                            is_lock = "0";
                        }

                        if (jsonObjectCateItems.has("comment_count")) {
                            comment_count = new String(jsonObjectCateItems.getString("comment_count").getBytes("UTF-8"), "UTF-8");
                        } else {
                            comment_count = "null";
                        }

                        // When "video" is present both "id" and "video_url" must exist in it; a
                        // missing one throws and fails the whole call.
                        if (jsonObjectCateItems.has("video")) {
                            JSONObject jsonObject_capsule_video = jsonObjectCateItems.getJSONObject("video");
                            video_id = new String(jsonObject_capsule_video.getString("id").getBytes("UTF-8"), "UTF-8");
                            video_url = new String(jsonObject_capsule_video.getString("video_url").getBytes("UTF-8"), "UTF-8");
                        } else {
                            video_id = "";
                            video_url = "";
                        }

                        // The thumbnail object needs a "url" key when "video_thumb" is present;
                        // without "video_thumb" the thumb keeps an empty URL.
                        if (jsonObjectCateItems.has("video_thumb")) {
                            JSONObject jsonObject_capsule_thumb = jsonObjectCateItems.getJSONObject("video_thumb");
                            video_thumb_url = new String(jsonObject_capsule_thumb.getString("url").getBytes("UTF-8"), "UTF-8");
                        } else {
                            video_thumb_url = "";
                        }

                        // Video and thumb objects are always created, even with empty fields, so
                        // every CapsuleItem gets non-null video and thumb references.
                        DigroundVideo digroundVideo = new DigroundVideo();
                        VideoThumb videoThumb = new VideoThumb();
                        digroundVideo.setId(video_id);
                        digroundVideo.setUrl(video_url);
                        videoThumb.setUrl(video_thumb_url);

                        if (jsonObjectCateItems.has("like_count")) {
                            like_count = new String(jsonObjectCateItems.getString("like_count").getBytes("UTF-8"), "UTF-8");
                        } else {
                            like_count = "null";
                        }

                        CapsuleLocation capsuleLocation = new CapsuleLocation();
                        String latitude_location;
                        String longitude_location;
                        // The location array is read as [longitude, latitude]: index 0 goes to
                        // longitude and index 1 to latitude, e.g. [105.8, 21.0] gives longitude
                        // "105.8", latitude "21.0". Fewer than two entries throws and fails the
                        // call.
                        if (jsonObjectCateItems.has("location")) {
                            JSONArray jsonArray_loc = jsonObjectCateItems
                                    .getJSONArray("location");
                            longitude_location = jsonArray_loc.getString(0);
                            latitude_location = jsonArray_loc.getString(1);
                        } else {
                            longitude_location = "";
                            latitude_location = "";
                        }

                        capsuleLocation.setLongitude(longitude_location);
                        capsuleLocation.setLatitude(latitude_location);

                        if (jsonObjectCateItems.has("message")) {
                            message = new String(jsonObjectCateItems.getString("message").getBytes("UTF-8"), "UTF-8");
                        } else {
                            message = "";
                        }

                        if (jsonObjectCateItems.has("sent_at")) {
                            sent_at = new String(jsonObjectCateItems.getString("sent_at").getBytes("UTF-8"), "UTF-8");
                        } else {
                            sent_at = "";
                        }

                        if (jsonObjectCateItems.has("view_count")) {
                            view_count = new String(jsonObjectCateItems.getString("view_count").getBytes("UTF-8"), "UTF-8");
                        } else {
                            view_count = "null";
                        }

                        if (jsonObjectCateItems.has("create_icon_url")) {
                            create_icon_url = new String(jsonObjectCateItems.getString("create_icon_url").getBytes("UTF-8"), "UTF-8");
                        } else {
                            create_icon_url = "";
                        }

                        // Fresh list per row; it is given to this row's item at the end of the
                        // loop body, so it must be created before any media are added.
                        mListDigroundImage = new ArrayList<>();

                        if (jsonObjectCateItems.has("medias")) {

                            JSONArray jsonArray_medias = jsonObjectCateItems.getJSONArray("medias");
                            if (jsonArray_medias.length() > 0) {
                                // Each media entry needs both "id" and "url"; entries are kept in
                                // reply order.
                                for (int j = 0; j < jsonArray_medias.length(); j++) {
                                    JSONObject jsonObject_image = jsonArray_medias.getJSONObject(j);
                                    String id_image = new String(jsonObject_image.getString("id").getBytes("UTF-8"), "UTF-8");
                                    String url_image = new String(jsonObject_image.getString("url").getBytes("UTF-8"), "UTF-8");

                                    DigroundImage digroundImage = new DigroundImage();
                                    digroundImage.setId(id_image);
                                    // Image URLs, like the icon, owner, liker and commenter URLs
                                    // below, pass through CommonClass.checkLink before they are
                                    // stored; the raw value is not kept.
                                    digroundImage.setUrl(CommonClass.checkLink(url_image));

                                    mListDigroundImage.add(digroundImage);
                                }
                            } else {
                                // The list was created a few lines above and nothing has been
                                // added, so it stays empty here and in the branch below; the row
                                // still gets an empty, non-null list.
                                mListDigroundImage.clear();
                            }
                        } else {
                            mListDigroundImage.clear();
                        }

                        String icon_id, icon_url;
                        // Without an "icon" object the default icon still exists, with an empty id
                        // and an empty URL run through checkLink.
                        if (jsonObjectCateItems.has("icon")) {
                            JSONObject jsonObject_icon = jsonObjectCateItems.getJSONObject("icon");
                            icon_id = new String(jsonObject_icon.getString("id").getBytes("UTF-8"), "UTF-8");
                            icon_url = new String(jsonObject_icon.getString("url").getBytes("UTF-8"), "UTF-8");
                        } else {
                            icon_id = "";
                            icon_url = "";
                        }

                        DigroundImage digroundImageDefault = new DigroundImage();
                        digroundImageDefault.setId(icon_id);
                        digroundImageDefault.setUrl(CommonClass.checkLink(icon_url));

                        String user_id, image_url, nickname;
                        // An "owner" object must carry "id", "image_url" and "nickname"; a row
                        // without "owner" gets a UserDetail with empty fields, never a null owner.
                        if (jsonObjectCateItems.has("owner")) {
                            JSONObject jsonObject_user = jsonObjectCateItems.getJSONObject("owner");
                            user_id = new String(jsonObject_user.getString("id").getBytes("UTF-8"), "UTF-8");
                            image_url = new String(jsonObject_user.getString("image_url").getBytes("UTF-8"), "UTF-8");
                            nickname = new String(jsonObject_user.getString("nickname").getBytes("UTF-8"), "UTF-8");
                        } else {
                            user_id = "";
                            image_url = "";
                            nickname = "";
                        }

                        UserDetail userDetail = new UserDetail();
                        userDetail.setId(user_id);
                        userDetail.setNickname(nickname);
                        userDetail.setImage_url(CommonClass.checkLink(image_url));

                        // Each liker needs "id", "image_url" and "nickname"; likers are kept in
                        // reply order.
                        mListUserLikes = new ArrayList<>();
                        if (jsonObjectCateItems.has("likes")) {
                            JSONArray jsonArray_likes = jsonObjectCateItems.getJSONArray("likes");
                            if (jsonArray_likes.length() > 0) {
                                for (int j = 0; j < jsonArray_likes.length(); j++) {
                                    JSONObject jsonObject_user_likes = jsonArray_likes.getJSONObject(j);
                                    String user_id_likes = new String(jsonObject_user_likes.getString("id").getBytes("UTF-8"), "UTF-8");
                                    String url_image_likes = new String(jsonObject_user_likes.getString("image_url").getBytes("UTF-8"), "UTF-8");
                                    String nickname_likes = new String(jsonObject_user_likes.getString("nickname").getBytes("UTF-8"), "UTF-8");

                                    UserDetail userDetailLikes = new UserDetail();
                                    userDetailLikes.setId(user_id_likes);
                                    userDetailLikes.setNickname(nickname_likes);
                                    userDetailLikes.setImage_url(CommonClass.checkLink(url_image_likes));

                                    mListUserLikes.add(userDetailLikes);
                                }
                            } else {
                                // The list is fresh and still empty, so a row with no likes gets
                                // an empty, non-null list.
                                mListUserLikes.clear();
                            }
                        } else {
                            mListUserLikes.clear();
                        }

                        String group_id, group_name;
                        if (jsonObjectCateItems.has("group")) {
                            JSONObject jsonObject_group = jsonObjectCateItems.getJSONObject("group");
                            group_id = new String(jsonObject_group.getString("id").getBytes("UTF-8"), "UTF-8");
                            group_name = new String(jsonObject_group.getString("name").getBytes("UTF-8"), "UTF-8");
                        } else {
                            group_id = "";
                            group_name = "";
                        }

                        Group group = new Group();
                        group.setId(group_id);
                        group.setName(group_name);

                        // When "category" exists its "id", "_type" and "name" are required, while
                        // "is_sell" is optional and defaults to "0".
                        String category_id_capsule, category_is_sell, category_name, category_type;
                        if (jsonObjectCateItems.has("category")) {
                            JSONObject jsonObject_category = jsonObjectCateItems.getJSONObject("category");
                            category_id_capsule = new String(jsonObject_category.getString("id").getBytes("UTF-8"), "UTF-8");
                            category_type = new String(jsonObject_category.getString("_type").getBytes("UTF-8"), "UTF-8");
                            category_name = new String(jsonObject_category.getString("name").getBytes("UTF-8"), "UTF-8");

                            // Any is_sell text other than exactly "0" becomes true in the check
                            // below, e.g. "1" sells and "0" does not.
                            if (jsonObject_category.has("is_sell")) {
                                category_is_sell = new String(jsonObject_category.getString("is_sell").getBytes("UTF-8"), "UTF-8");
                            } else {
                                category_is_sell = "0";
                            }

                        } else {
                            category_id_capsule = "";
                            category_is_sell = "0";
                            category_type = "";
                            category_name = "";
                        }

                        CapsuleCategory category = new CapsuleCategory();
                        category.setID(category_id_capsule);
                        category.setType(category_type);
                        category.setName(category_name);
                        // Missing category and missing is_sell both arrive here as "0", so they
                        // both give is_sell false.
                        if (category_is_sell.equals("0")) {
                            category.setIs_sell(false);
                        } else {
                            category.setIs_sell(true);
                        }

                        String capsule_id, is_like, is_push_near, is_special, is_open,
                                is_event, number_id;
                        // A row without "id" gets an empty capsule id rather than failing the
                        // call.
                        if (jsonObjectCateItems.has("id")) {
                            capsule_id = new String(jsonObjectCateItems.getString("id").getBytes("UTF-8"), "UTF-8");
                        } else {
                            capsule_id = "";
                        }

                        if (jsonObjectCateItems.has("is_like")) {
                            is_like = new String(jsonObjectCateItems.getString("is_like").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_like = "0";
                        }

                        if (jsonObjectCateItems.has("is_push_near")) {
                            is_push_near = new String(jsonObjectCateItems.getString("is_push_near").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_push_near = "0";
                        }

                        if (jsonObjectCateItems.has("is_special")) {
                            is_special = new String(jsonObjectCateItems.getString("is_special").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_special = "0";
                        }

                        if (jsonObjectCateItems.has("is_open")) {
                            is_open = new String(jsonObjectCateItems.getString("is_open").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_open = "0";
                        }

                        if (jsonObjectCateItems.has("is_event")) {
                            is_event = new String(jsonObjectCateItems.getString("is_event").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_event = "0";
                        }

                        if (jsonObjectCateItems.has("number_id")) {
                            number_id = new String(jsonObjectCateItems.getString("number_id").getBytes("UTF-8"), "UTF-8");
                        } else {
                            number_id = "";
                        }

                        String user_id_cmt, image_url_cmt, nickname_cmt, create_at_cmt, message_cmt, cmt_id;

                        // Comments are read from "comments_ex"; each needs "created_at", "message"
                        // and "id", while the nested "user" object is optional.
                        listComment = new ArrayList<>();
                        if (jsonObjectCateItems.has("comments_ex")) {
                            JSONArray jsonArray_comments = jsonObjectCateItems.getJSONArray("comments_ex");
                            if (jsonArray_comments.length() > 0) {
                                for (int k = 0; k < jsonArray_comments.length(); k++) {
                                    JSONObject jsonObject_comments = jsonArray_comments.getJSONObject(k);
                                    create_at_cmt = new String(jsonObject_comments.getString("created_at").getBytes("UTF-8"), "UTF-8");
                                    message_cmt = new String(jsonObject_comments.getString("message").getBytes("UTF-8"), "UTF-8");
                                    cmt_id = new String(jsonObject_comments.getString("id").getBytes("UTF-8"), "UTF-8");

                                    // A comment without "user" gets a UserDetail with empty
                                    // fields, so the comment always has a non-null creator.
                                    if (jsonObject_comments.has("user")) {
                                        JSONObject jsonObject_user_comments = jsonObject_comments.getJSONObject("user");
                                        nickname_cmt = new String(jsonObject_user_comments.getString("nickname").getBytes("UTF-8"), "UTF-8");
                                        image_url_cmt = new String(jsonObject_user_comments.getString("image_url").getBytes("UTF-8"), "UTF-8");
                                        user_id_cmt = new String(jsonObject_user_comments.getString("id").getBytes("UTF-8"), "UTF-8");
                                    } else {
                                        user_id_cmt = "";
                                        image_url_cmt = "";
                                        nickname_cmt = "";
                                    }

                                    UserDetail userDetailCmt = new UserDetail();
                                    userDetailCmt.setId(user_id_cmt);
                                    userDetailCmt.setNickname(nickname_cmt);
                                    userDetailCmt.setImage_url(CommonClass.checkLink(image_url_cmt));

                                    CommentItem commentItem = new CommentItem();
                                    commentItem.setCreate_at(create_at_cmt);
                                    commentItem.setMessage(message_cmt);
                                    commentItem.setUser_created(userDetailCmt);
                                    commentItem.setID(cmt_id);

                                    listComment.add(commentItem);
                                }
                            } else {
                                listComment.clear();
                            }
                        } else {
                            listComment.clear();
                        }

                        // Assembly of the item; all child objects and lists built above are
                        // attached by reference, one new set per row.
                        CapsuleItem capsuleItem = new CapsuleItem();
                        capsuleItem.setID(capsule_id);
                        capsuleItem.setNumberId(number_id);
                        capsuleItem.setVideo_capsule(digroundVideo);
                        capsuleItem.setVideo_thumb(videoThumb);
                        // Each flag is true for any text other than exactly "0", e.g. "1" → true,
                        // and a missing key, defaulted to "0" above, → false.
                        if (is_like.equals("0")) {
                            capsuleItem.setIs_like(false);
                        } else {
                            capsuleItem.setIs_like(true);
                        }
                        if (is_push_near.equals("0")) {
                            capsuleItem.setIs_push_near(false);
                        } else {
                            capsuleItem.setIs_push_near(true);
                        }
                        if (is_special.equals("0")) {
                            capsuleItem.setIs_special(false);
                        } else {
                            capsuleItem.setIs_special(true);
                        }
                        if (is_open.equals("0")) {
                            capsuleItem.setIs_open(false);
                        } else {
                            capsuleItem.setIs_open(true);
                        }
                        if (is_event.equals("0")) {
                            capsuleItem.setIs_event(false);
                        } else {
                            capsuleItem.setIs_event(true);
                        }
                        capsuleItem.setType(_type);
                        capsuleItem.setAccessibility(accessibility);
                        capsuleItem.setAddress(address);
                        // Stored as the raw text, so callers see "0" when the key was absent.
                        capsuleItem.setIs_lock(is_lock);
                        // Counts map "null" to 0 and otherwise go through Integer.parseInt, e.g.
                        // "12" → 12. A value such as "1.5" or "" throws NumberFormatException,
                        // which drops the whole reply to status "0".
                        if (comment_count.equals("null")) {
                            capsuleItem.setComment_count(0);
                        } else {
                            capsuleItem.setComment_count(Integer.parseInt(comment_count));
                        }
                        if (like_count.equals("null")) {
                            capsuleItem.setLike_count(0);
                        } else {
                            capsuleItem.setLike_count(Integer.parseInt(like_count));
                        }

                        capsuleItem.setLocation_capsule(capsuleLocation);
                        capsuleItem.setMessage(message);
                        capsuleItem.setSent_at(sent_at);
                        if (view_count.equals("null")) {
                            capsuleItem.setView_count(0);
                        } else {
                            capsuleItem.setView_count(Integer.parseInt(view_count));
                        }
                        // Distance allows decimals through Float.parseFloat, e.g. "150.5" →
                        // 150.5f; "null" gives 0.0f.
                        if (distance_open.equals("null")) {
                            capsuleItem.setDistance_open(0.0f);
                        } else {
                            capsuleItem.setDistance_open(Float.parseFloat(distance_open));
                        }
                        if (people_can_open.equals("null")) {
                            capsuleItem.setPeople_can_open(0);
                        } else {
                            capsuleItem.setPeople_can_open(Integer.parseInt(people_can_open));
                        }
                        if (people_open.equals("null")) {
                            capsuleItem.setPeople_open(0);
                        } else {
                            capsuleItem.setPeople_open(Integer.parseInt(people_open));
                        }
                        // time_open is text: an absent key already gave "", and a JSON null, read
                        // as "null", is also turned into "" here.
                        if (time_open.equals("null")) {
                            capsuleItem.setTime_open("");
                        } else {
                            capsuleItem.setTime_open(time_open);
                        }

                        // create_icon_url goes through checkLink even when it is the empty
                        // default.
                        capsuleItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
                        capsuleItem.setList_image_capsule(mListDigroundImage);
                        capsuleItem.setIcon_default_capsule(digroundImageDefault);
                        capsuleItem.setOwner_capsule(userDetail);
                        capsuleItem.setList_user_likes(mListUserLikes);
                        capsuleItem.setGroup(group);
                        capsuleItem.setCategory_capsule(category);

                        capsuleItem.setComments_ex(listComment);
                        mCapsuleItemList.add(capsuleItem);
                    }
                } else {
                    // The list was created just above and is empty; the collection still receives
                    // it, so a code "1" reply always carries a non-null list.
                    mCapsuleItemList.clear();
                }
                // Status, total and offset are set only after every row parsed; an exception in
                // any row skips them and leaves status "0".
                mCapsuleCollection.setStatus("1");
                mCapsuleCollection.setTotal(Integer.parseInt(total));
                mCapsuleCollection.setOffset(offset);
                mCapsuleCollection.setList_capsule(mCapsuleItemList);
            } else if (code.equals("401")) {
                mCapsuleCollection.setStatus("401");
            } else if (code.equals("999")) {
                mCapsuleCollection.setStatus("999");
            } else if (code.equals("666")) {
                mCapsuleCollection.setStatus("666");
            } else {
                mCapsuleCollection.setStatus("0");
            }
        } catch (Exception e) {
            // Network, JSON, missing-key and number-format failures all end here with status "0"
            // and no list, total or offset on the returned collection.
            mCapsuleCollection.setStatus("0");
        }
        return mCapsuleCollection;
    }

    /**
     * Unlike the other method, this one maps the reply with Gson onto ThreeCapsuleCollection
     * instead of reading fields by hand, and takes no location parameter.
     */
    public static ThreeCapsuleCollection getListCapsuleTreeCategory(
            String authentication_token, String category_id) {
        String url_capsule = "https://www.capsule-api.example//api/v2/api7";
        JSONParser jParser = new JSONParser();
        mCapsuleCollection = new CapsuleCollection();
        // Reassigns the shared static parameter map, so it also replaces the map left by a
        // previous call of either method.
        mValueParams = new HashMap<>();
        mValueParams.put("authentication_token", authentication_token);
        mValueParams.put("category_id", category_id);
        // Created before the request so that a caught encoding failure still has an object to mark
        // with code "0" and return.
        ThreeCapsuleCollection threeCapsuleCollection = new ThreeCapsuleCollection();
        try {
            // Only UnsupportedEncodingException is caught here; a failed request, a JSON error or
            // a Gson mapping error propagates to the caller instead of becoming a code.
            JSONObject jsonObject = jParser.makeHttpRequest(url_capsule,
                    "GET", mValueParams);
            // The parsed JSONObject is serialised back to text because Gson reads from a string
            // here, not from an org.json object.
            String content = new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8");
            // 0/1 values in the response are read as booleans
            Gson gson = new GsonBuilder().registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
                    .registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter).create();
            // Gson looks up adapters by exact type, so registering for both Boolean.class and
            // boolean.class covers boxed and primitive fields of the target classes alike.
            threeCapsuleCollection = gson.fromJson(content, ThreeCapsuleCollection.class);

        } catch (UnsupportedEncodingException e) {
            // Only the encoding failure reaches this line; the object keeps whatever else it held
            // from construction.
            threeCapsuleCollection.setCode("0");
        }
        // On success this is the Gson-built object, which replaces the one created before the
        // request.
        return threeCapsuleCollection;
    }
}
