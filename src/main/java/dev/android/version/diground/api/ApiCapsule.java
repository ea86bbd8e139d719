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

import dev.android.version.diground.application.Constant;
import dev.android.version.diground.object.CapsuleCollection;
import dev.android.version.diground.object.CapsuleGroupItem;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.CapsuleStyle;
import dev.android.version.diground.object.CommentItem;
import dev.android.version.diground.object.DigroundImage;
import dev.android.version.diground.object.UserDetail;
import java.util.ArrayList;
import java.util.HashMap;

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

}
