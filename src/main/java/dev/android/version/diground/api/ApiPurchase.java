/*
 * Sends in-app purchase receipts, map purchases and buy-history queries to the server and turns
 * each JSON reply into a model object. Every method fills the shared static mValueParams with a
 * fresh map and sends it through JSONParser.makeHttpRequest to a fixed URL. It then deserializes
 * the returned JSONObject with Gson. The static result fields are replaced on every call, so
 * overlapping calls share them. A failure anywhere in the request or parsing is caught and
 * printed, then reported as code "0" on a newly created result object instead of being thrown.
 */
package dev.android.version.diground.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.BooleanAsInt;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.BuyHistoryCollection;
import dev.android.version.diground.object.KeyValue;
import dev.android.version.diground.object.MapItemApiCollection;
import dev.android.version.diground.object.Receipt;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ApiPurchase implements Constant {
	/**
	 * Results of the latest submitReceipt and purchaseMap calls, reassigned on every call.
	 */
	private static Receipt mReceipt;
	private static MapItemApiCollection mMapItem;
	private final static String TYPE_SEND_POST = "POST";
	private final static String TYPE_SEND_GET = "GET";
	/**
	 * Request parameters of the latest call. Every method rebuilds it from scratch, so no key
	 * carries over from one request into the next.
	 */
	private static HashMap<String, String> mValueParams;
	private static ArrayList<KeyValue> mValueParams2;
	private final static String URL_API_HISTORY_BUY_GOLD = "https://www.api-host.example//api/v2/api16";
	private final static String URL_API_HISTORY_BUY_MAP = "https://www.api-host.example//api/v2/api15";
	private final static String URL_API_PURCHASE_COIN = "https://www.api-host.example//api/v2/api12";
	private final static String URL_API_PURCHASE_MAP = "https://www.api-host.example//api/v2/api11";

	/**
	 * Posts the receipt, signature, key and payload together with the gold amount, and lets Gson
	 * map the reply field by field onto a Receipt.
	 */
	public static Receipt submitReceipt(String auth_token, String receipt, String gold, String signature,
			String base64_encoded_public_key, String developer_payload) {
		JSONParser jsonParser = new JSONParser();
		mReceipt = new Receipt();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", auth_token);
		mValueParams.put("receipt", receipt);
		mValueParams.put("gold", gold);
		mValueParams.put("signature", signature);
		mValueParams.put("base64_encoded_public_key", base64_encoded_public_key);
		mValueParams.put("developer_payload", developer_payload);

		try {
			JSONObject jsonObject = jsonParser.makeHttpRequest(URL_API_PURCHASE_COIN, TYPE_SEND_POST, mValueParams);
			// A null reply from makeHttpRequest throws here and lands in the catch, like any Gson
			// parse error.
			mReceipt = new Gson().fromJson(new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8"),
					Receipt.class);
		} catch (Exception e) {
			// mReceipt is still the blank Receipt created above, because the Gson assignment never
			// completed, so the caller gets an empty object marked "0".
			mReceipt.setCode("0");
			e.printStackTrace();
		}
		return mReceipt;
	}

	/**
	 * Buys the map category. The password is sent only when non-empty, and a null password throws
	 * before the try block and reaches the caller.
	 */
	public static MapItemApiCollection purchaseMap(String authenticationToken, String categoryId, String password) {
		JSONParser jsonParser = new JSONParser();
		mMapItem = new MapItemApiCollection();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authenticationToken);
		mValueParams.put("category_id", categoryId);
		if (!password.equals(""))
			mValueParams.put("password", password);

		try {
			JSONObject jsonObject = jsonParser.makeHttpRequest(URL_API_PURCHASE_MAP, TYPE_SEND_POST, mValueParams);
			// The adapter is registered for both the boxed and the primitive boolean type, so
			// every boolean field of the result is read through BooleanAsInt, whichever type it is
			// declared with.
			Gson gson = new GsonBuilder().registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
					.registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter).create();
			mMapItem = gson.fromJson(new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8"),
					MapItemApiCollection.class);

		} catch (Exception e) {
			mMapItem.setCode("0");
			e.printStackTrace();
		}
		return mMapItem;
	}

	/**
	 * Fetches one page of map purchase history by offset and limit with a GET. getHistoryBuyGold
	 * differs only in its URL.
	 */
	public static BuyHistoryCollection getHistoryBuyMap(String authentication_token, String offset, String limit) {
		JSONParser jsonParser = new JSONParser();
		BuyHistoryCollection buyHistoryCollection = new BuyHistoryCollection();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication_token);
		mValueParams.put("offset", offset);
		mValueParams.put("limit", limit);

		try {
			JSONObject jsonObject = jsonParser.makeHttpRequest(URL_API_HISTORY_BUY_MAP, TYPE_SEND_GET, mValueParams);
			Gson gson = new GsonBuilder().registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
					.registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter).create();
			buyHistoryCollection = gson.fromJson(new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8"),
					BuyHistoryCollection.class);
		} catch (Exception e) {
			// Uses the collection created before the try, which holds no parsed data when the
			// request or parse fails.
			buyHistoryCollection.setCode("0");
			e.printStackTrace();
		}
		return buyHistoryCollection;
	}

	public static BuyHistoryCollection getHistoryBuyGold(String authentication_token, String offset, String limit) {
		JSONParser jsonParser = new JSONParser();
		BuyHistoryCollection buyHistoryCollection = new BuyHistoryCollection();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication_token);
		mValueParams.put("offset", offset);
		mValueParams.put("limit", limit);

		try {
			JSONObject jsonObject = jsonParser.makeHttpRequest(URL_API_HISTORY_BUY_GOLD, TYPE_SEND_GET, mValueParams);
			Gson gson = new GsonBuilder().registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
					.registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter).create();
			buyHistoryCollection = gson.fromJson(new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8"),
					BuyHistoryCollection.class);
		} catch (Exception e) {
			buyHistoryCollection.setCode("0");
			e.printStackTrace();
		}
		return buyHistoryCollection;
	}
}
