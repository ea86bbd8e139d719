package dev.android.version.diground.api;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.DigroundImage;
import dev.android.version.diground.object.Location;
import dev.android.version.diground.object.MapCollection;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.MapKind;
import dev.android.version.diground.object.ShareInfo;
import dev.android.version.diground.object.UserDetail;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each method sends one request and reduces the reply's "code" to a status string: "1" on success,
 * "401" passed through, and "0" for unknown codes and for any exception, including missing JSON
 * keys.
 */
public class ApiMap implements Constant {

	/**
	 * Replaced at the start of every call before the parameters are put in.
	 */
	private static HashMap<String, String> mValueParams;
	private static MapCollection mMapCollection;
	private static ArrayList<MapItem> mMapItemList;

	/**
	 * Share Map
	 */
	public static ShareInfo getShareInfo(String authen_token, String zoom,
			String location, ArrayList<String> listid, String category_id) {
		JSONParser jsonParser = new JSONParser();
		ShareInfo shareInfo = new ShareInfo();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authen_token);
		mValueParams.put("zoom", zoom);
		mValueParams.put("location", location);
		// ids joined without the surrounding brackets of List.toString()
		mValueParams.put("list_capsule_id_android", listid.toString().substring(1,
				listid.toString().length() - 1));
		mValueParams.put("category_id", category_id);
		try {
			JSONObject json = jsonParser.makeHttpRequest("https://www.service.example//api/v1/api53", "POST",
					mValueParams);
			String status = json.getString("code");
			// Only "1", "401" and "666" are passed through; every other code becomes "0".
			if (status.equals("1")) {
				JSONObject data = json.getJSONObject("data");
				String url = new String((data.getString("url").getBytes("UTF-8")),"UTF-8");
				shareInfo.setStatus("1");
				shareInfo.setShareUrl(url);
			} else if (status.equals("401")) {
				shareInfo.setStatus("401");
			} else if (status.equals("666")) {
				shareInfo.setStatus("666");
			} else {
				shareInfo.setStatus("0");
			}
		} catch (Exception e) {
			shareInfo.setStatus("0");
		}
		return shareInfo;
	}
	
	/**
	 * Get Accessibility
	 */
	public static ShareInfo Get_accessibility(String authen_token,
			String capsule_id) {
		JSONParser jsonParser = new JSONParser();
		ShareInfo shareInfo = new ShareInfo();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authen_token);
		mValueParams.put("capsule_id", capsule_id);
		try {
			JSONObject json = jsonParser.makeHttpRequest("https://www.service.example//api/v1/api75", "GET",mValueParams);
			String status = json.getString("code");
			if (status.equals("1")) {
				JSONObject data = json.getJSONObject("data");
				String url = new String((data.getString("accessibility").getBytes("UTF-8")),"UTF-8");
				shareInfo.setStatus("1");
				shareInfo.setShareUrl(url);
			} else if (status.equals("401")) {
				shareInfo.setStatus("401");
			} else if (status.equals("999") || status.equals("404")) {
				shareInfo.setStatus("999");
			} else {
				shareInfo.setStatus("0");
			}
		} catch (Exception e) {
			shareInfo.setStatus("0");
		}
		return shareInfo;
	}
	
	

	/**
	 * Get list of maps ranking
	 */

	public static MapCollection getListMapRanking(String authen_token,
			String limit_count, String key_word, String last_id) {
		JSONParser jsonParser = new JSONParser();
		mMapCollection = new MapCollection();
		mMapItemList = new ArrayList<MapItem>();

		mValueParams = new HashMap<String, String>();

		mValueParams.put("authentication_token", authen_token);

		// key_word, limit_count and last_id must not be null: these checks run before the try, so
		// a null throws to the caller instead of yielding status "0".
		if (!key_word.equals("")) {
			mValueParams.put("key_word", key_word);
		}

		if (!limit_count.equals("")) {
			mValueParams.put("limit", limit_count);
		} else {
			// An empty limit_count requests 50 rows.
			mValueParams.put("limit", "50");
		}

		if (!last_id.equals("")) {
			mValueParams.put("last_id", last_id);
		}
		try {
			JSONObject json = jsonParser.makeHttpRequest("https://www.service.example//api/v2/api19", "GET",
					mValueParams);

			String status = json.getString("code");
			if (status.equals("1")) {

				String code = "1";
				String total = "";
				String offset = "0";

				JSONObject data = json.getJSONObject("data");

				// total is required; its absence throws and gives status "0".
				total = new String((data.getString("total").getBytes("UTF-8")),"UTF-8");
				try {
					// Without an offset in the reply, the collection reports "0".
					offset = new String((data.getString("offset").getBytes("UTF-8")),"UTF-8");
				} catch (Exception e) {
					// offset is optional; keep the default
				}
				JSONArray rows = data.getJSONArray("rows");

				if (rows.length() > 0) {
					for (int i = 0; i < rows.length(); i++) {
						JSONObject jRows = rows.getJSONObject(i);

						// accessibility defaults to "" and is stored unchanged, unlike the fields
						// defaulting to "null".
						String accessibility = "";
						// Defaults of "null" let a missing field and one read back as the text
						// "null" take the same branch below, becoming "" or 0.
						String created_at = "null";
						String description = "null";
						String capsule_count = "null";
						String download_count = "null";
						String name = "";
						String review_count = "null";
						String vote_average = "null";
						// Flags default to "0", so a missing flag reads as false.
						String is_get = "0";
						String is_review = "0";
						String is_special = "0";
						String is_new = "0";
						String num_id = "";
						String map_id = "";
						String business_type = "null";

						String id = "";
						String username = "";
						String image_url = "";

						String kname = "";
						String kid = "";

						String iurl = "";
						String iid = "";

						if (jRows.has("accessibility")) {
							accessibility = new String((jRows.getString("accessibility").getBytes("UTF-8")),"UTF-8");
						}

						if (jRows.has("created_at")) {
							created_at = new String((jRows.getString("created_at").getBytes("UTF-8")),"UTF-8");
						}

						if (jRows.has("description")) {
							description = new String((jRows.getString("description").getBytes("UTF-8")),"UTF-8");
						}

						if (jRows.has("capsule_count")) {
							capsule_count = new String((jRows.getString("capsule_count").getBytes("UTF-8")),"UTF-8");
						}

						if (jRows.has("download_count")) {
							download_count = new String((jRows.getString("download_count").getBytes("UTF-8")),"UTF-8");
						}

						if (jRows.has("name")) {
							name = new String((jRows.getString("name").getBytes("UTF-8")),"UTF-8");
						}

						if (jRows.has("review_count")) {
							review_count = new String((jRows.getString("review_count").getBytes("UTF-8")),"UTF-8");
						}

						if (jRows.has("vote_average")) {
							vote_average = new String((jRows.getString("vote_average").getBytes("UTF-8")),"UTF-8");
						}

						if (jRows.has("is_get")) {
							is_get = new String((jRows.getString("is_get").getBytes("UTF-8")),"UTF-8");
						}

						if (jRows.has("is_review")) {
							is_review = new String((jRows.getString("is_review").getBytes("UTF-8")),"UTF-8");
						}

						if (jRows.has("is_special")) {
							is_special = new String((jRows.getString("is_special").getBytes("UTF-8")),"UTF-8");
						}

						if (jRows.has("is_new")) {
							is_new = new String((jRows.getString("is_new").getBytes("UTF-8")),"UTF-8");
						}
						if (jRows.has("business_type")){
							business_type = new String((jRows.getString("business_type").getBytes("UTF-8")),"UTF-8");
						}
						
						// user
						if (jRows.has("user")) {
							// A user, kind or image object missing any of its keys throws, and the
							// whole page is reported as status "0", not just this row.
							JSONObject jUser = jRows.getJSONObject("user");
							username = new String((jUser.getString("nickname").getBytes("UTF-8")),"UTF-8");
							image_url = new String((jUser.getString("image_url").getBytes("UTF-8")),"UTF-8");
							id = new String((jUser.getString("id").getBytes("UTF-8")),"UTF-8");
						}

						UserDetail user_detail = new UserDetail();
						user_detail.setId(id);
						user_detail.setNickname(username);
						image_url = CommonClass.checkLink(image_url);
						user_detail.setImage_url(image_url);

						// Kind

						if (jRows.has("kind")) {
							JSONObject jKind = jRows.getJSONObject("kind");
							kname = new String((jKind.getString("name").getBytes("UTF-8")),"UTF-8");
							kid = new String((jKind.getString("id").getBytes("UTF-8")),"UTF-8");
						}

						MapKind map_kind = new MapKind();
						map_kind.setID(kid);
						map_kind.setName(kname);

						// Image

						if (jRows.has("image")) {
							JSONObject jImage = jRows.getJSONObject("image");
							iurl = new String((jImage.getString("url").getBytes("UTF-8")),"UTF-8");
							iid = new String((jImage.getString("id").getBytes("UTF-8")),"UTF-8");
						}

						DigroundImage diground_image = new DigroundImage();
						diground_image.setUrl(CommonClass.checkLink(iurl));
						diground_image.setId(iid);

						ArrayList<UserDetail> list_user_download = new ArrayList<UserDetail>();
						// list_user_download

						if (jRows.has("download_by")) {
							JSONArray jdownload = jRows.getJSONArray("download_by");
							if (jdownload.length() > 0) {
								for (int j = 0; j < jdownload.length(); j++) {
									JSONObject jdown = jdownload.getJSONObject(j);
									// Every download_by entry needs email, nickname and id. One
									// incomplete entry fails the whole call.
									String email = new String((jdown.getString("email").getBytes("UTF-8")),"UTF-8");
									String nickname = new String((jdown.getString("nickname").getBytes("UTF-8")),"UTF-8");
									String user_id = new String((jdown.getString("id").getBytes("UTF-8")),"UTF-8");
									UserDetail user = new UserDetail();
									user.setNickname(nickname);
									user.setEmail(email);
									user.setId(user_id);
									list_user_download.add(user);
								}
							} else {
								list_user_download.clear();
							}
						} else {
							list_user_download.clear();
						}

						if (jRows.has("id")) {
							map_id = new String((jRows.getString("id").getBytes("UTF-8")),"UTF-8");
						}
						if (jRows.has("number_id")) {
							num_id = new String((jRows.getString("number_id").getBytes("UTF-8")),"UTF-8");
						}
						// A row without a location key still gets an empty Location, never null.
						Location location = new Location();
						if (jRows.has("location")) {
							// Coordinates arrive as [longitude, latitude]. An empty array leaves
							// both unset, and a one-element array throws at index 1, failing the
							// whole call with status "0".
							if (!jRows.getString("location").equals("null")) {
								JSONArray locationArray = jRows
										.getJSONArray("location");
								if (locationArray.length() > 0) {
									location.setLongitude(Double
											.parseDouble(locationArray
													.getString(0)));
									location.setLatitude(Double
											.parseDouble(locationArray
													.getString(1)));
								}
							} else {
								location.setLongitude(null);
								location.setLatitude(null);
							}
						}

						MapItem mapItem = new MapItem();
						mapItem.setAccessibility(accessibility);

						if (created_at.equals("null")) {
							mapItem.setCreated_at("");
						} else {
							mapItem.setCreated_at(created_at);
						}

						if (description.equals("null")) {
							mapItem.setDescription("");
						} else {
							mapItem.setDescription(description);
						}

						mapItem.setKind(map_kind);

						if (capsule_count.equals("null")) {
							mapItem.setCapsule_count(0);
						} else {
							// A count that is neither "null" nor an integer throws here, failing
							// every row on the page.
							mapItem.setCapsule_count(Integer
									.parseInt(capsule_count));
						}

						if (download_count.equals("null")) {
							mapItem.setDownload_count(0);
						} else {
							mapItem.setDownload_count(Integer
									.parseInt(download_count));
						}

						mapItem.setName(name);

						if (review_count.equals("null")) {
							mapItem.setReview_count(0);
						} else {
							mapItem.setReview_count(Integer
									.parseInt(review_count));
						}

						if (vote_average.equals("null")) {
							mapItem.setVote_average(0.0F);
						} else {
							mapItem.setVote_average(Float
									.parseFloat(vote_average));
						}

						// Only the exact text "0" means false; any other value, including "false"
						// or "", sets the flag.
						if (is_get.equals("0")) {
							mapItem.setIs_get(false);
						} else {
							mapItem.setIs_get(true);
						}

						if (is_review.equals("0")) {
							mapItem.setIs_review(false);
						} else {
							mapItem.setIs_review(true);
						}

						if (is_special.equals("0")) {
							mapItem.setIs_special(false);
						} else {
							mapItem.setIs_special(true);
						}

						if (is_new.equals("0")) {
							mapItem.setIs_new(false);
						} else {
							mapItem.setIs_new(true);
						}
						
						// Unlike the other fields, business_type is stored as is, so a missing
						// value stays as the text "null".
						mapItem.setBusiness_type(business_type);
						mapItem.setNumberId(num_id);
						mapItem.setUser_created(user_detail);
						mapItem.setImage(diground_image);
						mapItem.setList_user_download(list_user_download);
						mapItem.setID(map_id);
						mapItem.setLocation(location);
						mMapItemList.add(mapItem);
					}
				} else {
					mMapItemList.clear();
				}

				mMapCollection.setStatus(code);
				mMapCollection.setList_maps(mMapItemList);
				mMapCollection.setOffset(offset);
				// total is parsed last, so a non-integer total turns a fully parsed page into
				// status "0" with no list set.
				mMapCollection.setTotal(Integer.parseInt(total));

			} else if (status.equals("401")) {
				mMapCollection.setStatus("401");
			} else {
				mMapCollection.setStatus("0");
			}
		} catch (Exception e) {
			mMapCollection.setStatus("0");
		}

		return mMapCollection;
	}

	public static String shareMapSuccess(String authentication_token,
			String categoryId) {
		// Stays "0" for any code other than "1" or "401" and when the request or parsing throws.
		String status = "0";
		JSONParser jsonParser = new JSONParser();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication_token);
		mValueParams.put("category_id", categoryId);
		try {
			JSONObject json = jsonParser.makeHttpRequest("https://www.service.example//api/v2/api25","POST", mValueParams);
			String str = json.getString("code");
			if (str.equals("1")) {
				status = "1";
			} else if (str.equals("401")) {
				status = "401";
			}
		} catch (Exception e) {
		}
		return status;
	}

	

}
