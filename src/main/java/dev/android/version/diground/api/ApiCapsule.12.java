/*
 * Uploads a capsule edit as one multipart request, with text fields, up to three images, an
 * optional video with thumbnail, and an optional created icon, then turns the JSON reply into a
 * CapsuleItem. The static apiListener, if a caller sets it before the call, receives upload
 * progress as the request is written. The reply's "code" picks the outcome: "1" fills the item
 * from data.new_capsule, "401" and every other code or any exception only set a status. The result
 * is kept in static fields that each call replaces.
 */
package dev.android.version.diground.api;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.jsonParse.MultipartUtility;
import dev.android.version.diground.object.CapsuleCategory;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.CapsuleLocation;
import dev.android.version.diground.object.DigroundImage;
import dev.android.version.diground.object.DigroundVideo;
import dev.android.version.diground.object.Group;
import dev.android.version.diground.object.UserDetail;
import dev.android.version.diground.object.VideoThumb;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiCapsule implements Constant {

	/**
	 * Set by callers before calling the method to get upload progress; when it is null, progress
	 * is dropped.
	 */
	public static FileUploadListener apiListener;
	/**
	 * Replaced with a new CapsuleItem on every call and returned by that call, so a later call
	 * does not change the object an earlier call returned.
	 */
	private static CapsuleItem mCapsuleItem;
	private static ArrayList<DigroundImage> mListDigroundImage;
	private static ArrayList<UserDetail> mListUserLikes;
	
	/**
	 * Carries only the progress value; the total that MultipartUtility reports is not passed on.
	 */
	public interface FileUploadListener {
		void onUpdateProgress(int progress);
	}
	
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

}
