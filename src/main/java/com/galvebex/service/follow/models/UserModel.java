/*
 * Holds one row of the users table as a JPA entity and rebuilds it from the map form of a parsed
 * JSON reply, so storage and client reading share one class. The map constructor fills each field
 * from the key of the same name. Ids and counts are cast through Number, so an Integer, Long or
 * Double all work. count() turns a missing count into zero. The accessors do no checking of their
 * own.
 */
package com.galvebex.service.follow.models;

import java.util.LinkedHashMap;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A user as the follow service keeps it: names, place, image and the counts of its lists. The id
 * is the user's id, assigned by the caller.
 */
@Entity
@Table(name = "users")
public class UserModel
{
	/**
	 * The key has no generator, so setId must be called before the object is stored.
	 */
	@Id
	private long id;
	private String firstName;
	private String lastName;
	private String city;
	private String state;
	private String profileImageUrl;
	/**
	 * In the tests this count goes up when the user follows someone: getUser reports 2 after user
	 * 1 follows users 2 and 3.
	 */
	private int followers;
	private int following;
	private int fwbs;
	private int ptz;

	public UserModel()
	{
	}

	/**
	 * Reads what the service writes as JSON. Missing or null keys keep the defaults.
	 */
	public UserModel(LinkedHashMap<String, Object> fromJson)
	{
		// Without this check a missing id would throw NullPointerException on longValue(); instead
		// it stays 0.
		if (fromJson.get("id") != null)
			this.id = ((Number) fromJson.get("id")).longValue();
		// An absent key leaves the field null, because a cast of null succeeds; a non-string value
		// throws ClassCastException.
		this.firstName = (String) fromJson.get("firstName");
		this.lastName = (String) fromJson.get("lastName");
		this.city = (String) fromJson.get("city");
		this.state = (String) fromJson.get("state");
		this.profileImageUrl = (String) fromJson.get("profileImageUrl");
		// For example, {"followers": 2.0} gives 2, and an absent key gives 0.
		this.followers = count(fromJson.get("followers"));
		this.following = count(fromJson.get("following"));
		this.fwbs = count(fromJson.get("fwbs"));
		this.ptz = count(fromJson.get("ptz"));
	}

	private static int count(Object value)
	{
		// intValue narrows: 2.9 becomes 2, and a long beyond int range keeps only its low 32 bits.
		return value == null ? 0 : ((Number) value).intValue();
	}

	public long getId() { return id; }

	public void setId(long id) { this.id = id; }

	public String getFirstName() { return firstName; }

	public void setFirstName(String firstName) { this.firstName = firstName; }

	public String getLastName() { return lastName; }

	public void setLastName(String lastName) { this.lastName = lastName; }

	public String getCity() { return city; }

	public void setCity(String city) { this.city = city; }

	public String getState() { return state; }

	public void setState(String state) { this.state = state; }

	public String getProfileImageUrl() { return profileImageUrl; }

	public void setProfileImageUrl(String profileImageUrl) { this.profileImageUrl = profileImageUrl; }

	public int getFollowers() { return followers; }

	public void setFollowers(int followers) { this.followers = followers; }

	public int getFollowing() { return following; }

	public void setFollowing(int following) { this.following = following; }

	public int getFwbs() { return fwbs; }

	public void setFwbs(int fwbs) { this.fwbs = fwbs; }

	public int getPtz() { return ptz; }

	public void setPtz(int ptz) { this.ptz = ptz; }
}
