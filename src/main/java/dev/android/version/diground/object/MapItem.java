/*
 * Describes one map as a mutable, Serializable bean: identity, description, kind, counts, rating,
 * image, creator, download list, location, flags and price fields, each behind its own getter and
 * setter with no validation or derived values. Booleans start false, ints zero and object fields
 * null. It carries a Location object, unlike MapItemApi, which keeps a raw Double array.
 */
package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

public class MapItem implements Serializable {
    /**
     * Upper-case name; it is read and written through getID and setID, and set by the one-argument
     * constructor.
     */
    private String ID;
    private String description;
    private MapKind kind;
    private String accessibility;
    private int capsule_count;
    private int download_count;
    private String name;
    private boolean is_special;
    private int review_count;
    /**
     * Stored as given; nothing here computes it from review_count or limits its range.
     */
    private float vote_average;
    private DigroundImage image;
    private boolean is_review;
    private UserDetail user_created;
    private boolean is_get;
    /**
     * Stored and returned by reference, so changes to the list show through this item; null until
     * set.
     */
    private ArrayList<UserDetail> list_user_download;
    private boolean is_deleted;
    private Location location;
    private String business_type;
    private String category_type;
    private String created_at;
    private boolean is_new;
    /**
     * An int; no currency or unit is set here and negative values are not rejected.
     */
    private int price;
    private boolean is_buy;
    private boolean is_sell;
    private int buy_count;
    /**
     * Kept alongside is_buy and buy_count; nothing here keeps the three consistent with one
     * another.
     */
    private String bought_id;
    /**
     * A camel-case name among snake_case fields; use getNumberId and setNumberId to reach it.
     */
    private String numberId;
    /**
     * A string, not a boolean, so callers must compare its text.
     */
    private String is_password;
    private String status;

    public String getIs_password() {
        return is_password;
    }

    public void setIs_password(String is_password) {
        this.is_password = is_password;
    }

    public String getNumberId() {
        return numberId;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    /**
     * Sets only the ID; every other field keeps its default. The explicit super() call matches
     * what Java inserts anyway.
     */
    public MapItem(String ID) {
        super();
        this.ID = ID;
    }

    /**
     * Leaves every field at its default so all values can be filled through the setters
     * afterwards.
     */
    public MapItem() {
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

    /**
     * The parameter is spelled iD, so the plain assignment reaches the field ID without needing
     * this.
     */
    public void setID(String iD) {
        ID = iD;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public MapKind getKind() {
        return kind;
    }

    public void setKind(MapKind kind) {
        this.kind = kind;
    }

    public String getAccessibility() {
        return accessibility;
    }

    public void setAccessibility(String accessibility) {
        this.accessibility = accessibility;
    }

    public int getCapsule_count() {
        return capsule_count;
    }

    public void setCapsule_count(int capsule_count) {
        this.capsule_count = capsule_count;
    }

    public int getDownload_count() {
        return download_count;
    }

    public void setDownload_count(int download_count) {
        this.download_count = download_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReview_count() {
        return review_count;
    }

    public void setReview_count(int review_count) {
        this.review_count = review_count;
    }

    public float getVote_average() {
        return vote_average;
    }

    public void setVote_average(float vote_average) {
        this.vote_average = vote_average;
    }

    public DigroundImage getImage() {
        return image;
    }

    public void setImage(DigroundImage image) {
        this.image = image;
    }

    public boolean is_get() {
        return is_get;
    }

    public void setIs_get(boolean is_get) {
        this.is_get = is_get;
    }

    public boolean is_review() {
        return is_review;
    }

    public void setIs_review(boolean is_review) {
        this.is_review = is_review;
    }

    public UserDetail getUser_created() {
        return user_created;
    }

    public void setUser_created(UserDetail user_created) {
        this.user_created = user_created;
    }

    public ArrayList<UserDetail> getList_user_download() {
        return list_user_download;
    }

    public void setList_user_download(ArrayList<UserDetail> list_user_download) {
        this.list_user_download = list_user_download;
    }

    public boolean is_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Boolean accessors here are named is_x() rather than isX(), so callers use these exact names.
     */
    public boolean is_special()
    {
        return is_special;
    }

    public void setIs_special(boolean is_special)
    {
        this.is_special = is_special;
    }

    public String getBusiness_type() {
        return business_type;
    }

    public void setBusiness_type(String business_type) {
        this.business_type = business_type;
    }

    public String getCategory_type() {
        return category_type;
    }

    public void setCategory_type(String category_type) {
        this.category_type = category_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public boolean is_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean is_buy() {
        return is_buy;
    }

    public void setIs_buy(boolean is_buy) {
        this.is_buy = is_buy;
    }

    public String getBought_id() {
        return bought_id;
    }

    public void setBought_id(String bought_id) {
        this.bought_id = bought_id;
    }

    public boolean is_sell() {
        return is_sell;
    }

    public void setIs_sell(boolean is_sell) {
        this.is_sell = is_sell;
    }

    public int getBuy_count() {
        return buy_count;
    }

    public void setBuy_count(int buy_count) {
        this.buy_count = buy_count;
    }
}
