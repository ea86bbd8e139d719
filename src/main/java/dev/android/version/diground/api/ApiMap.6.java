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
 * All state lives in static fields that every call to getListMapCompany replaces at its start, so
 * a collection returned earlier keeps its own list and is not changed by later calls.
 */
public class ApiMap implements Constant {

    private static ArrayList<MapItem> mMapItemList;
    private static HashMap<String, String> mValueParams;
    private static MapCollection mMapCollection;

    /**
     * Get company map list with offset
     *
     * @param token authentication token
     * @param key_word search keyword, skipped when empty
     * @param business_type business type filter, skipped when empty
     * @param last_type type of the last loaded item, "null" when empty
     * @param last_id id of the last loaded item, skipped when empty
     * @param limit page size, 50 when empty
     * @return the collection with status "1", "401" or "0"
     */
    public static MapCollection getListMapCompany(String token, String key_word, String business_type, String last_type, String last_id, String limit) {

        JSONParser jParser = new JSONParser();
        mMapCollection = new MapCollection();
        mMapItemList = new ArrayList<MapItem>();
        mValueParams = new HashMap<>();

        mValueParams.put("authentication_token", token);

        // These argument checks run before the try block, so every filter argument must be
        // non-null; a null one throws to the caller instead of giving status "0".
        if (limit.equals("")) {
            mValueParams.put("limit", "50");
        } else {
            mValueParams.put("limit", limit);
        }

        if (!last_id.equals("")) {
            mValueParams.put("last_id", last_id);
        }

        if (!last_type.equals("")) {
            mValueParams.put("last_type", last_type);
        } else {
            // An empty last_type is sent as the literal text "null". The other optional filters
            // are left out of the request when empty.
            mValueParams.put("last_type", "null");
        }

        if (!business_type.equals("")) {
            mValueParams.put("business_type", business_type);
        }

        if (!key_word.equals("")) {
            mValueParams.put("key_word", key_word);
        }

        try {

            // Any failure from here on, whether the request, a missing key or a number that does
            // not parse, ends in the catch below. One bad row fails the whole page, not just that
            // row.
            JSONObject json = jParser.makeHttpRequest("https://www.api-host.example//api/v2/api17", "GET", mValueParams);

            String statusCode = json.getString("code");

            // The code is compared as text, so only exactly "1" is read as success.
            if (statusCode.equals("1")) {

                JSONObject objMapCategory = json.getJSONObject("data");

                // total is only parsed after the rows. If it is not an integer, the catch
                // overwrites the status with "0", but the list of maps has already been stored.
                String total = new String(objMapCategory.getString("total").getBytes("UTF-8"), "UTF-8");

                JSONArray jsonArray = objMapCategory.getJSONArray("rows");

                JSONObject obj;

                // An empty rows array still gives status "1", an empty list and the server's
                // total.
                if (jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {

                        obj = jsonArray.getJSONObject(i);

                        String accessibility;
                        if (obj.has("accessibility")) {
                            accessibility = new String(obj.getString("accessibility").getBytes("UTF-8"), "UTF-8");
                        } else {
                            accessibility = "";
                        }
                        // "null" is a marker for a missing field. The blocks below turn it into ""
                        // for the description and 0 for the counts, price and rating.
                        String description;
                        if (obj.has("description")) {
                            description = new String(obj.getString("description").getBytes("UTF-8"), "UTF-8");
                        } else {
                            description = "null";
                        }
                        String price;
                        if (obj.has("gold")) {
                            price = new String(obj.getString("gold").getBytes("UTF-8"), "UTF-8");
                        } else {
                            price = "null";
                        }
                        // A present count must be a plain integer. For example "12" becomes 12,
                        // but "12.0" makes Integer.parseInt throw and the whole call ends with
                        // status "0".
                        String capsule_count;
                        if (obj.has("capsule_count")) {
                            capsule_count = new String(obj.getString("capsule_count").getBytes("UTF-8"), "UTF-8");
                        } else {
                            capsule_count = "null";
                        }
                        String download_count;
                        if (obj.has("download_count")) {
                            download_count = new String(obj.getString("download_count").getBytes("UTF-8"), "UTF-8");
                        } else {
                            download_count = "null";
                        }
                        String buy_count;
                        if (obj.has("buy_count")) {
                            buy_count = new String(obj.getString("buy_count").getBytes("UTF-8"), "UTF-8");
                        } else {
                            buy_count = "null";
                        }

                        String name;
                        if (obj.has("name")) {
                            name = new String(obj.getString("name").getBytes("UTF-8"), "UTF-8");
                        } else {
                            name = "";
                        }

                        String review_count;
                        if (obj.has("review_count")) {
                            review_count = new String(obj.getString("review_count").getBytes("UTF-8"), "UTF-8");
                        } else {
                            review_count = "null";
                        }

                        String vote_average;
                        if (obj.has("vote_average")) {
                            vote_average = new String(obj.getString("vote_average").getBytes("UTF-8"), "UTF-8");
                        } else {
                            vote_average = "null";
                        }
                        // Flags default to "0" when missing. Later only the exact text "0" means
                        // false, so values such as "false" or "" become true.
                        String is_get;
                        if (obj.has("is_get")) {
                            is_get = new String(obj.getString("is_get").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_get = "0";
                        }

                        String is_buy;
                        if (obj.has("is_buy")) {
                            is_buy = new String(obj.getString("is_buy").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_buy = "0";
                        }

                        String bought_id;
                        if (obj.has("map_buy_open_id")) {
                            bought_id = new String(obj.getString("map_buy_open_id").getBytes("UTF-8"), "UTF-8");
                        } else {
                            bought_id = "";
                        }

                        String is_review;
                        if (obj.has("is_review")) {
                            is_review = new String(obj.getString("is_review").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_review = "0";
                        }

                        String is_special;
                        if (obj.has("is_special")) {
                            is_special = new String(obj.getString("is_special").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_special = "0";
                        }

                        String is_new;
                        if (obj.has("is_new")) {
                            is_new = new String(obj.getString("is_new").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_new = "0";
                        }

                        // Unlike the other flags, is_password is stored as text, with "0" as its
                        // default.
                        String is_password;
                        if (obj.has("is_password")) {
                            is_password = new String(obj.getString("is_password").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_password = "0";
                        }

                        String item_business_type;
                        if (obj.has("business_type")) {
                            item_business_type = new String(obj.getString("business_type").getBytes("UTF-8"), "UTF-8");
                        } else {
                            item_business_type = "null";
                        }

                        String category_type;
                        if (obj.has("_type")) {
                            category_type = new String(obj.getString("_type").getBytes("UTF-8"), "UTF-8");
                        } else {
                            category_type = "null";
                        }

                        String userNickName = "";
                        String userImage = "";
                        String userID = "";
                        // When "user" is present, it must have nickname, image_url and id, or
                        // getString throws. When it is absent, the creator is still a non-null
                        // UserDetail with empty fields.
                        if (obj.has("user")) {
                            JSONObject objUserCreate = obj.getJSONObject("user");
                            userNickName = new String(objUserCreate.getString("nickname").getBytes("UTF-8"), "UTF-8");
                            userImage = new String(objUserCreate.getString("image_url").getBytes("UTF-8"), "UTF-8");
                            userID = new String(objUserCreate.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        UserDetail objUserDetail = new UserDetail();
                        objUserDetail.setId(userID);
                        objUserDetail.setNickname(userNickName);
                        objUserDetail.setImage_url(CommonClass.checkLink(userImage));

                        String mapKind_name = "";
                        String mapKind_id = "";
                        // Same rule as for "user": a present kind needs both name and id. An
                        // absent kind gives a MapKind with empty fields.
                        if (obj.has("kind")) {
                            JSONObject objUserKind = obj.getJSONObject("kind");
                            mapKind_name = new String(objUserKind.getString("name").getBytes("UTF-8"), "UTF-8");
                            mapKind_id = new String(objUserKind.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        MapKind objMapKind = new MapKind();
                        objMapKind.setID(mapKind_id);
                        objMapKind.setName(mapKind_name);

                        String url_Image = "";
                        String id_Image = "";
                        // A present image needs both url and id. The url passes through
                        // CommonClass.checkLink, just as the creator's image_url does.
                        if (obj.has("image")) {
                            JSONObject objImage = obj.getJSONObject("image");
                            url_Image = new String(objImage.getString("url").getBytes("UTF-8"), "UTF-8");
                            id_Image = new String(objImage.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        DigroundImage objImage = new DigroundImage();
                        objImage.setUrl(CommonClass.checkLink(url_Image));
                        objImage.setId(id_Image);

                        ArrayList<UserDetail> arrayLstUser = new ArrayList<UserDetail>();
                        // Downloaders carry only nickname, email and id, and all three are
                        // required for each entry. The list is never null, only empty.
                        if (obj.has("download_by")) {
                            JSONArray jsonArrayDownloadBy = obj.getJSONArray("download_by");
                            if (jsonArrayDownloadBy.length() > 0) {
                                for (int z = 0; z < jsonArrayDownloadBy.length(); z++) {
                                    JSONObject objDownloadBy = jsonArrayDownloadBy.getJSONObject(z);
                                    String strEmailDownBy = new String(objDownloadBy.getString("email").getBytes("UTF-8"), "UTF-8");
                                    String strNaneDownBy = new String(objDownloadBy.getString("nickname").getBytes("UTF-8"), "UTF-8");
                                    String strIdDownBy = new String(objDownloadBy.getString("id").getBytes("UTF-8"), "UTF-8");
                                    UserDetail objUserDetailDB = new UserDetail();
                                    objUserDetailDB.setNickname(strNaneDownBy);
                                    objUserDetailDB.setEmail(strEmailDownBy);
                                    objUserDetailDB.setId(strIdDownBy);
                                    arrayLstUser.add(objUserDetailDB);
                                }
                            } else {
                                arrayLstUser.clear();
                            }
                        } else {
                            arrayLstUser.clear();
                        }

                        String id;
                        if (obj.has("id")) {
                            id = new String(obj.getString("id").getBytes("UTF-8"), "UTF-8");
                        } else {
                            id = "";
                        }

                        // A missing number_id stays "", unlike the counts, which use the "null"
                        // marker.
                        String numberId = "";
                        if (obj.has("number_id")) {
                            numberId = new String(obj.getString("number_id").getBytes("UTF-8"), "UTF-8");
                        }
                        // location arrives as [longitude, latitude] or the string "null"
                        Location objLocation = new Location();
                        if (obj.has("location")) {
                            // getString returns the array's JSON text, so only the literal "null"
                            // goes to the else branch.
                            if (!obj.getString("location").equals("null")) {
                                JSONArray jsonArrayLocation = obj.getJSONArray("location");
                                // A non-empty array must have at least two entries. Index 0 is
                                // longitude and index 1 is latitude, so [105.8, 21.0] gives
                                // longitude 105.8 and latitude 21.0. A one-entry array throws and
                                // fails the call.
                                if (jsonArrayLocation.length() > 0) {
                                    objLocation.setLongitude(Double.parseDouble(jsonArrayLocation.getString(0)));
                                    objLocation.setLatitude(Double.parseDouble(jsonArrayLocation.getString(1)));
                                }
                            } else {
                                objLocation.setLongitude(null);
                                objLocation.setLatitude(null);
                            }
                        }
                        MapItem objFriendMain = new MapItem();
                        objFriendMain.setAccessibility(accessibility);
                        // A description whose text is literally "null" is also stored as "", just
                        // like a missing one.
                        if (description.equals("null")) {
                            objFriendMain.setDescription("");
                        } else {
                            objFriendMain.setDescription(description);
                        }

                        objFriendMain.setKind(objMapKind);
                        if (capsule_count.equals("null")) {
                            objFriendMain.setCapsule_count(0);
                        } else {
                            objFriendMain.setCapsule_count(Integer.parseInt(capsule_count));
                        }
                        if (download_count.equals("null")) {
                            objFriendMain.setDownload_count(0);
                        } else {
                            objFriendMain.setDownload_count(Integer.parseInt(download_count));
                        }
                        if (buy_count.equals("null")) {
                            objFriendMain.setBuy_count(0);
                        } else {
                            objFriendMain.setBuy_count(Integer.parseInt(buy_count));
                        }

                        objFriendMain.setName(name);
                        if (price.equals("null")) {
                            objFriendMain.setPrice(0);
                        } else {
                            objFriendMain.setPrice(Integer.parseInt(price));
                        }
                        if (review_count.equals("null")) {
                            objFriendMain.setReview_count(0);
                        } else {
                            objFriendMain.setReview_count(Integer.parseInt(review_count));
                        }
                        // The rating may be fractional, for example "4.5" gives 4.5F. A missing
                        // rating becomes 0.0F.
                        if (vote_average.equals("null")) {
                            objFriendMain.setVote_average(0.0F);
                        } else {
                            objFriendMain.setVote_average(Float.parseFloat(vote_average));
                        }
                        if (is_get.equals("0")) {
                            objFriendMain.setIs_get(false);
                        } else {
                            objFriendMain.setIs_get(true);
                        }
                        if (is_buy.equals("0")) {
                            objFriendMain.setIs_buy(false);
                        } else {
                            objFriendMain.setIs_buy(true);
                        }

                        if (is_review.equals("0")) {
                            objFriendMain.setIs_review(false);
                        } else {
                            objFriendMain.setIs_review(true);
                        }
                        if (is_special.equals("0")) {
                            objFriendMain.setIs_special(false);
                        } else {
                            objFriendMain.setIs_special(true);
                        }
                        if (is_new.equals("0")) {
                            objFriendMain.setIs_new(false);
                        } else {
                            objFriendMain.setIs_new(true);
                        }

                        objFriendMain.setIs_password(is_password);
                        objFriendMain.setBought_id(bought_id);
                        objFriendMain.setBusiness_type(item_business_type);
                        objFriendMain.setCategory_type(category_type);
                        objFriendMain.setNumberId(numberId);
                        objFriendMain.setUser_created(objUserDetail);
                        objFriendMain.setImage(objImage);
                        objFriendMain.setList_user_download(arrayLstUser);
                        objFriendMain.setID(id);
                        objFriendMain.setLocation(objLocation);
                        mMapItemList.add(objFriendMain);
                    }
                } else {
                    mMapItemList.clear();
                }
                // Status "1" is set before total is parsed, so a failed parse in the next lines
                // leaves status "0" and a filled list.
                mMapCollection.setStatus("1");
                mMapCollection.setList_maps(mMapItemList);
                mMapCollection.setTotal(Integer.parseInt(total));
            } else if (statusCode.equals("401")) {
                mMapCollection.setStatus("401");
            } else {
                mMapCollection.setStatus("0");
            }
        } catch (Exception e) {
            // Status "0" covers both failed requests and malformed data. On this path nothing is
            // stored that had not already been set before the exception.
            mMapCollection.setStatus("0");
        }
        return mMapCollection;
    }

}
