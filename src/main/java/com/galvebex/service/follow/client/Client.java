/*
 * Declares the operations a follow-service client offers: paged lists of followers, following and
 * fwbs, mutual counts and relation checks between two users, following and unfollowing, saving and
 * reading a user model, follow status, an alphabet filter and a batch lookup by ids. Every
 * operation takes an apiKey and reports failure as ClientException, and five of them also take a
 * token string.
 */
package com.galvebex.service.follow.client;

import com.galvebex.service.commons.client.ClientException;
import com.galvebex.service.follow.models.FollowModel;
import com.galvebex.service.follow.models.FollowStatusModel;
import com.galvebex.service.follow.models.UserModel;

import java.util.ArrayList;

public interface Client {

    /**
     * offset and limit select a page of the list; FollowClientImpl sends both unchanged as query
     * values, with no range check.
     */
    public FollowModel getFollowers(String apiKey, long userId, int offset, int limit) throws ClientException;

    public FollowModel getFollowing(String apiKey, long userId, int offset, int limit) throws ClientException;

    public FollowModel getFwbs(String apiKey, long userId, int offset, int limit) throws ClientException;

    public int getMutualFollowersCount(String apiKey, long userId1, long userId2) throws ClientException;

    public int getMutualFollowingCount(String apiKey, long userId1, long userId2) throws ClientException;

    public int getMutualFwbCount(String apiKey, long userId1, long userId2) throws ClientException;

    public boolean isFwb(String apiKey, long userId1, long userId2) throws ClientException;

    public boolean isFollowing(String apiKey, long userId1, long userId2) throws ClientException;

    public int followUser(String apiKey, String token, long userId) throws ClientException;

    public int unfollowUser(String apiKey, String token, long userId) throws ClientException;

    public UserModel saveOrUpdateUser(String apiKey, String token, UserModel userModel) throws ClientException;

    public UserModel getUserModel(String apiKey, String token) throws ClientException;

    public FollowStatusModel followStatus(String apiKey, String token, long userId) throws ClientException;

    public ArrayList<String> alphabetFilter(String apiKey, long userId, int followType) throws ClientException;

    public FollowModel batch(String apiKey, Long ids[]) throws ClientException;

}
