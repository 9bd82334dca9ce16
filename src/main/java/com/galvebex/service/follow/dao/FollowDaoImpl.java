/*
 * Reads and writes follow relationships and user profiles through the Hibernate session that
 * getSession() returns. Follower rows are matched on userId, the user being followed, and
 * following rows on followerId, the user doing the following; every list query keeps only rows
 * with status 1, and the row lists come back newest created first. Callers are expected to call
 * startTransaction first and close afterwards, because close commits the session's current
 * transaction. Most methods wrap any failure in a DaoException whose message starts with this
 * class name.
 */
package com.galvebex.service.follow.dao;

import com.galvebex.service.commons.dao.DaoException;
import com.galvebex.service.follow.models.FollowersModel;
import com.galvebex.service.follow.models.FollowingModel;
import com.galvebex.service.follow.models.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class FollowDaoImpl extends DaoImpl {


	protected FollowDaoImpl() {

	}

    @Override
	public void startTransaction() {
    	// Begins a transaction on the current session; close() commits it, so the two calls must
    	// bracket the work done in between.
    	getSession().beginTransaction();
    }
	
    @Override
	public List<FollowersModel> getFollowers(long userId) throws DaoException {
        try {
        	// Rows where the given user is the one being followed, with their user models fetched
        	// in the same query by a join; the result may be served from Hibernate's query cache.
        	List<FollowersModel> rows = getSession()
		        .createCriteria(FollowersModel.class)
		        .add(Restrictions.eq("userId", userId))
		        .add(Restrictions.eq("status", 1))
		        .addOrder(Order.desc("created"))
		        .setFetchMode("userModels", FetchMode.JOIN)
		        .setCacheable(true)	
		        .list();
        	System.out.println(rows);
        	return rows;
        } catch (Exception e) {
            // Only the message text is carried over; the original exception is not attached as a
            // cause.
            String message = this.getClass().getName() + " -> " + e.getMessage();
            throw new DaoException(message);
        }
	}

    @Override
	public List<FollowersModel> getFollowers(long userId, int offset, int limit) throws DaoException {
        try {
        	// Paging is applied to the list ordered by created descending: offset 20 with limit 10
        	// yields the 21st to 30th newest follower rows.
        	List<FollowersModel> rows = getSession()
		        .createCriteria(FollowersModel.class)
		        .add(Restrictions.eq("userId", userId))
		        .add(Restrictions.eq("status", 1))
		        .setFirstResult(offset)
		        .setMaxResults(limit)
		        .addOrder(Order.desc("created"))
		        .setFetchMode("userModels", FetchMode.JOIN)
		        .setCacheable(true)	
		        .list();
        	return rows;
        } catch (Exception e) {
            String message = this.getClass().getName() + " -> " + e.getMessage();
            throw new DaoException(message);
        }
	}
    
    @Override
	public List<FollowersModel> getFollowers(long userId, String alphaFilter) throws DaoException {
        try {
        	// The left-join alias lets the firstName condition run in SQL, and a row with no user
        	// model has a null firstName and fails the match. The match is a case-insensitive
        	// prefix: filter "jo" keeps John and JOANNA but not Bjorn.
        	List<FollowersModel> rows = getSession()
		        .createCriteria(FollowersModel.class)
		        .createAlias("userModels", "models", Criteria.LEFT_JOIN)
		        .add(Restrictions.eq("userId", userId))
		        .add(Restrictions.eq("status", 1))
		        .add(Restrictions.ilike("models.firstName", alphaFilter, MatchMode.START))
		        .addOrder(Order.desc("created"))
		        .setCacheable(true)	
		        .list();
        	return rows;
        } catch (Exception e) {
            String message = this.getClass().getName() + " -> " + e.getMessage();
            throw new DaoException(message);
        }
	}
    
    @Override
	public List<FollowingModel> getFollowing(long userId) throws DaoException {
        try {
        	// Same shape as getFollowers, but the given user is the follower, so this lists the
        	// accounts that user follows.
        	List<FollowingModel> rows = getSession()
		        .createCriteria(FollowingModel.class)
		        .add(Restrictions.eq("followerId", userId))
		        .add(Restrictions.eq("status", 1))
		        .addOrder(Order.desc("created"))
		        .setFetchMode("userModels", FetchMode.JOIN)
		        .setCacheable(true)
		        .list();
        	return rows;
        } catch (Exception e) {
            String message = this.getClass().getName() + " -> " + e.getMessage();
            throw new DaoException(message);
        }
	}
    
    @Override
	public List<FollowingModel> getFollowing(long userId, int offset, int limit) throws DaoException {
        try {
            	// Offset and limit behave as in the paged getFollowers, counted over rows ordered
            	// newest first.
            	List<FollowingModel> rows = getSession()
		                .createCriteria(FollowingModel.class)
		                .add(Restrictions.eq("followerId", userId))
		                .add(Restrictions.eq("status", 1))
		                .setFirstResult(offset)
		                .setMaxResults(limit)
		                .addOrder(Order.desc("created"))
		                .setFetchMode("userModels", FetchMode.JOIN)
		                .setCacheable(true)
		                .list();
            	return rows;
            } catch (Exception e) {
                String message = this.getClass().getName() + " -> " + e.getMessage();
                throw new DaoException(message);
            }
	}
    
    @Override
	public List<FollowingModel> getFollowing(long userId, String alphaFilter) throws DaoException {
        try {
        	// Prefix filter on the followed users' first names, with the same case and
        	// missing-model rules as the filtered getFollowers.
        	List<FollowingModel> rows = getSession()
		        .createCriteria(FollowingModel.class)
		        .createAlias("userModels", "models", Criteria.LEFT_JOIN)
		        .add(Restrictions.eq("followerId", userId))
		        .add(Restrictions.eq("status", 1))
		        .add(Restrictions.ilike("models.firstName",alphaFilter, MatchMode.START))
		        .addOrder(Order.desc("created"))
		        .setCacheable(true)
		        .list();
        	return rows;
        } catch (Exception e) {
            String message = this.getClass().getName() + " -> " + e.getMessage();
            throw new DaoException(message);
        }
	}

    @Override
	public List<Long> getFollowerIds(long userId) throws DaoException {
		try {
			// Projects a single column, so the list holds only followerId values from
			// FollowingModel rows whose userId is the given user.
			List<Long> ids = getSession().createCriteria(FollowingModel.class)
			.setProjection( Projections.property("followerId") )
			.add(Restrictions.eq("userId", userId))
			.add(Restrictions.eq("status", 1))
			.setCacheable(true)	
			.list();
			return ids;
		} catch (Exception e) {
			String message = this.getClass().getName() + " -> " + e.getMessage();
			throw new DaoException(message);
		}
	}
	
    @Override
	public List<Long> getFollowingIds(long userId) throws DaoException {
		try {
			// Mirror of getFollowerIds: filters on followerId and returns the userId column,
			// giving the ids this user follows.
			List<Long> ids = getSession().createCriteria(FollowingModel.class)
			.setProjection( Projections.property("userId") )
			.add(Restrictions.eq("followerId", userId))
			.add(Restrictions.eq("status", 1))
			.setCacheable(true)	
			.list();
			return ids;
		} catch (Exception e) {
			String message = this.getClass().getName() + " -> " + e.getMessage();
			throw new DaoException(message);
		}
	}
	
    /**
     * Counts mutual follows: rows where the user follows someone who follows the user back.
     */
    @Override
	public long getFwbCount(long userId) throws DaoException {
		try {
			// Self-join where a is a row in which someone follows the user and b is the row in
			// which the user follows that same person back. For user 7, rows (userId 7, followerId
			// 9) and (userId 9, followerId 7), both with status 1, add one to the count.
			String sql = "select count(a) from FollowersModel a, FollowersModel b where a.userId = b.followerId " +
					"and a.followerId = b.userId and a.userId = ? and a.status = 1 and b.status = 1";
			// An HQL count yields a Long, unboxed here; the single positional parameter is the
			// user id. Unlike the other methods, the DaoException message here lacks the
			// class-name prefix.
			return (Long) getSession().createQuery(sql).setLong(0, userId).uniqueResult();
		}catch(Exception e) {
		       throw new DaoException(e.getMessage());
		}
	}
	
    @Override
	public long followUser(FollowersModel followersModel) throws DaoException {
        try {
            // Hibernate assigns the identifier during save, so the id is read only after it.
            getSession().save(followersModel);
            return followersModel.getId();
        } catch (Exception e) {
            String message = this.getClass().getName() + " -> " + e.getMessage();
            throw new DaoException(message);
        }
    }
    
    @Override
	public List<FollowersModel> loadByUserIdFollowerId(long userId,
    		long followerId) throws DaoException {
        try {
            // No status filter here, so rows for the pair come back whatever their status; an
            // empty list means the pair has no row at all.
            List<FollowersModel> rows = getSession()
                .createCriteria(FollowersModel.class)
                .add(Restrictions.eq("userId", userId))
                .add(Restrictions.eq("followerId", followerId))
                .list();
            return rows;
        } catch (Exception e) {
            String message = this.getClass().getName() + " -> " + e.getMessage();
            throw new DaoException(message);
        }
    } 
    
    @Override
	public void updateFollowersModel(FollowersModel followersModel) throws DaoException {
        try {
            // update attaches the given instance to the session; its changes reach the database
            // when the session flushes, at the latest on the commit in close().
            getSession().update(followersModel);
        } catch (Exception e) {
            String message = this.getClass().getName() + " -> " + e.getMessage();
            throw new DaoException(message);
        }
    }
    
    @Override
	public UserModel loadUserModelById(long userId) throws DaoException {
        // get returns null when no user has this id; failures here are not wrapped in
        // DaoException.
        return (UserModel) getSession().get(UserModel.class, userId);
    }
    
    @Override
	public void updateUserModel(UserModel userModel) throws DaoException {
        try {
            getSession().update(userModel);
        } catch (Exception e) {
            String message = this.getClass().getName() + " -> " + e.getMessage();
            throw new DaoException(message);
        }
    }
    
    @Override
	public void saveUserModel(UserModel userModel) throws DaoException {
        try {
        	getSession().save(userModel);
        } catch (Exception e) {
            String message = this.getClass().getName() + " -> " + e.getMessage();
            throw new DaoException(message);
        }
    }

    @Override
	public ArrayList<UserModel> batch(Long[] ids) throws DaoException {
        try {
            // An IN restriction on id: ids with no matching user are simply absent, and the result
            // order is not tied to the order of the array.
            List<UserModel> rows = getSession()
                .createCriteria(UserModel.class)
                .add(Restrictions.in("id", ids))
                .list();
            return (ArrayList<UserModel>) rows;
        } catch (Exception e) {
            String message = this.getClass().getName() + " -> " + e.getMessage();
            throw new DaoException(message);
        }
    }

    @Override
	public void close() {
    	// Commits the transaction opened by startTransaction; the session itself is left open.
    	getSession().getTransaction().commit();
    }

}
