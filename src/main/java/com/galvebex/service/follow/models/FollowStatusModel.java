/*
 * Holds the relationship flags between two users: follower, followee and fwb. All three are false
 * until something sets them. Callers can fill it from a parsed JSON map or change one flag through
 * its setter. They can also switch to a whole state at once with toFwb, toFollower or toFollowee,
 * each of which sets all three flags together.
 */
package com.galvebex.service.follow.models;

import java.util.LinkedHashMap;

/**
 * Representation of the relationship status between two users 
 */

public class FollowStatusModel
{
	private boolean isFollower;
	private boolean isFollowee;
	private boolean isFwb;
	
	public FollowStatusModel()
	{
		this.isFollower = false;
		this.isFollowee = false;
		this.isFwb = false;
	}
	
	/**
	 * Starts from the all-false defaults, then copies the value of each key "follower", "followee"
	 * and "fwb" that is non-null. A value that is not a Boolean fails the cast.
	 */
	public FollowStatusModel(LinkedHashMap<String, ?> fromJson)
	{
		this();
		
		if (fromJson.get("follower") != null)
			this.isFollower = (Boolean) fromJson.get("follower");
		
		if (fromJson.get("followee") != null)
			this.isFollowee = (Boolean) fromJson.get("followee");
		
		if (fromJson.get("fwb") != null)
			this.isFwb = (Boolean) fromJson.get("fwb");
	}
	
	public boolean isFollower()
	{
		return this.isFollower;
	}
	
	public void setFollower(boolean isFollower)
	{
		this.isFollower = isFollower;
	}
	
	public boolean isFollowee()
	{
		return this.isFollowee;
	}
	
	public void setFollowee(boolean isFollowee)
	{
		this.isFollowee = isFollowee;
	}
	
	public boolean isFwb()
	{
		return this.isFwb;
	}
	
	public void setFwb(boolean isFwb)
	{
		this.isFwb = isFwb;
	}
	
	public void toFwb()
	{
		this.isFwb = true;
		this.isFollower = true;
		this.isFollowee = true;
	}
	
	public void toFollower()
	{
		this.isFwb = false;
		this.isFollower = true;
		this.isFollowee = false;		
	}
	
	public void toFollowee()
	{
		this.isFwb = false;
		this.isFollower = false;
		this.isFollowee = true;		
	}
	
	@Override
	public String toString()
	{
		return "FollowStatus [isFollower=" + this.isFollower + ", isFollowee=" + this.isFollowee + ", isFwb=" + this.isFwb + "]";
	}
	
}
