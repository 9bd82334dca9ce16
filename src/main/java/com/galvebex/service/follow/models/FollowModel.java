package com.galvebex.service.follow.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A list of users and the total count it was taken from.
 */
public class FollowModel
{
	private long total;
	private List<UserModel> users;

	public FollowModel(long total, List<UserModel> users)
	{
		this.total = total;
		this.users = users;
	}

	/**
	 * Reads what the service writes as JSON: {"total": n, "users": [user, ...]}.
	 */
	@SuppressWarnings("unchecked")
	public FollowModel(LinkedHashMap<String, Object> fromJson)
	{
		this.total = ((Number) fromJson.get("total")).longValue();
		this.users = new ArrayList<UserModel>();
		for (Object user : (List<Object>) fromJson.get("users"))
			this.users.add(new UserModel((LinkedHashMap<String, Object>) user));
	}

	public long getTotal()
	{
		return total;
	}

	public List<UserModel> getUsers()
	{
		return users;
	}
}
