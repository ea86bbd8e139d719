/*
 * Collects the fixed vocabulary for talking to the capsule server: the JSON key names used to read
 * responses, the address of each capsule endpoint, and the two HTTP method names. All of these are
 * private static final, so only code inside this class can use them. A set of private static
 * fields holds parsed results (capsule lists, a single capsule, a group, images, styles, liking
 * users, comments and a collection) along with a parameter map. These are shared by every instance
 * rather than kept per object. The only public mutable state is the static upload listener, which
 * the one-argument constructor replaces for all instances.
 */
package dev.android.version.diground.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.BooleanAsInt;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.jsonParse.MultipartUtility;
import dev.android.version.diground.object.CapsuleCategory;
import dev.android.version.diground.object.CapsuleCollection;
import dev.android.version.diground.object.CapsuleGroupItem;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.CapsuleLocation;
import dev.android.version.diground.object.CapsuleQuizItem;
import dev.android.version.diground.object.CapsuleStampCollection;
import dev.android.version.diground.object.CapsuleStyle;
import dev.android.version.diground.object.CommentItem;
import dev.android.version.diground.object.DigroundImage;
import dev.android.version.diground.object.DigroundVideo;
import dev.android.version.diground.object.EditComment;
import dev.android.version.diground.object.Group;
import dev.android.version.diground.object.QuizResult;
import dev.android.version.diground.object.StampData;
import dev.android.version.diground.object.ThreeCapsuleCollection;
import dev.android.version.diground.object.TimelineQuizCollection;
import dev.android.version.diground.object.UserDetail;
import dev.android.version.diground.object.VideoThumb;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing Constant lets its members be used by simple name here; every field is static, so an
 * instance carries no state of its own.
 */
public class ApiCapsule implements Constant {

	/**
	 * Callback that reports upload progress as an int; the class keeps one shared instance in
	 * apiListener and never calls it in the code shown.
	 */
	public interface FileUploadListener {
		public void onUpdateProgress(int percent);
	}

	/**
	 * Top-level response keys for the status code, the data payload and a lock flag.
	 */
	private static final String TAG_STATUS = "code";
	private static final String TAG_DATA = "data";
	private static final String TAG_IS_LOCK = "is_lock";
	/**
	 * Capsule lists can arrive under two different keys, "rows" and "list_capsule"; new_capsule is
	 * a third, separate key.
	 */
	private static final String TAG_LIST_CAPSULE = "rows";
	private static final String TAG_CAPSULE_LIST_CAPSULE = "list_capsule";
	private static final String TAG_CAPSULE_NEW = "new_capsule";
	/**
	 * Paging keys; total and total_cap_on_cate are distinct counts, so reading one never fills the
	 * other.
	 */
	private static final String TAG_LAST_ID = "last_id";
	private static final String TAG_OFFSET_CAPSULE = "offset";
	private static final String TAG_TOTAL_CAPSULE_ITEM = "total";
	private static final String TAG_TOTAL_CAPSULE_ITEM_ALL = "total_cap_on_cate";

	// capsule group
	private static final String TAG_CAPSULE_ITEM_NUMBER_ID = "number_id";
	// group of capsule item
	private static final String TAG_CAPSULE_ITEM_GROUP = "group";
	/**
	 * Many keys share the literal "id" (group, item, video, image, owner, category, style, icon).
	 * The constant's name records which nested object the key is read from, so renaming one server
	 * field means changing only that constant.
	 */
	private static final String TAG_CAPSULE_ITEM_GROUP_ID = "id";
	private static final String TAG_CAPSULE_ITEM_GROUP_NAME = "name";
	// group of capsule item - end

	// item of capsule
	private static final String TAG_CAPSULE_ITEM_ID = "id";
	/**
	 * Keys for the open-related values of a capsule: time, distance, the count of users who opened
	 * it, and people_can_open.
	 */
	private static final String TAG_CAPSULE_ITEM_TIME_OPEN = "time_open";
	private static final String TAG_CAPSULE_ITEM_DISTANCE_OPEN = "distance_open";
	private static final String TAG_CAPSULE_ITEM_PEOPLE_OPEN = "user_opens_count";
	private static final String TAG_CAPSULE_ITEM_PEOPLE_CAN_OPEN = "people_can_open";

	private static final String TAG_CAPSULE_ITEM_ICON = "icon";
	private static final String TAG_CAPSULE_ITEM_MESSAGE = "message";
	private static final String TAG_CAPSULE_ITEM_SENT_AT = "sent_at";
	private static final String TAG_CAPSULE_ITEM_CREATE_ICON_URL = "create_icon_url";
	private static final String TAG_CAPSULE_ITEM_STAMP_IMAGE_URL = "stamp_image_url";
	private static final String TAG_CAPSULE_ITEM_LIKE_COUNT = "like_count";
	private static final String TAG_CAPSULE_ITEM_COMMENT_COUNT = "comment_count";
	private static final String TAG_CAPSULE_ITEM_VIEW_COUNT = "view_count";
	/**
	 * Three boolean-style flags on a capsule: liked by the caller, special, and opened.
	 */
	private static final String TAG_CAPSULE_ITEM_IS_LIKE = "is_like";
	private static final String TAG_CAPSULE_ITEM_IS_SPECIAL = "is_special";
	private static final String TAG_CAPSULE_ITEM_IS_OPEN = "is_open";
	// <--the end general data of capsule-->

	// video
	private static final String TAG_CAPSULE_ITEM_VIDEO = "video";
	/**
	 * Video data is nested: the video object holds id and video_url, and inside it the video_thumb
	 * object holds its own url.
	 */
	private static final String TAG_CAPSULE_ITEM_VIDEO_ID = "id";
	private static final String TAG_CAPSULE_ITEM_VIDEO_URL = "video_url";
	private static final String TAG_CAPSULE_ITEM_THUMB = "video_thumb";
	private static final String TAG_CAPSULE_ITEM_THUMB_URL = "url";
	// video - end

	// image list
	private static final String TAG_CAPSULE_ITEM_LIST_IMAGE = "medias";
	/**
	 * Each entry of the medias array carries its own id and url.
	 */
	private static final String TAG_CAPSULE_ITEM_IMAGE_DETAIL_ID = "id";
	private static final String TAG_CAPSULE_ITEM_IMAGE_DETAIL_URL = "url";
	// image list - end

	private static final String TAG_CAPSULE_ITEM_TYPE = "_type";
	// owner
	private static final String TAG_CAPSULE_ITEM_OWNER_USER = "owner";
	/**
	 * Owner fields sit inside the owner object; likes is a separate list key on the capsule.
	 */
	private static final String TAG_CAPSULE_ITEM_USER_DETAIL_ID = "id";
	private static final String TAG_CAPSULE_ITEM_USER_DETAIL_NICKNAME = "nickname";
	private static final String TAG_CAPSULE_ITEM_USER_DETAIL_IMAGE_URL = "image_url";
	// owner - end

	private static final String TAG_CAPSULE_ITEM_LIST_LIKE_USER = "likes";

	// category
	private static final String TAG_CAPSULE_ITEM_CATEGORY = "category";
	private static final String TAG_CAPSULE_ITEM_CATEGORY_ID = "id";
	private static final String TAG_CAPSULE_ITEM_CATEGORY_NAME = "name";
	/**
	 * This is the same "_type" literal as TAG_CAPSULE_ITEM_TYPE, but it is read from the category
	 * object instead of from the capsule itself.
	 */
	private static final String TAG_CAPSULE_ITEM_CATEGORY_TYPE = "_type";
	private static final String TAG_CAPSULE_ITEM_CATEGORY_SELL = "is_sell";

	//company
	private static final String TAG_CAPSULE_ITEM_IS_EVENT = "is_event";
	/**
	 * Keys for the address, accessibility, near-push flag and location values of a capsule.
	 */
	private static final String TAG_CAPSULE_ITEM_ADDRESS = "address";
	private static final String TAG_CAPSULE_ITEM_ACCESSIBILITY = "accessibility";
	private static final String TAG_CAPSULE_ITEM_IS_PUSH_NEAR = "is_push_near";
	private static final String TAG_CAPSULE_ITEM_LOCATION = "location";

	// comment
	private static final String TAG_CAPSULE_ITEM_COMMET_EX = "comments_ex";
	/**
	 * Comment entries under comments_ex carry created_at and a nested user object.
	 */
	private static final String TAG_CAPSULE_ITEM_COMMET_CREATED = "created_at";
	private static final String TAG_CAPSULE_ITEM_COMMET_USER = "user";

	/**
	 * get_icons is a list whose entries use id and url, while name, id and primary_icon_url sit
	 * directly on the style.
	 */
	private static final String TAG_STYLE_LIST_ICON = "get_icons";
	private static final String TAG_STYLE_LIST_ICON_ID = "id";
	private static final String TAG_STYLE_LIST_ICON_URL = "url";
	private static final String TAG_STYLE_NAME = "name";
	private static final String TAG_STYLE_ID = "id";
	private static final String TAG_STYLE_ICON_URL = "primary_icon_url";

	/**
	 * Method names to send with requests; only POST and GET are defined.
	 */
	private static final String TYPE_SEND_POST = "POST";
	private static final String TYPE_SEND_GET = "GET";

	/**
	 * Each endpoint is a full address that includes its version segment, v1 or v2. The ones split
	 * across two literals are joined at compile time into a single constant.
	 */
	private static final String URL_API_GET_CAPSULE_CATEGORY = "https://www.timecapsule.example//api/v1/api59";
	
	private static final String URL_API_SEARCH_CAPSULE_BY_KEY = "https://www.timecapsule.example//api/v1/api74_v2";
	private static final String URL_API_GET_CAPSULE_CATEGORY_SPECIAL = "https://www.timecapsule.example//api/v1/api73";
	private static final String URL_API_DELETE_CAPSULE_SPECIAL = "https://www.timecapsule.example//api/v1/api71";
	private static final String URL_API_UPDATE_CAPSULE_SPECIAL = "https://www.timecapsule.example//api/v1/api70";
	private static final String URL_API_UPDATE_SHARE_COUNT_CAPSULE = "https://www.timecapsule.example//api/v2/api34";
	private static final String URL_API_POST_CAPSULE_SPECIAL = "https://www.timecapsule.example//api/v1/api69";
	private static final String URL_API_TRACK_OPEN_CAPSULE = "https://www.timecapsule.example//api/v2/api28";
	private static final String URL_API_STYLE_CAPSULE = "https://www.timecapsule.example//api/v1/api14";
	private static final String URL_API_LIKE_CAPSULE = "https://www.timecapsule.example//api/v1/api11";
	private static final String URL_API_GET_TREE_CAPSULE_CATEGORY = "https://www.timecapsule.example"
			+ "//api/v2/api7";
	private static final String URL_API_DELETE_COMMENT_CAPSULE = "https://www.timecapsule.example"
			+ "//api/v2/api32";
	private static final String URL_API_EDIT_COMMENT_CAPSULE = "https://www.timecapsule.example//api/v2/api31";
	private static final String URL_API_SEARCH_NEAR_CAPSULE = "https://www.timecapsule.example//api/v1/api56";
	private static final String URL_API_LIST_OWN = "https://www.timecapsule.example//api/v1/api38_v2";
	private static final String URL_API_LIST_FAVORITE = "https://www.timecapsule.example//api/v1/api51_v2";
	private static final String URL_API_SEARCH = "https://www.timecapsule.example//api/v1/api6";
	private static final String URL_API_GET_CAPSULE = "https://www.timecapsule.example//api/v1/api5";
	/**
	 * URL_API_GET_TIMELINE_COMPANY and URL_API_GET_TIMELINE_QUIZ_HAVE_LOCK hold the same address,
	 * as do URL_API_GET_TIMELINE_QUIZ and URL_API_GET_LIST_CAPSULE_COMPANY. Editing one member of
	 * a pair leaves the other unchanged.
	 */
	private static final String URL_API_GET_TIMELINE_COMPANY = "https://www.timecapsule.example//api/v2/api8";
	private static final String URL_API_GET_TIMELINE_QUIZ = "https://www.timecapsule.example//api/v2/api5";
	private static final String URL_API_GET_TIMELINE_QUIZ_HAVE_LOCK = "https://www.timecapsule.example//api/v2/api8";
	private static final String URL_API_POST_CAPSULE = "https://www.timecapsule.example//api/v1/api15";
	private static final String URL_API_UPDATE_CAPSULE = "https://www.timecapsule.example//api/v1/api46";
	private static final String URL_API_DELETE_CAPSULE = "https://www.timecapsule.example//api/v1/api45";
	private static final String URL_API_UPDATE_NUMBER_PEOPLE_OPEN_CAPSULE = "https://www.timecapsule.example"
			+ "//api/v1/api52";
	private static final String URL_API_DETAIL_CAPSULE_COMPANY = "https://www.timecapsule.example"
			+ "//api/v2/api3";
	private static final String URL_API_GET_LIST_CAPSULE_COMPANY = "https://www.timecapsule.example"
			+ "//api/v2/api5";
	private static final String URL_API_ANSWER_QUIZ = "https://www.timecapsule.example"
			+ "//api/v2/api4";

	/**
	 * These holders are static, so assigning any of them replaces the value seen by every instance
	 * and thread using the class.
	 */
	private static ArrayList<CapsuleItem> mCapsuleItemList;
	private static CapsuleItem mCapsuleItem;
	private static CapsuleGroupItem mCapsuleGroupItem;
	private static ArrayList<DigroundImage> mListDigroundImage;
	private static ArrayList<CapsuleStyle> mListCapsuleStyle;
	private static ArrayList<UserDetail> mListUserLikes;
	private static ArrayList<CommentItem> listComment;
	private static CapsuleCollection mCapsuleCollection;
	/**
	 * Request parameters as name-value strings, shared class-wide like the result holders.
	 */
	private static HashMap<String, String> mValueParams;

	/**
	 * Public and static, so any code can read or replace it; creating an instance with the
	 * no-argument constructor does not reset it.
	 */
	public static FileUploadListener apiListener;

	/**
	 * Leaves apiListener untouched, so a listener set through an earlier instance stays in effect.
	 */
	public ApiCapsule() {

	}

	/**
	 * Writes the class-wide field rather than a per-object one. The last instance built with a
	 * listener decides which listener all instances share, and passing null clears it for
	 * everyone.
	 */
	public ApiCapsule(FileUploadListener apiListener) {
		ApiCapsule.apiListener = apiListener;
	}


/*
 * Fetches capsules and timeline quiz items from the server and turns the JSON replies into model
 * objects. Each static method builds a parameter map, sends it through JSONParser.makeHttpRequest
 * and then reads the reply. getListCapsule walks the reply key by key, fills a default for every
 * absent key, turns flag strings into booleans and count strings into numbers, and reports the
 * outcome as a status string on the returned CapsuleCollection. The other two methods hand the
 * whole reply to a Gson instance that reads Boolean and boolean fields through
 * BooleanAsInt.booleanAsIntAdapter. All methods share the static fields below and overwrite them
 * on every call, so callers should rely only on the objects returned.
 */

/*
 * Has only static methods and static scratch fields, so it keeps no per-instance state and is used
 * without creating an instance.
 */



	/*
	 * Request parameters for the current call; every method assigns a fresh map before filling it,
	 * so nothing carries over from an earlier call.
	 */
	/*
	 * Result of the latest getListCapsule call; it is recreated at the start of each call and then
	 * returned to the caller.
	 */

	/*
	 * Capsules parsed from the current reply; a new list is made for each successful reply and
	 * handed to the collection, so an earlier result keeps its own list.
	 */
	/*
	 * Media images of the capsule row now being parsed; it is replaced for every row, so each
	 * CapsuleItem holds a separate list.
	 */
	/*
	 * Users who liked the capsule row now being parsed; like the image list, it is recreated for
	 * each row before it is attached.
	 */



	/**
	 * Requests one page of capsules and returns a CapsuleCollection whose status is "1" on
	 * success, "401", "999" or "666" when the server sends one of those codes, and "0" for any
	 * other code or any exception. Arguments are sent as given, including last_id even when empty;
	 * limit must not be null because it is read before the try block.
	 */
	public static CapsuleCollection getListCapsule(String authentication_token, String location, String radius, String category_id, String last_id, String limit) {
		JSONParser jParser = new JSONParser();
		mCapsuleCollection = new CapsuleCollection();

		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication_token);
		mValueParams.put("location", location);
		mValueParams.put("radius", radius);
		mValueParams.put("category_id", category_id);
		mValueParams.put("last_id", last_id);
		// An empty limit falls back to a page size of "50"; for example limit "" sends limit=50,
		// while "20" is sent unchanged.
		if (!limit.equals("")) {
			mValueParams.put("limit", limit);
		} else {
			mValueParams.put("limit", "50");
		}

		// Everything from the request onward is inside one try, so a failure on any row, such as a
		// count that is not a number, discards the whole page and leaves status "0".
		try {

			JSONObject jsonObject = jParser.makeHttpRequest("https://www.app-server.example//api/v1/api5", "GET", mValueParams);

			String code = jsonObject.getString("code");

			if (code.equals("1")) {
				JSONObject data = jsonObject.getJSONObject("data");

				String total = data.getString("total");
				// Encoding to UTF-8 and decoding back gives the same characters for well-formed
				// text; the call declares UnsupportedEncodingException, which the catch below also
				// covers.
				total = new String(total.getBytes("UTF-8"), "UTF-8");

				String total_cap_on_cate = data.getString("total_cap_on_cate");
				total_cap_on_cate = new String(total_cap_on_cate.getBytes("UTF-8"), "UTF-8");

				String offset = data.getString("offset");
				offset = new String(offset.getBytes("UTF-8"), "UTF-8");

				JSONArray rows = data.getJSONArray("rows");

				mCapsuleItemList = new ArrayList<CapsuleItem>();

				// Each row becomes one CapsuleItem, and every key is optional: a missing string
				// field stays "", while counts, distances and people numbers start as the text
				// "null" so they can be mapped to 0 later.
				if (rows.length() > 0) {
					for (int i = 0; i < rows.length(); i++) {

						JSONObject c = rows.getJSONObject(i);

						String _type = "";
						if (c.has("_type")) {
							_type = c.getString("_type");
							_type = new String(_type.getBytes("UTF-8"), "UTF-8");
						}

						String accessibility = "";
						if (c.has("accessibility")) {
							accessibility = c.getString("accessibility");
							accessibility = new String(accessibility.getBytes("UTF-8"), "UTF-8");
						}

						String time_open = "";
						if (c.has("time_open")) {
							time_open = c.getString("time_open");
							time_open = new String(time_open.getBytes("UTF-8"), "UTF-8");
						}

						// "null" marks "no value" for the numeric fields; the same text also
						// appears when the server sends a value that reads as null, so both cases
						// end up as 0 below.
						String distance_open = "null";
						if (c.has("distance_open")) {
							distance_open = c.getString("distance_open");
							distance_open = new String(distance_open.getBytes("UTF-8"), "UTF-8");
						}

						String people_can_open = "null";
						if (c.has("people_can_open")) {
							people_can_open = c.getString("people_can_open");
							people_can_open = new String(people_can_open.getBytes("UTF-8"), "UTF-8");
						}

						String people_open = "null";
						// The server key user_opens_count fills people_open, which becomes the
						// item's people_open count.
						if (c.has("user_opens_count")) {
							people_open = c.getString("user_opens_count");
							people_open = new String(people_open.getBytes("UTF-8"), "UTF-8");
						}

						String address = "";
						if (c.has("address")) {
							address = c.getString("address");
							address = new String(address.getBytes("UTF-8"), "UTF-8");
						}

						String comment_count = "null";
						if (c.has("comment_count")) {
							comment_count = c.getString("comment_count");
							comment_count = new String(comment_count.getBytes("UTF-8"), "UTF-8");
						}

						String id_video = "";
						String url_video = "";
						// When present, the video object must carry both id and video_url,
						// otherwise getString throws and the page fails; without it the item still
						// gets a DigroundVideo with empty id and url.
						if (c.has("video")) {
							JSONObject video = c.getJSONObject("video");
							id_video = video.getString("id");
							id_video = new String(id_video.getBytes("UTF-8"), "UTF-8");

							url_video = video.getString("video_url");
							url_video = new String(url_video.getBytes("UTF-8"), "UTF-8");
						}

						String url_video_thumb = "";
						if (c.has("video_thumb")) {
							JSONObject video_thumb = c.getJSONObject("video_thumb");
							url_video_thumb = video_thumb.getString("url");
							url_video_thumb = new String(url_video_thumb.getBytes("UTF-8"), "UTF-8");
						}

						DigroundVideo digroundVideo = new DigroundVideo();
						VideoThumb videoThumb = new VideoThumb();

						digroundVideo.setId(id_video);
						digroundVideo.setUrl(url_video);

						videoThumb.setUrl(url_video_thumb);

						String like_count = "null";
						if (c.has("like_count")) {
							like_count = c.getString("like_count");
							like_count = new String(like_count.getBytes("UTF-8"), "UTF-8");
						}

						String longitude_capsule = "";
						String latitude_capsule = "";
						// The location array is read as [longitude, latitude]; for example
						// ["105.8", "21.0"] gives longitude "105.8" and latitude "21.0". Both stay
						// "" when the key is absent.
						if (c.has("location")) {
							JSONArray location1 = c.getJSONArray("location");

							longitude_capsule = location1.getString(0);
							latitude_capsule = location1.getString(1);
						}

						CapsuleLocation capsuleLocation = new CapsuleLocation();
						capsuleLocation.setLongitude(longitude_capsule);
						capsuleLocation.setLatitude(latitude_capsule);

						String message = "";
						if (c.has("message")) {
							message = c.getString("message");
							message = new String(message.getBytes("UTF-8"), "UTF-8");
						}

						String sent_at = "";
						if (c.has("sent_at")) {
							sent_at = c.getString("sent_at");
							sent_at = new String(sent_at.getBytes("UTF-8"), "UTF-8");
						}

						String view_count = "null";
						if (c.has("view_count")) {
							view_count = c.getString("view_count");
							view_count = new String(view_count.getBytes("UTF-8"), "UTF-8");
						}

						String create_icon_url = "";
						if (c.has("create_icon_url")) {
							create_icon_url = c.getString("create_icon_url");
							create_icon_url = new String(create_icon_url.getBytes("UTF-8"), "UTF-8");
						}

						String id_digroundImage = "";
						String url_digroundImage = "";

						mListDigroundImage = new ArrayList<DigroundImage>();
						// Every media entry must have id and url; each url passes through
						// CommonClass.checkLink before it is stored, as the icon, owner, like and
						// create icon urls do too.
						if (c.has("medias")) {
							JSONArray medias = c.getJSONArray("medias");
							if (medias.length() > 0) {
								for (int j = 0; j < medias.length(); j++) {

									JSONObject media = medias.getJSONObject(j);

									id_digroundImage = media.getString("id");
									id_digroundImage = new String(id_digroundImage.getBytes("UTF-8"), "UTF-8");

									url_digroundImage = media.getString("url");
									url_digroundImage = new String(url_digroundImage.getBytes("UTF-8"), "UTF-8");

									DigroundImage digroundImage = new DigroundImage();
									digroundImage.setId(id_digroundImage);
									digroundImage.setUrl(CommonClass.checkLink(url_digroundImage));
									mListDigroundImage.add(digroundImage);
								}
							} else {
								mListDigroundImage.clear();
							}
						} else {
							mListDigroundImage.clear();
						}

						String id_icon = "";
						String url_icon = "";
						if (c.has("icon")) {
							JSONObject icon = c.getJSONObject("icon");
							id_icon = icon.getString("id");
							id_icon = new String(id_icon.getBytes("UTF-8"), "UTF-8");

							url_icon = icon.getString("url");
							url_icon = new String(url_icon.getBytes("UTF-8"), "UTF-8");
						}

						// An icon object is always attached, even when the row has no icon, in
						// which case its id is "" and its url is whatever checkLink returns for
						// "".
						DigroundImage icon_default_capsul = new DigroundImage();
						icon_default_capsul.setId(id_icon);
						icon_default_capsul.setUrl(CommonClass.checkLink(url_icon));

						String id_owner = "";
						String image_url_owner = "";
						String nickname_owner = "";
						if (c.has("owner")) {
							JSONObject owner = c.getJSONObject("owner");
							id_owner = owner.getString("id");
							id_owner = new String(id_owner.getBytes("UTF-8"), "UTF-8");

							image_url_owner = owner.getString("image_url");
							image_url_owner = new String(image_url_owner.getBytes("UTF-8"), "UTF-8");

							nickname_owner = owner.getString("nickname");
							nickname_owner = new String(nickname_owner.getBytes("UTF-8"), "UTF-8");
						}

						// The owner is likewise always present on the item, with empty fields when
						// the row has no owner object.
						UserDetail userDetail = new UserDetail();
						userDetail.setId(id_owner);
						userDetail.setNickname(nickname_owner);
						userDetail.setImage_url(CommonClass.checkLink(image_url_owner));

						String id_userLike = "";
						String image_url_userLike = "";
						String nickname_userLike = "";

						mListUserLikes = new ArrayList<UserDetail>();
						if (c.has("likes")) {
							JSONArray likes = c.getJSONArray("likes");
							if (likes.length() > 0) {
								for (int j = 0; j < likes.length(); j++) {
									JSONObject like = likes.getJSONObject(j);

									id_userLike = like.getString("id");
									id_userLike = new String(id_userLike.getBytes("UTF-8"), "UTF-8");

									image_url_userLike = like.getString("image_url");
									image_url_userLike = new String(image_url_userLike.getBytes("UTF-8"), "UTF-8");

									nickname_userLike = like.getString("nickname");
									nickname_userLike = new String(nickname_userLike.getBytes("UTF-8"), "UTF-8");

									UserDetail userDetail_like = new UserDetail();
									userDetail_like.setId(id_userLike);
									userDetail_like.setNickname(nickname_userLike);
									userDetail_like.setImage_url(CommonClass.checkLink(image_url_userLike));

									mListUserLikes.add(userDetail_like);
								}
							} else {
								mListUserLikes.clear();
							}
						} else {
							mListUserLikes.clear();
						}

						String id_group = "";
						String name_group = "";

						if (c.has("group")) {
							JSONObject group = c.getJSONObject("group");

							id_group = group.getString("id");
							id_group = new String(id_group.getBytes("UTF-8"), "UTF-8");

							name_group = group.getString("name");
							name_group = new String(name_group.getBytes("UTF-8"), "UTF-8");
						}
						Group group = new Group();
						group.setId(id_group);
						group.setName(name_group);

						String id_category = "";
						String type_category = "";
						String name_category = "";
						// is_sell defaults to "0" when the category or its is_sell key is absent,
						// which the check below turns into false.
						String is_sell = "0";

						if (c.has("category")) {
							JSONObject category = c.getJSONObject("category");

							id_category = category.getString("id");
							id_category = new String(id_category.getBytes("UTF-8"), "UTF-8");

							type_category = category.getString("_type");
							type_category = new String(type_category.getBytes("UTF-8"), "UTF-8");

							name_category = category.getString("name");
							name_category = new String(name_category.getBytes("UTF-8"), "UTF-8");

							if (category.has("is_sell")) {
								is_sell = category.getString("is_sell");
								is_sell = new String(is_sell.getBytes("UTF-8"), "UTF-8");
							}
						}

						CapsuleCategory capsuleCategory = new CapsuleCategory();
						capsuleCategory.setID(id_category);
						capsuleCategory.setType(type_category);
						capsuleCategory.setName(name_category);

						// Only the exact text "0" means false; any other value such as "1", "2" or
						// "true" sets the flag, and the five item flags below follow the same
						// rule.
						if (is_sell.equals("0")) {
							capsuleCategory.setIs_sell(false);
						} else {
							capsuleCategory.setIs_sell(true);
						}

						String field_ID = "";
						if (c.has("id")) {
							field_ID = c.getString("id");
							field_ID = new String(field_ID.getBytes("UTF-8"), "UTF-8");
						}

						String is_like = "0";
						if (c.has("is_like")) {
							is_like = c.getString("is_like");
							is_like = new String(is_like.getBytes("UTF-8"), "UTF-8");
						}

						String is_push_near = "0";
						if (c.has("is_push_near")) {
							is_push_near = c.getString("is_push_near");
							is_push_near = new String(is_push_near.getBytes("UTF-8"), "UTF-8");
						}

						String is_special = "0";
						if (c.has("is_special")) {
							is_special = c.getString("is_special");
							is_special = new String(is_special.getBytes("UTF-8"), "UTF-8");
						}

						String is_open = "0";
						if (c.has("is_open")) {
							is_open = c.getString("is_open");
							is_open = new String(is_open.getBytes("UTF-8"), "UTF-8");
						}

						String is_event = "0";
						if (c.has("is_event")) {
							is_event = c.getString("is_event");
							is_event = new String(is_event.getBytes("UTF-8"), "UTF-8");
						}

						String number_id = "";
						if (c.has("number_id")) {
							number_id = c.getString("number_id");
							number_id = new String(number_id.getBytes("UTF-8"), "UTF-8");
						}

						CapsuleItem capsuleItem = new CapsuleItem();
						capsuleItem.setID(field_ID);
						capsuleItem.setNumberId(number_id);
						capsuleItem.setVideo_capsule(digroundVideo);
						capsuleItem.setVideo_thumb(videoThumb);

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
						// A count of "null" becomes 0; other text goes through Integer.parseInt,
						// so "12" gives 12 while "12.0" throws and sends the whole call to the
						// catch with status "0".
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

						// distance_open is the only value parsed as a float, so "1.5" gives 1.5
						// and "null" gives 0.
						if (distance_open.equals("null")) {
							capsuleItem.setDistance_open(0);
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

						// time_open stays a string; the text "null" is normalised to "", and an
						// absent key is already "".
						if (time_open.equals("null")) {
							capsuleItem.setTime_open("");
						} else {
							capsuleItem.setTime_open(time_open);
						}

						capsuleItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
						capsuleItem.setList_image_capsule(mListDigroundImage);
						capsuleItem.setIcon_default_capsule(icon_default_capsul);
						capsuleItem.setOwner_capsule(userDetail);
						capsuleItem.setList_user_likes(mListUserLikes);
						capsuleItem.setGroup(group);
						capsuleItem.setCategory_capsule(capsuleCategory);

						mCapsuleItemList.add(capsuleItem);

					}
				} else {
					mCapsuleItemList.clear();
				}

				// Status, totals and offset are set only after every row has parsed; total and
				// total_cap_on_cate must be integer text, otherwise the catch replaces the status
				// with "0".
				mCapsuleCollection.setStatus("1");
				mCapsuleCollection.setTotal(Integer.parseInt(total));
				mCapsuleCollection.setTotal_cap_on_cate(Integer.parseInt(total_cap_on_cate));
				mCapsuleCollection.setOffset(offset);
				mCapsuleCollection.setList_capsule(mCapsuleItemList);

			} else {
				// Codes 401, 999 and 666 are copied into the status as they are; any other
				// non-success code collapses to "0", the same value used for exceptions.
				if (code.equals("401")) {
					mCapsuleCollection.setStatus("401");
				} else if (code.equals("999")) {
					mCapsuleCollection.setStatus("999");
				} else if (code.equals("666")) {
					mCapsuleCollection.setStatus("666");
				} else {
					mCapsuleCollection.setStatus("0");
				}
			}

		} catch (Exception e) {
			mCapsuleCollection.setStatus("0");
		}

		return mCapsuleCollection;
	}


	/**
	 * Posts an open event for one capsule and returns the code read from the reply, or "0" when
	 * re-encoding fails. The reply is mapped onto TimelineQuizCollection only to read its code.
	 */
	public static String trackOpenCapsule(String authentication_token, String location, String capsule_id){

		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication_token);
		mValueParams.put("location", location);
		mValueParams.put("capsule_id", capsule_id);

		JSONParser jParser = new JSONParser();
		// The collection is created before the try so the catch block has an object to put "0"
		// into; on success it is replaced by the Gson result.
		TimelineQuizCollection collection = new TimelineQuizCollection();
		String jsonString = null;
		String code = null;
		// Only UnsupportedEncodingException is caught, so any other exception from the request or
		// from Gson reaches the caller instead of turning into a code.
		try {

			// The adapter is registered for both Boolean and boolean, so wrapper and primitive
			// fields of the target class are read the same way.
			Gson gson = new GsonBuilder()
					.registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
					.registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter).create();
			JSONObject jsonObject = jParser.makeHttpRequest("https://www.app-server.example//api/v2/api28", "POST", mValueParams);
			// The parsed JSONObject is turned back into text because Gson maps from a string here.
			jsonString = jsonObject.toString();
			jsonString = new String(jsonString.getBytes("UTF-8"), "UTF-8");
			collection = gson.fromJson(jsonString, TimelineQuizCollection.class);
			code = collection.getCode();
			
		} catch (UnsupportedEncodingException e) {
			collection.setCode("0");
			code = collection.getCode();
		}

		return code;
	}

	
	/**
	 * Fetches a page of timeline quiz items and returns the whole Gson-mapped
	 * TimelineQuizCollection, not just its code. authentication_token, category_id and location
	 * are always sent; limit and last_id must not be null.
	 */
	public static TimelineQuizCollection getListItemTimeLineQuizHaveLock(String authentication_token, String category_id,
			String location, String last_id, String limit) {
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication_token);
		mValueParams.put("category_id", category_id);
		mValueParams.put("location", location);
		
		// Unlike getListCapsule, an empty limit or last_id is left out of the request instead of
		// being replaced, so paging defaults come from the server; for example last_id "" sends no
		// last_id at all.
		if (!limit.equals("")) {
			mValueParams.put("limit", limit);
		}
		
		if (!last_id.equals("")) {
			mValueParams.put("last_id", last_id);
		}
		
		JSONParser jParser = new JSONParser();
		
		TimelineQuizCollection collection = new TimelineQuizCollection();
		String jsonString;
		try {
		
			Gson gson = new GsonBuilder()
					.registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
					.registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter).create();
			JSONObject jsonObject = jParser.makeHttpRequest("https://www.app-server.example//api/v2/api8", "GET", mValueParams);
			
			jsonString = jsonObject.toString();
			jsonString = new String(jsonString.getBytes("UTF-8"), "UTF-8");
			// On success the returned object is entirely what Gson built from the reply, including
			// its code; the empty collection made above is used only when re-encoding fails.
			collection = gson.fromJson(jsonString, TimelineQuizCollection.class);

		} catch (UnsupportedEncodingException e) {
			// Only encoding failure is mapped to code "0" here; other exceptions propagate to the
			// caller, as in trackOpenCapsule.
			collection.setCode("0");
		}
		return collection;
	}
	
	


/*
 * Fetches one page of capsules for a location and category from a remote JSON service and turns
 * the reply into a CapsuleCollection. The single static method builds a query map and passes it to
 * JSONParser.makeHttpRequest as a GET, then reads the reply's "code". On "1" it walks data.rows
 * and builds one CapsuleItem per row from the nested video, media, icon, owner, likes, group,
 * category and comment objects. Missing keys fall back to empty text, "0" flags or "null" count
 * markers, which later become false or 0. The static fields are working storage that is reassigned
 * on every call and every row, and any exception reduces the result to status "0".
 */

/*
 * Holds no instance state: every static field below is shared by all calls of
 * getListCapsuleCategory and is overwritten each time, so only the returned objects carry a call's
 * result.
 */
    	/*
    	 * These lists are replaced with a new ArrayList for every row before they are filled, so
    	 * an item built earlier keeps its own list while later rows are parsed.
    	 */
    	/*
    	 * Query map, rebuilt from scratch on each call so no parameter from an earlier request
    	 * carries over.
    	 */
    	/*
    	 * Result of the current call, created anew at its start, so a collection returned earlier
    	 * is never changed by a later call.
    	 */
    	
    	/**
	 * Function request server return object CapsuleCollection 
	 * @param authentication_token
	 * @param location
	 * @param category_id
	 * @param last_id : sent only when not ""
	 * @param limit : when "", limit = 50 is sent
	 * @return object CapsuleCollection with status "1" and the parsed capsules on success,
	 *         otherwise status "401", "999", "666" or "0".
	 */
    	public static CapsuleCollection getListCapsuleCategory(String authentication_token, String location ,String category_id, String last_id, String limit){
    		// Creating instance JSONParser Class 
		JSONParser jParser = new JSONParser();
		// Structure Object setup for return
		mCapsuleCollection = new CapsuleCollection();
		//Create Object Json return from server
		JSONObject jsonObject;
		// Setup Parameters from accept server
		mValueParams = new HashMap<String, String>();
		// These three parameters are always sent, even when they are empty.
		mValueParams.put("authentication_token", authentication_token);
		mValueParams.put("location", location);
		mValueParams.put("category_id", category_id);
	
		
		// last_id and limit must not be null: equals is called on them before the try, so a null
		// reaches the caller as a NullPointerException instead of status "0". The paging cursor is
		// sent only when it is non-empty, so a first page passes "" and the key is left out.
		if(!last_id.equals(""))
			mValueParams.put("last_id", last_id);
		
		if(!limit.equals(""))
			mValueParams.put("limit", limit);
		else{
			// Example: limit "" becomes "50", so the request always carries a limit, while limit
			// "20" is sent unchanged.
			limit = "50";
			mValueParams.put("limit", limit);
		}
    		// Everything from the request onward runs inside one try, so a failed request, a
    		// missing required key, an UnsupportedEncodingException from getBytes or a number that
    		// does not parse all end in status "0".
    		try{
    			//**** Add Param into URL and Requesting to server  ******               		
		    	String url = "https://www.capsule-api.example//api/v1/api59";
		    	jsonObject = jParser.makeHttpRequest(url, "GET", mValueParams);       	       		
			// getString throws when "code" is absent, which also ends in the catch below with
			// status "0".
			String code_return = jsonObject.getString("code");
			// Only "1" counts as success; any other code goes to the status mapping in the else
			// branch.
			if (code_return.equals("1")){
				//Data return from server
				JSONObject jsonData = jsonObject.getJSONObject("data");
				//get total list return from server
				String total = jsonData.getString("total");
				// Encoding to UTF-8 bytes and decoding again builds a new String from the same
				// text; the same step is applied to almost every value read below, and its checked
				// exception is covered by the outer catch.
				total = new String(total.getBytes("UTF-8"),"UTF-8");	
				//get offset List return 		
				String offset = jsonData.getString("offset");
				// offset stays text and is stored as is, while total is parsed to an int only
				// after all rows are built.
				offset = new String(offset.getBytes("UTF-8"),"UTF-8");	
				//get row List capsule return from server
				JSONArray jsonRows = jsonData.getJSONArray("rows");
				//ArrayList instance of Object CapsuleItem
				mCapsuleItemList = new ArrayList<CapsuleItem>();
				//Check and Setup data when rows have data or not
				if (jsonRows.length() > 0) {
					 // Loop through each row
					for (int i = 0; i < jsonRows.length(); i++) {
						// Taking each Object in rows
						JSONObject jsonCapsuleItem = jsonRows.getJSONObject(i);
						
						// Per-row defaults for absent keys: empty text for strings, "0" for flags
						// so that a missing flag reads as false, and the literal "null" for
						// numeric fields, which later maps to 0.
						String type="";
						String accessibility="";
						String create_icon_url = "";
						String address="";
						String time_open="";
						String message = "";
						String capsule_create_at="";					
						String capsule_location_longtitude="";
						String capsule_location_latitude="";							
						String id="";
						String is_like="0";
						String is_push_near="0";
						String is_special="0";
						String is_open="0";
						String is_event="0";
						String number_id="";
						String lock="0";
						// "null" is a marker tested with equals further down; it also matches a
						// value whose text is "null", so both cases end as 0 and never reach
						// Integer.parseInt.
						String count_comment="null";
						String count_like="null";
						String count_view="null";
						String distance_open = "null";
						String people_can_open = "null";
						String people_open = "null";
						 //Check _type key
						if(jsonCapsuleItem.has("_type")){
							// Each top-level key is tested with has before it is read, so an
							// absent key keeps its default instead of throwing; inside nested
							// objects, fields are read without such checks once the parent key
							// exists.
							type = jsonCapsuleItem.getString("_type");							
							// Cast from UTF-8
							type = new String(type.getBytes("UTF-8"),"UTF-8");	
							
						}
						//Check accessibility key
						if(jsonCapsuleItem.has("accessibility")){
							accessibility = jsonCapsuleItem.getString("accessibility");							
							// Cast from UTF-8
							accessibility = new String(accessibility.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check time_open key
						if(jsonCapsuleItem.has("time_open")){
							time_open = jsonCapsuleItem.getString("time_open");							
							// Cast from UTF-8
							time_open = new String(time_open.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check distance_open key
						if(jsonCapsuleItem.has("distance_open")){
							distance_open = jsonCapsuleItem.getString("distance_open");							
							// Cast from UTF-8
							distance_open = new String(distance_open.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check people_can_open key
						if(jsonCapsuleItem.has("people_can_open")){
							people_can_open = jsonCapsuleItem.getString("people_can_open");							
							// Cast from UTF-8
							people_can_open = new String(people_can_open.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check user_opens_count key
						if(jsonCapsuleItem.has("user_opens_count")){
							// The server key user_opens_count fills people_open, which later
							// becomes the item's people_open count.
							people_open = jsonCapsuleItem.getString("user_opens_count");							
							// Cast from UTF-8
							people_open = new String(people_open.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check address key
						if(jsonCapsuleItem.has("address")){
							address = jsonCapsuleItem.getString("address");							
							// Cast from UTF-8
							address = new String(address.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check is_lock key
						if(jsonCapsuleItem.has("is_lock")){
							// is_lock keeps its text and is passed to setIs_lock unchanged, unlike
							// the other flags, which become booleans.
							lock = jsonCapsuleItem.getString("is_lock");							
							// Cast from UTF-8
							lock = new String(lock.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check comment_count key
						if(jsonCapsuleItem.has("comment_count")){
							count_comment = jsonCapsuleItem.getString("comment_count");							
							// Cast from UTF-8
							count_comment = new String(count_comment.getBytes("UTF-8"),"UTF-8");					
							
						}
						// Video id, video url and thumb url stay empty when their keys are
						// missing, but a present "video" object must carry both "id" and
						// "video_url" or getString throws and the whole call returns status "0".
						String id_capsule_images="";
						String url_video = "";
						String url_thumb = "";
						//Check video key
						if(jsonCapsuleItem.has("video")){
							JSONObject jsonVideo = jsonCapsuleItem.getJSONObject("video");
							
								id_capsule_images = jsonVideo.getString("id");
								id_capsule_images = new String(id_capsule_images.getBytes("UTF-8"),"UTF-8");
								
								url_video = jsonVideo.getString("video_url");
								url_video = new String(url_video.getBytes("UTF-8"),"UTF-8");
									
							
						}
						
						
						// Check video_thumb key
						if(jsonCapsuleItem.has("video_thumb")){
							// A present "video_thumb" object must carry "url"; its other fields
							// are ignored.
							JSONObject jsonVideoThumb = jsonCapsuleItem.getJSONObject("video_thumb");
								
								url_thumb = jsonVideoThumb.getString("url");					
								url_thumb = new String(url_thumb.getBytes("UTF-8"),"UTF-8");
									
						}
						// A DigroundVideo and a VideoThumb are attached to every item, with empty
						// fields when the reply had none, so the item's video objects are never
						// null.
						DigroundVideo videoObject = new DigroundVideo();
						VideoThumb thumbObject = new VideoThumb();
						
						videoObject.setId(id_capsule_images);
						videoObject.setUrl(url_video);
						
						thumbObject.setUrl(url_thumb);
						
						
						//Check like_count key
						if(jsonCapsuleItem.has("like_count")){
							count_like = jsonCapsuleItem.getString("like_count");							
							// Cast from UTF-8
							count_like = new String(count_like.getBytes("UTF-8"),"UTF-8");					
							
						}
						// "location" is read as an array: index 0 is the longitude and index 1 the
						// latitude, so ["10.5","20.25"] gives longitude "10.5" and latitude
						// "20.25". An array with fewer than two entries throws and ends the call
						// with status "0"; without the key both stay empty.
						CapsuleLocation mCapsuleLocation = new CapsuleLocation();
						
						//Check capsule's location key
						if(jsonCapsuleItem.has("location")){
							// get longtitude and latitude	
							JSONArray jsonCapsuleLocation = jsonCapsuleItem.getJSONArray("location");
							capsule_location_longtitude = jsonCapsuleLocation.getString(0);
							capsule_location_latitude = jsonCapsuleLocation.getString(1);
							
						}
						mCapsuleLocation.setLongitude(capsule_location_longtitude);
						mCapsuleLocation.setLatitude(capsule_location_latitude);
						
						
						//Check message key
						if(jsonCapsuleItem.has("message")){
							message = jsonCapsuleItem.getString("message");							
							// Cast from UTF-8
							message = new String(message.getBytes("UTF-8"),"UTF-8");					
							
						}
						//Check sent_at key
						if(jsonCapsuleItem.has("sent_at")){
							capsule_create_at = jsonCapsuleItem.getString("sent_at");							
							// Cast from UTF-8
							capsule_create_at = new String(capsule_create_at.getBytes("UTF-8"),"UTF-8");					
							
						}
						//Check view_count key
						if(jsonCapsuleItem.has("view_count")){
							count_view = jsonCapsuleItem.getString("view_count");							
							// Cast from UTF-8
							count_view = new String(count_view.getBytes("UTF-8"),"UTF-8");					
							
						}
						
						//Check create_icon_url key
						if(jsonCapsuleItem.has("create_icon_url")){
							create_icon_url = jsonCapsuleItem.getString("create_icon_url");							
							// Cast from UTF-8
							create_icon_url = new String(create_icon_url.getBytes("UTF-8"),"UTF-8");					
							
						}
						
						// Media entries keep the order of the "medias" array; each one must have
						// "id" and "url", and the url goes through CommonClass.checkLink before it
						// is stored.
						mListDigroundImage = new ArrayList<DigroundImage>();
						//Check medias JSONArray key
						if(jsonCapsuleItem.has("medias")){
							// get Array medias				
							JSONArray jsonCapsuleUserImage = jsonCapsuleItem.getJSONArray("medias");
							if (jsonCapsuleUserImage.length() > 0) {
								for(int j = 0 ; j < jsonCapsuleUserImage.length(); j++){
									// Take each object in array medias	
									JSONObject jsonCapsuleItemUserImage = jsonCapsuleUserImage.getJSONObject(j);
																
									String id_images_user = jsonCapsuleItemUserImage.getString("id");
									id_images_user = new String(id_images_user.getBytes("UTF-8"),"UTF-8");
										
									String url_images_user = jsonCapsuleItemUserImage.getString("url");
									url_images_user = new String(url_images_user.getBytes("UTF-8"),"UTF-8");
									
									
									DigroundImage imageObject = new DigroundImage();
									
									imageObject.setId(id_images_user);
									imageObject.setUrl(CommonClass.checkLink(url_images_user));
									mListDigroundImage.add(imageObject);
								}
								
							}
							else{
								mListDigroundImage.clear();
							}
							
						}
						else{
							mListDigroundImage.clear();
						}
						
						// An icon image is attached to every item; when "icon" is absent its id
						// stays empty and checkLink still receives an empty url.
						String id_icon_capsule="";
						String url_icon_capsule = "";
						//Check icon key
						if(jsonCapsuleItem.has("icon")){
							// get Object icon	
							JSONObject jsonCapsuleItemIconDefault = jsonCapsuleItem.getJSONObject("icon");
							
									id_icon_capsule = jsonCapsuleItemIconDefault.getString("id");
									id_icon_capsule = new String(id_icon_capsule.getBytes("UTF-8"),"UTF-8");
									
									url_icon_capsule = jsonCapsuleItemIconDefault.getString("url");
									url_icon_capsule = new String(url_icon_capsule.getBytes("UTF-8"),"UTF-8");
									
						}
						
						// This imageObject is the item's icon; the media images were built in
						// their own loop scope and are already in mListDigroundImage.
						DigroundImage imageObject = new DigroundImage();
						
						imageObject.setId(id_icon_capsule);
						imageObject.setUrl(CommonClass.checkLink(url_icon_capsule));
						
						
						// Owner fields default to empty; a present "owner" object must have "id",
						// "image_url" and "nickname".
						String nickname_user_create = "";
						String image_user_create = "";
						String id_user = "";
						//Check owner key
						if(jsonCapsuleItem.has("owner")){
							// get Object owner	
							JSONObject jsonCapsuleItemUserCreated = jsonCapsuleItem.getJSONObject("owner");
							
									id_user = jsonCapsuleItemUserCreated.getString("id");
									id_user = new String(id_user.getBytes("UTF-8"),"UTF-8");
									
									image_user_create = jsonCapsuleItemUserCreated.getString("image_url");
									image_user_create = new String(image_user_create.getBytes("UTF-8"),"UTF-8");
									
									nickname_user_create = jsonCapsuleItemUserCreated.getString("nickname");
									nickname_user_create = new String(nickname_user_create.getBytes("UTF-8"),"UTF-8");
																					
						}
						// An owner UserDetail is attached even when the reply has no owner, with
						// empty id and nickname.
						UserDetail mUserDetail = new UserDetail();
						mUserDetail.setId(id_user);
						mUserDetail.setNickname(nickname_user_create);
						mUserDetail.setImage_url(CommonClass.checkLink(image_user_create));
						
						
						String id_image_like = "";
						String nickname_like = "";
						String image_url_like = "";
						// New likers list for this row, filled in the order of the "likes" array.
						mListUserLikes = new ArrayList<UserDetail>();
						//Check likes JSONArray key
						if(jsonCapsuleItem.has("likes")){
							// get Array likes				
							JSONArray jsonCapsuleUserLike = jsonCapsuleItem.getJSONArray("likes");
							if (jsonCapsuleUserLike.length() > 0) {
								for(int j = 0 ; j < jsonCapsuleUserLike.length(); j++){
									// Take each object in array likes	
									JSONObject jsonCapsuleItemUserLike = jsonCapsuleUserLike.getJSONObject(j);
										
									// These variables are declared outside the loop but all three
									// are rewritten for every entry, so no value carries over from
									// one liker to the next; a missing field throws and ends the
									// call.
									id_image_like = jsonCapsuleItemUserLike.getString("id");
									id_image_like = new String(id_image_like.getBytes("UTF-8"),"UTF-8");
										
									image_url_like = jsonCapsuleItemUserLike.getString("image_url");
									image_url_like = new String(image_url_like.getBytes("UTF-8"),"UTF-8");
										
									nickname_like = jsonCapsuleItemUserLike.getString("nickname");
									nickname_like = new String(nickname_like.getBytes("UTF-8"),"UTF-8");
										
									UserDetail mUserDetailLike = new UserDetail();
									mUserDetailLike.setId(id_image_like);
									mUserDetailLike.setNickname(nickname_like);
									mUserDetailLike.setImage_url(CommonClass.checkLink(image_url_like));
									
									
									mListUserLikes.add(mUserDetailLike);
								}
								
							}
							else{
								mListUserLikes.clear();							
							}
							
						}
						else{
							mListUserLikes.clear();
						}
						
						
						// Group id and name stay empty without a "group" key; a present group
						// needs both "id" and "name".
						String group_id = "";
						String group_name = "";
						//Check group key
						if(jsonCapsuleItem.has("group")){
							// get Object group				
							JSONObject jsonGroup = jsonCapsuleItem.getJSONObject("group");
							
									group_id = jsonGroup.getString("id");
									group_id = new String(group_id.getBytes("UTF-8"),"UTF-8");
									
									group_name = jsonGroup.getString("name");
									group_name = new String(group_name.getBytes("UTF-8"),"UTF-8");
									
								
							
						}
						// A Group is always attached, so a capsule without a group still has a
						// non-null group with empty fields.
						Group mGroup = new Group();
						mGroup.setId(group_id);
						mGroup.setName(group_name);
						
						String id_category = "";
						String type_category = "";
						String name_category = "";
						// Default "0" makes a category without is_sell, or without any category,
						// read as not for sale.
						String is_sell_category = "0";
						//Check category JSONObject key
						if(jsonCapsuleItem.has("category")){
							// get Object category				
							JSONObject jsonCategory = jsonCapsuleItem.getJSONObject("category");
							
									// A present category object must have "id", "_type" and
									// "name"; only "is_sell" is optional.
									id_category = jsonCategory.getString("id");
									id_category = new String(id_category.getBytes("UTF-8"),"UTF-8");
									
									type_category = jsonCategory.getString("_type");
									type_category = new String(type_category.getBytes("UTF-8"),"UTF-8");
									
									name_category = jsonCategory.getString("name");
									name_category = new String(name_category.getBytes("UTF-8"),"UTF-8");
									
									if(jsonCategory.has("is_sell")){
										is_sell_category = jsonCategory.getString("is_sell");
										is_sell_category = new String(is_sell_category.getBytes("UTF-8"),"UTF-8");
									}
										
									
						}
						CapsuleCategory mCapsuleCategory = new CapsuleCategory();
						mCapsuleCategory.setID(id_category);
						mCapsuleCategory.setType(type_category);
						mCapsuleCategory.setName(name_category);	
						// Only the exact text "0" gives false; for example "1" gives true, and so
						// would "" or "false".
						if(is_sell_category.equals("0"))
							mCapsuleCategory.setIs_sell(false);
						else
							mCapsuleCategory.setIs_sell(true);
						
						String id_comment="";
						String create_at_comment="";
						String message_in_comment="";
						// New comment list for this row, in the order of the "comments_ex" array.
						listComment = new ArrayList<CommentItem>();
						//Check comments_ex JSONArray key
						if(jsonCapsuleItem.has("comments_ex")){
							// get Array comment				
							JSONArray jsonCapsuleComment = jsonCapsuleItem.getJSONArray("comments_ex");
							if (jsonCapsuleComment.length() > 0) {
								for(int j = 0 ; j < jsonCapsuleComment.length(); j++){
									// Take each object comment in array comment	
									JSONObject jsonCapsuleItemComment = jsonCapsuleComment.getJSONObject(j);
										
									// Each comment must have "created_at", "message" and "id";
									// only its "user" object is optional.
									create_at_comment = jsonCapsuleItemComment.getString("created_at");
									create_at_comment = new String(create_at_comment.getBytes("UTF-8"),"UTF-8");
											
									message_in_comment = jsonCapsuleItemComment.getString("message");
									message_in_comment = new String(message_in_comment.getBytes("UTF-8"),"UTF-8");
										
									id_comment = jsonCapsuleItemComment.getString("id");
									id_comment = new String(id_comment.getBytes("UTF-8"),"UTF-8");								
																	
									String nickname_owner_comment = "";
									String image_url_owner_comment = "";
									String id_owner = "";
									//Check user JSONObject key
									if(jsonCapsuleItemComment.has("user")){
										// get Object user	
										JSONObject jsonCapsuleItemOwnerComment = jsonCapsuleItemComment.getJSONObject("user");
														
										nickname_owner_comment = jsonCapsuleItemOwnerComment.getString("nickname");
										nickname_owner_comment = new String(nickname_owner_comment.getBytes("UTF-8"),"UTF-8");
												
										image_url_owner_comment = jsonCapsuleItemOwnerComment.getString("image_url");
										image_url_owner_comment = new String(image_url_owner_comment.getBytes("UTF-8"),"UTF-8");
												
										id_owner = jsonCapsuleItemOwnerComment.getString("id");
										id_owner = new String(id_owner.getBytes("UTF-8"),"UTF-8");
														
									}
									
									// Every comment gets an author object; without "user" its id,
									// nickname and image url are empty, and checkLink still sees
									// the empty url.
									UserDetail mUser = new UserDetail();
									mUser.setId(id_owner);
									mUser.setNickname(nickname_owner_comment);
									mUser.setImage_url(CommonClass.checkLink(image_url_owner_comment));
									
									
									CommentItem mCommentItem = new CommentItem();
									
									mCommentItem.setCreate_at(create_at_comment);
									mCommentItem.setMessage(message_in_comment);
									mCommentItem.setUser_created(mUser);
									mCommentItem.setID(id_comment);
									
									listComment.add(mCommentItem);
								}
								
							}
							else{
								listComment.clear();
							}
							
						}
						else{
							listComment.clear();
						}
						//Check id key
						if(jsonCapsuleItem.has("id")){
							id = jsonCapsuleItem.getString("id");
							// Cast from UTF-8
							id = new String(id.getBytes("UTF-8"),"UTF-8");
						}
							
						//Check is_like key
						if(jsonCapsuleItem.has("is_like")){
							is_like = jsonCapsuleItem.getString("is_like");							
							// Cast from UTF-8
							is_like = new String(is_like.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check is_push_near key
						if(jsonCapsuleItem.has("is_push_near")){
							is_push_near = jsonCapsuleItem.getString("is_push_near");							
							// Cast from UTF-8
							is_push_near = new String(is_push_near.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check is_special key
						if(jsonCapsuleItem.has("is_special")){
							is_special = jsonCapsuleItem.getString("is_special");							
							// Cast from UTF-8
							is_special = new String(is_special.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check is_open key
						if(jsonCapsuleItem.has("is_open")){
							is_open = jsonCapsuleItem.getString("is_open");							
							// Cast from UTF-8
							is_open = new String(is_open.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check is_event key
						if(jsonCapsuleItem.has("is_event")){
							is_event = jsonCapsuleItem.getString("is_event");							
							// Cast from UTF-8
							is_event = new String(is_event.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						//Check number_id key
						if(jsonCapsuleItem.has("number_id")){
							number_id = jsonCapsuleItem.getString("number_id");							
							// Cast from UTF-8
							number_id = new String(number_id.getBytes("UTF-8"),"UTF-8");	
							
						}
						
						
						CapsuleItem myCapsuleItem = new CapsuleItem();
						myCapsuleItem.setID(id);
						myCapsuleItem.setNumberId(number_id);
						myCapsuleItem.setVideo_capsule(videoObject);
						myCapsuleItem.setVideo_thumb(thumbObject);
						// Flag mapping for the five boolean fields: only the exact text "0" gives
						// false, so "1" gives true, and so would "" or "true"; an absent key keeps
						// its "0" default and gives false.
						if(is_like.equals("0"))
							myCapsuleItem.setIs_like(false);
						else 
							myCapsuleItem.setIs_like(true);
						
						if(is_push_near.equals("0"))
							myCapsuleItem.setIs_push_near(false);
						else 
							myCapsuleItem.setIs_push_near(true);
						
						
						if(is_special.equals("0"))
							myCapsuleItem.setIs_special(false);
						else 
							myCapsuleItem.setIs_special(true);
						
						
						if(is_open.equals("0"))
							myCapsuleItem.setIs_open(false);
						else 
							myCapsuleItem.setIs_open(true);
						
						
						if(is_event.equals("0"))
							myCapsuleItem.setIs_event(false);
						else 
							myCapsuleItem.setIs_event(true);
						
						
						// These text fields are copied as read, keeping "" when their keys were
						// absent.
						myCapsuleItem.setType(type);
						myCapsuleItem.setAccessibility(accessibility);
						myCapsuleItem.setAddress(address);
						myCapsuleItem.setIs_lock(lock);
						// Counts: "12" becomes 12 and the "null" marker becomes 0, while text that
						// is not an integer, such as "12.5", throws NumberFormatException and ends
						// the call with status "0".
						if(count_comment.equals("null"))
							myCapsuleItem.setComment_count(0);
						else
							myCapsuleItem.setComment_count(Integer.parseInt(count_comment));
						if(count_like.equals("null"))
							myCapsuleItem.setLike_count(0);
						else
							myCapsuleItem.setLike_count(Integer.parseInt(count_like));
						myCapsuleItem.setLocation_capsule(mCapsuleLocation);
						myCapsuleItem.setMessage(message);
						myCapsuleItem.setSent_at(capsule_create_at);
						if(count_view.equals("null"))
							myCapsuleItem.setView_count(0);
						else
							myCapsuleItem.setView_count(Integer.parseInt(count_view));
						
						// distance_open is the only float: "1.5" becomes 1.5f and the "null"
						// marker becomes 0.
						if(distance_open.equals("null"))
							myCapsuleItem.setDistance_open(0);
						else
							myCapsuleItem.setDistance_open(Float.parseFloat(distance_open));
						
						// people_can_open and people_open follow the same rule as the counts: the
						// "null" marker gives 0, otherwise the text must be an integer.
						if(people_can_open.equals("null"))
							myCapsuleItem.setPeople_can_open(0);
						else
							myCapsuleItem.setPeople_can_open(Integer.parseInt(people_can_open));
						
						if(people_open.equals("null"))
							myCapsuleItem.setPeople_open(0);
						else
							myCapsuleItem.setPeople_open(Integer.parseInt(people_open));
						
						
						// time_open is kept as text; both an absent key (default "") and the text
						// "null" end as "".
						if(time_open.equals("null"))
							myCapsuleItem.setTime_open("");
						else
							myCapsuleItem.setTime_open(time_open);
						
							
						// The creator icon url passes through checkLink even when it is empty.
						myCapsuleItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
						myCapsuleItem.setList_image_capsule(mListDigroundImage);
						myCapsuleItem.setIcon_default_capsule(imageObject);
						myCapsuleItem.setOwner_capsule(mUserDetail);
						myCapsuleItem.setList_user_likes(mListUserLikes);
						myCapsuleItem.setGroup(mGroup);
						myCapsuleItem.setCategory_capsule(mCapsuleCategory);
						myCapsuleItem.setComments_ex(listComment);
						// Items are appended in the order of the "rows" array.
						mCapsuleItemList.add(myCapsuleItem);
					}
					
				}
				else{
					// With no rows the list stays empty and the status below is still "1" with the
					// server's total and offset.
					mCapsuleItemList.clear();
				}
				
				
    					// Status, total and offset are set only after every row has been parsed,
    					// so a failure partway leaves no list attached and the catch sets status
    					// "0" instead.
    					mCapsuleCollection.setStatus("1");
    					// total must be integer text, for example "120" becomes 120; any other
    					// text throws and the catch sets status "0".
    					mCapsuleCollection.setTotal(Integer.parseInt(total));
    					mCapsuleCollection.setOffset(offset);
    					mCapsuleCollection.setList_capsule(mCapsuleItemList);
    					
 
			}else{
				// "401", "999" and "666" are passed through unchanged so callers can tell them
				// apart, and any other code, such as "500", becomes "0"; in this branch total,
				// offset and list are never set.
				if(code_return.equals("401")){
					mCapsuleCollection.setStatus("401");
				}
				else if(code_return.equals("999")){
					mCapsuleCollection.setStatus("999");
				}
				else if(code_return.equals("666")){
					mCapsuleCollection.setStatus("666");
				}
				else{
					mCapsuleCollection.setStatus("0");
				}
			}
		    }catch(Exception e){
				// On any exception only the status is set; items already parsed are not attached
				// to the returned collection.
				mCapsuleCollection.setStatus("0");
				return mCapsuleCollection;
		    }
			
			// Returns the same collection object created at the start of this call.
			return mCapsuleCollection;
    	}
    	

/*
 * Calls a remote capsule service over HTTP and turns its JSON replies into the app's model
 * objects. getListCapsuleSpecialCategory sends a GET through JSONParser, checks the reply's
 * "code", and walks the "data.rows" array by hand, one CapsuleItem per row with its media, owner,
 * likes, group, category and comments, then wraps the list in a CapsuleCollection.
 * getListCapsuleTreeCategory sends a similar request and lets Gson map the whole reply onto
 * ThreeCapsuleCollection. Both methods write to the same static fields, which are reassigned at
 * the start of each call and each row, so results depend on calls not overlapping.
 */

/*
 * Holds only static methods and static scratch fields; nothing is kept per instance, so every call
 * reuses the same class-level state.
 */

    /*
     * Query parameters for the current request; both methods replace it with a fresh map before
     * filling it, so keys from an earlier call never leak in.
     */
    /*
     * Result being built by the current call; a new instance is created at the start of each call,
     * so the object returned by an earlier call is not changed later.
     */
    /*
     * Rows of the current reply. It is replaced only when the reply's code is "1", and the new
     * list is handed to the collection, so earlier results keep their own list.
     */

    /*
     * Media images of the row being parsed; a new list is made for every row and given to that
     * row's CapsuleItem, so reassigning it for the next row leaves earlier items intact.
     */
    /*
     * Users who liked the row being parsed; like the image list, it is recreated per row and its
     * reference is stored in that row's CapsuleItem.
     */
    /*
     * Comments of the row being parsed; recreated per row and stored by reference in the
     * CapsuleItem, so each capsule ends with only its own comments.
     */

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

/*
 * Fetches one page of the user's favourite capsules from a remote endpoint and turns the JSON
 * reply into a CapsuleCollection of CapsuleItem objects. The single static method builds the
 * request parameters, sends a GET through JSONParser, and checks the reply's "code". On success it
 * walks every row of data.rows, filling defaults for absent keys, and assembles nested media,
 * icon, owner, likes, group and category objects. The working lists and the result are held in
 * static fields that each call replaces, so they always reflect the most recent call.
 */

/*
 * Holds only static state and a static method; it implements Constant but none of that interface's
 * members are referenced in the code here.
 */

	/*
	 * Capsules parsed from the current reply; recreated once per call and handed to the collection
	 * as its capsule list.
	 */
	/*
	 * Media list for the row being parsed; recreated per row, so each CapsuleItem keeps its own
	 * list instance.
	 */
	/*
	 * Users who liked the row being parsed; recreated per row, like the media list.
	 */
	
	/*
	 * Result of the latest call; the method returns this same instance, which stays referenced
	 * here until the next call replaces it.
	 */

	/**
	 * Returns a collection whose status is "1" on success, "401" when the server answers that
	 * code, and "0" for any other code or any exception thrown inside the try. limit must not be
	 * null, because it is compared before the try block and a null would escape as an exception.
	 */
	public static CapsuleCollection getListCapsuleFavorite(String authenToken,
			String lastId, String limit) {
		JSONParser mJSONParser = new JSONParser();
		mCapsuleCollection = new CapsuleCollection();
		mValueParams = new HashMap<String, String>();
		
		mValueParams.put("authentication_token", authenToken);
		mValueParams.put("last_id", lastId);
		// An empty limit falls back to a page size of 50, so limit "" sends limit=50 while limit
		// "20" sends limit=20.
		if (!limit.equals("")) {
			mValueParams.put("limit", limit);
		} else {
			mValueParams.put("limit", "50");
		}
		
		String mLinkReq = "https://www.capsule-api.example//api/v1/api51_v2";
		try {
			JSONObject mJSONObj = mJSONParser.makeHttpRequest(mLinkReq, "GET", mValueParams);
			String mCode = mJSONObj.getString("code");
			// Only the exact string "1" counts as success; any other code, such as "0" or "500",
			// sets status "0" and leaves the list, total and offset unset.
			if (mCode.equals("1")) {
				JSONObject mJSONData = mJSONObj.getJSONObject("data");
				// total, offset and last_id are required inside data; if any is missing, getString
				// throws and the whole call reports status "0".
				String mTotal = new String(mJSONData.getString("total").getBytes("UTF-8"),
						"UTF-8");
				String mOffset = new String(mJSONData.getString("offset").getBytes("UTF-8"),
						"UTF-8");
				String mLastId = new String(mJSONData.getString("last_id").getBytes("UTF-8"),
						"UTF-8");

				// rows is also required; an empty array still yields status "1" with an empty
				// capsule list.
				JSONArray mJSONArrayOuter = mJSONData.getJSONArray("rows");
				mCapsuleItemList = new ArrayList<CapsuleItem>();
				if (mJSONArrayOuter.length() > 0) {
					for (int i = 0; i < mJSONArrayOuter.length(); i++) {
						JSONObject mJsonRow = mJSONArrayOuter.getJSONObject(i);
						String _type = "";
						String accessibility = "";
						String time_open = "";
						// The literal "null" marks an absent numeric field and is turned into 0
						// further down. It also matches a JSON null value, because org.json's
						// getString returns the text "null" for it.
						String distance_open = "null";
						String people_can_open = "null";
						String people_open = "null";
						String address = "";
						String comment_count = "null";
						String video_capsule_id = "";
						String video_capsule_url = "";
						String video_thumb_url = "";
						String like_count = "null";
						String message = "";
						String sent_at = "";
						String view_count = "null";
						String create_icon_url = "";
						
						if (mJsonRow.has("_type")) {
							_type = new String(mJsonRow.getString("_type").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("accessibility")) {
							accessibility = new String(mJsonRow.getString("accessibility").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("time_open")) {
							time_open = new String(mJsonRow.getString("time_open").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("distance_open")) {
							distance_open = new String(mJsonRow.getString("distance_open").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("people_can_open")) {
							people_can_open = new String(mJsonRow.getString("people_can_open").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("user_opens_count")) {
							people_open = new String(mJsonRow.getString("user_opens_count").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("address")) {
							address = new String(mJsonRow.getString("address").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("comment_count")) {
							comment_count = new String(mJsonRow.getString("comment_count").getBytes("UTF-8"),
									"UTF-8");
						}
						// Once the video object is present, both its id and video_url are
						// mandatory; a missing one throws and fails the entire page, not just this
						// row.
						if (mJsonRow.has("video")) {
							JSONObject mJSONVideo = mJsonRow.getJSONObject("video");
							video_capsule_id = new String(mJSONVideo.getString("id").getBytes("UTF-8"),
									"UTF-8");
							video_capsule_url = new String(mJSONVideo.getString("video_url").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("video_thumb")) {
							JSONObject mJSONVideoThumb = mJsonRow.getJSONObject("video_thumb");
							video_thumb_url = new String(mJSONVideoThumb.getString("url").getBytes("UTF-8"),
									"UTF-8");
						}
						// Video and thumbnail objects are always created, even for rows without
						// them, so every item has non-null holders with empty strings.
						DigroundVideo mDigroundVideo = new DigroundVideo();
						VideoThumb mVideoThumb = new VideoThumb();
						mDigroundVideo.setId(video_capsule_id);
						mDigroundVideo.setUrl(video_capsule_url);
						mVideoThumb.setUrl(video_thumb_url);
						if (mJsonRow.has("like_count")) {
							like_count = new String(mJsonRow.getString("like_count").getBytes("UTF-8"),
									"UTF-8");
						}
						CapsuleLocation mCapsuleLocation = new CapsuleLocation();
						String longitude = "";
						String latitude = "";
						// Location is read as a positional array with longitude first: [105.85,
						// 21.03] gives longitude "105.85" and latitude "21.03". An array shorter
						// than two entries throws and fails the page.
						if (mJsonRow.has("location")) {
							JSONArray mJSONArrayLocation = mJsonRow.getJSONArray("location");
							longitude = mJSONArrayLocation.getString(0);
							latitude = mJSONArrayLocation.getString(1);
						}
						mCapsuleLocation.setLongitude(longitude);
						mCapsuleLocation.setLatitude(latitude);
						if (mJsonRow.has("message")) {
							message = new String(mJsonRow.getString("message").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("sent_at")) {
							sent_at = new String(mJsonRow.getString("sent_at").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("view_count")) {
							view_count = new String(mJsonRow.getString("view_count").getBytes("UTF-8"),
									"UTF-8");
						}
						if (mJsonRow.has("create_icon_url")) {
							create_icon_url = new String(mJsonRow.getString("create_icon_url").getBytes("UTF-8"),
									"UTF-8");
						}
						
						// Rows with no medias key or an empty medias array end up with an empty
						// list rather than null.
						mListDigroundImage = new ArrayList<DigroundImage>();
						if (mJsonRow.has("medias")) {
							JSONArray mJSONArrayMedias = mJsonRow.getJSONArray("medias");
							if (mJSONArrayMedias.length() > 0) {
								for (int k = 0; k < mJSONArrayMedias.length(); k++) {
									// Each media entry needs both id and url; its url passes
									// through CommonClass.checkLink before it is stored, as every
									// other URL in this method does.
									JSONObject mJSONItem = mJSONArrayMedias.getJSONObject(k);
									String media_id = new String(mJSONItem.getString("id").getBytes("UTF-8"),
											"UTF-8");
									String media_url = new String(mJSONItem.getString("url").getBytes("UTF-8"),
											"UTF-8");
									DigroundImage mDigroundImage = new DigroundImage();
									mDigroundImage.setId(media_id);
									mDigroundImage.setUrl(CommonClass.checkLink(media_url));
									mListDigroundImage.add(mDigroundImage);
								}
							} else {
								mListDigroundImage.clear();
							}
						} else {
							mListDigroundImage.clear();
						}
						
						String icon_id = "";
						String icon_url = "";
						if (mJsonRow.has("icon")) {
							JSONObject mJSONIcon = mJsonRow.getJSONObject("icon");
							icon_id = new String(mJSONIcon.getString("id").getBytes("UTF-8"),
									"UTF-8");
							icon_url = new String(mJSONIcon.getString("url").getBytes("UTF-8"),
									"UTF-8");
						}
						// Default icon object built from the row's icon, or from empty id and url
						// when the row has none.
						DigroundImage mDigroundImage = new DigroundImage();
						mDigroundImage.setId(icon_id);
						mDigroundImage.setUrl(CommonClass.checkLink(icon_url));
						
						String owner_user_id = "";
						String owner_image_url = "";
						String owner_nickname = "";
						// Once an owner object is present, its id, image_url and nickname are all
						// mandatory.
						if (mJsonRow.has("owner")) {
							JSONObject mJSONOwner = mJsonRow.getJSONObject("owner");
							owner_user_id = new String(mJSONOwner.getString("id").getBytes("UTF-8"),
									"UTF-8");
							owner_image_url = new String(mJSONOwner.getString("image_url").getBytes("UTF-8"),
									"UTF-8");
							owner_nickname = new String(mJSONOwner.getString("nickname").getBytes("UTF-8"),
									"UTF-8");
						}
						UserDetail mUserDetail = new UserDetail();
						mUserDetail.setId(owner_user_id);
						mUserDetail.setNickname(owner_nickname);
						mUserDetail.setImage_url(CommonClass.checkLink(owner_image_url));
						
						mListUserLikes = new ArrayList<UserDetail>();
						// Every like entry needs id, image_url and nickname; entries are kept in
						// server order.
						if (mJsonRow.has("likes")) {
							JSONArray mJSONArrayLikes = mJsonRow.getJSONArray("likes");
							if (mJSONArrayLikes.length() > 0) {
								for (int k = 0; k < mJSONArrayLikes.length(); k++) {
									JSONObject mJSONItem = mJSONArrayLikes.getJSONObject(k);
									String like_user_id = new String(mJSONItem.getString("id").getBytes("UTF-8"),
											"UTF-8");
									String like_image_url = new String(mJSONItem.getString("image_url").getBytes("UTF-8"),
											"UTF-8");
									String like_nickname = new String(mJSONItem.getString("nickname").getBytes("UTF-8"),
											"UTF-8");
									UserDetail mUserDetail_k = new UserDetail();
									mUserDetail_k.setId(like_user_id);
									mUserDetail_k.setNickname(like_nickname);
									mUserDetail_k.setImage_url(CommonClass.checkLink(like_image_url));
									mListUserLikes.add(mUserDetail_k);
								}
							} else {
								mListUserLikes.clear();
							}
						} else {
							mListUserLikes.clear();
						}
						
						String group_id = "";
						String group_name = "";
						if (mJsonRow.has("group")) {
							JSONObject mJSONGroup = mJsonRow.getJSONObject("group");
							group_id = new String(mJSONGroup.getString("id").getBytes("UTF-8"),
									"UTF-8");
							group_name = new String(mJSONGroup.getString("name").getBytes("UTF-8"),
									"UTF-8");
						}
						Group mGroup = new Group();
						mGroup.setId(group_id);
						mGroup.setName(group_name);
						
						String category_id = "";
						String category_type = "";
						String category_name = "";
						// is_sell is optional inside category and defaults to "0", meaning not for
						// sale.
						String category_status = "0";
						if (mJsonRow.has("category")) {
							JSONObject mJSONCategory = mJsonRow.getJSONObject("category");
							category_id = new String(mJSONCategory.getString("id").getBytes("UTF-8"),
									"UTF-8");
							category_type = new String(mJSONCategory.getString("_type").getBytes("UTF-8"),
									"UTF-8");
							category_name = new String(mJSONCategory.getString("name").getBytes("UTF-8"),
									"UTF-8");
							if (mJSONCategory.has("is_sell")) {
								category_status = new String(mJSONCategory.getString("is_sell").getBytes("UTF-8"),
										"UTF-8");
							}
						}
						CapsuleCategory mCategoryCapsule = new CapsuleCategory();
						mCategoryCapsule.setID(category_id);
						mCategoryCapsule.setType(category_type);
						mCategoryCapsule.setName(category_name);
						// Only the exact string "0" means false: "0" gives setIs_sell(false),
						// while "1" or any other text gives true.
						if (category_status.equals("0")) {
							mCategoryCapsule.setIs_sell(false);
						} else {
							mCategoryCapsule.setIs_sell(true);
						}
						
						String id = "";
						if (mJsonRow.has("id")) {
							id = new String(mJsonRow.getString("id").getBytes("UTF-8"),
									"UTF-8");
						}
						// The is_* flags default to "0" when absent, so missing flags become
						// false; any value other than exactly "0" becomes true.
						String is_like = "0";
						if (mJsonRow.has("is_like")) {
							is_like = new String(mJsonRow.getString("is_like").getBytes("UTF-8"),
									"UTF-8");
						}
						String is_push_near = "0";
						if (mJsonRow.has("is_push_near")) {
							is_push_near = new String(mJsonRow.getString("is_push_near").getBytes("UTF-8"),
									"UTF-8");
						}
						String is_special = "0";
						if (mJsonRow.has("is_special")) {
							is_special = new String(mJsonRow.getString("is_special").getBytes("UTF-8"),
									"UTF-8");
						}
						String is_open = "0";
						if (mJsonRow.has("is_open")) {
							is_open = new String(mJsonRow.getString("is_open").getBytes("UTF-8"),
									"UTF-8");
						}
						String is_event = "0";
						if (mJsonRow.has("is_event")) {
							is_event = new String(mJsonRow.getString("is_event").getBytes("UTF-8"),
									"UTF-8");
						}
						String number_id = "";
						if (mJsonRow.has("number_id")) {
							number_id = new String(mJsonRow.getString("number_id").getBytes("UTF-8"),
									"UTF-8");
						}
						
						CapsuleItem mCapsuleItem = new CapsuleItem();
						mCapsuleItem.setID(id);
						mCapsuleItem.setNumberId(number_id);
						mCapsuleItem.setVideo_capsule(mDigroundVideo);
						mCapsuleItem.setVideo_thumb(mVideoThumb);
						if (is_like.equals("0")) {
							mCapsuleItem.setIs_like(false);
						} else {
							mCapsuleItem.setIs_like(true);
						}
						if (is_push_near.equals("0")) {
							mCapsuleItem.setIs_push_near(false);
						} else {
							mCapsuleItem.setIs_push_near(true);
						}
						if (is_special.equals("0")) {
							mCapsuleItem.setIs_special(false);
						} else {
							mCapsuleItem.setIs_special(true);
						}
						if (is_open.equals("0")) {
							mCapsuleItem.setIs_open(false);
						} else {
							mCapsuleItem.setIs_open(true);
						}
						if (is_event.equals("0")) {
							mCapsuleItem.setIs_event(false);
						} else {
							mCapsuleItem.setIs_event(true);
						}
						mCapsuleItem.setType(_type);
						mCapsuleItem.setAccessibility(accessibility);
						mCapsuleItem.setAddress(address);
						// Counts fall back to 0 for the "null" marker, so comment_count "12"
						// becomes 12 and an absent one becomes 0. Non-numeric text makes parseInt
						// throw, which fails the whole page with status "0".
						if (comment_count.equals("null")) {
							mCapsuleItem.setComment_count(0);
						} else {
							mCapsuleItem.setComment_count(Integer.parseInt(comment_count));
						}
						if (like_count.equals("null")) {
							mCapsuleItem.setLike_count(0);
						} else {
							mCapsuleItem.setLike_count(Integer.parseInt(like_count));
						}
						
						mCapsuleItem.setLocation_capsule(mCapsuleLocation);
						mCapsuleItem.setMessage(message);
						mCapsuleItem.setSent_at(sent_at);
						if (view_count.equals("null")) {
							mCapsuleItem.setView_count(0);
						} else {
							mCapsuleItem.setView_count(Integer.parseInt(view_count));
						}
						// distance_open is parsed as a float, so "1.5" becomes 1.5f; the "null"
						// marker gives 0f.
						if (distance_open.equals("null")) {
							mCapsuleItem.setDistance_open(0f);
						} else {
							mCapsuleItem.setDistance_open(Float.parseFloat(distance_open));
						}
						if (people_can_open.equals("null")) {
							mCapsuleItem.setPeople_can_open(0);
						} else {
							mCapsuleItem.setPeople_can_open(Integer.parseInt(people_can_open));
						}
						if (people_open.equals("null")) {
							mCapsuleItem.setPeople_open(0);
						} else {
							mCapsuleItem.setPeople_open(Integer.parseInt(people_open));
						}
						// time_open defaults to "" when absent and is normalised to "" when the
						// server sends null, so callers never see the text "null".
						if (time_open.equals("null")) {
							mCapsuleItem.setTime_open("");
						} else {
							mCapsuleItem.setTime_open(time_open);
						}
						// create_icon_url is passed through checkLink even when the row had none
						// and the value is still empty.
						mCapsuleItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
						mCapsuleItem.setList_image_capsule(mListDigroundImage);
						mCapsuleItem.setIcon_default_capsule(mDigroundImage);
						mCapsuleItem.setOwner_capsule(mUserDetail);
						mCapsuleItem.setList_user_likes(mListUserLikes);
						mCapsuleItem.setGroup(mGroup);
						mCapsuleItem.setCategory_capsule(mCategoryCapsule);
						
						// Items are appended in the order of data.rows, so list order matches the
						// server's paging order.
						mCapsuleItemList.add(mCapsuleItem);
					}
				} else {
					mCapsuleItemList.clear();
				}
				// Status is set to "1" before total is parsed. If total is not numeric, the catch
				// resets the status to "0", but last_id has already been stored on the collection
				// by then.
				mCapsuleCollection.setStatus("1");
				mCapsuleCollection.setLast_id(mLastId);
				mCapsuleCollection.setTotal(Integer.parseInt(mTotal));
				mCapsuleCollection.setOffset(mOffset);
				mCapsuleCollection.setList_capsule(mCapsuleItemList);
			} else if (mCode.equals("401")) {
				// A "401" code is passed through as its own status so callers can tell it apart
				// from other failures; no list is attached in that case.
				mCapsuleCollection.setStatus("401");
			} else {
				mCapsuleCollection.setStatus("0");
			}
		} catch (Exception e) {
			// Any exception in the request or the parsing, including a missing mandatory key or a
			// malformed number, becomes status "0" without partial rows, because the list is
			// attached only on the success path.
			mCapsuleCollection.setStatus("0");
		}
		return mCapsuleCollection;
	}

/*
 * Calls the capsule server API and turns its JSON replies into the app's model objects. Each
 * static method builds a fresh parameter map, sends it through JSONParser.makeHttpRequest, reads
 * the reply's "code" field and, on "1", parses the "data" part. Results report their outcome as a
 * status string: "1" for success, "401" passed through from the server, and "0" for any other code
 * or any exception. The methods share static fields that each call replaces before use, and no
 * call order is required between them.
 */

/*
 * Every member is static, so callers use the methods directly on the class without creating an
 * instance.
 */

	/*
	 * Replaced by a new list for each capsule parsed in getListCapsuleMyOwn, so every CapsuleItem
	 * keeps its own image list.
	 */
	/*
	 * Replaced by a new list for each capsule, the same way as the image list above, so likes
	 * never carry over between items.
	 */
	/*
	 * Replaced at the start of every getListStyle call; the returned list is this same object.
	 */
	
	/*
	 * Replaced at the start of every getListCapsuleMyOwn call, so the returned collection belongs
	 * to that call alone.
	 */
	/*
	 * Used by the two delete methods; getListCapsuleMyOwn declares a local of the same name that
	 * hides it.
	 */
	
	/*
	 * Replaced by a new map at the start of every method, so no parameter from an earlier request
	 * reaches a later one.
	 */
	
	/**
	 * Fetches one page of capsules with a GET request and returns a CapsuleCollection whose status
	 * is "1", "401" or "0". On "1" it also carries total, offset and the parsed item list. limit
	 * must not be null, because equals is called on it before any request is made.
	 */
	public static CapsuleCollection getListCapsuleMyOwn(String auth_token, String last_id, String limit){
		JSONParser mJSONParser = new JSONParser();

		mCapsuleCollection = new CapsuleCollection();
		//value input for params

		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("last_id", last_id);
		// An empty limit falls back to "50". For example, limit "20" is sent as "20", and limit ""
		// is sent as "50".
		if(!limit.equals("")){
			mValueParams.put("limit", limit);
		}
		else{
			mValueParams.put("limit", "50");
		}


		JSONObject jsonObject;
		JSONObject data;
		JSONObject capsule;
		JSONObject video_object;
		JSONObject image_object;
		JSONObject user_object;
		JSONObject like_object;
		JSONObject group_object;
		JSONObject category_object = null;

		// These locals are declared outside the loop and reused for every capsule. Each field is
		// assigned in both branches of its has() check, so no value from the previous capsule
		// leaks into the next one.
		String code = "";
		String total = "";
		String time_open = "";
		String user_opens_count = "";
		String people_can_open = "";
		String distance_open = "";
		String offset = "";
		String url ="";
		String thumb_url = "";
		String id = "";
		String type = "";
		String category_type = "";
		String accessibility = "";
		String address = "";
		String comment_count = "";
		String like_count = "";
		String message = "";
		String sent_at = "";
		String view_count = "";
		String create_icon_url = "";
		String id_capsule ="";
		String name_capsule = "";
		String isSell = "";
		String is_like = "";
		String is_push_near = "";
		String is_special = "";
		String is_open = "";
		String is_event = "";
		String number_id = "";

		String longitude = "";
		String latitude = "";


		// Everything below runs inside one try. A failed request, a missing required key or a bad
		// number anywhere in the page turns the whole result into status "0".
		try{
			//make & get json
			jsonObject = mJSONParser.makeHttpRequest("https://www.capsule-api.example//api/v1/api38_v2", "GET", mValueParams);

			//get status
			code = jsonObject.getString("code");
			//code == 1=> success
			if(code.equals("1")){
				//get JSONObject data
				data = jsonObject.getJSONObject("data");

				//get param from data
				total = new String(data.getString("total").getBytes("UTF-8"),"UTF-8");
				// offset is stored as received. total is only parsed to an int at the end, after
				// all items have been read.
				offset = new String(data.getString("offset").getBytes("UTF-8"),"UTF-8");
				//get JSONArray list_capsule
				JSONArray list_capsule_array = data.getJSONArray("list_capsule");
				mCapsuleItemList = new ArrayList<CapsuleItem>();
				if(list_capsule_array.length()>0){
					// Each element of list_capsule becomes one CapsuleItem, appended in server
					// order.
					for(int i=0;i<list_capsule_array.length();i++){
						capsule = list_capsule_array.getJSONObject(i);
						if(capsule.has("_type")){
							type = new String(capsule.getString("_type").getBytes("UTF-8"),"UTF-8");
						}
						else{
							type = "";
						}


						if(capsule.has("accessibility")){
							accessibility = new String(capsule.getString("accessibility").getBytes("UTF-8"),"UTF-8");
						}
						else{
							accessibility = "";
						}

						if(capsule.has("time_open")){
							time_open = new String(capsule.getString("time_open").getBytes("UTF-8"),"UTF-8");
						}
						else{
							time_open = "";
						}

						if(capsule.has("distance_open")){
							distance_open = new String(capsule.getString("distance_open").getBytes("UTF-8"),"UTF-8");
						}
						else{
							// The sentinel string "null" marks a missing numeric field. The
							// conversion block near the end maps it to 0 instead of parsing it.
							distance_open = "null";
						}
						if(capsule.has("people_can_open")){
							people_can_open = new String(capsule.getString("people_can_open").getBytes("UTF-8"),"UTF-8");
						}
						else{
							people_can_open = "null";
						}

						if(capsule.has("user_opens_count")){
							user_opens_count = new String(capsule.getString("user_opens_count").getBytes("UTF-8"),"UTF-8");
						}
						else{
							user_opens_count = "null";
						}


						if(capsule.has("address")){
							address = new String(capsule.getString("address").getBytes("UTF-8"),"UTF-8");
						}
						else{
							address = "";
						}
						if(capsule.has("comment_count")){
							comment_count = new String(capsule.getString("comment_count").getBytes("UTF-8"),"UTF-8");
						}
						else{
							comment_count = "null";
						}
						// The video id and url must be consumed by digroundVideo below before the
						// medias, icon and owner sections reuse the same locals.
						if(capsule.has("video")){
							video_object = capsule.getJSONObject("video");
							id = new String(video_object.getString("id").getBytes("UTF-8"),"UTF-8");
							url = new String(video_object.getString("video_url").getBytes("UTF-8"),"UTF-8");
						}
						else{
							id = "";
							url = "";
						}
						if(capsule.has("video_thumb")){
							video_object = capsule.getJSONObject("video_thumb");
							thumb_url = new String(video_object.getString("url").getBytes("UTF-8"),"UTF-8");
						}
						else{
							thumb_url = "";
						}

						DigroundVideo digroundVideo = new DigroundVideo();
						VideoThumb mVideoThumb = new VideoThumb();

						digroundVideo.setId(id);
						digroundVideo.setUrl(url);
						mVideoThumb.setUrl(thumb_url);


						if(capsule.has("like_count")){
							like_count = new String(capsule.getString("like_count").getBytes("UTF-8"),"UTF-8");
						}
						else{
							like_count = "null";
						}


						CapsuleLocation mCapsuleLocation = new CapsuleLocation();

						if(capsule.has("location")){
							// The array is read as [longitude, latitude], in that order. An array
							// with fewer than two entries throws, and the whole call then returns
							// status "0".
							JSONArray jsonArray = capsule.getJSONArray("location");
							longitude =  jsonArray.getString(0);
							latitude = jsonArray.getString(1);
						}
						else{
							longitude =  "";
							latitude = "";
						}

						mCapsuleLocation.setLongitude(longitude);
						mCapsuleLocation.setLatitude(latitude);

						if(capsule.has("message")){
							message = new String(capsule.getString("message").getBytes("UTF-8"),"UTF-8");
						}
						else{
							message = "";
						}

						if(capsule.has("sent_at")){
							sent_at = new String(capsule.getString("sent_at").getBytes("UTF-8"),"UTF-8");
						}
						else{
							sent_at ="";
						}
						if(capsule.has("view_count")){
							view_count = new String(capsule.getString("view_count").getBytes("UTF-8"),"UTF-8");
						}
						else{
							view_count = "null";
						}


						if(capsule.has("create_icon_url")){
							create_icon_url = new String(capsule.getString("create_icon_url").getBytes("UTF-8"),"UTF-8");
						}
						else{
							create_icon_url = "";
						}

						//get array image capsule => list_image_capsule
						mListDigroundImage = new ArrayList<DigroundImage>();
						if(capsule.has("medias")){
							JSONArray image_capsule_array = capsule.getJSONArray("medias");
							if(image_capsule_array.length()>0){
								for(int k=0;k<image_capsule_array.length();k++){
									image_object = image_capsule_array.getJSONObject(k);
									id =  new String(image_object.getString("id").getBytes("UTF-8"),"UTF-8");
									url =new String(image_object.getString("url").getBytes("UTF-8"),"UTF-8");

									DigroundImage digroundImage = new DigroundImage();
									digroundImage.setId(id);
									digroundImage.setUrl(CommonClass.checkLink(url));
									mListDigroundImage.add(digroundImage);

								}
							}
							else{
								mListDigroundImage.clear();

							}
						}
						else{
							mListDigroundImage.clear();
						}

						//get default_image
						if(capsule.has("icon")){
							image_object = capsule.getJSONObject("icon");
							id = new String(image_object.getString("id").getBytes("UTF-8"),"UTF-8");
							url = new String(image_object.getString("url").getBytes("UTF-8"),"UTF-8");
						}
						else{
							url = "";
							id = "";
						}
						DigroundImage digroundImage = new DigroundImage();
						digroundImage.setId(id);
						digroundImage.setUrl(CommonClass.checkLink(url));

						//get UserDetail
						if(capsule.has("owner")){
							user_object = capsule.getJSONObject("owner");
							id = new String(user_object.getString("id").getBytes("UTF-8"),"UTF-8");
							url = new String(user_object.getString("image_url").getBytes("UTF-8"),"UTF-8");
							name_capsule = new String(user_object.getString("nickname").getBytes("UTF-8"),"UTF-8");
						}
						else{
							url = "";
							id = "";
							name_capsule = "";
						}
						UserDetail userDetail = new UserDetail();
						userDetail.setId(id);
						userDetail.setNickname(name_capsule);
						userDetail.setImage_url(CommonClass.checkLink(url));

						//get array list_user_likes
						mListUserLikes  = new ArrayList<UserDetail>();
						if(capsule.has("likes")){
							JSONArray user_likes_array = capsule.getJSONArray("likes");
							if(user_likes_array.length()>0){
								for(int k=0;k<user_likes_array.length();k++){
									like_object = user_likes_array.getJSONObject(k);
									id = new String(like_object.getString("id").getBytes("UTF-8"),"UTF-8");
									url = new String(like_object.getString("image_url").getBytes("UTF-8"),"UTF-8");
									name_capsule = new String(like_object.getString("nickname").getBytes("UTF-8"),"UTF-8");

									UserDetail mUserDetail = new UserDetail();
									mUserDetail.setId(id);
									mUserDetail.setNickname(name_capsule);
									mUserDetail.setImage_url(CommonClass.checkLink(url));
									mListUserLikes.add(mUserDetail);

								}
							}
							else{
								mListUserLikes.clear();
							}
						}
						else{
							mListUserLikes.clear();
						}

						//get Group
						if(capsule.has("group")){
							group_object = capsule.getJSONObject("group");
							id = new String(group_object.getString("id").getBytes("UTF-8"),"UTF-8");
							name_capsule = new String(group_object.getString("name").getBytes("UTF-8"),"UTF-8");
						}
						else{
							id = "";
							name_capsule  = "";
						}
						Group group = new Group();
						group.setId(id);
						group.setName(name_capsule);

						//get category
						if(capsule.has("category")){
							category_object = capsule.getJSONObject("category");
							id = new String(category_object.getString("id").getBytes("UTF-8"),"UTF-8");
							category_type = new String(category_object.getString("_type").getBytes("UTF-8"),"UTF-8");
							name_capsule = new String(category_object.getString("name").getBytes("UTF-8"),"UTF-8");
							// is_sell is optional inside a category and defaults to "0", which
							// means not for sale, just as when the whole category is missing.
							if(category_object.has("is_sell")){
								isSell = new String(category_object.getString("is_sell").getBytes("UTF-8"),"UTF-8");
							}
							else{
								isSell = "0";
							}
						}
						else{
							id = "";
							category_type = "";
							name_capsule = "";
							isSell = "0";
						}


						CapsuleCategory capsuleCategory = new CapsuleCategory();
						capsuleCategory.setID(id);
						capsuleCategory.setType(category_type);
						capsuleCategory.setName(name_capsule);
						// Only the exact string "0" means false. Any other value, such as "1",
						// sets is_sell true.
						if(isSell.equals("0")){
							capsuleCategory.setIs_sell(false);
						}
						else{
							capsuleCategory.setIs_sell(true);
						}
						//Check if is_like exists or not
						if(capsule.has("is_like")){
							is_like = new String(capsule.getString("is_like").getBytes("UTF-8"),"UTF-8");
						}
						else{
							is_like = "0";
						}
						//check if is_push_near exists or not

						if(capsule.has("is_push_near")){
							is_push_near = new String(capsule.getString("is_push_near").getBytes("UTF-8"),"UTF-8");
						}
						else{
							is_push_near = "0";
						}
						if(capsule.has("is_special")){
							is_special = new String(capsule.getString("is_special").getBytes("UTF-8"),"UTF-8");
						}
						else{
							is_special = "0";
						}

						if(capsule.has("is_open")){
							is_open = new String(capsule.getString("is_open").getBytes("UTF-8"),"UTF-8");
						}
						else{
							is_open = "0";
						}

						if(capsule.has("is_event")){
							is_event = new String(capsule.getString("is_event").getBytes("UTF-8"),"UTF-8");
						}
						else{
							is_event = "0";
						}
						if(capsule.has("id")){
							id_capsule = new String(capsule.getString("id").getBytes("UTF-8"),"UTF-8");
						}
						else{
							id_capsule = "";
						}

						if(capsule.has("number_id")){
							number_id = new String(capsule.getString("number_id").getBytes("UTF-8"),"UTF-8");
						}
						else{
							number_id = "";
						}


						// A new item is created per capsule, and every sub-object attached to it
						// was also created during this iteration.
						CapsuleItem mCapsuleItem = new CapsuleItem();
						mCapsuleItem.setID(id_capsule);
						mCapsuleItem.setNumberId(number_id);
						mCapsuleItem.setVideo_capsule(digroundVideo);
						mCapsuleItem.setVideo_thumb(mVideoThumb);
						// The flags follow the same rule as is_sell. For example, is_like "0"
						// gives false, while "1" or any other text gives true.
						if(is_like.equals("0")){
							mCapsuleItem.setIs_like(false);
						}
						else{
							mCapsuleItem.setIs_like(true);
						}
						if(is_push_near.equals("0")){
							mCapsuleItem.setIs_push_near(false);
						}
						else{
							mCapsuleItem.setIs_push_near(true);
						}
						if(is_special.equals("0")){
							mCapsuleItem.setIs_special(false);
						}
						else{
							mCapsuleItem.setIs_special(true);
						}

						if(is_open.equals("0")){
							mCapsuleItem.setIs_open(false);
						}
						else{
							mCapsuleItem.setIs_open(true);
						}

						if(is_event.equals("0")){
							mCapsuleItem.setIs_event(false);
						}
						else{
							mCapsuleItem.setIs_event(true);
						}

						mCapsuleItem.setType(type);
						mCapsuleItem.setAccessibility(accessibility);
						mCapsuleItem.setAddress(address);
						// Counts are parsed only when present. For example, "12" becomes 12 and
						// the sentinel "null" becomes 0. A non-numeric value such as "" throws
						// NumberFormatException and fails the whole page.
						if(comment_count.equals("null")){
							mCapsuleItem.setComment_count(0);
						}
						else{
							mCapsuleItem.setComment_count(Integer.parseInt(comment_count));
						}
						if(like_count.equals("null")){
							mCapsuleItem.setLike_count(0);
						}
						else{
							mCapsuleItem.setLike_count(Integer.parseInt(like_count));
						}
						mCapsuleItem.setLocation_capsule(mCapsuleLocation);
						mCapsuleItem.setMessage(message);
						mCapsuleItem.setSent_at(sent_at);
						if(view_count.equals("null")){
							mCapsuleItem.setView_count(0);
						}
						else{
							mCapsuleItem.setView_count(Integer.parseInt(view_count));
						}

						// distance_open is parsed as a float. For example, "2.5" gives 2.5f, and a
						// missing value gives 0.
						if(distance_open.equals("null")){
							mCapsuleItem.setDistance_open(0);
						}
						else{
							mCapsuleItem.setDistance_open(Float.parseFloat(distance_open));
						}

						if(people_can_open.equals("null")){
							mCapsuleItem.setPeople_can_open(0);
						}
						else{
							mCapsuleItem.setPeople_can_open(Integer.parseInt(people_can_open));
						}

						if(user_opens_count.equals("null")){
							mCapsuleItem.setPeople_open(0);
						}
						else{
							mCapsuleItem.setPeople_open(Integer.parseInt(user_opens_count));
						}

						// A missing time_open was already stored as "". This check also turns the
						// literal text "null" into "".
						if(time_open.equals("null")){
							mCapsuleItem.setTime_open("");
						}
						else{
							mCapsuleItem.setTime_open(time_open);
						}
						// The creator icon, image urls, owner image and like images all pass
						// through CommonClass.checkLink before they are stored.
						mCapsuleItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
						mCapsuleItem.setList_image_capsule(mListDigroundImage);
						mCapsuleItem.setIcon_default_capsule(digroundImage);
						mCapsuleItem.setOwner_capsule(userDetail);	
						mCapsuleItem.setList_user_likes(mListUserLikes);
						mCapsuleItem.setGroup(group);
						mCapsuleItem.setCategory_capsule(capsuleCategory);


						mCapsuleItemList.add(mCapsuleItem);

					}

				}
				else{
					mCapsuleItemList.clear();
				}
				// The collection is filled only after every item has parsed, and total must be an
				// integer string or the catch takes over.
				mCapsuleCollection.setStatus("1");
				mCapsuleCollection.setTotal(Integer.parseInt(total));
				mCapsuleCollection.setOffset(offset);
				mCapsuleCollection.setList_capsule(mCapsuleItemList);


			}
			else if(code.equals("401")){
				mCapsuleCollection.setStatus("401");
			}
			else{
				mCapsuleCollection.setStatus("0");
			}
		}
		catch(Exception e){
			mCapsuleCollection.setStatus("0");
		}


		return mCapsuleCollection;

	}
	
	/**
	 * Sends a POST with the token and capsule id and returns the server's code as a string. "1",
	 * "666", "401" and "999" are passed through, any other code becomes "0", and an exception also
	 * gives "0".
	 */
	public static String likeCapsule(String authentication_token, String capsule_id){
		
		String status_like = "0";
		// This starting value is always overwritten once the code is read. If the request or parse
		// throws, status_like keeps "0" instead.
		String statusCheck = "666";

		//create new JSONParser
		JSONParser mJSONParser = new JSONParser();

		//create parameters
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication_token);
		mValueParams.put("capsule_id", capsule_id);

		JSONObject jsonObject;
		String code = "";
		try{

			//create URL
			String URL = "https://www.capsule-api.example//api/v1/api11";
			
			//make http request
			jsonObject = mJSONParser.makeHttpRequest(URL, "POST", mValueParams);

			//get status
			code = jsonObject.getString("code");

			//code == 1=> success
			if(code.equals("1")){
				statusCheck = "1";
			}
			else if(code.equals("666")){
				statusCheck = "666";
			}
			else if(code.equals("401")){
				statusCheck = "401";
			}
			else if(code.equals("999")){
				statusCheck = "999";
			}
			else{
				statusCheck = "0";
			}
			// Copied only after one of the branches has run, so the returned value always matches
			// one of the strings listed above.
			status_like = statusCheck;

		}
		catch(Exception e){
			status_like = "0";			
		}


		return status_like;

	}
	
	/**
	 * Sends a POST to delete a capsule and returns a CapsuleItem whose status is "1", "401" or
	 * "0". On success the item also holds the location from the reply. capsule_id is always sent,
	 * and category_id and group_id only when they are non-empty.
	 */
	public static CapsuleItem deleteCapsule(String auth_token, String capsule_id, String category_id, String group_id){
		//create new JSONParser
		JSONParser mJSONParser = new JSONParser();

		//value input for params
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("capsule_id", capsule_id);
		// category_id and group_id must not be null, since equals is called on them before the
		// request is built.
		if(!category_id.equals("")){
			mValueParams.put("category_id", category_id);
		}
		if(!group_id.equals("")){
			mValueParams.put("group_id", group_id);
		}

		JSONObject jsonObject;
		JSONObject data;
		String code = "";
		String longitude = "";
		String latitude = "";
		//the failure paths below set the status on this item
		mCapsuleItem = new CapsuleItem();
		try{
			//get jsonObject
			jsonObject = mJSONParser.makeHttpRequest("https://www.capsule-api.example//api/v1/api45", "POST", mValueParams);

			//get code
			code = jsonObject.getString("code");

			//code == 1 => success
			if(code.equals("1")){
				data = jsonObject.getJSONObject("data");


				CapsuleLocation capsuleLocation = new CapsuleLocation();

				//get array "location"
				if(data.has("location")){
					// The same [longitude, latitude] order is used as in the list parser. A short
					// array throws and the result becomes status "0".
					JSONArray jsonArray = data.getJSONArray("location");
					longitude =  jsonArray.getString(0);
					latitude = jsonArray.getString(1);
				}
				else{
					longitude =  "";
					latitude = "";
				}
				capsuleLocation.setLongitude(longitude);
				capsuleLocation.setLatitude(latitude);

				// On success a new item replaces the one created before the try, so the result
				// carries only the location and status "1".
				mCapsuleItem = new CapsuleItem();
				mCapsuleItem.setLocation_capsule(capsuleLocation);

				mCapsuleItem.setStatus("1");
			}
			else if(code.equals("401")){
				mCapsuleItem.setStatus("401");
			}
			else{
				mCapsuleItem.setStatus("0");
			}

		}
		catch(Exception e){
			mCapsuleItem.setStatus("0");
		}


		return mCapsuleItem;

	}
	
	/**
	 * Works like deleteCapsule but sends no group_id and calls a different endpoint. It returns an
	 * item with status "1", "401" or "0", plus the reply's location on success.
	 */
	public static CapsuleItem deleteCapsuleSpecial(String auth_token, String capsule_id, String category_id){
		//create new JSONParser
		JSONParser mJSONParser = new JSONParser();

		//value input for params
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("capsule_id", capsule_id);
		// category_id must not be null; an empty value leaves the parameter out of the request.
		if(!category_id.equals("")){
			mValueParams.put("category_id", category_id);
		}

		JSONObject jsonObject;
		JSONObject data;
		String code = "";
		String longitude = "";
		String latitude = "";
		//the failure paths below set the status on this item
		mCapsuleItem = new CapsuleItem();
		try{
			//get jsonObject
			jsonObject = mJSONParser.makeHttpRequest("https://www.capsule-api.example//api/v1/api71", "POST", mValueParams);

			//get code
			code = jsonObject.getString("code");

			//code == 1 => success
			if(code.equals("1")){
				data = jsonObject.getJSONObject("data");

				CapsuleLocation capsuleLocation = new CapsuleLocation();

				//get  array location
				if(data.has("location")){
					JSONArray jsonArray = data.getJSONArray("location");
					longitude =  jsonArray.getString(0);
					latitude = jsonArray.getString(1);
				}
				else{
					longitude =  "";
					latitude = "";
				}
				capsuleLocation.setLongitude(longitude);
				capsuleLocation.setLatitude(latitude);

				// The success path again swaps in a new item holding only the location and status
				// "1".
				mCapsuleItem = new CapsuleItem();
				mCapsuleItem.setLocation_capsule(capsuleLocation);
				mCapsuleItem.setStatus("1");
			}
			else if(code.equals("401")){
				mCapsuleItem.setStatus("401");
			}
			else{
				mCapsuleItem.setStatus("0");
			}

		}
		catch(Exception e){
			mCapsuleItem.setStatus("0");
		}
		return mCapsuleItem;

	}
	
	/**
	 * Fetches the available capsule styles with a GET request and returns them as a list. An empty
	 * list comes back both when the server sends no styles and on any failure, since this method
	 * reports no status.
	 */
	public static ArrayList<CapsuleStyle> getListStyle(String authentication_token, boolean isPokemon){

		//create new JSONParser
		JSONParser mJSONParser = new JSONParser();

		//create ArrayList<CapsuleStyle>
		mListCapsuleStyle  = new ArrayList<CapsuleStyle>();

		//value input for params
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication_token);
		// When isPokemon is true the request adds kind=pokemon; otherwise the kind parameter is
		// left out.
		if(isPokemon){
			mValueParams.put("kind", "pokemon");
		}

		JSONObject jsonObject;
		JSONObject capsuleStyle;
		JSONObject iconObject;
		String id = "";
		String icon_id = "";
		String name = "";
		String code = "";
		String url = "";
		String primary_icon_url = "";

		try{
			//get JSONObject jsonObject
			jsonObject = mJSONParser.makeHttpRequest("https://www.capsule-api.example//api/v1/api14", "GET", mValueParams);

			//get code
			code = jsonObject.getString("code");

			//if code == 1
			if(code.equals("1")){

				//get array data
				JSONArray dataArray = jsonObject.getJSONArray("data");
				// Every style field is optional and defaults to "", so only a non-object element
				// in the data array can throw here.
				if(dataArray.length()>0){
					for(int i=0;i<dataArray.length();i++){
						capsuleStyle = dataArray.getJSONObject(i);

						//get id
						if(capsuleStyle.has("id")){
							id = new String(capsuleStyle.getString("id").getBytes("UTF-8"),"UTF-8");
						}
						else{
							id = "";
						}

						//get name
						if(capsuleStyle.has("name")){
							name = new String(capsuleStyle.getString("name").getBytes("UTF-8"),"UTF-8");
						}
						else{
							name = "";
						}


						if(capsuleStyle.has("primary_icon_url")){
							primary_icon_url = new String(capsuleStyle.getString("primary_icon_url").getBytes("UTF-8"),"UTF-8");
						}
						else{
							primary_icon_url = "";
						}

						//create arraylist DigroundImage
						ArrayList<DigroundImage> list_icon = new ArrayList<DigroundImage>();
						// Icons come from the "get_icons" array, each with an optional url and id
						// that default to "".
						if(capsuleStyle.has("get_icons")){
							JSONArray iconArray = capsuleStyle.getJSONArray("get_icons");
							if(iconArray.length()>0){
								for(int j=0;j<iconArray.length();j++){
									iconObject = iconArray.getJSONObject(j);
									if(iconObject.has("url")){
										url = new String(iconObject.getString("url").getBytes("UTF-8"),"UTF-8");
									}
									else{
										url = "";
									}
									if(iconObject.has("id")){
										icon_id = new String(iconObject.getString("id").getBytes("UTF-8"),"UTF-8");
									}
									else{
										icon_id = "";
									}
									DigroundImage digroundImage = new DigroundImage();
									digroundImage.setId(icon_id);
									digroundImage.setUrl(CommonClass.checkLink(url));
									list_icon.add(digroundImage);
								}
							}
							else{
								list_icon.clear();
							}
						}
						else{
							list_icon.clear();
						}

						CapsuleStyle newCapsuleStyle = new CapsuleStyle();
						newCapsuleStyle.setID(id);
						newCapsuleStyle.setName(name);
						// primary_icon_url passes through CommonClass.checkLink, the same as each
						// icon url above.
						newCapsuleStyle.setPrimary_icon_url(CommonClass.checkLink(primary_icon_url));
						newCapsuleStyle.setList_icon(list_icon);

						mListCapsuleStyle.add(newCapsuleStyle);


					}
				}
				else{
					mListCapsuleStyle.clear();
				}

			}
			else{
				mListCapsuleStyle.clear();
			}

		}
		catch(Exception e){
			mListCapsuleStyle.clear();

		}

		return mListCapsuleStyle;

	}


/*
 * Uploads a new capsule as a multipart form request and turns the server's JSON reply into a
 * CapsuleItem. The one static method first adds text fields, skipping blank or non-positive
 * optional values, then image, video and icon file parts. Upload progress is passed on to the
 * static apiListener. On a reply code of "1" it reads the "data.new_capsule" object field by field
 * into model objects, defaulting each absent key. The result's status field is always set, to "1",
 * "401" or "0", so callers check it before reading any other field.
 */

/*
 * Holds only static members, so the listener and the cached results below are shared by every
 * caller in the process.
 */
    /*
     * Optional progress callback for the next upload; it is read at each progress event, so it can
     * be set or cleared while an upload is running, and null means progress is dropped.
     */
    /*
     * Replaced by a new item at the start of every postCapsuleWithImage call, so after a call it
     * refers to that call's returned item.
     */
    /*
     * Rebuilt during each successful parse and handed to the returned item, so it shares the same
     * list instance.
     */


    /*
     * Narrower form of the MultipartUtility listener: it carries only the progress value, not the
     * uploaded byte count.
     */

    /**
     * Sends the capsule and returns an item whose status is "1" with every parsed field set, "401"
     * when the server answers with code 401, or "0" for any other code or any exception. String
     * arguments are compared with equals(""), so an empty string means "omit this field". A
     * distence_left or people_can_open of zero or less is not sent. For example, category_id ""
     * with people_can_open 3 sends no category_id field and sends people_can_open "3".
     */
    public static CapsuleItem postCapsuleWithImage(String token, String location, String address, String message,
                                                   ArrayList<byte[]> media,
                                                   File video, byte[] thumb, String icon, byte[] capsuleImage,
                                                   String category_id, String group_id, float distence_left, String time_left, int people_can_open) {
        JSONParser jsonParser = new JSONParser();
        // Created before the try block so the catch can set a status on it and the method never
        // returns null.
        mCapsuleItem = new CapsuleItem();
        try {
            // The inner listener forwards only the progress value to apiListener, and its
            // isCanceled always returns false, so this upload cannot be cancelled through the
            // listener.
            MultipartUtility multipartUtility = new MultipartUtility("https://www.app-server.example//api/v1/api15", "UTF-8", new MultipartUtility.FileUploadListener() {
                @Override
                public void onUpdateProgress(int progress, long uploadedSize) {
                    // Read on every event, not captured once, so a listener set or removed later
                    // still takes effect.
                    if (apiListener != null)
                        apiListener.onUpdateProgress(progress);
                }

                @Override
                public boolean isCanceled() {
                    return false;
                }
            });
            // The token, location and address fields are always sent, even when empty, unlike the
            // optional fields that follow.
            multipartUtility.addFormField("authentication_token", token);
            multipartUtility.addFormField("location", location);
            multipartUtility.addFormField("address", address);
            if (!message.equals(""))
                multipartUtility.addFormField("message", message);
            if (!category_id.equals(""))
                multipartUtility.addFormField("category_id", category_id);
            if (!icon.equals(""))
                multipartUtility.addFormField("icon_id", icon);
            if (!group_id.equals(""))
                multipartUtility.addFormField("group_id", group_id);
            // Zero is the "not set" value here; for example, 0.0 adds no distance_open field,
            // while 1.5 sends "1.5".
            if (distence_left > 0)
                multipartUtility.addFormField("distance_open", String.valueOf(distence_left));
            if (!time_left.equals(""))
                multipartUtility.addFormField("time_open", time_left);
            if (people_can_open > 0)
                multipartUtility.addFormField("people_can_open", String.valueOf(people_can_open));

            // Image parts are named by position: a one-item list sends image1, and a three-item
            // list sends image1, image2 and image3 in list order. Only sizes one to three add
            // image parts.
            if (media != null && media.size() > 0) {
                if (media.size() == 1)
                    multipartUtility.addFilePart("image1", media.get(0));
                else if (media.size() == 2) {
                    multipartUtility.addFilePart("image1", media.get(0));
                    multipartUtility.addFilePart("image2", media.get(1));
                } else if (media.size() == 3) {
                    multipartUtility.addFilePart("image1", media.get(0));
                    multipartUtility.addFilePart("image2", media.get(1));
                    multipartUtility.addFilePart("image3", media.get(2));
                }
            }
            // The video goes through addTypeFilePart as a File, while the other uploads go through
            // addFilePart as byte arrays.
            if (video != null)
                multipartUtility.addTypeFilePart("video", video);
            // An empty thumbnail array is treated like null and adds no part.
            if (thumb != null && thumb.length > 0) {
                multipartUtility.addFilePart("video_thumb", thumb);
            }
            // Unlike thumb, capsuleImage is not checked for null; an empty array adds no
            // create_icon part.
            if (capsuleImage.length > 0) {
                multipartUtility.addFilePart("create_icon", capsuleImage);
            }
            // finish completes the request and returns the parsed reply. Any exception from here
            // on, such as a missing "code" key, ends in the catch with status "0".
            JSONObject result = multipartUtility.finish();
            String code = result.getString("code");
            if (code.equals("1")) {
                JSONObject newObj = result.getJSONObject("data");
                JSONObject capsuleObj = newObj.getJSONObject("new_capsule");
                String type = "";
                String accessibility = "";
                String time_open = "";
                // The numeric fields default to the text "null", and the conversion at the end
                // turns that text into 0. So an absent key and a value that reads as "null" are
                // handled the same way.
                String distance_open = "null";
                String people_can_open2 = "null";
                String people_open = "null";
                String address2 = "";
                String comment_count = "null";
                String video_id = "";
                String video_url = "";
                String thumb_url = "";
                String like_count = "null";
                String longitude = "";
                String latitude = "";
                String message_2 = "";
                String sent_at = "";
                String view_count = "null";
                String capsule_img_url = "";
                // Each text field is encoded to UTF-8 bytes and decoded back; for a well-formed
                // string this yields the same text.
                if (capsuleObj.has("_type"))
                    type = new String(capsuleObj.getString("_type").getBytes("UTF-8"), "UTF-8");
                if (capsuleObj.has("accessibility"))
                    accessibility = new String(capsuleObj.getString("accessibility").getBytes("UTF-8"), "UTF-8");
                if (capsuleObj.has("time_open"))
                    time_open = new String(capsuleObj.getString("time_open").getBytes("UTF-8"), "UTF-8");
                if (capsuleObj.has("distance_open"))
                    distance_open = new String(capsuleObj.getString("distance_open").getBytes("UTF-8"), "UTF-8");
                if (capsuleObj.has("people_can_open"))
                    people_can_open2 = new String(capsuleObj.getString("people_can_open").getBytes("UTF-8"), "UTF-8");
                if (capsuleObj.has("user_opens_count"))
                    people_open = new String(capsuleObj.getString("user_opens_count").getBytes("UTF-8"), "UTF-8");
                if (capsuleObj.has("address"))
                    address2 = new String(capsuleObj.getString("address").getBytes("UTF-8"), "UTF-8");
                if (capsuleObj.has("comment_count"))
                    comment_count = new String(capsuleObj.getString("comment_count").getBytes("UTF-8"), "UTF-8");
                // When "video" is present, both "id" and "video_url" are required; getString
                // throws for a missing key, which sends the whole call to status "0".
                if (capsuleObj.has("video")) {

                    JSONObject video_obj = capsuleObj.getJSONObject("video");
                    video_id = new String(video_obj.getString("id").getBytes("UTF-8"), "UTF-8");
                    video_url = new String(video_obj.getString("video_url").getBytes("UTF-8"), "UTF-8");

                }
                if (capsuleObj.has("video_thumb")) {
                    JSONObject video_thumb = capsuleObj.getJSONObject("video_thumb");
                    thumb_url = new String(video_thumb.getString("url").getBytes("UTF-8"), "UTF-8");
                }
                // The video and thumbnail objects are always built and attached, holding empty
                // strings when the reply had no video.
                DigroundVideo video_capsule = new DigroundVideo();
                VideoThumb videoThumbItem = new VideoThumb();
                video_capsule.setId(video_id);
                video_capsule.setUrl(video_url);
                videoThumbItem.setUrl(thumb_url);
                if (capsuleObj.has("like_count"))
                    like_count = new String(capsuleObj.getString("like_count").getBytes("UTF-8"), "UTF-8");
                CapsuleLocation mCapsuleLocation = new CapsuleLocation();

                // The location array is read positionally, with element 0 as longitude and element
                // 1 as latitude. An array shorter than two throws and yields status "0".
                if (capsuleObj.has("location")) {
                    JSONArray jsonArray = capsuleObj.getJSONArray("location");
                    longitude = jsonArray.getString(0);
                    latitude = jsonArray.getString(1);
                }
                mCapsuleLocation.setLongitude(longitude);
                mCapsuleLocation.setLatitude(latitude);
                if (capsuleObj.has("message"))
                    message_2 = new String(capsuleObj.getString("message").getBytes("UTF-8"), "UTF-8");
                if (capsuleObj.has("sent_at"))
                    sent_at = new String(capsuleObj.getString("sent_at").getBytes("UTF-8"), "UTF-8");
                if (capsuleObj.has("view_count"))
                    view_count = new String(capsuleObj.getString("view_count").getBytes("UTF-8"), "UTF-8");
                if (capsuleObj.has("create_icon_url"))
                    capsule_img_url = new String(capsuleObj.getString("create_icon_url").getBytes("UTF-8"), "UTF-8");

                // A missing or empty "medias" array leaves an empty list rather than null, so
                // callers can iterate without a null check.
                mListDigroundImage = new ArrayList<DigroundImage>();
                if (capsuleObj.has("medias")) {
                    JSONArray jsonArray = capsuleObj.getJSONArray("medias");
                    if (jsonArray.length() > 0) {
                        for (int i_1 = 0; i_1 < jsonArray.length(); i_1++) {
                            JSONObject jsonObj_1 = jsonArray.getJSONObject(i_1);
                            String image_id = new String(jsonObj_1.getString("id").getBytes("UTF-8"), "UTF-8");
                            String image_url = new String(jsonObj_1.getString("url").getBytes("UTF-8"), "UTF-8");

                            DigroundImage mDigroundImage = new DigroundImage();
                            mDigroundImage.setId(image_id);
                            // Image URLs pass through CommonClass.checkLink before they are
                            // stored, as do the icon, owner, liker and create-icon URLs below.
                            mDigroundImage.setUrl(CommonClass.checkLink(image_url));
                            mListDigroundImage.add(mDigroundImage);
                        }
                    } else
                        mListDigroundImage.clear();
                } else
                    mListDigroundImage.clear();
                // The icon, owner, group and category objects are always created; when the key is
                // absent, their fields stay as empty strings.
                String icon_id = "";
                String icon_url = "";
                if (capsuleObj.has("icon")) {
                    JSONObject icon_obj = capsuleObj.getJSONObject("icon");
                    icon_id = new String(icon_obj.getString("id").getBytes("UTF-8"), "UTF-8");
                    icon_url = new String(icon_obj.getString("url").getBytes("UTF-8"), "UTF-8");
                }
                DigroundImage icon_default_capsule = new DigroundImage();
                icon_default_capsule.setId(icon_id);
                icon_default_capsule.setUrl(CommonClass.checkLink(icon_url));
                String owner_id = "";
                String owner_image_url = "";
                String owner_nickname = "";
                if (capsuleObj.has("owner")) {
                    JSONObject owner = capsuleObj.getJSONObject("owner");
                    owner_id = new String(owner.getString("id").getBytes("UTF-8"), "UTF-8");
                    owner_image_url = new String(owner.getString("image_url").getBytes("UTF-8"), "UTF-8");
                    owner_nickname = new String(owner.getString("nickname").getBytes("UTF-8"), "UTF-8");
                }
                // When "owner" is present, all three of its keys must be present, or the parse
                // fails with status "0".
                UserDetail owner_capsule = new UserDetail();
                owner_capsule.setId(owner_id);
                owner_capsule.setNickname(owner_nickname);
                owner_capsule.setImage_url(CommonClass.checkLink(owner_image_url));

                // Built the same way as the image list: one UserDetail per "likes" entry, and an
                // empty list when the key is missing or the array is empty.
                mListUserLikes = new ArrayList<UserDetail>();
                if (capsuleObj.has("likes")) {
                    JSONArray jsonArray = capsuleObj.getJSONArray("likes");
                    if (jsonArray.length() > 0) {
                        for (int i_1 = 0; i_1 < jsonArray.length(); i_1++) {
                            JSONObject jsonObj_1 = jsonArray.getJSONObject(i_1);
                            String user_like_id = new String(jsonObj_1.getString("id").getBytes("UTF-8"), "UTF-8");
                            String user_like_image_url = new String(jsonObj_1.getString("image_url").getBytes("UTF-8"), "UTF-8");
                            String user_like_nickname = new String(jsonObj_1.getString("nickname").getBytes("UTF-8"), "UTF-8");

                            UserDetail mUserDetail = new UserDetail();
                            mUserDetail.setId(user_like_id);
                            mUserDetail.setNickname(user_like_nickname);
                            mUserDetail.setImage_url(CommonClass.checkLink(user_like_image_url));
                            mListUserLikes.add(mUserDetail);
                        }
                    } else
                        mListUserLikes.clear();
                } else
                    mListUserLikes.clear();
                // These are named group_id_now and category_id_now so they do not clash with the
                // group_id and category_id parameters that were sent.
                String group_id_now = "";
                String group_name = "";
                if (capsuleObj.has("group")) {
                    JSONObject group = capsuleObj.getJSONObject("group");
                    group_id_now = new String(group.getString("id").getBytes("UTF-8"), "UTF-8");
                    group_name = new String(group.getString("name").getBytes("UTF-8"), "UTF-8");
                }
                Group group_capsule = new Group();
                group_capsule.setId(group_id_now);
                group_capsule.setName(group_name);

                String category_id_now = "";
                String category_type = "";
                String category_name = "";
                if (capsuleObj.has("category")) {
                    JSONObject category = capsuleObj.getJSONObject("category");
                    category_id_now = new String(category.getString("id").getBytes("UTF-8"), "UTF-8");
                    category_type = new String(category.getString("_type").getBytes("UTF-8"), "UTF-8");
                    category_name = new String(category.getString("name").getBytes("UTF-8"), "UTF-8");
                }
                CapsuleCategory category_capsule = new CapsuleCategory();
                category_capsule.setID(category_id_now);
                category_capsule.setType(category_type);
                category_capsule.setName(category_name);
                // The capsule id stays an empty string when the reply has no "id".
                String capsule_id = "";
                if (capsuleObj.has("id"))
                    capsule_id = new String(capsuleObj.getString("id").getBytes("UTF-8"), "UTF-8");
                // Defaults to "0", so a reply without "is_like" gives false.
                String is_like = "0";
                if (capsuleObj.has("is_like"))
                    is_like = new String(capsuleObj.getString("is_like").getBytes("UTF-8"), "UTF-8");

                // Status "1" is set only after every field has been read, so a failure partway
                // through the parse leaves the status to be set to "0" by the catch.
                mCapsuleItem.setStatus("1");
                mCapsuleItem.setID(capsule_id);
                // Only the exact text "0" means not liked; any other value, such as "1", sets
                // true.
                if (is_like.equals("0"))
                    mCapsuleItem.setIs_like(false);
                else
                    mCapsuleItem.setIs_like(true);
                mCapsuleItem.setType(type);
                mCapsuleItem.setAccessibility(accessibility);
                mCapsuleItem.setAddress(address2);
                // The counts are parsed with Integer.parseInt, so "7" gives 7 and "null" gives 0.
                // A non-numeric text throws NumberFormatException and ends with status "0".
                if (comment_count.equals("null"))
                    mCapsuleItem.setComment_count(0);
                else
                    mCapsuleItem.setComment_count(Integer.parseInt(comment_count));
                if (like_count.equals("null"))
                    mCapsuleItem.setLike_count(0);
                else
                    mCapsuleItem.setLike_count(Integer.parseInt(like_count));
                mCapsuleItem.setLocation_capsule(mCapsuleLocation);
                mCapsuleItem.setMessage(message_2);
                mCapsuleItem.setSent_at(sent_at);
                if (view_count.equals("null"))
                    mCapsuleItem.setView_count(0);
                else
                    mCapsuleItem.setView_count(Integer.parseInt(view_count));
                // Distance is parsed as a float; for example, "2.5" gives 2.5f, and "null" gives
                // 0, matching the "not set" value used when sending.
                if (distance_open.equals("null"))
                    mCapsuleItem.setDistance_open(0);
                else
                    mCapsuleItem.setDistance_open(Float.parseFloat(distance_open));
                if (people_can_open2.equals("null"))
                    mCapsuleItem.setPeople_can_open(0);
                else
                    mCapsuleItem.setPeople_can_open(Integer.parseInt(people_can_open2));
                if (people_open.equals("null"))
                    mCapsuleItem.setPeople_open(0);
                else
                    mCapsuleItem.setPeople_open(Integer.parseInt(people_open));

                // Unlike the counts, time_open defaults to "" when the key is absent, and a "null"
                // value is also stored as "".
                if (time_open.equals("null"))
                    mCapsuleItem.setTime_open("");
                else
                    mCapsuleItem.setTime_open(time_open);
                // The item receives the same list instances held in mListDigroundImage and
                // mListUserLikes.
                mCapsuleItem.setCreate_icon_url(CommonClass.checkLink(capsule_img_url));
                mCapsuleItem.setList_image_capsule(mListDigroundImage);
                mCapsuleItem.setIcon_default_capsule(icon_default_capsule);
                mCapsuleItem.setOwner_capsule(owner_capsule);
                mCapsuleItem.setList_user_likes(mListUserLikes);
                mCapsuleItem.setGroup(group_capsule);
                mCapsuleItem.setCategory_capsule(category_capsule);
                mCapsuleItem.setVideo_capsule(video_capsule);
                mCapsuleItem.setVideo_thumb(videoThumbItem);
            } else if (code.equals("401")) {
                mCapsuleItem.setStatus("401");
            } else {
                mCapsuleItem.setStatus("0");
            }

        } catch (Exception e) {
            // Network, JSON and number-format failures all end here; the item keeps any fields
            // already set, and its status is forced to "0".
            mCapsuleItem.setStatus("0");

        }
        // This is the same object held in mCapsuleItem, so the next call replaces the static
        // reference but not this returned item.
        return mCapsuleItem;
    }



/*
 * Sends a create-capsule POST request to the capsule service and turns the JSON reply into a
 * CapsuleItem. The item's status field tells the caller how it went: "1" with all fields filled,
 * "401" when the server answers with that code, or "0" for any other code or any exception. The
 * single static method first builds the request parameters from its arguments, leaving out
 * optional ones that are empty or not positive. It then reads the new_capsule object key by key,
 * giving each missing key a default. From those values it assembles nested objects for media,
 * icon, owner, likes, group, category and video. The static fields hold the objects built by the
 * latest call and are replaced on every new call.
 */

/*
 * Holds only static members, so all state lives in the static fields below and is shared by every
 * caller.
 */
    /*
     * Each of these is assigned a new object during every call. After a call returns, they refer
     * to the same objects that were placed into the returned CapsuleItem. A later call replaces
     * them rather than clearing the lists an earlier result holds.
     */
    /*
     * Rebuilt for every request; a later put with the same key overwrites the earlier value.
     */

    // Posts a new capsule without an image and maps the returned capsule onto a CapsuleItem.
    public static CapsuleItem postCapsuleWithoutImage(
            String authentication_token, String location,
            String address, String message, String icon_id, String category_id,
            String group_id, float distance_open, String time_open,
            int people_can_open) {
        // The item is created before the try, so the catch block always has an object to mark with
        // status 0.
        JSONParser mJSONParser = new JSONParser();
        mCapsuleItem = new CapsuleItem();
        try {
            // Anything thrown from here on ends in the catch below with status 0. That includes a
            // NullPointerException when message, icon_id, category_id, group_id or time_open is
            // null.
            mValueParams = new HashMap<String, String>();
            mValueParams.put("authentication_token", authentication_token);
            mValueParams.put("location", location);
            mValueParams.put("address", address);
            // The message is sent only when it is non-empty; an empty string leaves the key out of
            // the request instead of sending an empty value.
            if (!message.equals("")) {
                mValueParams.put("message", message);
            }
            // icon_id is put whatever its value, so an empty icon_id is still sent; the check
            // further down only writes the same value again.
            mValueParams.put("icon_id", icon_id);

            if (!category_id.equals("")) {
                mValueParams.put("category_id", category_id);
            }
            if (!icon_id.equals("")) {
                mValueParams.put("icon_id", icon_id);
            }
            if (!group_id.equals("")) {
                mValueParams.put("group_id", group_id);
            }
            // Zero or negative distances are left out. String.valueOf on a float always gives a
            // decimal point: 1.5f is sent as "1.5" and 100f as "100.0".
            if (distance_open > 0) {
                mValueParams.put("distance_open", String.valueOf(distance_open));
            }
            if (!time_open.equals("")) {
                mValueParams.put("time_open", time_open);
            }
            // Same rule for the opener limit: 3 is sent as "3", while 0 or less leaves the key
            // out.
            if (people_can_open > 0) {
                mValueParams.put("people_can_open", String.valueOf(people_can_open));
            }
            JSONObject mJSONObject = mJSONParser.makeHttpRequest(
                    "https://www.capsules.example//api/v1/api15", "POST", mValueParams);
            // The reply must carry a code key; without it getString throws JSONException and the
            // result is status 0.
            String mCode = mJSONObject.getString("code");
            // Only the exact text "1" counts as success. "401" gets its own status so callers can
            // tell it apart from other failures.
            if (mCode.equals("1")) {
                JSONObject mData = mJSONObject.getJSONObject("data");
                JSONObject mNewCapsule = mData.getJSONObject("new_capsule");
                String _type = "";
                String accessibility = "";
                String capsule_time_open = "";
                // The count-like locals start as the text "null" rather than empty, to match the
                // checks further down. An absent key and a key whose text is "null" both end up as
                // 0. time_open, by contrast, starts empty.
                String capsule_distance_open = "null";
                String capsule_people_can_open = "null";
                String user_opens_count = "null";
                String capsule_address = "";
                String comment_count = "null";
                String capsuleId_video = "";
                String url_Video = "";
                String url_ImageThumb = "";
                DigroundVideo mDigroundVideo = new DigroundVideo();
                VideoThumb mImageThumb = new VideoThumb();
                String like_count = "null";
                String latitude = "";
                String longitude = "";
                CapsuleLocation mCapsuleLocation = new CapsuleLocation();
                String capsule_message = "";
                String sent_at = "";
                String view_count = "null";
                String create_icon_url = "";
                String id_image_icon_default = "";
                String url_image_icon_default = "";
                String id_owner = "";
                String nickname_owner = "";
                String image_url_owner = "";
                String id_user_likes = "";
                String nickname_user_likes = "";
                String image_url_user_likes = "";
                String id_group_user = "";
                String name_group_user = "";
                String id_category_user = "";
                String type_category_user = "";
                String name_category_user = "";
                String capsule_id = "";
                // Defaults to "0", so a reply without is_like yields false.
                String is_like = "0";
                if (mNewCapsule.has("_type")) {
                    // Each string is encoded to UTF-8 bytes and decoded straight back, which gives
                    // an equal string for well-formed text. The checked
                    // UnsupportedEncodingException this declares is covered by the general catch.
                    _type = new String(mNewCapsule.getString("_type")
                            .getBytes("UTF-8"), "UTF-8");
                }
                if (mNewCapsule.has("accessibility")) {
                    accessibility = new String(mNewCapsule
                            .getString("accessibility").getBytes("UTF-8"),
                            "UTF-8");
                }
                if (mNewCapsule.has("time_open")) {
                    capsule_time_open = new String(mNewCapsule.getString("time_open")
                            .getBytes("UTF-8"), "UTF-8");
                }
                if (mNewCapsule.has("distance_open")) {
                    capsule_distance_open = new String(mNewCapsule.getString(
                            "distance_open").getBytes("UTF-8"), "UTF-8");
                }
                if (mNewCapsule.has("people_can_open")) {
                    capsule_people_can_open = new String(mNewCapsule.getString(
                            "people_can_open").getBytes("UTF-8"), "UTF-8");
                }
                if (mNewCapsule.has("user_opens_count")) {
                    user_opens_count = new String(mNewCapsule.getString(
                            "user_opens_count").getBytes("UTF-8"), "UTF-8");
                }
                if (mNewCapsule.has("address")) {
                    capsule_address = new String(mNewCapsule.getString("address")
                            .getBytes("UTF-8"), "UTF-8");
                }
                if (mNewCapsule.has("comment_count")) {
                    comment_count = new String(mNewCapsule.getString(
                            "comment_count").getBytes("UTF-8"), "UTF-8");
                }
                // When video is present, both id and video_url must be there, or getString throws
                // and the whole result becomes status 0. When video is absent, the video object is
                // still set, with empty id and url.
                if (mNewCapsule.has("video")) {
                    JSONObject mCapsuleVideo = mNewCapsule.getJSONObject("video");
                    capsuleId_video = new String(mCapsuleVideo.getString("id").getBytes("UTF-8"),"UTF-8");
                    url_Video = new String(mCapsuleVideo.getString("video_url").getBytes("UTF-8"),"UTF-8");
                }
                // Likewise, a video_thumb object without url throws; without video_thumb the thumb
                // object keeps an empty url.
                if (mNewCapsule.has("video_thumb")) {
                    JSONObject mObjectImageThumb = mNewCapsule.getJSONObject("video_thumb");
                    url_ImageThumb = new String(mObjectImageThumb.getString("url").getBytes("UTF-8"), "UTF-8");
                }
                mDigroundVideo.setId(capsuleId_video);
                mDigroundVideo.setUrl(url_Video);
                mImageThumb.setUrl(url_ImageThumb);
                if (mNewCapsule.has("like_count")) {
                    like_count = new String(mNewCapsule.getString("like_count")
                            .getBytes("UTF-8"), "UTF-8");
                }
                // Element 0 is taken as longitude and element 1 as latitude, so [1.5, 2.5] gives
                // longitude 1.5 and latitude 2.5. An array shorter than two throws and ends in
                // status 0.
                if (mNewCapsule.has("location")) {
                    JSONArray mLocation = mNewCapsule.getJSONArray("location");
                    longitude = mLocation.getString(0);
                    latitude = mLocation.getString(1);
                }
                mCapsuleLocation.setLongitude(longitude);
                mCapsuleLocation.setLatitude(latitude);
                if (mNewCapsule.has("message")) {
                    capsule_message = new String(mNewCapsule.getString("message")
                            .getBytes("UTF-8"), "UTF-8");
                }
                if (mNewCapsule.has("sent_at")) {
                    sent_at = new String(mNewCapsule.getString("sent_at")
                            .getBytes("UTF-8"), "UTF-8");
                }
                if (mNewCapsule.has("view_count")) {
                    view_count = new String(mNewCapsule.getString("view_count")
                            .getBytes("UTF-8"), "UTF-8");
                }
                if (mNewCapsule.has("create_icon_url")) {
                    create_icon_url = new String(mNewCapsule.getString(
                            "create_icon_url").getBytes("UTF-8"), "UTF-8");
                }
                // The media list is created fresh on every call and is empty, never null, when
                // medias is missing or has no elements. Each element must have id and url.
                mListDigroundImage = new ArrayList<DigroundImage>();
                if (mNewCapsule.has("medias")) {
                    JSONArray mMedias = mNewCapsule.getJSONArray("medias");
                    if (mMedias.length() > 0) {
                        for (int i = 0; i < mMedias.length(); i++) {
                            JSONObject mObject = mMedias.getJSONObject(i);
                            String id_image = new String(mObject.getString("id")
                                    .getBytes("UTF-8"), "UTF-8");
                            String url_image = new String(mObject
                                    .getString("url").getBytes("UTF-8"), "UTF-8");
                            DigroundImage mDigroundImage = new DigroundImage();
                            mDigroundImage.setId(id_image);
                            mDigroundImage.setUrl(CommonClass.checkLink(url_image));
                            mListDigroundImage.add(mDigroundImage);
                        }
                    } else {
                        mListDigroundImage.clear();
                    }
                } else {
                    mListDigroundImage.clear();
                }
                // The default icon object is always built, with empty id and url when icon is
                // absent. Its url goes through CommonClass.checkLink like every other URL set
                // here.
                if (mNewCapsule.has("icon")) {
                    JSONObject mIcon = mNewCapsule.getJSONObject("icon");
                    id_image_icon_default = new String(mIcon.getString("id")
                            .getBytes("UTF-8"), "UTF-8");
                    url_image_icon_default = new String(mIcon.getString("url")
                            .getBytes("UTF-8"), "UTF-8");
                }
                DigroundImage mDigroundImage_icon_default = new DigroundImage();
                mDigroundImage_icon_default.setId(id_image_icon_default);
                mDigroundImage_icon_default.setUrl(CommonClass
                        .checkLink(url_image_icon_default));
                // An owner object must have id, image_url and nickname, or the call ends with
                // status 0.
                if (mNewCapsule.has("owner")) {
                    JSONObject mOwner = mNewCapsule.getJSONObject("owner");
                    id_owner = new String(mOwner.getString("id").getBytes(
                            "UTF-8"), "UTF-8");
                    image_url_owner = new String(mOwner.getString("image_url")
                            .getBytes("UTF-8"), "UTF-8");
                    nickname_owner = new String(mOwner.getString("nickname")
                            .getBytes("UTF-8"), "UTF-8");
                }
                UserDetail mOwnerDetail = new UserDetail();
                mOwnerDetail.setId(id_owner);
                mOwnerDetail.setNickname(nickname_owner);
                mOwnerDetail.setImage_url(CommonClass.checkLink(image_url_owner));
                // The id, nickname and image_url locals are reused across iterations, but each
                // pass builds a new UserDetail, so the list entries do not share state. A missing
                // or empty likes array gives an empty list.
                mListUserLikes = new ArrayList<UserDetail>();
                if (mNewCapsule.has("likes")) {
                    JSONArray mLikes = mNewCapsule.getJSONArray("likes");
                    if (mLikes.length() > 0) {
                        for (int i = 0; i < mLikes.length(); i++) {
                            JSONObject mObjectUserLikes = mLikes.getJSONObject(i);
                            id_user_likes = new String(mObjectUserLikes.getString("id").getBytes("UTF-8"), "UTF-8");
                            image_url_user_likes = new String(
                                    mObjectUserLikes.getString("image_url")
                                            .getBytes("UTF-8"), "UTF-8");
                            nickname_user_likes = new String(
                                    mObjectUserLikes.getString("nickname")
                                            .getBytes("UTF-8"), "UTF-8");
                            UserDetail mLikesDetail = new UserDetail();

                            mLikesDetail.setId(id_user_likes);
                            mLikesDetail.setNickname(nickname_user_likes);
                            mLikesDetail.setImage_url(CommonClass
                                    .checkLink(image_url_user_likes));
                            mListUserLikes.add(mLikesDetail);
                        }
                    } else {
                        mListUserLikes.clear();
                    }
                } else {
                    mListUserLikes.clear();
                }
                // A group object needs both id and name; without group the Group keeps empty
                // strings.
                if (mNewCapsule.has("group")) {
                    JSONObject mGroup = mNewCapsule.getJSONObject("group");
                    id_group_user = new String(mGroup.getString("id").getBytes(
                            "UTF-8"), "UTF-8");
                    name_group_user = new String(mGroup.getString("name")
                            .getBytes("UTF-8"), "UTF-8");
                }
                Group mGroupDetail = new Group();
                mGroupDetail.setId(id_group_user);
                mGroupDetail.setName(name_group_user);
                // A category object needs id, _type and name; without category the CapsuleCategory
                // keeps empty strings.
                if (mNewCapsule.has("category")) {
                    JSONObject mCategory = mNewCapsule.getJSONObject("category");
                    id_category_user = new String(mCategory.getString("id")
                            .getBytes("UTF-8"), "UTF-8");
                    type_category_user = new String(mCategory
                            .getString("_type").getBytes("UTF-8"), "UTF-8");
                    name_category_user = new String(mCategory.getString("name")
                            .getBytes("UTF-8"), "UTF-8");
                }
                CapsuleCategory mCategoryCapsule = new CapsuleCategory();
                mCategoryCapsule.setID(id_category_user);
                mCategoryCapsule.setType(type_category_user);
                mCategoryCapsule.setName(name_category_user);
                if (mNewCapsule.has("id")) {
                    capsule_id = new String(mNewCapsule.getString("id")
                            .getBytes("UTF-8"), "UTF-8");
                }
                if (mNewCapsule.has("is_like")) {
                    is_like = new String(mNewCapsule.getString("is_like").getBytes("UTF-8"), "UTF-8");
                }
                // Status is set to 1 before the numeric fields are parsed. If a parse below
                // throws, the catch rewrites status to 0, but the fields already set (ID, is_like,
                // type and so on) stay on the returned object.
                mCapsuleItem.setStatus("1");
                mCapsuleItem.setID(capsule_id);
                // Only the exact text "0" gives false; any other text, including "false" or "1",
                // gives true.
                if (is_like.equals("0")) {
                    mCapsuleItem.setIs_like(false);
                } else {
                    mCapsuleItem.setIs_like(true);
                }
                mCapsuleItem.setType(_type);
                mCapsuleItem.setAccessibility(accessibility);
                mCapsuleItem.setAddress(capsule_address);
                // A count such as "5" becomes 5. Text that is not an integer, like "5.0", makes
                // parseInt throw and sends control to the catch.
                if (comment_count.equals("null")) {
                    mCapsuleItem.setComment_count(0);
                } else {
                    mCapsuleItem.setComment_count(Integer.parseInt(comment_count));
                }
                if (like_count.equals("null")) {
                    mCapsuleItem.setLike_count(0);
                } else {
                    mCapsuleItem.setLike_count(Integer.parseInt(like_count));
                }
                mCapsuleItem.setLocation_capsule(mCapsuleLocation);
                mCapsuleItem.setMessage(capsule_message);
                mCapsuleItem.setSent_at(sent_at);
                if (view_count.equals("null")) {
                    mCapsuleItem.setView_count(0);
                } else {
                    mCapsuleItem.setView_count(Integer.parseInt(view_count));
                }
                // distance_open is parsed as a float, so "2.5" keeps its fraction, unlike the
                // integer counts.
                if (capsule_distance_open.equals("null")) {
                    mCapsuleItem.setDistance_open(0);
                } else {
                    mCapsuleItem.setDistance_open(Float.parseFloat(capsule_distance_open));
                }
                if (capsule_people_can_open.equals("null")) {
                    mCapsuleItem.setPeople_can_open(0);
                } else {
                    mCapsuleItem.setPeople_can_open(Integer.parseInt(capsule_people_can_open));
                }
                // The server's user_opens_count fills the item's people_open field, using the same
                // "null"-to-0 rule.
                if (user_opens_count.equals("null")) {
                    mCapsuleItem.setPeople_open(0);
                } else {
                    mCapsuleItem.setPeople_open(Integer.parseInt(user_opens_count));
                }
                // An absent time_open already holds "", and the literal text "null" is also mapped
                // to "", so callers never see "null" here.
                if (capsule_time_open.equals("null")) {
                    mCapsuleItem.setTime_open("");
                } else {
                    mCapsuleItem.setTime_open(capsule_time_open);
                }
                // The nested objects are attached last, after every numeric parse has succeeded.
                // So on a parse failure none of them reach the returned item.
                mCapsuleItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
                mCapsuleItem.setList_image_capsule(mListDigroundImage);
                mCapsuleItem.setIcon_default_capsule(mDigroundImage_icon_default);
                mCapsuleItem.setOwner_capsule(mOwnerDetail);
                mCapsuleItem.setList_user_likes(mListUserLikes);
                mCapsuleItem.setGroup(mGroupDetail);
                mCapsuleItem.setCategory_capsule(mCategoryCapsule);
                mCapsuleItem.setVideo_capsule(mDigroundVideo);
                mCapsuleItem.setVideo_thumb(mImageThumb);
            } else if (mCode.equals("401")) {
                mCapsuleItem.setStatus("401");
            } else {
                mCapsuleItem.setStatus("0");
            }

        } catch (Exception e) {
            // Catches everything, including JSON, number-format, encoding and null errors, so the
            // method never throws; callers must check the status instead.
            mCapsuleItem.setStatus("0");
        }
        // Returns the same object held in mCapsuleItem; the next call assigns a new one, leaving
        // this result untouched.
        return mCapsuleItem;
    }



/*
 * Posts a new capsule to the server and turns the JSON reply into a CapsuleItem. There are two
 * entry points. One sends a multipart body with form fields plus optional image, video, thumbnail
 * and icon bytes, and reports progress through the static apiListener. The other sends the same
 * text fields as a plain POST map through JSONParser. Both read the same reply shape,
 * data.new_capsule, taking each key when present and using empty strings, zero counts or empty
 * lists when absent. The outcome is the item's status string: 1 for success, 401 when the server
 * returns that code, and 0 for any other code or any exception.
 */

/*
 * Only static members are used, so callers invoke the two post methods directly on the class and
 * no instance is needed.
 */

    /*
     * Holds the result of the current call. Each post method assigns a new CapsuleItem here at its
     * start, so an item returned earlier is not changed by a later call.
     */
    /*
     * Gets a new list on each successful parse, which is then handed to the item. The item and
     * this field share that list object until the next call reassigns the field.
     */
    /*
     * Handled like mListDigroundImage: a new list per parse, filled from the likes array, and
     * shared with the returned item.
     */
    /*
     * Form parameters for postCapsuleSpecialWithoutImage only. That method rebuilds the map on
     * every call.
     */

    /*
     * The public progress callback receives only the percentage. The MultipartUtility listener
     * inside the upload also gets a total size, which is not passed on.
     */


    /*
     * Set this before starting an upload to receive progress; when it is null, updates are
     * dropped. Because it is static, one listener serves every upload, and it stays set until
     * something reassigns it.
     */

    /**
     * Sends the capsule text fields, up to three images, an optional video file, an optional
     * thumbnail and a create-icon image as one multipart request, then parses the reply. An empty
     * string argument means the field is omitted. Every String argument and byteImageCreateIcon
     * must be non-null: a null makes equals or length throw, and the catch turns that into status
     * 0 instead of propagating. The method never returns null.
     */
    public static CapsuleItem postCapsuleSpecialWithImage(String accessToken, String locationStr,
                                                          String address, String message, ArrayList<byte[]> list_image,
                                                          File upLoadFie, byte[] tempByteVideoThum, String idImageIcon,
                                                          byte[] byteImageCreateIcon, String idCategory) {
        JSONParser jsonParser = new JSONParser();
        JSONObject jsonItem;
        // The item is created before the try so the catch block always has an object to mark with
        // status 0.
        mCapsuleItem = new CapsuleItem();
        try {
            // The anonymous listener forwards each progress callback to apiListener. isCanceled
            // always answers false, so nothing in this method stops an upload once it starts.
            MultipartUtility multipart = new MultipartUtility("https://www.capsule-server.example//api/v1/api69", "UTF-8",
                    new MultipartUtility.FileUploadListener() {

                        @Override
                        public void onUpdateProgress(int percent, long totalSize) {
                            // The null check runs on every callback because the static field can
                            // be reassigned at any time during the upload.
                            if(apiListener != null) apiListener.onUpdateProgress(percent);
                        }

                        @Override
                        public boolean isCanceled() {
                            return false;
                        }
                    });
            // Token, location and address are always added, even when empty. The message,
            // category_id and icon_id fields below are added only when non-empty.
            multipart.addFormField("authentication_token", accessToken);
            multipart.addFormField("location", locationStr);
            multipart.addFormField("address", address);
            if (!message.equals(""))
                multipart.addFormField("message", message);
            if (!idCategory.equals(""))
                multipart.addFormField("category_id", idCategory);
            if (!idImageIcon.equals(""))
                multipart.addFormField("icon_id", idImageIcon);
            // Images map by list position to parts image1, image2 and image3. A list of one, two
            // or three sends that many parts. A list of four or more matches none of the size
            // branches and sends no image part at all. For example, a list of size 2 sends element
            // 0 as image1 and element 1 as image2.
            if (list_image != null && list_image.size() > 0) {
                if (list_image.size() == 1) {
                    multipart.addFilePart("image1", list_image.get(0));
                } else if (list_image.size() == 2) {
                    multipart.addFilePart("image1", list_image.get(0));
                    multipart.addFilePart("image2", list_image.get(1));
                } else if (list_image.size() == 3) {
                    multipart.addFilePart("image1", list_image.get(0));
                    multipart.addFilePart("image2", list_image.get(1));
                    multipart.addFilePart("image3", list_image.get(2));
                }
            }
            // The video is added with addTypeFilePart from a File, unlike the byte-array parts. A
            // null file means no video part.
            if (upLoadFie != null)
                multipart.addTypeFilePart("video", upLoadFie);
            // The thumbnail is skipped when null or zero-length, so an empty array never produces
            // an empty part.
            if (tempByteVideoThum != null && tempByteVideoThum.length > 0)
                multipart.addFilePart("video_thumb", tempByteVideoThum);
            // Only the length is tested, so a null array throws here and the call ends with status
            // 0. An empty array just skips the part.
            if (!(byteImageCreateIcon.length <= 0))
                multipart.addFilePart("create_icon", byteImageCreateIcon);
            // finish completes the request and returns the reply as JSON. If it returns null, the
            // getString on the next line throws, so a missing reply also ends in the catch with
            // status 0.
            JSONObject json = multipart.finish();

            // code is read as text. A missing code key throws. Only 1 and 401 are told apart;
            // every other value becomes status 0 without parsing any fields.
            String success = json.getString("code");
            if (success.equals("1")) {
                String idCapsule, typeCapsule, accessibilityCapsule, addressCapsule, commentCount, messageCapsule, longCapsule, latCapsule;
                String sentAtCapsule, viewCount, likeCount, idVideo, urlVideo, create_icon_url;
                String isLike;

                DigroundVideo digroundVideo;
                VideoThumb videoThumb;
                CapsuleLocation capsuleLocation;

                String idImageCapsule, urlImageCapsule, idIconCapsule, urlIconCapsule;
                DigroundImage digroundImage;
                String idUser, nicknameUser, imageUserUrl;
                UserDetail owner_capsule;

                String idLikeUser, nicknameLikeUser, imageUserLikeUrl;
                UserDetail user_like;

                String idGroup, nameGroup;
                Group group;

                String idCategory_Capsule, typeCategory_Capsule, nameCategory_Capsule;
                String urlVideoThumb;
                CapsuleCategory category;


                // A success reply must contain data.new_capsule. If either object is missing,
                // getJSONObject throws, and the item comes back with status 0 and no fields
                // filled.
                JSONObject jsonData = json.getJSONObject("data");
                JSONObject jsCapsule = jsonData.getJSONObject("new_capsule");

                /*
                 * 1.type of capsule
                 */
                if (jsCapsule.has("_type")) {
                    typeCapsule = jsCapsule.getString("_type");
                    // Every string read from the reply goes through this UTF-8 encode/decode pair.
                    // For ordinary text it yields a string equal to the one read.
                    typeCapsule = new String(typeCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    typeCapsule = "";
                }

                /*
                 * 2. accessibility
                 */
                if (jsCapsule.has("accessibility")) {
                    accessibilityCapsule = jsCapsule.getString("accessibility");
                    accessibilityCapsule = new String(accessibilityCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    accessibilityCapsule = "";
                }

                /*
                 * 3. address of capsule
                 */
                if (jsCapsule.has("address")) {
                    addressCapsule = jsCapsule.getString("address");
                    addressCapsule = new String(addressCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    addressCapsule = "";
                }

                /*
                 * 4/ comment count
                 */
                if (jsCapsule.has("comment_count")) {
                    commentCount = jsCapsule.getString("comment_count");
                    commentCount
                            = new String(commentCount.getBytes("UTF-8"), "UTF-8");
                } else {
                    // The text null is a sentinel meaning no count, and it is turned into 0 when
                    // the item is filled. like_count and view_count use the same sentinel. A value
                    // whose string form is null also matches it.
                    commentCount = "null";
                }
                // When video is present it must have both id and video_url, or the read throws.
                // When absent, both stay empty, but a DigroundVideo object is still built, so the
                // item never holds a null video.
                if (jsCapsule.has("video")) {
                    JSONObject jsonVideo = jsCapsule.getJSONObject("video");
                    idVideo = jsonVideo.getString("id");
                    idVideo = new String(idVideo.getBytes("UTF-8"), "UTF-8");
                    urlVideo = jsonVideo.getString("video_url");
                    urlVideo = new String(urlVideo.getBytes("UTF-8"), "UTF-8");
                } else {
                    idVideo = "";
                    urlVideo = "";
                }

                // video_thumb is read independently of video, so a reply can carry a thumbnail URL
                // with no video or the reverse. Unlike the image URLs, this URL and the video URL
                // are stored as read, without CommonClass.checkLink.
                if (jsCapsule.has("video_thumb")) {
                    JSONObject jsonVideoThum = jsCapsule.getJSONObject("video_thumb");
                    urlVideoThumb = jsonVideoThum.getString("url");
                    urlVideoThumb = new String(urlVideoThumb.getBytes("UTF-8"), "UTF-8");
                } else {
                    urlVideoThumb = "";
                }
                digroundVideo = new DigroundVideo();
                videoThumb = new VideoThumb();
                digroundVideo.setId(idVideo);
                digroundVideo.setUrl(urlVideo);
                videoThumb.setUrl(urlVideoThumb);

                /*
                 * 5. like count
                 */
                if (jsCapsule.has("like_count")) {
                    likeCount = jsCapsule.getString("like_count");
                    likeCount = new String(likeCount.getBytes("UTF-8"), "UTF-8");
                } else {
                    // The sentinel is compared again just before setting the like count; keep both
                    // sides of that comparison in step if it changes.
                    likeCount = "null";
                }

                /*
                 * 6. location
                 */
                capsuleLocation = new CapsuleLocation();
                // The location array holds longitude at index 0 and latitude at index 1, each read
                // with getString. For a reply array [a, b], a becomes the longitude and b the
                // latitude. An array with fewer than two entries throws, which ends in status 0.
                if (jsCapsule.has("location")) {
                    JSONArray jsonArrayLocationCapsule = jsCapsule.getJSONArray("location");
                    longCapsule = jsonArrayLocationCapsule.getString(0);
                    latCapsule = jsonArrayLocationCapsule.getString(1);
                } else {
                    longCapsule = "";
                    latCapsule = "";
                }
                // Both setters always run, so the item gets a CapsuleLocation even when the reply
                // has no location. In that case both fields are empty strings.
                capsuleLocation.setLongitude(longCapsule);
                capsuleLocation.setLatitude(latCapsule);

                /*
                 * 7. message
                 */
                if (jsCapsule.has("message")) {
                    messageCapsule = jsCapsule.getString("message");
                    messageCapsule = new String(messageCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    messageCapsule = "";
                }

                /*
                 * 8. sent_at
                 */
                if (jsCapsule.has("sent_at")) {
                    sentAtCapsule = jsCapsule.getString("sent_at");
                    sentAtCapsule = new String(sentAtCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    sentAtCapsule = "";
                }

                if (jsCapsule.has("view_count")) {
                    viewCount = jsCapsule.getString("view_count");
                    viewCount = new String(viewCount.getBytes("UTF-8"), "UTF-8");
                } else {
                    // A missing view_count is stored as 0 through the same sentinel path as the
                    // other counts.
                    viewCount = "null";
                }

                // This URL is stored only after passing through CommonClass.checkLink when the
                // item is filled.
                if (jsCapsule.has("create_icon_url")) {
                    create_icon_url = jsCapsule.getString("create_icon_url");
                    create_icon_url = new String(create_icon_url.getBytes("UTF-8"), "UTF-8");
                } else {
                    create_icon_url = "";
                }

                // A new list is made on every call. The loop appends one DigroundImage per medias
                // element in server order. Each element must have id and url, or the whole call
                // ends with status 0.
                mListDigroundImage = new ArrayList<>();
                if (jsCapsule.has("medias")) {
                    JSONArray jsonArrayMedias = jsCapsule.getJSONArray("medias");
                    if (jsonArrayMedias.length() > 0) {
                        for (int j = 0; j < jsonArrayMedias.length(); j++) {
                            jsonItem = jsonArrayMedias.getJSONObject(j);
                            idImageCapsule = jsonItem.getString("id");
                            idImageCapsule = new String(idImageCapsule.getBytes("UTF-8"), "UTF-8");
                            urlImageCapsule = jsonItem.getString("url");
                            urlImageCapsule = new String(urlImageCapsule.getBytes("UTF-8"), "UTF-8");
                            digroundImage = new DigroundImage();
                            digroundImage.setId(idImageCapsule);
                            // Every media URL passes through CommonClass.checkLink before it is
                            // stored. The id is stored as read.
                            digroundImage.setUrl(CommonClass.checkLink(urlImageCapsule));
                            mListDigroundImage.add(digroundImage);
                        }
                    } else {
                        // Clearing the newly created list leaves it empty, the same result as a
                        // missing medias key. The item then gets an empty list, never null.
                        mListDigroundImage.clear();
                    }
                } else {
                    mListDigroundImage.clear();
                }

                // The icon's id and url are required when the icon object is present. When it is
                // absent, both become empty strings, but an icon DigroundImage is still built
                // below.
                if (jsCapsule.has("icon")) {
                    JSONObject jsIcon = jsCapsule.getJSONObject("icon");
                    idIconCapsule = jsIcon.getString("id");
                    idIconCapsule = new String(idIconCapsule.getBytes("UTF-8"), "UTF-8");
                    urlIconCapsule = jsIcon.getString("url");
                    urlIconCapsule = new String(urlIconCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    idIconCapsule = "";
                    urlIconCapsule = "";
                }
                // digroundImage is reused from the medias loop. This assignment replaces whatever
                // media image it last held with the icon object, so the default icon set later is
                // always this object and never a media entry.
                digroundImage = new DigroundImage();
                digroundImage.setId(idIconCapsule);
                digroundImage.setUrl(CommonClass.checkLink(urlIconCapsule));

                /*
                 * 11. owner_cap
                 */
                if (jsCapsule.has("owner")) {
                    // The owner object must carry id, image_url and nickname; any missing sub-key
                    // throws. When owner is absent, a UserDetail with empty fields is still
                    // attached.
                    JSONObject jsOwner = jsCapsule.getJSONObject("owner");
                    idUser = jsOwner.getString("id");
                    idUser = new String(idUser.getBytes("UTF-8"), "UTF-8");
                    imageUserUrl = jsOwner.getString("image_url");
                    imageUserUrl = new String(imageUserUrl.getBytes("UTF-8"), "UTF-8");
                    nicknameUser = jsOwner.getString("nickname");
                    nicknameUser = new String(nicknameUser.getBytes("UTF-8"), "UTF-8");
                } else {
                    idUser = "";
                    imageUserUrl = "";
                    nicknameUser = "";
                }

                owner_capsule = new UserDetail();
                owner_capsule.setId(idUser);
                owner_capsule.setNickname(nicknameUser);
                owner_capsule.setImage_url(CommonClass.checkLink(imageUserUrl));

                // Builds one UserDetail per likes entry in array order, requiring the same three
                // keys as owner. An absent or empty likes array leaves an empty list.
                mListUserLikes = new ArrayList<>();
                if (jsCapsule.has("likes")) {
                    JSONArray jsonLikes = jsCapsule.getJSONArray("likes");
                    if (jsonLikes.length() > 0) {
                        for (int j = 0; j < jsonLikes.length(); j++) {
                            JSONObject jsonNoty = jsonLikes.getJSONObject(j);
                            idLikeUser = jsonNoty.getString("id");
                            idLikeUser = new String(idLikeUser.getBytes("UTF-8"), "UTF-8");
                            imageUserLikeUrl = jsonNoty.getString("image_url");
                            imageUserLikeUrl = new String(imageUserLikeUrl.getBytes("UTF-8"), "UTF-8");
                            nicknameLikeUser = jsonNoty.getString("nickname");
                            nicknameLikeUser = new String(nicknameLikeUser.getBytes("UTF-8"), "UTF-8");

                            user_like = new UserDetail();
                            user_like.setId(idLikeUser);
                            user_like.setNickname(nicknameLikeUser);
                            user_like.setImage_url(CommonClass.checkLink(imageUserLikeUrl));
                            mListUserLikes.add(user_like);
                        }
                    } else {
                        mListUserLikes.clear();
                    }
                } else {
                    mListUserLikes.clear();
                }

                // A Group is always built; its id and name are empty when the reply has no group
                // object.
                if (jsCapsule.has("group")) {
                    JSONObject jsGroups = jsCapsule.getJSONObject("group");
                    idGroup = jsGroups.getString("id");
                    idGroup = new String(idGroup.getBytes("UTF-8"), "UTF-8");
                    nameGroup = jsGroups.getString("name");
                    nameGroup = new String(nameGroup.getBytes("UTF-8"), "UTF-8");
                } else {
                    idGroup = "";
                    nameGroup = "";
                }
                group = new Group();
                group.setId(idGroup);
                group.setName(nameGroup);

                // When a category is present, it needs id, _type and name. When absent, all three
                // are empty and a CapsuleCategory is still attached.
                if (jsCapsule.has("category")) {
                    JSONObject jsCategorys = jsCapsule.getJSONObject("category");
                    idCategory_Capsule = jsCategorys.getString("id");
                    idCategory_Capsule = new String(idCategory_Capsule.getBytes("UTF-8"), "UTF-8");
                    typeCategory_Capsule = jsCategorys.getString("_type");
                    typeCategory_Capsule = new String(typeCategory_Capsule.getBytes("UTF-8"), "UTF-8");
                    nameCategory_Capsule = jsCategorys.getString("name");
                    nameCategory_Capsule = new String(nameCategory_Capsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    idCategory_Capsule = "";
                    typeCategory_Capsule = "";
                    nameCategory_Capsule = "";
                }
                category = new CapsuleCategory();
                category.setID(idCategory_Capsule);
                category.setType(typeCategory_Capsule);
                category.setName(nameCategory_Capsule);

                // The capsule id is read after the other fields. A missing id leaves an empty
                // string on an otherwise successful item.
                if (jsCapsule.has("id")) {
                    idCapsule = jsCapsule.getString("id");
                    idCapsule = new String(idCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    idCapsule = "";
                }

                // is_like defaults to the text 0 when absent. Only the exact text 0 sets the flag
                // false below; any other text counts as liked.
                if (jsCapsule.has("is_like")) {
                    isLike = jsCapsule.getString("is_like");
                    isLike = new String(isLike.getBytes("UTF-8"), "UTF-8");
                } else {
                    isLike = "0";
                }
                // Status 1 is set before the counts are parsed. If a count later fails
                // Integer.parseInt, the catch overwrites it with 0, and the item comes back with
                // its earlier fields filled but status 0.
                mCapsuleItem.setStatus("1");
                mCapsuleItem.setID(idCapsule);
                if (isLike.equals("0")) mCapsuleItem.setIs_like(false);
                else mCapsuleItem.setIs_like(true);
                mCapsuleItem.setType(typeCapsule);
                mCapsuleItem.setAccessibility(accessibilityCapsule);
                mCapsuleItem.setAddress(addressCapsule);
                // Counts go through Integer.parseInt. The sentinel null gives 0, the text 12 gives
                // 12, and non-integer text such as 1.5 throws NumberFormatException, which ends in
                // the catch.
                if (commentCount.equals("null")) mCapsuleItem.setComment_count(0);
                else mCapsuleItem.setComment_count(Integer.parseInt(commentCount));

                if (likeCount.equals("null")) {
                    mCapsuleItem.setLike_count(0);
                } else {
                    mCapsuleItem.setLike_count(Integer.parseInt(likeCount));
                }
                mCapsuleItem.setLocation_capsule(capsuleLocation);
                mCapsuleItem.setMessage(messageCapsule);
                mCapsuleItem.setSent_at(sentAtCapsule);
                if (viewCount.equals("null")) mCapsuleItem.setView_count(0);
                else mCapsuleItem.setView_count(Integer.parseInt(viewCount));
                // The create-icon URL passes through CommonClass.checkLink here, matching media,
                // icon and user image URLs.
                mCapsuleItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
                // The item holds the same list object as mListDigroundImage, not a copy made here.
                mCapsuleItem.setList_image_capsule(mListDigroundImage);
                // This receives the icon object built after the medias loop, because digroundImage
                // was reassigned at that point.
                mCapsuleItem.setIcon_default_capsule(digroundImage);
                mCapsuleItem.setOwner_capsule(owner_capsule);
                mCapsuleItem.setList_user_likes(mListUserLikes);
                mCapsuleItem.setGroup(group);
                mCapsuleItem.setCategory_capsule(category);
                mCapsuleItem.setVideo_capsule(digroundVideo);
                mCapsuleItem.setVideo_thumb(videoThumb);
            } else if (success.equals("401")) {
                // No reply fields are parsed for 401. The item carries only the status, with every
                // other field as a new CapsuleItem leaves it.
                mCapsuleItem.setStatus("401");
            } else {
                mCapsuleItem.setStatus("0");
            }
        } catch (Exception e) {
            mCapsuleItem.setStatus("0");
        }
        // Returns the same object that the static mCapsuleItem refers to.
        return mCapsuleItem;
    }

    /**
     * Produces the same kind of result as postCapsuleSpecialWithImage, but sends only text fields
     * as a form map through JSONParser.makeHttpRequest with POST. There is no media and no
     * progress reporting. Reply parsing and status rules match the multipart method step for step,
     * so a change to reply handling must be made in both. All String arguments must be non-null,
     * or the call ends with status 0.
     */
    public static CapsuleItem postCapsuleSpecialWithoutImage(String accessToken, String locationStr,
                                                             String address, String message, String idImageIcon,
                                                             String idCategory) {
        JSONParser jsonParser = new JSONParser();
        JSONObject jsonItem;
        // As in the multipart method, the item exists before the try so the catch can always mark
        // it.
        mCapsuleItem = new CapsuleItem();
        try {
            // A new map per call means no parameter from an earlier request carries over.
            mValueParams = new HashMap<>();
            mValueParams.put("authentication_token", accessToken);
            mValueParams.put("location", locationStr);
            mValueParams.put("address", address);
            // message and category_id are left out of the map when empty, so the request simply
            // lacks those keys.
            if (!message.equals(""))
                mValueParams.put("message", message);
            // This put runs unconditionally, so icon_id is sent even when empty. The guarded put
            // below writes the same key and value again and leaves the map unchanged.
            mValueParams.put("icon_id", idImageIcon);
            if (!idCategory.equals(""))
                mValueParams.put("category_id", idCategory);
            if (!idImageIcon.equals(""))
                mValueParams.put("icon_id", idImageIcon);
            // The request goes through JSONParser.makeHttpRequest instead of MultipartUtility. If
            // it returns null, the getString on the next line throws and the call ends with status
            // 0.
            JSONObject json = jsonParser.makeHttpRequest(
                    "https://www.capsule-server.example//api/v1/api69", "POST", mValueParams);
            // Same code handling as the multipart method: 1 parses the reply, 401 is kept as a
            // distinct status, and anything else gives 0.
            String success = json.getString("code");
            if (success.equals("1")) {
                String idCapsule, typeCapsule, accessibilityCapsule, addressCapsule, commentCount, messageCapsule, longCapsule, latCapsule;
                String sentAtCapsule, viewCount, likeCount, idVideo, urlVideo, create_icon_url;
                String isLike;

                DigroundVideo digroundVideo;
                VideoThumb videoThumb;
                CapsuleLocation capsuleLocation;
                String urlVideoThumb;

                String idImageCapsule, urlImageCapsule, idIconCapsule, urlIconCapsule;
                DigroundImage digroundImage;
                String idUser, nicknameUser, imageUserUrl;
                UserDetail owner_capsule;

                String idLikeUser, nicknameLikeUser, imageUserLikeUrl;
                UserDetail user_like;

                String idGroup, nameGroup;
                Group group;

                String idCategory_Capsule, typeCategory_Capsule, nameCategory_Capsule;
                CapsuleCategory category;

                JSONObject jsonData = json.getJSONObject("data");
                // data.new_capsule must exist on a success reply; otherwise getJSONObject throws
                // and no fields are filled.
                JSONObject jsCapsule = jsonData.getJSONObject("new_capsule");

                /*
                 * 1.type of capsule
                 */
                if (jsCapsule.has("_type")) {
                    typeCapsule = jsCapsule.getString("_type");
                    typeCapsule = new String(typeCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    typeCapsule = "";
                }

                /*
                 * 2. accessibility
                 */
                if (jsCapsule.has("accessibility")) {
                    accessibilityCapsule = jsCapsule.getString("accessibility");
                    accessibilityCapsule = new String(accessibilityCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    accessibilityCapsule = "";
                }

                /*
                 * 3. address of capsule
                 */
                if (jsCapsule.has("address")) {
                    addressCapsule = jsCapsule.getString("address");
                    addressCapsule = new String(addressCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    addressCapsule = "";
                }

                /*
                 * 4/ comment count
                 */
                if (jsCapsule.has("comment_count")) {
                    commentCount = jsCapsule.getString("comment_count");
                    commentCount
                            = new String(commentCount.getBytes("UTF-8"), "UTF-8");
                } else {
                    // A missing comment_count becomes the sentinel null, which turns into 0 when
                    // the item is filled.
                    commentCount = "null";
                }
                // The video id and video_url are both required when video is present. Empty values
                // are used when it is absent, and the DigroundVideo is still created.
                if (jsCapsule.has("video")) {
                    JSONObject jsonVideo = jsCapsule.getJSONObject("video");
                    idVideo = jsonVideo.getString("id");
                    idVideo = new String(idVideo.getBytes("UTF-8"), "UTF-8");
                    urlVideo = jsonVideo.getString("video_url");
                    urlVideo = new String(urlVideo.getBytes("UTF-8"), "UTF-8");
                } else {
                    idVideo = "";
                    urlVideo = "";
                }
                // The thumbnail URL is read separately from the video, and both URLs are stored
                // without CommonClass.checkLink.
                if (jsCapsule.has("video_thumb")) {
                    JSONObject jsonVideoThum = jsCapsule.getJSONObject("video_thumb");
                    urlVideoThumb = jsonVideoThum.getString("url");
                    urlVideoThumb = new String(urlVideoThumb.getBytes("UTF-8"), "UTF-8");
                } else {
                    urlVideoThumb = "";
                }
                digroundVideo = new DigroundVideo();
                videoThumb = new VideoThumb();
                digroundVideo.setId(idVideo);
                digroundVideo.setUrl(urlVideo);
                videoThumb.setUrl(urlVideoThumb);


                /*
                 * 5. like count
                 */
                if (jsCapsule.has("like_count")) {
                    likeCount = jsCapsule.getString("like_count");
                    likeCount = new String(likeCount.getBytes("UTF-8"), "UTF-8");
                } else {
                    likeCount = "null";
                }

                /*
                 * 6. location
                 */
                capsuleLocation = new CapsuleLocation();
                // Index 0 becomes the longitude and index 1 the latitude. An array shorter than
                // two throws, giving status 0.
                if (jsCapsule.has("location")) {
                    JSONArray jsonArrayLocationCapsule = jsCapsule.getJSONArray("location");
                    longCapsule = jsonArrayLocationCapsule.getString(0);
                    latCapsule = jsonArrayLocationCapsule.getString(1);
                } else {
                    longCapsule = "";
                    latCapsule = "";
                }
                capsuleLocation.setLongitude(longCapsule);
                capsuleLocation.setLatitude(latCapsule);

                /*
                 * 7. message
                 */
                if (jsCapsule.has("message")) {
                    messageCapsule = jsCapsule.getString("message");
                    messageCapsule = new String(messageCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    messageCapsule = "";
                }

                /*
                 * 8. sent_at
                 */
                if (jsCapsule.has("sent_at")) {
                    sentAtCapsule = jsCapsule.getString("sent_at");
                    sentAtCapsule = new String(sentAtCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    sentAtCapsule = "";
                }

                if (jsCapsule.has("view_count")) {
                    viewCount = jsCapsule.getString("view_count");
                    viewCount = new String(viewCount.getBytes("UTF-8"), "UTF-8");
                } else {
                    viewCount = "null";
                }

                if (jsCapsule.has("create_icon_url")) {
                    create_icon_url = jsCapsule.getString("create_icon_url");
                    create_icon_url = new String(create_icon_url.getBytes("UTF-8"), "UTF-8");
                } else {
                    create_icon_url = "";
                }

                // A new list per call, filled in server order from medias. Each element needs id
                // and url.
                mListDigroundImage = new ArrayList<>();
                if (jsCapsule.has("medias")) {
                    JSONArray jsonArrayMedias = jsCapsule.getJSONArray("medias");
                    if (jsonArrayMedias.length() > 0) {
                        for (int j = 0; j < jsonArrayMedias.length(); j++) {
                            jsonItem = jsonArrayMedias.getJSONObject(j);
                            idImageCapsule = jsonItem.getString("id");
                            idImageCapsule = new String(idImageCapsule.getBytes("UTF-8"), "UTF-8");
                            urlImageCapsule = jsonItem.getString("url");
                            urlImageCapsule = new String(urlImageCapsule.getBytes("UTF-8"), "UTF-8");
                            digroundImage = new DigroundImage();
                            digroundImage.setId(idImageCapsule);
                            digroundImage.setUrl(CommonClass.checkLink(urlImageCapsule));
                            mListDigroundImage.add(digroundImage);
                        }
                    } else {
                        // The list stays empty here, as it does when medias is missing.
                        mListDigroundImage.clear();
                    }
                } else {
                    mListDigroundImage.clear();
                }

                // After this block, digroundImage is set to a new icon object, replacing the last
                // media image it held, so the default icon is this object.
                if (jsCapsule.has("icon")) {
                    JSONObject jsIcon = jsCapsule.getJSONObject("icon");
                    idIconCapsule = jsIcon.getString("id");
                    idIconCapsule = new String(idIconCapsule.getBytes("UTF-8"), "UTF-8");
                    urlIconCapsule = jsIcon.getString("url");
                    urlIconCapsule = new String(urlIconCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    idIconCapsule = "";
                    urlIconCapsule = "";
                }
                digroundImage = new DigroundImage();
                digroundImage.setId(idIconCapsule);
                digroundImage.setUrl(CommonClass.checkLink(urlIconCapsule));

                /*
                 * 11. owner_cap
                 */
                if (jsCapsule.has("owner")) {
                    // When owner is present, it needs id, image_url and nickname; otherwise empty
                    // values are used and a UserDetail is still attached.
                    JSONObject jsOwner = jsCapsule.getJSONObject("owner");
                    idUser = jsOwner.getString("id");
                    idUser = new String(idUser.getBytes("UTF-8"), "UTF-8");
                    imageUserUrl = jsOwner.getString("image_url");
                    imageUserUrl = new String(imageUserUrl.getBytes("UTF-8"), "UTF-8");
                    nicknameUser = jsOwner.getString("nickname");
                    nicknameUser = new String(nicknameUser.getBytes("UTF-8"), "UTF-8");
                } else {
                    idUser = "";
                    imageUserUrl = "";
                    nicknameUser = "";
                }

                owner_capsule = new UserDetail();
                owner_capsule.setId(idUser);
                owner_capsule.setNickname(nicknameUser);
                owner_capsule.setImage_url(CommonClass.checkLink(imageUserUrl));

                // One UserDetail per likes element, in array order. An absent or empty array
                // leaves an empty list.
                mListUserLikes = new ArrayList<>();
                if (jsCapsule.has("likes")) {
                    JSONArray jsonLikes = jsCapsule.getJSONArray("likes");
                    if (jsonLikes.length() > 0) {
                        for (int j = 0; j < jsonLikes.length(); j++) {
                            JSONObject jsonNoty = jsonLikes.getJSONObject(j);
                            idLikeUser = jsonNoty.getString("id");
                            idLikeUser = new String(idLikeUser.getBytes("UTF-8"), "UTF-8");
                            imageUserLikeUrl = jsonNoty.getString("image_url");
                            imageUserLikeUrl = new String(imageUserLikeUrl.getBytes("UTF-8"), "UTF-8");
                            nicknameLikeUser = jsonNoty.getString("nickname");
                            nicknameLikeUser = new String(nicknameLikeUser.getBytes("UTF-8"), "UTF-8");

                            user_like = new UserDetail();
                            user_like.setId(idLikeUser);
                            user_like.setNickname(nicknameLikeUser);
                            user_like.setImage_url(CommonClass.checkLink(imageUserLikeUrl));
                            mListUserLikes.add(user_like);
                        }
                    } else {
                        mListUserLikes.clear();
                    }
                } else {
                    mListUserLikes.clear();
                }

                // The group is always attached, with empty id and name when the reply has none.
                if (jsCapsule.has("group")) {
                    JSONObject jsGroups = jsCapsule.getJSONObject("group");
                    idGroup = jsGroups.getString("id");
                    idGroup = new String(idGroup.getBytes("UTF-8"), "UTF-8");
                    nameGroup = jsGroups.getString("name");
                    nameGroup = new String(nameGroup.getBytes("UTF-8"), "UTF-8");
                } else {
                    idGroup = "";
                    nameGroup = "";
                }
                group = new Group();
                group.setId(idGroup);
                group.setName(nameGroup);

                // When a category is present, it needs id, _type and name; otherwise all three are
                // empty.
                if (jsCapsule.has("category")) {
                    JSONObject jsCategorys = jsCapsule.getJSONObject("category");
                    idCategory_Capsule = jsCategorys.getString("id");
                    idCategory_Capsule = new String(idCategory_Capsule.getBytes("UTF-8"), "UTF-8");
                    typeCategory_Capsule = jsCategorys.getString("_type");
                    typeCategory_Capsule = new String(typeCategory_Capsule.getBytes("UTF-8"), "UTF-8");
                    nameCategory_Capsule = jsCategorys.getString("name");
                    nameCategory_Capsule = new String(nameCategory_Capsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    idCategory_Capsule = "";
                    typeCategory_Capsule = "";
                    nameCategory_Capsule = "";
                }
                category = new CapsuleCategory();
                category.setID(idCategory_Capsule);
                category.setType(typeCategory_Capsule);
                category.setName(nameCategory_Capsule);

                if (jsCapsule.has("id")) {
                    idCapsule = jsCapsule.getString("id");
                    idCapsule = new String(idCapsule.getBytes("UTF-8"), "UTF-8");
                } else {
                    idCapsule = "";
                }
                // Only the exact text 0, which is also the default when the key is missing, means
                // not liked.
                if (jsCapsule.has("is_like")) {
                    isLike = jsCapsule.getString("is_like");
                    isLike = new String(isLike.getBytes("UTF-8"), "UTF-8");
                } else {
                    isLike = "0";
                }
                // Set before the counts are parsed, so a count that fails to parse leaves the
                // catch to replace this with 0.
                mCapsuleItem.setStatus("1");
                mCapsuleItem.setID(idCapsule);
                if (isLike.equals("0")) mCapsuleItem.setIs_like(false);
                else mCapsuleItem.setIs_like(true);
                mCapsuleItem.setType(typeCapsule);
                mCapsuleItem.setAccessibility(accessibilityCapsule);
                mCapsuleItem.setAddress(addressCapsule);
                // The sentinel null maps to 0; numeric text such as 7 parses to 7; any other text
                // throws and ends in status 0.
                if (commentCount.equals("null")) mCapsuleItem.setComment_count(0);
                else mCapsuleItem.setComment_count(Integer.parseInt(commentCount));

                if (likeCount.equals("null")) {
                    mCapsuleItem.setLike_count(0);
                } else {
                    mCapsuleItem.setLike_count(Integer.parseInt(likeCount));
                }
                mCapsuleItem.setLocation_capsule(capsuleLocation);
                mCapsuleItem.setMessage(messageCapsule);
                mCapsuleItem.setSent_at(sentAtCapsule);

                if (viewCount.equals("null")) mCapsuleItem.setView_count(0);
                else mCapsuleItem.setView_count(Integer.parseInt(viewCount));
                // CommonClass.checkLink is applied to the create-icon URL before storing, as with
                // the media, icon and user URLs.
                mCapsuleItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
                mCapsuleItem.setList_image_capsule(mListDigroundImage);
                // Receives the icon DigroundImage built after the medias loop, never a media
                // entry.
                mCapsuleItem.setIcon_default_capsule(digroundImage);
                mCapsuleItem.setOwner_capsule(owner_capsule);
                mCapsuleItem.setList_user_likes(mListUserLikes);
                mCapsuleItem.setGroup(group);
                mCapsuleItem.setCategory_capsule(category);
                mCapsuleItem.setVideo_capsule(digroundVideo);
                mCapsuleItem.setVideo_thumb(videoThumb);
            } else if (success.equals("401")) {
                // Only the status is set for 401; the reply is not parsed further.
                mCapsuleItem.setStatus("401");
            } else {
                mCapsuleItem.setStatus("0");
            }
        } catch (Exception e) {
            // Every exception, including one from a null argument or a bad count, is reduced to
            // status 0 and then discarded.
            mCapsuleItem.setStatus("0");
        }
        // The returned item is the one held in mCapsuleItem, with status 1, 401 or 0.
        return mCapsuleItem;
    }

/*
 * Uploads an edit to an existing capsule as one multipart request and turns the server's reply
 * into a CapsuleItem. The method adds the text form fields first, then the optional image, video,
 * thumbnail and icon byte parts, and sends everything with finish(). When the reply's "code" is
 * "1", it reads the nested "new_capsule" object field by field, builds the image, video, owner,
 * likes, group and category sub-objects, and copies them into a shared static CapsuleItem. Any
 * other code, or any exception, returns that item with only its status set. Upload progress
 * reaches the caller through the static apiListener.
 */

/*
 * All state is static, so every call overwrites the same fields, and the object a call returns is
 * the one held in mCapsuleItem until the next call replaces it.
 */
    /*
     * Replaced with a new list each time a successful reply is parsed, then handed to the result
     * as its image list. A later call does not change a list already returned.
     */
    /*
     * Rebuilt on each successful parse from the "likes" array and handed to the result; an absent
     * or empty array leaves it empty.
     */
    /*
     * Created fresh at the start of every call, so a failed call never carries over fields from an
     * earlier success; only its status is set.
     */
    /*
     * Set by the caller before the upload starts to receive progress; when it is null, progress
     * updates are simply dropped.
     */


    //Wrap Api 46
    public static CapsuleItem updateCapsuleWithImage(String userID, String capsuleID, String locationStr, String addressStr,
                                                     String messageStr, ArrayList<byte[]> listImageByte, File videoByte,
                                                     byte[] bytesVideoThumb, String iconID, byte[] bytesCreateIcon,
                                                     String categoryID, String groupID, float distanceOpen, String timeOpen,
                                                     int peopleCanOpen, boolean noImage, boolean noVideo) {
        JSONParser jsonParser = new JSONParser();
        // Created before the try block so the catch can still set a status on it and the method
        // always returns a non-null item.
        mCapsuleItem = new CapsuleItem();
        try {
            // The anonymous listener forwards only the progress value, drops the size argument,
            // and reports isCanceled as false, so this upload cannot be stopped from here.
            MultipartUtility multipart = new MultipartUtility("https://www.app-server.example//api/v1/api46", "UTF-8", new MultipartUtility.FileUploadListener() {
                @Override
                public void onUpdateProgress(int progress,long size) {
                    if (apiListener!=null) {
                        apiListener.onUpdateProgress(progress);
                    }
                }
                @Override
                public boolean isCanceled() {
                    return false;
                }
            });
            // The userID argument goes out under the "authentication_token" field name. The
            // capsule, location and address fields are always sent, whatever their values.
            multipart.addFormField("authentication_token", userID);
            multipart.addFormField("capsule_id", capsuleID);
            multipart.addFormField("location",locationStr);
            multipart.addFormField("address",addressStr);
            // An empty string means "leave unchanged", so the field is left out. A null argument
            // throws here instead, and the catch turns that into status "0".
            if(!messageStr.equals("")) {
                multipart.addFormField("message", messageStr);
            }
            if (!categoryID.equals("")) {
                multipart.addFormField("category_id", categoryID);
            }
            if(!iconID.equals("")) {
                multipart.addFormField("icon_id", iconID);
            }
            if (!groupID.equals("")) {
                multipart.addFormField("group_id", groupID);
            }
            // Zero or negative distances are not sent. A value such as 1.5f goes out as the text
            // "1.5".
            if (distanceOpen>0)
            {
                multipart.addFormField("distance_open",String.valueOf(distanceOpen));
            }
            if (!timeOpen.equals(""))
            {
                multipart.addFormField("time_open",timeOpen);
            }
            if (peopleCanOpen>0)
            {
                multipart.addFormField("people_can_open",String.valueOf(peopleCanOpen));
            }
            // Each of these flags is sent as "1" only when true. When false the field is omitted
            // rather than sent as "0".
            if(noImage) {
                multipart.addFormField("no_image","1");
            }
            if(noVideo) {
                multipart.addFormField("no_video","1");
            }

            // Only lists of one, two or three images are attached, as image1 to image3 in list
            // order. A list of any other size attaches no image parts.
            if(listImageByte.size()>0){
                if(listImageByte.size()==1){
                    multipart.addFilePart("image1",listImageByte.get(0));
                }
                else if(listImageByte.size()==2){
                    multipart.addFilePart("image1",listImageByte.get(0));
                    multipart.addFilePart("image2",listImageByte.get(1));
                }
                else if(listImageByte.size()==3){
                    multipart.addFilePart("image1",listImageByte.get(0));
                    multipart.addFilePart("image2",listImageByte.get(1));
                    multipart.addFilePart("image3",listImageByte.get(2));
                }
            }
            // The thumbnail is attached only when a video file is present and the thumbnail array
            // is not empty. A null thumbnail array throws only on this branch.
            if (videoByte!=null) {
                multipart.addTypeFilePart("video", videoByte);
                if (bytesVideoThumb.length>0) { multipart.addFilePart("video_thumb",bytesVideoThumb); }
            }

            // The icon array is read even when no icon is wanted, so callers pass an empty array
            // rather than null; null throws and ends in status "0".
            if (bytesCreateIcon.length>0) { multipart.addFilePart("create_icon",bytesCreateIcon); }
            // Sends the whole request and returns the parsed JSON reply. A network or parse
            // failure throws and is handled by the catch below.
            JSONObject jsonResult = multipart.finish();
            // Three outcomes are told apart: "1" parses the capsule, "401" is passed through as
            // status "401", and any other code becomes status "0".
            String status = jsonResult.getString("code");
            if(status.equals("1")){
                JSONObject jsonObject = jsonResult.getJSONObject("data");
                JSONObject jsonObjCapsule = jsonObject.getJSONObject("new_capsule");

                // These default to an empty string when the reply lacks the key. The count fields
                // below instead default to the text "null", which later maps to 0.
                String idCapsule="",type="",accessibility="",messageCapsule="",timeOpenCapsule="",
                        address="",createIconUrl="";
                String countComment;
                String countLike;
                String countView;
                String countOpen;
                String countPeopleCanOpen;
                String distanceOpenValue;
                String is_like;

                if (jsonObjCapsule.has("id"))
                    idCapsule = new String(jsonObjCapsule.getString("id").getBytes("UTF-8"), "UTF-8");
                // Any value other than "0" counts as liked, so an absent key falls back to "0" and
                // ends up as false.
                if (jsonObjCapsule.has("is_like"))
                    is_like = new String(jsonObjCapsule.getString("is_like").getBytes("UTF-8"), "UTF-8");
                else {
                    is_like = "0";
                }
                if (jsonObjCapsule.has("_type"))
                    type = new String(jsonObjCapsule.getString("_type").getBytes("UTF-8"), "UTF-8");
                if (jsonObjCapsule.has("accessibility"))
                    accessibility = new String(jsonObjCapsule.getString("accessibility").getBytes("UTF-8"), "UTF-8");
                if (jsonObjCapsule.has("time_open"))
                    timeOpenCapsule = new String(jsonObjCapsule.getString("time_open").getBytes("UTF-8"), "UTF-8");
                // Keeping "null" as the missing-value marker means a key that is absent and a key
                // whose text reads "null" take the same path, and both end up as 0 further down.
                if (jsonObjCapsule.has("distance_open"))
                    distanceOpenValue = new String(jsonObjCapsule.getString("distance_open").getBytes("UTF-8"), "UTF-8");
                else {
                    distanceOpenValue = "null";
                }
                if (jsonObjCapsule.has("people_can_open"))
                    countPeopleCanOpen = new String(jsonObjCapsule.getString("people_can_open").getBytes("UTF-8"), "UTF-8");
                else {
                    countPeopleCanOpen = "null";
                }
                if (jsonObjCapsule.has("user_opens_count"))
                    countOpen = new String(jsonObjCapsule.getString("user_opens_count").getBytes("UTF-8"), "UTF-8");
                else {
                    countOpen = "null";
                }
                if (jsonObjCapsule.has("address"))
                    address = new String(jsonObjCapsule.getString("address").getBytes("UTF-8"), "UTF-8");
                if (jsonObjCapsule.has("comment_count"))
                    countComment = new String(jsonObjCapsule.getString("comment_count").getBytes("UTF-8"), "UTF-8");
                else {
                    countComment = "null";
                }
                // When "video" is present, both "id" and "video_url" must exist, or getString
                // throws and the whole result becomes status "0".
                String id_video="",url_video="";
                if (jsonObjCapsule.has("video")) {
                    JSONObject jsonObjectVideo = jsonObjCapsule.getJSONObject("video");
                    id_video = new String(jsonObjectVideo.getString("id").getBytes("UTF-8"), "UTF-8");
                    url_video = new String(jsonObjectVideo.getString("video_url").getBytes("UTF-8"), "UTF-8");

                }
                String video_link = "";
                if (jsonObjCapsule.has("video_thumb")) {
                    JSONObject jsonObjectVideoThumb = jsonObjCapsule.getJSONObject("video_thumb");
                    video_link= new String(jsonObjectVideoThumb.getString("url").getBytes("UTF-8"), "UTF-8");
                }

                // The video and thumbnail objects are always built, with empty strings when the
                // reply has none. The result therefore never holds null for them.
                DigroundVideo video_capsule = new DigroundVideo();
                VideoThumb video_thumb = new VideoThumb();
                video_capsule.setId(id_video);
                video_capsule.setUrl(url_video);
                video_thumb.setUrl(video_link);
                if (jsonObjCapsule.has("like_count"))
                    countLike = new String(jsonObjCapsule.getString("like_count").getBytes("UTF-8"), "UTF-8");
                else {
                    countLike = "null";
                }
                //get Location latlng object capsule
                CapsuleLocation locationCapsule = new CapsuleLocation();
                String lat = "";
                String lng = "";
                // The location array holds longitude first and latitude second. For example,
                // [105.8, 21.0] gives longitude "105.8" and latitude "21.0".
                if (jsonObjCapsule.has("location")) {
                    JSONArray jsonArray = jsonObjCapsule.getJSONArray("location");
                    lng = jsonArray.getString(0);
                    lat = jsonArray.getString(1);
                }

                locationCapsule.setLongitude(lng);
                locationCapsule.setLatitude(lat);

                if (jsonObjCapsule.has("message"))
                    messageCapsule = new String(jsonObjCapsule.getString("message").getBytes("UTF-8"), "UTF-8");
                String sentAt = "";
                if (jsonObjCapsule.has("sent_at"))
                    sentAt = new String(jsonObjCapsule.getString("sent_at").getBytes("UTF-8"), "UTF-8");
                if (jsonObjCapsule.has("view_count"))
                    countView = new String(jsonObjCapsule.getString("view_count").getBytes("UTF-8"), "UTF-8");
                else {
                    countView = "null";
                }
                if (jsonObjCapsule.has("create_icon_url")) {
                    createIconUrl = new String(jsonObjCapsule.getString("create_icon_url").getBytes("UTF-8"), "UTF-8");
                }

                // Each "medias" entry must carry both "id" and "url". Its URL passes through
                // CommonClass.checkLink before it is stored.
                mListDigroundImage = new ArrayList<>();
                if(jsonObjCapsule.has("medias")) {
                    JSONArray jsonArrayCapsuleImage = jsonObjCapsule.getJSONArray("medias");
                    if (jsonArrayCapsuleImage.length() > 0) {
                        for (int j = 0; j < jsonArrayCapsuleImage.length(); j++) {
                            JSONObject jsonObject1 = jsonArrayCapsuleImage.getJSONObject(j);
                            String id = new String(jsonObject1.getString("id").getBytes("UTF-8"), "UTF-8");
                            String image_url = new String(jsonObject1.getString("url").getBytes("UTF-8"), "UTF-8");
                            DigroundImage digroundImage = new DigroundImage();
                            digroundImage.setId(id);
                            digroundImage.setUrl(CommonClass.checkLink(image_url));
                            mListDigroundImage.add(digroundImage);
                        }
                    } else {
                        // The list was just created and is already empty, so clear() leaves it
                        // empty; a missing or empty "medias" yields an empty list, never null.
                        mListDigroundImage.clear();
                    }
                } else {
                    mListDigroundImage.clear();
                }

                String id_faceCapsule="",url="";
                if (jsonObjCapsule.has("icon")) {
                    JSONObject jsonObjFaceCapsule = jsonObjCapsule.getJSONObject("icon");
                    id_faceCapsule = new String(jsonObjFaceCapsule.getString("id").getBytes("UTF-8"), "UTF-8");
                    url = new String(jsonObjFaceCapsule.getString("url").getBytes("UTF-8"), "UTF-8");
                }

                DigroundImage iconImage = new DigroundImage();
                iconImage.setId(id_faceCapsule);
                iconImage.setUrl(CommonClass.checkLink(url));

                // The owner object needs "id", "image_url" and "nickname" when present. With no
                // "owner" the UserDetail holds empty strings, and the empty image URL still goes
                // through checkLink.
                String iD="",image_url ="", nickName="";
                if (jsonObjCapsule.has("owner")) {
                    JSONObject jsonObjOwner = jsonObjCapsule.getJSONObject("owner");
                    iD = new String(jsonObjOwner.getString("id").getBytes("UTF-8"), "UTF-8");
                    image_url = new String(jsonObjOwner.getString("image_url").getBytes("UTF-8"), "UTF-8");
                    nickName = new String(jsonObjOwner.getString("nickname").getBytes("UTF-8"), "UTF-8");
                }

                UserDetail owner_capsule = new UserDetail();
                owner_capsule.setId(iD);
                owner_capsule.setNickname(nickName);
                owner_capsule.setImage_url(CommonClass.checkLink(image_url));

                // The likes are parsed the same way as the owner, one UserDetail per array entry
                // in reply order. Each image URL goes through checkLink.
                mListUserLikes = new ArrayList<>();
                if(jsonObjCapsule.has("likes")) {
                    JSONArray jsonArrayLike = jsonObjCapsule.getJSONArray("likes");
                    if(jsonArrayLike.length()>0) {
                        for (int j = 0; j < jsonArrayLike.length(); j++) {
                            JSONObject jsonObjectAuthor = jsonArrayLike.getJSONObject(j);

                            String idLikes = new String(jsonObjectAuthor.getString("id").getBytes("UTF-8"), "UTF-8");
                            String imageUrlLike = new String(jsonObjectAuthor.getString("image_url").getBytes("UTF-8"), "UTF-8");
                            String nicknameLike = new String(jsonObjectAuthor.getString("nickname").getBytes("UTF-8"), "UTF-8");

                            UserDetail userLike = new UserDetail();
                            userLike.setId(idLikes);
                            userLike.setNickname(nicknameLike);
                            userLike.setImage_url(CommonClass.checkLink(imageUrlLike));

                            mListUserLikes.add(userLike);
                        }
                    }
                    else {
                        mListUserLikes.clear();
                    }
                }
                else {
                    mListUserLikes.clear();
                }

                String id_group="",name="";
                if (jsonObjCapsule.has("group")) {
                    JSONObject jsonObjGroup = jsonObjCapsule.getJSONObject("group");
                    id_group = new String(jsonObjGroup.getString("id").getBytes("UTF-8"), "UTF-8");
                    name = new String(jsonObjGroup.getString("name").getBytes("UTF-8"), "UTF-8");
                }

                Group group = new Group();
                group.setId(id_group);
                group.setName(name);

                String typeCategory= "",id_category="", name_category="";
                if (jsonObjCapsule.has("category")) {
                    JSONObject jsonObjectCategory = jsonObjCapsule.getJSONObject("category");
                    id_category = new String(jsonObjectCategory.getString("id").getBytes("UTF-8"), "UTF-8");
                    typeCategory = new String(jsonObjectCategory.getString("_type").getBytes("UTF-8"), "UTF-8");
                    name_category = new String(jsonObjectCategory.getString("name").getBytes("UTF-8"), "UTF-8");
                }

                CapsuleCategory category = new CapsuleCategory();
                category.setID(id_category);
                category.setType(typeCategory);
                category.setName(name_category);

                // Status "1" is set only after every nested object has been parsed. An exception
                // partway through is caught and overrides the status with "0".
                mCapsuleItem.setStatus("1");
                mCapsuleItem.setID(idCapsule);
                if (is_like.equals("0")) mCapsuleItem.setIs_like(false);
                else mCapsuleItem.setIs_like(true);
                mCapsuleItem.setType(type);
                mCapsuleItem.setAccessibility(accessibility);
                mCapsuleItem.setAddress(address);
                // A count of "null" becomes 0, and any other text is parsed. For example, "5"
                // gives 5, while "abc" throws NumberFormatException and the result becomes status
                // "0".
                if (countComment.equals("null")) mCapsuleItem.setComment_count(0);
                else mCapsuleItem.setComment_count(Integer.parseInt(countComment));
                if (countLike.equals("null")) mCapsuleItem.setLike_count(0);
                else mCapsuleItem.setLike_count(Integer.parseInt(countLike));
                mCapsuleItem.setLocation_capsule(locationCapsule);
                mCapsuleItem.setMessage(messageCapsule);
                mCapsuleItem.setSent_at(sentAt);
                if(countView.equals("null")) mCapsuleItem.setView_count(0);
                else mCapsuleItem.setView_count(Integer.parseInt(countView));
                // The distance is parsed as a float, so "12.5" gives 12.5f; an absent distance
                // gives 0.
                if (distanceOpenValue.equals("null")) mCapsuleItem.setDistance_open(0);
                else mCapsuleItem.setDistance_open(Float.parseFloat(distanceOpenValue));
                if (countPeopleCanOpen.equals("null")) mCapsuleItem.setPeople_can_open(0);
                else mCapsuleItem.setPeople_can_open(Integer.parseInt(countPeopleCanOpen));
                if (countOpen.equals("null")) mCapsuleItem.setPeople_open(0);
                else mCapsuleItem.setPeople_open(Integer.parseInt(countOpen));
                // An absent time stays "" and a text of "null" is also turned into "", so callers
                // get an empty string, never the word "null".
                if (timeOpenCapsule.equals("null")) mCapsuleItem.setTime_open("");
                else mCapsuleItem.setTime_open(timeOpenCapsule);
                // checkLink is applied even when no icon URL was returned, in which case it
                // receives an empty string.
                mCapsuleItem.setCreate_icon_url(CommonClass.checkLink(createIconUrl));
                mCapsuleItem.setList_image_capsule(mListDigroundImage);
                mCapsuleItem.setIcon_default_capsule(iconImage);
                mCapsuleItem.setOwner_capsule(owner_capsule);
                mCapsuleItem.setList_user_likes(mListUserLikes);
                mCapsuleItem.setGroup(group);
                mCapsuleItem.setCategory_capsule(category);
                mCapsuleItem.setVideo_capsule(video_capsule);
                mCapsuleItem.setVideo_thumb(video_thumb);
            }
            else if (status.equals("401"))
                mCapsuleItem.setStatus("401");
            else
                mCapsuleItem.setStatus("0");
        } catch (Exception e) {
            // Catches every failure, including null inputs, network errors, missing JSON keys and
            // bad numbers. The caller sees only status "0", with every other field left at the
            // CapsuleItem defaults.
            mCapsuleItem.setStatus("0");
        }
        // Callers must check getStatus() before using any other field, because only a status of
        // "1" means the fields were filled.
        return mCapsuleItem;
    }
    /*
     * Implemented by callers that want to see upload progress. It receives only the progress value
     * passed on from the multipart upload, not the size.
     */

/*
 * Builds a request to update an existing capsule without new image data, posts it through
 * JSONParser, and turns the server's "new_capsule" object into a CapsuleItem. The item carries
 * nested location, media, icon, owner, likes, group, category and video objects. Optional request
 * fields are added only when they carry a value, and optional response fields fall back to an
 * empty string or a zero count when their key is missing. Results pass through static fields that
 * every call reassigns, so the lists attached to the returned item are the ones built by that
 * call. Every failure, whether from the network layer, a missing required key or a bad number,
 * ends in the single catch and is reported through the status rather than thrown.
 */
	/*
	 * Scratch holders shared by all calls; each call reassigns them to fresh objects, so after a
	 * call they describe the most recent response.
	 */
	/*
	 * Sends a capsule update request without image data and parses the
	 * returned capsule. Status is "1" on success, "401" when the token is
	 * rejected and "0" on any other failure.
	 */
	public static CapsuleItem updateCapsuleWithoutImage(String token, String capsuleId, String location, String address, String message, String icon_id, String category_id, String group_id, float distance_openm, String time_open, int people_can_open, boolean no_image, boolean no_video){
		JSONParser jsonParser = new JSONParser();
		mCapsuleItem = new CapsuleItem();
		try {
			mValueParams = new HashMap<String, String>();
			mValueParams.put("authentication_token", token);
			mValueParams.put("capsule_id", capsuleId);
			mValueParams.put("location", location);
			mValueParams.put("address", address);
			// A null string argument makes equals throw NullPointerException here, and the catch
			// turns that into status "0" before any request is sent.
			if(!message.equals("")){
				mValueParams.put("message", message);
			}
			mValueParams.put("icon_id", icon_id);
			if(!category_id.equals("")){
				mValueParams.put("category_id", category_id);
			}
			if(!icon_id.equals("")){
				mValueParams.put("icon_id", icon_id);
			}
			if(!group_id.equals("")){
				mValueParams.put("group_id", group_id);
			}
			// Zero or negative distance and people counts are left out of the request entirely;
			// for example, 12.5f is sent as "12.5" and 0f sends nothing.
			if(distance_openm > 0){
				mValueParams.put("distance_open", String.valueOf(distance_openm));
			}
			if(!time_open.equals("")){
				mValueParams.put("time_open", time_open);
			}
			if(people_can_open > 0){
				mValueParams.put("people_can_open", String.valueOf(people_can_open));
			}
			// Flags are sent as "1" only when true, and false sends no key at all.
			if(no_image){
				mValueParams.put("no_image", "1");
			}
			if(no_video){
				mValueParams.put("no_video", "1");
			}
			JSONObject json = jsonParser.makeHttpRequest("https://www.app-host.example//api/v1/api46", "POST", mValueParams);
			// getString throws if "code" is absent, and a null response makes this line throw
			// NullPointerException; both end in the catch with status "0".
			String code = json.getString("code");
			if(code.equals("1")){
				JSONObject data = json.getJSONObject("data");
				JSONObject new_capsule = data.getJSONObject("new_capsule");
				String _type = "";
				if(new_capsule.has("_type")){
					// Each string is encoded to UTF-8 and decoded again, which leaves well-formed
					// text unchanged; the declared UnsupportedEncodingException is covered by the
					// catch.
					_type = new String(new_capsule.getString("_type").getBytes("UTF-8"), "UTF-8");
				}
				String accessibility = "";
				if(new_capsule.has("accessibility")){
					accessibility = new String(new_capsule.getString("accessibility").getBytes("UTF-8"), "UTF-8");
				}
				String time_open_capsule = "";
				if(new_capsule.has("time_open")){
					time_open_capsule = new String(new_capsule.getString("time_open").getBytes("UTF-8"), "UTF-8");
				}
				// Numeric fields default to the text "null" rather than empty, because the
				// conversion further down treats exactly "null" as zero. A missing key and a value
				// that reads null therefore both become 0.
				String distance_open = "null";
				if(new_capsule.has("distance_open")){
					distance_open = new String(new_capsule.getString("distance_open").getBytes("UTF-8"), "UTF-8");
				}
				String people_can_open_capsule = "null";
				if(new_capsule.has("people_can_open")){
					people_can_open_capsule = new String(new_capsule.getString("people_can_open").getBytes("UTF-8"), "UTF-8");
				}
				String user_open = "null";
				if(new_capsule.has("user_opens_count")){
					user_open = new String(new_capsule.getString("user_opens_count").getBytes("UTF-8"), "UTF-8");
				}
				String address_capsule = "";
				if(new_capsule.has("address")){
					address_capsule = new String(new_capsule.getString("address").getBytes("UTF-8"), "UTF-8");
				}
				String comment_count = "null";
				if(new_capsule.has("comment_count")){
					comment_count = new String(new_capsule.getString("comment_count").getBytes("UTF-8"), "UTF-8");
				}
				String video_id = "", video_url = "", video_thumb_url = "";
				// Once "video" is present, its "id" and "video_url" are required, and a missing
				// one throws JSONException so the whole update reports "0". The video and
				// thumbnail objects are created even when these keys are absent, holding empty
				// strings.
				if(new_capsule.has("video")){
					JSONObject videoObj = new_capsule.getJSONObject("video");
					video_id = new String(videoObj.getString("id").getBytes("UTF-8"), "UTF-8");
					video_url = new String(videoObj.getString("video_url").getBytes("UTF-8"), "UTF-8");
				}
				if(new_capsule.has("video_thumb")){
					JSONObject videoObj = new_capsule.getJSONObject("video_thumb");
					video_thumb_url = new String(videoObj.getString("url").getBytes("UTF-8"), "UTF-8");
				}
				DigroundVideo digroundVideo= new DigroundVideo();
				VideoThumb videoThumb= new VideoThumb();
				digroundVideo.setId(video_id);
				digroundVideo.setUrl(video_url);
				videoThumb.setUrl(video_thumb_url);
				String like_count = "null";
				if(new_capsule.has("like_count")){
					like_count = new String(new_capsule.getString("like_count").getBytes("UTF-8"), "UTF-8");
				}
				CapsuleLocation capsuleLocation = new CapsuleLocation();
				String capsule_longitude = "", capsule_latitude = "";
				// The location array is read with index 0 as longitude and index 1 as latitude,
				// and both are kept as strings.
				if(new_capsule.has("location")){
					JSONArray jsonArrayLocationCapsule = new_capsule.getJSONArray("location");
					capsule_longitude = jsonArrayLocationCapsule.getString(0);
					capsule_latitude = jsonArrayLocationCapsule.getString(1);
				}
				capsuleLocation.setLongitude(capsule_longitude);
				capsuleLocation.setLatitude(capsule_latitude);
				String message_capsule = "";
				if(new_capsule.has("message")){
					message_capsule = new String(new_capsule.getString("message").getBytes("UTF-8"), "UTF-8");
				}
				String sentAt = "";
				if(new_capsule.has("sent_at")){
					sentAt = new String(new_capsule.getString("sent_at").getBytes("UTF-8"), "UTF-8");
				}
				String view_count = "null";
				if(new_capsule.has("view_count")){
					view_count = new String(new_capsule.getString("view_count").getBytes("UTF-8"), "UTF-8");
				}
				String create_icon_url = "";
				if(new_capsule.has("create_icon_url")){
					create_icon_url = new String(new_capsule.getString("create_icon_url").getBytes("UTF-8"), "UTF-8");
				}
				// A new list is made on every call, so clearing it for an empty or missing
				// "medias" leaves the capsule with an empty, never null, image list.
				mListDigroundImage = new ArrayList<DigroundImage>();
				if(new_capsule.has("medias")){
					JSONArray jsonArrayMedias = new_capsule.getJSONArray("medias");
					if(jsonArrayMedias.length() > 0){
						for (int i = 0; i < jsonArrayMedias.length(); i++) {
							JSONObject medias = jsonArrayMedias.getJSONObject(i);
							String media_id = new String(medias.getString("id").getBytes("UTF-8"), "UTF-8");
							String media_url = new String(medias.getString("url").getBytes("UTF-8"), "UTF-8");
							DigroundImage digroundImage = new DigroundImage();
							digroundImage.setId(media_id);
							// Media, icon, owner and like image URLs all pass through
							// CommonClass.checkLink before being stored.
							digroundImage.setUrl(CommonClass.checkLink(media_url));
							mListDigroundImage.add(digroundImage);
						}
					}
					else{
						mListDigroundImage.clear();
					}
				}
				else{
					mListDigroundImage.clear();
				}
				String icon_id_capsule = "", icon_url = "";
				if(new_capsule.has("icon")){
					JSONObject jsonObjectIcon = new_capsule.getJSONObject("icon");
					icon_id_capsule = new String(jsonObjectIcon.getString("id").getBytes("UTF-8"), "UTF-8");
					icon_url = new String(jsonObjectIcon.getString("url").getBytes("UTF-8"), "UTF-8");
				}
				// The icon, owner, group and category objects are always built, so the item never
				// holds null for them; when their key is absent, their fields are empty strings.
				DigroundImage icon_default = new DigroundImage();
				icon_default.setId(icon_id_capsule);
				icon_default.setUrl(CommonClass.checkLink(icon_url));
				String owner_id = "", owner_image_url = "", owner_nickname = "";
				if(new_capsule.has("owner")){
					JSONObject jsonObjectOwner = new_capsule.getJSONObject("owner");
					owner_id = new String(jsonObjectOwner.getString("id").getBytes("UTF-8"), "UTF-8");
					owner_image_url = new String(jsonObjectOwner.getString("image_url").getBytes("UTF-8"), "UTF-8");
					owner_nickname = new String(jsonObjectOwner.getString("nickname").getBytes("UTF-8"), "UTF-8");
				}
				UserDetail ownerCapsule = new UserDetail();
				ownerCapsule.setId(owner_id);
				ownerCapsule.setNickname(owner_nickname);
				ownerCapsule.setImage_url(CommonClass.checkLink(owner_image_url));
				// Every like entry must have id, image_url and nickname, or JSONException stops
				// the parse with status "0"; an empty or missing "likes" gives an empty list.
				mListUserLikes = new ArrayList<UserDetail>();
				if(new_capsule.has("likes")){
					JSONArray jsonArrayUserHasLike = new_capsule.getJSONArray("likes");
					if(jsonArrayUserHasLike.length() > 0){
						for (int i = 0; i < jsonArrayUserHasLike.length(); i++) {
							JSONObject user = jsonArrayUserHasLike.getJSONObject(i);
							String user_id = new String(user.getString("id").getBytes("UTF-8"), "UTF-8");
							String user_image_url = new String(user.getString("image_url").getBytes("UTF-8"), "UTF-8");
							String user_nickname = new String(user.getString("nickname").getBytes("UTF-8"), "UTF-8");
							UserDetail userHasLike = new UserDetail();
							userHasLike.setId(user_id);
							userHasLike.setNickname(user_nickname);
							userHasLike.setImage_url(CommonClass.checkLink(user_image_url));
							mListUserLikes.add(userHasLike);
						}
					}
					else{
						mListUserLikes.clear();
					}
				}
				else{
					mListUserLikes.clear();
				}
				String group_id_cap = "", group_name = "";
				if(new_capsule.has("group")){
					JSONObject jsonObjectGroup = new_capsule.getJSONObject("group");
					group_id_cap = new String(jsonObjectGroup.getString("id").getBytes("UTF-8"), "UTF-8");
					group_name = new String(jsonObjectGroup.getString("name").getBytes("UTF-8"), "UTF-8");
				}
				Group groupCapsule = new Group();
				groupCapsule.setId(group_id_cap);
				groupCapsule.setName(group_name);
				String category_id_cap = "", category_type = "", category_name = "";
				if(new_capsule.has("category")){
					JSONObject jsonObjectCategory = new_capsule.getJSONObject("category");
					category_id_cap = new String(jsonObjectCategory.getString("id").getBytes("UTF-8"), "UTF-8");
					// Inside "category", the keys id, _type and name are all required once the
					// object exists.
					category_type = new String(jsonObjectCategory.getString("_type").getBytes("UTF-8"), "UTF-8");
					category_name = new String(jsonObjectCategory.getString("name").getBytes("UTF-8"), "UTF-8");
				}
				CapsuleCategory categoryCapsule = new CapsuleCategory();
				categoryCapsule.setID(category_id_cap);
				categoryCapsule.setType(category_type);
				categoryCapsule.setName(category_name);				
				String id_capsule = "";
				if(new_capsule.has("id")){
					id_capsule = new String(new_capsule.getString("id").getBytes("UTF-8"), "UTF-8");
				}
				// is_like defaults to "0", and only that exact text means not liked; "1" or any
				// other value sets true.
				String isLike = "0";
				if(new_capsule.has("is_like")){
					isLike = new String(new_capsule.getString("is_like").getBytes("UTF-8"), "UTF-8");
				}
				// Status is set to "1" before the numeric conversions. If a later parseInt or
				// parseFloat fails, for example comment_count "abc", the catch overwrites the
				// status with "0", but the fields already set stay on the returned item.
				mCapsuleItem.setStatus("1");
				mCapsuleItem.setID(id_capsule);
				if(isLike.equals("0")){
					mCapsuleItem.setIs_like(false);
				}
				else{
					mCapsuleItem.setIs_like(true);
				}
				mCapsuleItem.setType(_type);
				mCapsuleItem.setAccessibility(accessibility);
				mCapsuleItem.setAddress(address_capsule);
				if(comment_count.equals("null")){
					mCapsuleItem.setComment_count(0);
				}
				else{
					mCapsuleItem.setComment_count(Integer.parseInt(comment_count));
				}
				if(like_count.equals("null")){
					mCapsuleItem.setLike_count(0);
				}
				else{
					mCapsuleItem.setLike_count(Integer.parseInt(like_count));
				}
				mCapsuleItem.setLocation_capsule(capsuleLocation);
				mCapsuleItem.setMessage(message_capsule);
				mCapsuleItem.setSent_at(sentAt);
				if(view_count.equals("null")){
					mCapsuleItem.setView_count(0);
				}
				else{
					mCapsuleItem.setView_count(Integer.parseInt(view_count));
				}
				// distance_open is parsed as a float while the other counts are parsed as ints;
				// "25.5" gives 25.5 here but would throw in view_count.
				if(distance_open.equals("null")){
					mCapsuleItem.setDistance_open(0);
				}
				else{
					mCapsuleItem.setDistance_open(Float.parseFloat(distance_open));
				}
				if(people_can_open_capsule.equals("null")){
					mCapsuleItem.setPeople_can_open(0);
				}
				else{
					mCapsuleItem.setPeople_can_open(Integer.parseInt(people_can_open_capsule));
				}
				if(user_open.equals("null")){
					mCapsuleItem.setPeople_open(0);
				}
				else{
					mCapsuleItem.setPeople_open(Integer.parseInt(user_open));
				}
				// Only the literal "null" is mapped to an empty time, since an absent key already
				// leaves time_open_capsule empty.
				if(time_open_capsule.equals("null")){
					mCapsuleItem.setTime_open("");
				}
				else{
					mCapsuleItem.setTime_open(time_open_capsule);
				}
				mCapsuleItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
				mCapsuleItem.setList_image_capsule(mListDigroundImage);
				mCapsuleItem.setIcon_default_capsule(icon_default);
				mCapsuleItem.setOwner_capsule(ownerCapsule);
				mCapsuleItem.setList_user_likes(mListUserLikes);
				mCapsuleItem.setGroup(groupCapsule);
				mCapsuleItem.setCategory_capsule(categoryCapsule);
				mCapsuleItem.setVideo_capsule(digroundVideo);
				mCapsuleItem.setVideo_thumb(videoThumb);
			}
			else if(code.equals("401")){
				mCapsuleItem.setStatus("401");
			}
			else{
				mCapsuleItem.setStatus("0");
			}
		} catch (Exception e) {
			mCapsuleItem.setStatus("0");
		}
		// The returned object is the one stored in the static mCapsuleItem; the next call assigns
		// a new item to that field rather than changing this one.
		return mCapsuleItem;
	}

/*
 * Uploads a capsule edit as one multipart request, with text fields, up to three images, an
 * optional video with thumbnail, and an optional created icon, then turns the JSON reply into a
 * CapsuleItem. The static apiListener, if a caller sets it before the call, receives upload
 * progress as the request is written. The reply's "code" picks the outcome: "1" fills the item
 * from data.new_capsule, "401" and every other code or any exception only set a status. The result
 * is kept in static fields that each call replaces.
 */

	/*
	 * Set by callers before calling the method to get upload progress; when it is null, progress
	 * is dropped.
	 */
	/*
	 * Replaced with a new CapsuleItem on every call and returned by that call, so a later call
	 * does not change the object an earlier call returned.
	 */
	
	/*
	 * Carries only the progress value; the total that MultipartUtility reports is not passed on.
	 */
	
	// update capsule special with image
	public static CapsuleItem updateCapsuleSpecialWithImage(String token, String capsule_id, String location, String address, String message, ArrayList<byte[]> listImage, File fileVideo, byte[] video_thumb, String iconId, byte[] iconCreate, String category_id, boolean bNo_Image, boolean bNo_Video){
		JSONParser jsonParser = new JSONParser();
		// Created before the try block, so the catch at the end always has an item to mark with
		// status "0", even when a null argument such as message, listImage or iconCreate throws
		// before any request is sent.
		mCapsuleItem = new CapsuleItem();
		try {
			String charset = "UTF-8";
			// The callback relays MultipartUtility's progress to apiListener; isCanceled always
			// returns false, so this request can't be stopped from here.
			MultipartUtility multipart = new MultipartUtility("https://www.capsule-service.example//api/v1/api70",charset, new MultipartUtility.FileUploadListener() {
			@Override
				public void onUpdateProgress(int progress, long total) {
					if(apiListener != null){
						apiListener.onUpdateProgress(progress);
					}
				}
			@Override
				public boolean isCanceled() {
					return false;
				}
			});
			// The token, capsule id, location and address are always sent; the empty-string checks
			// below leave optional fields out of the form rather than sending them blank.
			multipart.addFormField("authentication_token", token);
			multipart.addFormField("capsule_id", capsule_id);
			multipart.addFormField("location", location);
			multipart.addFormField("address", address);
			if(!message.equals("")){
				multipart.addFormField("message", message);
			}
			if(!category_id.equals("")){
			    multipart.addFormField("category_id", category_id);
			}
			if(!iconId.equals("")){
				multipart.addFormField("icon_id", iconId);
			}
			// Each flag adds a form field of "1" when true and nothing when false.
			if(bNo_Image){
				multipart.addFormField("no_image", "1");
			}
			if(bNo_Video){
				multipart.addFormField("no_video", "1");
			}
			
			// Only lists of one, two or three images are attached, as image1 to image3 in list
			// order; a list of four or more sends no image parts.
			if(listImage.size() > 0){
				int numberImage = listImage.size();
				if(numberImage == 1){
					multipart.addFilePart("image1", listImage.get(0));
				}else if(numberImage == 2){
					multipart.addFilePart("image1", listImage.get(0));
					multipart.addFilePart("image2", listImage.get(1));
				}else if(numberImage == 3){
					multipart.addFilePart("image1", listImage.get(0));
					multipart.addFilePart("image2", listImage.get(1));
					multipart.addFilePart("image3", listImage.get(2));
				}
			}
			
			// The thumbnail is checked only when a video file is given, so video_thumb may be null
			// when fileVideo is null but must not be null otherwise; an empty array sends the
			// video without a thumbnail.
			if(fileVideo != null){
				multipart.addTypeFilePart("video", fileVideo);
				
				if(video_thumb.length > 0){
					multipart.addFilePart("video_thumb", video_thumb);
				}
			}
			
			// iconCreate must not be null; an empty array means no created icon is sent.
			if(iconCreate.length > 0){
				multipart.addFilePart("create_icon", iconCreate);
			}
			
			// Sends the request and returns the parsed reply; any network or parse failure lands
			// in the catch below.
			JSONObject json = multipart.finish();

			// A missing "code" key throws and gives status "0".
			String code = json.getString("code");
			if(code.equals("1")){
				JSONObject data = json.getJSONObject("data");
				JSONObject new_capsule = data.getJSONObject("new_capsule");
				
				// Each top-level field is read only when present, so a missing key leaves its
				// default: empty strings for text, and "null" for the three counts so that they
				// later become 0.
				String _type = "";
				if(new_capsule.has("_type")){
					_type = new String(new_capsule.getString("_type").getBytes("UTF-8"), "UTF-8");
				}
				String accessibility = "";
				if(new_capsule.has("accessibility")){
					accessibility = new String(new_capsule.getString("accessibility").getBytes("UTF-8"), "UTF-8");
				}
				String address_capsule = "";
				if(new_capsule.has("address")){
					address_capsule = new String(new_capsule.getString("address").getBytes("UTF-8"), "UTF-8");
				}
				String comment_count = "null";
				if(new_capsule.has("comment_count")){
					comment_count = new String(new_capsule.getString("comment_count").getBytes("UTF-8"), "UTF-8");
				}
				String video_id = "";
				String video_url = "";
				if(new_capsule.has("video")){
					JSONObject video = new_capsule.getJSONObject("video");
					video_id = new String(video.getString("id").getBytes("UTF-8"), "UTF-8");
					video_url = new String(video.getString("video_url").getBytes("UTF-8"), "UTF-8");
				}
				String video_thumb_url = "";
				if(new_capsule.has("video_thumb")){
					JSONObject videoThumb = new_capsule.getJSONObject("video_thumb");
					video_thumb_url = new String(videoThumb.getString("url").getBytes("UTF-8"), "UTF-8");
				}

			    // The video and thumbnail objects are always built; with no video in the reply
			    // they hold empty id and URL.
			    DigroundVideo video = new DigroundVideo();
			    VideoThumb thumb = new VideoThumb();

				video.setId(video_id);
				video.setUrl(video_url);

				thumb.setUrl(video_thumb_url);
				
				String like_count = "null";
				if(new_capsule.has("like_count")){
					like_count = new String(new_capsule.getString("like_count").getBytes("UTF-8"), "UTF-8");
				}
				String longitude = "";
				String latitude = "";
				CapsuleLocation capsuleLocation = new CapsuleLocation();
				if(new_capsule.has("location")){
					// The location array is read as longitude at index 0 and latitude at index 1;
					// fewer than two elements throws and gives status "0".
					JSONArray jsonLocation = new_capsule.getJSONArray("location");
					longitude = jsonLocation.getString(0);
					latitude = jsonLocation.getString(1);
				}
				capsuleLocation.setLongitude(longitude);
				capsuleLocation.setLatitude(latitude);
				String message_capsule = "";
				if(new_capsule.has("message")){
					message_capsule = new String(new_capsule.getString("message").getBytes("UTF-8"), "UTF-8");
				}
				String sent_at = "";
				if(new_capsule.has("sent_at")){
					sent_at = new String(new_capsule.getString("sent_at").getBytes("UTF-8"), "UTF-8");
				}
				String view_count = "null";
				if(new_capsule.has("view_count")){
					view_count = new String(new_capsule.getString("view_count").getBytes("UTF-8"), "UTF-8");
				}
				String create_icon_url = "";
				if(new_capsule.has("create_icon_url")){
					create_icon_url = new String(new_capsule.getString("create_icon_url").getBytes("UTF-8"), "UTF-8");
				}
				
				// Medias become the capsule's image list in reply order; each entry must have both
				// "id" and "url", or the whole call ends with status "0".
				mListDigroundImage = new ArrayList<DigroundImage>();
				if(new_capsule.has("medias")){
					JSONArray arrMedias = new_capsule.getJSONArray("medias");
					if(arrMedias.length() > 0){
						for (int k = 0; k < arrMedias.length(); k++) {
							JSONObject objMedias = arrMedias.getJSONObject(k);
							String id_digroundImage = new String(objMedias.getString("id").getBytes("UTF-8"), "UTF-8");
							String url_digroundImage = new String(objMedias.getString("url").getBytes("UTF-8"), "UTF-8");
							
							DigroundImage digroundImage = new DigroundImage();
							digroundImage.setId(id_digroundImage);
							// Image, icon, owner, liker and created-icon URLs all pass through
							// CommonClass.checkLink before they are stored.
							digroundImage.setUrl(CommonClass.checkLink(url_digroundImage));
							
							mListDigroundImage.add(digroundImage);
						}
					} else {
						mListDigroundImage.clear();
					}
				} else {
					mListDigroundImage.clear();
				}
				
				String id_digroundImage = "";
				String url_digroundImage = "";
				if(new_capsule.has("icon")){
					JSONObject icon = new_capsule.getJSONObject("icon");
					id_digroundImage = new String(icon.getString("id").getBytes("UTF-8"), "UTF-8");
					url_digroundImage = new String(icon.getString("url").getBytes("UTF-8"), "UTF-8");
				}
				// The icon, owner, group and category objects are always set on the item; a
				// missing key in the reply gives them empty fields rather than null.
				DigroundImage icon = new DigroundImage();
				icon.setId(id_digroundImage);
				icon.setUrl(CommonClass.checkLink(url_digroundImage));
				
				String id_user = "";
				String image_url_user = "";
				String nickname_user = "";
				if(new_capsule.has("owner")){
					JSONObject objOwner = new_capsule.getJSONObject("owner");
					id_user = new String(objOwner.getString("id").getBytes("UTF-8"), "UTF-8");
					image_url_user = new String(objOwner.getString("image_url").getBytes("UTF-8"), "UTF-8");
					nickname_user = new String(objOwner.getString("nickname").getBytes("UTF-8"), "UTF-8");
				}
				UserDetail owner_capsule = new UserDetail();
				owner_capsule.setId(id_user);
				owner_capsule.setNickname(nickname_user);
				owner_capsule.setImage_url(CommonClass.checkLink(image_url_user));

				// Likers are read like medias, and each needs "id", "image_url" and "nickname".
				mListUserLikes = new ArrayList<UserDetail>();
				if(new_capsule.has("likes")){
					JSONArray arrLikes = new_capsule.getJSONArray("likes");
					if(arrLikes.length() > 0){
						for (int k = 0; k < arrLikes.length(); k++) {
							JSONObject objLikes = arrLikes.getJSONObject(k);
							String id = new String(objLikes.getString("id").getBytes("UTF-8"), "UTF-8");
							String image_url = new String(objLikes.getString("image_url").getBytes("UTF-8"), "UTF-8");
							String nickname = new String(objLikes.getString("nickname").getBytes("UTF-8"), "UTF-8");
							
							UserDetail userDetail = new UserDetail();					
							userDetail.setId(id);
							userDetail.setNickname(nickname);
							userDetail.setImage_url(CommonClass.checkLink(image_url));
							
							mListUserLikes.add(userDetail);
						}
					} else {
						mListUserLikes.clear();
					}
				} else {
					mListUserLikes.clear();
				}
				
				String id_group = "";
				String name_group = "";
				if(new_capsule.has("group")){
					JSONObject objGroup = new_capsule.getJSONObject("group");
					id_group = new String(objGroup.getString("id").getBytes("UTF-8"), "UTF-8");
					name_group = new String(objGroup.getString("name").getBytes("UTF-8"), "UTF-8");
				}
				Group group = new Group();
				group.setId(id_group);
				group.setName(name_group);

				String IDCategory = "";
				String typeCategory = "";
				String nameCategory = "";
				if(new_capsule.has("category")){
					JSONObject objCategory = new_capsule.getJSONObject("category");
					IDCategory = new String(objCategory.getString("id").getBytes("UTF-8"), "UTF-8");
					typeCategory = new String(objCategory.getString("_type").getBytes("UTF-8"), "UTF-8");
					nameCategory = new String(objCategory.getString("name").getBytes("UTF-8"), "UTF-8");
				}

                CapsuleCategory category = new CapsuleCategory();
				category.setID(IDCategory);
				category.setType(typeCategory);
				category.setName(nameCategory);

				String id = "";
				if(new_capsule.has("id")){
					id = new String(new_capsule.getString("id").getBytes("UTF-8"), "UTF-8");
				}
				String is_like = "0";
				if(new_capsule.has("is_like")){
					is_like = new String(new_capsule.getString("is_like").getBytes("UTF-8"), "UTF-8");
				}
				
				// Status is set to "1" before the counts are parsed, so a non-numeric count such
				// as "abc" throws in Integer.parseInt and the catch changes the status to "0",
				// leaving an item with some fields already filled.
				mCapsuleItem.setStatus("1");
				mCapsuleItem.setID(id);
				// Only the exact string "0" means not liked; a missing key defaults to "0", while
				// "1", "true" or any other value counts as liked.
				if(is_like.equals("0")) mCapsuleItem.setIs_like(false);
				else mCapsuleItem.setIs_like(true);
				mCapsuleItem.setType(_type);
				mCapsuleItem.setAccessibility(accessibility);
				mCapsuleItem.setAddress(address_capsule);
				// A count that is absent or reads "null" becomes 0; for example a reply with
				// "like_count": "12" and no "view_count" gives a like count of 12 and a view count
				// of 0.
				if(comment_count.equals("null")) mCapsuleItem.setComment_count(0);
				else mCapsuleItem.setComment_count(Integer.parseInt(comment_count));
				if(like_count.equals("null")) mCapsuleItem.setLike_count(0);
				else mCapsuleItem.setLike_count(Integer.parseInt(like_count));
				mCapsuleItem.setLocation_capsule(capsuleLocation);
				mCapsuleItem.setMessage(message_capsule);
				mCapsuleItem.setSent_at(sent_at);
				if(view_count.equals("null")) mCapsuleItem.setView_count(0);
				else mCapsuleItem.setView_count(Integer.parseInt(view_count));
				mCapsuleItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
				
				mCapsuleItem.setList_image_capsule(mListDigroundImage);
				mCapsuleItem.setIcon_default_capsule(icon);
				mCapsuleItem.setOwner_capsule(owner_capsule);
				mCapsuleItem.setList_user_likes(mListUserLikes);
				mCapsuleItem.setGroup(group);

                mCapsuleItem.setCategory_capsule(category);
				
				mCapsuleItem.setVideo_capsule(video);
				mCapsuleItem.setVideo_thumb(thumb);
			} else if(code.equals("401")){
				mCapsuleItem.setStatus("401");
			} else {
				mCapsuleItem.setStatus("0");
			}

		} catch (Exception e) {
			// Any exception, whether thrown during the upload or while reading the reply, ends in
			// status "0"; fields set before the failure stay on the item.
			mCapsuleItem.setStatus("0");
		}

		// Always returns the same object as mCapsuleItem, never null; callers tell the outcome
		// apart by its status "1", "401" or "0".
		return mCapsuleItem;
	}


/*
 * Sends capsule fields to a remote endpoint as a POST and turns the JSON reply into a CapsuleItem
 * with its nested location, media, icon, owner, likes, group, category and video objects. The
 * single public method builds a parameter map, hands it to JSONParser.makeHttpRequest and reads
 * the reply's "code". Only code "1" fills the item from data.new_capsule. Every object it builds
 * is kept in a static field that each call replaces, and the item returned is the one left in
 * mCapsuleItem.
 */

/*
 * Holds no instance state; all work happens in the static method, which fills the shared static
 * fields below.
 */
    /*
     * Replaced with a fresh item at the start of every call and returned at the end, so callers
     * receive a new object each time.
     */

    /*
     * Rebuilt on every successful reply from the "medias" array and handed to the item, so the
     * item keeps a reference to this list.
     */
    /*
     * Rebuilt on every successful reply from the "likes" array and handed to the item in the same
     * way as the image list.
     */

    /*
     * Request parameters for the current call, built from scratch inside the try block.
     */

    /**
     * Sends a capsule update request and converts the "new_capsule" reply into a CapsuleItem.
     * The item's status is "1" on success, "401" when the server answers 401 and "0" otherwise.
     */
    public static CapsuleItem updateCapsuleSpecialWithoutImage(String authentication_token, String capsule_id, String location, String address, String message, String icon_id, String category_id, boolean no_image, boolean no_video) {
        JSONParser jsonParse = new JSONParser();
        mCapsuleItem = new CapsuleItem();
        try {
            /* Add value parameter */
            mValueParams = new HashMap<>();
            // The token, capsule id, location and address are always sent. Passing null for
            // message or category_id makes the equals checks below throw, and the catch then sets
            // status "0" before any request is made.
            mValueParams.put("authentication_token", authentication_token);
            mValueParams.put("capsule_id", capsule_id);
            mValueParams.put("location", location);
            mValueParams.put("address", address);
            // Empty text is left out of the request, so the key is absent rather than sent blank.
            // Example: message "" sends no "message" key, while "hi" sends message=hi.
            if (!message.equals("")) {
                mValueParams.put("message", message);
            }
            mValueParams.put("icon_id", icon_id);
            if (!category_id.equals("")) {
                mValueParams.put("category_id", category_id);
            }
            if (!icon_id.equals("")) {
                mValueParams.put("icon_id", icon_id);
            }
            // The two flags are sent as "1" only when true. A false flag adds no key at all, so
            // the server never receives "0" for them.
            if (no_image) {
                mValueParams.put("no_image", "1");
            }
            if (no_video) {
                mValueParams.put("no_video", "1");
            }

            // The reply must carry a "code" entry. If it is missing or the reply cannot be read,
            // the exception goes to the catch and the status becomes "0".
            JSONObject jsonObjectResult = jsonParse.makeHttpRequest("https://www.capsule-service.example//api/v1/api70", "POST", mValueParams);
            String codeResult = jsonObjectResult.getString("code");
            String type = "";
            String accessibility = "";
            String address1 = "";
            String comment_count;
            // The three counters start as the text "null", and a missing key leaves them that way.
            // A JSON null value is also read as the text "null" by getString, so both cases later
            // map to a count of 0.
            String like_count = "null";
            String longitudeLocation = "";
            String latitudeLocation = "";
            String message1 = "";
            String sent_at = "";
            String view_count = "null";
            String create_icon_url = "";
            String ID = "";
            String is_like = "";
            String videoID = "";
            String videoURL = "";
            String videoThumbURL = "";
            if (codeResult.equals("1")) {

                JSONObject data_element = jsonObjectResult.getJSONObject("data");
                JSONObject objectNewCapsule = data_element.getJSONObject("new_capsule");
                if (objectNewCapsule.has("_type")) {
                    // Each string read from the reply goes through a UTF-8 encode and decode
                    // before it is stored. A missing key leaves the empty default set above.
                    type = new String(objectNewCapsule.getString("_type").getBytes("UTF-8"), "UTF-8");
                }
                if (objectNewCapsule.has("accessibility")) {
                    accessibility = new String(objectNewCapsule.getString("accessibility").getBytes("UTF-8"), "UTF-8");
                }
                if (objectNewCapsule.has("address")) {
                    address1 = new String(objectNewCapsule.getString("address").getBytes("UTF-8"), "UTF-8");
                }
                if (objectNewCapsule.has("comment_count")) {
                    comment_count = new String(objectNewCapsule.getString("comment_count").getBytes("UTF-8"), "UTF-8");
                } else {
                    comment_count = "null";
                }
                // When "video" is present, it must hold both "id" and "video_url". If either is
                // missing, getString throws and the whole call ends in status "0".
                if (objectNewCapsule.has("video")) {
                    JSONObject objectVideo = objectNewCapsule.getJSONObject("video");
                    videoID = new String(objectVideo.getString("id").getBytes("UTF-8"), "UTF-8");
                    videoURL = new String(objectVideo.getString("video_url").getBytes("UTF-8"), "UTF-8");
                }
                if (objectNewCapsule.has("video_thumb")) {
                    JSONObject objectVideoThumb = objectNewCapsule.getJSONObject("video_thumb");
                    videoThumbURL = new String(objectVideoThumb.getString("url").getBytes("UTF-8"), "UTF-8");
                }
                // The video and thumbnail objects are always created, with empty id and url when
                // the reply has none. The item therefore never holds null for them after a
                // successful reply.
                DigroundVideo digroundVideo = new DigroundVideo();
                VideoThumb videoThumb = new VideoThumb();
                digroundVideo.setId(videoID);
                digroundVideo.setUrl(videoURL);
                videoThumb.setUrl(videoThumbURL);
                if (objectNewCapsule.has("like_count")) {
                    like_count = new String(objectNewCapsule.getString("like_count").getBytes("UTF-8"), "UTF-8");
                }
                CapsuleLocation capsuleLocation = new CapsuleLocation();
                // The location array is read as longitude at index 0 and latitude at index 1. An
                // array with fewer than two entries throws and ends in status "0", and a missing
                // array leaves both values empty.
                if (objectNewCapsule.has("location")) {
                    JSONArray locationElement = objectNewCapsule.getJSONArray("location");
                    longitudeLocation = locationElement.getString(0);
                    latitudeLocation = locationElement.getString(1);
                }
                capsuleLocation.setLongitude(longitudeLocation);
                capsuleLocation.setLatitude(latitudeLocation);
                if (objectNewCapsule.has("message")) {
                    message1 = new String(objectNewCapsule.getString("message").getBytes("UTF-8"), "UTF-8");
                }
                if (objectNewCapsule.has("sent_at")) {
                    sent_at = new String(objectNewCapsule.getString("sent_at").getBytes("UTF-8"), "UTF-8");
                }
                if (objectNewCapsule.has("view_count")) {
                    view_count = new String(objectNewCapsule.getString("view_count").getBytes("UTF-8"), "UTF-8");
                }
                if (objectNewCapsule.has("create_icon_url")) {
                    create_icon_url = new String(objectNewCapsule.getString("create_icon_url").getBytes("UTF-8"), "UTF-8");
                }
                // A missing or empty "medias" array yields an empty list. Each entry must have
                // "id" and "url", or the call fails to status "0".
                mListDigroundImage = new ArrayList<>();
                if (objectNewCapsule.has("medias")) {
                    JSONArray medias_element = objectNewCapsule.getJSONArray("medias");
                    if (medias_element.length() > 0) {
                        for (int j = 0; j < medias_element.length(); j++) {
                            JSONObject myJsonImage = medias_element.getJSONObject(j);
                            String id_image = new String(myJsonImage.getString("id").getBytes("UTF-8"), "UTF-8");
                            String url_image = new String(myJsonImage.getString("url").getBytes("UTF-8"), "UTF-8");
                            DigroundImage mDigroundImage = new DigroundImage();
                            mDigroundImage.setId(id_image);
                            // Every image, icon, owner and like URL is passed through
                            // CommonClass.checkLink before it is stored, and the icon URL is
                            // passed through even when it is empty.
                            mDigroundImage.setUrl(CommonClass.checkLink(url_image));
                            mListDigroundImage.add(mDigroundImage);
                        }
                    } else {
                        mListDigroundImage.clear();
                    }
                } else {
                    mListDigroundImage.clear();
                }
                String id_icon = "";
                String url_icon = "";
                if (objectNewCapsule.has("icon")) {
                    JSONObject icon_element = objectNewCapsule.getJSONObject("icon");
                    id_icon = new String(icon_element.getString("id").getBytes("UTF-8"), "UTF-8");
                    url_icon = new String(icon_element.getString("url").getBytes("UTF-8"), "UTF-8");
                }
                // The icon, owner, group and category objects follow the same pattern as the
                // video: they are always built and left with empty fields when the key is absent.
                // When the key is present, every sub-field must exist.
                DigroundImage mDigroundImageIconDefault = new DigroundImage();
                mDigroundImageIconDefault.setId(id_icon);
                mDigroundImageIconDefault.setUrl(CommonClass.checkLink(url_icon));
                String id_owner = "";
                String url_owner = "";
                String nickname_owner = "";
                if (objectNewCapsule.has("owner")) {
                    JSONObject owner_element = objectNewCapsule.getJSONObject("owner");
                    id_owner = new String(owner_element.getString("id").getBytes("UTF-8"), "UTF-8");
                    url_owner = new String(owner_element.getString("image_url").getBytes("UTF-8"), "UTF-8");
                    nickname_owner = new String(owner_element.getString("nickname").getBytes("UTF-8"), "UTF-8");
                }
                UserDetail ownerCapsule = new UserDetail();
                ownerCapsule.setId(id_owner);
                ownerCapsule.setNickname(nickname_owner);
                ownerCapsule.setImage_url(CommonClass.checkLink(url_owner));
                // Each like entry needs "id", "image_url" and "nickname". A missing or empty
                // "likes" array gives the item an empty list rather than null.
                mListUserLikes = new ArrayList<>();
                if (objectNewCapsule.has("likes")) {
                    JSONArray likes_element = objectNewCapsule.getJSONArray("likes");
                    if (likes_element.length() > 0) {
                        for (int k = 0; k < likes_element.length(); k++) {
                            JSONObject myJsonLike = likes_element.getJSONObject(k);
                            String id_like = new String(myJsonLike.getString("id").getBytes("UTF-8"), "UTF-8");
                            String url_like = new String(myJsonLike.getString("image_url").getBytes("UTF-8"), "UTF-8");
                            String nickname_like = new String(myJsonLike.getString("nickname").getBytes("UTF-8"), "UTF-8");
                            UserDetail mUserLike = new UserDetail();
                            mUserLike.setId(id_like);
                            mUserLike.setNickname(nickname_like);
                            mUserLike.setImage_url(CommonClass.checkLink(url_like));
                            mListUserLikes.add(mUserLike);
                        }
                    } else {
                        mListUserLikes.clear();
                    }
                } else {
                    mListUserLikes.clear();
                }
                String id_group = "";
                String name_group = "";
                if (objectNewCapsule.has("group")) {
                    JSONObject group_element = objectNewCapsule.getJSONObject("group");
                    id_group = new String(group_element.getString("id").getBytes("UTF-8"), "UTF-8");
                    name_group = new String(group_element.getString("name").getBytes("UTF-8"), "UTF-8");
                }
                Group mGroup = new Group();
                mGroup.setId(id_group);
                mGroup.setName(name_group);
                String id_category = "";
                String type_category = "";
                String name_category = "";
                if (objectNewCapsule.has("category")) {
                    JSONObject category_element = objectNewCapsule.getJSONObject("category");
                    id_category = new String(category_element.getString("id").getBytes("UTF-8"), "UTF-8");
                    type_category = new String(category_element.getString("_type").getBytes("UTF-8"), "UTF-8");
                    name_category = new String(category_element.getString("name").getBytes("UTF-8"), "UTF-8");
                }
                CapsuleCategory categoryCapsule = new CapsuleCategory();
                categoryCapsule.setID(id_category);
                categoryCapsule.setType(type_category);
                categoryCapsule.setName(name_category);
                if (objectNewCapsule.has("id")) {
                    ID = new String(objectNewCapsule.getString("id").getBytes("UTF-8"), "UTF-8");
                }
                // A missing "is_like" counts as "0". Below, only the exact text "0" means not
                // liked, and any other value, such as "1", sets the flag to true.
                if (objectNewCapsule.has("is_like")) {
                    is_like = new String(objectNewCapsule.getString("is_like").getBytes("UTF-8"), "UTF-8");
                } else {
                    is_like = "0";
                }
                // The status is set to "1" before the counts are parsed. If a later parse fails,
                // the catch overwrites it with "0", while the fields already set stay on the item.
                mCapsuleItem.setStatus("1");
                mCapsuleItem.setID(ID);
                if (is_like.equals("0")) {
                    mCapsuleItem.setIs_like(false);
                } else {
                    mCapsuleItem.setIs_like(true);
                }
                mCapsuleItem.setType(type);
                mCapsuleItem.setAccessibility(accessibility);
                mCapsuleItem.setAddress(address1);
                // A present count is parsed as an int. Example: comment_count "12" becomes 12. A
                // non-numeric value such as "abc" throws NumberFormatException, which the catch
                // turns into status "0".
                if (comment_count.equals("null")) {
                    mCapsuleItem.setComment_count(0);
                } else {
                    mCapsuleItem.setComment_count(Integer.parseInt(comment_count));
                }
                if (like_count.equals("null")) {
                    mCapsuleItem.setLike_count(0);
                } else {
                    mCapsuleItem.setLike_count(Integer.parseInt(like_count));
                }
                mCapsuleItem.setLocation_capsule(capsuleLocation);
                mCapsuleItem.setMessage(message1);
                mCapsuleItem.setSent_at(sent_at);
                if (view_count.equals("null")) {
                    mCapsuleItem.setView_count(0);
                } else {
                    mCapsuleItem.setView_count(Integer.parseInt(view_count));
                }
                // The create icon URL is also passed through checkLink, even when it was left
                // empty.
                mCapsuleItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
                // The lists and nested objects are handed to the item by reference, so they are
                // the same objects held in the static fields above.
                mCapsuleItem.setList_image_capsule(mListDigroundImage);
                mCapsuleItem.setIcon_default_capsule(mDigroundImageIconDefault);
                mCapsuleItem.setOwner_capsule(ownerCapsule);
                mCapsuleItem.setList_user_likes(mListUserLikes);
                mCapsuleItem.setGroup(mGroup);
                mCapsuleItem.setCategory_capsule(categoryCapsule);
                mCapsuleItem.setVideo_capsule(digroundVideo);
                mCapsuleItem.setVideo_thumb(videoThumb);
            } else if (codeResult.equals("401")) {
                mCapsuleItem.setStatus("401");
            } else {
                mCapsuleItem.setStatus("0");
            }
        } catch (Exception e) {
            // Any failure ends here, including null input strings, a failed request, missing
            // required sub-keys and bad numbers. The item is returned with status "0" and keeps
            // any fields set before the failure.
            mCapsuleItem.setStatus("0");
        }
        // The method always returns a non-null item, whether the call succeeded or failed.
        return mCapsuleItem;
    }


/*
 * Sends an edit of an existing capsule to the server as one multipart POST and turns the JSON
 * reply into a CapsuleGroupItem. The static method first adds the token, the ids and any non-empty
 * optional fields. It then adds up to three image byte arrays, an optional video file with its
 * thumbnail and an optional icon. Finally it reads the reply's data.new_capsule object field by
 * field. Upload progress flows from the MultipartUtility callback to the static apiListener, which
 * callers set before the call. The result and its media and like lists sit in static fields that
 * each call replaces, and the item's status string is how callers tell success, a 401 reply or any
 * failure apart.
 */
	/*
	 * Result of the latest call, reassigned at the start of every call; a caller keeping the
	 * returned reference keeps its own item while this field moves on.
	 */
	/*
	 * Media list built from the reply's medias array, made anew on each successful parse and
	 * handed to the item by reference.
	 */
	/*
	 * Same pattern as the media list, for the users listed under likes.
	 */
	
	/*
	 * Receives upload percentages forwarded from the multipart callback; while it is null,
	 * progress updates are dropped, so set it before calling.
	 */
	/*
	 * Callback with the percent only; the byte total that MultipartUtility reports is not passed
	 * on.
	 */
	
	//update capsule group with images, video and icon
	public static CapsuleGroupItem updateCapsuleGroupWithImage(
			String access_token, String capsule_id, String location,
			String address, String message, ArrayList<byte[]> list_image, File video,
			byte[] video_thumb, String icon_id, byte[] create_icon, String category_id, String group_id, 
			float distance_open, String time_open, int people_open_can, boolean no_image, boolean no_video) {
		new JSONParser();
		// A new item per call; on every failure path only its status is set, so callers must check
		// status before reading any other field.
		mCapsuleGroupItem = new CapsuleGroupItem();
		try {
			// The anonymous listener bridges progress to apiListener, and isCanceled always
			// answering false means this upload cannot be stopped through the callback.
			MultipartUtility multipart = new MultipartUtility("https://www.capsule-service.example//api/v1/api46", "UTF-8", new MultipartUtility.FileUploadListener() {
				
				public void onUpdateProgress(int percent, long total) {
					if(apiListener != null)
						apiListener.onUpdateProgress(percent);
				}
				
				public boolean isCanceled() {
					return false;
				}
			});
			
			multipart.addFormField("authentication_token", access_token);
			multipart.addFormField("capsule_id", capsule_id);
			multipart.addFormField("location", location);
			multipart.addFormField("address", address);
			// Optional text fields are sent only when non-empty; a null string here throws
			// NullPointerException, which the catch turns into status 0.
			if(!message.equals(""))
				multipart.addFormField("message", message);
			if(!category_id.equals(""))
				multipart.addFormField("category_id", category_id);
			if(!icon_id.equals(""))
				multipart.addFormField("icon_id", icon_id);
			if(!group_id.equals(""))
				multipart.addFormField("group_id", group_id);		
			// Numbers are sent only when positive: distance_open 2.5 becomes the text 2.5, while 0
			// or a negative value leaves the field out. The parameter people_open_can is sent
			// under the key people_can_open.
			if(distance_open > 0)
				multipart.addFormField("distance_open", String.valueOf(distance_open));
			if(!time_open.equals(""))
				multipart.addFormField("time_open", time_open);
			if(people_open_can > 0)
				multipart.addFormField("people_can_open", String.valueOf(people_open_can));
			// Flags go as "1" when true and are left out when false rather than sent as "0".
			if(no_image == true)
				multipart.addFormField("no_image", "1");
			if(no_video == true)
				multipart.addFormField("no_video", "1");
			
			// Images are named image1 to image3 in list order; only sizes one to three are
			// matched, and each part carries raw bytes.
			if(list_image.size() > 0) {
				if(list_image.size() == 1) {
					multipart.addFilePart("image1", list_image.get(0));
				}else if(list_image.size() == 2) {
					multipart.addFilePart("image1", list_image.get(0));
					multipart.addFilePart("image2", list_image.get(1));
				}else if(list_image.size() == 3) {
					multipart.addFilePart("image1", list_image.get(0));
					multipart.addFilePart("image2", list_image.get(1));
					multipart.addFilePart("image3", list_image.get(2));
				}
			}
			
			// The video goes through addTypeFilePart as a File, and its thumbnail is checked only
			// when a video is present; video_thumb must then be non-null, or the
			// NullPointerException ends in status 0.
			if(video != null) {
				multipart.addTypeFilePart("video", video);
				if(video_thumb.length > 0)
					multipart.addFilePart("video_thumb", video_thumb);
			}
			
			//create icon
			if(create_icon.length > 0) {
				// Reached only for a non-empty array; callers pass an empty array, not null, to
				// leave the icon part out.
				multipart.addFilePart("create_icon", create_icon);
			}
			
			// Everything below reads the reply that finish returns; a missing code key throws and
			// yields status 0.
			JSONObject response_json = multipart.finish();
			String response_code = response_json.getString("code");
			// Code "1" is success, "401" gets its own status, and any other code gives "0".
			if(response_code.equals("1")) {//success
				// get top object
				JSONObject jdata = response_json.getJSONObject("data");
				// get new capsule object
				JSONObject jcapsule = jdata.getJSONObject("new_capsule");
				//get _type
				String _type;
				// Each string is encoded to UTF-8 bytes and decoded back, which yields an equal
				// string; absent keys fall back to a default.
				if(jcapsule.has("_type"))
					_type = new String(jcapsule.getString("_type").getBytes("UTF-8"), "UTF-8");
				else
					_type = "";
				//get accessibility
				String accessibility;
				if(jcapsule.has("accessibility"))
					accessibility = new String(jcapsule.getString("accessibility").getBytes("UTF-8"), "UTF-8");
				else
					accessibility = "";
				//get time_open
				String time_open_return;
				if(jcapsule.has("time_open")) {
					time_open_return = new String(jcapsule.getString("time_open").getBytes("UTF-8"), "UTF-8");
				}else
					time_open_return = "";
				//get distance_open
				String distance_open_return;
				// Missing numeric fields get the text "null" as a marker, so the setters below can
				// map them to 0; a reply carrying that literal text maps the same way.
				if(jcapsule.has("distance_open")) {
					distance_open_return = new String(jcapsule.getString("distance_open").getBytes("UTF-8"), "UTF-8");
				}else
					distance_open_return = "null";
				//get people_can_open
				String people_can_open;
				if(jcapsule.has("people_can_open"))
					people_can_open = new String(jcapsule.getString("people_can_open").getBytes("UTF-8"), "UTF-8");
				else
					people_can_open = "null";
				//get user_opens_count
				String user_opens_count;
				if(jcapsule.has("user_opens_count"))
					user_opens_count = new String(jcapsule.getString("user_opens_count").getBytes("UTF-8"), "UTF-8");
				else
					user_opens_count = "null";
				//get address
				String address_return;
				if(jcapsule.has("address"))
					address_return = new String(jcapsule.getString("address").getBytes("UTF-8"), "UTF-8");
				else
					address_return = "";
				//get comment_count
				String comment_count;
				if(jcapsule.has("comment_count")) {
					comment_count = new String(jcapsule.getString("comment_count").getBytes("UTF-8"), "UTF-8");
				}else
					comment_count = "null";
				//get video
				String _video_id = "";
				String _video_url = "";
				String _video_thumb_url = "";
				// Video and thumbnail objects are always created, holding empty strings when the
				// reply lacks them, so the item never holds a null video.
				if(jcapsule.has("video")) {
					JSONObject jvideo = jcapsule.getJSONObject("video");
					_video_id = new String(jvideo.getString("id").getBytes("UTF-8"), "UTF-8");
					_video_url = new String(jvideo.getString("video_url").getBytes("UTF-8"), "UTF-8");
				}
				if(jcapsule.has("video_thumb")) {
					JSONObject jvideo_thumb = jcapsule.getJSONObject("video_thumb");
					_video_thumb_url = new String(jvideo_thumb.getString("url").getBytes("UTF-8"), "UTF-8");
				}
				DigroundVideo video_return = new DigroundVideo();
				VideoThumb _video_thumb = new VideoThumb();
				video_return.setId(_video_id);
				video_return.setUrl(_video_url);
				_video_thumb.setUrl(_video_thumb_url);
				//get like_count
				String like_count;
				if(jcapsule.has("like_count")) {
					like_count = new String(jcapsule.getString("like_count").getBytes("UTF-8"), "UTF-8");
				}else
					like_count = "null";
				//get location
				String longitude_device;
				String latitude_device;
				CapsuleLocation _location_return = new CapsuleLocation();
				// The location array is read as [longitude, latitude]: for example,
				// ["105.8","21.0"] gives longitude 105.8 and latitude 21.0. An array with fewer
				// than two entries throws and ends in status 0.
				if(jcapsule.has("location")) {
					JSONArray jlocation = jcapsule.getJSONArray("location");
					longitude_device = jlocation.getString(0);
					latitude_device = jlocation.getString(1);		
				}else {
					longitude_device = "";
					latitude_device = "";
				}
				_location_return.setLongitude(longitude_device);
				_location_return.setLatitude(latitude_device);			
				//get message
				String message_return;
				if(jcapsule.has("message"))
					message_return = new String(jcapsule.getString("message").getBytes("UTF-8"), "UTF-8");
				else
					message_return = "";
				//get sent_at
				String sent_at;
				if(jcapsule.has("sent_at"))
					sent_at = new String(jcapsule.getString("sent_at").getBytes("UTF-8"), "UTF-8");
				else
					sent_at = "";
				//get view_count
				String view_count;
				if(jcapsule.has("view_count")) {
					view_count = new String(jcapsule.getString("view_count").getBytes("UTF-8"), "UTF-8");
				}else
					view_count = "null";
				//get create icon
				String create_icon_url;
				if(jcapsule.has("create_icon_url")) {
					create_icon_url = new String(jcapsule.getString("create_icon_url").getBytes("UTF-8"), "UTF-8");
				}else
					create_icon_url = "";			
				//get list image
				mListDigroundImage = new ArrayList<DigroundImage>();
				if(jcapsule.has("medias")) {
					JSONArray jmedias = jcapsule.getJSONArray("medias");
					if(jmedias.length()>0) {
						for(int i=0; i<jmedias.length(); i++) {
							JSONObject jdetail = jmedias.getJSONObject(i);
							String image_id = new String(jdetail.getString("id").getBytes("UTF-8"), "UTF-8");
							String image_url = new String(jdetail.getString("url").getBytes("UTF-8"), "UTF-8");
							DigroundImage image = new DigroundImage();
							image.setId(image_id);
							// Image URLs pass through CommonClass.checkLink before storage, as do
							// the icon, owner, like and create-icon URLs.
							image.setUrl(CommonClass.checkLink(image_url));			
							mListDigroundImage.add(image);
						}
					}else
						mListDigroundImage.clear();
				}else
					mListDigroundImage.clear();
				//get icon
				String icon_id_return = "";
				String icon_url = "";
				// Icon, owner and group objects are built even when the reply omits them, holding
				// empty ids and URLs. Once such an object is present, every key read from it must
				// exist, or the throw ends in status 0.
				if(jcapsule.has("icon")) {
					JSONObject jicon = jcapsule.getJSONObject("icon");
					icon_id_return = new String(jicon.getString("id").getBytes("UTF-8"), "UTF-8");
					icon_url = new String(jicon.getString("url").getBytes("UTF-8"), "UTF-8");
				}
				DigroundImage image_icon_return = new DigroundImage();
				image_icon_return.setId(icon_id_return);
				image_icon_return.setUrl(CommonClass.checkLink(icon_url));
				//get owner
				String owner_id = "";
				String owner_image_url = "";
				String owner_nickname = "";
				if(jcapsule.has("owner")) {
					JSONObject jowner = jcapsule.getJSONObject("owner");
					owner_id = new String(jowner.getString("id").getBytes("UTF-8"), "UTF-8");
					owner_image_url = new String(jowner.getString("image_url").getBytes("UTF-8"), "UTF-8");
					owner_nickname = new String(jowner.getString("nickname").getBytes("UTF-8"), "UTF-8");
				}
				UserDetail owner_return = new UserDetail();
				owner_return.setId(owner_id);
				owner_return.setNickname(owner_nickname);
				owner_return.setImage_url(CommonClass.checkLink(owner_image_url));
				//get list user like
				mListUserLikes = new ArrayList<UserDetail>();
				// Each like entry needs id, image_url and nickname; one missing key aborts the
				// whole parse with status 0.
				if(jcapsule.has("likes")) {
					JSONArray jlikes = jcapsule.getJSONArray("likes");
					if(jlikes.length() > 0) {
						for(int j=0; j<jlikes.length(); j++) {
							JSONObject jlike = jlikes.getJSONObject(j);
							String id_like = new String(jlike.getString("id").getBytes("UTF-8"), "UTF-8");
							String image_url_like = new String(jlike.getString("image_url").getBytes("UTF-8"), "UTF-8");
							String nickname_like = new String(jlike.getString("nickname").getBytes("UTF-8"), "UTF-8");
							UserDetail user_like = new UserDetail();
							user_like.setId(id_like);
							user_like.setNickname(nickname_like);
							user_like.setImage_url(CommonClass.checkLink(image_url_like));
							mListUserLikes.add(user_like);
						}
					}else
						mListUserLikes.clear();
				}else
					mListUserLikes.clear();
				//get group
				String group_id_return = "";
				String group_name = "";
				if(jcapsule.has("group")) {
					JSONObject jgroup = jcapsule.getJSONObject("group");
					group_id_return = new String(jgroup.getString("id").getBytes("UTF-8"), "UTF-8");
					group_name = new String(jgroup.getString("name").getBytes("UTF-8"), "UTF-8");
				}
				Group group = new Group();
				group.setId(group_id_return);
				group.setName(group_name);
				//get id
				String capsule_id_return;
				if(jcapsule.has("id"))
					capsule_id_return = new String(jcapsule.getString("id").getBytes("UTF-8"), "UTF-8");
				else
					capsule_id_return = "";
				//get is_like
				String is_like;
				// is_like counts as true for any value other than the text 0, so "1" and "true"
				// both mean liked, while an absent key means not liked.
				if(jcapsule.has("is_like"))
					is_like = new String(jcapsule.getString("is_like").getBytes("UTF-8"), "UTF-8");
				else
					is_like = "0";
				
				// Status 1 is set before the counts are parsed. If a count is not an integer, for
				// example comment_count "3.0", Integer.parseInt throws and the catch overwrites
				// the status with 0, even though some fields are already set.
				mCapsuleGroupItem.setStatus("1");
				//set value				
				mCapsuleGroupItem.setId(capsule_id_return);
				if(is_like.equals("0"))
					mCapsuleGroupItem.setIs_like(false);
				else
					mCapsuleGroupItem.setIs_like(true);
				mCapsuleGroupItem.setType(_type);
				mCapsuleGroupItem.setAccessibility(accessibility);
				mCapsuleGroupItem.setAddress(address_return);
				if(comment_count.equals("null"))
					mCapsuleGroupItem.setComment_count(0);
				else
					mCapsuleGroupItem.setComment_count(Integer.parseInt(comment_count));
				if(like_count.equals("null")) {
					mCapsuleGroupItem.setLike_count(0);
				}else
					mCapsuleGroupItem.setLike_count(Integer.parseInt(like_count));
				// The location is copied into a two-element array in the same longitude, latitude
				// order.
				String[] _location = new String[2];
				_location[0] = _location_return.getLongitude();
				_location[1] = _location_return.getLatitude();
				mCapsuleGroupItem.setLocation(_location);
				mCapsuleGroupItem.setMessage(message_return);
				mCapsuleGroupItem.setSent_at(sent_at);
				if(view_count.equals("null"))
					mCapsuleGroupItem.setView_count(0);
				else
					mCapsuleGroupItem.setView_count(Integer.parseInt(view_count));
				if(distance_open_return.equals("null"))
					mCapsuleGroupItem.setDistance_open(0);
				else
					mCapsuleGroupItem.setDistance_open(Float.parseFloat(distance_open_return));
				if(people_can_open.equals("null"))
					mCapsuleGroupItem.setPeople_can_open(0);
				else
					mCapsuleGroupItem.setPeople_can_open(Integer.parseInt(people_can_open));
				if(user_opens_count.equals("null"))
					mCapsuleGroupItem.setPeople_open(0);
				else
					mCapsuleGroupItem.setPeople_open(Integer.parseInt(user_opens_count));
				// time_open differs from the counts: an absent key gives an empty string through
				// the earlier default, and the text null is also turned into an empty string.
				if(time_open_return.equals("null"))
					mCapsuleGroupItem.setTime_open("");
				else
					mCapsuleGroupItem.setTime_open(time_open_return);
				mCapsuleGroupItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
				// The static lists are stored by reference, so the next call replaces the fields
				// but not the lists this item holds.
				mCapsuleGroupItem.setMedias(mListDigroundImage);
				mCapsuleGroupItem.setIcon(image_icon_return);
				mCapsuleGroupItem.setOwner_capsule(owner_return);
				mCapsuleGroupItem.setList_user_likes(mListUserLikes);
				mCapsuleGroupItem.setGroup(group);
				mCapsuleGroupItem.setVideo(video_return);
				mCapsuleGroupItem.setVideo_thumb(_video_thumb);

			}else if(response_code.equals("401")) {
				mCapsuleGroupItem.setStatus("401");
			}else {
				mCapsuleGroupItem.setStatus("0");
			}
		} catch (Exception e) {
			// Any exception, whether from building the request, the network or parsing, is
			// swallowed here and reported only as status 0.
			mCapsuleGroupItem.setStatus("0");
		}
		
		// Always non-null: status "1" means a full item, while "401" or "0" leaves the other
		// fields unset by this method.
		return mCapsuleGroupItem;
	}


/*
 * Sends a capsule update for a group to the server as a form-style POST and turns the reply into a
 * CapsuleGroupItem. The single static method builds a key-value map from its arguments, leaving
 * out optional fields that are empty or not positive, and passes it to JSONParser.makeHttpRequest.
 * When the reply code is "1" it reads the "new_capsule" object field by field into local values
 * and only then copies them into the item. The outcome is reported through the item's status: "1"
 * for success, "401" for that reply code, and "0" for any other code or any exception. The static
 * fields are shared by every call and are replaced at the start of each call.
 */

/*
 * Holds the capsule-update request as one static method with no instance state; the static fields
 * below only carry intermediate objects between the steps of one call.
 */

    /*
     * Request parameters for the most recent call; a new map is created on every call, so keys
     * from an earlier call never carry over.
     */
    /*
     * Users who liked the capsule, parsed from the reply's "likes" array; the same list object is
     * handed to the returned item, so it is not a separate copy.
     */
    /*
     * Media images parsed from the reply's "medias" array; like the likes list, this exact list
     * becomes the item's medias.
     */

    /*
     * The item returned by the method; it is created before the try block so that every exit path,
     * including the catch, can set a status on it.
     */
    // Update a capsule in a group without uploading an image
    public static CapsuleGroupItem updateCapsuleGroupWithoutImage(String authentication_token, String capsule_id, String location, String address, String message_capsule, String icon_id, String category_id, String group_id, float distance_open, String date_open,int people_can_open, boolean withoutImage, boolean withoutVideo){
        JSONParser jsonParser = new JSONParser();
        // A fresh item is created per call, so a caller that keeps an earlier result does not see
        // it overwritten by a later call.
        mCapsuleGroupItem = new CapsuleGroupItem();
        try {
            mValueParams = new HashMap<String, String>();
            mValueParams.put("authentication_token", authentication_token);
            mValueParams.put("capsule_id", capsule_id);
            mValueParams.put("location", location);
            mValueParams.put("address", address);

            // A null message, or null in any other string argument compared here, throws
            // NullPointerException; the catch below turns that into status "0" and no request is
            // sent.
            if(!message_capsule.equals("")){
                mValueParams.put("message", message_capsule);
            }

            mValueParams.put("icon_id", icon_id);

            // Each optional string is sent only when non-empty, so passing "" means "leave
            // unchanged / not supplied" rather than "set to empty".
            if(!category_id.equals("")){
                mValueParams.put("category_id", category_id);
            }

            if(!icon_id.equals("")){
                mValueParams.put("icon_id", icon_id);
            }

            if(!group_id.equals("")){
                mValueParams.put("group_id", group_id);
            }

            // Zero or negative distances are omitted; a positive value is sent as its float text,
            // for example 1.5f becomes "1.5".
            if(distance_open > 0){
                mValueParams.put("distance_open", String.valueOf(distance_open));
            }

            // The date argument is sent under the key "time_open", not "date_open".
            if(!date_open.equals("")){
                mValueParams.put("time_open", date_open);
            }

            // As with distance, only a positive count is sent; 0 or less leaves the key out
            // entirely.
            if(people_can_open > 0){
                mValueParams.put("people_can_open", String.valueOf(people_can_open));
            }

            // The flags are sent as "1" when true and omitted when false, never sent as "0".
            if(withoutImage){
                mValueParams.put("no_image", "1");
            }

            if(withoutVideo){
                mValueParams.put("no_video", "1");
            }

            JSONObject json = jsonParser.makeHttpRequest("https://www.capsule-app.example//api/v1/api46", "POST", mValueParams);
            // getString throws if the reply has no "code" key; a null reply object throws
            // NullPointerException; both end in status "0" through the catch.
            String code = json.getString("code");
            if (code.equals("1")){
                JSONObject data = json.getJSONObject("data");
                // All remaining parsing reads from the "new_capsule" object inside "data"; a
                // missing "data" or "new_capsule" throws and the item gets status "0".
                JSONObject detailObj = data.getJSONObject("new_capsule");

                // Type Capsule
                String type = "";
                if (detailObj.has("_type")) {
                    // Encoding to UTF-8 and decoding back yields the same characters; the checked
                    // UnsupportedEncodingException it declares is covered by the outer catch.
                    type = new String(detailObj.getString("_type").getBytes(
                            "UTF-8"), "UTF-8");
                }

                String accessibility = "";
                if (detailObj.has("accessibility")) {
                    accessibility = new String(detailObj.getString("accessibility").getBytes(
                            "UTF-8"), "UTF-8");
                }

                String time_open = "";
                if (detailObj.has("time_open")) {
                    time_open = new String(detailObj.getString("time_open").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Numeric fields default to the text "null" rather than "", so an absent key and a
                // JSON null both reach the same branch later and become 0.
                String distance_open_string = "null";
                if (detailObj.has("distance_open")) {
                    distance_open_string = new String(detailObj.getString("distance_open").getBytes(
                            "UTF-8"), "UTF-8");
                }

                String people_can_open_string = "null";
                if (detailObj.has("people_can_open")) {
                    people_can_open_string = new String(detailObj.getString("people_can_open").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Get people_open if exist
                String people_open_string = "null";
                if (detailObj.has("user_opens_count")) {
                    people_open_string = new String(detailObj.getString("user_opens_count").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Address Capsule
                String address_capsule = "";
                if (detailObj.has("address")) {
                    address_capsule = new String(detailObj.getString("address").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Comment Count
                String comment_count = "null";
                if (detailObj.has("comment_count")) {
                    comment_count = new String(detailObj.getString("comment_count").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Video
                String id_video = "";
                String url_video = "";
                // When "video" is present, both "id" and "video_url" must exist inside it,
                // otherwise getString throws and the whole result becomes status "0".
                if (detailObj.has("video")) {
                    JSONObject videoObj = detailObj.getJSONObject("video");
                    id_video = new String(videoObj.getString("id").getBytes(
                            "UTF-8"), "UTF-8");
                    url_video = new String(videoObj.getString("video_url").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Video Thumb
                String shoRtUrl = "";
                if (detailObj.has("video_thumb")) {
                    JSONObject videoThumbObj = detailObj.getJSONObject("video_thumb");
                    shoRtUrl = new String(videoThumbObj.getString("url").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Video and thumbnail objects are always created, so the item never holds null for
                // them; when the reply has no video they carry empty strings.
                DigroundVideo digroundVideo = new DigroundVideo();
                VideoThumb videoThumb = new VideoThumb();
                digroundVideo.setId(id_video);
                digroundVideo.setUrl(url_video);
                // The video and thumbnail URLs are stored as received, unlike the image URLs
                // below, which go through CommonClass.checkLink.
                videoThumb.setUrl(shoRtUrl);

                // Like Count
                String like_count = "null";
                if (detailObj.has("like_count")) {
                    like_count = new String(detailObj.getString("like_count").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Location
                CapsuleLocation mCapsuleLocation = new CapsuleLocation();
                String longitude = "", latitude = "";
                // The location array is read positionally: index 0 is longitude and index 1 is
                // latitude; an array with fewer than two entries throws and yields status "0".
                if (detailObj.has("location")) {
                    JSONArray arrayLocation = detailObj.getJSONArray("location");
                    longitude = arrayLocation.getString(0);
                    latitude = arrayLocation.getString(1);

                }

                mCapsuleLocation.setLongitude(longitude);
                mCapsuleLocation.setLatitude(latitude);

                // Get Message Capsule
                String message = "";
                if (detailObj.has("message")) {
                    message = new String(detailObj.getString("message").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Get Sent Time Create Capsule
                String sent_at = "";
                if (detailObj.has("sent_at")) {
                    sent_at = new String(detailObj.getString("sent_at").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Get View Count
                String view_count = "null";
                if (detailObj.has("view_count")) {
                    view_count = new String(detailObj.getString("view_count").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Get Create Icon URL
                String create_icon_url = "";
                if (detailObj.has("create_icon_url")) {
                    create_icon_url = new String(detailObj.getString("create_icon_url").getBytes(
                            "UTF-8"), "UTF-8");
                }

                //// Medias || Image List
                mListDigroundImage = new ArrayList<DigroundImage>();
                // Each media entry must have "id" and "url"; one bad entry aborts the whole parse
                // rather than being skipped.
                if(detailObj.has("medias")){
                    JSONArray array = detailObj.getJSONArray("medias");
                    int size = array.length();
                    if(size > 0){
                        for (int i = 0; i < size; i++) {
                            JSONObject object = array.getJSONObject(i);
                            String capsule_id_create = new String(object.getString("id").getBytes(
                                    "UTF-8"), "UTF-8");

                            String url_create = new String(object.getString("url").getBytes(
                                    "UTF-8"), "UTF-8");

                            DigroundImage digroundImage = new DigroundImage();
                            digroundImage.setId(capsule_id_create);
                            // The URL is passed through CommonClass.checkLink before storing, as
                            // are the icon, owner image, liker images and create-icon URL.
                            digroundImage.setUrl(CommonClass.checkLink(url_create));

                            mListDigroundImage.add(digroundImage);



                        }
                    } else {
                        mListDigroundImage.clear();
                    }
                } else {
                    mListDigroundImage.clear();
                }

                // Get Icon Capsule
                String id_icon = "";
                String url_icon = "";
                if (detailObj.has("icon")) {
                    JSONObject iconObj = detailObj.getJSONObject("icon");
                    id_icon = new String(iconObj.getString("id").getBytes(
                            "UTF-8"), "UTF-8");
                    url_icon = new String(iconObj.getString("url").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // An icon object is always built; without an "icon" key it has an empty id and
                // checkLink is applied to an empty URL.
                DigroundImage iconUrl = new DigroundImage();
                iconUrl.setId(id_icon);
                iconUrl.setUrl(CommonClass.checkLink(url_icon));

                // Profile User Create Capsule
                String id_profile_create = "";
                String image_url_create = "";
                String nickname_create = "";
                // When "owner" is present, "id", "image_url" and "nickname" are all required
                // inside it.
                if (detailObj.has("owner")) {
                    JSONObject ownerObj = detailObj.getJSONObject("owner");
                    id_profile_create = new String(ownerObj.getString("id").getBytes(
                            "UTF-8"), "UTF-8");
                    image_url_create = new String(ownerObj.getString("image_url").getBytes(
                            "UTF-8"), "UTF-8");
                    nickname_create = new String(ownerObj.getString("nickname").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // The owner object is always created, so the item's owner is non-null even when
                // the reply has no "owner".
                UserDetail userDetail = new UserDetail();
                userDetail.setId(id_profile_create);
                userDetail.setNickname(nickname_create);
                userDetail.setImage_url(CommonClass.checkLink(image_url_create));

                //// Profile User Who Did Like Capsule
                mListUserLikes = new ArrayList<UserDetail>();
                // Liker entries need "id", "image_url" and "nickname"; order in the list follows
                // the reply array.
                if(detailObj.has("likes")){
                    JSONArray array = detailObj.getJSONArray("likes");
                    int size = array.length();
                    if(size > 0){
                        for (int i = 0; i < size; i++) {
                            JSONObject object = array.getJSONObject(i);
                            String user_id = new String(object.getString("id").getBytes(
                                    "UTF-8"), "UTF-8");

                            String url = new String(object.getString("image_url").getBytes(
                                    "UTF-8"), "UTF-8");

                            String name = new String(object.getString("nickname").getBytes(
                                    "UTF-8"), "UTF-8");

                            UserDetail userDetail_like = new UserDetail();
                            userDetail_like.setId(user_id);
                            userDetail_like.setNickname(name);
                            userDetail_like.setImage_url(CommonClass.checkLink(url));

                            mListUserLikes.add(userDetail_like);
                        }
                    } else {
                        mListUserLikes.clear();
                    }
                } else {
                    mListUserLikes.clear();
                }

                // Get Info Group of Capsule
                String id_group = "";
                String nameGroup = "";
                if (detailObj.has("group")) {
                    JSONObject groupObj = detailObj.getJSONObject("group");
                    id_group = new String(groupObj.getString("id").getBytes(
                            "UTF-8"), "UTF-8");
                    nameGroup = new String(groupObj.getString("name").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // The group object is always created; with no "group" key in the reply its id and
                // name stay empty.
                Group group = new Group();
                group.setId(id_group);
                group.setName(nameGroup);

                // Get ID Capsule
                String id_capsule = "";
                if (detailObj.has("id")) {
                    id_capsule = new String(detailObj.getString("id").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Get User is Liked Capsule
                String is_like = "0";
                // is_like defaults to "0", so a missing key reads as not liked.
                if (detailObj.has("is_like")) {
                    is_like = new String(detailObj.getString("is_like").getBytes(
                            "UTF-8"), "UTF-8");
                }

                // Status "1" is set before the remaining setters; if a later parse throws, the
                // catch overwrites it with "0" but fields already set stay on the item.
                mCapsuleGroupItem.setStatus("1");

                mCapsuleGroupItem.setId(id_capsule);

                // Only the exact text "0" means not liked; any other value, for example "1",
                // "false" or "null", sets is_like to true.
                if (is_like.equals("0")) {
                    mCapsuleGroupItem.setIs_like(false);
                } else {
                    mCapsuleGroupItem.setIs_like(true);
                }

                mCapsuleGroupItem.setType(type);
                mCapsuleGroupItem.setAccessibility(accessibility);
                mCapsuleGroupItem.setAddress(address_capsule);

                // Counts map "null" to 0 and otherwise parse as an integer: "7" becomes 7, while a
                // non-integer such as "7.0" throws NumberFormatException and the result becomes
                // status "0".
                if (comment_count.equals("null")) {
                    mCapsuleGroupItem.setComment_count(0);
                } else {
                    mCapsuleGroupItem.setComment_count(Integer.parseInt(comment_count));
                }

                if (like_count.equals("null")) {
                    mCapsuleGroupItem.setLike_count(0);
                } else {
                    mCapsuleGroupItem.setLike_count(Integer.parseInt(like_count));
                }

                // The location is stored as a two-element array in the same order it was read,
                // longitude first then latitude.
                String[] str_location = {mCapsuleLocation.getLongitude(), mCapsuleLocation.getLatitude()};
                mCapsuleGroupItem.setLocation(str_location);

                mCapsuleGroupItem.setMessage(message);
                mCapsuleGroupItem.setSent_at(sent_at);

                if (view_count.equals("null")) {
                    mCapsuleGroupItem.setView_count(0);
                } else {
                    mCapsuleGroupItem.setView_count(Integer.parseInt(view_count));
                }

                // Distance parses as a float, so "2.5" becomes 2.5f; "null" or a missing key
                // becomes 0.
                if (distance_open_string.equals("null")) {
                    mCapsuleGroupItem.setDistance_open(0);
                } else {
                    mCapsuleGroupItem.setDistance_open(Float.parseFloat(distance_open_string));
                }

                if (people_can_open_string.equals("null")) {
                    mCapsuleGroupItem.setPeople_can_open(0);
                } else {
                    mCapsuleGroupItem.setPeople_can_open(Integer.parseInt(people_can_open_string));
                }

                // The value read from "user_opens_count" becomes people_open; "null" or a missing
                // key gives 0.
                if (people_open_string.equals("null")) {
                    mCapsuleGroupItem.setPeople_open(0);
                } else {
                    mCapsuleGroupItem.setPeople_open(Integer.parseInt(people_open_string));
                }

                // time_open defaults to "" when absent; a JSON null arrives as the text "null" and
                // is also stored as "".
                if (time_open.equals("null")) {
                    mCapsuleGroupItem.setTime_open("");
                } else {
                    mCapsuleGroupItem.setTime_open(time_open);
                }

                mCapsuleGroupItem.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
                // These setters hand over the objects built above, including the two static lists,
                // so later changes to the lists show up in the returned item.
                mCapsuleGroupItem.setMedias(mListDigroundImage);
                mCapsuleGroupItem.setIcon(iconUrl);
                mCapsuleGroupItem.setOwner_capsule(userDetail);
                mCapsuleGroupItem.setList_user_likes(mListUserLikes);
                mCapsuleGroupItem.setGroup(group);
                mCapsuleGroupItem.setVideo(digroundVideo);
                mCapsuleGroupItem.setVideo_thumb(videoThumb);
            } else if(code.equals("401")) {
                mCapsuleGroupItem.setStatus("401");
            } else {
                // Any other reply code is reported as status "0" with no fields filled.
                mCapsuleGroupItem.setStatus("0");
            }
        } catch (Exception e){
            mCapsuleGroupItem.setStatus("0");
        }

        // The returned item is always non-null; callers should check getStatus before trusting the
        // other fields.
        return mCapsuleGroupItem;
    }


/*
 * Fetches capsules from a remote JSON API and turns the reply into the app's model objects, and
 * separately reports that a capsule was opened. getNearCapsule sends the token, location and
 * radius as GET parameters, checks the reply's "code", then walks the "rows" array and builds one
 * CapsuleItem per row from its flat fields and its nested media, icon, owner, likes, group and
 * category, finally wrapping them in a CapsuleCollection with total and offset.
 * updateNumberPeopleOpenCapsule posts the token and capsule id and turns the reply code into a
 * status string. Both methods use the same three-way status: "1" for success, "401" when the
 * server sends that code, and "0" for any other code or any exception. The static fields hold the
 * parameters and lists of the most recent call, and each method re-creates them before use, so no
 * call order between the two methods is required.
 */

/*
 * Holds only static methods and static working fields; nothing is ever read from a previous call,
 * because every field is assigned a new object before it is filled.
 */

    /*
     * Request parameters sent as the query or form fields; replaced with a new map by each method
     * before the request is built.
     */
    /*
     * After getNearCapsule returns, this points to the same object that was returned, so it
     * reflects only the latest call.
     */


    /**
     * This method get list capsule near location
     * @param auth AuthenticationToken
     * @param location User's location
     * @param radius Radius
     * @return CapsuleCollection: list of capsule.
     */
    public static CapsuleCollection getNearCapsule(String auth, String location, String radius){
        // Create parse object
        JSONParser jsonParser = new JSONParser();
        // Created before the try so that the catch block can still set its status and the method
        // always returns a non-null collection.
        mCapsuleCollection = new CapsuleCollection();
        try{
            // Save params
            mValueParams = new HashMap<>();
            mValueParams.put("authentication_token", auth);
            mValueParams.put("location", location);
            mValueParams.put("radius", radius);
            // Get json object return
            JSONObject json = jsonParser.makeHttpRequest("https://www.app-host.example//api/v1/api56","GET", mValueParams);
            // A missing "code" key or a missing reply makes this line throw, which lands in the
            // catch and gives status "0".
            String code = json.getString("code");
            // Only code "1" is parsed further; every other code leaves the collection without a
            // list or total, carrying status "401" or "0" alone.
            if(code.equals("1")){
            	// Get value of data
                JSONObject data = json.getJSONObject("data");
                // Get total, offset, array of capsule
                String total = new String(data.getString("total").getBytes("UTF-8"), "UTF-8");
                // Offset is kept as text, while total is parsed to an int further down, so a
                // non-numeric total fails the whole call but a non-numeric offset does not.
                String offset = new String(data.getString("offset").getBytes("UTF-8"), "UTF-8");
                JSONArray list_capsule = data.getJSONArray("rows");
                mCapsuleItemList = new ArrayList<>();
                // For an empty "rows" array the loop is skipped and the collection still gets
                // status "1" with an empty list.
                if(list_capsule.length() > 0){
                    for(int i = 0; i < list_capsule.length(); i++){
                    	// Get 1 capsule item
                    	JSONObject capsule_item = list_capsule.getJSONObject(i);
                    	// Get type
                        String type = "";
                        if(capsule_item.has("_type")){
                        	type = new String(capsule_item.getString("_type").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get accessibility
                        String accessibility = "";
                        if(capsule_item.has("accessibility")){
                            accessibility = new String(capsule_item.getString("accessibility").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get time open
                        String time_open = "";
                        if(capsule_item.has("time_open")){
                            time_open = new String(capsule_item.getString("time_open").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get distance open
                        String distance_open = "null";
                        if(capsule_item.has("distance_open")){
                            distance_open = new String(capsule_item.getString("distance_open").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get people can open
                        String people_can_open = "null";
                        if(capsule_item.has("people_can_open")){
                            people_can_open = new String(capsule_item.getString("people_can_open").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get people opened
                        String people_open = "null";
                        if(capsule_item.has("user_opens_count")){
                            people_open = new String(capsule_item.getString("user_opens_count").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get address
                        String address = "";
                        if(capsule_item.has("address")){
                            address = new String(capsule_item.getString("address").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get comment count
                        String comment_count = "null";
                        if(capsule_item.has("comment_count")){
                            comment_count = new String(capsule_item.getString("comment_count").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get like count
                        String like_count = "null";
                        if(capsule_item.has("like_count")){
                            like_count = new String(capsule_item.getString("like_count").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get location
                        CapsuleLocation capsuleLocation = new CapsuleLocation();
                        String longi, lati;
                        longi = lati = "";
                        // The array is read as longitude first and latitude second; an array with
                        // fewer than two entries throws and fails the whole call with status "0".
                        if(capsule_item.has("location")){
                            JSONArray locationArray = capsule_item.getJSONArray("location");
                            longi = locationArray.getString(0);
                            lati = locationArray.getString(1);
                        }
                        capsuleLocation.setLongitude(longi);
                        capsuleLocation.setLatitude(lati);
                        // Get message
                        String messaging = "";
                        if(capsule_item.has("message")){
                            messaging = new String(capsule_item.getString("message").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get sent_at
                        String sent_at = "";
                        if(capsule_item.has("sent_at")){
                            sent_at = new String(capsule_item.getString("sent_at").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get view count
                        String view_count = "null";
                        if(capsule_item.has("view_count")){
                            view_count = new String(capsule_item.getString("view_count").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get create icon url
                        String create_icon_url = "";
                        if(capsule_item.has("create_icon_url")){
                            create_icon_url = new String(capsule_item.getString("create_icon_url").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get list media image
                        mListDigroundImage = new ArrayList<>();
                        if(capsule_item.has("medias")){
                            JSONArray arrayImages = capsule_item.getJSONArray("medias");
                            if(arrayImages.length() > 0){
                                for(int j = 0; j < arrayImages.length(); j++){
                                    // Every media entry must have both "id" and "url"; one entry
                                    // missing either makes getString throw and ends the whole
                                    // request with status "0", not just this capsule.
                                    JSONObject imageJSON = arrayImages.getJSONObject(j);
                                    String image_id = new String(imageJSON.getString("id").getBytes("UTF-8"), "UTF-8");
                                    String image_url = new String(imageJSON.getString("url").getBytes("UTF-8"), "UTF-8");
                                    DigroundImage image = new DigroundImage();
                                    image.setId(image_id);
                                    // Image links go through CommonClass.checkLink before storing,
                                    // as do the icon, owner, liker and create-icon links below.
                                    image.setUrl(CommonClass.checkLink(image_url));
                                    mListDigroundImage.add(image);
                                }
                            }else{
                                mListDigroundImage.clear();
                            }
                        }else{
                            mListDigroundImage.clear();
                        }
                        // Get icon of capsule
                        String icon_id, icon_url;
                        icon_id = icon_url = "";
                        // Without an "icon" key the capsule still gets a DigroundImage, with an
                        // empty id and the checked form of an empty URL, so the icon is never
                        // null.
                        if(capsule_item.has("icon")){
                            JSONObject iconJSON = capsule_item.getJSONObject("icon");
                            icon_id = new String(iconJSON.getString("id").getBytes("UTF-8"), "UTF-8");
                            icon_url = new String(iconJSON.getString("url").getBytes("UTF-8"), "UTF-8");
                        }
                        DigroundImage imageIcon = new DigroundImage();
                        imageIcon.setId(icon_id);
                        imageIcon.setUrl(CommonClass.checkLink(icon_url));
                        // Get owner capsule
                        String owner_id, owner_image, owner_name;
                        owner_id = owner_image = owner_name = "";
                        // A present "owner" object must carry id, image_url and nickname; any
                        // missing one throws and fails the call.
                        if(capsule_item.has("owner")){
                            JSONObject ownerJSON = capsule_item.getJSONObject("owner");
                            owner_id = new String(ownerJSON.getString("id").getBytes("UTF-8"), "UTF-8");
                            owner_image = new String(ownerJSON.getString("image_url").getBytes("UTF-8"), "UTF-8");;
                            owner_name = new String(ownerJSON.getString("nickname").getBytes("UTF-8"), "UTF-8");;
                        }
                        UserDetail owner = new UserDetail();
                        owner.setId(owner_id);
                        owner.setNickname(owner_name);
                        owner.setImage_url(CommonClass.checkLink(owner_image));
                        // Get list user like
                        mListUserLikes = new ArrayList<>();
                        if(capsule_item.has("likes")){
                            JSONArray arrayLikes = capsule_item.getJSONArray("likes");
                            if(arrayLikes.length() > 0){
                                for(int j = 0; j < arrayLikes.length(); j++){
                                    JSONObject likesJSON = arrayLikes.getJSONObject(j);
                                    String like_id = new String(likesJSON.getString("id").getBytes("UTF-8"), "UTF-8");
                                    String picture_url = new String(likesJSON.getString("image_url").getBytes("UTF-8"), "UTF-8");
                                    String nickname = new String(likesJSON.getString("nickname").getBytes("UTF-8"), "UTF-8");
                                    UserDetail userLike = new UserDetail();
                                    userLike.setId(like_id);
                                    userLike.setNickname(nickname);
                                    userLike.setImage_url(CommonClass.checkLink(picture_url));
                                    mListUserLikes.add(userLike);
                                }
                            }else{
                                mListUserLikes.clear();
                            }
                        }else{
                            mListUserLikes.clear();
                        }
                        // Get group
                        String group_id, group_name;
                        group_id = group_name = "";
                        // Group and category objects are always created; when the key is absent
                        // their fields are empty strings rather than the objects being null.
                        if(capsule_item.has("group")){
                            JSONObject groupJSON = capsule_item.getJSONObject("group");
                            group_id = new String(groupJSON.getString("id").getBytes("UTF-8"), "UTF-8");
                            group_name = new String(groupJSON.getString("name").getBytes("UTF-8"), "UTF-8");
                        }
                        Group group = new Group();
                        group.setId(group_id);
                        group.setName(group_name);
                        // Get category capsule
                        String category_id, category_type, category_name;
                        category_id = category_type = category_name = "";
                        if(capsule_item.has("category")){
                            JSONObject categoryJSON = capsule_item.getJSONObject("category");
                            category_id = new String(categoryJSON.getString("id").getBytes("UTF-8"), "UTF-8");
                            category_type = new String(categoryJSON.getString("_type").getBytes("UTF-8"), "UTF-8");
                            category_name = new String(categoryJSON.getString("name").getBytes("UTF-8"), "UTF-8");
                        }
                        CapsuleCategory category = new CapsuleCategory();
                        category.setID(category_id);
                        category.setType(category_type);
                        category.setName(category_name);
                        // Get ID
                        String id = "";
                        if(capsule_item.has("id")){
                            id = new String(capsule_item.getString("id").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get is like
                        String is_like = "0";
                        if(capsule_item.has("is_like")){
                        	is_like = new String(capsule_item.getString("is_like").getBytes("UTF-8"), "UTF-8");
                        }
                        // Get is push near
                        String is_push = "0";
                        if(capsule_item.has("is_push_near")){
                        	is_push = new String(capsule_item.getString("is_push_near").getBytes("UTF-8"), "UTF-8");
                        }
                        // Save to capsule object
                        CapsuleItem item = new CapsuleItem();
                        item.setID(id);
                        // Only the exact text "0" gives false; any other value, for example "1",
                        // "true" or "false", sets the flag to true.
                        if(is_like.equals("0")){
                        	item.setIs_like(false);
                        }else{
                        	item.setIs_like(true);
                        }
                        if(is_push.equals("0")){
                        	item.setIs_push_near(false);
                        }else{
                        	item.setIs_push_near(true);
                        }
                        item.setType(type);
                        item.setAccessibility(accessibility);
                        item.setAddress(address);
                        // Example: comment_count "12" becomes 12; an absent key stays "null" and
                        // becomes 0; a value such as "" or "12.0" makes parseInt throw and the
                        // whole call returns status "0".
                        if(comment_count.equals("null")){
                        	item.setComment_count(0);
                        }else{
                        	item.setComment_count(Integer.parseInt(comment_count));
                        }
                        if(like_count.equals("null")){
                        	item.setLike_count(0);
                        }else{
                        	item.setLike_count(Integer.parseInt(like_count));
                        }
                        item.setLocation_capsule(capsuleLocation);
                        item.setMessage(messaging);
                        item.setSent_at(sent_at);
                        if(view_count.equals("null")){
                        	item.setView_count(0);
                        }else{
                        	item.setView_count(Integer.parseInt(view_count));
                        }
                        // Example: distance_open "150.5" becomes 150.5f; absent becomes 0.0f. Zero
                        // here is indistinguishable from a real distance of zero.
                        if(distance_open.equals("null")){
                        	item.setDistance_open(0.0F);
                        }else{
                        	item.setDistance_open(Float.parseFloat(distance_open));
                        }
                        if(people_can_open.equals("null")){
                        	item.setPeople_can_open(0);
                        }else{
                        	item.setPeople_can_open(Integer.parseInt(people_can_open));
                        }
                        if(people_open.equals("null")){
                        	item.setPeople_open(0);
                        }else{
                        	item.setPeople_open(Integer.parseInt(people_open));
                        }
                        // time_open defaults to "" when absent, so this branch only maps a value
                        // that reads as "null" to the empty string; any other text is stored
                        // unchanged.
                        if(time_open.equals("null")){
                        	item.setTime_open("");
                        }else{
                        	item.setTime_open(time_open);
                        }
                        item.setCreate_icon_url(CommonClass.checkLink(create_icon_url));
                        item.setList_image_capsule(mListDigroundImage);
                        item.setIcon_default_capsule(imageIcon);
                        item.setOwner_capsule(owner);
                        item.setList_user_likes(mListUserLikes);
                        item.setGroup(group);
                        item.setCategory_capsule(category);
                        // Save to collection
                        mCapsuleItemList.add(item);
                    }
                }else{
                    // The list is already empty on this path; the collection still receives it
                    // below, so callers get an empty list rather than null.
                    mCapsuleItemList.clear();
                }
                // Save all to capsule collection
                mCapsuleCollection.setStatus("1");
                // total must be an integer string; anything else throws here and the catch
                // overwrites the status already set above with "0".
                mCapsuleCollection.setTotal(Integer.parseInt(total));
                mCapsuleCollection.setOffset(offset);
                mCapsuleCollection.setList_capsule(mCapsuleItemList);
            }else {
            	if(code.equals("401")){
            		// The server's "401" code is passed through unchanged, so callers can tell it
            		// apart from a general failure.
            		mCapsuleCollection.setStatus("401");
            	}else{
            		mCapsuleCollection.setStatus("0");
            	}
            }
        }catch (Exception e){
        	// Any exception during the request or parsing, including a bad number or a missing
        	// required key, is reduced to status "0"; the collection may have no list, total or
        	// offset.
        	mCapsuleCollection.setStatus("0");
        }
        return mCapsuleCollection;
    }
    
    /**
     * This method updates the number of people who opened a capsule
     * @param auth Authentication token
     * @param id_capsule Capsule id receive
     * @return status code 1 is success, 0 is fail, 401 is already expire token
     */
    public static String updateNumberPeopleOpenCapsule(String auth, String id_capsule){
    	// Starts as "0" so that an exception, whose catch block does nothing, still returns
    	// failure.
    	String status = "0";
    	// Create json parse class
        JSONParser jsonParse = new JSONParser();
        try{
        	// Set params
            mValueParams = new HashMap<>();
            mValueParams.put("authentication_token", auth);
            mValueParams.put("capsule_id", id_capsule);
            // Send request
            JSONObject json = jsonParse.makeHttpRequest("https://www.app-host.example//api/v1/api52","POST", mValueParams);
            // Only the reply's "code" is read; any other content of the reply is ignored.
            String code = json.getString("code");
            // Same three-way mapping as getNearCapsule: "1" and "401" pass through, every other
            // code becomes "0".
            if(code.equals("1")){
            	status = "1";
            }else{
            	if(code.equals("401")){
            		status = "401";
            	}else{
            		status = "0";
            	}
            }
        }catch (Exception e){
        	
        }
        // Always one of "1", "401" or "0", never null, since no path assigns anything else.
        return status;
    }

/*
 * Static client for a remote capsule service. Each method fills a parameter map, sends it through
 * JSONParser.makeHttpRequest to one fixed endpoint with GET or POST, and turns the JSON reply into
 * a model object or a status string. searchCapsuleByKey walks the reply field by field to build
 * CapsuleItem objects. The other model-returning methods give the whole reply to a Gson instance
 * that reads booleans through BooleanAsInt. The static fields are shared by every call, and each
 * method replaces them before use, so no call depends on state left by an earlier one.
 */
	/*
	 * Scratch state for searchCapsuleByKey. Each row gets a new image list and a new likes list,
	 * so items already added keep their own lists when the next row is parsed.
	 */
	/*
	 * Parameters for the request in progress. Every method starts by assigning a new map here, so
	 * keys from an earlier call never leak into the next request.
	 */


	/**
	 * Sends a GET with the token, keyword, category, last_id and limit. On code "1" it turns
	 * data.rows into CapsuleItem objects and fills total, offset and the list. On other codes it
	 * only sets a status. limit must not be null, because it is compared before the try block and
	 * a NullPointerException would reach the caller.
	 */
	public static CapsuleCollection searchCapsuleByKey(String authenticationToken, String categoryID, String lastID, String limit,
			String keyWord) {
		JSONParser jsonParser = new JSONParser();
		mCapsuleCollection = new CapsuleCollection();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authenticationToken);
		mValueParams.put("key_word", keyWord);
		mValueParams.put("category_id", categoryID);
		mValueParams.put("last_id", lastID);
		// An empty limit falls back to the text "10", so the server always receives a page size.
		if (!limit.equals("")) {
			mValueParams.put("limit", limit);
		} else {
			mValueParams.put("limit", "10");
		}

		JSONObject jsonObj = null;
		// Any exception in the block below, from a missing required key to a bad number, ends in
		// the catch. The whole result then becomes status "0" and rows parsed so far are dropped.
		try {
			jsonObj = jsonParser.makeHttpRequest("https://www.capsule-service.example//api/v1/api74_v2", "GET",
					mValueParams);
			String tempCode = jsonObj.getString("code");
			if (tempCode.equals("1")) {
				JSONObject tempData = jsonObj.getJSONObject("data");
				// Encoding to UTF-8 and decoding with the same charset gives back equal text for
				// well-formed strings. The same round trip wraps almost every field read below.
				String total = new String(tempData.getString("total")
						.getBytes("UTF-8"), "UTF-8");
				String offset = new String(tempData.getString("offset")
						.getBytes("UTF-8"), "UTF-8");
				// rows, total and offset are required inside data. If any of them is absent,
				// getJSONObject or getString throws and the call falls through to status "0".
				JSONArray jsonArrayData = tempData.getJSONArray("rows");
				mCapsuleItemList = new ArrayList<CapsuleItem>();
				// An empty rows array still yields status "1" with an empty list, so callers can
				// tell "no results" apart from a failure.
				if (jsonArrayData.length() > 0) {
					for (int idx = 0; idx < jsonArrayData.length(); idx++) {
						JSONObject temp = jsonArrayData.getJSONObject(idx);
						String type = "";

						if (temp.has("_type")) {
							type = new String(temp.getString("_type")
									.getBytes("UTF-8"), "UTF-8");
						}

						String accessibility = "";

						if (temp.has("accessibility")) {
							accessibility = new String(temp
									.getString("accessibility").getBytes(
											"UTF-8"), "UTF-8");
						}
						String time_open = "";
						if (temp.has("time_open")) {

							time_open = new String(temp
									.getString("time_open")
									.getBytes("UTF-8"), "UTF-8");
						}
						// Numeric fields start as the text "null", the same text tested further
						// down to store 0. An absent key and a value that reads as "null"
						// therefore both end up as 0.
						String distance_open = "null";
						if (temp.has("distance_open")) {

							distance_open = new String(temp.getString(
									"distance_open").getBytes("UTF-8"),
									"UTF-8");
						}
						String people_can_open = "null";
						if (temp.has("people_can_open")) {
							people_can_open = new String(temp.getString(
									"people_can_open").getBytes("UTF-8"),
									"UTF-8");

						}

						String people_open = "null";
						if (temp.has("user_opens_count")) {
							people_open = new String(temp
									.getString("user_opens_count").getBytes(
											"UTF-8"), "UTF-8");
						}
						String address = "";

						if (temp.has("address")) {
							address = new String(temp.getString("address")
									.getBytes("UTF-8"), "UTF-8");
						}

						String comment_count = "null";
						if (temp.has("comment_count")) {
							comment_count = new String(temp.getString(
									"comment_count").getBytes("UTF-8"),
									"UTF-8");
						}

						String id_capsule = "";
						String capsule_url = "";

						// When video is present, both id and video_url must exist. One missing key
						// throws and discards the whole page, not just this row.
						if (temp.has("video")) {
							JSONObject tempVideo = temp
									.getJSONObject("video");
							id_capsule = new String(tempVideo.getString("id")
									.getBytes("UTF-8"), "UTF-8");
							capsule_url = new String(tempVideo.getString(
									"video_url").getBytes("UTF-8"), "UTF-8");
						}
						String url_video_thumb = "";
						if (temp.has("video_thumb")) {
							JSONObject tempVideo = temp
									.getJSONObject("video_thumb");
							url_video_thumb = new String(tempVideo.getString(
									"url").getBytes("UTF-8"),
									"UTF-8");
						}
						// A video and a thumbnail object are always created. Without the keys they
						// carry empty strings, so items never hold null video fields.
						DigroundVideo digroundVideo = new DigroundVideo();
						VideoThumb videoThumb = new VideoThumb();
						digroundVideo.setId(id_capsule);
						digroundVideo.setUrl(capsule_url);
						videoThumb.setUrl(url_video_thumb);

						String like_count = "null";
						if (temp.has("like_count")) {
							like_count = new String(temp.getString(
									"like_count").getBytes("UTF-8"), "UTF-8");
						}
						CapsuleLocation capsuleLocation = new CapsuleLocation();
						String longitude = "";
						String latitude = "";
						// The location array is read as [longitude, latitude]. For example,
						// [105.8, 21.0] gives longitude "105.8" and latitude "21.0". Fewer than
						// two entries throws and fails the whole search.
						if (temp.has("location")) {
							JSONArray jsonArrayLocation = temp
									.getJSONArray("location");

							longitude = jsonArrayLocation.getString(0);
							latitude = jsonArrayLocation.getString(1);
						}
						capsuleLocation.setLongitude(longitude);
						capsuleLocation.setLatitude(latitude);
						String message = "";
						if (temp.has("message")) {

							message = new String(temp.getString("message")
									.getBytes("UTF-8"), "UTF-8");
						}
						String sent_at = "";
						if (temp.has("sent_at")) {
							sent_at = new String(temp.getString("sent_at")
									.getBytes("UTF-8"), "UTF-8");
						}
						String view_count = "null";
						if (temp.has("view_count")) {
							view_count = new String(temp
									.getString("view_count")
									.getBytes("UTF-8"), "UTF-8");
						}
						String create_icon_url = "";
						if (temp.has("create_icon_url")) {
							create_icon_url = new String(temp.getString(
									"create_icon_url").getBytes("UTF-8"),
									"UTF-8");
						}
						// A new list for each row, because the item keeps a reference to this
						// list. Reusing one list would make every item show the last row's images.
						mListDigroundImage = new ArrayList<DigroundImage>();
						if (temp.has("medias")) {
							JSONArray jsonArrayMedia = temp
									.getJSONArray("medias");
							if (jsonArrayMedia.length() > 0) {
								// Each media entry needs both id and url. The url is passed
								// through CommonClass.checkLink before it is stored.
								for (int i = 0; i < jsonArrayMedia.length(); i++) {
									JSONObject media = jsonArrayMedia
											.getJSONObject(i);
									String id_media = new String(media
											.getString("id")
											.getBytes("UTF-8"), "UTF-8");
									String url_media = new String(media
											.getString("url")
											.getBytes("UTF-8"), "UTF-8");
									DigroundImage mDigroundImage = new DigroundImage();
									mDigroundImage.setId(id_media);
									mDigroundImage.setUrl(CommonClass
											.checkLink(url_media));
									mListDigroundImage.add(mDigroundImage);
								}
							} else {
								mListDigroundImage.clear();
							}

						} else {
							// Without medias the item still receives an empty list, never null.
							mListDigroundImage.clear();
						}

						String id_icon = "";
						String url_icon = "";
						if (temp.has("icon")) {
							JSONObject tempIcon = temp
									.getJSONObject("icon");
							id_icon = new String(tempIcon.getString("id")
									.getBytes("UTF-8"), "UTF-8");
							url_icon = new String(tempIcon.getString("url")
									.getBytes("UTF-8"), "UTF-8");
						}
						// The icon object is always built. Without an icon key its id and url come
						// from empty strings.
						DigroundImage mDigroundImage = new DigroundImage();
						mDigroundImage.setId(id_icon);
						mDigroundImage.setUrl(CommonClass.checkLink(url_icon));
						String id = "";
						String image_url = "";
						String nickname = "";
						if (temp.has("owner")) {
							JSONObject tempOwner = temp
									.getJSONObject("owner");
							id = new String(tempOwner.getString("id")
									.getBytes("UTF-8"), "UTF-8");
							image_url = new String(tempOwner.getString(
									"image_url").getBytes("UTF-8"), "UTF-8");
							nickname = new String(tempOwner.getString(
									"nickname").getBytes("UTF-8"), "UTF-8");
						}
						// The owner is built the same way: empty id, nickname and image url when
						// the owner key is absent.
						UserDetail mUserDetail = new UserDetail();
						mUserDetail.setId(id);
						mUserDetail.setNickname(nickname);
						mUserDetail.setImage_url(CommonClass
								.checkLink(image_url));

						// The likes list is also new for each row, for the same reason as the
						// image list.
						mListUserLikes = new ArrayList<UserDetail>();
						if (temp.has("likes")) {
							JSONArray jsonArrayLikes = temp
									.getJSONArray("likes");
							if (jsonArrayLikes.length() > 0) {
								for (int i = 0; i < jsonArrayLikes.length(); i++) {
									JSONObject likes = jsonArrayLikes
											.getJSONObject(i);
									String id_likes = new String(likes
											.getString("id")
											.getBytes("UTF-8"), "UTF-8");
									String image_likes = new String(likes
											.getString("image_url")
											.getBytes("UTF-8"), "UTF-8");
									String nickname_likes = new String(likes
											.getString("nickname")
											.getBytes("UTF-8"), "UTF-8");
									UserDetail mUserDetailLikes = new UserDetail();
									mUserDetailLikes.setId(id_likes);
									mUserDetailLikes
											.setNickname(nickname_likes);
									mUserDetailLikes
											.setImage_url(CommonClass
													.checkLink(image_likes));
									mListUserLikes.add(mUserDetailLikes);
								}
							} else {
								mListUserLikes.clear();
							}

						} else {
							mListUserLikes.clear();
						}
						String id_group = "";
						String name_group = "";
						if (temp.has("group")) {
							JSONObject tempGroup = temp
									.getJSONObject("group");
							id_group = new String(tempGroup.getString("id")
									.getBytes("UTF-8"), "UTF-8");
							name_group = new String(tempGroup
									.getString("name").getBytes("UTF-8"),
									"UTF-8");
						}
						Group group = new Group();
						group.setId(id_group);
						group.setName(name_group);
						String id_category = "";
						String type_category = "";
						String name_category = "";
						// is_sell defaults to "0". Only the exact text "0" maps to false, so "1",
						// "" or "false" from the server would all give true.
						String is_sell = "0";
						if (temp.has("category")) {
							JSONObject tempCategory = temp
									.getJSONObject("category");
							id_category = new String(tempCategory.getString(
									"id").getBytes("UTF-8"), "UTF-8");
							type_category = new String(tempCategory.getString(
									"_type").getBytes("UTF-8"), "UTF-8");
							name_category = new String(tempCategory.getString(
									"name").getBytes("UTF-8"), "UTF-8");
							if (tempCategory.has("is_sell")) {
								is_sell = new String(tempCategory.getString(
										"is_sell").getBytes("UTF-8"), "UTF-8");
							}

						}
						CapsuleCategory mCategoryCapsule = new CapsuleCategory();
						mCategoryCapsule.setID(id_category);
						mCategoryCapsule.setType(type_category);
						mCategoryCapsule.setName(name_category);
						if (is_sell.equals("0")) {
							mCategoryCapsule.setIs_sell(false);
						} else {
							mCategoryCapsule.setIs_sell(true);
						}
						String id_capsule_item = "";
						if (temp.has("id")) {
							id_capsule_item = new String(temp.getString("id")
									.getBytes("UTF-8"), "UTF-8");
						}
						// The item flags below follow the same rule: a missing key means false,
						// and any text other than "0" means true.
						String is_like = "0";
						if (temp.has("is_like")) {
							is_like = new String(temp.getString("is_like")
									.getBytes("UTF-8"), "UTF-8");
						}
						String is_push_near = "0";
						if (temp.has("is_push_near")) {
							is_push_near = new String(temp.getString(
									"is_push_near").getBytes("UTF-8"),
									"UTF-8");
						}
						String is_special = "0";
						if (temp.has("is_special")) {
							is_special = new String(temp
									.getString("is_special").getBytes("UTF-8"),
									"UTF-8");
						}
						String is_open = "0";
						if (temp.has("is_open")) {
							is_open = new String(temp.getString("is_open")
									.getBytes("UTF-8"), "UTF-8");
						}
						String is_event = "0";
						if (temp.has("is_event")) {
							is_event = new String(temp.getString("is_event")
									.getBytes("UTF-8"), "UTF-8");
						}
						String number_id = "";
						if (temp.has("number_id")) {
							number_id = new String(temp
									.getString("number_id")
									.getBytes("UTF-8"), "UTF-8");
						}
						CapsuleItem mCapsuleItem = new CapsuleItem();
						mCapsuleItem.setID(id_capsule_item);
						mCapsuleItem.setNumberId(number_id);

						mCapsuleItem.setVideo_capsule(digroundVideo);

						mCapsuleItem.setVideo_thumb(videoThumb);
						if (is_like.equals("0")) {
							mCapsuleItem.setIs_like(false);
						} else {
							mCapsuleItem.setIs_like(true);
						}
						if (is_push_near.equals("0")) {
							mCapsuleItem.setIs_push_near(false);
						} else {
							mCapsuleItem.setIs_push_near(true);
						}
						if (is_special.equals("0")) {
							mCapsuleItem.setIs_special(false);
						} else {
							mCapsuleItem.setIs_special(true);
						}

						if (is_open.equals("0")) {
							mCapsuleItem.setIs_open(false);
						} else {
							mCapsuleItem.setIs_open(true);
						}

						if (is_event.equals("0")) {
							mCapsuleItem.setIs_event(false);
						} else {
							mCapsuleItem.setIs_event(true);
						}

						mCapsuleItem.setType(type);
						mCapsuleItem.setAccessibility(accessibility);
						mCapsuleItem.setAddress(address);
						// The counts are parsed with Integer.parseInt. Text such as "3.0" throws
						// NumberFormatException, which fails the entire search, not just this
						// field.
						if (comment_count.equals("null")) {
							mCapsuleItem.setComment_count(0);
						} else {
							mCapsuleItem.setComment_count(Integer
									.parseInt(comment_count));
						}
						if (like_count.equals("null")) {
							mCapsuleItem.setLike_count(0);
						} else {
							mCapsuleItem.setLike_count(Integer
									.parseInt(like_count));
						}

						mCapsuleItem.setLocation_capsule(capsuleLocation);
						mCapsuleItem.setMessage(message);
						mCapsuleItem.setSent_at(sent_at);
						if (view_count.equals("null")) {
							mCapsuleItem.setView_count(0);
						} else {
							mCapsuleItem.setView_count(Integer
									.parseInt(view_count));
						}
						// distance_open may carry a fraction, so it is parsed as a float. For
						// example, "150.5" becomes 150.5f, while "null" or a missing key gives 0.
						if (distance_open.equals("null")) {
							mCapsuleItem.setDistance_open(0);
						} else {
							mCapsuleItem.setDistance_open(Float
									.parseFloat(distance_open));
						}
						if (people_can_open.equals("null")) {
							mCapsuleItem.setPeople_can_open(0);
						} else {
							mCapsuleItem.setPeople_can_open(Integer
									.parseInt(people_can_open));
						}

						if (people_open.equals("null")) {
							mCapsuleItem.setPeople_open(0);
						} else {
							mCapsuleItem.setPeople_open(Integer
									.parseInt(people_open));
						}

						// time_open starts as "" when absent, and the text "null" is also stored
						// as "". Both cases leave an empty string on the item.
						if (time_open.equals("null")) {
							mCapsuleItem.setTime_open("");
						} else {
							mCapsuleItem.setTime_open(time_open);
						}

						mCapsuleItem.setCreate_icon_url(CommonClass
								.checkLink(create_icon_url));
						mCapsuleItem.setList_image_capsule(mListDigroundImage);
						mCapsuleItem.setIcon_default_capsule(mDigroundImage);
						mCapsuleItem.setOwner_capsule(mUserDetail);
						mCapsuleItem.setList_user_likes(mListUserLikes);
						mCapsuleItem.setGroup(group);
						mCapsuleItem.setCategory_capsule(mCategoryCapsule);

						// The item is added only after every field has been read. A failure
						// part-way through a row never leaves a half-built item in the list.
						mCapsuleItemList.add(mCapsuleItem);

					}
				} else {
					mCapsuleItemList.clear();
				}
				// total must parse as an int or the catch sets status "0". offset is stored
				// unchanged as text.
				mCapsuleCollection.setStatus("1");
				mCapsuleCollection.setTotal(Integer.parseInt(total));
				mCapsuleCollection.setOffset(offset);
				mCapsuleCollection.setList_capsule(mCapsuleItemList);
			} else {
				// The codes "401", "999" and "666" are passed through to the caller unchanged. Any
				// other non-"1" code collapses to "0".
				if (tempCode.equals("401")) {
					mCapsuleCollection.setStatus("401");
				} else {
					if (tempCode.equals("999")) {
						mCapsuleCollection.setStatus("999");
					} else {
						if (tempCode.equals("666")) {
							mCapsuleCollection.setStatus("666");
						} else {
							mCapsuleCollection.setStatus("0");
						}
					}
				}

			}
		} catch (Exception e) {
			// The status set here overrides any status set before the exception. The collection is
			// still returned, never null.
			mCapsuleCollection.setStatus("0");
		}
		return mCapsuleCollection;
	}

	/**
	 * Sends a GET with the token and capsule_id and maps the whole reply onto StampData with Gson.
	 * If the request or parsing fails, it returns a new StampData whose code is "0".
	 */
	public static StampData capsuleStampDetail(String auth_token, String capsule_id) {
		StampData stampData = new StampData();
		JSONParser jsonParser = new JSONParser();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("capsule_id", capsule_id);
		JSONObject jsonObj = null;
		try {
			jsonObj = jsonParser.makeHttpRequest("https://www.capsule-service.example//api/v2/api3", "GET", mValueParams);
			// The parsed JSONObject is turned back into text so Gson can bind it to the model
			// class by field name.
			String strJson = new String(jsonObj.toString().getBytes("UTF-8"), "UTF-8");
			// A new Gson is built on each call. The adapter is registered for both Boolean and
			// boolean, because Gson looks up boxed and primitive types separately and would
			// otherwise use its default for one of them.
			Gson gson = new GsonBuilder()
				    .registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
				    .registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter)
				    .create();
			// If fromJson throws, stampData still points at the object made at the top, which the
			// catch then marks with code "0".
			stampData = gson.fromJson(strJson, StampData.class);
		} catch (Exception e) {
			stampData.setCode("0");
			e.printStackTrace();
		}
		return stampData;
	}

	/**
	 * Fetches a page of stamp timeline entries for a category and location. last_id and limit are
	 * left out of the request when empty, unlike searchCapsuleByKey, which always sends a limit.
	 * Null values for them throw before the request is made.
	 */
	public static CapsuleStampCollection getTimelineStamp(String auth_token, String category_Id, String location,
			String last_id, String limit) {
		JSONParser jsonParser = new JSONParser();
		CapsuleStampCollection capsuleStampCollection = new CapsuleStampCollection();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("category_id", category_Id);
		mValueParams.put("location", location);
		if (!last_id.equals("")) {
			mValueParams.put("last_id", last_id);
		}
		if (!limit.equals("")) {
			mValueParams.put("limit", limit);
		}

		JSONObject jsonObj = null;
		try {
			// On failure the caller gets the empty collection created above with code "0", rather
			// than null.
			jsonObj = jsonParser.makeHttpRequest("https://www.capsule-service.example//api/v2/api8", "GET", mValueParams);
			String strJson = new String(jsonObj.toString().getBytes("UTF-8"), "UTF-8");
			Gson gson = new GsonBuilder()
				    .registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
				    .registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter)
				    .create();
			capsuleStampCollection = gson.fromJson(strJson, CapsuleStampCollection.class);
		} catch (Exception e) {
			capsuleStampCollection.setCode("0");
			e.printStackTrace();
		}
		return capsuleStampCollection;
	}

	/**
	 * Uses the same endpoint and parameters as capsuleStampDetail but binds the reply to
	 * CapsuleQuizItem, so one response can be read as either model.
	 */
	public static CapsuleQuizItem getQuizDetail(String auth_token, String capsuleId) {
		JSONParser jsonParser = new JSONParser();
		CapsuleQuizItem capsuleQuizItem = new CapsuleQuizItem();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("capsule_id", capsuleId);
		JSONObject jsonObj = null;
		try {
			jsonObj = jsonParser.makeHttpRequest("https://www.capsule-service.example//api/v2/api3", "GET", mValueParams);
			String strJson = new String(jsonObj.toString().getBytes("UTF-8"), "UTF-8");
			Gson gson = new GsonBuilder()
				    .registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
				    .registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter)
				    .create();
			capsuleQuizItem = gson.fromJson(strJson, CapsuleQuizItem.class);
		} catch (Exception e) {
			capsuleQuizItem.setCode("0");
			e.printStackTrace();
		}
		return capsuleQuizItem;
	}

	/**
	 * Submits the user's quiz answer as a POST with the token, capsule_id and result. The reply is
	 * bound to QuizResult, and code "0" is set when the request or parsing fails.
	 */
	public static QuizResult answerQuiz(String auth_token, String capsuleId, String result) {
		JSONParser jsonParser = new JSONParser();
		QuizResult quizResult = new QuizResult();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("capsule_id", capsuleId);
		mValueParams.put("result", result);
		JSONObject jsonObj = null;
		try {
			jsonObj = jsonParser.makeHttpRequest("https://www.capsule-service.example//api/v2/api4", "POST", mValueParams);
			String strJson = new String(jsonObj.toString().getBytes("UTF-8"), "UTF-8");
			Gson gson = new GsonBuilder()
				    .registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
				    .registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter)
				    .create();
			quizResult = gson.fromJson(strJson, QuizResult.class);
		} catch (Exception e) {
			quizResult.setCode("0");
			e.printStackTrace();
		}
		return quizResult;
	}

	/**
	 * Posts a new message for an existing comment on a capsule. The server reply is bound to
	 * EditComment with the same Gson setup, and code "0" is set on failure.
	 */
	public static EditComment editCommentCapsule(String auth_token, String capsuleId, String commentId, String message) {
		JSONParser jsonParser = new JSONParser();
		EditComment editComment = new EditComment();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("capsule_id", capsuleId);
		mValueParams.put("comment_id", commentId);
		mValueParams.put("message", message);
		try {
			JSONObject jsonObj = jsonParser.makeHttpRequest("https://www.capsule-service.example//api/v2/api31", "POST", mValueParams);
			String strJson = new String(jsonObj.toString().getBytes("UTF-8"), "UTF-8");
			Gson gson = new GsonBuilder()
				    .registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
				    .registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter)
				    .create();
			editComment = gson.fromJson(strJson, EditComment.class);
		} catch (Exception e) {
			editComment.setCode("0");
			e.printStackTrace();
		}
		return editComment;
	}

	/**
	 * Deletes a comment with a POST and returns only "1" or "0". Every other code, including
	 * "401", becomes "0", and exceptions are swallowed without logging.
	 */
	public static String deleteCommentCapsule(String auth_token, String capsuleId, String commentId) {
		String status = "0";
		JSONParser jsonParser = new JSONParser();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("capsule_id", capsuleId);
		mValueParams.put("comment_id", commentId);
		try {
			JSONObject jsonObj = jsonParser.makeHttpRequest("https://www.capsule-service.example//api/v2/api32", "POST", mValueParams);
			// A reply without a code key throws here and is caught below, so status keeps its
			// starting value "0".
			String code = jsonObj.getString("code");
			if(code.equals("1")){
				status = "1";
			}else {
				status = "0";
			}
		} catch (Exception e) {}
		
		return status;	
	}
	
	/**
	 * 
	 * @param auth_token
	 * @param capsule_id
	 * Update share count 
	 */

	public static String updateShareCount(String auth_token, String capsule_id) {
		// Returns "1" on success and, unlike deleteCommentCapsule, passes "401" through so callers
		// can tell an authentication failure apart from other errors.
		String status = "0";
		JSONParser jsonParser = new JSONParser();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("capsule_id", capsule_id);
		try {
			JSONObject jsonObj = jsonParser.makeHttpRequest("https://www.capsule-service.example//api/v2/api34", "POST", mValueParams);
			String code = jsonObj.getString("code");
			if(code.equals("1")){
				status = "1";
			}else {
				// Any code other than "1" or "401", and any exception from the request, leaves the
				// result as "0".
				if(code.equals("401")){
					status = "401";
				}else {
					status = "0";
				}
			}
		} catch (Exception e) {}
		return status;	
	}
}
