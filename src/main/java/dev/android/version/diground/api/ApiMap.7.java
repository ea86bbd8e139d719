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
 * Static request helpers for the map web API that search for maps, search maps by name,
 * and report a map download, parsing each JSON response into model objects.
 */
public class ApiMap implements Constant{

    /**
     * These are shared by all calls. Each request method replaces them with new instances before
     * filling them, so no parameters or rows carry over from an earlier call.
     */
    private static MapCollection mMapCollection;
    private static ArrayList<MapItem> mMapItemList;
    private static HashMap<String,String> mValueParams;

    /**
     *  Search list of map by key word.
     * @param authen_token authentication token of the user
     * @param key_word search key word
     * @param last_name_kind type of the last loaded item, sent as "last_type"
     * @param last_id id of the last loaded item
     * @param limit page size, "50" when empty
     */
    public static MapCollection searchMapCompany(String authen_token, String key_word,String last_name_kind,String last_id,String limit) {
        MapItem map;
        JSONParser parser = new JSONParser();
        mMapCollection = new MapCollection();
        mMapItemList = new ArrayList<>();
        mValueParams = new HashMap<>();
        // key_word is always sent, even when empty.
        mValueParams.put("authentication_token", authen_token);
        mValueParams.put("key_word", key_word);
        // limit, last_id and last_name_kind must not be null. equals is called on them before the
        // try, so a null throws to the caller instead of giving status "0".
        if (!limit.equals("")) {
            mValueParams.put("limit", limit);
        }else {
            mValueParams.put("limit", "50");
        }
        if (!last_id.equals("")) {
            mValueParams.put("last_id", last_id);
        }
        if (!last_name_kind.equals("")) {
            mValueParams.put("last_type", last_name_kind);
        }else{
            // An empty kind is sent as the literal text "null" rather than left out. An empty
            // last_id, by contrast, is not sent at all.
            mValueParams.put("last_type", "null");
        }
        // Any exception in this block, including one from a single malformed row, makes the whole
        // result status "0". Rows parsed before the failure are not returned, because the list is
        // attached only after the loop.
        try {
            JSONObject status = parser.makeHttpRequest("https://www.maps-service.example//api/v2/api2", "GET", mValueParams);
            String code = status.getString("code");
            if (code.equals("1")) {
                JSONObject dataJsonObject = status.getJSONObject("data");
                String total = new String(dataJsonObject.getString("total").getBytes("UTF-8"), "UTF-8");
                JSONArray rowJsonArray = dataJsonObject.getJSONArray("rows");
                if (rowJsonArray.length()>0) {
                    for (int i = 0; i < rowJsonArray.length(); i++) {
                        JSONObject dataItem = rowJsonArray.getJSONObject(i);
                        String accessibility = "";
                        if (dataItem.has("accessibility")) {
                            accessibility = new String(dataItem.getString("accessibility").getBytes("UTF-8"), "UTF-8");
                        }
                        // The text "null" marks an absent description and the counters below. It
                        // also covers a JSON null, which getString returns as "null". Later it
                        // becomes "" or 0.
                        String description = "null";
                        if (dataItem.has("description")) {
                            description = new String(dataItem.getString("description").getBytes("UTF-8"), "UTF-8");
                        }
                        String capsule_count = "null";
                        if (dataItem.has("capsule_count")) {
                            capsule_count = new String(dataItem.getString("capsule_count").getBytes("UTF-8"), "UTF-8");
                        }
                        String download_count = "null";
                        if (dataItem.has("download_count")) {
                            download_count = new String(dataItem.getString("download_count").getBytes("UTF-8"), "UTF-8");
                        }
                        String name = "";
                        if (dataItem.has("name")) {
                            name = new String(dataItem.getString("name").getBytes("UTF-8"), "UTF-8");
                        }
                        String review_count = "null";
                        if (dataItem.has("review_count")) {
                            review_count = new String(dataItem.getString("review_count").getBytes("UTF-8"), "UTF-8");
                        }
                        String vote_average = "null";
                        if (dataItem.has("vote_average")) {
                            vote_average = new String(dataItem.getString("vote_average").getBytes("UTF-8"), "UTF-8");
                        }
                        // Flags default to "0" and become false only for exactly "0". Any other
                        // text, such as "1", "true" or "null", gives true.
                        String is_get = "0";
                        if (dataItem.has("is_get")) {
                            is_get = new String(dataItem.getString("is_get").getBytes("UTF-8"), "UTF-8");
                        }
                        String is_review = "0";
                        if (dataItem.has("is_review")) {
                            is_review = new String(dataItem.getString("is_review").getBytes("UTF-8"), "UTF-8");
                        }
                        String is_special = "0";
                        if (dataItem.has("is_special")) {
                            is_special = new String(dataItem.getString("is_special").getBytes("UTF-8"), "UTF-8");
                        }
                        // is_password is stored as raw text rather than a boolean, with "0" when
                        // missing.
                        String is_password = "0";
                        if (dataItem.has("is_password")) {
                            is_password = new String(dataItem.getString("is_password").getBytes("UTF-8"), "UTF-8");
                        }
                        // business_type and category_type keep the literal "null" when missing.
                        // Unlike description, they are not blanked.
                        String business_type = "null";
                        if (dataItem.has("business_type")) {
                            business_type = new String(dataItem.getString("business_type").getBytes("UTF-8"), "UTF-8");
                        }
                        String category_type = "null";
                        // Category type is read from the "_type" key.
                        if (dataItem.has("_type")) {
                            category_type = new String(dataItem.getString("_type").getBytes("UTF-8"), "UTF-8");
                        }
                        String nickname = "", image_url = "", id_user = "";
                        // Once "user" is present, its nickname, image_url and id are all required,
                        // and a missing one throws and fails the page. The same holds for kind,
                        // image and each download_by entry below.
                        if (dataItem.has("user")) {
                            JSONObject userObj = dataItem.getJSONObject("user");
                            nickname = new String(userObj.getString("nickname").getBytes("UTF-8"), "UTF-8");
                            image_url = new String(userObj.getString("image_url").getBytes("UTF-8"), "UTF-8");
                            id_user = new String(userObj.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        UserDetail user = new UserDetail();
                        user.setId(id_user);
                        user.setNickname(nickname);
                        // checkLink is called even when the row has no user, in which case it
                        // receives "".
                        user.setImage_url(CommonClass.checkLink(image_url));
                        String name_kind = "", id_kind = "";
                        if (dataItem.has("kind")) {
                            JSONObject kindObj = dataItem.getJSONObject("kind");
                            name_kind = new String(kindObj.getString("name").getBytes("UTF-8"), "UTF-8");
                            id_kind = new String(kindObj.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        MapKind kind = new MapKind();
                        kind.setID(id_kind);
                        kind.setName(name_kind);

                        String url_image = "", id_image = "";
                        if (dataItem.has("image")) {
                            JSONObject imageObj = dataItem.getJSONObject("image");
                            url_image = new String(imageObj.getString("url").getBytes("UTF-8"), "UTF-8");
                            id_image = new String(imageObj.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        DigroundImage image = new DigroundImage();
                        image.setUrl(CommonClass.checkLink(url_image));

                        image.setId(id_image);

                        // A missing or empty download_by leaves an empty list, never null, on the
                        // map item.
                        JSONArray download_by = null;
                        ArrayList<UserDetail> list_user_download = new ArrayList<>();
                        if (dataItem.has("download_by")) {
                            download_by = dataItem.getJSONArray("download_by");
                            if (download_by.length() > 0) {
                                for (int s = 0; s < download_by.length(); s++) {
                                    JSONObject userItem = download_by.getJSONObject(s);
                                    String user_email = new String(userItem.getString("email").getBytes("UTF-8"), "UTF-8");
                                    String user_nickname = new String(userItem.getString("nickname").getBytes("UTF-8"), "UTF-8");
                                    String user_id = new String(userItem.getString("id").getBytes("UTF-8"), "UTF-8");
                                    UserDetail userDetail = new UserDetail();
                                    userDetail.setNickname(user_nickname);
                                    userDetail.setEmail(user_email);
                                    userDetail.setId(user_id);
                                    list_user_download.add(userDetail);
                                }
                            } else {
                                list_user_download.clear();
                            }
                        } else {
                            list_user_download.clear();
                        }
                        String map_id = "";
                        if (dataItem.has("id")) {
                            map_id = new String(dataItem.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        String map_num_id = "";
                        if (dataItem.has("number_id")) {
                            map_num_id = new String(dataItem.getString("number_id").getBytes("UTF-8"), "UTF-8");
                        }
                        Location location = new Location();
                        if(dataItem.has("location")){
                            // Android's org.json returns the text "null" from getString for a JSON
                            // null, so this test tells an explicit null apart from a coordinate
                            // array. An array reads back in its bracketed form and goes on to
                            // getJSONArray.
                            if(dataItem.getString("location").equals("null") == false){
                                JSONArray xy = dataItem.getJSONArray("location");
                                if(xy.length() > 0){
                                    // The array holds longitude first, then latitude. A non-empty
                                    // array with only one element throws at index 1, and that
                                    // exception turns the whole page into status "0".
                                    location.setLongitude(Double.parseDouble(xy.getString(0)));
                                    location.setLatitude(Double.parseDouble(xy.getString(1)));

                                }
                            }else {
                                // An explicit null stores null coordinates. When the "location"
                                // key is absent, the Location keeps whatever its constructor set.
                                location.setLongitude(null);
                                location.setLatitude(null);
                            }
                        }

                        map = new MapItem();
                        map.setAccessibility(accessibility);
                        if (description.equals("null")) {
                            map.setDescription("");
                        } else {
                            map.setDescription(description);
                        }
                        map.setKind(kind);
                        if (capsule_count.equals("null")) {
                            map.setCapsule_count(0);
                        } else {
                            // Counts must be integer text: "12" parses, while "12.0" or "" throws
                            // and fails the page.
                            map.setCapsule_count(Integer.parseInt(capsule_count));
                        }
                        if (download_count.equals("null")) {
                            map.setDownload_count(0);
                        } else {
                            map.setDownload_count(Integer.parseInt(download_count));
                        }
                        map.setName(name);
                        if (review_count.equals("null")) {
                            map.setReview_count(0);
                        } else {
                            map.setReview_count(Integer.parseInt(review_count));
                        }
                        if (vote_average.equals("null")) {
                            map.setVote_average(0);
                        } else {
                            // vote_average alone goes through Float.parseFloat, so "4.5" is
                            // accepted here.
                            map.setVote_average(Float.parseFloat(vote_average));
                        }
                        if (is_get.equals("0")) {
                            map.setIs_get(false);
                        } else {
                            map.setIs_get(true);
                        }
                        if (is_review.equals("0")) {
                            map.setIs_review(false);
                        } else {
                            map.setIs_review(true);
                        }
                        if (is_special.equals("0")) {
                            map.setIs_special(false);
                        } else {
                            map.setIs_special(true);
                        }
                        map.setIs_password(is_password);
                        map.setBusiness_type(business_type);
                        map.setCategory_type(category_type);
                        map.setNumberId(map_num_id);
                        map.setUser_created(user);
                        map.setImage(image);
                        map.setList_user_download(list_user_download);
                        map.setID(map_id);
                        map.setLocation(location);
                        mMapItemList.add(map);
                    }
                } else {
                    mMapItemList.clear();
                }
                // An empty rows array still returns status "1" with an empty list.
                mMapCollection.setStatus("1");
                mMapCollection.setList_maps(mMapItemList);
                // total is parsed after status and list are set. A non-numeric total therefore
                // leaves the list attached, while the catch resets status to "0".
                mMapCollection.setTotal(Integer.parseInt(total));
            } else if (code.equals("401")) {
                mMapCollection.setStatus("401");
            } else {
                mMapCollection.setStatus("0");
            }
        } catch (Exception ex) {
            mMapCollection.setStatus("0");
        }
        return mMapCollection;
    }

    /**
     * Find map by name of it
     * @param authen_token authentication token of the user
     * @param name name to search for
     * @param last_id id of the last loaded item
     * @param limit page size, "50" when empty
     */
    public static MapCollection searchMap(String authen_token, String name,String last_id, String limit) { // Search by title
        MapItem map;
        JSONParser parser = new JSONParser();
        mMapCollection = new MapCollection();
        mMapItemList = new ArrayList<>();
        mValueParams = new HashMap<>();
        mValueParams.put("authentication_token", authen_token);
        mValueParams.put("name", name);
        // last_id and limit must not be null, since equals runs before the try. An empty last_id
        // is left out, and this search sends no last_type.
        if (!last_id.equals("")) {
            mValueParams.put("last_id", last_id);
        }
        if (!limit.equals("")) {
            mValueParams.put("limit", limit);
        } else {
            mValueParams.put("limit", "50");
        }
        try {
            JSONObject status = parser.makeHttpRequest("https://www.maps-service.example//api/v1/api33", "GET", mValueParams);
            String code = status.getString("code");
            if (code.equals("1")) {
                JSONObject dataJsonObject = status.getJSONObject("data");
                String total = new String(dataJsonObject.getString("total").getBytes("UTF-8"), "UTF-8");
                // offset is required here and passed through as text. A response without it fails
                // with status "0".
                String offset = new String(dataJsonObject.getString("offset").getBytes("UTF-8"), "UTF-8");
                JSONArray rowJsonArray = dataJsonObject.getJSONArray("rows");
                if (rowJsonArray.length() > 0) {
                    for (int i = 0; i < rowJsonArray.length(); i++) {
                        JSONObject dataItem = rowJsonArray.getJSONObject(i);
                        String accessibility = "";
                        if (dataItem.has("accessibility")) {
                            accessibility = new String(dataItem.getString("accessibility").getBytes("UTF-8"), "UTF-8");
                        }
                        String description = "null";
                        if (dataItem.has("description")) {
                            description = new String(dataItem.getString("description").getBytes("UTF-8"), "UTF-8");
                        }
                        String capsule_count = "null";
                        if (dataItem.has("capsule_count")) {
                            capsule_count = new String(dataItem.getString("capsule_count").getBytes("UTF-8"), "UTF-8");
                        }
                        String download_count = "null";
                        if (dataItem.has("download_count")) {
                             download_count = new String(dataItem.getString("download_count").getBytes("UTF-8"), "UTF-8");
                        }
                        String map_name = "";
                        if (dataItem.has("name")) {
                            map_name = new String(dataItem.getString("name").getBytes("UTF-8"), "UTF-8");
                        }
                        String review_count = "null";
                        if (dataItem.has("review_count")) {
                            review_count = new String(dataItem.getString("review_count").getBytes("UTF-8"), "UTF-8");
                        }
                        String vote_average = "null";
                        if (dataItem.has("vote_average")) {
                            vote_average = new String(dataItem.getString("vote_average").getBytes("UTF-8"), "UTF-8");
                        }
                        String is_get = "0";
                        if (dataItem.has("is_get")) {
                            is_get = new String(dataItem.getString("is_get").getBytes("UTF-8"), "UTF-8");
                        }
                        String is_review = "0";
                        if (dataItem.has("is_review")) {
                             is_review = new String(dataItem.getString("is_review").getBytes("UTF-8"), "UTF-8");
                        }
                        String is_special = "0";
                        if (dataItem.has("is_special")) {
                             is_special = new String(dataItem.getString("is_special").getBytes("UTF-8"), "UTF-8");
                        }
                        String business_type = "null";
                        if (dataItem.has("business_type")) {
                             business_type = new String(dataItem.getString("business_type").getBytes("UTF-8"), "UTF-8");
                        }
                        String nickname = "", image_url = "", id_user = "";
                        if (dataItem.has("user")) {
                            JSONObject userObj = dataItem.getJSONObject("user");
                            nickname = new String(userObj.getString("nickname").getBytes("UTF-8"), "UTF-8");
                            image_url = new String(userObj.getString("image_url").getBytes("UTF-8"), "UTF-8");
                            id_user = new String(userObj.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        UserDetail user = new UserDetail();
                        user.setId(id_user);
                        user.setNickname(nickname);
                        user.setImage_url(CommonClass.checkLink(image_url));
                        String name_kind = "", id_kind = "";
                        if (dataItem.has("kind")) {
                            JSONObject kindObj = dataItem.getJSONObject("kind");
                            name_kind = new String(kindObj.getString("name").getBytes("UTF-8"), "UTF-8");
                            id_kind = new String(kindObj.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        MapKind kind = new MapKind();
                        kind.setID(id_kind);
                        kind.setName(name_kind);

                        String url_image = "", id_image = "";
                        if (dataItem.has("image")) {
                            JSONObject imageObj = dataItem.getJSONObject("image");
                            url_image = new String(imageObj.getString("url").getBytes("UTF-8"), "UTF-8");
                            id_image = new String(imageObj.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        DigroundImage image = new DigroundImage();
                        image.setUrl(CommonClass.checkLink(url_image));
                        image.setId(id_image);

                        JSONArray download_by = null;
                        ArrayList<UserDetail> list_user_download = new ArrayList<>();
                        if (dataItem.has("download_by")) {
                            download_by = dataItem.getJSONArray("download_by");
                            if (download_by.length() > 0) {
                                for (int s = 0; s < download_by.length(); s++) {
                                    JSONObject userItem = download_by.getJSONObject(s);
                                    String user_email = new String(userItem.getString("email").getBytes("UTF-8"), "UTF-8");
                                    String user_nickname = new String(userItem.getString("nickname").getBytes("UTF-8"), "UTF-8");
                                    String user_id = new String(userItem.getString("id").getBytes("UTF-8"), "UTF-8");
                                    UserDetail userDetail = new UserDetail();
                                    userDetail.setNickname(user_nickname);
                                    userDetail.setEmail(user_email);
                                    userDetail.setId(user_id);
                                    list_user_download.add(userDetail);
                                }
                            } else {
                                list_user_download.clear();
                            }
                        } else {
                            list_user_download.clear();
                        }
                        String map_id = "";
                        if (dataItem.has("id")) {
                             map_id = new String(dataItem.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        String map_num_id = "";
                        if (dataItem.has("number_id")) {
                            map_num_id = new String(dataItem.getString("number_id").getBytes("UTF-8"), "UTF-8");
                        }
                        Location location = new Location();
                        if(dataItem.has("location")){
                            if(dataItem.getString("location").equals("null") == false){
                                JSONArray xy = dataItem.getJSONArray("location");
                                if(xy.length() > 0){
                                    location.setLongitude(Double.parseDouble(xy.getString(0)));
                                    location.setLatitude(Double.parseDouble(xy.getString(1)));

                                }
                            }else {
                                location.setLongitude(null);
                                location.setLatitude(null);
                            }
                        }


                        map = new MapItem();
                        map.setAccessibility(accessibility);
                        if (description.equals("null")) {
                            map.setDescription("");
                        } else {
                            map.setDescription(description);
                        }
                        map.setKind(kind);
                        if (capsule_count.equals("null")) {
                            map.setCapsule_count(0);
                        } else {
                            map.setCapsule_count(Integer.parseInt(capsule_count));
                        }
                        if (download_count.equals("null")) {
                            map.setDownload_count(0);
                        } else {
                            map.setDownload_count(Integer.parseInt(download_count));
                        }
                        map.setName(map_name);
                        if (review_count.equals("null")) {
                            map.setReview_count(0);
                        } else {
                            map.setReview_count(Integer.parseInt(review_count));
                        }
                        if (vote_average.equals("null")) {
                            map.setVote_average(0);
                        } else {
                            map.setVote_average(Float.parseFloat(vote_average));
                        }
                        if (is_get.equals("0")) {
                            map.setIs_get(false);
                        } else {
                            map.setIs_get(true);
                        }
                        if (is_review.equals("0")) {
                            map.setIs_review(false);
                        } else {
                            map.setIs_review(true);
                        }
                        if (is_special.equals("0")) {
                            map.setIs_special(false);
                        } else {
                            map.setIs_special(true);
                        }
                        // This search reads neither "_type" nor "is_password", so those MapItem
                        // fields keep their defaults.
                        map.setBusiness_type(business_type);
                        map.setUser_created(user);
                        map.setImage(image);
                        map.setList_user_download(list_user_download);
                        map.setID(map_id);
                        map.setNumberId(map_num_id);
                        map.setLocation(location);
                        mMapItemList.add(map);
                    }
                } else {
                    mMapItemList.clear();
                }
                mMapCollection.setStatus("1");
                mMapCollection.setList_maps(mMapItemList);
                mMapCollection.setOffset(offset);
                mMapCollection.setTotal(Integer.parseInt(total));
            } else if (code.equals("401")) {
                mMapCollection.setStatus("401");
            } else {
                mMapCollection.setStatus("0");
            }
        } catch (Exception e) {
            mMapCollection.setStatus("0");
        }
        return mMapCollection;
    }

    /**
     * Reports a download for the given category and returns the server result as a status string.
     * A null password is left out of the request, while an empty one is sent. "1", "401", "666",
     * "2" and "4" are returned unchanged, and "404" and "999" both become "999". Any other code,
     * or any exception, gives "0".
     */
    public static String downloadMap(String token, String category_id, String password) {
        // "0" stays the result for unlisted codes and for any exception, which the empty catch
        // below discards.
        String status = "0";
        JSONParser parser = new JSONParser();
        mValueParams = new HashMap<>();
        mValueParams.put("authentication_token", token);
        mValueParams.put("category_id", category_id);
        if (password != null) {
            mValueParams.put("password", password);
        }
        try {
            JSONObject downloadStatus = parser.makeHttpRequest("https://www.maps-service.example//api/v1/api41", "POST", mValueParams);
            String code = downloadStatus.getString("code");
            if (code.equals("1")) {
                status = "1";
            } else if (code.equals("401")) {
                status = "401";
            } else if (code.equals("666")) {
                status = "666";
            } else if (code.equals("404") || code.equals("999")) {
                status = "999";
            } else if (code.equals("4")) {
                status = "4";
            } else if (code.equals("2")) {
                status = "2";
            }
        } catch (Exception e) {
        }
        return status;
    }

}
