/*
 * Wraps the server's account endpoints. Each public method fills a parameter map and sends it
 * through JSONParser.makeHttpRequest, or through MultipartUtility when avatar image bytes are
 * given. It then reads the response's code field and turns it into an app-level status string,
 * either set on an Account or returned directly. On code 1, the login, info and update methods
 * copy fields from the data object into the Account; unrecognised codes and every caught exception
 * become status 0. mValueParams is replaced by every call and mAccount by each method returning an
 * Account, so all callers and threads share them.
 */
package dev.android.version.diground.api;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.jsonParse.MultipartUtility;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.NotificationItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiAccount implements Constant {

	/**
	 * Request parameters for the call in progress; rebuilt by every public method, so two
	 * overlapping calls on different threads can overwrite each other's map before it is sent.
	 */
	private static HashMap<String, String> mValueParams;
	private static final String TAG_DATA = "data";
	private static final String TAG_USER_ID = "id";
	private static final String TAG_ACCESS_TOKEN = "access_token";
	private static final String TAG_NICKNAME = "nickname";
	private static final String TAG_IMAGE_URL = "image_url";
	private static final String TAG_LIST_NOTIFICATION = "list_notification";
	private static final String TAG_KEY = "key";
	private static final String TAG_VALUE = "value";
	/**
	 * The server's result code is read from the key code, and every method branches on its string
	 * value.
	 */
	private static final String TAG_STATUS = "code";
	private static final String TAG_USER_POINT = "point";
	private static final String TAG_USER_GOLD = "gold";

	private static final String URL_API_LOGIN_COCIAL = "https://www.api-host.example//api/v1/api1";
	private static final String URL_API_NORMAL = "https://www.api-host.example//api/v1/api2";
	private static final String URL_API_REGISTER_ACCOUNT = "https://www.api-host.example//api/v1/api3";
	private static final String URL_API_RESET_PASS = "https://www.api-host.example//api/v1/api4";
	private static final String URL_API_GET_ACCOUNT_INFO = "https://www.api-host.example//api/v1/api50";
	private static final String URL_API_CHANGE_ACCOUNT_INFO = "https://www.api-host.example//api/v1/api36";
	private static final String URL_API_LOG_OUT = "https://www.api-host.example//api/v1/api39";

	// POST OR GET
	final private static String TYPE_SEND_POST = "POST";
	final private static String TYPE_SEND_GET = "GET";

	/**
	 * Holds the Account returned by the latest login, register, info or update call; each of those
	 * replaces it with a new object before sending.
	 */
	private static Account mAccount;
	/**
	 * Notification flags built by the latest successful login and attached to the returned
	 * Account.
	 */
	private static NotificationItem mNotification;

	// -----------------------------------------------------login with social
	// network( nickname, uid, token, social_type, device_id)-------------------------
	public static Account loginWithSocialNetwork(String nickname, String uid,
			String token, String social_type, String device_id) {
		// Social login sent as a POST, with os_type fixed to android. The status is 1 with the
		// profile filled in, 100 or 2 passed through unchanged, and 0 for any other code or any
		// failure.
		JSONParser jp = new JSONParser();
		mAccount = new Account();
		String status = "1";

		mValueParams = new HashMap<String, String>();
		mValueParams.put("nickname", nickname);
		mValueParams.put("uid", uid);
		mValueParams.put("token", token);
		mValueParams.put("social_type", social_type);
		mValueParams.put("device_id", device_id);
		mValueParams.put("os_type", "android");

		try {
			// A network or parse failure, including a missing code key, lands in the catch below
			// and yields status 0.
			JSONObject js = jp.makeHttpRequest(URL_API_LOGIN_COCIAL,
					TYPE_SEND_POST, mValueParams);

			status = js.getString(TAG_STATUS);

			if (status.equals("1")) {
				JSONObject jObject = js.getJSONObject(TAG_DATA);
				String iduser = jObject.getString(TAG_USER_ID);
				// Each text field goes through a UTF-8 encode and decode before it is stored; the
				// same step repeats for every field below and in the other methods.
				iduser = new String(iduser.getBytes("UTF-8"), "UTF-8");
				String access_token = jObject.getString(TAG_ACCESS_TOKEN);
				access_token = new String(access_token.getBytes("UTF-8"),
						"UTF-8");
				String ttNickname = jObject.getString(TAG_NICKNAME);
				ttNickname = new String(ttNickname.getBytes("UTF-8"), "UTF-8");
				String ttUrlImage = jObject.getString(TAG_IMAGE_URL);
				ttUrlImage = new String(ttUrlImage.getBytes("UTF-8"), "UTF-8");
				// Only gold is read at login; point is read by getInfoAccount instead.
				String ttPointg = jObject.getString(TAG_USER_GOLD);
				ttPointg = new String(ttPointg.getBytes("UTF-8"), "UTF-8");

				mNotification = new NotificationItem();
				// The flag list is optional; when it is absent or empty the Account still gets a
				// new NotificationItem, with no flag set by this method.
				if (jObject.has(TAG_LIST_NOTIFICATION)) {
					JSONArray jArray = jObject
							.getJSONArray(TAG_LIST_NOTIFICATION);
					if (jArray.length() > 0) {
						// Flags are assigned by position, not by key: index 0 review, 1 comment, 2
						// like, 3 ranking, 4 near, 5 new capsule. Entries from index 6 on are read
						// but change nothing. Any value other than the text 0 means on, so both 1
						// and an empty string set the flag true. A missing key or value field
						// throws and turns the whole login into status 0.
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject objj = jArray.getJSONObject(i);
							String key = objj.getString(TAG_KEY);
							key = new String(key.getBytes("UTF-8"), "UTF-8");
							String value = objj.getString(TAG_VALUE);
							value = new String(value.getBytes("UTF-8"), "UTF-8");

							if (i == 0) {
								if (value.equals("0")) {
									mNotification.setIsReview(false);
								} else {
									mNotification.setIsReview(true);
								}
							} else if (i == 1) {
								if (value.equals("0")) {
									mNotification.setIsComment(false);
								} else {
									mNotification.setIsComment(true);
								}
							} else if (i == 2) {
								if (value.equals("0")) {
									mNotification.setIsLike(false);
								} else {
									mNotification.setIsLike(true);
								}
							} else if (i == 3) {
								if (value.equals("0")) {
									mNotification.setIsRanking(false);
								} else {
									mNotification.setIsRanking(true);
								}
							} else if (i == 4) {
								if (value.equals("0")) {
									mNotification.setIsNear(false);
								} else {
									mNotification.setIsNear(true);
								}
							} else if (i == 5) {
								if (value.equals("0")) {
									mNotification.setIsNewCapsule(false);
								} else {
									mNotification.setIsNewCapsule(true);
								}
							}
						}
					}
				}
				// Status 1 is set only after all required fields have parsed.
				mAccount.setStatus("1");
				mAccount.setGold(ttPointg);
				mAccount.setAccess_token(access_token);
				mAccount.setID(iduser);
				mAccount.setNickname(ttNickname);
				mAccount.setImage_url(ttUrlImage);
				mAccount.setNotification(mNotification);
			} else if (status.equals("100")) {
				mAccount.setStatus("100");
			} else if (status.equals("2")) {
				mAccount.setStatus("2");
			} else {
				mAccount.setStatus("0");
			}
		} catch (Exception e) {
			// Also reached when the code is 1 but data or a required field is missing, because
			// getJSONObject and getString throw on absent keys.
			mAccount.setStatus("0");
		}
		return mAccount;
	}

	// ----------------------------------------------------Login with normal
	// account( email, password, device_id)------------------------------
	public static Account loginWithNormalAccount(String email, String password,
			String device_id) {
		// Email login with the same success parsing as the social login. It passes codes 3 and 100
		// through unchanged and reports server code 4 as status 5.
		JSONParser jp = new JSONParser();
		mAccount = new Account();
		String status = "1";

		mValueParams = new HashMap<String, String>();
		mValueParams.put("email", email);
		mValueParams.put("password", password);
		mValueParams.put("device_id", device_id);
		mValueParams.put("os_type", "android");

		try {
			JSONObject js = jp.makeHttpRequest(URL_API_NORMAL, TYPE_SEND_POST,
					mValueParams);
			status = js.getString(TAG_STATUS);

			if (status.equals("1")) {
				JSONObject jObject = js.getJSONObject(TAG_DATA);
				String iduser = jObject.getString(TAG_USER_ID);
				iduser = new String(iduser.getBytes("UTF-8"), "UTF-8");
				String access_token = jObject.getString(TAG_ACCESS_TOKEN);
				access_token = new String(access_token.getBytes("UTF-8"),
						"UTF-8");
				String ttNickname = jObject.getString(TAG_NICKNAME);
				ttNickname = new String(ttNickname.getBytes("UTF-8"), "UTF-8");
				String ttUrlImage = jObject.getString(TAG_IMAGE_URL);
				ttUrlImage = new String(ttUrlImage.getBytes("UTF-8"), "UTF-8");
				String ttpoint = jObject.getString(TAG_USER_GOLD);
				ttpoint = new String(ttpoint.getBytes("UTF-8"), "UTF-8");
				mNotification = new NotificationItem();

				if (jObject.has(TAG_LIST_NOTIFICATION)) {
					JSONArray jArray = jObject
							.getJSONArray(TAG_LIST_NOTIFICATION);

					if (jArray.length() > 0) {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject objj = jArray.getJSONObject(i);
							String key = objj.getString(TAG_KEY);
							key = new String(key.getBytes("UTF-8"), "UTF-8");
							String value = objj.getString(TAG_VALUE);
							value = new String(value.getBytes("UTF-8"), "UTF-8");

							if (i == 0) {
								if (value.equals("0")) {
									mNotification.setIsReview(false);
								} else {
									mNotification.setIsReview(true);
								}
							} else if (i == 1) {
								if (value.equals("0")) {
									mNotification.setIsComment(false);
								} else {
									mNotification.setIsComment(true);
								}
							} else if (i == 2) {
								if (value.equals("0")) {
									mNotification.setIsLike(false);
								} else {
									mNotification.setIsLike(true);
								}
							} else if (i == 3) {
								if (value.equals("0")) {
									mNotification.setIsRanking(false);
								} else {
									mNotification.setIsRanking(true);
								}
							} else if (i == 4) {
								if (value.equals("0")) {
									mNotification.setIsNear(false);
								} else {
									mNotification.setIsNear(true);
								}
							} else if (i == 5) {
								if (value.equals("0")) {
									mNotification.setIsNewCapsule(false);
								} else {
									mNotification.setIsNewCapsule(true);
								}
							}
						}
					}
				}
				mAccount.setStatus("1");
				mAccount.setAccess_token(access_token);
				mAccount.setGold(ttpoint);
				mAccount.setID(iduser);
				mAccount.setNickname(ttNickname);
				mAccount.setImage_url(ttUrlImage);
				mAccount.setNotification(mNotification);
			} else if (status.equals("3")) {
				mAccount.setStatus("3");
			} else if (status.equals("4")) {
				// Server code 4 is renumbered to 5, so callers must compare against 5, not 4.
				mAccount.setStatus("5");
			} else if (status.equals("100")) {
				mAccount.setStatus("100");
			} else {
				mAccount.setStatus("0");
			}
		} catch (Exception e) {
			mAccount.setStatus("0");
		}
		return mAccount;
	}

	// ------------------------------------ register account
	// (nickname,email,password)----------------------------------
	public static Account registerAccount(String email, String password,
			String nickname) {
		// On success, registration fills only the id, access token and nickname; no image, gold or
		// notification flags are set, and no device_id or os_type is sent. Server code 2 is
		// reported as 4, codes 3 and 100 pass through, and anything else gives 0.
		JSONParser jp = new JSONParser();
		mAccount = new Account();
		String status = "1";

		mValueParams = new HashMap<String, String>();
		mValueParams.put("email", email);
		mValueParams.put("password", password);
		mValueParams.put("nickname", nickname);

		try {
			JSONObject js = jp.makeHttpRequest(URL_API_REGISTER_ACCOUNT,
					TYPE_SEND_POST, mValueParams);
			status = js.getString(TAG_STATUS);

			if (status.equals("1")) {
				JSONObject jObject = js.getJSONObject(TAG_DATA);
				String iduser = jObject.getString(TAG_USER_ID);
				iduser = new String(iduser.getBytes("UTF-8"), "UTF-8");
				String access_token = jObject.getString(TAG_ACCESS_TOKEN);
				access_token = new String(access_token.getBytes("UTF-8"),
						"UTF-8");
				String ttNickname = jObject.getString(TAG_NICKNAME);
				ttNickname = new String(ttNickname.getBytes("UTF-8"), "UTF-8");
				mAccount.setStatus("1");
				mAccount.setAccess_token(access_token);
				mAccount.setID(iduser);
				mAccount.setNickname(ttNickname);
			} else if (status.equals("2")) {
				mAccount.setStatus("4");
			} else if (status.equals("3")) {
				mAccount.setStatus("3");
			} else if (status.equals("100")) {
				mAccount.setStatus("100");
			} else {
				mAccount.setStatus("0");
			}
		} catch (Exception e) {
			mAccount.setStatus("0");
		}
		return mAccount;
	}

	// ----------------------------------------------reset password (email)
	// -------------------------------------
	public static String resetPassword(String email) {
		// Returns the status string directly: 1 on success, 6 for server code 2, and 0 for any
		// other code or a failure.
		JSONParser jp = new JSONParser();
		String status = "0";

		mValueParams = new HashMap<String, String>();
		mValueParams.put("email", email);

		try {
			JSONObject js = jp.makeHttpRequest(URL_API_RESET_PASS,
					TYPE_SEND_POST, mValueParams);
			status = js.getString(TAG_STATUS);

			if (status.equals("1")) {
				status = "1";
			} else if (status.equals("2")) {
				status = "6";
			} else {
				status = "0";
			}
		} catch (Exception e) {
			status = "0";
		}
		return status;
	}

	// ---------------------------------get information about any user
	// have(authentication_token & user_id)--------------------------------
	public static Account getInfoAccount(String authenticationToken,
			String user_id) {
		// Fetches a profile by GET. An empty user_id leaves the parameter out; a null user_id
		// throws to the caller, because the check runs before the try.
		JSONParser jp = new JSONParser();
		mAccount = new Account();
		String status = "1";

		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authenticationToken);
		if (!user_id.equals("")) {
			mValueParams.put("user_id", user_id);
		}
		try {
			JSONObject js = jp.makeHttpRequest(URL_API_GET_ACCOUNT_INFO,
					TYPE_SEND_GET, mValueParams);
			status = js.getString(TAG_STATUS);
			if (status.equals("1")) {
				JSONObject jObject = js.getJSONObject(TAG_DATA);
				String id_user = jObject.getString(TAG_USER_ID);
				id_user = new String(id_user.getBytes("UTF-8"), "UTF-8");
				String nickname = jObject.getString(TAG_NICKNAME);
				nickname = new String(nickname.getBytes("UTF-8"), "UTF-8");
				String image_url = jObject.getString(TAG_IMAGE_URL);
				image_url = new String(image_url.getBytes("UTF-8"), "UTF-8");
				String point = jObject.getString(TAG_USER_POINT);
				point = new String(point.getBytes("UTF-8"), "UTF-8");
				mAccount.setStatus("1");
				mAccount.setID(id_user);
				mAccount.setNickname(nickname);
				// Only this method passes the image URL through CommonClass.checkLink; the login
				// methods store it as received.
				mAccount.setImage_url(CommonClass.checkLink(image_url));
				// getString renders a JSON null as the text null, so a missing point value is
				// stored as 0 instead.
				if (point.equals("null")) {
					mAccount.setPoint("0");
				} else {
					mAccount.setPoint(point);
				}
			} else if (status.equals("401")) {
				mAccount.setStatus("401");
			} else {
				mAccount.setStatus("0");
			}
		} catch (Exception e) {
			mAccount.setStatus("0");
		}
		return mAccount;
	}

	// ----------------------------------change account information, include :
	// (authentication_token, file image, nickname, password)--------------
	public static Account updateAccountInfo(String authenticationToken,
			byte[] imagePath, String nickname, String password) {
		// Chooses the transport by the image bytes: an empty array sends a plain form POST, and a
		// non-empty one a multipart upload to the same URL. Nickname and password are sent only
		// when non-empty. A null imagePath throws to the caller. A null nickname or password also
		// throws in the form branch, but becomes status 0 in the multipart branch, where the check
		// sits inside the try.
		JSONParser jp = new JSONParser();
		mAccount = new Account();
		String status = "1";

		if (imagePath.length == 0) {
			mValueParams = new HashMap<String, String>();
			mValueParams.put("authentication_token", authenticationToken);
			if (!nickname.equals("")) {
				mValueParams.put("nickname", nickname);
			}
			if (!password.equals("")) {
				mValueParams.put("password", password);
			}
			try {
				JSONObject json = jp.makeHttpRequest(
						URL_API_CHANGE_ACCOUNT_INFO, TYPE_SEND_POST,
						mValueParams);
				status = json.getString(TAG_STATUS);

				if (status.equals("1")) {
					mAccount.setStatus("1");
					JSONObject jObject = json.getJSONObject(TAG_DATA);
					String account_name = jObject.getString(TAG_NICKNAME);
					account_name = new String(
							account_name.getBytes("UTF-8"), "UTF-8");
					String avatar_url = jObject.getString(TAG_IMAGE_URL);
					avatar_url = new String(avatar_url.getBytes("UTF-8"),
							"UTF-8");
					mAccount.setNickname(account_name);
					mAccount.setImage_url(avatar_url);
				} else if (status.equals("0") || status.equals("401")) {
					mAccount.setStatus(status);
				}
			} catch (Exception e) {
				mAccount.setStatus("0");
			}
		} else {
			// The multipart request carries the token, the image and any non-empty nickname and
			// password.
			try {
				String charset = "UTF-8";
				String requestURL = URL_API_CHANGE_ACCOUNT_INFO;
				MultipartUtility multipart = new MultipartUtility(requestURL,
						charset);

				multipart
						.addFormField("authentication_token", authenticationToken);
				if (!nickname.equals("")) {
					multipart.addFormField("nickname", nickname);
				}
				if (!password.equals("")) {
					multipart.addFormField("password", password);
				}
				// The file part is added after the text fields; finish() completes the request and
				// returns the parsed response.
				multipart.addFilePart("image", imagePath);

				JSONObject json = multipart.finish();

				status = json.getString(TAG_STATUS);
				if (status.equals("1")) {
					mAccount.setStatus("1");
					JSONObject jObject = json.getJSONObject(TAG_DATA);
					String account_name = jObject.getString(TAG_NICKNAME);
					account_name = new String(
							account_name.getBytes("UTF-8"), "UTF-8");
					String avatar_url = jObject.getString(TAG_IMAGE_URL);
					avatar_url = new String(avatar_url.getBytes("UTF-8"),
							"UTF-8");
					mAccount.setNickname(account_name);
					mAccount.setImage_url(avatar_url);
				} else if (status.equals("0") || status.equals("401")) {
					mAccount.setStatus(status);
				}
			} catch (Exception e) {
				mAccount.setStatus("0");
			}
		}
		return mAccount;
	}

	// ------------------------------------ log out account( authentication_token
	// & device id)----------------------------------
	public static String logOutAccount(String authenticationToken,
			String device_id) {
		// Sends the token, device_id and os_type android; returns 1 or 401 as received, and 0 for
		// any other code or failure.
		JSONParser jp = new JSONParser();
		String status = "0";

		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authenticationToken);
		mValueParams.put("device_id", device_id);
		mValueParams.put("os_type", "android");
		try {
			JSONObject js = jp.makeHttpRequest(URL_API_LOG_OUT, TYPE_SEND_POST,
					mValueParams);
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
