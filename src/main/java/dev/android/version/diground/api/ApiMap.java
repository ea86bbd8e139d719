package dev.android.version.diground.api;

import dev.android.version.diground.application.Constant;
import dev.android.version.diground.object.MapCollection;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.MapKind;
import dev.android.version.diground.object.MapOfMine;
import dev.android.version.diground.object.PlaceId;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Request tag names, request type strings, endpoint URLs and static map caches
 * used by the map API calls.
 */
public class ApiMap implements Constant {
    //region VARIABLES
    private static final String TAG_DATA = "data";
    /**
     * Static fields have one instance per class loader, so every caller reads and replaces the
     * same object.
     */
    private static MapItem mMapItem;
    private static MapCollection mMapCollection;

    //Maps
    private static final String TAG_MAP_GLOBAL = "global";
    private static final String TAG_MAP_PUBLIC = "public";
    private static final String TAG_MAP_PRIVATE = "private";
    /**
     * There is one cached list for each scope named by the tags above: global, public and private.
     */
    private static ArrayList<MapItem> mListMapGlobal;
    private static ArrayList<MapItem> mListMapPublic;
    private static ArrayList<MapItem> mListMapPrivate;

    private static ArrayList<MapItem> mMapItemList;

    //Map Kind
    private static ArrayList<MapKind> mMapKindList;

    //Get Place Id
    private static PlaceId mPlaceId;

    private static MapOfMine mMapOfMine;

    /**
     * These endpoints mix v1 and v2 routes on one host, so check the version segment when adding
     * or moving a URL.
     */
    private static final String URL_API_GET_MAP_COLLECTION = "https://www.mapservice.example//api/v1/api9";
    /**
     * The request status is read from the "code" key, not from a "status" key.
     */
    private static final String TAG_STATUS = "code";

    private static final String URL_API_GET_ACCESS_SHARE_CAPSULE_INFO = "https://www.mapservice.example//api/v1/api75";
    /**
     * Both accessibility constants hold the same key, "accessibility"; they are separate so either
     * can change without the other.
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
     * The map price is carried under the "gold" key.
     */
    private static final String TAG_MAP_PRICE = "gold";
    private static final String TAG_MAP_IS_NEW = "is_new";
    private static final String TAG_MAP_CREATED_AT = "created_at";
    private static final String TAG_MAP_IS_BUY = "is_buy";
    private static final String TAG_MAP_IS_REVIEW = "is_review";
    /**
     * The key is "vote_average", an average rather than a count, whatever the constant name says.
     */
    private static final String TAG_MAP_VOTE_COUNT = "vote_average";
    private static final String TAG_MAP_DOWNLOAD_COUNT = "download_count";
    private static final String TAG_MAP_REVIEW_COUNT = "review_count";
    /**
     * Several constants here hold "id"; each stays its own constant so renaming the key for one
     * object leaves the others intact.
     */
    private static final String TAG_MAP_USER_CREATED_ID = "id";
    private static final String TAG_MAP_USER_CREATED_NICKNAME = "nickname";
    private static final String TAG_MAP_USER_CREATED_IMAGE_URL = "image_url";
    private static final String TAG_MAP_IMAGE_ID = "id";
    private static final String TAG_MAP_IMAGE_URL = "url";
    //endregion

    private static final String TYPE_SEND_POST = "POST";
    /**
     * Keep these uppercase, because HTTP method names are case-sensitive.
     */
    private static final String TYPE_SEND_GET = "GET";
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
    private static final String TAG_MAP_IS_SPASSWORD= "is_password";
    private static final String TAG_MAP_IS_GET = "is_get";
    private static final String TAG_MAP_BOUGHT_ID = "map_buy_open_id";
    private static final String TAG_MAP_BUY_COUNT = "buy_count";
    private static final String TAG_MAP_IS_SPECIAL = "is_special";
    private static final String TAG_NUMBER_ID = "number_id";
    private static final String TAG_MAP_IMAGE = "image";
    private static final String TAG_MAP_LOCATION = "location";
    private static final String TAG_MAP_DOWNLOAD_BY = "download_by";
    private static final String TAG_MAP_DOWNLOAD_BY_ID = "id";
    private static final String TAG_MAP_DOWNLOAD_BY_NICKNAME = "nickname";
    private static final String TAG_MAP_DOWNLOAD_BY_EMAIL = "email";

    private static final String URL_API_REMOVE_DOWNLOAD_MAP= "https://www.mapservice.example//api/v1/api43";
    /**
     * This is the Google Geocoding API endpoint, which answers in JSON; unlike the other URLs it
     * is not on the map service host.
     */
    private static final String URL_API_GET_PLACE_ID = "https://maps.googleapis.com/maps/api/geocode/json";
    private static final String URL_API_GET_MAPS_AND_GROUPS = "https://www.mapservice.example//api/v2/api29";
    private static final String URL_API_GET_SHARE_DATA_INFO = "https://www.mapservice.example//api/v1/api53";
    private static final String URL_API_REMOVE_BOUGHT_MAP = "https://www.mapservice.example//api/v2/api20";
    private static final String URL_API_REMOVE_MY_MAP = "https://www.mapservice.example//api/v1/api8";
    private static final String TAG_MAP_TYPE = "_type";


    /**
     * The request parameters are held statically, so all calls share one map.
     */
    private static HashMap<String, String> mValueParams;
}
