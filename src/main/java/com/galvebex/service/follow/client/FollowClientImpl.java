/*
 * Calls the follow service over HTTP with a Spring RestTemplate, one method per Client operation
 * plus a follower-id lookup. Each method builds a URL from host and a fixed "/follow/follow/"
 * prefix, fills its template variables from a map, issues a GET, POST or DELETE, and on a 200
 * status turns the JSON body into a model, count, flag or list. Any other outcome, whether an
 * exception caught around the call or a response with another status, ends in
 * buildResponseException, which makes the ClientException that is thrown. setHost must be called
 * before the first request, because host starts null and a null host makes the StringBuilder throw
 * NullPointerException.
 */
package com.galvebex.service.follow.client;

import com.galvebex.service.commons.client.ClientException;
import com.galvebex.service.commons.client.ClientMappingJacksonHttpMessageConverter;
import com.galvebex.service.commons.client.ClientResponseErrorHandler;
import com.galvebex.service.commons.utilities.ResultMessage;
import com.galvebex.service.follow.models.FollowModel;
import com.galvebex.service.follow.models.FollowStatusModel;
import com.galvebex.service.follow.models.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class FollowClientImpl implements Client {

    /**
     * Built once in the constructor and shared by every request method; apart from host the class
     * keeps no other state between calls.
     */
    private RestTemplate restTemplate = null;
    /**
     * Base URL without a trailing slash, as a scheme, host and port prefix; every endpoint appends
     * "/follow/follow/" to it, so a trailing slash would give a double slash in the path.
     */
    String host = null;

    /**
     * Must be called before any request method; host is read anew on each call, so changing it
     * redirects every later call.
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Configures the shared template with a custom error handler and a converter list that holds
     * only the JSON converter.
     */
    public FollowClientImpl() {
        restTemplate = new RestTemplate();
        // The error handler decides which response statuses make RestTemplate throw; whatever it
        // throws is caught in each method and only its message is kept.
        restTemplate.setErrorHandler(new ClientResponseErrorHandler());
        List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();

        converters.add(new ClientMappingJacksonHttpMessageConverter());
        // setMessageConverters replaces the default converters, so this one converter reads every
        // response body into Object and writes the UserModel body in saveOrUpdateUser.
        restTemplate.setMessageConverters(converters);

    }

    @Override
    public FollowModel getFollowing(String apiKey, long userId, int offset, int limit) throws ClientException {
        // With userId 42, offset 0 and limit 20 the template expands to host followed by
        // /follow/follow/42/following/?apiKey=K&offset=0&limit=20, where K is the apiKey.
        String endpoint = new StringBuilder(host).append("/").append("follow").append("/").append("follow").append("/").append("{userId}/following/?apiKey={apiKey}&offset={offset}&limit={limit}").toString();
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("apiKey", apiKey);
        // Numbers become decimal text because the variable map holds only strings.
        vars.put("userId", "" + userId);
        vars.put("offset", "" + offset);
        vars.put("limit", "" + limit);
        ResponseEntity<Object> response = null;
        String message = null;
        //GET
        try {
            // getForEntity fills each {name} in endpoint from vars by key, so every placeholder
            // needs a matching map entry.
            response = restTemplate.getForEntity(endpoint, Object.class, vars);
        } catch (Exception e) {
            // Any failure of the call is reduced to its message; response stays null, which later
            // selects the message-only ClientException.
            message = e.getMessage();
        }
        // Only exactly 200 counts as success; another status such as 201 or 204 goes to
        // buildResponseException together with its body.
        if (response != null && response.getStatusCode() == HttpStatus.OK) {
            // The cast expects the converter to have read a JSON object as a LinkedHashMap; any
            // other body type throws ClassCastException, which is not wrapped in ClientException.
            return new FollowModel((LinkedHashMap<String, Object>) response.getBody());
        }
        // Reached after a caught exception or a non-200 response, so the method never returns
        // null.
        throw buildResponseException(response, message);
    }

    @Override
    public FollowModel getFollowers(String apiKey, long userId, int offset, int limit) throws ClientException {
        // Same request and result handling as getFollowing; only the followers path segment
        // differs.
        String endpoint = new StringBuilder(host).append("/").append("follow").append("/").append("follow").append("/").append("{userId}/followers/?apiKey={apiKey}&offset={offset}&limit={limit}").toString();
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("apiKey", apiKey);
        vars.put("userId", "" + userId);
        vars.put("offset", "" + offset);
        vars.put("limit", "" + limit);
        ResponseEntity<Object> response = null;
        String message = null;
        //GET
        try {
            response = restTemplate.getForEntity(endpoint, Object.class, vars);
        } catch (Exception e) {
            message = e.getMessage();
        }
        if (response != null && response.getStatusCode() == HttpStatus.OK) {
            return new FollowModel((LinkedHashMap<String, Object>) response.getBody());
        }
        throw buildResponseException(response, message);
    }

    @Override
    public FollowModel getFwbs(String apiKey, long userId, int offset, int limit) throws ClientException {
        // Same as getFollowing, but for the fwbs path.
        String endpoint = new StringBuilder(host).append("/").append("follow").append("/").append("follow").append("/").append("{userId}/fwbs/?apiKey={apiKey}&offset={offset}&limit={limit}").toString();
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("apiKey", apiKey);
        vars.put("userId", "" + userId);
        vars.put("offset", "" + offset);
        vars.put("limit", "" + limit);
        ResponseEntity<Object> response = null;
        String message = null;
        //GET
        try {
            response = restTemplate.getForEntity(endpoint, Object.class, vars);
        } catch (Exception e) {
            message = e.getMessage();
        }
        if (response != null && response.getStatusCode() == HttpStatus.OK) {
            return new FollowModel((LinkedHashMap<String, Object>) response.getBody());
        }
        throw buildResponseException(response, message);
    }

    @Override
    public int getMutualFollowingCount(String apiKey, long userId1, long userId2) throws ClientException {
        // Both user ids are path variables; with 5 and 9 the path is
        // /follow/follow/5/mutualFollowingCount/9/ followed by the apiKey query.
        String endpoint = new StringBuilder(host).append("/").append("follow").append("/").append("follow").append("/").append("{userId1}/mutualFollowingCount/{userId2}/?apiKey={apiKey}").toString();
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("apiKey", apiKey);
        vars.put("userId1", "" + userId1);
        vars.put("userId2", "" + userId2);
        ResponseEntity<Object> response = null;
        String message = null;
        //GET
        try {
            response = restTemplate.getForEntity(endpoint, Object.class, vars);
        } catch (Exception e) {
            message = e.getMessage();
        }
        if (response != null && response.getStatusCode() == HttpStatus.OK) {
            // The count is read from the body's mutualFollowingCount entry and unboxed; if the
            // entry is missing, unboxing null throws NullPointerException outside the try, so the
            // caller gets no ClientException.
            return (Integer) ((Map<String, Object>) response.getBody()).get("mutualFollowingCount");
        }
        throw buildResponseException(response, message);
    }

    @Override
    public int getMutualFollowersCount(String apiKey, long userId1, long userId2) throws ClientException {
        // Same flow as getMutualFollowingCount, with the mutualFollowersCount path.
        String endpoint = new StringBuilder(host).append("/").append("follow").append("/").append("follow").append("/").append("{userId1}/mutualFollowersCount/{userId2}/?apiKey={apiKey}").toString();
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("apiKey", apiKey);
        vars.put("userId1", "" + userId1);
        vars.put("userId2", "" + userId2);
        ResponseEntity<Object> response = null;
        String message = null;
        //GET
        try {
            response = restTemplate.getForEntity(endpoint, Object.class, vars);
        } catch (Exception e) {
            message = e.getMessage();
        }
        if (response != null && response.getStatusCode() == HttpStatus.OK) {
            // Same unboxing rule: a missing mutualFollowersCount entry throws
            // NullPointerException.
            return (Integer) ((Map<String, Object>) response.getBody()).get("mutualFollowersCount");
        }
        throw buildResponseException(response, message);
    }

    @Override
    public int getMutualFwbCount(String apiKey, long userId1, long userId2) throws ClientException {
        String endpoint = new StringBuilder(host).append("/").append("follow").append("/").append("follow").append("/").append("{userId1}/mutualFwbCount/{userId2}/?apiKey={apiKey}").toString();
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("apiKey", apiKey);
        vars.put("userId1", "" + userId1);
        vars.put("userId2", "" + userId2);
        ResponseEntity<Object> response = null;
        String message = null;
        //GET
        try {
            response = restTemplate.getForEntity(endpoint, Object.class, vars);
        } catch (Exception e) {
            message = e.getMessage();
        }
        if (response != null && response.getStatusCode() == HttpStatus.OK) {
            // Reads mutualFwbCount; a missing entry fails the same way as the other counts.
            return (Integer) ((Map<String, Object>) response.getBody()).get("mutualFwbCount");
        }
        throw buildResponseException(response, message);
    }

    @Override
    public boolean isFwb(String apiKey, long userId1, long userId2) throws ClientException {
        String endpoint = new StringBuilder(host).append("/").append("follow").append("/").append("follow").append("/").append("{userId1}/isFwb/{userId2}/?apiKey={apiKey}").toString();
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("apiKey", apiKey);
        vars.put("userId1", "" + userId1);
        vars.put("userId2", "" + userId2);
        ResponseEntity<Object> response = null;
        String message = null;
        //GET
        try {
            response = restTemplate.getForEntity(endpoint, Object.class, vars);
        } catch (Exception e) {
            message = e.getMessage();
        }
        if (response != null && response.getStatusCode() == HttpStatus.OK) {
            // The isFwb entry is cast to Boolean and unboxed; a missing entry throws
            // NullPointerException and a non-boolean value throws ClassCastException.
            return (Boolean) ((Map<String, Object>) response.getBody()).get("isFwb");
        }
        throw buildResponseException(response, message);
    }

    @Override
    public boolean isFollowing(String apiKey, long userId1, long userId2) throws ClientException {
        String endpoint = new StringBuilder(host).append("/").append("follow").append("/").append("follow").append("/").append("{userId1}/isFollowing/{userId2}/?apiKey={apiKey}").toString();
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("apiKey", apiKey);
        vars.put("userId1", "" + userId1);
        vars.put("userId2", "" + userId2);
        ResponseEntity<Object> response = null;
        String message = null;
        //GET
        try {
            response = restTemplate.getForEntity(endpoint, Object.class, vars);
        } catch (Exception e) {
            message = e.getMessage();
        }
        if (response != null && response.getStatusCode() == HttpStatus.OK) {
            // Same reading as isFwb, taken from the isFollowing entry.
            return (Boolean) ((Map<String, Object>) response.getBody()).get("isFollowing");
        }
        throw buildResponseException(response, message);
    }

    @Override
    public int followUser(String apiKey, String token, long userId) throws ClientException {
        // The token travels in the query string next to apiKey, and userId fills the path segment
        // after followUser.
        String endpoint = new StringBuilder(host).append("/").append("follow").append("/").append("follow").append("/").append("followUser/{userId}/?apiKey={apiKey}&token={token}").toString();
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("apiKey", apiKey);
        // Concatenating with "" turns a null token into the text null, so the request is still
        // sent.
        vars.put("token", "" + token);
        vars.put("userId", "" + userId);
        ResponseEntity<Object> response = null;
        String message = null;
        //POST
        try {
            // exchange with a null request entity sends the POST without a body or extra headers,
            // so every input is in the URL.
            response = restTemplate.exchange(endpoint, HttpMethod.POST, null, Object.class, vars);
        } catch (Exception e) {
            message = e.getMessage();
        }
        if (response != null && response.getStatusCode() == HttpStatus.OK) {
            // The result is the body's id entry unboxed to int; a missing entry throws
            // NullPointerException.
            return (Integer) ((Map<String, Object>) response.getBody()).get("id");
        }
        throw buildResponseException(response, message);
    }

    @Override
    public int unfollowUser(String apiKey, String token, long userId) throws ClientException {
        String endpoint = new StringBuilder(host).append("/").append("follow").append("/").append("follow").append("/").append("unfollowUser/{userId}/?apiKey={apiKey}&token={token}").toString();
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("apiKey", apiKey);
        vars.put("token", "" + token);
        vars.put("userId", "" + userId);
        ResponseEntity<Object> response = null;
        String message = null;
        //DELETE
        try {
            // DELETE with no request entity, using the same URL shape as followUser.
            response = restTemplate.exchange(endpoint, HttpMethod.DELETE, null, Object.class, vars);
        } catch (Exception e) {
            message = e.getMessage();
        }
        if (response != null && response.getStatusCode() == HttpStatus.OK) {
            // Returns the body's deletes entry, unboxed like the other counts.
            return (Integer) ((Map<String, Object>) response.getBody()).get("deletes");
        }
        throw buildResponseException(response, message);
    }

    @Override
    public UserModel saveOrUpdateUser(String apiKey, String token, UserModel userModel) throws ClientException {
        // The URL has no template variables, so exchange is called without a variable map.
        String endpoint = new StringBuilder(host).append("/").append("follow").append("/").append("follow").append("/").append("saveOrUpdateUser/?").toString();
        ResponseEntity<Object> response = null;
        String message = null;
        //POST
        try {
            // Unlike the other methods, apiKey and token go in request headers, not in the query
            // string.
            HttpHeaders headers = new HttpHeaders();
            headers.set("apiKey", apiKey);
            headers.set("token", token);
            // The UserModel is the request body, written by the single JSON converter set in the
            // constructor.
            response = restTemplate.exchange(endpoint, HttpMethod.POST, new HttpEntity<UserModel>(userModel, headers), Object.class);
        } catch (Exception e) {
            message = e.getMessage();
        }
        if (response != null && response.getStatusCode() == HttpStatus.OK) {
            // The saved user is rebuilt from the returned JSON object, not taken from the
            // argument.
            return new UserModel((LinkedHashMap<String, Object>) response.getBody());
        }
        throw buildResponseException(response, message);
    }

    @Override
    public UserModel getUserModel(String apiKey, String token) throws ClientException {
        // Only apiKey and token identify the request; no user id appears in the URL.
        String endpoint = new StringBuilder(host).append("/").append("follow").append("/").append("follow").append("/").append("getUser/?apiKey={apiKey}&token={token}").toString();
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("apiKey", apiKey);
        vars.put("token", "" + token);
        ResponseEntity<Object> response = null;
        String message = null;
        //GET
        try {
            response = restTemplate.getForEntity(endpoint, Object.class, vars);
        } catch (Exception e) {
            message = e.getMessage();
        }
        if (response != null && response.getStatusCode() == HttpStatus.OK) {
            return new UserModel((LinkedHashMap<String, Object>) response.getBody());
        }
        throw buildResponseException(response, message);
    }

    @Override
    public FollowStatusModel followStatus(String apiKey, String token, long userId) throws ClientException {
        String endpoint = new StringBuilder(host).append("/").append("follow").append("/").append("follow").append("/").append("followStatus/{userId}/?apiKey={apiKey}&token={token}").toString();
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("apiKey", apiKey);
        vars.put("token", "" + token);
        vars.put("userId", "" + userId);
        ResponseEntity<Object> response = null;
        String message = null;
        //GET
        try {
            response = restTemplate.getForEntity(endpoint, Object.class, vars);
        } catch (Exception e) {
            message = e.getMessage();
        }
        if (response != null && response.getStatusCode() == HttpStatus.OK) {
            // The body map goes to the FollowStatusModel constructor; the same LinkedHashMap cast
            // rule applies.
            return new FollowStatusModel((LinkedHashMap<String, Object>) response.getBody());
        }
        throw buildResponseException(response, message);
    }

    @Override
    public ArrayList<String> alphabetFilter(String apiKey, long userId, int followType) throws ClientException {
        String endpoint = new StringBuilder(host).append("/").append("follow").append("/").append("follow").append("/").append("{userId}/alphabetFilter/?apiKey={apiKey}&followType={followType}").toString();
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("apiKey", apiKey);
        vars.put("userId", "" + userId);
        // followType is sent as its decimal text, and no value is checked here.
        vars.put("followType", "" + followType);
        ResponseEntity<Object> response = null;
        String message = null;
        //GET
        try {
            response = restTemplate.getForEntity(endpoint, Object.class, vars);
        } catch (Exception e) {
            message = e.getMessage();
        }
        if (response != null && response.getStatusCode() == HttpStatus.OK) {
            // The unchecked cast to ArrayList<String> checks only the list type; element types are
            // checked only when a caller reads them as String.
            return (ArrayList<String>) response.getBody();
        }
        throw buildResponseException(response, message);
    }

    @Override
    public FollowModel batch(String apiKey, Long ids[]) throws ClientException {
        // {ids} sits right after the apiKey value, so its expanded text continues the query
        // string.
        String endpoint = new StringBuilder(host).append("/").append("follow").append("/").append("follow").append("/").append("batch/?apiKey={apiKey}{ids}").toString();
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("apiKey", apiKey);
        // Repeated "&ids=" query parameters, one per id
        StringBuffer buffer = new StringBuffer();
        // For ids {3, 7} the buffer becomes &ids=3&ids=7; an empty array leaves it empty, and a
        // null array throws NullPointerException here.
        for (int i = 0; i < ids.length; i++) {
            buffer.append("&");
            buffer.append("ids=");
            // A null element appends the text null.
            buffer.append(ids[i]);
        }
        vars.put("ids", "" + buffer);
        ResponseEntity<Object> response = null;
        String message = null;
        //GET
        try {
            response = restTemplate.getForEntity(endpoint, Object.class, vars);
        } catch (Exception e) {
            message = e.getMessage();
        }
        if (response != null && response.getStatusCode() == HttpStatus.OK) {
            return new FollowModel((LinkedHashMap<String, Object>) response.getBody());
        }
        throw buildResponseException(response, message);
    }

    /**
     * Not declared in Client, so only callers holding a FollowClientImpl can reach it; the result
     * is a plain list rather than a model.
     */
    public List<Long> getFollowerUids(String apiKey, long userId) throws ClientException {
        // With userId 42 the path is /follow/follow/42/getFollowerUids/ followed by the apiKey
        // query.
        String endpoint = new StringBuilder(host).append("/").append("follow").append("/").append("follow").append("/").append("{userId}/getFollowerUids/?apiKey={apiKey}").toString();
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("apiKey", apiKey);
        vars.put("userId", "" + userId);
        ResponseEntity<Object> response = null;
        String message = null;
        //GET
        try {
            response = restTemplate.getForEntity(endpoint, Object.class, vars);
        } catch (Exception e) {
            message = e.getMessage();
        }
        if (response != null && response.getStatusCode() == HttpStatus.OK) {
            // The converter reads small ids as Integer, so each element is turned into a Long.
            List<Long> followerUids = new ArrayList<Long>();
            // The body must be a JSON array; an object body fails the List cast with
            // ClassCastException.
            for (Object uid : (List<Object>) response.getBody()) {
                // A null element throws NullPointerException at longValue.
                followerUids.add(((Number) uid).longValue());
            }
            return followerUids;
        }
        throw buildResponseException(response, message);
    }

    /**
     * A non-null response with a body must have a JSON object body whose "body" entry is the map
     * ResultMessage reads. The server's message then replaces the caught one and travels with the
     * status code; a response without a body gives the status code alone. With no response, only
     * the caught exception's message is kept.
     */
    public ClientException buildResponseException(ResponseEntity<Object> response, String message) {
        if (response != null) {
            // Return exception
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (LinkedHashMap<String, Object>) response.getBody();
            // A null body gives an empty map, so ResultMessage is still built; a body without a
            // body entry passes null to it.
            ResultMessage resultMessage = new ResultMessage(map == null ? new HashMap<String, String>() : (Map<String, String>) map.get("body"));
            message = resultMessage.getMessage();
            HashMap<Double, String> messages = resultMessage.getMessages();
            return new ClientException(message, messages, response.getStatusCode());
        } else {
            return new ClientException(message);
        }
    }

}
