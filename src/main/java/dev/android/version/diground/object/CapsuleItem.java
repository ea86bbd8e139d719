/*
 * Describes one capsule with its message, media, location, owner, category, group, likes and
 * comments, plus counters and flags. Fields are read and written through direct getters and
 * setters. Only getIs_lock adds logic, returning "0" when the lock value is missing. Unlike
 * CapsuleDataQuiz, counts are ints, distance is a float and the lock is a String, so moving data
 * between the two types needs conversion. Collections and nested objects are shared by reference,
 * not copied, and each nested type must be Serializable for Java serialization of an item to
 * succeed.
 */
package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

public class CapsuleItem implements Serializable {
    private String message;
    private String ID;
    private String type;
    private DigroundImage icon_default_capsule;
    private ArrayList<DigroundImage> list_image_capsule;
    private VideoThumb video_thumb;
    private String create_icon_url;
    private String address;
    /**
     * A primitive int, so an unset count reads 0 and can't be told apart from an explicit zero.
     * The same holds for people_open, like_count, comment_count and view_count.
     */
    private int people_can_open;
    private String time_open;
    private CapsuleLocation location_capsule;
    private int people_open;
    private CapsuleCategory capsuleCategory_capsule;
    private UserDetail owner_capsule;
    private String accessibility;
    /**
     * Primitive flags default to false until a setter runs.
     */
    private boolean is_deleted;
    /**
     * Nothing here keeps this list and like_count in step. Adding a user to the list returned by
     * getList_user_likes leaves like_count unchanged, so a caller must update both.
     */
    private ArrayList<UserDetail> list_user_likes;
    private boolean is_event;
    private boolean is_open;
    private boolean is_like;
    private boolean is_push_near;
    private int like_count;
    private boolean is_sell;
    /**
     * A float that reads 0.0 when unset. CapsuleDataQuiz and CapsuleQuizItem.Data keep the same
     * distance as a String.
     */
    private float distance_open;
    private int comment_count;
    private String status;
    private int view_count;
    private String sent_at;
    private boolean is_special;
    /**
     * Named numberId here, while the other types in this package use number_id. The accessors are
     * getNumberId and setNumberId.
     */
    private String numberId;
    /**
     * Held as a String rather than a boolean. Read it through getIs_lock, which never returns
     * null.
     */
    private String is_lock;
    private DigroundVideo video_capsule;
    private Group group;
    /**
     * Kept separate from comment_count, so changing this list does not update the count.
     */
    private ArrayList<CommentItem> comments_ex;


    public DigroundVideo getVideo_capsule() {
        return video_capsule;
    }

    public void setVideo_capsule(DigroundVideo video_capsule) {
        this.video_capsule = video_capsule;
    }

    /**
     * Returns "0" when the field is null. A fresh CapsuleItem, or one after setIs_lock(null),
     * returns "0". After setIs_lock("1") it returns "1". Any other non-null string is returned
     * unchanged.
     */
    public String getIs_lock() {
        if(is_lock==null)return "0";
        return is_lock;
    }

    public void setIs_lock(String is_lock) {
        this.is_lock = is_lock;
    }

    public String getNumberId() {
        return numberId;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    public boolean is_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public boolean is_event() {
        return is_event;
    }

    public void setIs_event(boolean is_event) {
        this.is_event = is_event;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccessibility() {
        return accessibility;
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

    public CapsuleLocation getLocation_capsule() {
        return location_capsule;
    }

    public void setLocation_capsule(CapsuleLocation location_capsule) {
        this.location_capsule = location_capsule;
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

    public void setSent_at(String send_at) {
        this.sent_at = send_at;
    }

    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    public String getCreate_icon_url() {
        return create_icon_url;
    }

    public void setCreate_icon_url(String create_icon_url) {
        this.create_icon_url = create_icon_url;
    }

    public ArrayList<DigroundImage> getList_image_capsule() {
        return list_image_capsule;
    }

    public void setList_image_capsule(ArrayList<DigroundImage> list_image_capsule) {
        this.list_image_capsule = list_image_capsule;
    }

    public DigroundImage getIcon_default_capsule() {
        return icon_default_capsule;
    }

    public void setIcon_default_capsule(DigroundImage icon_default_capsule) {
        this.icon_default_capsule = icon_default_capsule;
    }

    public UserDetail getOwner_capsule() {
        return owner_capsule;
    }

    public void setOwner_capsule(UserDetail owner_capsule) {
        this.owner_capsule = owner_capsule;
    }

    /**
     * Returns the stored list, not a copy. Changes made through it bypass the setter and leave
     * like_count unchanged.
     */
    public ArrayList<UserDetail> getList_user_likes() {
        return list_user_likes;
    }

    public void setList_user_likes(ArrayList<UserDetail> list_user_likes) {
        this.list_user_likes = list_user_likes;
    }

    /**
     * This accessor pair reads and writes the field capsuleCategory_capsule, whose name differs
     * from the accessor names. Search by the field name when tracing where the category is stored.
     */
    public CapsuleCategory getCategory_capsule() {
        return capsuleCategory_capsule;
    }

    public void setCategory_capsule(CapsuleCategory capsuleCategory_capsule) {
        this.capsuleCategory_capsule = capsuleCategory_capsule;
    }

    public boolean is_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public float getDistance_open() {
        return distance_open;
    }

    public void setDistance_open(float distance_open) {
        this.distance_open = distance_open;
    }

    public String getTime_open() {
        return time_open;
    }

    public void setTime_open(String time_open) {
        this.time_open = time_open;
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

    public boolean is_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public VideoThumb getVideo_thumb() {
        return video_thumb;
    }

    public void setVideo_thumb(VideoThumb video_thumb) {
        this.video_thumb = video_thumb;
    }

    public boolean is_push_near() {
        return is_push_near;
    }

    public void setIs_push_near(boolean is_push_near) {
        this.is_push_near = is_push_near;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public boolean is_special() {
        return is_special;
    }

    public void setIs_special(boolean is_special) {
        this.is_special = is_special;
    }

    /**
     * The returned list is the stored one. Editing it does not touch comment_count.
     */
    public ArrayList<CommentItem> getComments_ex() {
        return comments_ex;
    }

    public void setComments_ex(ArrayList<CommentItem> comments_ex) {
        this.comments_ex = comments_ex;
    }

    public boolean is_sell() {
        return is_sell;
    }

    public void setIs_sell(boolean is_sell) {
        this.is_sell = is_sell;
    }
}
