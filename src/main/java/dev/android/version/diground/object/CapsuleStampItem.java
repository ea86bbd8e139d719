/*
 * Carries one capsule's data as a mutable, Serializable bean: text fields, counts, flags and
 * nested media, category and owner objects, each read and written through its own getter and
 * setter with no checks or derived values. Setters store what they are given and getters hand back
 * the same references, so lists and arrays are shared with the caller. No serialVersionUID is
 * declared, so Java serialization derives one from the class shape, and adding or removing members
 * changes it.
 */
package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

public class CapsuleStampItem implements Serializable {
    private String id;
    private String accessibility;
    private String address;
    /**
     * Kept as an array of strings; no code here parses it or checks its length, so callers decide
     * what each slot holds.
     */
    private String[] location;
    private float distance_open;
    private String message;
    private String number_id;
    private int people_can_open;
    private String sent_at;
    private String time_open;
    private int view_count;
    private int user_opens_count;
    private String create_icon_url;
    private String stamp_image_url;
    private boolean is_special;
    private boolean is_open;
    private boolean is_event;
    private boolean is_deleted;
    /**
     * Java serialization writes these nested objects too, so it succeeds only if each non-null one
     * is itself Serializable.
     */
    private DigroundImage icon;
    private DigroundVideo video;
    private VideoThumb video_thumb;
    /**
     * The getter returns this same list, so callers that add or remove entries change the item
     * itself; it is null until set.
     */
    private ArrayList<DigroundImage> medias;
    private CapsuleCategory category;
    private UserDetail owner;
    private boolean is_lock;
    /**
     * An int rather than a boolean like the other flags, so it can carry any integer value;
     * nothing here limits its range.
     */
    private int is_finished;
    private boolean is_push_near;

    /**
     * Unlike the other flags, whose accessors are named is_x(), this one follows the JavaBeans isX
     * naming pattern.
     */
    public boolean isIs_push_near() {
        return is_push_near;
    }

    public void setIs_push_near(boolean is_push_near) {
        this.is_push_near = is_push_near;
    }

    public int getIs_finished() {
        return is_finished;
    }

    public void setIs_finished(int is_finished) {
        this.is_finished = is_finished;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    /**
     * Returns the stored array itself, not a copy, so writes into it alter this item.
     */
    public String[] getLocation() {
        return location;
    }

    public void setLocation(String[] location) {
        this.location = location;
    }

    public float getDistance_open() {
        return distance_open;
    }

    public void setDistance_open(float distance_open) {
        this.distance_open = distance_open;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNumber_id() {
        return number_id;
    }

    public void setNumber_id(String number_id) {
        this.number_id = number_id;
    }

    public int getPeople_can_open() {
        return people_can_open;
    }

    public void setPeople_can_open(int people_can_open) {
        this.people_can_open = people_can_open;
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

    public int getView_count() {
        return view_count;
    }

    /**
     * Overwrites the count; nothing here increments it or rejects negative values.
     */
    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    public String getCreate_icon_url() {
        return create_icon_url;
    }

    public void setCreate_icon_url(String create_icon_url) {
        this.create_icon_url = create_icon_url;
    }

    public String getStamp_image_url() {
        return stamp_image_url;
    }

    public void setStamp_image_url(String stamp_image_url) {
        this.stamp_image_url = stamp_image_url;
    }

    /**
     * Boolean fields default to false, so an item built with the implicit no-argument constructor
     * reports false here until its setter runs.
     */
    public boolean is_special() {
        return is_special;
    }

    public void setIs_special(boolean is_special) {
        this.is_special = is_special;
    }

    public int getUser_opens_count() {
        return user_opens_count;
    }

    public void setUser_opens_count(int user_opens_count) {
        this.user_opens_count = user_opens_count;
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

    public boolean is_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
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

    public ArrayList<DigroundImage> getMedias() {
        return medias;
    }

    public void setMedias(ArrayList<DigroundImage> medias) {
        this.medias = medias;
    }

    public CapsuleCategory getCategory() {
        return category;
    }

    public void setCategory(CapsuleCategory category) {
        this.category = category;
    }

    public DigroundImage getIcon() {
        return icon;
    }

    public void setIcon(DigroundImage icon) {
        this.icon = icon;
    }

    public UserDetail getOwner() {
        return owner;
    }

    public void setOwner(UserDetail owner) {
        this.owner = owner;
    }

    public boolean is_lock() {
        return is_lock;
    }

    public void setIs_lock(boolean is_lock) {
        this.is_lock = is_lock;
    }
}
