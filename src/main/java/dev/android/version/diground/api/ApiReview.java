/*
 * Fetches a page of reviews for a map category and posts new reviews, parsing replies by hand with
 * org.json rather than Gson. getReviewListofMap reads the "code" field. Only when that is "1" does
 * it walk data.rows into ReviewItem objects, each with an Account built from its optional
 * user_info block. Both methods pass a few server codes through unchanged and collapse every other
 * code, and every exception, into "0". Each call rebuilds the static parameter map, and the list
 * call also rebuilds the static collection and list it returns.
 */
package dev.android.version.diground.api;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.ReviewCollection;
import dev.android.version.diground.object.ReviewItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiReview implements Constant {
	/**
	 * Response keys. TAG_STATUS names the "code" field read from every reply; the others are read
	 * only from the data object of a successful review list.
	 */
	private static final String TAG_STATUS = "code";
	private static final String TAG_DATA = "data";
	private static final String TAG_OFFSET = "offset";
	private static final String TAG_TOTAL = "total";
	private static final String TAG_REVIEW = "rows";
	private static final String TAG_REVIEW_NUMBER_ID = "number_id";
	private static final String TAG_REVIEW_NUMBER_RATE = "number_rate";
	private static final String TAG_REVIEW_TEXT_COMMENT = "text_comment";
	private static final String TAG_REVIEW_TIME_COMMENT = "time_comment";
	private static final String TAG_REVIEW_USER_CREATE = "user_info";
	private static final String TAG_REVIEW_USER_CREATE_ID = "user_id";
	private static final String TAG_REVIEW_USER_CREATE_NAME = "username";
	private static final String TAG_REVIEW_USER_CREATE_AVARTA = "user_avatar";

	private static ReviewCollection mReviewCollection;
	private static ArrayList<ReviewItem> mListReviewtItem;
	private static HashMap<String, String> mValueParams;
	private final static String TYPE_SEND_POST = "POST";
	private final static String TYPE_SEND_GET = "GET";
	private final static String URL_API_GET_LIST_REVIEW = "https://www.api-host.example//api/v1/api34";
	private final static String URL_API_POST_REVIEW = "https://www.api-host.example//api/v1/api35";

	/*
	 * MAP DETAIL
	 */
	public static ReviewCollection getReviewListofMap(String authentication_token, String category_id, String limit,
			String lastIDReviewReviewCollection) {
		// Requests up to limit reviews after last_id and returns them with the total count and the
		// server's offset. Any failure returns a collection whose status is "0" and whose list is
		// not set by this call.
		JSONParser jsParser = new JSONParser();
		mReviewCollection = new ReviewCollection();

		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication_token);
		mValueParams.put("category_id", category_id);
		mValueParams.put("last_id", lastIDReviewReviewCollection);
		mValueParams.put("limit", limit);
		try {
			JSONObject jsonObject = jsParser.makeHttpRequest(URL_API_GET_LIST_REVIEW, TYPE_SEND_GET, mValueParams);

			// A missing "code" key throws and ends in the catch with status "0".
			String status = jsonObject.getString(TAG_STATUS);

			if (status.equals("1")) {
				JSONObject objectOfData = jsonObject.getJSONObject(TAG_DATA);
				String total_review = objectOfData.getString(TAG_TOTAL);
				total_review = new String(total_review.getBytes("UTF-8"), "UTF-8");
				String offset_review = objectOfData.getString(TAG_OFFSET);
				offset_review = new String(offset_review.getBytes("UTF-8"), "UTF-8");

				// A new list is made per successful call and handed to the collection below, so a
				// list returned by an earlier call is left unchanged.
				mListReviewtItem = new ArrayList<ReviewItem>();

				// A missing or empty rows array yields an empty list rather than a failure, and
				// total and offset are still reported.
				if (objectOfData.has(TAG_REVIEW)) {

					JSONArray listReviewArray = objectOfData.getJSONArray(TAG_REVIEW);

					if (listReviewArray.length() > 0) {
						for (int i = 0; i < listReviewArray.length(); i++) {
							JSONObject reviewObject = listReviewArray.getJSONObject(i);
							String number_rate = reviewObject.getString(TAG_REVIEW_NUMBER_RATE);
							number_rate = new String(number_rate.getBytes("UTF-8"), "UTF-8");

							String time_comment = reviewObject.getString(TAG_REVIEW_TIME_COMMENT);
							time_comment = new String(time_comment.getBytes("UTF-8"), "UTF-8");
							String text_comment = reviewObject.getString(TAG_REVIEW_TEXT_COMMENT);
							text_comment = new String(text_comment.getBytes("UTF-8"), "UTF-8");
							Account accountUser = new Account();

							// Reviews without user_info get an Account with status "0" and no id,
							// name or image, so readers should check that status first.
							if (reviewObject.has(TAG_REVIEW_USER_CREATE)) {

								JSONObject jsonArray = reviewObject.getJSONObject(TAG_REVIEW_USER_CREATE);
								String id_user_create_comment = jsonArray.getString(TAG_REVIEW_USER_CREATE_ID);
								id_user_create_comment = new String(id_user_create_comment.getBytes("UTF-8"), "UTF-8");
								String username_user_create_comment = jsonArray.getString(TAG_REVIEW_USER_CREATE_NAME);
								username_user_create_comment = new String(username_user_create_comment.getBytes("UTF-8"),
										"UTF-8");
								String avatar_user_create_comment = jsonArray.getString(TAG_REVIEW_USER_CREATE_AVARTA);
								avatar_user_create_comment = new String(avatar_user_create_comment.getBytes("UTF-8"),
										"UTF-8");

								// Save info for user

								accountUser.setStatus("1");
								accountUser.setID(id_user_create_comment);
								accountUser.setNickname(username_user_create_comment);
								// The avatar string goes through CommonClass.checkLink before it
								// is stored.
								accountUser.setImage_url(CommonClass.checkLink(avatar_user_create_comment));

							} else {
								accountUser.setStatus("0");

							}

							String IDReview = reviewObject.getString(TAG_REVIEW_NUMBER_ID);
							IDReview = new String(IDReview.getBytes("UTF-8"), "UTF-8");

							ReviewItem reviewItem = new ReviewItem();
							reviewItem.setNumberId(IDReview);
							// A non-numeric rate throws NumberFormatException, which aborts the
							// whole page. The catch sets status "0", and the rows parsed so far
							// are not attached.
							reviewItem.setNumber_rate(Integer.parseInt(number_rate));
							reviewItem.setText_comment(text_comment);
							reviewItem.setTime_comment(time_comment);
							reviewItem.setUser_create_comment(accountUser);
							mListReviewtItem.add(reviewItem);
						}
					} else
						mListReviewtItem.clear();
				} else {
					mListReviewtItem.clear();
				}
				mReviewCollection.setStatus("1");
				// total must parse as an integer: for example "12" sets 12, while "" throws and
				// the call reports "0".
				mReviewCollection.setTotal(Integer.parseInt(total_review));
				mReviewCollection.setOffset(offset_review);
				mReviewCollection.setList_comment(mListReviewtItem);

			} else {
				// Codes "401" and "999" are forwarded as they are; any other non-success code
				// becomes "0".
				if (status.equals("401"))
					mReviewCollection.setStatus("401");
				else if (status.equals("999"))
					mReviewCollection.setStatus("999");
				else
					mReviewCollection.setStatus("0");
			}
		} catch (Exception e) {
			// The exception is not printed here, unlike in the Gson-based API methods.
			mReviewCollection.setStatus("0");
		}
		return mReviewCollection;
	}

	/**
	 * Posts a review with its rating, sending vote as decimal text (4 becomes "4"). Returns "1",
	 * "401", "999" or "666" as received, and "0" for any other code or any exception.
	 */
	public static String postReview(String authentication_token, String category_id, String message, int vote) {
		String status = "0";
		JSONParser jsParser = new JSONParser();
		mValueParams = new HashMap<String, String>();
		mValueParams.put("authentication_token", authentication_token);
		mValueParams.put("category_id", category_id);
		mValueParams.put("message", message);
		mValueParams.put("vote", String.valueOf(vote));
		try {
			JSONObject jsonObject = jsParser.makeHttpRequest(URL_API_POST_REVIEW, TYPE_SEND_POST, mValueParams);
			status = jsonObject.getString(TAG_STATUS);

			if (status.equals("1"))
				status = "1";
			else if (status.equals("401"))
				status = "401";
			else if (status.equals("999"))
				status = "999";
			else if (status.equals("666"))
				status = "666";
			else
				status = "0";

		} catch (Exception e) {
			status = "0";
		}
		return status;
	}
}
