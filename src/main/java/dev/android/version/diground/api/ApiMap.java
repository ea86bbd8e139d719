/*
 * Sends map-related requests to a web service and turns each JSON reply into model objects for the
 * app. Each public static method sends the authentication token together with its own arguments.
 * Most requests go through JSONParser.makeHttpRequest, and image uploads go through
 * MultipartUtility. The method then reads the reply's "code" text, and on "1" most methods walk
 * the "data" value key by key into MapItem, MapCollection, MapOfMine, MapKind or ShareInfo
 * objects. Server codes and errors raised inside each request are folded into status strings such
 * as "401", "999" or "0" instead of being thrown. The private static fields hold only the
 * parameters and results of the latest call and are reassigned at its start.
 */
package dev.android.version.diground.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.BooleanAsInt;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.jsonParse.MultipartUtility;
import dev.android.version.diground.object.DigroundImage;
import dev.android.version.diground.object.Location;
import dev.android.version.diground.object.MapCollection;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.MapKind;
import dev.android.version.diground.object.MapOfMine;
import dev.android.version.diground.object.MapsAndGroups;
import dev.android.version.diground.object.PlaceId;
import dev.android.version.diground.object.ShareInfo;
import dev.android.version.diground.object.UserDetail;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request tag names, request type strings, endpoint URLs and static map caches
 * used by the map API calls.
 */
public class ApiMap implements Constant {
    //region VARIABLES
    private static final String TAG_DATA = "data";
    /**
     * Holds the item built by the latest updateMap or createMap call. Both methods assign a new
     * MapItem before sending, so a failed call returns a fresh item that carries only its status.
     * getListMapSpecial and getListMapCreator declare a local variable of the same name that hides
     * this field, so their rows never change it.
     */
    private static MapItem mMapItem;
    /**
     * The collection returned by the latest list or search call. Each of those methods assigns a
     * new MapCollection before building its request and returns this same object, so its status
     * and list always come from that one call.
     */
    private static MapCollection mMapCollection;

    //Maps
    private static final String TAG_MAP_GLOBAL = "global";
    /**
     * Keys of the three arrays inside the "data" object of the collection reply. getMapCollection
     * reads the same literal keys and parses the sections in the order public, private, global.
     */
    private static final String TAG_MAP_PUBLIC = "public";
    private static final String TAG_MAP_PRIVATE = "private";
    /**
     * The three visibility lists filled by getMapCollection. Each call replaces them with new
     * empty lists before the request and, on success, hands these same list objects to the
     * returned MapOfMine.
     */
    private static ArrayList<MapItem> mListMapGlobal;
    private static ArrayList<MapItem> mListMapPublic;
    private static ArrayList<MapItem> mListMapPrivate;

    /**
     * Rows of the latest paged list or search. Each such method starts it as a new list and
     * appends one MapItem per row, in the order of the reply's "rows" array. The list is attached
     * to mMapCollection only on success.
     */
    private static ArrayList<MapItem> mMapItemList;

    //Map Kind
    private static ArrayList<MapKind> mMapKindList;

    //Get Place Id
    private static PlaceId mPlaceId;

    /**
     * The result of getMapCollection. It is replaced by a new MapOfMine at the start of every
     * call, so a status never carries over from an earlier request.
     */
    private static MapOfMine mMapOfMine;

    private static final String URL_API_GET_MAP_COLLECTION = "https://www.mapservice.example//api/v1/api9";
    /**
     * Every reply is judged by its "code" value, read with getString and compared as text. "1" is
     * success, "401" is passed on as its own status, and what other codes turn into depends on the
     * method.
     */
    private static final String TAG_STATUS = "code";

    private static final String URL_API_GET_ACCESS_SHARE_CAPSULE_INFO = "https://www.mapservice.example//api/v1/api75";
    /**
     * Both constants name the key "accessibility". Get_accessibility reads it from the capsule
     * reply's "data", and the map parsers read it from each map object, defaulting to "" when it
     * is absent.
     */
    private static final String TAG_GET_ACCESS_CAPSULE = "accessibility";
    private static final String TAG_MAP_ACCESSIBILITY = "accessibility";

    private static final String URL_API_CREATE_MAP = "https://www.mapservice.example//api/v1/api10";
    private static final String URL_API_GET_LIST_MAP_NEW = "https://www.mapservice.example//api/v1/api31";
    private static final String URL_API_GET_LIST_MAP_FAMOUS = "https://www.mapservice.example//api/v1/api30";
    private static final String URL_API_GET_LIST_MAP_COMPANY = "https://www.mapservice.example//api/v2/api2";
    private static final String URL_API_GET_LIST_MAP_PERSONAL_BUSINESS = "https://www.mapservice.example//api/v2/api18";
    private static final String URL_API_GET_LIST_MAP_COMPANY_BUSINESS = "https://www.mapservice.example//api/v2/api17";
    private static final String URL_API_GET_LIST_MAP_RANKING = "https://www.mapservice.example//api/v2/api19";
    private static final String URL_API_GET_LIST_MAP_SPECIAL = "https://www.mapservice.example//api/v1/api72";
    private static final String URL_API_SEARCH_MAP = "https://www.mapservice.example//api/v1/api33";
    private static final String URL_API_SEARCH_MAP_ALL = "https://www.mapservice.example//api/v2/api26";
    private static final String URL_API_EDIT_MAP = "https://www.mapservice.example//api/v1/api7";
    private static final String URL_API_DOWNLOAD_MAP= "https://www.mapservice.example//api/v1/api41";
    private static final String URL_API_SHARE_MAP_SUCCESS= "https://www.mapservice.example//api/v2/api25";
    private static final String URL_API_UPDATE_COUNT= "https://www.mapservice.example//api/v2/api6";
    private static final String URL_API_GET_MAP_KIND= "https://www.mapservice.example//api/v1/api47";

    /**
     * The "gold" value of a map row is parsed with Integer.parseInt into the item's price. An
     * absent key gives 0, while decimal text such as "9.5" throws and makes the whole call fail
     * with status "0".
     */
    private static final String TAG_MAP_PRICE = "gold";
    private static final String TAG_MAP_IS_NEW = "is_new";
    private static final String TAG_MAP_CREATED_AT = "created_at";
    private static final String TAG_MAP_IS_BUY = "is_buy";
    private static final String TAG_MAP_IS_REVIEW = "is_review";
    /**
     * Stored as a float through Float.parseFloat, so "4.5" keeps its fraction, whereas the
     * download, review, buy and capsule counts are parsed as integers.
     */
    private static final String TAG_MAP_VOTE_COUNT = "vote_average";
    private static final String TAG_MAP_DOWNLOAD_COUNT = "download_count";
    private static final String TAG_MAP_REVIEW_COUNT = "review_count";
    private static final String TAG_MAP_USER_CREATED_ID = "id";
    private static final String TAG_MAP_USER_CREATED_NICKNAME = "nickname";
    private static final String TAG_MAP_USER_CREATED_IMAGE_URL = "image_url";
    private static final String TAG_MAP_IMAGE_ID = "id";
    private static final String TAG_MAP_IMAGE_URL = "url";
    //endregion

    private static final String TYPE_SEND_POST = "POST";
    /**
     * List, search and read requests pass "GET" to makeHttpRequest. Requests that change or report
     * something (update, remove, count, download, share) pass "POST".
     */
    private static final String TYPE_SEND_GET = "GET";
    /**
     * Paged replies hold "rows", "offset" and "total" inside "data". The total is parsed to an int
     * for the collection, and the offset is kept as the server's text. Some calls do not read the
     * offset at all, and their collections never have it set.
     */
    private static final String TAG_ROWS = "rows";
    private static final String TAG_OFFSET_MAP = "offset";
    private static final String TAG_TOTAL_MAP_ITEM = "total";

    //=============================================================================================
    private static final String TAG_MAP_USER_CREATED = "user";
    private static final String TAG_MAP_KIND = "kind";
    private static final String TAG_MAP_KIND_ID = "id";
    private static final String TAG_MAP_KIND_NAME = "name";
    private static final String TAG_MAP_ID = "id";
    private static final String TAG_MAP_NAME = "name";
    private static final String TAG_MAP_COUNT = "capsule_count";
    private static final String TAG_MAP_DESCRIPTION = "description";
    private static final String TAG_MAP_BUSINESS_TYPE = "business_type";
    private static final String TAG_MAP_IS_SELL = "is_sell";
    /**
     * Unlike the other flags, "is_password" is not turned into a boolean. Parsers store its raw
     * text through setIs_password, using "0" when the key is absent.
     */
    private static final String TAG_MAP_IS_SPASSWORD= "is_password";
    private static final String TAG_MAP_IS_GET = "is_get";
    /**
     * Read from each row into the item's bought id. An absent key gives "" rather than the "null"
     * marker that is used for counts.
     */
    private static final String TAG_MAP_BOUGHT_ID = "map_buy_open_id";
    private static final String TAG_MAP_BUY_COUNT = "buy_count";
    private static final String TAG_MAP_IS_SPECIAL = "is_special";
    /**
     * number_id is kept as text through setNumberId. Rows without it get "".
     */
    private static final String TAG_NUMBER_ID = "number_id";
    private static final String TAG_MAP_IMAGE = "image";
    private static final String TAG_MAP_LOCATION = "location";
    /**
     * Each "download_by" entry must carry "email", "nickname" and "id". A single entry lacking one
     * of them makes getString throw, and the whole call then ends with status "0", not just that
     * row.
     */
    private static final String TAG_MAP_DOWNLOAD_BY = "download_by";
    private static final String TAG_MAP_DOWNLOAD_BY_ID = "id";
    private static final String TAG_MAP_DOWNLOAD_BY_NICKNAME = "nickname";
    private static final String TAG_MAP_DOWNLOAD_BY_EMAIL = "email";

    private static final String URL_API_REMOVE_DOWNLOAD_MAP= "https://www.mapservice.example//api/v1/api43";
    private static final String URL_API_GET_PLACE_ID = "https://maps.googleapis.com/maps/api/geocode/json";
    private static final String URL_API_GET_MAPS_AND_GROUPS = "https://www.mapservice.example//api/v2/api29";
    private static final String URL_API_GET_SHARE_DATA_INFO = "https://www.mapservice.example//api/v1/api53";
    private static final String URL_API_REMOVE_BOUGHT_MAP = "https://www.mapservice.example//api/v2/api20";
    private static final String URL_API_REMOVE_MY_MAP = "https://www.mapservice.example//api/v1/api8";
    /**
     * The row's "_type" value is stored as the item's category type. When the key is absent, the
     * text "null" is stored instead.
     */
    private static final String TAG_MAP_TYPE = "_type";


    /**
     * Request parameters of the latest call. Each method that sends a form request assigns a new
     * HashMap before adding keys, so no parameter from an earlier call reaches the next one. The
     * multipart uploads in updateMap and createMap do not use it.
     */
    private static HashMap<String, String> mValueParams;

	/**
	 * Loads the caller's own maps in one request, split into public, private and global lists. The
	 * "data" object may hold any of the three arrays, and an absent or empty array leaves that
	 * list empty. Status "1" with all three lists attached is set only if every row parses. "401"
	 * is passed through. Any other code, or any exception, gives "0" with no lists set on the
	 * result.
	 */
	public static MapOfMine getMapCollection(String authenToken) {

		JSONParser jParser = new JSONParser();
		// All result containers are recreated before the request, so a failed call cannot return
		// rows from an earlier one. On failure, the new lists simply stay unattached.
		mMapOfMine = new MapOfMine();
		mListMapPublic = new ArrayList<MapItem>();
		mListMapPrivate = new ArrayList<MapItem>();
		mListMapGlobal = new ArrayList<MapItem>();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authenToken);
		try {
			JSONObject jObject = jParser.makeHttpRequest("https://www.map-service.example//api/v1/api9",
					"GET", mValueParams);

			// Only the exact text "1" leads to parsing; "401" and every other code go to the
			// status-only branches below. If makeHttpRequest gave back null, this getString call
			// throws NullPointerException and the catch sets "0".
			String code = jObject.getString("code");
			if (code.equals("1"))// success
			{
				// item, item1 and item2 hold the row being built for the public, private and
				// global sections. Each is reassigned for every row, and the list keeps the
				// earlier objects.
				MapItem item, item1, item2;
				JSONObject data = jObject.getJSONObject("data");
				//Public
				
				if(data.has("public") )//check key is exit
				{
						JSONArray jArray = data.getJSONArray("public");
						if (jArray.length() > 0) {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObject1 = jArray.getJSONObject(i);
								// Per-row defaults: text fields start as "", while counts,
								// description and business_type start as the marker "null", and
								// flags start as "0". The markers are translated when the MapItem
								// is filled, so an absent key and a value whose text is "null" end
								// up the same.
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

								// Flags start at "0" so that an absent key reads as false when the
								// item is filled below.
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
								// A creator object is built for every row, so rows without a
								// "user" still get a UserDetail whose id and nickname are empty
								// and whose image URL comes from checkLink applied to "".
								final UserDetail user1 = new UserDetail();
								user1.setId(iduser);
								user1.setNickname(nickname);
								user1.setImage_url(CommonClass.checkLink(image_url));
								// kind
								String name_kind = "";
								String id_kind = "";

								// The "kind" object, when present, must hold both "name" and "id".
								// Otherwise the MapKind is built with empty strings for both.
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

								// The map image follows the same rule: "url" and "id" are both
								// required inside "image". An absent "image" leaves both empty
								// before the url passes through checkLink.
								if (jObject1.has("image")) {
									JSONObject image = jObject1.getJSONObject("image");
									url = new String(image.getString("url").getBytes("UTF-8"),"UTF-8");
									id_image = new String(image.getString("id").getBytes("UTF-8"),"UTF-8");
								}
								
								final DigroundImage image1 = new DigroundImage();
								image1.setUrl(CommonClass.checkLink(url));
								image1.setId(id_image);
								
								// A new list is built for every row, so no two items share a
								// downloader list. Downloaders keep email, nickname and id, but no
								// image URL, unlike the creator.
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

								// The map id defaults to "" when the key is absent, so an item can
								// still reach the list without an id.
								String id = "";
								if (jObject1.has("id"))// check key is exit
									id = new String(jObject1.getString("id").getBytes("UTF-8"),"UTF-8");
								
								//Location
								final Location location = new Location();
								// Location has three outcomes. If the key is absent, the Location
								// stays as constructed. The text "null" sets both coordinates to
								// null. Otherwise the value must be an array read as [longitude,
								// latitude]; for example, [106.7, 10.8] gives longitude 106.7 and
								// latitude 10.8. An empty array leaves the Location as
								// constructed. A one-element array makes getString(1) throw, which
								// turns the whole result into "0".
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
								
								// Markers become values here. A "null" description becomes "" and
								// "null" counts become 0, while any other count text must be a
								// plain integer. Example: capsule_count "12" gives 12, but "12.0"
								// throws NumberFormatException and the whole call ends with status
								// "0".
								item = new MapItem();
								item.setAccessibility(accessibility);
								if (description.equals("null"))
									item.setDescription("");
								else
									item.setDescription(description);
								item.setKind(kind1);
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
								// vote_average uses Float.parseFloat, so "3.75" gives 3.75f, while
								// the "null" marker gives 0.
								if (vote_average.equals("null"))
									item.setVote_average(0);
								else
									item.setVote_average(Float
											.parseFloat(vote_average));
								// Only the exact text "0" gives false. "1", "true" or any other
								// text gives true.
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
								// business_type is stored as received, so an absent key leaves the
								// literal text "null" on the item. Description differs: its marker
								// is turned into "".
								item.setBusiness_type(business_type);
								item.setUser_created(user1);
								item.setImage(image1);
								item.setList_user_download(download_by);
								item.setID(id);
								item.setLocation(location);
								// Public rows never read "is_sell", so setIs_sell is not called
								// for them, while the private and global sections do read it.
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
					// The private section repeats the public parsing and adds "is_sell". A change
					// to the row format has to be made in all three sections here and in each list
					// parser below, since every method keeps its own copy of this parsing.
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

							// is_sell defaults to "0" and is converted like the other flags, so
							// only the text "0" gives false.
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
								
								// As in the public section, a downloader entry lacking email,
								// nickname or id fails the entire request, not just this row.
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
								
								// item1 is filled as in the public section, plus the sale flag.
								// The counts again accept only integer text or the "null" marker.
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
								// As in the public section, business_type keeps the "null" marker
								// text when the key is absent.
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
					// The global section parses rows the same way as the private one, including
					// "is_sell", and appends them to mListMapGlobal.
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
							
							// item2 follows the same marker and flag rules as the other two
							// sections. A bad count here also discards the public and private rows
							// already parsed, because the whole call ends in the catch.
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
				// Status and lists are set only after all three sections parse. An exception in
				// any row jumps to the catch before these lines, so the returned MapOfMine then
				// has status "0" and none of the partly filled lists.
				mMapOfMine.setStatus("1");
				mMapOfMine.setList_public(mListMapPublic);
				mMapOfMine.setList_private(mListMapPrivate);
				mMapOfMine.setList_global(mListMapGlobal);
			}// eND CODE
			else if(code.equals("401"))
			{
				// A 401 code is kept as its own status rather than folded into "0", and no lists
				// are set.
				mMapOfMine.setStatus("401");
			}
			else
			{
				
				mMapOfMine.setStatus("0");
			}
		} catch (Exception e) {
			// Request failures, absent required keys and number parse errors from any section all
			// end here. The MapOfMine returned has only its status set.
			mMapOfMine.setStatus("0");
		}
		return mMapOfMine;
	}



    /**
     * Sends the edited name, description, kind and accessibility of map category_id and parses the
     * saved map from the reply into mMapItem. A non-empty image goes through a multipart upload
     * with an "image" part, while an empty array sends a plain form POST with the same fields and
     * no image. A null image throws NullPointerException at the length check, which the catch
     * turns into status "0".
     */
    public static MapItem updateMap(String authToken, String category_id, String description, String kind_id,
                                    String name, String accessibility, byte[] image) {
        JSONParser jsonParser = new JSONParser();
        mMapItem = new MapItem();
        JSONObject jsonObject = null;
        try {
            // Only a non-empty image takes the multipart path. The same six text fields are sent
            // either way, and only this path adds the "image" part.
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
                // finish() completes the upload and yields the parsed reply, so both branches
                // leave jsonObject ready for the same code check.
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
            // The reply parsing below is the same as in createMap. It reads no "is_sell",
            // "business_type", "number_id" or "created_at", so those fields of the returned item
            // stay as MapItem constructs them.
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
                    // description, the counts and vote_average fall back to the marker "null",
                    // which is mapped to "" or 0 further down. name falls back to "".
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

                //is_get
                String va;
                // va, ir and is_s hold the is_get, is_review and is_special texts, in that order.
                // Each defaults to "0".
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
                // The kind and user objects are optional. Once present, every key they are read
                // for must exist, or getString throws and the result ends with status "0".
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
                userDetail.setImage_url(CommonClass.checkLink(i));

                // image
                String im, im_id;
                // The image "url" and "id" are read together, and an absent "image" object leaves
                // both empty before the url goes through checkLink.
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
                // Downloaders are collected in reply order, and an absent or empty "download_by"
                // leaves the list empty.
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

                // The same three cases as in the list parsers apply. An absent key leaves the
                // Location as constructed, "null" sets both coordinates to null, and an array is
                // read as [longitude, latitude]; for example, [100.5, 13.7] gives longitude 100.5.
                // A one-element array throws at index 1.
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
                // Status "1" is set before the remaining fields are converted. If a later parse
                // throws, the catch overwrites it with "0", but the location and any other fields
                // already set stay on the returned item.
                mMapItem.setLocation(mLocation);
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

                // Example: "4.25" gives 4.25f, and the "null" marker gives 0.
                if (vote_average.equals("null")) {
                    mMapItem.setVote_average(0);
                } else {
                    float vot_a = Float.parseFloat(vote_average);
                    mMapItem.setVote_average(vot_a);
                }


                // As elsewhere, only the exact text "0" gives false, and any other text gives
                // true.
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
                // A 401 reply leaves every field except the status as MapItem constructs them.
                mMapItem.setStatus("401");
            } else {
                mMapItem.setStatus("0");
            }
        } catch (Exception e) {
            // A null reply, a failed upload or any parse error lands here, and the same MapItem
            // object is returned with status "0".
            mMapItem.setStatus("0");
        }
        return mMapItem;
    }

    /**
     * Asks the server to delete map category_id. "1", "401" and "999" are returned exactly as the
     * server sends them. Any other code, or an exception from the request or the code read, gives
     * "0". The initial "999" is always replaced before returning, because every branch and the
     * catch assign status.
     */
    public static String removeMyMap(String authToken, String category_id) {
        JSONParser jsonParser = new JSONParser();
        mValueParams = new HashMap<>();
        mValueParams.put("authentication_token", authToken);
        mValueParams.put("category_id", category_id);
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
     * Removes map category_id from the caller's downloaded maps. Unlike removeMyMap and
     * removeBoughtMap, a server code of "999" is not passed through and gives "0". Only "1" and
     * "401" keep their value, and exceptions also give "0".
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
     * Removes map category_id from the caller's bought maps. Codes are mapped the same way as in
     * removeMyMap: "1", "401" and "999" pass through, while other codes and exceptions give "0".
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
     * Sends category_id to the count-update request and folds its result into three values.
     * Success gives "1". Server codes "401", "404" and "999" all give "999". Any other code, or an
     * exception, gives "0".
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
                // 401 is reported as "999" here, the same value as 404 and 999, so callers of this
                // method cannot tell a 401 apart from those codes.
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
     * Uploads a new map with its name, description, kind, accessibility and image as one multipart
     * request, and parses the created map into mMapItem. Status is "1" with all parsed fields set,
     * "401" as sent, and "0" for other codes or for any failure inside the try, including the
     * upload itself.
     */
    public static MapItem createMap(String authToken, String mapName, byte[] imageData, String description,
                                    String kindID, String accessibility) {
        JSONParser jsonParser = new JSONParser();
        mMapItem = new MapItem();
        try {
            String charset = "UTF-8";
            // The create request always goes out as multipart, and the "image" part is added even
            // when imageData is empty, unlike updateMap which switches to a plain form request.
            MultipartUtility multipart = new MultipartUtility("https://www.maps-app.example//api/v1/api10", charset);
            multipart.addFormField("authentication_token", authToken);
            multipart.addFormField("name", mapName);
            multipart.addFormField("description", description);
            multipart.addFormField("kind_id", kindID);
            multipart.addFormField("accessibility", accessibility);
            multipart.addFilePart("image", imageData);
            JSONObject jsonObject = multipart.finish();
            // The code is handled as in updateMap: "1" parses the new map, "401" passes through,
            // and anything else gives "0".
            String result = jsonObject.getString("code");
            if (result.equals("1")) {
                // Defaults mirror updateMap. Absent text keys give "", absent counts and
                // description give the marker "null", and absent flags give "0".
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

                // va holds the is_get text and defaults to "0".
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
                // When present, the creator object must hold nickname, image_url and id, or the
                // whole call fails with status "0".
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
                // The creator's avatar URL passes through CommonClass.checkLink, as does the map
                // image URL below.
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
                // Each downloader needs email, nickname and id. One incomplete entry fails the
                // entire create result, not just that list.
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
                // An absent key leaves the Location as constructed, "null" clears both
                // coordinates, and an array must have at least two entries once it is not empty.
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
                // As in updateMap, "1" is set early. A later NumberFormatException or
                // JSONException makes the catch replace it with "0".
                mMapItem.setStatus("1");
                mMapItem.setAccessibility(converAccessibility);
                if (description2.equals("null")) {
                    mMapItem.setDescription("");
                } else {
                    mMapItem.setDescription(description2);
                }
                mMapItem.setKind(kind);

                // Examples: download_count "null" gives 0 and "7" gives 7, while "7.5" or ""
                // throws and the item's status ends as "0".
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

                // The "null" marker gives a vote of 0, and "2.5" gives 2.5f.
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
     * Fetches the list of map kinds as id and name pairs, in reply order. The result is always a
     * list. On success it holds one MapKind per entry of the "data" array. An empty array, a 401,
     * any other code or an exception all return it empty, so callers cannot tell these cases apart
     * from the list alone.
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
                // Here "data" is an array of kinds rather than an object. Each entry must have
                // both "name" and "id", and their order in the reply is kept in the returned list.
                JSONArray ja_data = jsonObject.getJSONArray("data");
                if (ja_data.length() > 0) {
                    for (int i = 0; i < ja_data.length(); i++) {
                        JSONObject each = ja_data.getJSONObject(i);
                        String n = each.getString("name");
                        String name = new String(n.getBytes("UTF-8"), "UTF-8");

                        // Unlike the map parsers, kinds have no defaults: an entry without "id" or
                        // "name" makes getString throw.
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
            // Kinds added before an exception are cleared, so a partly parsed list is never
            // returned.
            mMapKindList.clear();
        }
        return mMapKindList;
    }



	
	/*
	 * Requests the famous maps list and turns the JSON reply into MapItem
	 * objects. The collection's status is "1" or "401" as sent by the
	 * server, and "0" for any other code or a failed request.
	 */
	public static MapCollection getListMapFamous(String token,String kindId,String offset,String limit){
		// Every result holder is replaced before the request, so the returned collection reflects
		// only this call.
		JSONParser jsonParser = new JSONParser();
		mMapCollection=new MapCollection();
		mMapItemList=new ArrayList<MapItem>();
		mValueParams=new HashMap<String, String>();
		mValueParams.put("authentication_token", token);
		// kindId and offset are sent only when non-empty. These checks run before the try block,
		// so a null argument throws NullPointerException to the caller instead of becoming status
		// "0".
		if (!kindId.equals("")) {
			mValueParams.put("kind_id", kindId);
		}
		if (!offset.equals("")) {
			mValueParams.put("offset", offset);
		}
		// An empty limit sends "50", so every request carries a page size. Any non-empty text is
		// sent as given.
		if (!limit.equals("")) {
			mValueParams.put("limit", limit);
		}else {
			mValueParams.put("limit", "50");
		}
		try {
			JSONObject json = jsonParser.makeHttpRequest(
					"https://www.mapservice.example//api/v1/api30", "GET", mValueParams);
			String code = json.getString("code");
			if (code.equals("1")) {
				JSONObject jsonObject = json
						.getJSONObject("data");
				// "total" and "offset" are both required in "data", and an absent key throws so
				// the call ends with status "0". total is read as text here and parsed to an int
				// only at the end.
				String total_postion = new String(jsonObject
						.getString("total").getBytes(
								"UTF-8"), "UTF-8");
				String offset_postion = new String(jsonObject
						.getString("offset").getBytes(
								"UTF-8"), "UTF-8");
				JSONArray jsonArray = jsonObject
						.getJSONArray("rows");
				// Rows become items in reply order. An empty "rows" array yields status "1" with
				// an empty list rather than a failure.
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						String accessibility = "";
						if (jsonObject1.has("accessibility")) {
							accessibility = new String(jsonObject1
									.getString("accessibility")
									.getBytes("UTF-8"), "UTF-8");
						}
						// Defaults follow the shared pattern: "" for text, the marker "null" for
						// description, counts and business_type, and "0" for flags.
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
						String business_type = "null";
						if (jsonObject1.has("business_type")) {
							business_type = new String(jsonObject1.getString(
									"business_type").getBytes(
									"UTF-8"), "UTF-8");
						}

						String user_nickname = "";
						String user_image_url = "";
						String user_id = "";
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
						// An image object, when present, must hold "url" and "id". The stored url
						// always passes through checkLink, even when it is empty.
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
						// Downloaders are read in order, and each needs email, nickname and id or
						// the whole page fails.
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
						// The map id is optional and becomes "" when absent.
						String id = "";
						if (jsonObject1.has("id")) {
							id = new String(jsonObject1.getString(
									"id").getBytes("UTF-8"),
									"UTF-8");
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
						// Counts accept integer text or the "null" marker, which gives 0. For
						// example, review_count "3" gives 3.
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
				// Status "1" is set before total is parsed. A total that is not an integer, such
				// as "", still ends in status "0" through the catch, but the list and offset have
				// already been attached to the collection by then.
				mMapCollection.setStatus("1");
				mMapCollection.setList_maps(mMapItemList);
				mMapCollection.setOffset(offset_postion);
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
		// kind_id, last_createdat, last_id and key_word are sent only when non-empty, and
		// last_createdat goes out under the key "last_created_at". These checks run before the
		// try, so a null argument throws NullPointerException to the caller.
		if (!kind_id.equals("")) {
			mValueParams.put("kind_id", kind_id);
		}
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
						// created_at defaults to the marker "null", which the item receives as "".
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
						// is_new is read like the other flags and defaults to "0", which means
						// false.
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
						// number_id is optional and stored as text, "" when absent.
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
						// A "null" created_at, whether the key was absent or its text was "null",
						// is stored as "".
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
						// Only "0" gives false for is_new, and any other text gives true.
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
				// This ends the same way as getListMapFamous. The list, the offset text and the
				// parsed total are attached only after every row succeeds, with status "1" set
				// just before total is parsed.
				mMapCollection.setStatus("1");
				mMapCollection.setList_maps(mMapItemList);
				mMapCollection.setOffset(offset_postion);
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




    // GET LIST MAPS SPECIAL
    public static MapCollection getListMapSpecial(String auth_token, String last_id, String limit) {
        // Fetches a page of special maps after last_id, with limit defaulting to "50"; there is no
        // kind or key word filter. Status is "1" with list, offset and total, "401" as sent, and
        // "0" for other codes or failures.
        JSONParser jsonParser = new JSONParser();
        // This local hides the static mMapItem, so each row is built in the local variable and the
        // static field keeps whatever updateMap or createMap last set.
        MapItem mMapItem;
        String total;
        String offset;
        mMapCollection = new MapCollection();
        mMapItemList = new ArrayList<>();
        mValueParams = new HashMap<>();
        // Put parameters
        mValueParams.put("authentication_token", auth_token);
        // The limit and last_id checks sit before the try, so a null limit or last_id throws
        // NullPointerException to the caller.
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
            JSONObject jsonObject = jsonParser.makeHttpRequest("https://www.maps-service.example//api/v1/api72", "GET", mValueParams);
            result = jsonObject.getString("code");
            if (result.equals("1")) {
                JSONObject jsonObjOb = jsonObject.getJSONObject("data");
                // Both "total" and "offset" must be present in "data", or the call fails with
                // status "0".
                total = new String(jsonObjOb.getString("total").getBytes("UTF-8"), "UTF-8");
                offset = new String(jsonObjOb.getString("offset").getBytes("UTF-8"), "UTF-8");
                JSONArray jsonArray = jsonObjOb.getJSONArray("rows");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjMaps = jsonArray.getJSONObject(i);
                        // Row keys use the same defaults as the other lists: "" for accessibility,
                        // name and id; "null" for description, counts and business_type; and "0"
                        // for flags.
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
                        // If the user object is present, nickname, image_url and id are all
                        // required; if it is absent, the creator gets empty strings.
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
                        // Coordinates are read only from a non-empty array as [longitude,
                        // latitude]. A "null" value sets both to null, and an absent key leaves
                        // them as constructed.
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

                        // A new MapItem is made for each row, so the list never holds the same
                        // object twice even though the local variable is reused.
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
                    mMapItemList.clear();
                }
                // Status "1" is set before Integer.parseInt(total). If that throws, the status
                // becomes "0", but the list and offset remain attached.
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
        // Fetches maps for the creator list, filtered by key word and business type and paged by
        // last_id and last_type, with limit defaulting to "50". The reply's "data" must hold
        // "total" and "rows". "offset" is not read, so the collection's offset is never set here.
        // Each row adds the sale fields (gold, buy_count, is_buy, map_buy_open_id, is_password,
        // _type) to the common ones.
        JSONParser jsonParser = new JSONParser();
        // This local hides the static mMapItem, which therefore stays untouched by this method.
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
        // An empty last_type is sent as the literal text "null" rather than left out. last_id, by
        // contrast, is simply omitted when empty.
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
                        // gold defaults to the marker "null", which becomes a price of 0. Any
                        // other text must be an integer, for example "150" gives 150.
                        String gold_of_map;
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
                        // buy_count defaults to "null", which becomes 0. Non-integer text fails
                        // the whole page.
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
                        // is_buy defaults to "0", which means false. Any other text sets the item
                        // as bought.
                        String is_buy_map;
                        if (jsonObjMaps.has("is_buy")) {
                            is_buy_map = new String(jsonObjMaps.getString("is_buy").getBytes("UTF-8"), "UTF-8");
                        } else {
                            is_buy_map = "0";
                        }
                        // map_buy_open_id becomes the item's bought id, and "" is used when
                        // absent.
                        String id_bought_map;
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
                        // is_password defaults to "0" and is stored later as raw text, not as a
                        // boolean.
                        String is_password_map;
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
                        // _type defaults to the marker "null", and that text is stored unchanged
                        // as the category type.
                        String category_type_map;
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
                        if (count_buy_map.equals("null")) {
                            mMapItem.setBuy_count(0);
                        } else {
                            mMapItem.setBuy_count(Integer.parseInt(count_buy_map));
                        }
                        mMapItem.setName(name_map);
                        // The price comes from the "gold" text. For example, "0" gives a price of
                        // 0, the same result as an absent key.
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
                        // These five values are stored as read: is_password as raw text, and
                        // bought id, business type, category type and number id as strings that
                        // may be "" or "null".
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
                // Only status, list and total are set on success. The offset keeps its
                // MapCollection default because this reply is not read for it.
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

        // The request and row parsing match getListMapCreator field for field; only the request
        // target differs. Both read the sale fields and skip "offset".
        JSONParser jParser = new JSONParser();
        mMapCollection = new MapCollection();
        mMapItemList = new ArrayList<MapItem>();
        mValueParams = new HashMap<>();

        mValueParams.put("authentication_token", token);

        // The limit check is written the other way round, but the effect is the same: an empty
        // limit sends "50" and anything else is sent as given.
        if (limit.equals("")) {
            mValueParams.put("limit", "50");
        } else {
            mValueParams.put("limit", limit);
        }

        if (!last_id.equals("")) {
            mValueParams.put("last_id", last_id);
        }

        // An empty last_type goes out as the text "null", as in getListMapCreator.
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

            JSONObject json = jParser.makeHttpRequest("https://www.api-host.example//api/v2/api17", "GET", mValueParams);

            String statusCode = json.getString("code");

            if (statusCode.equals("1")) {

                JSONObject objMapCategory = json.getJSONObject("data");

                // Only "total" is read from "data" besides "rows", and it must be present.
                String total = new String(objMapCategory.getString("total").getBytes("UTF-8"), "UTF-8");

                JSONArray jsonArray = objMapCategory.getJSONArray("rows");

                // obj is reassigned to each row in turn, and every row still gets its own MapItem
                // further down.
                JSONObject obj;

                if (jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {

                        obj = jsonArray.getJSONObject(i);

                        String accessibility;
                        if (obj.has("accessibility")) {
                            accessibility = new String(obj.getString("accessibility").getBytes("UTF-8"), "UTF-8");
                        } else {
                            accessibility = "";
                        }
                        String description;
                        if (obj.has("description")) {
                            description = new String(obj.getString("description").getBytes("UTF-8"), "UTF-8");
                        } else {
                            description = "null";
                        }
                        String price;
                        // gold becomes the price: the "null" marker gives 0, and integer text such
                        // as "20" gives 20.
                        if (obj.has("gold")) {
                            price = new String(obj.getString("gold").getBytes("UTF-8"), "UTF-8");
                        } else {
                            price = "null";
                        }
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
                        if (obj.has("image")) {
                            JSONObject objImage = obj.getJSONObject("image");
                            url_Image = new String(objImage.getString("url").getBytes("UTF-8"), "UTF-8");
                            id_Image = new String(objImage.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        DigroundImage objImage = new DigroundImage();
                        objImage.setUrl(CommonClass.checkLink(url_Image));
                        objImage.setId(id_Image);

                        ArrayList<UserDetail> arrayLstUser = new ArrayList<UserDetail>();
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

                        String numberId = "";
                        if (obj.has("number_id")) {
                            numberId = new String(obj.getString("number_id").getBytes("UTF-8"), "UTF-8");
                        }
                        // location arrives as [longitude, latitude] or the string "null"
                        Location objLocation = new Location();
                        if (obj.has("location")) {
                            if (!obj.getString("location").equals("null")) {
                                JSONArray jsonArrayLocation = obj.getJSONArray("location");
                                if (jsonArrayLocation.length() > 0) {
                                    objLocation.setLongitude(Double.parseDouble(jsonArrayLocation.getString(0)));
                                    objLocation.setLatitude(Double.parseDouble(jsonArrayLocation.getString(1)));
                                }
                            } else {
                                objLocation.setLongitude(null);
                                objLocation.setLatitude(null);
                            }
                        }
                        // Each row gets a fresh MapItem, filled with the same marker rules as the
                        // other list parsers.
                        MapItem objFriendMain = new MapItem();
                        objFriendMain.setAccessibility(accessibility);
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
                        // A non-integer gold value such as "1.5" throws here and fails the whole
                        // page with status "0".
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

                        // is_password is stored as its raw text, and bought id and category type
                        // are stored as read.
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
                // Status "1" precedes the total parse, so a bad total leaves status "0" with the
                // list already attached.
                mMapCollection.setStatus("1");
                mMapCollection.setList_maps(mMapItemList);
                mMapCollection.setTotal(Integer.parseInt(total));
            } else if (statusCode.equals("401")) {
                mMapCollection.setStatus("401");
            } else {
                mMapCollection.setStatus("0");
            }
        } catch (Exception e) {
            mMapCollection.setStatus("0");
        }
        return mMapCollection;
    }


/*
 * Static request helpers for the map web API that search for maps, search maps by name,
 * and report a map download, parsing each JSON response into model objects.
 */


    /**
     *  Search list of map by key word.
     * @param authen_token authentication token of the user
     * @param key_word search key word
     * @param last_name_kind type of the last loaded item, sent as "last_type"
     * @param last_id id of the last loaded item
     * @param limit page size, "50" when empty
     */
    public static MapCollection searchMapCompany(String authen_token, String key_word,String last_name_kind,String last_id,String limit) {
        // Searches maps by key word, paged by last_id and last_type, with limit defaulting to
        // "50". key_word is always sent, even when empty, and "offset" is not read from the reply.
        // Rows read is_password, _type and number_id, but no price or purchase fields.
        MapItem map;
        JSONParser parser = new JSONParser();
        mMapCollection = new MapCollection();
        mMapItemList = new ArrayList<>();
        mValueParams = new HashMap<>();
        mValueParams.put("authentication_token", authen_token);
        // key_word is put without an emptiness check, so an empty key word is sent as an empty
        // parameter. The limit, last_id and last_type checks below still run before the try and
        // throw on null.
        mValueParams.put("key_word", key_word);
        if (!limit.equals("")) {
            mValueParams.put("limit", limit);
        }else {
            mValueParams.put("limit", "50");
        }
        if (!last_id.equals("")) {
            mValueParams.put("last_id", last_id);
        }
        // An empty last_name_kind is sent as last_type "null", matching the list calls.
        if (!last_name_kind.equals("")) {
            mValueParams.put("last_type", last_name_kind);
        }else{
            mValueParams.put("last_type", "null");
        }
        try {
            JSONObject status = parser.makeHttpRequest("https://www.maps-service.example//api/v2/api2", "GET", mValueParams);
            String code = status.getString("code");
            if (code.equals("1")) {
                JSONObject dataJsonObject = status.getJSONObject("data");
                // Only "total" is required besides "rows". A reply with rows but no total fails
                // with status "0".
                String total = new String(dataJsonObject.getString("total").getBytes("UTF-8"), "UTF-8");
                JSONArray rowJsonArray = dataJsonObject.getJSONArray("rows");
                if (rowJsonArray.length()>0) {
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
                        // is_password defaults to "0" and is later stored as text through
                        // setIs_password.
                        String is_password = "0";
                        if (dataItem.has("is_password")) {
                            is_password = new String(dataItem.getString("is_password").getBytes("UTF-8"), "UTF-8");
                        }
                        String business_type = "null";
                        if (dataItem.has("business_type")) {
                            business_type = new String(dataItem.getString("business_type").getBytes("UTF-8"), "UTF-8");
                        }
                        // _type defaults to the marker "null" and is stored unchanged as the
                        // category type.
                        String category_type = "null";
                        if (dataItem.has("_type")) {
                            category_type = new String(dataItem.getString("_type").getBytes("UTF-8"), "UTF-8");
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

                        // download_by is checked with has() before getJSONArray, so only present
                        // arrays are read, and each entry must have email, nickname and id.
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
                            // Comparing with false works the same as a negated equals. The text
                            // "null" sets both coordinates to null, and other values must be an
                            // array.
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
                        map.setName(name);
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
                        // The raw password flag, business type, category type and number id are
                        // stored as read, without marker conversion.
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
                // The collection's offset stays unset because this reply is not read for it.
                // Status "1" comes before the total parse.
                mMapCollection.setStatus("1");
                mMapCollection.setList_maps(mMapItemList);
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
        // Searches maps by name, paged by last_id, with limit defaulting to "50". Unlike
        // searchMapCompany, it reads "offset" from the reply and stores it. Rows carry number_id
        // but no is_password, _type or sale fields.
        MapItem map;
        JSONParser parser = new JSONParser();
        mMapCollection = new MapCollection();
        mMapItemList = new ArrayList<>();
        mValueParams = new HashMap<>();
        mValueParams.put("authentication_token", authen_token);
        // name is always sent, even when empty. Only last_id and limit are checked, before the try
        // block.
        mValueParams.put("name", name);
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
                // Both "total" and "offset" are required here. An absent offset fails the whole
                // search with status "0".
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


                        // map_name, read from the "name" key, becomes the item's name, and the
                        // counts follow the usual "null"-to-0 rule.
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
                // The offset is stored as text and the total as an int. Status "1" is set before
                // the total parse.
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
     * Downloads map category_id for the caller. The server code passes through for "1", "401",
     * "666", "4" and "2", while "404" and "999" both become "999". Any other code keeps the
     * initial "0", and the empty catch also leaves "0" when the request fails.
     */
    public static String downloadMap(String token, String category_id, String password) {
        String status = "0";
        JSONParser parser = new JSONParser();
        mValueParams = new HashMap<>();
        mValueParams.put("authentication_token", token);
        mValueParams.put("category_id", category_id);
        // Only a null password is left out. An empty string is still sent as an empty "password"
        // parameter.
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




	/**
	 * Share Map
	 */
	public static ShareInfo getShareInfo(String authen_token, String zoom,
			String location, ArrayList<String> listid, String category_id) {
		// Requests a share link for map category_id at a given zoom and location, with a set of
		// capsule ids. On "1", the link from data.url is stored with status "1". "401" and "666"
		// pass through, and everything else, including exceptions, gives "0".
		JSONParser jsonParser = new JSONParser();
		ShareInfo shareInfo = new ShareInfo();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authen_token);
		mValueParams.put("zoom", zoom);
		mValueParams.put("location", location);
		// ids joined without the surrounding brackets of List.toString()
		mValueParams.put("list_capsule_id_android", listid.toString().substring(1,
				listid.toString().length() - 1));
		// The id string above comes from ArrayList.toString with its brackets cut off. For
		// example, ids "12" and "34" give "[12, 34]" and then "12, 34", keeping the space after
		// the comma. An empty list gives "[]" and sends "". This runs before the try, so a null
		// listid throws NullPointerException to the caller.
		mValueParams.put("category_id", category_id);
		try {
			JSONObject json = jsonParser.makeHttpRequest("https://www.service.example//api/v1/api53", "POST",
					mValueParams);
			String status = json.getString("code");
			if (status.equals("1")) {
				JSONObject data = json.getJSONObject("data");
				// data.url is required on success, and an absent key drops to the catch with
				// status "0".
				String url = new String((data.getString("url").getBytes("UTF-8")),"UTF-8");
				shareInfo.setStatus("1");
				shareInfo.setShareUrl(url);
			} else if (status.equals("401")) {
				shareInfo.setStatus("401");
			} else if (status.equals("666")) {
				shareInfo.setStatus("666");
			} else {
				// Codes other than 1, 401 and 666 give "0", and the share URL stays unset.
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
		// Reads the accessibility value of one capsule. On "1", the value from data.accessibility
		// is returned through the ShareInfo share URL field with status "1". "401" passes through,
		// "999" and "404" both become "999", and other codes or exceptions give "0".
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
				// Here url holds the accessibility text, not a link, and it is stored with
				// setShareUrl, so callers read it back from that field.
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
		// Fetches a page of ranked maps, optionally filtered by key word and paged by last_id,
		// with limit defaulting to "50". Unlike the other paged lists, an absent "offset" does not
		// fail the call: the inner try keeps "0". Rows read created_at, is_new and number_id, but
		// no sale or password fields.
		JSONParser jsonParser = new JSONParser();
		mMapCollection = new MapCollection();
		mMapItemList = new ArrayList<MapItem>();

		mValueParams = new HashMap<String, String>();

		mValueParams.put("authentication_token", authen_token);

		if (!key_word.equals("")) {
			mValueParams.put("key_word", key_word);
		}

		// The key_word, limit and last_id checks run before the try, so a null argument throws
		// NullPointerException to the caller.
		if (!limit_count.equals("")) {
			mValueParams.put("limit", limit_count);
		} else {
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

				// code is the status given to the collection on success. total starts as "" but is
				// always replaced, because getString either returns or throws.
				String code = "1";
				String total = "";
				String offset = "0";

				JSONObject data = json.getJSONObject("data");

				total = new String((data.getString("total").getBytes("UTF-8")),"UTF-8");
				// Only the offset read is guarded. An absent "total" still throws to the outer
				// catch and gives status "0".
				try {
					offset = new String((data.getString("offset").getBytes("UTF-8")),"UTF-8");
				} catch (Exception e) {
					// offset is optional; keep the default
				}
				JSONArray rows = data.getJSONArray("rows");

				if (rows.length() > 0) {
					for (int i = 0; i < rows.length(); i++) {
						JSONObject jRows = rows.getJSONObject(i);

						// All row defaults are declared up front: "" for text and ids, "null" for
						// counts, description, created_at and business_type, and "0" for flags.
						String accessibility = "";
						String created_at = "null";
						String description = "null";
						String capsule_count = "null";
						String download_count = "null";
						String name = "";
						String review_count = "null";
						String vote_average = "null";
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
							JSONObject jUser = jRows.getJSONObject("user");
							username = new String((jUser.getString("nickname").getBytes("UTF-8")),"UTF-8");
							image_url = new String((jUser.getString("image_url").getBytes("UTF-8")),"UTF-8");
							id = new String((jUser.getString("id").getBytes("UTF-8")),"UTF-8");
						}

						UserDetail user_detail = new UserDetail();
						user_detail.setId(id);
						user_detail.setNickname(username);
						// The creator's image URL is passed through checkLink into the same
						// variable before being stored.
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
						Location location = new Location();
						if (jRows.has("location")) {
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

				// The status comes from the local code "1", the offset from the reply or the
				// default "0", and the total from Integer.parseInt, which runs last.
				mMapCollection.setStatus(code);
				mMapCollection.setList_maps(mMapItemList);
				mMapCollection.setOffset(offset);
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

	/**
	 * Reports that map categoryId was shared. "1" and "401" are returned as sent. Any other code
	 * keeps the initial "0", and the empty catch also leaves "0" on failure.
	 */
	public static String shareMapSuccess(String authentication_token,
			String categoryId) {
		String status = "0";
		JSONParser jsonParser = new JSONParser();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication_token);
		mValueParams.put("category_id", categoryId);
		try {
			JSONObject json = jsonParser.makeHttpRequest("https://www.service.example//api/v2/api25","POST", mValueParams);
			String str = json.getString("code");
			// Only these two codes change the result. A 404 or 999 reply, for instance, returns
			// "0".
			if (str.equals("1")) {
				status = "1";
			} else if (str.equals("401")) {
				status = "401";
			}
		} catch (Exception e) {
		}
		return status;
	}

	



    /**
     * Searches across all maps by an optional key word, paged by last_id, with limit defaulting to
     * "50". Rows read the full field set, including price, purchase state, password flag and
     * category type, but not is_new, created_at or "offset". A 401 keeps its own status, and other
     * codes and exceptions give "0".
     */
    public static MapCollection searchMapAll(String token, String key_word, String last_id, String limit) {
        JSONParser jsonParser = new JSONParser();
        mMapCollection = new MapCollection();
        mMapItemList = new ArrayList<MapItem>();
        mValueParams = new HashMap<String, String>();
        mValueParams.put("authentication_token", token);
        // The limit, last_id and key_word checks sit before the try, so null arguments throw to
        // the caller instead of becoming status "0".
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
                        // All row values are declared with their defaults before any key is read,
                        // using the same markers as the other parsers.
                        JSONObject obj_map = list_map.getJSONObject(i);
                        String id = "";
                        String numberId = "";
                        String accessibility = "";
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
                            nickname = new String(user_object.getString("nickname").getBytes("UTF-8"), "UTF-8");
                            user_image_url = new String(user_object.getString("image_url").getBytes("UTF-8"), "UTF-8");
                            user_id = new String(user_object.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        // The creator is built here from nickname and user_id before the
                        // downloader loop below reuses nickname, so this UserDetail keeps the
                        // creator's values.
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
                                // The loop writes into nickname and image_id, which were declared
                                // for the creator and the image. This is harmless only because the
                                // creator and image objects were already filled above; moving
                                // those setters below this loop would give them the last
                                // downloader's values.
                                String email = "";
                                for (int c = 0; c < list_user_download.length(); c++) {
                                    JSONObject user_obj = list_user_download.getJSONObject(c);
                                    email = new String(user_obj.getString("email").getBytes("UTF-8"), "UTF-8");
                                    nickname = new String(user_obj.getString("nickname").getBytes("UTF-8"), "UTF-8");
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
                        // id and numberId are read after the downloader loop, and each defaults to
                        // "" when absent.
                        if (obj_map.has("id")) {
                            id = new String(obj_map.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        if (obj_map.has("number_id")) {
                            numberId = new String(obj_map.getString("number_id").getBytes("UTF-8"), "UTF-8");
                        }
                        // Location
                        Location location = new Location();
                        if (obj_map.has("location")) {
                            if (!obj_map.getString("location").equals("null")) {
                                JSONArray locationArray = obj_map.getJSONArray("location");
                                if (locationArray.length() > 0) {
                                    location.setLongitude(Double.parseDouble(locationArray.getString(0)));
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
                        // gold becomes the price, with the "null" marker giving 0 and integer text
                        // such as "30" giving 30.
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
                            item.setVote_average(Float.parseFloat(vote_average));
                        }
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
                        // The password flag stays raw text, and bought id, business type, category
                        // type and number id are stored as read.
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
                // As in the other list calls, status "1" is set before the total parse, so a bad
                // total ends as "0" with the list attached.
                mMapCollection.setStatus("1");
                mMapCollection.setList_maps(mMapItemList);
                mMapCollection.setTotal(Integer.parseInt(total));
            } else {
                if (status.equals("401")) {
                    mMapCollection.setStatus("401");
                } else {
                    mMapCollection.setStatus("0");
                }

            }
        } catch (Exception e) {
            mMapCollection.setStatus("0");
        }
        return mMapCollection;
    }

    /**
     * Loads the caller's maps and groups by mapping the whole reply with Gson instead of walking
     * keys by hand, so the field names of MapsAndGroups decide what is read. No code check is made
     * here. On any exception, the freshly constructed object is returned with code "0".
     */
    public static MapsAndGroups getListMapAndGroup(String token) {
        JSONParser jsonParser = new JSONParser();
        MapsAndGroups mapsAndGroups = new MapsAndGroups();
        mValueParams = new HashMap<String, String>();
        mValueParams.put("authentication_token", token);
        try {
            JSONObject json = jsonParser.makeHttpRequest("https://www.mapservice.example//api/v2/api29", "GET", mValueParams);
            // Registering the adapter for both Boolean and boolean sends boxed and primitive
            // boolean fields of MapsAndGroups through BooleanAsInt.booleanAsIntAdapter.
            Gson gson = new GsonBuilder().registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter).registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter).create();
            String jsonOutput = json.toString();
            // The reply is serialized back to text and round-tripped through UTF-8 bytes, which
            // leaves well-formed text unchanged, before Gson parses it.
            jsonOutput = new String(jsonOutput.getBytes("UTF-8"), "UTF-8");
            // If fromJson throws, mapsAndGroups still refers to the object created at the start,
            // so the catch sets the code on that object.
            mapsAndGroups = gson.fromJson(jsonOutput, MapsAndGroups.class);

        } catch (Exception e) {
            // Unlike the other methods, this catch also prints the stack trace before returning
            // the object with code "0".
            mapsAndGroups.setCode("0");
            e.printStackTrace();
        }

        return mapsAndGroups;
    }

}
