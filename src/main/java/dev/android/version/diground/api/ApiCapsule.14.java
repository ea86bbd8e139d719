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
package dev.android.version.diground.api;

import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.jsonParse.MultipartUtility;
import dev.android.version.diground.object.CapsuleGroupItem;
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
	 * Result of the latest call, reassigned at the start of every call; a caller keeping the
	 * returned reference keeps its own item while this field moves on.
	 */
	private static CapsuleGroupItem mCapsuleGroupItem;
	/**
	 * Media list built from the reply's medias array, made anew on each successful parse and
	 * handed to the item by reference.
	 */
	private static ArrayList<DigroundImage> mListDigroundImage;
	/**
	 * Same pattern as the media list, for the users listed under likes.
	 */
	private static ArrayList<UserDetail> mListUserLikes;
	
	/**
	 * Receives upload percentages forwarded from the multipart callback; while it is null,
	 * progress updates are dropped, so set it before calling.
	 */
	public static FileUploadListener apiListener;
	/**
	 * Callback with the percent only; the byte total that MultipartUtility reports is not passed
	 * on.
	 */
	public interface FileUploadListener {
		public void onUpdateProgress(int progress);
	}
	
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

}
