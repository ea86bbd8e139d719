/*
 * Describes one map in a second shape that stores location as a two-slot Double array rather than
 * a Location object, converting between them in getLocation and setLocation. The other members are
 * plain getters and setters over mutable fields, with id reachable under two accessor spellings.
 * Unlike MapItem, it has user_gold as a string and no price, buy_count or bought_id fields.
 */
package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

public class MapItemApi implements Serializable {
	private String id;
	private String description;
	private MapKind kind;
	private String accessibility;
	private int capsule_count;
	private int download_count;
	private String name;
	private int review_count;
	private float vote_average;
	private DigroundImage image;
	private boolean is_review;
	private UserDetail user_created;
	private boolean is_get;
	private ArrayList<UserDetail> list_user_download;
	private boolean is_deleted;
	/**
	 * Slot 0 holds longitude and slot 1 latitude, as setLocation writes them; null until
	 * setLocation runs.
	 */
	private Double[] location;
	private String business_type;
	private String category_type;
	private boolean is_special;
	private String created_at;
	private boolean is_new;
	/**
	 * Kept as a string, so callers parse it before any numeric use.
	 */
	private String user_gold;
	private boolean is_sell;
	private boolean is_buy;
	private String numberId;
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
	 * Sets only id; every other field keeps its default, including the null location that
	 * getLocation cannot read.
	 */
	public MapItemApi(String id) {
		super();
		this.id = id;
	}

	/**
	 * Leaves location null, so setLocation must run before getLocation.
	 */
	public MapItemApi() {
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * getID/setID and getId/setId all read or write the same id field, so either spelling reaches
	 * one value.
	 */
	public String getID() {
		return id;
	}

	public void setID(String iD) {
		id = iD;
	}

	public String getId() {
		return id;
	}

	public void setId(String iD) {
		id = iD;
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

	/**
	 * Builds a new Location on each call from slots 0 and 1, so edits to the result never reach
	 * this item. With no prior setLocation the array is null and this throws NullPointerException.
	 * Example: after setLocation with longitude 105.8 and latitude 21.0, the array is [105.8,
	 * 21.0] and this calls new Location(105.8, 21.0).
	 */
	public Location getLocation() {
		return new Location(location[0], location[1]);
	}

	/**
	 * Allocates the array only on first use and then overwrites both slots in place. A null
	 * argument throws NullPointerException at the getLongitude call, after the array may already
	 * have been allocated with both slots null.
	 */
	public void setLocation(Location location) {
		// stored as [longitude, latitude]
		if (this.location == null) {
			this.location = new Double[2];
		}
		this.location[0] = location.getLongitude();
		this.location[1] = location.getLatitude();
	}

	public boolean is_special() {
		return is_special;
	}

	public void setIs_special(boolean is_special) {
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

	public String getUser_gold() {
		return user_gold;
	}

	public void setUser_gold(String user_gold) {
		this.user_gold = user_gold;
	}

	public boolean is_sell() {
		return is_sell;
	}

	public void setIs_sell(boolean is_sell) {
		this.is_sell = is_sell;
	}

	public boolean is_buy() {
		return is_buy;
	}

	public void setIs_buy(boolean is_buy) {
		this.is_buy = is_buy;
	}

}
