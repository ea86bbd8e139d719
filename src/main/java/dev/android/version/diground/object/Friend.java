/*
 * Holds one person's record: ids, names, two location arrays, an image URL, a selection flag and a
 * nested Friend for the relation, all mutable through plain setters. Three constructors fill none,
 * three or four fields and leave the rest null.
 */
package dev.android.version.diground.object;

import java.io.Serializable;

public class Friend implements Serializable {
	private String id;
	/**
	 * Counts are kept as strings here, so callers must parse them; null until set.
	 */
	private String capsule_count;
	private String nickname;
	private String number_id;
	private String social_id;
	private String status_friend;
	private String user_name;
	private String screen_name;
	private String[] public_location;
	private String[] user_location;
	/**
	 * A Friend nested inside a Friend; serializing this object walks the whole chain of nested
	 * relations.
	 */
	private Friend user_relation;
	private String image_url;
	/**
	 * A Boolean object rather than a boolean, so it starts null, and callers that unbox getCheck()
	 * into a boolean get a NullPointerException until setCheck runs.
	 */
	private Boolean check;

	public Boolean getCheck() {
		return check;
	}

	public void setCheck(Boolean check) {
		this.check = check;
	}

	public Friend() {

	}

	/**
	 * Fills only id, user_name and image_url; screen_name and every other field stay null.
	 */
	public Friend(String id, String user_name, String image_url) {
		this.id = id;
		this.user_name = user_name;
		this.image_url = image_url;
	}

	/**
	 * Same as the three-argument form, plus screen_name.
	 */
	public Friend(String id, String user_name, String image_url,
			String screen_name) {
		this.id = id;
		this.user_name = user_name;
		this.image_url = image_url;
		this.screen_name = screen_name;
	}

	public String getCapsule_count() {
		return capsule_count;
	}

	public void setCapsule_count(String capsule_count) {
		this.capsule_count = capsule_count;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getNumber_id() {
		return number_id;
	}

	public void setNumber_id(String number_id) {
		this.number_id = number_id;
	}

	public String getSocial_id() {
		return social_id;
	}

	public void setSocial_id(String social_id) {
		this.social_id = social_id;
	}

	public String getStatus_friend() {
		return status_friend;
	}

	public void setStatus_friend(String status_friend) {
		this.status_friend = status_friend;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public Friend getUser_relation() {
		return user_relation;
	}

	public void setUser_relation(Friend user_relation) {
		this.user_relation = user_relation;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String[] getPublic_location() {
		return public_location;
	}

	public void setPublic_location(String[] public_location) {
		this.public_location = public_location;
	}

	public String[] getUser_location() {
		return user_location;
	}

	public void setUser_location(String[] user_location) {
		this.user_location = user_location;
	}

}
