/*
 * Wraps app-level endpoints: checking for a newer release, fetching release details, and posting
 * the token to open-log, count and language endpoints. Each method builds its own local parameter
 * map, sends it through JSONParser.makeHttpRequest and reduces the response code to a status
 * string. updateApplicationNew instead hands the whole response to Gson. No state is kept in
 * static fields between calls, and any caught exception yields status 0.
 */
package dev.android.version.diground.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.BooleanAsInt;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.Application;
import dev.android.version.diground.object.UpdateApp;

import java.util.HashMap;

import org.json.JSONObject;

public class ApiApplication implements Constant {

	private static final String TAG_REVIEW = "rows";
	private static final String TAG_DATA = "data";
	private static final String TAG_STATUS = "code";
	private static final String TAG_ID = "id";
	private static final String TAG_VERSION = "version";
	private static final String TAG_LINK = "link";
	private static final String TAG_FORCE_UPDATE = "force_update";
	private static final String TAG_DEVICE_TYPE = "device_type";

	private static final String URL_API_CHECK_UPDATE_APP = "https://manager.update-host.example//api/admin/api25";
	private static final String URL_API_UPDATE_APPLICATION = "https://www.api-host.example//api/v1/api48";
	private static final String URL_API_LOG_OPEN = "https://www.api-host.example//api/v2/api10";
	private static final String URL_API_UPDATE_COUNT = "https://www.api-host.example//api/v2/api21";
	private static final String URL_API_UPDATE_LANGUAGE_KEY = "https://www.api-host.example//api/v2/api35";

	// Method send
	final private static String TYPE_SEND_POST = "POST";
	final private static String TYPE_SEND_GET = "GET";

	/**
	 * Checks for an update by GET and maps the entire response onto UpdateApp with Gson. The
	 * registered adapter reads booleans written as integers, for both Boolean and boolean fields.
	 * The code field is not inspected here, so any status comes from whatever Gson maps.
	 */
	public static UpdateApp updateApplicationNew() {
		JSONParser jp = new JSONParser();
		UpdateApp application = new UpdateApp();
		String status = "1";

		HashMap<String, String> mValueParams = new HashMap<String, String>();
		mValueParams.put("uuid", "YOUR_APP_UUID");

		try {
			JSONObject js = jp.makeHttpRequest(URL_API_CHECK_UPDATE_APP,
					TYPE_SEND_GET, mValueParams);
			Gson gson = new GsonBuilder()
					.registerTypeAdapter(Boolean.class, BooleanAsInt.booleanAsIntAdapter)
					.registerTypeAdapter(boolean.class, BooleanAsInt.booleanAsIntAdapter)
					.create();
			
			String jso = js.toString();
			jso = new String(jso.getBytes("UTF-8"), "UTF-8");
			
			// If Gson throws, the catch still sets status 0 on the empty UpdateApp created above,
			// because application is only replaced after fromJson returns.
			application = gson.fromJson(jso, UpdateApp.class);
		} catch (Exception e) {
			application.setStatus("0");
		}
		return application;
	}

	public static Application updateApplication(String authenticationToken, String languageId,
			String deviceType) {
		// Fetches release details by POST, with deviceType sent as both message and device_type.
		// Status 1 is set even when data is absent, leaving the detail fields unset.
		JSONParser jp = new JSONParser();
		Application application = new Application();
		String status = "1";

		HashMap<String, String> mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authenticationToken);
		mValueParams.put("language_key", languageId);
		mValueParams.put("message", deviceType);
		mValueParams.put("device_type", deviceType);

		try {
			JSONObject js = jp.makeHttpRequest(URL_API_UPDATE_APPLICATION,
					TYPE_SEND_POST, mValueParams);
			status = js.getString(TAG_STATUS);

			if (status.equals("1")) {
				if (js.has(TAG_DATA)) {
					JSONObject jObject = js.getJSONObject(TAG_DATA);
					String device_type = jObject.getString(TAG_DEVICE_TYPE);
					device_type = new String(device_type.getBytes("UTF-8"),
							"UTF-8");
					// force_update is optional and defaults to 0. device_type, link, version and
					// id are required, and a missing one throws, turning the result into status 0.
					String force_update = "0";
					if (jObject.has(TAG_FORCE_UPDATE)) {
						force_update = jObject.getString(TAG_FORCE_UPDATE);
						force_update = new String(
								force_update.getBytes("UTF-8"), "UTF-8");
					}
					String link = jObject.getString(TAG_LINK);
					link = new String(link.getBytes("UTF-8"), "UTF-8");
					String version = jObject.getString(TAG_VERSION);
					version = new String(version.getBytes("UTF-8"), "UTF-8");
					String id = jObject.getString(TAG_ID);
					id = new String(id.getBytes("UTF-8"), "UTF-8");

					application.setDeviceType(device_type);
					application.setForceUpdate(force_update);
					application.setLink(link);
					application.setVersion(version);
					application.setId(id);
				}
				application.setStatus("1");
			} else if (status.equals("401")) {
				application.setStatus("401");
			} else {
				application.setStatus("0");
			}
		} catch (Exception e) {
			application.setStatus("0");
		}
		return application;
	}

	public static String logOpenApp(String authenticationToken) {
		// Posts only the token; returns 1 or 401 as received, and 0 for any other code or failure.
		JSONParser jp = new JSONParser();
		String status = "0";

		HashMap<String, String> mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authenticationToken);

		try {
			JSONObject js = jp.makeHttpRequest(URL_API_LOG_OPEN,
					TYPE_SEND_POST, mValueParams);

			status = js.getString(TAG_STATUS);
			if (status.equals("1")) {
				status = "1";
			} else if (status.equals("401")) {
				status = "401";
			} else {
				status = "0";
			}
		} catch (Exception e) {
			status = "0";
		}
		return status;
	}

	public static String updateCountApp(String authenticationToken) {
		// Same request and status mapping as logOpenApp, sent to a different endpoint.
		JSONParser jp = new JSONParser();
		String status = "0";

		HashMap<String, String> mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authenticationToken);

		try {
			JSONObject js = jp.makeHttpRequest(URL_API_UPDATE_COUNT,
					TYPE_SEND_POST, mValueParams);

			status = js.getString(TAG_STATUS);
			if (status.equals("1")) {
				status = "1";
			} else if (status.equals("401")) {
				status = "401";
			} else {
				status = "0";
			}
		} catch (Exception e) {
			status = "0";
		}
		return status;

	}

	public static String updateLanguageKey(String authenticationToken,
			String languageKey) {
		// Narrows the language key to two values: ja is sent as is, and anything else, for example
		// fr or an empty string, is sent as en. A null languageKey throws before the try instead
		// of returning 0.
		JSONParser jp = new JSONParser();
		String status = "0";
		HashMap<String, String> mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authenticationToken);
		if (languageKey.equals("ja")) {
			mValueParams.put("language_key", languageKey);
		} else {
			mValueParams.put("language_key", "en");
		}

		try {
			JSONObject js = jp.makeHttpRequest(URL_API_UPDATE_LANGUAGE_KEY,
					TYPE_SEND_POST, mValueParams);

			status = js.getString(TAG_STATUS);
			if (status.equals("1")) {
				status = "1";
			} else if (status.equals("401")) {
				status = "401";
			} else {
				status = "0";
			}
		} catch (Exception e) {
			status = "0";
		}
		return status;
	}

}
