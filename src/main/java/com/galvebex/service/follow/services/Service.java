/*
 * Declares the follow service operations: follower, following and fwb list queries in full, paged
 * and paged-with-pattern forms, each returning a FollowModel with a total and users. It also
 * declares pairwise counts and checks between two user ids, follow and unfollow between a user and
 * a follower, and user profile save, lookup and batch lookup. Every method declares
 * ServiceException as its failure.
 */
package com.galvebex.service.follow.services;

import com.galvebex.service.commons.services.ServiceException;
import com.galvebex.service.follow.models.FollowModel;
import com.galvebex.service.follow.models.UserModel;

import java.util.List;

/**
 * Service Layer Interface
 */

public interface Service 
{

   FollowModel getFollowers            (long userId) throws ServiceException;

   FollowModel getFollowers(long userId, int fromIndex, int pageSize) throws ServiceException;
   
   FollowModel getFollowers(long userId, int fromIndex, int pageSize, String pattern) throws ServiceException;
   
   FollowModel getFollowing            (long userId) throws ServiceException;
   
   FollowModel getFollowing(long userId, int fromIndex, int pageSize) throws ServiceException;
   
   FollowModel getFollowing(long userId, int fromIndex, int pageSize, String pattern) throws ServiceException;
   
   FollowModel getFwbs                 (long userId) throws ServiceException;
   
   FollowModel getFwbs(long userId, int fromIndex, int pageSize) throws ServiceException;
   
   FollowModel getFwbs(long userId, int fromIndex, int pageSize, String pattern) throws ServiceException;
 
   /**
    * Counts ids shared by the two users' follower lists; the following and fwb variants do the
    * same for following ids and for each user's follower-following intersection.
    */
   int getMutualFollowersCount            (long userId1, long userId2) throws ServiceException;
   
   int getMutualFollowingCount            (long userId1, long userId2) throws ServiceException;
   
   int getMutualFwbCount               (long userId1, long userId2) throws ServiceException;
   
   boolean isFwb                       (long userId1, long userId2) throws ServiceException;
   
   boolean isFollower                  (long userId1, long userId2) throws ServiceException;
   
   boolean isFollowing                 (long userId1, long userId2) throws ServiceException;
   
   /**
    * In FollowServiceImpl, returns the id of the active follow record, or -1 when several records
    * exist and none is active.
    */
   long followUser                     (long userId, long followerId) throws ServiceException;
   
   /**
    * In FollowServiceImpl, returns how many follow records were set to inactive.
    */
   int unfollowUser(long userId, long followerId) throws ServiceException;
   
   UserModel saveOrUpdateUserModel(UserModel userModel) throws ServiceException;
   
   UserModel getUserModel(long userId) throws ServiceException;

   FollowModel batch(Long[] users) throws ServiceException;

	List<Long> followerIds(long userId) throws ServiceException;
     
}
