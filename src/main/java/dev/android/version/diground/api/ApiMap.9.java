package dev.android.version.diground.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.BooleanAsInt;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.DigroundImage;
import dev.android.version.diground.object.Location;
import dev.android.version.diground.object.MapCollection;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.MapKind;
import dev.android.version.diground.object.MapsAndGroups;
import dev.android.version.diground.object.UserDetail;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Map-related API calls. Each call builds its request parameters and result holders into the
 * shared static fields below.
 */
public class ApiMap implements Constant {

    /**
     * Searches maps page by page. The result's status is "1" on success, "401" when the server
     * rejects the token, and "0" otherwise. On success the list may be empty, and total comes from
     * the server.
     */
    public static MapCollection searchMapAll(String token, String key_word, String last_id, String limit) {
        JSONParser jsonParser = new JSONParser();
        mMapCollection = new MapCollection();
        mMapItemList = new ArrayList<MapItem>();
        mValueParams = new HashMap<String, String>();
        mValueParams.put("authentication_token", token);
        // An empty limit falls back to 50. Empty last_id and key_word are left out of the request.
        // All three must be non-null, because these checks run before the try.
        if (!limit.equals("")) {
            mValueParams.put("limit", limit);
        } else {
            mValueParams.put("limit", "50");
        }
        if (!last_id.equals("")) {
            mValueParams.put("last_id", last_id);
        }
        if (!key_word.equals("")) {
            mValueParams.put("key_word", key_word);
        }
        try {
            JSONObject json = jsonParser.makeHttpRequest("https://www.mapservice.example//api/v2/api26", "GET", mValueParams);

            String status = json.getString("code");
            if (status.equals("1")) {
                String total;
                JSONObject dataObject = json.getJSONObject("data");
                total = new String(dataObject.getString("total").getBytes("UTF-8"), "UTF-8");
                JSONArray list_map = dataObject.getJSONArray("rows");
                if (list_map.length() > 0) {
                    for (int i = 0; i < list_map.length(); i++) {
                        JSONObject obj_map = list_map.getJSONObject(i);
                        String id = "";
                        String numberId = "";
                        String accessibility = "";
                        // Fields that start as "null" share one sentinel for two cases: the key is
                        // absent, or the server sent JSON null. Both later map to an empty
                        // description or a zero number.
                        String description = "null";
                        String user_image_url = "";
                        String image_url = "";
                        String image_id = "";
                        String nickname = "";
                        String gold = "null";
                        String user_id = "";
                        String kind_name = "";
                        String kind_id = "";
                        String capsule_count = "null";
                        String download_count = "null";
                        String buy_count = "null";
                        String name = "";
                        String review_count = "null";
                        String vote_average = "null";
                        String is_get = "0";
                        String is_buy = "0";
                        String bought_id = "";
                        String is_review = "0";
                        String is_special = "0";
                        String is_password = "0";
                        String business_type = "null";
                        String category_type = "null";

                        if (obj_map.has("accessibility")) {
                            accessibility = new String(obj_map.getString("accessibility").getBytes("UTF-8"), "UTF-8");
                        }
                        if (obj_map.has("description")) {
                            description = new String(obj_map.getString("description").getBytes("UTF-8"), "UTF-8");
                        }
                        if (obj_map.has("gold")) {
                            gold = new String(obj_map.getString("gold").getBytes("UTF-8"), "UTF-8");
                        }
                        if (obj_map.has("capsule_count")) {
                            capsule_count = new String(obj_map.getString("capsule_count").getBytes("UTF-8"), "UTF-8");
                        }
                        if (obj_map.has("download_count")) {
                            download_count = new String(obj_map.getString("download_count").getBytes("UTF-8"), "UTF-8");
                        }
                        if (obj_map.has("buy_count")) {
                            buy_count = new String(obj_map.getString("buy_count").getBytes("UTF-8"), "UTF-8");
                        }
                        if (obj_map.has("name")) {
                            name = new String(obj_map.getString("name").getBytes("UTF-8"), "UTF-8");
                        }
                        if (obj_map.has("review_count")) {
                            review_count = new String(obj_map.getString("review_count").getBytes("UTF-8"), "UTF-8");
                        }
                        if (obj_map.has("vote_average")) {
                            vote_average = new String(obj_map.getString("vote_average").getBytes("UTF-8"), "UTF-8");
                        }
                        if (obj_map.has("is_get")) {
                            is_get = new String(obj_map.getString("is_get").getBytes("UTF-8"), "UTF-8");
                        }
                        if (obj_map.has("is_buy")) {
                            is_buy = new String(obj_map.getString("is_buy").getBytes("UTF-8"), "UTF-8");
                        }
                        if (obj_map.has("map_buy_open_id")) {
                            bought_id = new String(obj_map.getString("map_buy_open_id").getBytes("UTF-8"), "UTF-8");
                        }
                        if (obj_map.has("is_review")) {
                            is_review = new String(obj_map.getString("is_review").getBytes("UTF-8"), "UTF-8");
                        }
                        if (obj_map.has("is_special")) {
                            is_special = new String(obj_map.getString("is_special").getBytes("UTF-8"), "UTF-8");
                        }
                        if (obj_map.has("is_password")) {
                            is_password = new String(obj_map.getString("is_password").getBytes("UTF-8"), "UTF-8");
                        }
                        if (obj_map.has("business_type")) {
                            business_type = new String(obj_map.getString("business_type").getBytes("UTF-8"), "UTF-8");
                        }
                        if (obj_map.has("_type")) {
                            category_type = new String(obj_map.getString("_type").getBytes("UTF-8"), "UTF-8");
                        }
                        if (obj_map.has("user")) {
                            JSONObject user_object = obj_map.getJSONObject("user");
                            // When "user" is present, nickname, image_url and id are all required.
                            // A missing one throws and fails the entire call. The same applies to
                            // "kind" and "image" below.
                            nickname = new String(user_object.getString("nickname").getBytes("UTF-8"), "UTF-8");
                            user_image_url = new String(user_object.getString("image_url").getBytes("UTF-8"), "UTF-8");
                            user_id = new String(user_object.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        UserDetail user = new UserDetail();
                        user.setId(user_id);
                        user.setNickname(nickname);
                        user.setImage_url(CommonClass.checkLink(user_image_url));
                        if (obj_map.has("kind")) {
                            JSONObject kind_object = obj_map.getJSONObject("kind");
                            kind_name = new String(kind_object.getString("name").getBytes("UTF-8"), "UTF-8");
                            kind_id = new String(kind_object.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        MapKind kind = new MapKind();
                        kind.setID(kind_id);
                        kind.setName(kind_name);
                        if (obj_map.has("image")) {
                            JSONObject image_object = obj_map.getJSONObject("image");
                            image_url = new String(image_object.getString("url").getBytes("UTF-8"), "UTF-8");
                            image_id = new String(image_object.getString("id").getBytes("UTF-8"), "UTF-8");
                        }

                        DigroundImage image = new DigroundImage();
                        image.setUrl(CommonClass.checkLink(image_url));
                        image.setId(image_id);
                        // list_user_download
                        ArrayList<UserDetail> list_user = new ArrayList<UserDetail>();
                        if (obj_map.has("download_by")) {
                            JSONArray list_user_download = obj_map.getJSONArray("download_by");
                            if (list_user_download.length() > 0) {
                                String email = "";
                                for (int c = 0; c < list_user_download.length(); c++) {
                                    JSONObject user_obj = list_user_download.getJSONObject(c);
                                    email = new String(user_obj.getString("email").getBytes("UTF-8"), "UTF-8");
                                    nickname = new String(user_obj.getString("nickname").getBytes("UTF-8"), "UTF-8");
                                    // The downloader's id goes into image_id, and nickname is
                                    // reused as well. This is harmless only because image and user
                                    // were built above; moving their construction below this loop
                                    // would give the item the last downloader's values.
                                    image_id = new String(user_obj.getString("id").getBytes("UTF-8"), "UTF-8");
                                    UserDetail user_download = new UserDetail();
                                    user_download.setNickname(nickname);
                                    user_download.setEmail(email);
                                    user_download.setId(image_id);
                                    list_user.add(user_download);
                                }
                            } else {
                                list_user.clear();
                            }
                        } else {
                            list_user.clear();
                        }
                        if (obj_map.has("id")) {
                            id = new String(obj_map.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        if (obj_map.has("number_id")) {
                            numberId = new String(obj_map.getString("number_id").getBytes("UTF-8"), "UTF-8");
                        }
                        // Location
                        Location location = new Location();
                        if (obj_map.has("location")) {
                            // A JSON null read through getString arrives as the text "null". Only
                            // that case clears both coordinates. A missing "location" key leaves
                            // the Location as newly constructed.
                            if (!obj_map.getString("location").equals("null")) {
                                JSONArray locationArray = obj_map.getJSONArray("location");
                                if (locationArray.length() > 0) {
                                    location.setLongitude(Double.parseDouble(locationArray.getString(0)));
                                    // The array is read as [longitude, latitude]. For example,
                                    // [139.7, 35.6] gives longitude 139.7 and latitude 35.6. A
                                    // one-element array throws here and fails the whole call.
                                    location.setLatitude(Double.parseDouble(locationArray.getString(1)));
                                }
                            } else {
                                location.setLongitude(null);
                                location.setLatitude(null);
                            }
                        }

                        MapItem item = new MapItem();
                        item.setAccessibility(accessibility);
                        if (description.equals("null")) {
                            item.setDescription("");
                        } else {
                            item.setDescription(description);
                        }
                        item.setKind(kind);
                        if (capsule_count.equals("null")) {
                            item.setCapsule_count(0);
                        } else {
                            // Counts and gold must be whole-number text. A value like "3.0"
                            // throws, and then the whole search reports status "0" instead of
                            // skipping this row.
                            item.setCapsule_count(Integer.parseInt(capsule_count));
                        }
                        if (download_count.equals("null")) {
                            item.setDownload_count(0);
                        } else {
                            item.setDownload_count(Integer.parseInt(download_count));
                        }
                        if (buy_count.equals("null")) {
                            item.setBuy_count(0);
                        } else {
                            item.setBuy_count(Integer.parseInt(buy_count));
                        }
                        item.setName(name);
                        if (gold.equals("null")) {
                            item.setPrice(0);
                        } else {
                            item.setPrice(Integer.parseInt(gold));
                        }
                        if (review_count.equals("null")) {
                            item.setReview_count(0);
                        } else {
                            item.setReview_count(Integer.parseInt(review_count));
                        }
                        if (vote_average.equals("null")) {
                            item.setVote_average(0);
                        } else {
                            // The average may be fractional; for example, "4.5" gives 4.5f.
                            item.setVote_average(Float.parseFloat(vote_average));
                        }
                        // Only the exact text "0" means false. Any other value, such as "false" or
                        // "", becomes true. The defaults of "0" make a missing flag false.
                        if (is_get.equals("0")) {
                            item.setIs_get(false);
                        } else {
                            item.setIs_get(true);
                        }

                        if (is_buy.equals("0")) {
                            item.setIs_buy(false);
                        } else {
                            item.setIs_buy(true);
                        }

                        if (is_review.equals("0")) {
                            item.setIs_review(false);
                        } else {
                            item.setIs_review(true);
                        }
                        if (is_special.equals("0")) {
                            item.setIs_special(false);
                        } else {
                            item.setIs_special(true);
                        }
                        item.setIs_password(is_password);
                        item.setBought_id(bought_id);
                        item.setBusiness_type(business_type);
                        item.setCategory_type(category_type);
                        item.setNumberId(numberId);
                        item.setUser_created(user);
                        item.setImage(image);
                        item.setList_user_download(list_user);
                        item.setID(id);
                        item.setLocation(location);

                        mMapItemList.add(item);
                    }
                } else {
                    mMapItemList.clear();
                }
                mMapCollection.setStatus("1");
                mMapCollection.setList_maps(mMapItemList);
                // Total is parsed after status "1" and the list are set. A non-integer total
                // throws, and the catch turns the status to "0" even though the list is already
                // attached.
                mMapCollection.setTotal(Integer.parseInt(total));
            } else {
                // 401 is kept distinct from other failures so callers can tell an authentication
                // problem from a general error. Every other non-"1" code collapses to "0".
                if (status.equals("401")) {
                    mMapCollection.setStatus("401");
                } else {
                    mMapCollection.setStatus("0");
                }

            }
        } catch (Exception e) {
            // Network, parse and missing-key errors all end here. The collection then carries
            // status "0", and total is not set by this call.
            mMapCollection.setStatus("0");
        }
        return mMapCollection;
    }

    /**
     * Fetches the user's maps and groups and lets Gson fill MapsAndGroups directly. The code field
     * comes from the response body unless an exception occurs.
     */
    public static MapsAndGroups getListMapAndGroup(String token) {
        JSONParser jsonParser = new JSONParser();
        MapsAndGroups mapsAndGroups = new MapsAndGroups();
        mValueParams = new HashMap<String, String>();
        mValueParams.put("authentication_token", token);
        try {
            JSONObject json = jsonParser.makeHttpRequest("https://www.mapservice.example//api/v2/api29", "GET", mValueParams);
            // The adapter is registered for both Boolean and boolean because Gson matches adapters
            // by exact type. Primitive and boxed fields each need their own registration.
            Gson gson = new GsonBuilder().registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter).registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter).create();
            String jsonOutput = json.toString();
            jsonOutput = new String(jsonOutput.getBytes("UTF-8"), "UTF-8");
            mapsAndGroups = gson.fromJson(jsonOutput, MapsAndGroups.class);

        } catch (Exception e) {
            // On failure the pre-created empty MapsAndGroups is returned with code "0", so callers
            // never receive null from this method.
            mapsAndGroups.setCode("0");
            e.printStackTrace();
        }

        return mapsAndGroups;
    }

    /**
     * These fields are reassigned at the start of each call, so a returned MapCollection and its
     * list belong to the call that returned them.
     */
    private static MapCollection mMapCollection;
    private static ArrayList<MapItem> mMapItemList;
    private static HashMap<String, String> mValueParams;
}
