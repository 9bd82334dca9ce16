/*
 * Fetches a user's follower ids from the follow service with commons HttpClient and Jackson
 * instead of RestTemplate. getFollowerUids builds the URL by plain concatenation and hands it to
 * executeRestMethod, which sends the request, accepts only status 200, parses the body and
 * releases the connection in a finally block. setHost must be called first.
 */
package com.galvebex.service.follow.client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Implementation of follow client used with phoenix, built on commons
 * HttpClient and Jackson instead of Spring.
 *
 */
public class FollowClientPhoenixImpl {

    String host = null;

    public void setHost(String host) {
        this.host = host;
    }

    public FollowClientPhoenixImpl() {
    }

    public List<Long> getFollowerUids(String apiKey, long userId) throws PhoenixClientException {
        // apiKey is appended as is, with no URL encoding, unlike the template expansion in
        // FollowClientImpl.
        String endpoint = new StringBuilder(host).append("/").append("follow").append("/").append("follow").append("/").append(userId).append("/getFollowerUids/?apiKey=").append(apiKey).toString();

        List<Long> response = executeRestMethod(endpoint, new GetMethod(), List.class);
        List<Long> followerUids = new ArrayList<Long>();

        for (int i = 0; i < response.size(); i++) {
            // The raw List may hold Integer or Long, and String.valueOf followed by new Long
            // handles either; a non-numeric element throws NumberFormatException.
            String uidStr = String.valueOf(response.get(i));
            followerUids.add(new Long(uidStr));
        }

        return followerUids;
    }

    private <T> T executeRestMethod(String endpoint, HttpMethod method, Class<T> valueType) throws PhoenixClientException {
        HttpClient client = new HttpClient();

        //Set path
        method.setPath(endpoint);

        try {
            //Submit method
            int responseCode = client.executeMethod(method);
            // This PhoenixClientException is not caught by the two catch clauses below, so it
            // reaches the caller with its own text.
            if (responseCode != 200) {
                throw new PhoenixClientException(new StringBuilder("Rest call to endpoint [").append(endpoint).append("] failed - Response code = ").append(responseCode).toString());
            }
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(method.getResponseBodyAsStream(), valueType);

        } catch (HttpException he) {
            throw new PhoenixClientException(he.getMessage());
        } catch (IOException ie) {
            throw new PhoenixClientException(ie.getMessage());
        } finally {
            method.releaseConnection();
        }
    }
}
