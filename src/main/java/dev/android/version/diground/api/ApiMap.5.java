package dev.android.version.diground.api;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.DigroundImage;
import dev.android.version.diground.object.Location;
import dev.android.version.diground.object.MapCollection;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.MapKind;
import dev.android.version.diground.object.UserDetail;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that call the map endpoints and turn each JSON reply into a MapCollection. Every
 * outcome is reported through the collection's status string rather than by throwing. The
 * exception is null arguments, which fail before the try block is reached.
 */
public class ApiMap implements Constant {

    /**
     * These three fields are reassigned at the start of every call, so they only ever hold the
     * state of the most recent call. The collection returned is the one built by that call.
     */
    private static MapCollection mMapCollection;
    private static ArrayList<MapItem> mMapItemList;
    private static HashMap<String, String> mValueParams;

    // GET LIST MAPS SPECIAL
    public static MapCollection getListMapSpecial(String auth_token, String last_id, String limit) {
        // Returns a collection whose status is "1" with the list, offset and total filled in. The
        // status is "401" when the server answers with that code, and "0" for any other code or
        // any exception. A null limit or last_id throws NullPointerException to the caller,
        // because the parameter checks run outside the try.
        JSONParser jsonParser = new JSONParser();
        MapItem mMapItem;
        String total;
        String offset;
        mMapCollection = new MapCollection();
        mMapItemList = new ArrayList<>();
        mValueParams = new HashMap<>();
        // Put parameters
        mValueParams.put("authentication_token", auth_token);
        // An empty limit falls back to 50 rows. last_id is left out entirely when empty, so the
        // first page is requested without it.
        if (!limit.equals("")) {
            mValueParams.put("limit", limit);
        } else {
            mValueParams.put("limit", "50");
        }
        if (!last_id.equals("")) {
            mValueParams.put("last_id", last_id);
        }
        try {
            String result;
            // Any exception here ends the whole call with status "0". That covers a failed
            // request, a missing "code" or "data" key, or a bad value in any single row. No
            // partial list is returned in that case, because the list is only attached after the
            // loop finishes.
            JSONObject jsonObject = jsonParser.makeHttpRequest("https://www.maps-service.example//api/v1/api72", "GET", mValueParams);
            result = jsonObject.getString("code");
            if (result.equals("1")) {
                JSONObject jsonObjOb = jsonObject.getJSONObject("data");
                // Encoding to UTF-8 and decoding with the same charset gives back equal text for
                // well-formed strings. The visible effect is the checked
                // UnsupportedEncodingException, which the catch below absorbs.
                total = new String(jsonObjOb.getString("total").getBytes("UTF-8"), "UTF-8");
                offset = new String(jsonObjOb.getString("offset").getBytes("UTF-8"), "UTF-8");
                JSONArray jsonArray = jsonObjOb.getJSONArray("rows");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjMaps = jsonArray.getJSONObject(i);
                        String accessibility_map;
                        // Optional keys default either to "" or to the sentinel "null". org.json's
                        // getString turns a JSON null into the text "null", so the sentinel also
                        // covers keys sent with a null value. Both cases land on the same default
                        // further down.
                        if (jsonObjMaps.has("accessibility")) {
                            accessibility_map = new String(jsonObjMaps.getString("accessibility").getBytes("UTF-8"), "UTF-8");
                        } else {
                            accessibility_map = "";
                        }
                        String des_map;
                        if (jsonObjMaps.has("description")) {
                            des_map = new String(jsonObjMaps.getString("description").getBytes("UTF-8"), "UTF-8");
                        } else {
                            des_map = "null";
                        }
                        String count_capsule_map;
                        if (jsonObjMaps.has("capsule_count")) {
                            count_capsule_map = new String(jsonObjMaps.getString("capsule_count").getBytes("UTF-8"), "UTF-8");
                        } else {
                            count_capsule_map = "null";
                        }
                        String count_download_map;
                        if (jsonObjMaps.has("download_count")) {
                            count_download_map = new String(jsonObjMaps.getString("download_count").getBytes("UTF-8"), "UTF-8");
                        } else {
                            count_download_map = "null";
                        }
                        String name_map;
                        if (jsonObjMaps.has("name")) {
                            name_map = new String(jsonObjMaps.getString("name").getBytes("UTF-8"), "UTF-8");
                        } else {
                            name_map = "";
                        }
                        String count_review_map;
                        if (jsonObjMaps.has("review_count")) {
                            count_review_map = new String(jsonObjMaps.getString("review_count").getBytes("UTF-8"), "UTF-8");
                        } else {
                            count_review_map = "null";
                        }
                        String average_vote_map;
                        if (jsonObjMaps.has("vote_average")) {
                            average_vote_map = new String(jsonObjMaps.getString("vote_average").getBytes("UTF-8"), "UTF-8");
                        } else {
                            average_vote_map = "null";
                        }
                        String is_get_map;
                        // Flags default to "0" when absent. Later on, only the exact text "0"
                        // means false. Any other value, such as "1", "false" or "", sets the flag
                        // to true.
                        if (jsonObjMaps.has("is_get")) {
                            is_get_map = new String(jsonObjMaps.getString("is_get").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_get_map = "0";
                        }
                        String is_review_map;
                        if (jsonObjMaps.has("is_review")) {
                            is_review_map = new String(jsonObjMaps.getString("is_review").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_review_map = "0";
                        }
                        String is_special_map;
                        if (jsonObjMaps.has("is_special")) {
                            is_special_map = new String(jsonObjMaps.getString("is_special").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_special_map = "0";
                        }
                        // business_type is stored as received, so a missing key leaves the literal
                        // text "null" in the item rather than an empty string.
                        String business_type_map;
                        if (jsonObjMaps.has("business_type")) {
                            business_type_map = new String(jsonObjMaps.getString("business_type").getBytes("UTF-8"), "UTF-8");
                        } else {
                            business_type_map = "null";
                        }

                        // Get user created map JSON
                        String user_nickname = "";
                        String user_avatar = "";
                        String user_id = "";
                        // When the user object is present, nickname, image_url and id are all
                        // required. A missing one throws and fails the whole call with status "0".
                        // The same holds for the kind and image objects and for every download_by
                        // entry below.
                        if (jsonObjMaps.has("user")) {
                            JSONObject jsonObjUser = jsonObjMaps.getJSONObject("user");
                            user_nickname = new String(jsonObjUser.getString("nickname").getBytes("UTF-8"), "UTF-8");
                            user_avatar = new String(jsonObjUser.getString("image_url").getBytes("UTF-8"), "UTF-8");
                            user_id = new String(jsonObjUser.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        UserDetail userCreatedMap = new UserDetail();
                        userCreatedMap.setId(user_id);
                        userCreatedMap.setNickname(user_nickname);
                        userCreatedMap.setImage_url(CommonClass.checkLink(user_avatar));

                        // Get kind of map JSON
                        String kind_map_name = "";
                        String kind_map_id = "";
                        if (jsonObjMaps.has("kind")) {
                            JSONObject jsonObjKind = jsonObjMaps.getJSONObject("kind");
                            kind_map_name = new String(jsonObjKind.getString("name").getBytes("UTF-8"), "UTF-8");
                            kind_map_id = new String(jsonObjKind.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        MapKind kindOfMap = new MapKind();
                        kindOfMap.setID(kind_map_id);
                        kindOfMap.setName(kind_map_name);

                        // Get image map JSON
                        String image_map = "";
                        String image_map_id = "";
                        if (jsonObjMaps.has("image")) {
                            JSONObject jsonObjImage = jsonObjMaps.getJSONObject("image");
                            image_map = new String(jsonObjImage.getString("url").getBytes("UTF-8"), "UTF-8");
                            image_map_id = new String(jsonObjImage.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        DigroundImage imageMap = new DigroundImage();
                        imageMap.setUrl(CommonClass.checkLink(image_map));
                        imageMap.setId(image_map_id);

                        // Get LIST user download JSON
                        ArrayList<UserDetail> list_user_download_this_map = new ArrayList<>();
                        // Each downloader must carry email, nickname and id. An absent or empty
                        // download_by gives an empty list, never null.
                        if (jsonObjMaps.has("download_by")) {
                            JSONArray jsonArrayDownloaders = jsonObjMaps.getJSONArray("download_by");
                            if (jsonArrayDownloaders.length() > 0) {
                                for (int j = 0; j < jsonArrayDownloaders.length(); j++) {
                                    JSONObject jsonObjDownloader = jsonArrayDownloaders.getJSONObject(j);
                                    String downloader_email = new String(jsonObjDownloader.getString("email").getBytes("UTF-8"), "UTF-8");
                                    String downloader_nickname = new String(jsonObjDownloader.getString("nickname").getBytes("UTF-8"), "UTF-8");
                                    String downloader_id = new String(jsonObjDownloader.getString("id").getBytes("UTF-8"), "UTF-8");
                                    // Gán cho doi tuong UserDetail
                                    UserDetail userDetail = new UserDetail();
                                    userDetail.setNickname(downloader_nickname);
                                    userDetail.setEmail(downloader_email);
                                    userDetail.setId(downloader_id);
                                    list_user_download_this_map.add(userDetail);
                                }
                            } else {
                                list_user_download_this_map.clear();
                            }
                        } else {
                            list_user_download_this_map.clear();
                        }

                        // Get ID of this map
                        String id_map;
                        if (jsonObjMaps.has("id")) {
                            id_map = new String(jsonObjMaps.getString("id").getBytes("UTF-8"), "UTF-8");
                        } else {
                            id_map = "";
                        }

                        String number_id_map;
                        if (jsonObjMaps.has("number_id")) {
                            number_id_map = new String(jsonObjMaps.getString("number_id").getBytes("UTF-8"), "UTF-8");
                        } else {
                            number_id_map = "";
                        }

                        // Get location of map
                        Location locationMap = new Location();
                        // When location is absent, the Location is left as constructed. A JSON
                        // null reads as "null" through getString and sets both coordinates to
                        // null. Any other value must be an array, or getJSONArray throws and fails
                        // the call.
                        if (jsonObjMaps.has("location")) {
                            if (!jsonObjMaps.getString("location").equals("null")) {
                                JSONArray array_location = jsonObjMaps.getJSONArray("location");
                                if (array_location.length() > 0) {
                                    // Element 0 is longitude and element 1 is latitude. For
                                    // example, ["105.8", "21.0"] gives longitude 105.8 and
                                    // latitude 21.0. A one-element array makes index 1 throw and
                                    // fails the whole call. Non-numeric text throws
                                    // NumberFormatException with the same result.
                                    locationMap.setLongitude(Double.parseDouble(array_location.getString(0)));
                                    locationMap.setLatitude(Double.parseDouble(array_location.getString(1)));
                                }
                            } else {
                                locationMap.setLongitude(null);
                                locationMap.setLatitude(null);
                            }
                        }

                        mMapItem = new MapItem();
                        mMapItem.setAccessibility(accessibility_map);
                        // A description that is literally the text "null" is stored as empty. This
                        // happens whether it came from a missing key, a JSON null or the server's
                        // own text.
                        if (des_map.equals("null")) {
                            mMapItem.setDescription("");
                        } else {
                            mMapItem.setDescription(des_map);
                        }
                        mMapItem.setKind(kindOfMap);
                        // Counts and the vote average default to 0 only for the "null" sentinel.
                        // Any other non-numeric text, including an empty string, throws during
                        // parsing and fails the whole call. For example, "12" gives 12 and "4.5"
                        // gives 4.5f.
                        if (count_capsule_map.equals("null")) {
                            mMapItem.setCapsule_count(0);
                        } else {
                            mMapItem.setCapsule_count(Integer.parseInt(count_capsule_map));
                        }
                        if (count_download_map.equals("null")) {
                            mMapItem.setDownload_count(0);
                        } else {
                            mMapItem.setDownload_count(Integer.parseInt(count_download_map));
                        }
                        mMapItem.setName(name_map);
                        if (count_review_map.equals("null")) {
                            mMapItem.setReview_count(0);
                        } else {
                            mMapItem.setReview_count(Integer.parseInt(count_review_map));
                        }
                        if (average_vote_map.equals("null")) {
                            mMapItem.setVote_average(0f);
                        } else {
                            mMapItem.setVote_average(Float.parseFloat(average_vote_map));
                        }
                        if (is_get_map.equals("0")) {
                            mMapItem.setIs_get(false);
                        } else {
                            mMapItem.setIs_get(true);
                        }
                        if (is_review_map.equals("0")) {
                            mMapItem.setIs_review(false);
                        } else {
                            mMapItem.setIs_review(true);
                        }
                        if (is_special_map.equals("0")) {
                            mMapItem.setIs_special(false);
                        } else {
                            mMapItem.setIs_special(true);
                        }
                        mMapItem.setBusiness_type(business_type_map);
                        mMapItem.setNumberId(number_id_map);
                        mMapItem.setUser_created(userCreatedMap);
                        mMapItem.setImage(imageMap);
                        mMapItem.setList_user_download(list_user_download_this_map);
                        mMapItem.setID(id_map);
                        mMapItem.setLocation(locationMap);
                        // Add doi tuong MapItem
                        mMapItemList.add(mMapItem);
                    }
                } else {
                    // An empty rows array still succeeds, giving status "1", an empty list and the
                    // server's total.
                    mMapItemList.clear();
                }
                // Status, list and offset are set before total is parsed. If total is not an
                // integer, the catch resets the status to "0", but the list and offset stay
                // attached to the returned collection.
                mMapCollection.setStatus("1");
                mMapCollection.setList_maps(mMapItemList);
                mMapCollection.setOffset(offset);
                mMapCollection.setTotal(Integer.parseInt(total));
            } else if (result.equals("401")) {
                mMapCollection.setStatus("401");
            } else {
                mMapCollection.setStatus("0");
            }
        } catch (Exception ex) {
            mMapCollection.setStatus("0");
        }
        return mMapCollection;
    }

    // GET LIST MAP CREATOR
    public static MapCollection getListMapCreator(String auth_token, String key_word, String business_type,
                                                  String last_type, String last_id, String limit) {
        // This method has the same contract as getListMapSpecial, but sets no offset. key_word,
        // business_type, last_type, last_id and limit must all be non-null. A null one throws
        // NullPointerException before the try.
        JSONParser jsonParser = new JSONParser();
        MapItem mMapItem;
        String total;
        mMapCollection = new MapCollection();
        mMapItemList = new ArrayList<>();
        mValueParams = new HashMap<>();
        // Put parameters
        mValueParams.put("authentication_token", auth_token);
        if (!limit.equals("")) {
            mValueParams.put("limit", limit);
        } else {
            mValueParams.put("limit", "50");
        }
        if (!last_id.equals("")) {
            mValueParams.put("last_id", last_id);
        }
        // Unlike the other optional parameters, an empty last_type is still sent, as the literal
        // text "null", rather than left out.
        if (!last_type.equals("")) {
            mValueParams.put("last_type", last_type);
        } else {
            mValueParams.put("last_type", "null");
        }
        if (!business_type.equals("")) {
            mValueParams.put("business_type", business_type);
        }
        if (!key_word.equals("")) {
            mValueParams.put("key_word", key_word);
        }
        try {
            String result;
            // The same failure rules apply as above. Any exception, including one raised while
            // reading a single row, yields status "0" with no list.
            JSONObject jsonObject = jsonParser.makeHttpRequest("https://www.maps-service.example//api/v2/api18", "GET", mValueParams);
            result = jsonObject.getString("code");
            if (result.equals("1")) {
                JSONObject jsonObjOb = jsonObject.getJSONObject("data");
                total = new String(jsonObjOb.getString("total").getBytes("UTF-8"), "UTF-8");
                JSONArray jsonArray = jsonObjOb.getJSONArray("rows");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjMaps = jsonArray.getJSONObject(i);
                        String accessibility_map;
                        if (jsonObjMaps.has("accessibility")) {
                            accessibility_map = new String(jsonObjMaps.getString("accessibility").getBytes("UTF-8"), "UTF-8");
                        } else {
                            accessibility_map = "";
                        }
                        String des_map;
                        if (jsonObjMaps.has("description")) {
                            des_map = new String(jsonObjMaps.getString("description").getBytes("UTF-8"), "UTF-8");
                        } else {
                            des_map = "null";
                        }
                        String gold_of_map;
                        // gold is parsed into the price below. The "null" sentinel gives a price
                        // of 0, and any other non-integer text fails the call.
                        if (jsonObjMaps.has("gold")) {
                            gold_of_map = new String(jsonObjMaps.getString("gold").getBytes("UTF-8"), "UTF-8");
                        } else {
                            gold_of_map = "null";
                        }
                        String count_capsule_map;
                        if (jsonObjMaps.has("capsule_count")) {
                            count_capsule_map = new String(jsonObjMaps.getString("capsule_count").getBytes("UTF-8"), "UTF-8");
                        } else {
                            count_capsule_map = "null";
                        }
                        String count_download_map;
                        if (jsonObjMaps.has("download_count")) {
                            count_download_map = new String(jsonObjMaps.getString("download_count").getBytes("UTF-8"), "UTF-8");
                        } else {
                            count_download_map = "null";
                        }
                        String count_buy_map;
                        if (jsonObjMaps.has("buy_count")) {
                            count_buy_map = new String(jsonObjMaps.getString("buy_count").getBytes("UTF-8"), "UTF-8");
                        } else {
                            count_buy_map = "null";
                        }
                        String name_map;
                        if (jsonObjMaps.has("name")) {
                            name_map = new String(jsonObjMaps.getString("name").getBytes("UTF-8"), "UTF-8");
                        } else {
                            name_map = "";
                        }
                        String count_review_map;
                        if (jsonObjMaps.has("review_count")) {
                            count_review_map = new String(jsonObjMaps.getString("review_count").getBytes("UTF-8"), "UTF-8");
                        } else {
                            count_review_map = "null";
                        }
                        String average_vote_map;
                        if (jsonObjMaps.has("vote_average")) {
                            average_vote_map = new String(jsonObjMaps.getString("vote_average").getBytes("UTF-8"), "UTF-8");
                        } else {
                            average_vote_map = "null";
                        }
                        String is_get_map;
                        if (jsonObjMaps.has("is_get")) {
                            is_get_map = new String(jsonObjMaps.getString("is_get").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_get_map = "0";
                        }
                        String is_buy_map;
                        if (jsonObjMaps.has("is_buy")) {
                            is_buy_map = new String(jsonObjMaps.getString("is_buy").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_buy_map = "0";
                        }
                        String id_bought_map;
                        // map_buy_open_id defaults to "" and is stored unchanged as the bought id.
                        if (jsonObjMaps.has("map_buy_open_id")) {
                            id_bought_map = new String(jsonObjMaps.getString("map_buy_open_id").getBytes("UTF-8"), "UTF-8");
                        } else {
                            id_bought_map = "";
                        }
                        String is_review_map;
                        if (jsonObjMaps.has("is_review")) {
                            is_review_map = new String(jsonObjMaps.getString("is_review").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_review_map = "0";
                        }
                        String is_special_map;
                        if (jsonObjMaps.has("is_special")) {
                            is_special_map = new String(jsonObjMaps.getString("is_special").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_special_map = "0";
                        }
                        String is_new_map;
                        if (jsonObjMaps.has("is_new")) {
                            is_new_map = new String(jsonObjMaps.getString("is_new").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_new_map = "0";
                        }
                        String is_password_map;
                        // is_password is kept as the raw string with default "0". Unlike the other
                        // flags, it is never turned into a boolean.
                        if (jsonObjMaps.has("is_password")) {
                            is_password_map = new String(jsonObjMaps.getString("is_password").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_password_map = "0";
                        }
                        String business_type_map;
                        if (jsonObjMaps.has("business_type")) {
                            business_type_map = new String(jsonObjMaps.getString("business_type").getBytes("UTF-8"), "UTF-8");
                        } else {
                            business_type_map = "null";
                        }
                        String category_type_map;
                        // The "_type" key fills the category type. A missing key leaves the
                        // literal text "null" in the item rather than an empty string.
                        if (jsonObjMaps.has("_type")) {
                            category_type_map = new String(jsonObjMaps.getString("_type").getBytes("UTF-8"), "UTF-8");
                        } else {
                            category_type_map = "null";
                        }

                        // Get user created map JSON
                        String user_nickname = "";
                        String user_avatar = "";
                        String user_id = "";
                        if (jsonObjMaps.has("user")) {
                            JSONObject jsonObjUser = jsonObjMaps.getJSONObject("user");
                            user_nickname = new String(jsonObjUser.getString("nickname").getBytes("UTF-8"), "UTF-8");
                            user_avatar = new String(jsonObjUser.getString("image_url").getBytes("UTF-8"), "UTF-8");
                            user_id = new String(jsonObjUser.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        UserDetail userCreatedMap = new UserDetail();
                        userCreatedMap.setId(user_id);
                        userCreatedMap.setNickname(user_nickname);
                        userCreatedMap.setImage_url(CommonClass.checkLink(user_avatar));

                        // Get kind of map JSON
                        String kind_map_name = "";
                        String kind_map_id = "";
                        if (jsonObjMaps.has("kind")) {
                            JSONObject jsonObjKind = jsonObjMaps.getJSONObject("kind");
                            kind_map_name = new String(jsonObjKind.getString("name").getBytes("UTF-8"), "UTF-8");
                            kind_map_id = new String(jsonObjKind.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        MapKind kindOfMap = new MapKind();
                        kindOfMap.setID(kind_map_id);
                        kindOfMap.setName(kind_map_name);

                        // Get image map JSON
                        String image_map = "";
                        String image_map_id = "";
                        if (jsonObjMaps.has("image")) {
                            JSONObject jsonObjImage = jsonObjMaps.getJSONObject("image");
                            image_map = new String(jsonObjImage.getString("url").getBytes("UTF-8"), "UTF-8");
                            image_map_id = new String(jsonObjImage.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        DigroundImage imageMap = new DigroundImage();
                        imageMap.setUrl(CommonClass.checkLink(image_map));
                        imageMap.setId(image_map_id);

                        // Get LIST user download JSON
                        ArrayList<UserDetail> list_user_download_this_map = new ArrayList<>();
                        if (jsonObjMaps.has("download_by")) {
                            JSONArray jsonArrayDownloaders = jsonObjMaps.getJSONArray("download_by");
                            if (jsonArrayDownloaders.length() > 0) {
                                for (int j = 0; j < jsonArrayDownloaders.length(); j++) {
                                    JSONObject jsonObjDownloader = jsonArrayDownloaders.getJSONObject(j);
                                    String downloader_email = new String(jsonObjDownloader.getString("email").getBytes("UTF-8"), "UTF-8");
                                    String downloader_nickname = new String(jsonObjDownloader.getString("nickname").getBytes("UTF-8"), "UTF-8");
                                    String downloader_id = new String(jsonObjDownloader.getString("id").getBytes("UTF-8"), "UTF-8");
                                    // Gán cho doi tuong UserDetail
                                    UserDetail userDetail = new UserDetail();
                                    userDetail.setNickname(downloader_nickname);
                                    userDetail.setEmail(downloader_email);
                                    userDetail.setId(downloader_id);
                                    list_user_download_this_map.add(userDetail);
                                }
                            } else {
                                list_user_download_this_map.clear();
                            }
                        } else {
                            list_user_download_this_map.clear();
                        }

                        // Get ID of this map
                        String id_map;
                        if (jsonObjMaps.has("id")) {
                            id_map = new String(jsonObjMaps.getString("id").getBytes("UTF-8"), "UTF-8");
                        } else {
                            id_map = "";
                        }

                        String number_id_map;
                        if (jsonObjMaps.has("number_id")) {
                            number_id_map = new String(jsonObjMaps.getString("number_id").getBytes("UTF-8"), "UTF-8");
                        } else {
                            number_id_map = "";
                        }

                        // Get location of map
                        Location locationMap = new Location();
                        // Location follows the same rules as in getListMapSpecial. Element 0 is
                        // longitude and element 1 is latitude, and a JSON null sets both to null.
                        if (jsonObjMaps.has("location")) {
                            if (!jsonObjMaps.getString("location").equals("null")) {
                                JSONArray array_location = jsonObjMaps.getJSONArray("location");
                                if (array_location.length() > 0) {
                                    locationMap.setLongitude(Double.parseDouble(array_location.getString(0)));
                                    locationMap.setLatitude(Double.parseDouble(array_location.getString(1)));
                                }
                            } else {
                                locationMap.setLongitude(null);
                                locationMap.setLatitude(null);
                            }
                        }

                        mMapItem = new MapItem();
                        mMapItem.setAccessibility(accessibility_map);
                        if (des_map.equals("null")) {
                            mMapItem.setDescription("");
                        } else {
                            mMapItem.setDescription(des_map);
                        }
                        mMapItem.setKind(kindOfMap);
                        if (count_capsule_map.equals("null")) {
                            mMapItem.setCapsule_count(0);
                        } else {
                            mMapItem.setCapsule_count(Integer.parseInt(count_capsule_map));
                        }
                        if (count_download_map.equals("null")) {
                            mMapItem.setDownload_count(0);
                        } else {
                            mMapItem.setDownload_count(Integer.parseInt(count_download_map));
                        }
                        // buy_count defaults to 0 only for the "null" sentinel. Other non-numeric
                        // text fails the whole call.
                        if (count_buy_map.equals("null")) {
                            mMapItem.setBuy_count(0);
                        } else {
                            mMapItem.setBuy_count(Integer.parseInt(count_buy_map));
                        }
                        mMapItem.setName(name_map);
                        if (gold_of_map.equals("null")) {
                            mMapItem.setPrice(0);
                        } else {
                            mMapItem.setPrice(Integer.parseInt(gold_of_map));
                        }
                        if (count_review_map.equals("null")) {
                            mMapItem.setReview_count(0);
                        } else {
                            mMapItem.setReview_count(Integer.parseInt(count_review_map));
                        }
                        if (average_vote_map.equals("null")) {
                            mMapItem.setVote_average(0f);
                        } else {
                            mMapItem.setVote_average(Float.parseFloat(average_vote_map));
                        }
                        if (is_get_map.equals("0")) {
                            mMapItem.setIs_get(false);
                        } else {
                            mMapItem.setIs_get(true);
                        }
                        if (is_buy_map.equals("0")) {
                            mMapItem.setIs_buy(false);
                        } else {
                            mMapItem.setIs_buy(true);
                        }
                        if (is_review_map.equals("0")) {
                            mMapItem.setIs_review(false);
                        } else {
                            mMapItem.setIs_review(true);
                        }
                        if (is_special_map.equals("0")) {
                            mMapItem.setIs_special(false);
                        } else {
                            mMapItem.setIs_special(true);
                        }
                        if (is_new_map.equals("0")) {
                            mMapItem.setIs_new(false);
                        } else {
                            mMapItem.setIs_new(true);
                        }
                        mMapItem.setIs_password(is_password_map);
                        mMapItem.setBought_id(id_bought_map);
                        mMapItem.setBusiness_type(business_type_map);
                        mMapItem.setCategory_type(category_type_map);
                        mMapItem.setNumberId(number_id_map);
                        mMapItem.setUser_created(userCreatedMap);
                        mMapItem.setImage(imageMap);
                        mMapItem.setList_user_download(list_user_download_this_map);
                        mMapItem.setID(id_map);
                        mMapItem.setLocation(locationMap);
                        // Add doi tuong MapItem
                        mMapItemList.add(mMapItem);
                    }
                } else {
                    mMapItemList.clear();
                }
                // The list is attached before total is parsed. A non-integer total therefore
                // leaves the list on a collection whose status the catch resets to "0".
                mMapCollection.setStatus("1");
                mMapCollection.setList_maps(mMapItemList);
                mMapCollection.setTotal(Integer.parseInt(total));
            } else if (result.equals("401")) {
                mMapCollection.setStatus("401");
            } else {
                mMapCollection.setStatus("0");
            }
        } catch (Exception ex) {
            mMapCollection.setStatus("0");
        }
        return mMapCollection;
    }

}
