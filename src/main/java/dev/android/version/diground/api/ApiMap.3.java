package dev.android.version.diground.api;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.jsonParse.MultipartUtility;
import dev.android.version.diground.object.DigroundImage;
import dev.android.version.diground.object.Location;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.MapKind;
import dev.android.version.diground.object.UserDetail;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers for the map endpoints. Each one sends a single request and reduces the server
 * "code" to a status: "1" for success, "401" passed through, and "0" for any other code or any
 * exception.
 */
public class ApiMap implements Constant {

    /**
     * Every request method replaces this map before filling it, so it holds only the parameters of
     * the most recent call.
     */
    private static HashMap<String, String> mValueParams;
    private static MapItem mMapItem;
    private static ArrayList<MapKind> mMapKindList;

    /**
     * Returns a new MapItem on every call, so an item returned earlier is not changed by a later
     * call. Read getStatus() first: only "1" means the other fields were filled from the response.
     */
    public static MapItem updateMap(String authToken, String category_id, String description, String kind_id,
                                    String name, String accessibility, byte[] image) {
        JSONParser jsonParser = new JSONParser();
        mMapItem = new MapItem();
        JSONObject jsonObject = null;
        try {
            // A non-empty image is sent as a multipart upload, and an empty array is sent as a
            // plain form POST without an image field. A null image throws here, and the catch
            // turns that into status "0".
            if (image.length > 0) {
                String charset = "UTF-8";
                MultipartUtility multipart = new MultipartUtility("https://www.maps-app.example//api/v1/api7", charset);
                multipart.addFormField("authentication_token", authToken);
                multipart.addFormField("category_id", category_id);
                multipart.addFormField("description", description);
                multipart.addFormField("kind_id", kind_id);
                multipart.addFormField("name", name);
                multipart.addFormField("accessibility", accessibility);
                multipart.addFilePart("image", image);
                jsonObject = multipart.finish();
            } else {
                mValueParams = new HashMap<>();
                mValueParams.put("authentication_token", authToken);
                mValueParams.put("category_id", category_id);
                mValueParams.put("description", description);
                mValueParams.put("kind_id", kind_id);
                mValueParams.put("name", name);
                mValueParams.put("accessibility", accessibility);
                jsonObject = jsonParser.makeHttpRequest("https://www.maps-app.example//api/v1/api7", "POST", mValueParams);
            }
            // A response without "code" throws JSONException, which ends as status "0".
            String result = jsonObject.getString("code");
            if (result.equals("1")) {
                JSONObject json = jsonObject.getJSONObject("data");
                String converAccessibility;
                if (json.has("accessibility")) {
                    String accessibility2 = json.getString("accessibility");
                    converAccessibility = new String(accessibility2.getBytes("UTF-8"), "UTF-8");
                } else {
                    converAccessibility = "";
                }
                String description2;
                if (json.has("description")) {
                    String des = json.getString("description");
                    description2 = new String(des.getBytes("UTF-8"), "UTF-8");
                } else {
                    // "null" is a sentinel checked later. A missing key and a JSON null both give
                    // "null" here, and both end up as an empty description. So does a description
                    // that is literally the text "null".
                    description2 = "null";
                }
                String capsule_count;
                if (json.has("capsule_count")) {
                    String count = json.getString("capsule_count");
                    capsule_count = new String(count.getBytes("UTF-8"), "UTF-8");
                } else {
                    // The count fields use the same "null" sentinel, and it becomes 0 when the
                    // item is filled.
                    capsule_count = "null";
                }
                String download_count;
                if (json.has("download_count")) {
                    String down_count = json.getString("download_count");
                    download_count = new String(down_count.getBytes("UTF-8"), "UTF-8");
                } else {
                    download_count = "null";
                }

                String name2;
                if (json.has("name")) {
                    String n = json.getString("name");
                    name2 = new String(n.getBytes("UTF-8"), "UTF-8");
                } else {
                    name2 = "";
                }
                String review_count;
                if (json.has("review_count")) {
                    String count = json.getString("review_count");
                    review_count = new String(count.getBytes("UTF-8"), "UTF-8");
                } else {
                    review_count = "null";
                }
                String vote_average;
                if (json.has("vote_average")) {
                    String average = json.getString("vote_average");
                    vote_average = new String(average.getBytes("UTF-8"), "UTF-8");
                } else {
                    vote_average = "null";
                }

                //is_get
                String va;
                if (json.has("is_get")) {
                    String av = json.getString("is_get");
                    va = new String(av.getBytes("UTF-8"), "UTF-8");
                } else {
                    // Missing flag fields default to "0", which is read as false below.
                    va = "0";
                }
                //is_review
                String ir;
                if (json.has("is_review")) {
                    String iRe = json.getString("is_review");
                    ir = new String(iRe.getBytes("UTF-8"), "UTF-8");
                } else {
                    ir = "0";
                }
                //is_special
                String is_s;
                if (json.has("is_special")) {
                    String iS = json.getString("is_special");
                    is_s = new String(iS.getBytes("UTF-8"), "UTF-8");
                } else {
                    is_s = "0";
                }

                // Kind
                String name_kind, id_kind;
                // When "kind" is present, both "name" and "id" are required. If either is absent
                // the whole call fails with status "0".
                if (json.has("kind")) {
                    JSONObject jo_kind = json.getJSONObject("kind");
                    String name_k = jo_kind.getString("name");
                    name_kind = new String(name_k.getBytes("UTF-8"), "UTF-8");
                    String id_k = jo_kind.getString("id");
                    id_kind = new String(id_k.getBytes("UTF-8"), "UTF-8");
                } else {
                    name_kind = "";
                    id_kind = "";
                }
                MapKind kind = new MapKind();
                kind.setID(id_kind);
                kind.setName(name_kind);

                //user
                String n, i, ID;
                // When "user" is present, "nickname", "image_url" and "id" are all required. A
                // missing one aborts the parse.
                if (json.has("user")) {
                    JSONObject jo_use = json.getJSONObject("user");
                    String nickName = jo_use.getString("nickname");
                    n = new String(nickName.getBytes("UTF-8"), "UTF-8");

                    String image_url = jo_use.getString("image_url");
                    i = new String(image_url.getBytes("UTF-8"), "UTF-8");

                    String id_user = jo_use.getString("id");
                    ID = new String(id_user.getBytes("UTF-8"), "UTF-8");
                } else {
                    n = "";
                    i = "";
                    ID = "";
                }
                UserDetail userDetail = new UserDetail();
                userDetail.setId(ID);
                userDetail.setNickname(n);
                userDetail.setImage_url(i);

                // image
                String im, im_id;
                if (json.has("image")) {
                    JSONObject jo_im = json.getJSONObject("image");
                    im = jo_im.getString("url");
                    im = new String(im.getBytes("UTF-8"), "UTF-8");
                    im_id = jo_im.getString("id");
                    im_id = new String(im_id.getBytes("UTF-8"), "UTF-8");
                } else {
                    im = "";
                    im_id = "";
                }
                DigroundImage image2 = new DigroundImage();
                // An absent "image" object passes an empty string to CommonClass.checkLink.
                image2.setUrl(CommonClass.checkLink(im));
                image2.setId(im_id);

                //download by
                String email_download_by, nickname_download_by, id_download_by;
                ArrayList<UserDetail> arrayList = new ArrayList<>();
                // Each "download_by" entry must carry "email", "nickname" and "id". A missing key
                // or an empty array leaves the list empty, never null.
                if (json.has("download_by")) {
                    JSONArray ja_us = json.getJSONArray("download_by");
                    if (ja_us.length() > 0) {
                        for (int m = 0; m < ja_us.length(); m++) {
                            JSONObject jo_use_download_by = ja_us.getJSONObject(m);
                            String email_download = jo_use_download_by.getString("email");
                            email_download_by = new String(email_download.getBytes("UTF-8"), "UTF-8");
                            String nick_name_download = jo_use_download_by.getString("nickname");
                            nickname_download_by = new String(nick_name_download.getBytes("UTF-8"), "UTF-8");
                            String id_download = jo_use_download_by.getString("id");
                            id_download_by = new String(id_download.getBytes("UTF-8"), "UTF-8");
                            UserDetail userDetail_download_by = new UserDetail();
                            userDetail_download_by.setNickname(nickname_download_by);
                            userDetail_download_by.setEmail(email_download_by);
                            userDetail_download_by.setId(id_download_by);
                            arrayList.add(userDetail_download_by);
                        }
                    } else {
                        arrayList.clear();
                    }
                } else {
                    arrayList.clear();
                }
                String ID2;
                if (json.has("id")) {
                    String id = json.getString("id");
                    ID2 = new String(id.getBytes("UTF-8"), "UTF-8");
                } else {
                    ID2 = "";
                }

                Location mLocation = new Location();
                // If "location" is absent, mLocation keeps whatever defaults Location has. An
                // empty array also leaves it untouched.
                if (json.has("location")) {
                    if (!json.getString("location").equals("null")) {
                        JSONArray ja = json.getJSONArray("location");
                        if (ja.length() > 0) {
                            // The array order is [longitude, latitude]. A one-element array throws
                            // at index 1, which ends as status "0".
                            double longitude = Double.parseDouble(ja.getString(0));
                            double latitude = Double.parseDouble(ja.getString(1));
                            mLocation.setLongitude(longitude);
                            mLocation.setLatitude(latitude);
                        }
                    } else {
                        // A JSON null location is stored as null coordinates, not as zero.
                        mLocation.setLongitude(null);
                        mLocation.setLatitude(null);
                    }
                }
                mMapItem.setLocation(mLocation);
                // Status is set to "1" before the counts are parsed. If a later parse throws, the
                // catch overwrites it with "0", but the fields already set stay on the item.
                mMapItem.setStatus("1");
                mMapItem.setAccessibility(converAccessibility);
                if (description2.equals("null")) {
                    mMapItem.setDescription("");
                } else {
                    mMapItem.setDescription(description2);
                }
                mMapItem.setKind(kind);

                if (capsule_count.equals("null")) {
                    mMapItem.setCapsule_count(0);
                } else {
                    // The value must be a plain integer string. "3" gives 3, while "3.0" or ""
                    // throws NumberFormatException and yields status "0".
                    mMapItem.setCapsule_count(Integer.parseInt(capsule_count));
                }
                if (download_count.equals("null")) {
                    mMapItem.setDownload_count(0);
                } else {
                    mMapItem.setDownload_count(Integer.parseInt(download_count));
                }
                mMapItem.setName(name2);
                if (review_count.equals("null")) {
                    mMapItem.setReview_count(0);
                } else {
                    mMapItem.setReview_count(Integer.parseInt(review_count));
                }

                if (vote_average.equals("null")) {
                    mMapItem.setVote_average(0);
                } else {
                    // For example, "4.5" becomes 4.5f. Any text that is not a number aborts the
                    // parse.
                    float vot_a = Float.parseFloat(vote_average);
                    mMapItem.setVote_average(vot_a);
                }


                // Only the exact string "0" clears a flag. Any other value, including "1" or
                // "false", sets it.
                if (va.equals("0")) {
                    mMapItem.setIs_get(false);
                } else {
                    mMapItem.setIs_get(true);
                }

                if (ir.equals("0")) {
                    mMapItem.setIs_review(false);
                } else {
                    mMapItem.setIs_review(true);
                }
                if (is_s.equals("0")) {
                    mMapItem.setIs_special(false);
                } else {
                    mMapItem.setIs_special(true);
                }
                mMapItem.setUser_created(userDetail);
                mMapItem.setImage(image2);
                mMapItem.setList_user_download(arrayList);
                mMapItem.setID(ID2);

            } else if (result.equals("401")) {
                mMapItem.setStatus("401");
            } else {
                mMapItem.setStatus("0");
            }
        } catch (Exception e) {
            mMapItem.setStatus("0");
        }
        return mMapItem;
    }

    /**
     * Passes a server "999" through unchanged. Every other code besides "1" and "401" becomes "0".
     */
    public static String removeMyMap(String authToken, String category_id) {
        JSONParser jsonParser = new JSONParser();
        mValueParams = new HashMap<>();
        mValueParams.put("authentication_token", authToken);
        mValueParams.put("category_id", category_id);
        // Every path below reassigns this, so the method returns "1", "401", "999" or "0".
        String status = "999";
        try {
            JSONObject jsonObject = jsonParser.makeHttpRequest("https://www.maps-app.example//api/v1/api8", "POST", mValueParams);
            String result = jsonObject.getString("code");
            if (result.equals("1")) {
                status = "1";
            } else if (result.equals("401")) {
                status = "401";
            } else if (result.equals("999")) {
                status = "999";
            } else {
                status = "0";
            }
        } catch (Exception e) {
            status = "0";
        }
        return status;
    }

    /**
     * Unlike removeMyMap, a server "999" is not passed through here and becomes "0".
     */
    public static String removeDownloadMap(String authToken, String category_id) {
        JSONParser jsonParser = new JSONParser();
        mValueParams = new HashMap<>();
        mValueParams.put("authentication_token", authToken);
        mValueParams.put("category_id", category_id);

        String status = "999";
        try {
            JSONObject jsonObject = jsonParser.makeHttpRequest("https://www.maps-app.example//api/v1/api43", "POST", mValueParams);
            String result = jsonObject.getString("code");
            if (result.equals("1")) {
                status = "1";
            } else if (result.equals("401")) {
                status = "401";
            } else {
                status = "0";
            }
        } catch (Exception e) {
            status = "0";
        }
        return status;
    }

    /**
     * Same code mapping as removeMyMap: "1", "401" and "999" pass through, and anything else or an
     * exception gives "0".
     */
    public static String removeBoughtMap(String authToken, String category_id) {
        JSONParser jsonParser = new JSONParser();
        mValueParams = new HashMap<>();
        mValueParams.put("authentication_token", authToken);
        mValueParams.put("category_id", category_id);

        String status = "999";
        try {
            JSONObject jsonObject = jsonParser.makeHttpRequest("https://www.maps-app.example//api/v2/api20", "POST", mValueParams);
            String result = jsonObject.getString("code");
            if (result.equals("1")) {
                status = "1";
            } else if (result.equals("401")) {
                status = "401";
            } else if (result.equals("999")) {
                status = "999";
            } else {
                status = "0";
            }
        } catch (Exception e) {
            status = "0";
        }
        return status;
    }

    /**
     * Codes "401", "404" and "999" all collapse to "999". A caller therefore cannot tell an
     * unauthorised request from a missing category, and only "1" means the count was updated.
     */
    public static String updateCount(String authToken, String category_id) {
        JSONParser jsonParser = new JSONParser();
        mValueParams = new HashMap<>();
        mValueParams.put("authentication_token", authToken);
        mValueParams.put("category_id", category_id);
        String status = "999";
        try {
            JSONObject jsonObject = jsonParser.makeHttpRequest("https://www.maps-app.example//api/v2/api6", "POST", mValueParams);
            String result = jsonObject.getString("code");
            if (result.equals("1")) {
                status = "1";
            } else if (result.equals("401")) {
                status = "999";
            } else if (result.equals("404")) {
                status = "999";
            } else if (result.equals("999")) {
                status = "999";
            } else {
                status = "0";
            }
        } catch (Exception e) {
            status = "0";
        }
        return status;
    }

    /**
     * Always sends a multipart request with an "image" file part, even when imageData is empty.
     * The result follows the same status rules as updateMap.
     */
    public static MapItem createMap(String authToken, String mapName, byte[] imageData, String description,
                                    String kindID, String accessibility) {
        JSONParser jsonParser = new JSONParser();
        mMapItem = new MapItem();
        try {
            String charset = "UTF-8";
            MultipartUtility multipart = new MultipartUtility("https://www.maps-app.example//api/v1/api10", charset);
            multipart.addFormField("authentication_token", authToken);
            multipart.addFormField("name", mapName);
            multipart.addFormField("description", description);
            multipart.addFormField("kind_id", kindID);
            multipart.addFormField("accessibility", accessibility);
            multipart.addFilePart("image", imageData);
            JSONObject jsonObject = multipart.finish();
            String result = jsonObject.getString("code");
            if (result.equals("1")) {
                // The fields are parsed with the same defaults and sentinels as in updateMap.
                JSONObject json = jsonObject.getJSONObject("data");
                String converAccessibility;
                if (json.has("accessibility")) {
                    String accessibility2 = json.getString("accessibility");
                    converAccessibility = new String(accessibility2.getBytes("UTF-8"), "UTF-8");
                } else {
                    converAccessibility = "";
                }
                String description2;
                if (json.has("description")) {
                    String des = json.getString("description");
                    description2 = new String(des.getBytes("UTF-8"), "UTF-8");
                } else {
                    description2 = "null";
                }
                String capsule_count;
                if (json.has("capsule_count")) {
                    String count = json.getString("capsule_count");
                    capsule_count = new String(count.getBytes("UTF-8"), "UTF-8");
                } else {
                    capsule_count = "null";
                }
                String download_count;
                if (json.has("download_count")) {
                    String down_count = json.getString("download_count");
                    download_count = new String(down_count.getBytes("UTF-8"), "UTF-8");
                } else {
                    download_count = "null";
                }

                String name2;
                if (json.has("name")) {
                    String n = json.getString("name");
                    name2 = new String(n.getBytes("UTF-8"), "UTF-8");
                } else {
                    name2 = "";
                }
                String review_count;
                if (json.has("review_count")) {
                    String count = json.getString("review_count");
                    review_count = new String(count.getBytes("UTF-8"), "UTF-8");
                } else {
                    review_count = "null";
                }
                String vote_average;
                if (json.has("vote_average")) {
                    String average = json.getString("vote_average");
                    vote_average = new String(average.getBytes("UTF-8"), "UTF-8");
                } else {
                    vote_average = "null";
                }

                String va;
                if (json.has("is_get")) {
                    String av = json.getString("is_get");
                    va = new String(av.getBytes("UTF-8"), "UTF-8");
                } else {
                    va = "0";
                }

                //is_review
                String ir;
                if (json.has("is_review")) {
                    String iRe = json.getString("is_review");
                    ir = new String(iRe.getBytes("UTF-8"), "UTF-8");
                } else {
                    ir = "0";
                }
                //is_special
                String is_s;
                if (json.has("is_special")) {
                    String iS = json.getString("is_special");
                    is_s = new String(iS.getBytes("UTF-8"), "UTF-8");
                } else {
                    is_s = "0";
                }

                // Kind
                String name_kind, id_kind;
                if (json.has("kind")) {
                    JSONObject jo_kind = json.getJSONObject("kind");
                    String name_k = jo_kind.getString("name");
                    name_kind = new String(name_k.getBytes("UTF-8"), "UTF-8");
                    String id_k = jo_kind.getString("id");
                    id_kind = new String(id_k.getBytes("UTF-8"), "UTF-8");
                } else {
                    name_kind = "";
                    id_kind = "";
                }
                MapKind kind = new MapKind();
                kind.setID(id_kind);
                kind.setName(name_kind);

                //user
                String n, i, ID;
                if (json.has("user")) {
                    JSONObject jo_use = json.getJSONObject("user");
                    String nickName = jo_use.getString("nickname");
                    n = new String(nickName.getBytes("UTF-8"), "UTF-8");

                    String image_url = jo_use.getString("image_url");
                    i = new String(image_url.getBytes("UTF-8"), "UTF-8");

                    String id_user = jo_use.getString("id");
                    ID = new String(id_user.getBytes("UTF-8"), "UTF-8");
                } else {
                    n = "";
                    i = "";
                    ID = "";
                }
                UserDetail userDetail = new UserDetail();
                userDetail.setId(ID);
                userDetail.setNickname(n);
                // Here the creator's avatar URL also passes through CommonClass.checkLink, as does
                // the map image URL below.
                userDetail.setImage_url(CommonClass.checkLink(i));

                // image
                String im, im_id;
                if (json.has("image")) {
                    JSONObject jo_im = json.getJSONObject("image");
                    im = jo_im.getString("url");
                    im = new String(im.getBytes("UTF-8"), "UTF-8");
                    im_id = jo_im.getString("id");
                    im_id = new String(im_id.getBytes("UTF-8"), "UTF-8");
                } else {
                    im = "";
                    im_id = "";
                }
                DigroundImage image2 = new DigroundImage();
                image2.setUrl(CommonClass.checkLink(im));
                image2.setId(im_id);

                //download by
                String email_download_by, nickname_download_by, id_download_by;
                ArrayList<UserDetail> arrayList = new ArrayList<>();
                if (json.has("download_by")) {
                    JSONArray ja_us = json.getJSONArray("download_by");
                    if (ja_us.length() > 0) {
                        for (int m = 0; m < ja_us.length(); m++) {
                            JSONObject jo_use_download_by = ja_us.getJSONObject(m);
                            String email_download = jo_use_download_by.getString("email");
                            email_download_by = new String(email_download.getBytes("UTF-8"), "UTF-8");
                            String nick_name_download = jo_use_download_by.getString("nickname");
                            nickname_download_by = new String(nick_name_download.getBytes("UTF-8"), "UTF-8");
                            String id_download = jo_use_download_by.getString("id");
                            id_download_by = new String(id_download.getBytes("UTF-8"), "UTF-8");
                            UserDetail userDetail_download_by = new UserDetail();
                            userDetail_download_by.setNickname(nickname_download_by);
                            userDetail_download_by.setEmail(email_download_by);
                            userDetail_download_by.setId(id_download_by);
                            arrayList.add(userDetail_download_by);
                        }
                    } else {
                        arrayList.clear();
                    }
                } else {
                    arrayList.clear();
                }
                String ID2;
                if (json.has("id")) {
                    String id = json.getString("id");
                    ID2 = new String(id.getBytes("UTF-8"), "UTF-8");
                } else {
                    ID2 = "";
                }

                Location mLocation = new Location();
                if (json.has("location")) {
                    if (!json.getString("location").equals("null")) {
                        JSONArray ja = json.getJSONArray("location");
                        if (ja.length() > 0) {
                            double longitude = Double.parseDouble(ja.getString(0));
                            double latitude = Double.parseDouble(ja.getString(1));
                            mLocation.setLongitude(longitude);
                            mLocation.setLatitude(latitude);
                        }
                    } else {
                        mLocation.setLongitude(null);
                        mLocation.setLatitude(null);
                    }
                }
                mMapItem.setLocation(mLocation);
                // As in updateMap, a later parse failure replaces this "1" with "0" and leaves the
                // partly filled fields in place.
                mMapItem.setStatus("1");
                mMapItem.setAccessibility(converAccessibility);
                if (description2.equals("null")) {
                    mMapItem.setDescription("");
                } else {
                    mMapItem.setDescription(description2);
                }
                mMapItem.setKind(kind);

                if (capsule_count.equals("null")) {
                    mMapItem.setCapsule_count(0);
                } else {
                    mMapItem.setCapsule_count(Integer.parseInt(capsule_count));
                }
                if (download_count.equals("null")) {
                    mMapItem.setDownload_count(0);
                } else {
                    mMapItem.setDownload_count(Integer.parseInt(download_count));
                }
                mMapItem.setName(name2);
                if (review_count.equals("null")) {
                    mMapItem.setReview_count(0);
                } else {
                    mMapItem.setReview_count(Integer.parseInt(review_count));
                }

                if (vote_average.equals("null")) {
                    mMapItem.setVote_average(0);
                } else {
                    float vot_a = Float.parseFloat(vote_average);
                    mMapItem.setVote_average(vot_a);
                }


                if (va.equals("0")) {
                    mMapItem.setIs_get(false);
                } else {
                    mMapItem.setIs_get(true);
                }

                if (ir.equals("0")) {
                    mMapItem.setIs_review(false);
                } else {
                    mMapItem.setIs_review(true);
                }
                if (is_s.equals("0")) {
                    mMapItem.setIs_special(false);
                } else {
                    mMapItem.setIs_special(true);
                }
                mMapItem.setUser_created(userDetail);
                mMapItem.setImage(image2);
                mMapItem.setList_user_download(arrayList);
                mMapItem.setID(ID2);

            } else if (result.equals("401")) {
                mMapItem.setStatus("401");
            } else {
                mMapItem.setStatus("0");
            }
        } catch (Exception e) {
            mMapItem.setStatus("0");
        }
        return mMapItem;
    }

    /**
     * Returns a new list on each call. An empty list is returned for an empty "data" array, for
     * any code other than "1", and for any exception, so emptiness does not distinguish failure
     * from having no kinds.
     */
    public static ArrayList<MapKind> getListMapKind(String authToken) {
        JSONParser jsonParser = new JSONParser();
        mMapKindList = new ArrayList<>();
        mValueParams = new HashMap<>();
        mValueParams.put("authentication_token", authToken);

        try {
            JSONObject jsonObject = jsonParser.makeHttpRequest("https://www.maps-app.example//api/v1/api47", "GET", mValueParams);
            String result = jsonObject.getString("code");
            if (result.equals("1")) {
                JSONArray ja_data = jsonObject.getJSONArray("data");
                if (ja_data.length() > 0) {
                    for (int i = 0; i < ja_data.length(); i++) {
                        JSONObject each = ja_data.getJSONObject(i);
                        String n = each.getString("name");
                        String name = new String(n.getBytes("UTF-8"), "UTF-8");

                        // Each entry must have both "name" and "id". One bad entry throws and
                        // empties the whole list.
                        String id = each.getString("id");
                        String ID = new String(id.getBytes("UTF-8"), "UTF-8");
                        MapKind kind = new MapKind();
                        kind.setID(ID);
                        kind.setName(name);
                        mMapKindList.add(kind);
                    }
                } else {
                    mMapKindList.clear();
                }
            } else if (result.equals("401")) {
                mMapKindList.clear();
            } else {
                mMapKindList.clear();
            }
        } catch (Exception e) {
            // Clearing here discards the kinds already added before the failure, so a partial list
            // is never returned.
            mMapKindList.clear();
        }
        return mMapKindList;
    }

}
