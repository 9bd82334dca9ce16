/*
 * Answers follow-graph queries and applies follow, unfollow and user-profile changes through the
 * DAO returned by getDao(). Every public method does its work between getDao().startTransaction()
 * and getDao().close() in a finally block, and turns a DaoException into a ServiceException
 * carrying only its message. List queries fetch relation records and map each to its first
 * attached UserModel. They wrap those users and a total count in a FollowModel; pattern variants
 * filter in the DAO and page in memory with parsePagination. followUser and unfollowUser end by
 * calling updateMetrics for both users so their stored counts match the follow records.
 */
package com.galvebex.service.follow.services;

import com.galvebex.service.commons.utilities.Utilities;
import com.galvebex.service.commons.dao.DaoException;
import com.galvebex.service.commons.services.ServiceException;
import com.galvebex.service.commons.utilities.ExceptionHelper;
import com.galvebex.service.follow.dao.DaoImpl;
import com.galvebex.service.follow.models.FollowModel;
import com.galvebex.service.follow.models.FollowersModel;
import com.galvebex.service.follow.models.FollowingModel;
import com.galvebex.service.follow.models.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.ListUtils;
import org.springframework.http.HttpStatus;

/**
 * Implementation of the Follow Service Interface
 */

public class FollowServiceImpl extends ServiceImpl 
{
   /**
    * Error codes passed to ExceptionHelper.fatal or used as keys of the validation error map in
    * saveOrUpdateUserModel.
    */
   public static final double USER_NOT_FOUND = 3000.01;
   public static final double ID_REQUIRED = 3000.02;
   public static final double USER_ID_REQUIRED = 3000.03;
   public static final double FIRST_NAME_REQUIRED = 3000.04;
   public static final double LAST_NAME_REQUIRED = 3000.05;
   public static final double CITY_REQUIRED = 3000.06;
   public static final double STATE_REQUIRED = 3000.07;

   @Override
   public FollowModel getFollowers(long userId) throws ServiceException
   {
      try
      {
         getDao().startTransaction();
         
         // The total is the size of the full follower id list, counted apart from the users list.
         // That list can be shorter because buildFollowerUsers drops records that have no
         // UserModel.
         int totalUserCount = getDao().getFollowerIds(userId).size();
         
         List<FollowersModel> followersModels = getDao().getFollowers(userId);
         ArrayList<UserModel> users = buildFollowerUsers(followersModels);
         
         FollowModel followModel = new FollowModel(totalUserCount, users);
         
         return followModel;
      }
      catch (DaoException e)
      {
         throw new ServiceException(e.getMessage());
      }
      finally
      {
         getDao().close();
      }
   }

	@Override
	public FollowModel getFollowers(long userId, int fromIndex, int pageSize) throws ServiceException
	{
		try
		{
			getDao().startTransaction();

			// The total still counts every follower id, while the users come only from the page
			// the DAO returns for fromIndex and pageSize.
			int totalUserCount = getDao().getFollowerIds(userId).size();

			List<FollowersModel> followersModels = getDao().getFollowers(userId, fromIndex, pageSize);
			ArrayList<UserModel> users = buildFollowerUsers(followersModels);

			FollowModel followModel = new FollowModel(totalUserCount, users);

			return followModel;
		}
		catch (DaoException e)
		{
			throw new ServiceException(e.getMessage());
		}
		finally
		{
			getDao().close();
		}
	}

	@Override
	public FollowModel getFollowers(long userId, int fromIndex, int pageSize, String pattern) throws ServiceException
	{
		try
		{
			getDao().startTransaction();

			// The DAO applies the pattern over all followers and paging happens afterwards on the
			// built user list. The reported total is therefore the filtered record count, not the
			// page length.
			List<FollowersModel> followersModels = getDao().getFollowers(userId, pattern);
			ArrayList<UserModel> users = buildFollowerUsers(followersModels);

			// Example: 12 users, fromIndex 10, pageSize 5 gives bounds {10, 12}, so the page holds
			// the last 2 users.
			int[] p = parsePagination(users, fromIndex, pageSize);
			
			FollowModel followModel = new FollowModel(followersModels.size(), users.subList(p[0], p[1]));

			return followModel;
		}
		catch (DaoException e)
	    {
			throw new ServiceException(e.getMessage());
	    }
		finally
	    {
			getDao().close();
	    }
	}
   
   @Override
   public FollowModel getFollowing(long userId) throws ServiceException
   {
      try
      {
         getDao().startTransaction();

         // Same counting rule as getFollowers: the total is the full following id list,
         // independent of how many records carry a UserModel.
         int totalUserCount = getDao().getFollowingIds(userId).size();
         
         List<FollowingModel> followingModels = getDao().getFollowing(userId);
         ArrayList<UserModel> users = buildFollowingUsers(followingModels);
         
         FollowModel followModel = new FollowModel(totalUserCount, users);
         
         return followModel;
      }
      catch (DaoException e)
      {
         throw new ServiceException(e.getMessage());
      }
      finally
      {
         getDao().close();
      }
   }

	@Override
	public FollowModel getFollowing(long userId, int fromIndex, int pageSize) throws ServiceException
	{
		try
		{
			getDao().startTransaction();

			int totalUserCount = getDao().getFollowingIds(userId).size();

			List<FollowingModel> followingModels = getDao().getFollowing(userId, fromIndex, pageSize);
			ArrayList<UserModel> users = buildFollowingUsers(followingModels);

			FollowModel followModel = new FollowModel(totalUserCount, users);

			return followModel;
		}
		catch (DaoException e)
		{
			throw new ServiceException(e.getMessage());
		}
		finally
		{
			getDao().close();
		}
	}

	@Override
	public FollowModel getFollowing(long userId, int fromIndex, int pageSize, String pattern) throws ServiceException
	{
		try
		{
			getDao().startTransaction();

			// Filtered by pattern in the DAO, then paged in memory over the built users; the total
			// is the filtered record count before paging.
			List<FollowingModel> followingModels = getDao().getFollowing(userId, pattern);
			ArrayList<UserModel> users = buildFollowingUsers(followingModels);

			int[] p = parsePagination(users, fromIndex, pageSize);

			FollowModel followModel = new FollowModel(followingModels.size(), users.subList(p[0], p[1]));

			return followModel;
		}
		catch (DaoException e)
	    {
			throw new ServiceException(e.getMessage());
	    }
		finally
	    {
			getDao().close();
	    }
	}

	@Override
	public FollowModel getFwbs(long userId) throws ServiceException
	{
		try 
		{
            getDao().startTransaction();
            
            List<FollowingModel> fwbs = new ArrayList<FollowingModel>();
            
            List<FollowingModel> followingModels = getDao().getFollowing(userId);
            List<Long> followerIds = getDao().getFollowerIds(userId);
            
            // Intersection
            for (FollowingModel fm : followingModels)
            {
            	// Keeps a following record only when its user id is also in the follower id list,
            	// so the fwbs keep the order of followingModels and the total is the number of
            	// matches.
            	if (followerIds.contains(fm.getUserId()))
            	{
            		fwbs.add(fm);
            	}
            }
            
            ArrayList<UserModel> users = buildFollowingUsers(fwbs);
            
            FollowModel followModel = new FollowModel(fwbs.size(), users);
            
            return followModel;
        }
		catch (DaoException e)
	    {
			throw new ServiceException(e.getMessage());
	    }
		finally
	    {
			getDao().close();
	    }
	}

	@Override
	public FollowModel getFwbs(long userId, int fromIndex, int pageSize) throws ServiceException
	{
		try 
		{
            getDao().startTransaction();
            
            // The total comes from getFwbCount over all of the user's relations, but the
            // intersection below runs only over one page of followings. The returned list can
            // therefore hold fewer than pageSize users even when more fwbs exist.
            long totalCountOfFwbs = getDao().getFwbCount(userId);
            
            List<FollowingModel> fwbs = new ArrayList<FollowingModel>();
            
            List<FollowingModel> followingModels = getDao().getFollowing(userId, fromIndex, pageSize);
            List<Long> followerIds = getDao().getFollowerIds(userId);
            
            // Intersection
            for (FollowingModel fm : followingModels)
            {
            	if (followerIds.contains(fm.getUserId()))
            	{
            		fwbs.add(fm);
            	}
            }
            
            ArrayList<UserModel> users = buildFollowingUsers(fwbs);
            
            FollowModel followModel = new FollowModel(totalCountOfFwbs, users);
            
            return followModel;
        }
		catch (DaoException e)
	    {
			throw new ServiceException(e.getMessage());
	    }
		finally
	    {
			getDao().close();
	    }
	}
	
	@Override
	public FollowModel getFwbs(long userId, int fromIndex, int pageSize, String pattern) throws ServiceException
	{
		try 
		{
            getDao().startTransaction();
            
            List<FollowingModel> fwbs = new ArrayList<FollowingModel>();
            
            // Followings matching the pattern are intersected with all follower ids, then the
            // resulting users are paged in memory; the total is the number of matching fwbs before
            // paging.
            List<FollowingModel> followingModels = getDao().getFollowing(userId, pattern);
            List<Long> followerIds = getDao().getFollowerIds(userId);
            
            // Intersection
            for (FollowingModel fm : followingModels)
            {
            	if (followerIds.contains(fm.getUserId()))
            	{
            		fwbs.add(fm);
            	}
            }
            
            ArrayList<UserModel> users = buildFollowingUsers(fwbs);

            int[] p = parsePagination(users, fromIndex, pageSize);

			FollowModel followModel = new FollowModel(fwbs.size(), users.subList(p[0], p[1]));    

            return followModel;
        }
		catch (DaoException e)
	    {
			throw new ServiceException(e.getMessage());
	    }
		finally
	    {
			getDao().close();
	    }
	}


	@Override
	public int getMutualFollowersCount(long userId1, long userId2) throws ServiceException
	{
		try 
		{
            getDao().startTransaction();         
            
            List<Long> followers1 = getDao().getFollowerIds(userId1);
            List<Long> followers2 = getDao().getFollowerIds(userId2);
            
            // The count is the size of the intersection of the two follower id lists. Example: {3,
            // 5, 8} and {5, 8, 9} share 5 and 8, giving 2.
            List<Long> mutualFollowerIds = new ArrayList<Long>(ListUtils.intersection(followers1, followers2));    	

            return mutualFollowerIds.size();
        }
		catch (DaoException e)
	    {
			throw new ServiceException(e.getMessage());
	    }
		finally
	    {
			getDao().close();
	    }
	}

	@Override
	public int getMutualFollowingCount(long userId1, long userId2) throws ServiceException
	{
		try 
		{
            getDao().startTransaction();
            
            List<Long> following1 = getDao().getFollowingIds(userId1);
            List<Long> following2 = getDao().getFollowingIds(userId2);
            
            // Same rule as getMutualFollowersCount, applied to the two following id lists.
            List<Long> mutualFollowingIds = new ArrayList<Long>(ListUtils.intersection(following1, following2));    	

            return mutualFollowingIds.size();
        }
		catch (DaoException e)
	    {
			throw new ServiceException(e.getMessage());
	    }
		finally
	    {
			getDao().close();
	    }
	}

	@Override
	public int getMutualFwbCount(long userId1, long userId2) throws ServiceException
	{
		try 
		{
			getDao().startTransaction();

			List<Long> fwbs1 = new ArrayList<Long>();
            
            List<Long> followerIds = getDao().getFollowerIds(userId1);
            List<Long> followingIds = getDao().getFollowingIds(userId1);
            
            // Each user's fwb set is the intersection of that user's own follower and following id
            // lists, and the result is how many ids sit in both sets. Example: user1 followers {2,
            // 3, 4} and following {3, 4, 7} give {3, 4}; with user2's set {4, 9} the count is 1.
            fwbs1.addAll(ListUtils.intersection(followerIds, followingIds));
            
            List<Long> fwbs2 = new ArrayList<Long>();
            
            followerIds = getDao().getFollowerIds(userId2);
            followingIds = getDao().getFollowingIds(userId2);
            
            fwbs2.addAll(ListUtils.intersection(followerIds, followingIds));
            
            List<Long> mutualFwbIds = new ArrayList<Long>(ListUtils.intersection(fwbs1, fwbs2));    	

            return mutualFwbIds.size();
        }
		catch (DaoException e)
	    {
			throw new ServiceException(e.getMessage());
	    }
		finally
	    {
			getDao().close();
	    }
	}

	@Override
	public boolean isFwb(long userId1, long userId2) throws ServiceException
	{
		try 
		{
            getDao().startTransaction();
            
            List<Long> intersectingIds = new ArrayList<Long>();
            
            List<Long> followerIds = getDao().getFollowerIds(userId1);
            List<Long> followingIds = getDao().getFollowingIds(userId1);
            
            intersectingIds.addAll(ListUtils.intersection(followerIds, followingIds));
            
            // Only userId1's lists are read: userId2 counts as fwb when it appears in both of
            // them.
            return intersectingIds.contains(userId2);
        }
		catch (DaoException e)
	    {
			throw new ServiceException(e.getMessage());
	    }
		finally
	    {
			getDao().close();
	    }
	}

	@Override
	public boolean isFollower(long userId1, long userId2) throws ServiceException
	{
		try 
		{
            getDao().startTransaction();
            
            List<Long> followerIds = getDao().getFollowerIds(userId1);

            // True when userId2 is among the ids getFollowerIds returns for userId1.
            return followerIds.contains(userId2);
        }
		catch (DaoException e)
	    {
			throw new ServiceException(e.getMessage());
	    }
		finally
	    {
			getDao().close();
	    }
	}

	@Override
	public boolean isFollowing(long userId1, long userId2) throws ServiceException
	{
		try 
		{
           getDao().startTransaction();
           
           List<Long> followingIds = getDao().getFollowingIds(userId1);

           // True when userId2 is among the ids getFollowingIds returns for userId1.
           return followingIds.contains(userId2);
        }
		catch (DaoException e)
	    {
			throw new ServiceException(e.getMessage());
	    }
		finally
	    {
			getDao().close();
	    }
	}

	@Override
	public long followUser(long userId, long followerId) throws ServiceException
	{
		try
		{
			// -1 stays the result only when several records exist and none has status 1.
			long followRecordId = -1;
			FollowersModel followersModel = new FollowersModel();
	        
			getDao().startTransaction();
			
			// Only the follower's existence is checked; a missing follower stops the call before
			// any record is written.
			UserModel userModel = getDao().loadUserModelById(followerId);
			if (userModel == null) 
			{
				String msg = "User [" + followerId + "] does not exist";
				throw ExceptionHelper.fatal(USER_NOT_FOUND, msg, HttpStatus.NOT_FOUND);
			}
			
			// Zero records inserts a new one and returns its id. One record is reactivated if
			// needed and its id returned. Several records return the first active one's id and
			// change nothing.
			List<FollowersModel> followersModels = getDao().loadByUserIdFollowerId(userId, followerId);
	        if (followersModels.size() == 0)  
	        {
	        	followersModel = new FollowersModel();
		        followersModel.setUserId(userId);
		        followersModel.setFollowerId(followerId);
		        followRecordId = getDao().followUser(followersModel);
	        } 
	        else 
	        {
	            if (followersModels.size() == 1)   
	            {
	                followersModel = followersModels.get(0);
	                followRecordId = followersModel.getId();
	                // status 1 marks an active follow record
	                if (followersModel.getStatus() != 1) 
	                {
	                    followersModel.setStatus(1);
	                    getDao().updateFollowersModel(followersModel);       
	                }
	            } 
	            else 
	            {  
	                for (FollowersModel fm : followersModels) 
	                {
	                    if (fm.getStatus() == 1) 
	                    {
	                        followRecordId = fm.getId();
	                        break;
	                    }
	                }
	            }
	            
	        }
	        // Both users' stored counts are recomputed from the current records before close(), so
	        // followers, following and fwbs reflect the new state.
	        updateMetrics(getDao(), userId);
	        updateMetrics(getDao(), followerId);
	        
	        return followRecordId;
		}
		catch (DaoException e)
	    {
			throw new ServiceException(e.getMessage());
	    }
		finally
	    {
			getDao().close();
	    }
	}

	@Override
	public int unfollowUser(long userId, long followerId) throws ServiceException
	{
		try
        {
			int followRecordsDeleted = 0;
            FollowersModel followersModel = new FollowersModel();
            
            getDao().startTransaction();

            List<FollowersModel> followersModels = getDao().loadByUserIdFollowerId(userId, followerId);        
            if (followersModels.size() != 0)
            {
                // A single record is set to status 0 and counted as 1 even if it was already
                // inactive. With several, only records at status 1 are deactivated and counted.
                if (followersModels.size() == 1)   
                {
                    followersModel = followersModels.get(0);
                    followersModel.setStatus(0);
                    getDao().updateFollowersModel(followersModel);       
                    followRecordsDeleted = 1;
                } 
                else 
                {  
                    for (FollowersModel fm : followersModels) 
                    {
                        if (fm.getStatus() == 1) 
                        {
                            fm.setStatus(0);
                            getDao().updateFollowersModel(fm);       
                            followRecordsDeleted ++;
                        }
                    }
                }
            }
            
            // Metrics are recomputed even when no record matched.
            updateMetrics(getDao(), userId);
        	updateMetrics(getDao(), followerId);
        	
            return followRecordsDeleted;
        }
		catch (DaoException e)
	    {
			throw new ServiceException(e.getMessage());
	    }
		finally
	    {
			getDao().close();
	    }
	}

	@Override
	public UserModel saveOrUpdateUserModel(UserModel userModel) throws ServiceException
	{
		try
		{
			getDao().startTransaction();
			
            // The lookup by id picks the branch: a new user must pass validation, while an
            // existing one is merged field by field.
            UserModel existingUserModel = getDao().loadUserModelById(userModel.getId());
            if (existingUserModel == null)
            {
            	// Collects every failing field before throwing, so one response lists all missing
            	// values keyed by their error codes; an id of 0 counts as missing.
            	HashMap<Double, String> errors = new HashMap<Double, String>();
            	
            	if (userModel.getId() == 0)
            	{
            		errors.put(ID_REQUIRED, "id is a required field");
            	}
            	
            	if (Utilities.isNullOrEmpty(userModel.getFirstName()))
            	{
            		errors.put(FIRST_NAME_REQUIRED, "first name is a required field");
            	}
            	
            	if (Utilities.isNullOrEmpty(userModel.getLastName()))
            	{
            		errors.put(LAST_NAME_REQUIRED, "last name is a required field");
            	}
            	
            	if (Utilities.isNullOrEmpty(userModel.getCity()))
            	{
            		errors.put(CITY_REQUIRED, "city is a required field");
            	}
            	
            	if (Utilities.isNullOrEmpty(userModel.getState()))
            	{
            		errors.put(STATE_REQUIRED, "state is a required field");
            	}
            	
            	if (!errors.isEmpty())
            	{
            		throw new ServiceException(null, errors, HttpStatus.BAD_REQUEST);
            	}
            	
            	// Saves the incoming object itself as a new entity.
            	getDao().getSession().save(userModel);
            }
            else
            {
            	// Copies only supplied values onto the loaded entity and updates that entity; the
            	// method still returns the argument, not the merged record.
            	prepareForUpdate(userModel, existingUserModel);
            	getDao().getSession().update(existingUserModel);
            }
            
            return userModel;
		}
		catch (ServiceException e)
		{
			// Rethrown unchanged so the error map and BAD_REQUEST status survive; the broader
			// catch below would otherwise replace them with a message-only exception.
			throw e;
		}
		catch (Exception e)
		{
			// Any other failure, including runtime exceptions from the session, becomes a
			// ServiceException carrying only the message.
			throw new ServiceException(e.getMessage());
		}
		finally
		{
			getDao().close();
		}
	}
	
	/**
	 * Strings overwrite only when non-null and not blank after trimming, and numbers only when
	 * greater than zero, so an update cannot clear a field or reset a count to 0. Example:
	 * incoming followers 0 and city " " leave both stored values untouched.
	 */
	private void prepareForUpdate(UserModel userModel, UserModel existingUserModel)
	{
		if ((userModel.getCity() != null) && (userModel.getCity().trim().length() > 0))
			existingUserModel.setCity(userModel.getCity());
		
		if ((userModel.getFirstName() != null) && (userModel.getFirstName().trim().length() > 0))
			existingUserModel.setFirstName(userModel.getFirstName());
		
		if ((userModel.getFollowers() > 0))
			existingUserModel.setFollowers(userModel.getFollowers());

		if ((userModel.getFollowing() > 0))
			existingUserModel.setFollowing(userModel.getFollowing());

		if ((userModel.getFwbs() > 0))
			existingUserModel.setFwbs(userModel.getFwbs());

		// ptz is replaced, not added: callers send the new total, so an existing 50 with an
		// incoming 70 becomes 70.
		if ((userModel.getPtz() > 0))
			existingUserModel.setPtz(userModel.getPtz());
		
		if ((userModel.getLastName() != null) && (userModel.getLastName().trim().length() > 0))
			existingUserModel.setLastName(userModel.getLastName());
		
		if ((userModel.getProfileImageUrl() != null) && (userModel.getProfileImageUrl().trim().length() > 0))
			existingUserModel.setProfileImageUrl(userModel.getProfileImageUrl());
		
		if ((userModel.getState() != null) && (userModel.getState().trim().length() > 0))
			existingUserModel.setState(userModel.getState());
	}

	@Override
	public UserModel getUserModel(long userId) throws ServiceException
	{
		try
		{
			getDao().startTransaction();

			UserModel userModel = getDao().loadUserModelById(userId);
			if (userModel == null) 
			{
				String msg = "[" + userId + "] does not exist";
				throw ExceptionHelper.fatal(USER_NOT_FOUND, msg, HttpStatus.NOT_FOUND);
			}
			
			return userModel;
		}
		catch (DaoException e)
		{
			throw new ServiceException(e.getMessage());
		}
		finally
		{
			getDao().close();
		}
	}

	@Override
	public FollowModel batch(Long[] userIds) throws ServiceException
	{
		try
		{
			getDao().startTransaction();
			
			// The total is the size of the list the DAO returned, not userIds.length.
			List<UserModel> users = getDao().batch(userIds);
			FollowModel followModel = new FollowModel(users.size(), users);
			return followModel;
		}
		catch (DaoException e)
        {
		    throw new ServiceException(e.getMessage());
        }
		finally
        {
		    getDao().close();
        }
	}

	@Override
	public List<Long> followerIds(long userId) throws ServiceException
	{
		try
		{
			getDao().startTransaction();
			
			return getDao().getFollowerIds(userId);
		}
		catch (DaoException e)
        {
		    throw new ServiceException(e.getMessage());
        }
		finally
        {
		    getDao().close();
        }
	}
	
	/**
	 * Takes the first element of each record's userModels collection and skips records whose
	 * collection is empty, so the result can be shorter than the input.
	 */
	private ArrayList<UserModel> buildFollowerUsers(List<FollowersModel> followerModels)
	{
		ArrayList<UserModel> users = new ArrayList<UserModel>();
		for (FollowersModel fm : followerModels)
		{
			if (fm.getUserModels().size() > 0)
			{
				users.add(fm.getUserModels().iterator().next());
			}
		}
		return users;
	}
	
	/**
	 * Same rule as buildFollowerUsers, applied to following records.
	 */
	private ArrayList<UserModel> buildFollowingUsers(List<FollowingModel> followingModels)
	{
		ArrayList<UserModel> users = new ArrayList<UserModel>();
		for (FollowingModel fm : followingModels)
		{
			if (fm.getUserModels().size() > 0)
			{
				users.add(fm.getUserModels().iterator().next());
			}
		}
		return users;
	}

	/**
	 * Recomputes a user's followers, following and fwbs counts from the current id lists, with
	 * fwbs being the size of their intersection, and writes them with updateUserModel. Example:
	 * followers {2, 3} and following {3, 4} give 2, 2 and 1. A user that cannot be loaded is
	 * skipped without error.
	 */
	private void updateMetrics(DaoImpl dao, long userId)	throws DaoException 
	{
		UserModel userModel = dao.loadUserModelById(userId);
		if (userModel != null) 
		{
			List<Long> followers = dao.getFollowerIds(userId);
			List<Long> following = dao.getFollowingIds(userId);

			userModel.setFollowers(followers.size());
			userModel.setFollowing(following.size());
			List<Long> mutual = ListUtils.intersection(followers, following);
			userModel.setFwbs(mutual.size());

			dao.updateUserModel(userModel);
		}
	}
	
	/**
	 * Returns {start, end} bounds for subList over users. An empty list gives {0, 0}, a start past
	 * the size resets to 0, and an end at or past the size is clamped to it. Example: size 12,
	 * fromIndex 4, pageSize 5 gives {4, 9}; fromIndex 15 gives {0, 12} because end 20 is clamped.
	 */
	private static final int[] parsePagination(List<UserModel> users, int fromIndex, int pageSize)
	{
	    int start = fromIndex;
	    int end = fromIndex + pageSize;
	    int size = users.size();
	
	    if (size == 0)
	    {
	       start = 0;
	       end = 0;
	    }
	    else
	    {
	       if (start > size)
	       {
	          start = 0;
	       }
	       if (end >= size)
	       {
	          end = size;
	       }
	    }
	
	    // bounds for subList: {start, end}
	    return new int[] {start, end};
	}
	
}
