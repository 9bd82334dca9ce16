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
 * A row of the follow table seen from the follower: followerId follows userId. userModels holds
 * the followed user's UserModel. Rows are written through FollowersModel.
 */
@Entity
@Table(name = "follow")
public class FollowingModel
{
	@Id
	@GeneratedValue
	private long id;
	private long userId;
	private long followerId;
	private int status;
	private Date created;

	@ManyToMany
	@JoinTable(name = "follow", joinColumns = @JoinColumn(name = "id"), inverseJoinColumns = @JoinColumn(name = "userId"))
	@ForeignKey(name = "none", inverseName = "none")
	private Set<UserModel> userModels = new HashSet<UserModel>();

	public long getUserId() { return userId; }

	public Set<UserModel> getUserModels() { return userModels; }
}
