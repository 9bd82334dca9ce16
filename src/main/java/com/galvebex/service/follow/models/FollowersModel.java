package com.galvebex.service.follow.models;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import org.hibernate.annotations.ForeignKey;

/**
 * A row of the follow table seen from the followed user: followerId follows userId. status 1 is
 * an active follow, 0 an ended one. userModels holds the follower's UserModel.
 */
@Entity
@Table(name = "follow")
public class FollowersModel
{
	@Id
	@GeneratedValue
	private long id;
	private long userId;
	private long followerId;
	private int status = 1;
	private Date created = new Date();

	@ManyToMany
	@JoinTable(name = "follow", joinColumns = @JoinColumn(name = "id"), inverseJoinColumns = @JoinColumn(name = "followerId"))
	@ForeignKey(name = "none", inverseName = "none")
	private Set<UserModel> userModels = new HashSet<UserModel>();

	public long getId() { return id; }

	public long getUserId() { return userId; }

	public void setUserId(long userId) { this.userId = userId; }

	public void setFollowerId(long followerId) { this.followerId = followerId; }

	public int getStatus() { return status; }

	public void setStatus(int status) { this.status = status; }

	public Set<UserModel> getUserModels() { return userModels; }
}
