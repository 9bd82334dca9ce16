package com.galvebex.service.follow.dao;

import com.galvebex.service.commons.dao.DaoException;
import com.galvebex.service.follow.models.FollowersModel;
import com.galvebex.service.follow.models.FollowingModel;
import com.galvebex.service.follow.models.UserModel;

import java.util.ArrayList;
import java.util.List;

public interface Dao {

	/**
	 * Begins a transaction on the session. Pair it with close(), which commits that transaction.
	 */
	public void startTransaction();

	/**
	 * This method will return list of followers for the given user
	 * @param userId
	 * @return
	 * @throws DaoException
	 */
	public List<FollowersModel> getFollowers(long userId) throws DaoException;

	/**
	 * Paged variant. offset is the number of rows skipped and limit is the most rows returned.
	 */
	public List<FollowersModel> getFollowers(long userId, int offset, int limit) throws DaoException;

	/**
	 * Returns followers whose first name starts with the given filter, case-insensitively.
	 */
	public List<FollowersModel> getFollowers(long userId, String alphaFilter) throws DaoException;

	/**
	 * This method will return list of following for the given user
	 * @param userId
	 * @return
	 * @throws DaoException
	 */
	public List<FollowingModel> getFollowing(long userId) throws DaoException;

	public List<FollowingModel> getFollowing(long userId, int offset, int limit) throws DaoException;

	/**
	 * Returns followed users whose first name starts with the given filter, case-insensitively.
	 */
	public List<FollowingModel> getFollowing(long userId, String alphaFilter) throws DaoException; 


	/**
	 * This method will return follower Ids for the given userId
	 * @param userId
	 * @return
	 * @throws DaoException
	 */
	public List<Long> getFollowerIds(long userId) throws DaoException;


	/**
	 * This method will return following Ids for the given userId
	 * @param userId
	 * @return
	 * @throws DaoException
	 */
	public List<Long> getFollowingIds(long userId) throws DaoException;


	/**
	 * Counts the users that the given user follows and who follow the given user back.
	 */
	public long getFwbCount(long userId) throws DaoException;


	/**
	 * This methods saves a new followers Model
	 * @param followersModel
	 * @return
	 * @throws DaoException
	 */
	public long followUser(FollowersModel followersModel) throws DaoException;

	/**
	 * Returns the rows linking followerId to userId, including rows whose status is not active.
	 */
	public List<FollowersModel> loadByUserIdFollowerId(long userId, long followerId)
	throws DaoException;

	/**
	 * This method updates followersModel
	 * @param followersModel
	 * @throws DaoException
	 */
	public void updateFollowersModel(FollowersModel followersModel) throws DaoException;

	/**
	 * Returns null when no user has this id.
	 */
	public UserModel loadUserModelById(long userId) throws DaoException;

	/**
	 * This method saves new UserModel
	 * @param userModel
	 * @throws DaoException
	 */
	public void saveUserModel(UserModel userModel) throws DaoException;

	/**
	 * This method updates UserModel
	 * @param userModel
	 * @throws DaoException
	 */
	public void updateUserModel(UserModel userModel) throws DaoException;

	/**
	 * Loads the users whose ids are in the array, in no guaranteed order. An id with no matching
	 * row is simply absent from the result.
	 */
	public ArrayList<UserModel> batch(Long[] ids) throws DaoException;

	/**
	 * Commits the transaction opened by startTransaction().
	 */
	public void close();

}
