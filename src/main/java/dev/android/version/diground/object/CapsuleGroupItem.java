package dev.android.version.diground.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A capsule posted to a group or shown on a friend's map; the group-side twin of CapsuleItem.
 * Filled by Gson from the group/friend lists, or through the setters (new_capsule replies,
 * CapsuleItem conversions). Where the server's key differs from the field name, Gson takes both.
 */
public class CapsuleGroupItem implements Serializable {
    private String status;
    private String id;
    private String number_id;
    @SerializedName("_type")
    private String type;
    private String accessibility;
    private String address;
    private String message;
    private String sent_at;
    private String time_open;
    private String create_icon_url;
    /**
     * [longitude, latitude].
     */
    private String[] location;
    private int comment_count;
    private int like_count;
    private int view_count;
    /**
     * In km; 0 means no distance limit.
     */
    private float distance_open;
    private int people_can_open;
    @SerializedName(value = "user_opens_count", alternate = {"people_open"})
    private int people_open;
    private boolean is_like;
    private boolean is_event;
    private boolean is_open;
    private boolean is_deleted;
    private boolean is_push_near;
    private DigroundImage icon;
    private ArrayList<DigroundImage> medias;
    private DigroundVideo video;
    private VideoThumb video_thumb;
    @SerializedName(value = "owner", alternate = {"owner_capsule"})
    private UserDetail owner_capsule;
    @SerializedName(value = "likes", alternate = {"list_user_likes"})
    private ArrayList<UserDetail> list_user_likes;
    private Group group;
    private ArrayList<CommentItem> comments_ex;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber_id() {
        return number_id;
    }

    public void setNumber_id(String number_id) {
        this.number_id = number_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAccessibility(String accessibility) {
        this.accessibility = accessibility;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSent_at() {
        return sent_at;
    }

    public void setSent_at(String sent_at) {
        this.sent_at = sent_at;
    }

    public String getTime_open() {
        return time_open;
    }

    public void setTime_open(String time_open) {
        this.time_open = time_open;
    }

    public void setCreate_icon_url(String create_icon_url) {
        this.create_icon_url = create_icon_url;
    }

    public String[] getLocation() {
        return location;
    }

    public void setLocation(String[] location) {
        this.location = location;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    public float getDistance_open() {
        return distance_open;
    }

    public void setDistance_open(float distance_open) {
        this.distance_open = distance_open;
    }

    public int getPeople_can_open() {
        return people_can_open;
    }

    public void setPeople_can_open(int people_can_open) {
        this.people_can_open = people_can_open;
    }

    public int getPeople_open() {
        return people_open;
    }

    public void setPeople_open(int people_open) {
        this.people_open = people_open;
    }

    public boolean is_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public boolean is_event() {
        return is_event;
    }

    public void setIs_event(boolean is_event) {
        this.is_event = is_event;
    }

    public boolean is_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setIs_push_near(boolean is_push_near) {
        this.is_push_near = is_push_near;
    }

    public void setIcon(DigroundImage icon) {
        this.icon = icon;
    }

    public ArrayList<DigroundImage> getMedias() {
        return medias;
    }

    public void setMedias(ArrayList<DigroundImage> medias) {
        this.medias = medias;
    }

    public DigroundVideo getVideo() {
        return video;
    }

    public void setVideo(DigroundVideo video) {
        this.video = video;
    }

    public VideoThumb getVideo_thumb() {
        return video_thumb;
    }

    public void setVideo_thumb(VideoThumb video_thumb) {
        this.video_thumb = video_thumb;
    }

    public UserDetail getOwner_capsule() {
        return owner_capsule;
    }

    public void setOwner_capsule(UserDetail owner_capsule) {
        this.owner_capsule = owner_capsule;
    }

    public void setList_user_likes(ArrayList<UserDetail> list_user_likes) {
        this.list_user_likes = list_user_likes;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public ArrayList<CommentItem> getComments_ex() {
        return comments_ex;
    }
}
