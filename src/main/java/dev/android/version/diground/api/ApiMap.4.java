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
 * Static helpers that call the map list endpoints and turn the JSON replies into MapCollection
 * objects. Status "1" means the list is filled.
 */
public class ApiMap implements Constant {

	/**
	 * Each public method replaces these three fields with new objects before using them, so
	 * nothing from an earlier call's list or parameters is reused.
	 */
	private static ArrayList<MapItem> mMapItemList;
	private static MapCollection mMapCollection;
	private static HashMap<String, String> mValueParams;
	
	/*
	 * Requests the famous maps list and turns the JSON reply into MapItem
	 * objects. The collection's status is "1" or "401" as sent by the
	 * server, and "0" for any other code or a failed request.
	 */
	public static MapCollection getListMapFamous(String token,String kindId,String offset,String limit){
		JSONParser jsonParser = new JSONParser();
		mMapCollection=new MapCollection();
		mMapItemList=new ArrayList<MapItem>();
		mValueParams=new HashMap<String, String>();
		mValueParams.put("authentication_token", token);
		// kindId, offset and limit must not be null. These checks run outside the try, so a null
		// throws to the caller instead of giving status "0". An empty string leaves the parameter
		// out of the request.
		if (!kindId.equals("")) {
			mValueParams.put("kind_id", kindId);
		}
		if (!offset.equals("")) {
			mValueParams.put("offset", offset);
		}
		if (!limit.equals("")) {
			mValueParams.put("limit", limit);
		}else {
			// An empty limit is sent as "50", so every request carries a limit.
			mValueParams.put("limit", "50");
		}
		// Any exception in this block gives status "0" for the whole page, with no partial list.
		// Causes include a failed request, a missing required key, or a bad number in a single
		// row.
		try {
			JSONObject json = jsonParser.makeHttpRequest(
					"https://www.mapservice.example//api/v1/api30", "GET", mValueParams);
			String code = json.getString("code");
			if (code.equals("1")) {
				JSONObject jsonObject = json
						.getJSONObject("data");
				// Re-encoding through UTF-8 gives back an equal string for well-formed text. The
				// UnsupportedEncodingException it declares is caught by the catch below.
				String total_postion = new String(jsonObject
						.getString("total").getBytes(
								"UTF-8"), "UTF-8");
				String offset_postion = new String(jsonObject
						.getString("offset").getBytes(
								"UTF-8"), "UTF-8");
				JSONArray jsonArray = jsonObject
						.getJSONArray("rows");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						String accessibility = "";
						if (jsonObject1.has("accessibility")) {
							accessibility = new String(jsonObject1
									.getString("accessibility")
									.getBytes("UTF-8"), "UTF-8");
						}
						// An absent key and a JSON null both end up as the text "null", because
						// getString renders null as "null". Later steps map that to "" or 0, so a
						// description whose real text is "null" also becomes "".
						String description = "null";
						if (jsonObject1.has("description")) {
							description = new String(jsonObject1.getString(
									"description").getBytes(
									"UTF-8"), "UTF-8");
						}
						String capsule_Count = "null";
						if (jsonObject1.has("capsule_count")) {
							capsule_Count = new String(jsonObject1.getString(
									"capsule_count").getBytes(
									"UTF-8"), "UTF-8");
						}
						String download_count = "null";
						if (jsonObject1.has("download_count")) {
							download_count = new String(jsonObject1.getString(
									"download_count").getBytes(
									"UTF-8"), "UTF-8");
						}
						String name = "";
						if (jsonObject1.has("name")) {
							name = new String(jsonObject1.getString(
									"name").getBytes("UTF-8"),
									"UTF-8");
						}
						String review_count = "null";
						if (jsonObject1.has("review_count")) {
							review_count = new String(jsonObject1.getString(
									"review_count").getBytes(
									"UTF-8"), "UTF-8");
						}
						String vote_average = "null";
						if (jsonObject1.has("vote_average")) {
							vote_average = new String(jsonObject1.getString(
									"vote_average").getBytes(
									"UTF-8"), "UTF-8");
						}
						String is_get = "0";
						if (jsonObject1.has("is_get")) {
							is_get = new String(jsonObject1.getString(
									"is_get").getBytes("UTF-8"),
									"UTF-8");
						}
						String is_review = "0";
						if (jsonObject1.has("is_review")) {
							is_review = new String(jsonObject1.getString(
									"is_review").getBytes(
									"UTF-8"), "UTF-8");
						}
						String is_special = "0";
						if (jsonObject1.has("is_special")) {
							is_special = new String(jsonObject1.getString(
									"is_special").getBytes(
									"UTF-8"), "UTF-8");
						}
						// Unlike the other "null" defaults, business_type is passed on unchanged,
						// so an absent value reaches the item as the text "null".
						String business_type = "null";
						if (jsonObject1.has("business_type")) {
							business_type = new String(jsonObject1.getString(
									"business_type").getBytes(
									"UTF-8"), "UTF-8");
						}

						String user_nickname = "";
						String user_image_url = "";
						String user_id = "";
						// When present, user must hold nickname, image_url and id, or the whole
						// call fails. Without user, an empty UserDetail is still attached.
						if (jsonObject1.has("user")) {
							JSONObject jsonObjectUser = jsonObject1
									.getJSONObject("user");
							user_nickname = new String(jsonObjectUser.getString(
									"nickname").getBytes(
									"UTF-8"), "UTF-8");
							user_image_url = new String(jsonObjectUser
									.getString("image_url")
									.getBytes("UTF-8"), "UTF-8");
							user_id = new String(jsonObjectUser.getString(
									"id").getBytes(
									"UTF-8"), "UTF-8");
						}
						UserDetail user_created = new UserDetail();
						user_created.setId(user_id);
						user_created.setNickname(user_nickname);
						user_created.setImage_url(CommonClass
								.checkLink(user_image_url));
						String kind_name = "";
						String kind_id = "";
						// When present, kind must hold both name and id.
						if (jsonObject1.has("kind")) {
							JSONObject jsonKind1 = jsonObject1
									.getJSONObject(("kind"));
							kind_name = new String(jsonKind1.getString(
									"name").getBytes("UTF-8"),
									"UTF-8");
							kind_id = new String(jsonKind1.getString(
									"id").getBytes("UTF-8"),
									"UTF-8");
						}
						MapKind kind = new MapKind();
						kind.setID(kind_id);
						kind.setName(kind_name);

						String image_url = "";
						String image_id = "";
						// When present, image must hold url and id. checkLink is called even when
						// the url is empty.
						if (jsonObject1.has("image")) {
							JSONObject jsonObject2 = jsonObject1
									.getJSONObject("image");
							image_url = new String(jsonObject2.getString(
									"url").getBytes("UTF-8"),
									"UTF-8");
							image_id = new String(jsonObject2.getString(
									"id").getBytes("UTF-8"),
									"UTF-8");
						}
						DigroundImage image = new DigroundImage();
						image.setUrl(CommonClass.checkLink(image_url));
						image.setId(image_id);

						ArrayList<UserDetail> list_download_by = new ArrayList<UserDetail>();
						if (jsonObject1.has("download_by")) {
							JSONArray jsonArrayUserDownload = jsonObject1
									.getJSONArray("download_by");
							if (jsonArrayUserDownload.length() > 0) {
								for (int j = 0; j < jsonArrayUserDownload.length(); j++) {
									// Every download_by entry must carry email, nickname and id,
									// or the whole call fails.
									JSONObject jsonObjectUserDownload = jsonArrayUserDownload
											.getJSONObject(j);
									String email = new String(
											jsonObjectUserDownload.getString(
													"email")
													.getBytes("UTF-8"), "UTF-8");
									String nickname = new String(
											jsonObjectUserDownload
													.getString(
															"nickname")
													.getBytes("UTF-8"), "UTF-8");
									String id = new String(
											jsonObjectUserDownload.getString(
													"id")
													.getBytes("UTF-8"), "UTF-8");
									UserDetail user1 = new UserDetail();
									user1.setNickname(nickname);
									user1.setEmail(email);
									user1.setId(id);
									list_download_by.add(user1);
								}
							} else {
								list_download_by.clear();
							}
						} else {
							list_download_by.clear();
						}
						String id = "";
						if (jsonObject1.has("id")) {
							id = new String(jsonObject1.getString(
									"id").getBytes("UTF-8"),
									"UTF-8");
						}
						// "location" holds [longitude, latitude]
						Location location=new Location();
						if (jsonObject1.has("location")) {
							// A JSON null location makes getString return "null", so both
							// coordinates are set to null. An absent key leaves the Location as
							// constructed.
							if (!jsonObject1.getString("location").equals("null")) {
								JSONArray array=jsonObject1.getJSONArray("location");
								// An empty array leaves the coordinates as constructed. A
								// one-element array throws on index 1 and fails the whole call.
								// Example: [105.8, 21.0] gives longitude 105.8 and latitude 21.0.
								if (array.length()>0) {
									location.setLongitude(Double.parseDouble(array.getString(0)));
									location.setLatitude(Double.parseDouble(array.getString(1)));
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
						}else {
							item.setDescription(description);
						}
						item.setKind(kind);
						if (capsule_Count.equals("null")) {
							item.setCapsule_count(0);
						}else {
							// capsule_count must be an integer string. A value such as "3.5"
							// throws NumberFormatException and fails the whole call; the same
							// holds for download_count and review_count.
							item.setCapsule_count(Integer
									.parseInt(capsule_Count));
						}
						if (download_count.equals("null")) {
							item.setDownload_count(0);
						}else {
							item.setDownload_count(Integer
									.parseInt(download_count));
						}
						item.setName(name);
						if (review_count.equals("null")) {
							item.setReview_count(0);
						}else {
							item.setReview_count(Integer.parseInt(review_count));
						}
						if (vote_average.equals("null")) {
							item.setVote_average(0.0F);
						}else {
							// Example: "4.5" gives 4.5f, and an absent vote_average gives 0.0f.
							item.setVote_average(Float.parseFloat(vote_average));
						}
						// Only the exact text "0" means false. "1", "true" and even "false" all
						// give true, and an absent key gives false.
						if (is_get.equals("0")) {
							item.setIs_get(false);
						}else {
							item.setIs_get(true);
						}
						if (is_review.equals("0")) {
							item.setIs_review(false);
						}else {
							item.setIs_review(true);
						}
						if (is_special.equals("0")) {
							item.setIs_special(false);
						}else {
							item.setIs_special(true);
						}
						item.setBusiness_type(business_type);
						item.setUser_created(user_created);
						item.setImage(image);
						item.setList_user_download(list_download_by);
						item.setID(id);
						item.setLocation(location);
						mMapItemList.add(item);
					}
				}else {
					mMapItemList.clear();
				}
				mMapCollection.setStatus("1");
				mMapCollection.setList_maps(mMapItemList);
				// The offset is kept as the server's text, while total is converted to an int.
				mMapCollection.setOffset(offset_postion);
				// Status "1" is already set when total is parsed. A non-integer total jumps to the
				// catch, which turns the status into "0" while the list and offset stay filled.
				mMapCollection.setTotal(Integer.parseInt(total_postion));
			} else if (code.equals("401")) {
				mMapCollection.setStatus("401");
			}else {
				mMapCollection.setStatus("0");
			}
		} catch (Exception e2) {
			mMapCollection.setStatus("0");
		}
		return mMapCollection;
	}

	/*
	 * Requests the newest maps list, optionally filtered by key word and
	 * kind and paged by the last id and creation time. The collection's
	 * status is "1" or "401" as sent by the server, and "0" otherwise.
	 */
	public static MapCollection getListMapNew(String token,String key_word, String kind_id, String last_id,String last_createdat, String limit) {
		JSONParser jsonParser = new JSONParser();
		mMapCollection = new MapCollection();
		mMapItemList = new ArrayList<MapItem>();
		mValueParams=new HashMap<String, String>();
		mValueParams.put("authentication_token", token);
		// The same precondition applies here: none of the string parameters may be null, since
		// these checks run before the try.
		if (!kind_id.equals("")) {
			mValueParams.put("kind_id", kind_id);
		}
		// last_created_at and last_id are each sent only when non-empty. With both empty, the
		// request carries no paging position.
		if (!last_createdat.equals("")) {
			mValueParams.put("last_created_at", last_createdat);
		}
		if (!limit.equals("")) {
			mValueParams.put("limit", limit);
		} else{
			mValueParams.put("limit", "50");
		}
		if (!last_id.equals("")) {
			mValueParams.put("last_id", last_id);
		}
		if (!key_word.equals("")) {
			mValueParams.put("key_word", key_word);
		}		
		try {
			// As in getListMapFamous, any failure inside this try yields status "0" for the whole
			// page.
			JSONObject json = jsonParser.makeHttpRequest(
					"https://www.mapservice.example//api/v1/api31", "GET", mValueParams);
			String code = json.getString("code");
			if (code.equals("1")) {
				JSONObject jsonObject = json
						.getJSONObject("data");
				String total_postion = new String(jsonObject
						.getString("total").getBytes(
								"UTF-8"), "UTF-8");
				String offset_postion = new String(jsonObject
						.getString("offset").getBytes(
								"UTF-8"), "UTF-8");
				JSONArray jsonArray = jsonObject
						.getJSONArray("rows");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						String accessibility = "";
						if (jsonObject1.has("accessibility")) {
							accessibility = new String(jsonObject1.getString(
									"accessibility").getBytes(
									"UTF-8"), "UTF-8");
						}
						String created_at = "null";
						if (jsonObject1.has("created_at")) {
							created_at = new String(jsonObject1.getString(
									"created_at").getBytes(
									"UTF-8"), "UTF-8");
						}
						String description = "null";
						if (jsonObject1.has("description")) {
							description = new String(jsonObject1.getString(
									"description").getBytes(
									"UTF-8"), "UTF-8");
						}
						String capsule_Count = "null";
						if (jsonObject1.has("capsule_count")) {
							capsule_Count = new String(jsonObject1.getString(
									"capsule_count").getBytes(
									"UTF-8"), "UTF-8");
						}
						String download_count = "null";
						if (jsonObject1.has("download_count")) {
							download_count = new String(jsonObject1.getString(
									"download_count").getBytes(
									"UTF-8"), "UTF-8");
						}
						String name = "";
						if (jsonObject1.has("name")) {
							name = new String(jsonObject1.getString(
									"name").getBytes("UTF-8"),
									"UTF-8");
						}
						String review_count = "null";
						if (jsonObject1.has("review_count")) {
							review_count = new String(jsonObject1.getString(
									"review_count").getBytes(
									"UTF-8"), "UTF-8");
						}
						String vote_average = "null";
						if (jsonObject1.has("vote_average")) {
							vote_average = new String(jsonObject1.getString(
									"vote_average").getBytes(
									"UTF-8"), "UTF-8");
						}
						String is_get = "0";
						if (jsonObject1.has("is_get")) {
							is_get = new String(jsonObject1.getString(
									"is_get").getBytes("UTF-8"),
									"UTF-8");
						}
						String is_review = "0";
						if (jsonObject1.has("is_review")) {
							is_review = new String(jsonObject1.getString(
									"is_review").getBytes(
									"UTF-8"), "UTF-8");
						}
						String is_special = "0";
						if (jsonObject1.has("is_special")) {
							is_special = new String(jsonObject1.getString(
									"is_special").getBytes(
									"UTF-8"), "UTF-8");
						}
						String is_new = "0";
						if (jsonObject1.has("is_new")) {
							is_new = new String(jsonObject1.getString(
									"is_new").getBytes("UTF-8"),
									"UTF-8");
						}
						String business_type = "null";
						if (jsonObject1.has("business_type")) {
							business_type = new String(jsonObject1.getString(
									"business_type").getBytes(
									"UTF-8"), "UTF-8");
						}

						String user_id = "";
						String user_nickname = "";
						String user_image_url = "";
						if (jsonObject1.has("user")) {
							JSONObject jsonObjectUser = jsonObject1
									.getJSONObject("user");
							user_nickname = new String(jsonObjectUser.getString(
									"nickname").getBytes(
									"UTF-8"), "UTF-8");
							user_image_url = new String(jsonObjectUser
									.getString("image_url")
									.getBytes("UTF-8"), "UTF-8");
							user_id = new String(jsonObjectUser.getString(
									"id").getBytes(
									"UTF-8"), "UTF-8");
						}
						UserDetail user_created = new UserDetail();
						user_created.setId(user_id);
						user_created.setNickname(user_nickname);
						user_created.setImage_url(CommonClass
								.checkLink(user_image_url));
						String kind_name = "";
						// A local named kind_id would clash with the method's kind_id parameter
						// and not compile.
						String map_kind_id = "";
						if (jsonObject1.has(("kind"))) {
							JSONObject jsonKind1 = jsonObject1
									.getJSONObject("kind");
							kind_name = new String(jsonKind1.getString(
									"name").getBytes("UTF-8"),
									"UTF-8");
							map_kind_id = new String(jsonKind1.getString(
									"id").getBytes("UTF-8"),
									"UTF-8");
						}
						MapKind kind = new MapKind();
						kind.setID(map_kind_id);
						kind.setName(kind_name);

						String image_url = "";
						String image_id = "";
						if (jsonObject1.has("image")) {
							JSONObject jsonObject2 = jsonObject1
									.getJSONObject("image");
							image_url = new String(jsonObject2.getString(
									"url").getBytes("UTF-8"),
									"UTF-8");
							image_id = new String(jsonObject2.getString(
									"id").getBytes("UTF-8"),
									"UTF-8");
						}
						DigroundImage image = new DigroundImage();
						image.setUrl(CommonClass.checkLink(image_url));
						image.setId(image_id);

						ArrayList<UserDetail> list_download_by = new ArrayList<UserDetail>();
						if (jsonObject1.has("download_by")) {
							JSONArray jsonArrayUserDownload = jsonObject1
									.getJSONArray("download_by");
							if (jsonArrayUserDownload.length() > 0) {
								for (int j = 0; j < jsonArrayUserDownload.length(); j++) {
									JSONObject jsonObjectUserDownload = jsonArrayUserDownload
											.getJSONObject(j);
									String email = new String(
											jsonObjectUserDownload.getString(
													"email")
													.getBytes("UTF-8"), "UTF-8");
									String nickname = new String(
											jsonObjectUserDownload
													.getString(
															"nickname")
													.getBytes("UTF-8"), "UTF-8");
									String id = new String(
											jsonObjectUserDownload.getString(
													"id")
													.getBytes("UTF-8"), "UTF-8");
									UserDetail user1 = new UserDetail();
									user1.setNickname(nickname);
									user1.setEmail(email);
									user1.setId(id);
									list_download_by.add(user1);
								}
							} else {
								list_download_by.clear();
							}
						} else {
							list_download_by.clear();
						}
						String id = "";
						if (jsonObject1.has("id")) {
							id = new String(jsonObject1.getString(
									"id").getBytes("UTF-8"),
									"UTF-8");
						}
						String number_id = "";
						if (jsonObject1.has("number_id")) {
							number_id = new String(jsonObject1.getString("number_id").getBytes("UTF-8"), "UTF-8");
						}
						// "location" holds [longitude, latitude]
						Location location=new Location();
						if (jsonObject1.has("location")) {
							if (!jsonObject1.getString("location").equals("null")) {
								JSONArray array=jsonObject1.getJSONArray("location");
								if (array.length()>0) {
									location.setLongitude(Double.parseDouble(array.getString(0)));
									location.setLatitude(Double.parseDouble(array.getString(1)));
								}
							} else {
								location.setLongitude(null);
								location.setLatitude(null);
							}
						}
						MapItem item = new MapItem();
						item.setAccessibility(accessibility);
						// An absent or JSON null created_at gives "".
						if (created_at.equals("null")) {
							item.setCreated_at("");
						} else{
							item.setCreated_at(created_at);
						}
						if (description.equals("null")) {
							item.setDescription("");
						} else{
							item.setDescription(description);
						}
						item.setKind(kind);
						if (capsule_Count.equals("null")) {
							item.setCapsule_count(0);
						} else{
							item.setCapsule_count(Integer.parseInt(capsule_Count));
						}
						if (download_count.equals("null")) {
							item.setDownload_count(0);
						}else {
							item.setDownload_count(Integer
									.parseInt(download_count));
						}
						item.setName(name);
						if (review_count.equals("null")) {
							item.setReview_count(0);
						}else {
							item.setReview_count(Integer.parseInt(review_count));
						}
						if (vote_average.equals("null")) {
							item.setVote_average(0.0F);
						}else {
							item.setVote_average(Float.parseFloat(vote_average));
						}
						if (is_get.equals("0")) {
							item.setIs_get(false);
						}else {
							item.setIs_get(true);
						}
						if (is_review.equals("0")) {
							item.setIs_review(false);
						}else {
							item.setIs_review(true);
						}
						if (is_special.equals("0")) {
							item.setIs_special(false);
						}else {
							item.setIs_special(true);
						}
						// is_new follows the same rule as the other flags: only "0" is false.
						if (is_new.equals("0")) {
							item.setIs_new(false);
						}else {
							item.setIs_new(true);
						}
						item.setBusiness_type(business_type);
						item.setNumberId(number_id);
						item.setUser_created(user_created);
						item.setImage(image);
						item.setList_user_download(list_download_by);
						item.setID(id);
						item.setLocation(location);
						mMapItemList.add(item);
					}
				}else {
					mMapItemList.clear();
				}
				mMapCollection.setStatus("1");
				mMapCollection.setList_maps(mMapItemList);
				mMapCollection.setOffset(offset_postion);
				// The status is set to "1" before total is parsed here as well, so a non-integer
				// total still ends with status "0".
				mMapCollection.setTotal(Integer.parseInt(total_postion));
			} else if (code.equals("401")) {
				mMapCollection.setStatus("401");
			}else {
				mMapCollection.setStatus("0");
			}
		} catch (Exception e2) {
			mMapCollection.setStatus("0");
		}
		return mMapCollection;
	}

}
