/*
 * Exposes the follow relationship over HTTP under /follow: paged user lists, first-letter sets,
 * mutual counts, yes/no checks, follow and unfollow, saving and reading the caller's own user
 * record, and batch and id lookups. Each handler turns path and query values into typed arguments
 * and passes them to the injected ServiceImpl. It wraps the result in a 200 ResponseEntity, either
 * directly or as a one-entry map keyed by a fixed name. Any ServiceException is rethrown as a
 * ServiceControllerException that keeps its message, message map and HTTP status. The service
 * field is the only shared state and must be injected before any request is handled.
 */
package com.galvebex.service.follow.controllers;

import com.galvebex.service.commons.auth.Principal;
import com.galvebex.service.commons.auth.PrincipalService;
import com.galvebex.service.commons.controllers.ServiceControllerException;
import com.galvebex.service.commons.services.ServiceException;
import com.galvebex.service.commons.utilities.ExceptionHelper;
import com.galvebex.service.commons.utilities.Utilities;
import com.galvebex.service.follow.models.FollowModel;
import com.galvebex.service.follow.models.FollowStatusModel;
import com.galvebex.service.follow.models.UserModel;
import com.galvebex.service.follow.services.ServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/follow")
public class FollowServiceController {

    /**
     * Not referenced by any handler in this class.
     */
    private static Logger LOG = LoggerFactory.getLogger(FollowServiceController.class);

    /**
     * Fallback values used by parsePagination; they match the "0" and "10" defaultValue strings on
     * the request parameters, so a missing parameter and a rejected one give the same page.
     */
    public static final int DEFAULT_OFFSET = 0;
    public static final int DEFAULT_LIMIT = 10;

    /**
     * Set once through setService by Spring's setter injection and then only read, so handlers
     * assume it is non-null.
     */
    private ServiceImpl service;

    /**
     * The declaration order gives FOLLOWERS ordinal 0, FOLLOWEES 1 and FWBS 2, the same numbering
     * that alphabetFilter's int parameter switches on.
     */
    public static enum followType {FOLLOWERS, FOLLOWEES, FWBS}

    @Autowired
    public void setService(ServiceImpl service) {
        this.service = service;
    }

    @RequestMapping(value = "/{userId}/following", method = RequestMethod.GET)
    public ResponseEntity<FollowModel> getFollowing(@PathVariable long userId,
                                                    @RequestParam(value = "limit", required = false,
                                                            defaultValue = "10") String limit,
                                                    @RequestParam(value = "offset", required = false,
                                                            defaultValue = "0") String offset,
                                                    @RequestParam(value = "alphaFilter", required = false)
                                                    String alphaFilter) throws ServiceControllerException {
        // Index 0 holds the offset and index 1 the limit, and the service is called with them in
        // that order.
        int[] pagination = parsePagination(limit, offset);
        try {
            FollowModel followers = null;
            // A null or empty alphaFilter selects the unfiltered service overload; any other value
            // is passed through unchanged as the extra argument.
            if (Utilities.isNullOrEmpty(alphaFilter)) {
                // The /following route is answered by service.getFollowers, while the /followers
                // handler below calls service.getFollowing.
                followers = service.getFollowers(userId, pagination[0], pagination[1]);
            }
            else {
                followers = service.getFollowers(userId, pagination[0], pagination[1], alphaFilter);
            }
            return new ResponseEntity<FollowModel>(followers, HttpStatus.OK);
        } catch (ServiceException e) {
            // This translation pattern repeats in every handler, so the client sees the status the
            // service layer chose instead of a generic server error.
            throw new ServiceControllerException(e.getMessage(), e.getMessages(), e.getHttpStatus());
        }
    }

    @RequestMapping(value = "/{userId}/followers", method = RequestMethod.GET)
    public ResponseEntity<FollowModel> getFollowers(@PathVariable long userId,
                                                    @RequestParam(value = "limit", required = false,
                                                            defaultValue = "10") String limit,
                                                    @RequestParam(value = "offset", required = false,
                                                            defaultValue = "0") String offset,
                                                    @RequestParam(value = "alphaFilter", required = false)
                                                    String alphaFilter) throws ServiceControllerException {
        // Same pagination and filter handling as getFollowing, but delegating to
        // service.getFollowing.
        int[] pagination = parsePagination(limit, offset);
        try {
            FollowModel following = null;
            if (Utilities.isNullOrEmpty(alphaFilter)) {
                following = service.getFollowing(userId, pagination[0], pagination[1]);
            }
            else {
                following = service.getFollowing(userId, pagination[0], pagination[1], alphaFilter);
            }
            return new ResponseEntity<FollowModel>(following, HttpStatus.OK);
        } catch (ServiceException e) {
            throw new ServiceControllerException(e.getMessage(), e.getMessages(), e.getHttpStatus());
        }
    }

    @RequestMapping(value = "/{userId}/fwbs", method = RequestMethod.GET)
    public ResponseEntity<FollowModel> getFwbs(@PathVariable long userId,
                                               @RequestParam(value = "limit", required = false,
                                                                defaultValue = "10") String limit,
                                               @RequestParam(value = "offset", required = false,
                                                                defaultValue = "0") String offset,
                                               @RequestParam(value = "alphaFilter", required = false)
                                               String alphaFilter) throws ServiceControllerException {
        // Same flow as the two list handlers above, delegating to the fwbs overloads.
        int[] pagination = parsePagination(limit, offset);
        try {
            FollowModel fwbs = null;
            if (Utilities.isNullOrEmpty(alphaFilter)) {
                fwbs = service.getFwbs(userId, pagination[0], pagination[1]);
            }
            else {
                fwbs = service.getFwbs(userId, pagination[0], pagination[1], alphaFilter);
            }
            return new ResponseEntity<FollowModel>(fwbs, HttpStatus.OK);
        } catch (ServiceException e) {
            throw new ServiceControllerException(e.getMessage(), e.getMessages(), e.getHttpStatus());
        }
    }

    @RequestMapping(value = "/{userId}/alphabetFilter", method = RequestMethod.GET)
    public ResponseEntity<Set<String>> alphabetFilter(@PathVariable long userId,
                                                      @RequestParam int followType)
                                       throws ServiceControllerException {
        FollowModel model = null;
        try {
            // The int is decoded by hand: 0 maps to getFollowers, 1 to getFollowing and 2 to
            // getFwbs, and any other value, such as 7 or -1, falls back to getFollowers. These
            // calls take no pagination, so the letter set covers the whole relationship, not one
            // page.
            switch (followType) {
                case 0: model = service.getFollowers(userId); break;
                case 1: model = service.getFollowing(userId); break;
                case 2: model = service.getFwbs(userId); break;
                default: model = service.getFollowers(userId); break;
            }
            // model.getUsers() must be non-null here, because filter iterates it without a check.
            return new ResponseEntity<Set<String>>(filter(model.getUsers()), HttpStatus.OK);
        } catch (ServiceException e) {
            throw new ServiceControllerException(e.getMessage(), e.getMessages(), e.getHttpStatus());
        }
    }

    /**
     * The /mutualFollowingCount route calls service.getMutualFollowersCount and returns the number
     * under the key "mutualFollowingCount". The next handler pairs the other route and service
     * call the same way.
     */
    @RequestMapping(value = "/{userId1}/mutualFollowingCount/{userId2}", method = RequestMethod.GET)
    public ResponseEntity<Map<String, Integer>> getMutualFolloweesCount(@PathVariable long userId1,
                                                                        @PathVariable long userId2)
                                                throws ServiceControllerException {
        try {
            int mutualFollowersCount = service.getMutualFollowersCount(userId1, userId2);
            Map<String, Integer> result = new HashMap<String, Integer>();
            result.put("mutualFollowingCount", mutualFollowersCount);
            return new ResponseEntity<Map<String, Integer>>(result, HttpStatus.OK);
        } catch (ServiceException e) {
            throw new ServiceControllerException(e.getMessage(), e.getMessages(), e.getHttpStatus());
        }
    }

    @RequestMapping(value = "/{userId1}/mutualFollowersCount/{userId2}", method = RequestMethod.GET)
    public ResponseEntity<Map<String, Integer>> getMutualFollowersCount(@PathVariable long userId1,
                                                                        @PathVariable long userId2)
                                                throws ServiceControllerException {
        try {
            // Result is returned under "mutualFollowersCount", for example
            // {"mutualFollowersCount": 3}.
            int mutualFollowingCount = service.getMutualFollowingCount(userId1, userId2);
            Map<String, Integer> result = new HashMap<String, Integer>();
            result.put("mutualFollowersCount", mutualFollowingCount);
            return new ResponseEntity<Map<String, Integer>>(result, HttpStatus.OK);
        } catch (ServiceException e) {
            throw new ServiceControllerException(e.getMessage(), e.getMessages(), e.getHttpStatus());
        }
    }

    @RequestMapping(value = "/{userId1}/mutualFwbCount/{userId2}", method = RequestMethod.GET)
    public ResponseEntity<Map<String, Integer>> getMutualFwbCount(@PathVariable long userId1,
                                                                  @PathVariable long userId2)
                                                throws ServiceControllerException {
        try {
            // Route name, service call and response key all match here, e.g. {"mutualFwbCount":
            // 2}.
            int mutualFwbCount = service.getMutualFwbCount(userId1, userId2);
            Map<String, Integer> result = new HashMap<String, Integer>();
            result.put("mutualFwbCount", mutualFwbCount);
            return new ResponseEntity<Map<String, Integer>>(result, HttpStatus.OK);
        } catch (ServiceException e) {
            throw new ServiceControllerException(e.getMessage(), e.getMessages(), e.getHttpStatus());
        }
    }

    @RequestMapping(value = "/{userId1}/isFwb/{userId2}", method = RequestMethod.GET)
    public ResponseEntity<Map<String, Boolean>> isFwb(@PathVariable long userId1,
                                                      @PathVariable long userId2)
                                                      throws ServiceControllerException {
        try {
            // Argument order is kept, so userId1 and userId2 reach the service in path order.
            boolean isFwb = service.isFwb(userId1, userId2);
            Map<String, Boolean> result = new HashMap<String, Boolean>();
            result.put("isFwb", isFwb);
            return new ResponseEntity<Map<String, Boolean>>(result, HttpStatus.OK);
        } catch (ServiceException e) {
            throw new ServiceControllerException(e.getMessage(), e.getMessages(), e.getHttpStatus());
        }
    }

    @RequestMapping(value = "/{userId1}/isFollowing/{userId2}", method = RequestMethod.GET)
    public ResponseEntity<Map<String, Boolean>> isFollower(@PathVariable long userId1,
                                                           @PathVariable long userId2)
                                                           throws ServiceControllerException {
        try {
            // The service's isFollower answer is published under the key "isFollowing", the same
            // word used in the route.
            boolean isFollower = service.isFollower(userId1, userId2);
            Map<String, Boolean> result = new HashMap<String, Boolean>();
            result.put("isFollowing", isFollower);
            return new ResponseEntity<Map<String, Boolean>>(result, HttpStatus.OK);
        } catch (ServiceException e) {
            throw new ServiceControllerException(e.getMessage(), e.getMessages(), e.getHttpStatus());
        }
    }

    @RequestMapping(value = "/followUser/{userId}", method = RequestMethod.POST)
    public ResponseEntity<Map<String, Long>> followUser(@Principal PrincipalService user,
                                                        @PathVariable long userId)
                                                        throws ServiceControllerException {
        try {
            // The caller is taken from the @Principal argument, never from the path; the path
            // userId is the user being followed.
            if (user == null) {
                throw ExceptionHelper.emptyPrincipal();
            }
            // The long returned by the service is sent back as {"id": n}.
            long id = service.followUser(user.getId(), userId);
            Map<String, Long> result = new HashMap<String, Long>();
            result.put("id", id);
            return new ResponseEntity<Map<String, Long>>(result, HttpStatus.OK);
        } catch (ServiceException e) {
            throw new ServiceControllerException(e.getMessage(), e.getMessages(), e.getHttpStatus());
        }
    }

    @RequestMapping(value = "/unfollowUser/{userId}", method = RequestMethod.DELETE)
    public ResponseEntity<Map<String, Integer>> unfollowUser(@Principal PrincipalService user,
                                                             @PathVariable long userId)
                                                             throws ServiceControllerException {
        try {
            if (user == null) {
                throw ExceptionHelper.emptyPrincipal();
            }
            // The service's count is returned as {"deletes": n}, so a client can tell whether
            // anything was removed.
            int deletes = service.unfollowUser(user.getId(), userId);
            Map<String, Integer> result = new HashMap<String, Integer>();
            result.put("deletes", deletes);
            return new ResponseEntity<Map<String, Integer>>(result, HttpStatus.OK);
        } catch (ServiceException e) {
            throw new ServiceControllerException(e.getMessage(), e.getMessages(), e.getHttpStatus());
        }
    }

    @RequestMapping(value = "/saveOrUpdateUser", method = RequestMethod.POST)
    public ResponseEntity<UserModel> saveOrUpdateUser(@Principal PrincipalService user,
                                                      @RequestBody UserModel userModel)
                                                      throws ServiceControllerException {
        // Unlike the follow handlers, these checks run before the try block, so the exceptions
        // thrown here leave the method directly and are not caught by the ServiceException
        // handler.
        if (user == null) {
            throw ExceptionHelper.emptyPrincipal();
        }
        // An id of 0 passes this check for any caller; a non-zero id must equal the principal's
        // id, or the request fails with 403 and an empty message map.
        if (userModel.getId() != 0 && userModel.getId() != user.getId()) {
            throw new ServiceControllerException("a user can only save their own user", new HashMap<Double, String>(),
                    HttpStatus.FORBIDDEN);
        }
        try {
            // The body is passed to the service exactly as received; the principal's id is not
            // copied into it.
            UserModel result = service.saveOrUpdateUserModel(userModel);
            return new ResponseEntity<UserModel>(result, HttpStatus.OK);
        } catch (ServiceException e) {
            throw new ServiceControllerException(e.getMessage(), e.getMessages(), e.getHttpStatus());
        }
    }

    @RequestMapping(value = "/getUser", method = RequestMethod.GET)
    public ResponseEntity<UserModel> getUser(@Principal PrincipalService user)
                                             throws ServiceControllerException {
        if (user == null) {
            throw ExceptionHelper.emptyPrincipal();
        }
        try {
            // Only the principal's own record can be read here, because the id comes from the
            // principal and not from the request.
            UserModel result = service.getUserModel(user.getId());
            return new ResponseEntity<UserModel>(result, HttpStatus.OK);
        } catch (ServiceException e) {
            throw new ServiceControllerException(e.getMessage(), e.getMessages(), e.getHttpStatus());
        }
    }

    @RequestMapping(value = "/followStatus/{userId}", method = RequestMethod.GET)
    public ResponseEntity<FollowStatusModel> followStatus(@Principal PrincipalService user,
                                                          @PathVariable long userId)
                                                          throws ServiceControllerException {
        if (user == null) {
            throw ExceptionHelper.emptyPrincipal();
        }
        try {
            // If none of the checks below succeeds, the model is returned in whatever state its
            // constructor leaves it.
            FollowStatusModel followStatus = new FollowStatusModel();
            // Checks run in a fixed order and the first true one wins, so a pair that satisfies
            // isFwb is reported only as fwb even if the other checks would also pass. Each check
            // is a separate service call, so up to three run per request.
            if (service.isFwb(user.getId(), userId)) {
                followStatus.toFwb();
            }
            else if (service.isFollower(user.getId(), userId)) {
                followStatus.toFollower();
            }
            else if (service.isFollowing(user.getId(), userId)) {
                followStatus.toFollowee();
            }
            return new ResponseEntity<FollowStatusModel>(followStatus, HttpStatus.OK);
        } catch (ServiceException e) {
            throw new ServiceControllerException(e.getMessage(), e.getMessages(), e.getHttpStatus());
        }
    }

    @RequestMapping(value = "/batch", method = RequestMethod.GET)
    public ResponseEntity<FollowModel> batch(@RequestParam("ids") String[] ids)
            throws ServiceControllerException {
        // Each raw id is parsed on its own. An unparseable entry such as "abc" becomes -1 instead
        // of failing the request, and its position is kept, so "5,abc,7" becomes [5, -1, 7].
        Long[] longs = new Long[ids.length];
        for (int i = 0; i < longs.length; i++) {
            try {
                longs[i] = Long.parseLong(ids[i]);
            } catch (NumberFormatException e) {
                longs[i] = -1L;
            }
        }
        try {
            FollowModel batch = service.batch(longs);
            return new ResponseEntity<FollowModel>(batch, HttpStatus.OK);
        } catch (ServiceException e) {
            throw new ServiceControllerException(e.getMessage(), e.getMessages(), e.getHttpStatus());
        }
    }

    /**
     * Unlike the other routes, this value has no leading slash; the list from service.followerIds
     * is returned as the body unchanged.
     */
    @RequestMapping(value = "{userId}/getFollowerUids", method = RequestMethod.GET)
    public ResponseEntity<List<Long>> getFollowerUids(@PathVariable long userId)
            throws ServiceControllerException {
        try {
            List<Long> followerIds = service.followerIds(userId);
            return new ResponseEntity<List<Long>>(followerIds, HttpStatus.OK);
        } catch (ServiceException e) {
            throw new ServiceControllerException(e.getMessage(), e.getMessages(), e.getHttpStatus());
        }
    }

    /**
     * Turns the raw limit and offset strings into {offset, limit}, falling back to the defaults
     * whenever either value is rejected.
     */
    private static final int[] parsePagination(String limit, String offset) {
        int start = DEFAULT_OFFSET;
        int size = DEFAULT_LIMIT;
        try {
            // The offset is parsed first, but if the limit then fails to parse, the catch resets
            // both. For example offset "5" with limit "abc" gives {0, 10}, not {5, 10}.
            start = Integer.parseInt(offset);
            size = Integer.parseInt(limit);
        } catch (NumberFormatException e) {
            start = DEFAULT_OFFSET;
            size = DEFAULT_LIMIT;
        }
        // A negative offset or a limit of zero or less also resets both values. Offset "-3" with
        // limit "20" gives {0, 10}, while offset "20" with limit "5" gives {20, 5}. No upper bound
        // is placed on the limit.
        if (start < 0 || size <= 0) {
            start = DEFAULT_OFFSET;
            size = DEFAULT_LIMIT;
        }
        return new int[] {start, size};
    }

    /**
     * Builds the set of distinct first letters of the users' first names. Every model must have a
     * non-null, non-empty first name, since substring(0, 1) is taken without a check.
     */
    private static final Set<String> filter(List<UserModel> models) {
        HashMap<String, Boolean> map = new HashMap<String, Boolean>();
        for (UserModel model : models) {
            // Only the first character is kept and its case is preserved, so "anna" and "Adam"
            // give two keys, "a" and "A".
            String startsWith = model.getFirstName().substring(0, 1);
            // The map is used only for its keys; putting a letter again just overwrites the entry,
            // which is how duplicates collapse.
            map.put(startsWith, true);
        }
        // The returned set is the HashMap's key view, so its iteration order is not alphabetical.
        return map.keySet();
    }

}
