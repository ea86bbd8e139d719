package dev.android.version.diground.api;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.DigroundImage;
import dev.android.version.diground.object.Location;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.MapKind;
import dev.android.version.diground.object.MapOfMine;
import dev.android.version.diground.object.UserDetail;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class turns the map-collection response into a MapOfMine. It holds its working state in
 * static fields that each call rebuilds.
 */
public class ApiMap implements Constant {
	private static HashMap<String, String> mValueParams;
	private static MapOfMine mMapOfMine;
	private static ArrayList<MapItem> mListMapPublic;
	private static ArrayList<MapItem> mListMapPrivate;
	private static ArrayList<MapItem> mListMapGlobal;
	/**
	 * This fetches the caller's map collection with the given token. It returns status "1" with
	 * public, private and global lists, "401" with no lists, or "0" for any other code or any
	 * failure.
	 */
	public static MapOfMine getMapCollection(String authenToken) {

		JSONParser jParser = new JSONParser();
		// Every call replaces all the static fields with new objects. A result returned earlier
		// therefore keeps its own lists and is not cleared by a later call.
		mMapOfMine = new MapOfMine();
		mListMapPublic = new ArrayList<MapItem>();
		mListMapPrivate = new ArrayList<MapItem>();
		mListMapGlobal = new ArrayList<MapItem>();
		mValueParams = new HashMap<String, String>();
		// The token goes out as the single request parameter "authentication_token".
		mValueParams.put("authentication_token", authenToken);
		try {
			JSONObject jObject = jParser.makeHttpRequest("https://www.map-service.example//api/v1/api9",
					"GET", mValueParams);

			// The code is compared as text, so "1" and "401" must match exactly. A missing "code"
			// key throws and yields status "0".
			String code = jObject.getString("code");
			if (code.equals("1"))// success
			{
				MapItem item, item1, item2;
				// "data" is required once the code is "1". Without it, the call returns status
				// "0".
				JSONObject data = jObject.getJSONObject("data");
				//Public
				
				if(data.has("public") )//check key is exit
				{
						// A present "public" key must hold an array. Any other value throws and
						// fails the whole call.
						JSONArray jArray = data.getJSONArray("public");
						if (jArray.length() > 0) {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObject1 = jArray.getJSONObject(i);
								String accessibility = "";
								if (jObject1.has("accessibility"))// check key is exit
									accessibility = new String(jObject1.getString("accessibility").getBytes("UTF-8"),"UTF-8");

								// This defaults to the text "null" so that an absent key and a
								// value read as "null" take the same branch below, which stores ""
								// for the description and 0 for the counts.
								String description = "null";
								if (jObject1.has("description"))// check key is exit
									description = new String(jObject1.getString("description").getBytes("UTF-8"),"UTF-8");

								String capsule_count = "null";
								if (jObject1.has("capsule_count"))// check key is exit
									capsule_count = new String(jObject1.getString("capsule_count").getBytes("UTF-8"),"UTF-8");

								String download_count = "null";
								if (jObject1.has("download_count"))// check key is exit
									download_count = new String(jObject1.getString("download_count").getBytes("UTF-8"),"UTF-8");

								String name = "";
								if (jObject1.has("name"))// check key is exit
									name = new String(jObject1.getString("name").getBytes("UTF-8"),"UTF-8");

								String review_count = "null";
								if (jObject1.has("review_count"))// check key is exit
									review_count = new String(jObject1.getString("review_count").getBytes("UTF-8"),"UTF-8");

								String vote_average = "null";
								if (jObject1.has("vote_average"))// check key is exit
									vote_average = new String(jObject1.getString("vote_average").getBytes("UTF-8"),"UTF-8");

								// Public items do not read "is_sell", unlike private and global
								// items, so the MapItem keeps whatever is_sell it was constructed
								// with.
								String is_get = "0";
								if (jObject1.has("is_get"))// check key is exit
									is_get = new String(jObject1.getString("is_get").getBytes("UTF-8"),"UTF-8");

								String is_review = "0";
								if (jObject1.has("is_review"))// check key is exit
									is_review = new String(jObject1.getString("is_review").getBytes("UTF-8"),"UTF-8");

								String is_special = "0";
								if (jObject1.has("is_special"))// check key is exit
									is_special = new String(jObject1.getString("is_special").getBytes("UTF-8"),"UTF-8");

								String business_type = "null";
								if (jObject1.has("business_type"))// check key is exit
									business_type = new String(jObject1.getString("business_type").getBytes("UTF-8"),"UTF-8");
								
								String nickname = "";
								String image_url = "";
								String iduser = "";
								
								// User
								if (jObject1.has("user")) {
									// Once "user" is present, its "nickname", "image_url" and "id"
									// are all required, because getString throws on a missing key.
									// Without "user", the item still gets a UserDetail with empty
									// fields.
									JSONObject user = jObject1.getJSONObject("user");

									nickname = new String(user.getString("nickname").getBytes("UTF-8"),"UTF-8");
									image_url = new String(user.getString("image_url").getBytes("UTF-8"),"UTF-8");
									iduser = new String(user.getString("id").getBytes("UTF-8"),"UTF-8");
								}
								final UserDetail user1 = new UserDetail();
								user1.setId(iduser);
								user1.setNickname(nickname);
								user1.setImage_url(CommonClass.checkLink(image_url));
								// kind
								String name_kind = "";
								String id_kind = "";

								// When "kind" is present, its "name" and "id" are both required.
								// Otherwise the MapKind keeps empty strings.
								if (jObject1.has("kind")) {
									JSONObject kind = jObject1.getJSONObject("kind");
									name_kind = new String(kind.getString("name").getBytes("UTF-8"),"UTF-8");
									id_kind = new String(kind.getString("id").getBytes("UTF-8"),"UTF-8");
								}
								
								final MapKind kind1 = new MapKind();
								kind1.setID(id_kind);
								kind1.setName(name_kind);
								
								// image
								String url = "";
								String id_image = "";

								// When "image" is present, its "url" and "id" are both required.
								// The URL goes through CommonClass.checkLink even when it is
								// empty.
								if (jObject1.has("image")) {
									JSONObject image = jObject1.getJSONObject("image");
									url = new String(image.getString("url").getBytes("UTF-8"),"UTF-8");
									id_image = new String(image.getString("id").getBytes("UTF-8"),"UTF-8");
								}
								
								final DigroundImage image1 = new DigroundImage();
								image1.setUrl(CommonClass.checkLink(url));
								image1.setId(id_image);
								
								// Each item gets its own list, so items never share downloaders.
								final ArrayList<UserDetail> download_by = new ArrayList<UserDetail>(); 
								
								// download_by
								if (jObject1.has("download_by")) {
									JSONArray jArray_download = jObject1.getJSONArray("download_by");

									if (jArray_download.length() > 0) {
										for (int j = 0; j < jArray_download.length(); j++) {
											// Each downloader entry must carry "email", "nickname"
											// and "id". Any one missing fails the whole call.
											JSONObject download = jArray_download.getJSONObject(j);

											String email = new String(download.getString("email").getBytes("UTF-8"),"UTF-8");
											String nickname_download = new String(download.getString("nickname").getBytes("UTF-8"),"UTF-8");
											String id_download = new String(download.getString("id").getBytes("UTF-8"),"UTF-8");
											UserDetail download_user = new UserDetail();
											download_user.setNickname(nickname_download);
											download_user.setEmail(email);
											download_user.setId(id_download);
											download_by.add(download_user);
										}
									} else // length <= 0
										download_by.clear();

								} else {
									download_by.clear();
								}

								String id = "";
								if (jObject1.has("id"))// check key is exit
									id = new String(jObject1.getString("id").getBytes("UTF-8"),"UTF-8");
								
								//Location
								final Location location = new Location();
								if (jObject1.has("location"))// check key is exit
								{
									// When the value reads as "null", both coordinates are set to
									// null. An empty array, or no "location" key, leaves the
									// Location as newly constructed.
									if(!jObject1.getString("location").equals("null"))
									{
										JSONArray location1 = jObject1.getJSONArray("location");
										if(location1.length()>0)
										{
											// Coordinates arrive as [longitude, latitude], in that
											// order. For example, ["105.8", "21.0"] gives
											// longitude 105.8 and latitude 21.0. A one-element
											// array throws on index 1, and a non-numeric entry
											// throws in parseDouble; both reach the catch-all.
											location.setLongitude(Double.parseDouble(location1.getString(0)));
											location.setLatitude(Double.parseDouble(location1.getString(1)));
										}
									}
									else//nếu nhà cung cấp không cung cấp tọa độ của thì để mặc định là null
									{
										location.setLongitude(null);
										location.setLatitude(null);
									}
								}
								
								item = new MapItem();
								item.setAccessibility(accessibility);
								if (description.equals("null"))
									item.setDescription("");
								else
									item.setDescription(description);
								item.setKind(kind1);
								// The counts go through Integer.parseInt, so "12" gives 12. A
								// decimal such as "12.0", or a value outside the int range, throws
								// and fails the whole call.
								if (capsule_count.equals("null"))
									item.setCapsule_count(0);
								else
									item.setCapsule_count(Integer.parseInt(capsule_count));
								if (download_count.equals("null"))
									item.setDownload_count(0);
								else
									item.setDownload_count(Integer.parseInt(download_count));
								item.setName(name);
								if (review_count.equals("null"))
									item.setReview_count(0);
								else
									item.setReview_count(Integer.parseInt(review_count));
								// Float.parseFloat turns "4.5" into 4.5f. Here a text that does
								// not parse also fails the whole call.
								if (vote_average.equals("null"))
									item.setVote_average(0);
								else
									item.setVote_average(Float
											.parseFloat(vote_average));
								// Only the exact text "0" counts as false. Any other text, such as
								// "1" or "true", sets the flag.
								if (is_get.equals("0"))
									item.setIs_get(false);
								else
									item.setIs_get(true);
								if (is_review.equals("0"))
									item.setIs_review(false);
								else
									item.setIs_review(true);
								if (is_special.equals("0"))
									item.setIs_special(false);
								else
									item.setIs_special(true);
								item.setBusiness_type(business_type);
								item.setUser_created(user1);
								item.setImage(image1);
								item.setList_user_download(download_by);
								item.setID(id);
								item.setLocation(location);
								mListMapPublic.add(item);
							}// END FOR(i)
						} // END jArray.length()>0
						else
							mListMapPublic.clear();
				} else {//public khong co
					mListMapPublic.clear();
				}
				
				
				//Private
				if(data.has("private"))//check key is exit
				{
					// This section follows the same rules as the public section, and also reads
					// "is_sell" with the same "0"-only-is-false rule.
					JSONArray jArray = data.getJSONArray("private");
					if(jArray.length()>0)
					{
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jObject1 = jArray.getJSONObject(i);
							String accessibility = "";
							if (jObject1.has("accessibility"))// check key is exit
								accessibility = new String(jObject1.getString("accessibility").getBytes("UTF-8"),"UTF-8");

							String description = "null";
							if (jObject1.has("description"))// check key is exit
								description = new String(jObject1.getString("description").getBytes("UTF-8"),"UTF-8");

							String capsule_count = "null";
							if (jObject1.has("capsule_count"))// check key is exit
								capsule_count = new String(jObject1.getString("capsule_count").getBytes("UTF-8"),"UTF-8");

							String download_count = "null";
							if (jObject1.has("download_count"))// check key is exit
								download_count = new String(jObject1.getString("download_count").getBytes("UTF-8"),"UTF-8");

							String name = "";
							if (jObject1.has("name"))// check key is exit
								name = new String(jObject1.getString("name").getBytes("UTF-8"),"UTF-8");

							String review_count = "null";
							if (jObject1.has("review_count"))// check key is exit
								review_count = new String(jObject1.getString("review_count").getBytes("UTF-8"),"UTF-8");

							String vote_average = "null";
							if (jObject1.has("vote_average"))// check key is exit
								vote_average = new String(jObject1.getString("vote_average").getBytes("UTF-8"),"UTF-8");

							String is_sell = "0";
							if (jObject1.has("is_sell"))// check key is exit
								is_sell = new String(jObject1.getString("is_sell").getBytes("UTF-8"),"UTF-8");

							String is_get = "0";
							if (jObject1.has("is_get"))// check key is exit
								is_get = new String(jObject1.getString("is_get").getBytes("UTF-8"),"UTF-8");

							String is_review = "0";
							if (jObject1.has("is_review"))// check key is exit
								is_review = new String(jObject1.getString("is_review").getBytes("UTF-8"),"UTF-8");

							String is_special = "0";
							if (jObject1.has("is_special"))// check key is exit
								is_special = new String(jObject1.getString("is_special").getBytes("UTF-8"),"UTF-8");

							String business_type = "null";
							if (jObject1.has("business_type"))// check key is exit
								business_type = new String(jObject1.getString("business_type").getBytes("UTF-8"),"UTF-8");
							
							String nickname = "";
							String image_url = "";
							String iduser = "";
							
							// User
							if (jObject1.has("user")) {
								JSONObject user = jObject1.getJSONObject("user");

								nickname = new String(user.getString("nickname").getBytes("UTF-8"),"UTF-8");
								image_url = new String(user.getString("image_url").getBytes("UTF-8"),"UTF-8");
								iduser = new String(user.getString("id").getBytes("UTF-8"),"UTF-8");
							}
							final UserDetail user1 = new UserDetail();
							user1.setId(iduser);
							user1.setNickname(nickname);
							user1.setImage_url(CommonClass.checkLink(image_url));
							
							// kind
							String name_kind = "";
							String id_kind = "";

							if (jObject1.has("kind")) {
								JSONObject kind = jObject1.getJSONObject("kind");
								name_kind = new String(kind.getString("name").getBytes("UTF-8"),"UTF-8");
								id_kind = new String(kind.getString("id").getBytes("UTF-8"),"UTF-8");
							}
							
							final MapKind kind1 = new MapKind();
							kind1.setID(id_kind);
							kind1.setName(name_kind);
							
							// image
							String url = "";
							String id_image = "";

							if (jObject1.has("image")) {
								JSONObject image = jObject1.getJSONObject("image");
								url = new String(image.getString("url").getBytes("UTF-8"),"UTF-8");
								id_image = new String(image.getString("id").getBytes("UTF-8"),"UTF-8");
							}
								final DigroundImage image1 = new DigroundImage();
								image1.setUrl(CommonClass.checkLink(url));
								image1.setId(id_image);
								
								final ArrayList<UserDetail> download_by = new ArrayList<UserDetail>(); 
								
								// download_by
								if (jObject1.has("download_by")) {
									JSONArray jArray_download = jObject1.getJSONArray("download_by");

									if (jArray_download.length() > 0) {
										for (int j = 0; j < jArray_download.length(); j++) {
											JSONObject download = jArray_download.getJSONObject(j);

											String email = new String(download.getString("email").getBytes("UTF-8"),"UTF-8");
											String nickname_download = new String(download.getString("nickname").getBytes("UTF-8"),"UTF-8");
											String id_download = new String(download.getString("id").getBytes("UTF-8"),"UTF-8");
											UserDetail download_user = new UserDetail();
											download_user.setNickname(nickname_download);
											download_user.setEmail(email);
											download_user.setId(id_download);
											download_by.add(download_user);
										}
									} else // length <= 0
										download_by.clear();

								} else {
									download_by.clear();
								}

								String id = "";
								if (jObject1.has("id"))// check key is exit
									id = new String(jObject1.getString("id").getBytes("UTF-8"),"UTF-8");
								
								//Location
								final Location location = new Location();
								if (jObject1.has("location"))// check key is exit
								{
									if(!jObject1.getString("location").equals("null"))
									{
										JSONArray location1 = jObject1.getJSONArray("location");
										if(location1.length()>0)
										{
											// As in the public section, index 0 is longitude and
											// index 1 is latitude.
											location.setLongitude(Double.parseDouble(location1.getString(0)));
											location.setLatitude(Double.parseDouble(location1.getString(1)));
										}
									}
									else//nếu nhà cung cấp không cung cấp tọa độ của thì để mặc định là null
									{
										location.setLongitude(null);
										location.setLatitude(null);
									}
								}
								
								item1 = new MapItem();
								item1.setAccessibility(accessibility);
								if (description.equals("null"))
									item1.setDescription("");
								else
									item1.setDescription(description);
								item1.setKind(kind1);
								if (capsule_count.equals("null"))
									item1.setCapsule_count(0);
								else
									item1.setCapsule_count(Integer
											.parseInt(capsule_count));
								if (download_count.equals("null"))
									item1.setDownload_count(0);
								else
									item1.setDownload_count(Integer
											.parseInt(download_count));
								item1.setName(name);
								if (review_count.equals("null"))
									item1.setReview_count(0);
								else
									item1.setReview_count(Integer
											.parseInt(review_count));
								if (vote_average.equals("null"))
									item1.setVote_average(0);
								else
									item1.setVote_average(Float
											.parseFloat(vote_average));

								if (is_sell.equals("0"))
									item1.setIs_sell(false);
								else
									item1.setIs_sell(true);
								if (is_get.equals("0"))
									item1.setIs_get(false);
								else
									item1.setIs_get(true);
								if (is_review.equals("0"))
									item1.setIs_review(false);
								else
									item1.setIs_review(true);
								if (is_special.equals("0"))
									item1.setIs_special(false);
								else
									item1.setIs_special(true);
								item1.setBusiness_type(business_type);
								
								item1.setUser_created(user1);
								item1.setImage(image1);
								item1.setList_user_download(download_by);
								item1.setID(id);
								item1.setLocation(location);
								mListMapPrivate.add(item1);
						}// END FOR(i)
					}//END jArray.length()>0
					else
						mListMapPrivate.clear();
				}//END PRIVATE
				else
				{
					mListMapPrivate.clear();
				}
				
				//Global---
				if(data.has("global") )//check key is exit
				{
					// This section follows the same rules as the private section, including
					// "is_sell". It is parsed last, so a failure here still discards the public
					// and private lists already built.
					JSONArray jArray = data.getJSONArray("global");
					if (jArray.length() > 0) {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jObject1 = jArray.getJSONObject(i);
							String accessibility = "";
							if (jObject1.has("accessibility"))// check key is exit
								accessibility = new String(jObject1.getString("accessibility").getBytes("UTF-8"),"UTF-8");

							String description = "null";
							if (jObject1.has("description"))// check key is exit
								description = new String(jObject1.getString("description").getBytes("UTF-8"),"UTF-8");

							String capsule_count = "null";
							if (jObject1.has("capsule_count"))// check key is exit
								capsule_count = new String(jObject1.getString("capsule_count").getBytes("UTF-8"),"UTF-8");

							String download_count = "null";
							if (jObject1.has("download_count"))// check key is exit
								download_count = new String(jObject1.getString("download_count").getBytes("UTF-8"),"UTF-8");

							String name = "";
							if (jObject1.has("name"))// check key is exit
								name = new String(jObject1.getString("name").getBytes("UTF-8"),"UTF-8");

							String review_count = "null";
							if (jObject1.has("review_count"))// check key is exit
								review_count = new String(jObject1.getString("review_count").getBytes("UTF-8"),"UTF-8");

							String vote_average = "null";
							if (jObject1.has("vote_average"))// check key is exit
								vote_average = new String(jObject1.getString("vote_average").getBytes("UTF-8"),"UTF-8");

							String is_sell = "0";
							if (jObject1.has("is_sell"))// check key is exit
								is_sell = new String(jObject1.getString("is_sell").getBytes("UTF-8"),"UTF-8");

							String is_get = "0";
							if (jObject1.has("is_get"))// check key is exit
								is_get = new String(jObject1.getString("is_get").getBytes("UTF-8"),"UTF-8");

							String is_review = "0";
							if (jObject1.has("is_review"))// check key is exit
								is_review = new String(jObject1.getString("is_review").getBytes("UTF-8"),"UTF-8");

							String is_special = "0";
							if (jObject1.has("is_special"))// check key is exit
								is_special = new String(jObject1.getString("is_special").getBytes("UTF-8"),"UTF-8");

							String business_type = "null";
							if (jObject1.has("business_type"))// check key is exit
								business_type = new String(jObject1.getString("business_type").getBytes("UTF-8"),"UTF-8");
							
							String nickname = "";
							String image_url = "";
							String iduser = "";
							
							// User
							if (jObject1.has("user")) {
								JSONObject user = jObject1.getJSONObject("user");

								nickname = new String(user.getString("nickname").getBytes("UTF-8"),"UTF-8");
								image_url = new String(user.getString("image_url").getBytes("UTF-8"),"UTF-8");
								iduser = new String(user.getString("id").getBytes("UTF-8"),"UTF-8");
							}
							final UserDetail user1 = new UserDetail();
							user1.setId(iduser);
							user1.setNickname(nickname);
							user1.setImage_url(CommonClass.checkLink(image_url));
							
							// kind
							String name_kind = "";
							String id_kind = "";

							if (jObject1.has("kind")) {
								JSONObject kind = jObject1.getJSONObject("kind");
								name_kind = new String(kind.getString("name").getBytes("UTF-8"),"UTF-8");
								id_kind = new String(kind.getString("id").getBytes("UTF-8"),"UTF-8");
							}
							
							final MapKind kind1 = new MapKind();
							kind1.setID(id_kind);
							kind1.setName(name_kind);
							
							// image
							String url = "";
							String id_image = "";

							if (jObject1.has("image")) {
								JSONObject image = jObject1.getJSONObject("image");
								url = new String(image.getString("url").getBytes("UTF-8"),"UTF-8");
								id_image = new String(image.getString("id").getBytes("UTF-8"),"UTF-8");
							}
							
							final DigroundImage image1 = new DigroundImage();
							image1.setUrl(CommonClass.checkLink(url));
							image1.setId(id_image);
							
							final ArrayList<UserDetail> download_by = new ArrayList<UserDetail>(); 
							
							// download_by
							if (jObject1.has("download_by")) {
								JSONArray jArray_download = jObject1.getJSONArray("download_by");

								if (jArray_download.length() > 0) {
									for (int j = 0; j < jArray_download.length(); j++) {
										JSONObject download = jArray_download.getJSONObject(j);

										String email = new String(download.getString("email").getBytes("UTF-8"),"UTF-8");
										String nickname_download = new String(download.getString("nickname").getBytes("UTF-8"),"UTF-8");
										String id_download = new String(download.getString("id").getBytes("UTF-8"),"UTF-8");
										UserDetail download_user = new UserDetail();
										download_user.setNickname(nickname_download);
										download_user.setEmail(email);
										download_user.setId(id_download);
										download_by.add(download_user);
									}
								} else // length <= 0
									download_by.clear();

							} else {
								download_by.clear();
							}

							String id = "";
							if (jObject1.has("id"))// check key is exit
								id = new String(jObject1.getString("id").getBytes("UTF-8"),"UTF-8");
							
							//Location
							final Location location = new Location();
							if (jObject1.has("location"))// check key is exit
							{
								if(!jObject1.getString("location").equals("null"))
								{
									JSONArray location1 = jObject1.getJSONArray("location");
									if(location1.length()>0)
									{
										location.setLongitude(Double.parseDouble(location1.getString(0)));
										location.setLatitude(Double.parseDouble(location1.getString(1)));
									}
								}
								else//nếu nhà cung cấp không cung cấp tọa độ của thì để mặc định là null
								{
									location.setLongitude(null);
									location.setLatitude(null);
								}
							}
							
							item2 = new MapItem();
							item2.setAccessibility(accessibility);
							if (description.equals("null"))
								item2.setDescription("");
							else
								item2.setDescription(description);
							item2.setKind(kind1);
							if (capsule_count.equals("null"))
								item2.setCapsule_count(0);
							else
								item2.setCapsule_count(Integer
										.parseInt(capsule_count));
							if (download_count.equals("null"))
								item2.setDownload_count(0);
							else
								item2.setDownload_count(Integer
										.parseInt(download_count));
							item2.setName(name);
							if (review_count.equals("null"))
								item2.setReview_count(0);
							else
								item2.setReview_count(Integer
										.parseInt(review_count));
							if (vote_average.equals("null"))
								item2.setVote_average(0);
							else
								item2.setVote_average(Float
										.parseFloat(vote_average));

							if (is_sell.equals("0"))
								item2.setIs_sell(false);
							else
								item2.setIs_sell(true);
							if (is_get.equals("0"))
								item2.setIs_get(false);
							else
								item2.setIs_get(true);
							if (is_review.equals("0"))
								item2.setIs_review(false);
							else
								item2.setIs_review(true);
							if (is_special.equals("0"))
								item2.setIs_special(false);
							else
								item2.setIs_special(true);
							
							item2.setBusiness_type(business_type);
							item2.setUser_created(user1);
							item2.setImage(image1);
							item2.setList_user_download(download_by);
							item2.setID(id);
							item2.setLocation(location);
							mListMapGlobal.add(item2);
						}// END FOR(i)
					} // END jArray.length()>0
					else
						mListMapGlobal.clear();
				}
				else
				{
					mListMapGlobal.clear();
				}
				// The lists are attached only after all three sections have parsed. An exception
				// anywhere before this line leaves the result with status "0" and none of the
				// lists set, so callers never see a partly filled collection.
				mMapOfMine.setStatus("1");
				mMapOfMine.setList_public(mListMapPublic);
				mMapOfMine.setList_private(mListMapPrivate);
				mMapOfMine.setList_global(mListMapGlobal);
			}// eND CODE
			else if(code.equals("401"))
			{
				// A "401" code sets only the status. No lists are attached.
				mMapOfMine.setStatus("401");
			}
			else
			{
				
				// Any code other than "1" or "401" is reported as "0", the same as a failure.
				mMapOfMine.setStatus("0");
			}
		} catch (Exception e) {
			// Every failure ends here with status "0". This covers the request, a missing "code"
			// or "data", a required nested key that is absent, and a count or coordinate that does
			// not parse. One malformed item in any section discards the whole result.
			mMapOfMine.setStatus("0");
		}
		return mMapOfMine;
	}
}
