/*
 * Drives the follow endpoints over raw HTTP with FollowWebApp's helpers and reads replies as
 * parsed JSON maps and lists, not as model classes. Before each test the database is emptied and
 * users 1 to 9 are stored with names N1 to N9, each signed in by the token of its number. The
 * tests cover paging, letter filtering, mutual counts, pair checks, reusing follow records, saving
 * users and the 400, 401, 403 and 404 answers.
 */
package com.galvebex.service.follow.controllers;

import static com.galvebex.service.follow.FollowWebApp.call;
import static com.galvebex.service.follow.FollowWebApp.follow;
import static com.galvebex.service.follow.FollowWebApp.get;
import static com.galvebex.service.follow.FollowWebApp.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.galvebex.service.follow.FollowWebApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * The endpoints over HTTP against the web app as it is joined. The controller turns the service's
 * names round: "/A/following" lists whom caller A followed with POST /followUser.
 */
public class FollowServiceControllerTest {

    @Before
    public void reset() throws Exception {
        FollowWebApp.reset();
        for (long id = 1; id <= 9; id++) {
            user(id, "N" + id);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Long> ids(Object followModel, long total) {
        // Numbers are read through Number because the JSON mapper may give Integer or Long.
        Map<String, Object> model = (Map<String, Object>) followModel;
        assertEquals(total, ((Number) model.get("total")).longValue());
        List<Long> ids = new ArrayList<Long>();
        for (Map<String, Object> user : (List<Map<String, Object>>) model.get("users")) {
            ids.add(((Number) user.get("id")).longValue());
        }
        return ids;
    }

    /**
     * Returns one key of a GET reply as it came; some values are booleans, not counts.
     */
    private static Object count(String path, String key) throws Exception {
        return ((Map<?, ?>) get(path)).get(key);
    }

    @Test
    public void listsPageFromOffsetByLimitAndGiveTenByDefault() throws Exception {
        // User 1 and each of users 2 to 9 follow each other, so all three lists of user 1 hold the
        // same eight users.
        for (long id = 2; id <= 9; id++) {
            follow(1, id);
            follow(id, 1);
        }
        for (String list : new String[] {"following", "followers", "fwbs"}) {
            List<Long> all = ids(get("1/" + list), 8);
            assertEquals(list, new HashSet<Long>(Arrays.asList(2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L)), new HashSet<Long>(all));
            // Offset 2 with limit 3 gives entries 2 to 4 of the full list, and the total stays 8.
            assertEquals(list, all.subList(2, 5), ids(get("1/" + list + "?offset=2&limit=3"), 8));
            assertEquals(list, all.subList(0, 5), ids(get("1/" + list + "?offset=0&limit=5"), 8));
            assertEquals(list, all.subList(0, 1), ids(get("1/" + list + "?limit=1"), 8));
            // With no limit the default of 10 applies, so offset 2 returns the remaining six.
            assertEquals(list, all.subList(2, 8), ids(get("1/" + list + "?offset=2"), 8));
        }
        // Three more follows bring user 1 to 11 follows; the default page returns 10 of them while
        // the total reports 11.
        for (long id = 10; id <= 12; id++) {
            user(id, "N" + id);
            follow(1, id);
        }
        assertEquals(10, ids(get("1/following"), 11).size());
        assertEquals(Arrays.asList(1L), ids(get("12/followers"), 1));
    }

    @Test
    public void fwbsAreOnlyUsersFollowedBothWays() throws Exception {
        // Only 1 and 2 follow each other; 1→3 and 4→1 go one way only.
        follow(1, 2);
        follow(2, 1);
        follow(1, 3);
        follow(4, 1);
        assertEquals(Arrays.asList(2L), ids(get("1/fwbs"), 1));
        assertEquals(Arrays.asList(1L), ids(get("2/fwbs"), 1));
        assertEquals(Arrays.asList(), ids(get("3/fwbs"), 0));
    }

    @Test
    public void alphaFilterMatchesFirstNamePrefixAndPagesInMemory() throws Exception {
        user(10, "Ann");
        user(11, "amy");
        user(12, "Bob");
        for (long id = 10; id <= 12; id++) {
            follow(1, id);
        }
        // Matching ignores case: A selects both names that start with A or a.
        List<Long> a = ids(get("1/following?alphaFilter=A"), 2);
        assertEquals(new HashSet<Long>(Arrays.asList(10L, 11L)), new HashSet<Long>(a));
        // The total is counted before paging, so it stays 2 while offset 1 with limit 1 returns
        // the second match.
        assertEquals(a.subList(1, 2), ids(get("1/following?alphaFilter=a&offset=1&limit=1"), 2));
        assertEquals(Arrays.asList(1L), ids(get("12/followers?alphaFilter=n"), 1));
        // User 1 follows 10, 11 and 12, and the letters keep their case, so A, a and B are all
        // listed.
        assertEquals(new HashSet<Object>(Arrays.asList("A", "a", "B")),
                new HashSet<Object>((List<?>) get("1/alphabetFilter?followType=0")));
        assertEquals(Arrays.asList("N"), get("10/alphabetFilter?followType=1"));
        // Nobody followed user 1 back, so its fwb letter list is empty.
        assertEquals(Arrays.asList(), get("1/alphabetFilter?followType=2"));
    }

    @Test
    public void mutualCountsIntersectTheTwoUsersLists() throws Exception {
        // Follows: 1→{4,5,6}, 2→{5,6}, 5→{1,2}, 6→{1}.
        follow(1, 4);
        follow(1, 5);
        follow(1, 6);
        follow(2, 5);
        follow(2, 6);
        follow(5, 1);
        follow(5, 2);
        follow(6, 1);
        // 1 and 2 both follow 5 and 6, so the count is 2.
        assertEquals(2, count("1/mutualFollowingCount/2", "mutualFollowingCount"));
        // User 4 follows no one, so the count is 0.
        assertEquals(0, count("4/mutualFollowingCount/5", "mutualFollowingCount"));
        // Followers of 4 are {1} and followers of 5 are {1,2}, so the count is 1.
        assertEquals(1, count("4/mutualFollowersCount/5", "mutualFollowersCount"));
        assertEquals(2, count("5/mutualFollowersCount/6", "mutualFollowersCount"));
        // The fwbs of 1 are {5,6} and the fwbs of 2 are {5}, so the count is 1.
        assertEquals(1, count("1/mutualFwbCount/2", "mutualFwbCount"));
    }

    @Test
    public void pairChecksAndFollowStatusTellTheRelation() throws Exception {
        follow(1, 2);
        assertEquals(true, count("1/isFollowing/2", "isFollowing"));
        assertEquals(false, count("2/isFollowing/1", "isFollowing"));
        assertEquals(false, count("1/isFwb/2", "isFwb"));
        // The order is follower, followee, fwb, as built by status(); the caller 1 follows 2.
        assertEquals(Arrays.asList(true, false, false), status(1, 2));
        assertEquals(Arrays.asList(false, true, false), status(2, 1));
        assertEquals(Arrays.asList(false, false, false), status(1, 3));
        follow(2, 1);
        assertEquals(true, count("1/isFwb/2", "isFwb"));
        assertEquals(Arrays.asList(true, true, true), status(2, 1));
        // A request without a token is answered with 401.
        call(401, "GET", "followStatus/2", null, null);
    }

    private static List<Object> status(long caller, long userId) throws Exception {
        // The token goes in the query string; the reply is turned into a list [follower, followee,
        // fwb].
        Map<?, ?> status = (Map<?, ?>) get("followStatus/" + userId + "?token=token" + caller);
        return Arrays.asList(status.get("follower"), status.get("followee"), status.get("fwb"));
    }

    @Test
    public void followReusesTheRecordAndUnfollowCountsIt() throws Exception {
        long id = follow(1, 2);
        assertEquals(id, follow(1, 2));
        assertNotEquals(id, follow(1, 3));
        assertEquals(2, ((Map<?, ?>) call(200, "GET", "getUser", "token1", null)).get("followers"));
        // The second unfollow still reports 1 delete, while 4, which was never followed, reports
        // 0.
        assertEquals(1, deletes("DELETE", "unfollowUser/2?token=token1"));
        assertEquals(1, deletes("DELETE", "unfollowUser/2?token=token1"));
        assertEquals(0, deletes("DELETE", "unfollowUser/4?token=token1"));
        assertEquals(Arrays.asList(3L), ids(get("1/following"), 1));
        assertEquals(1, ((Map<?, ?>) call(200, "GET", "getUser", "token1", null)).get("followers"));
        // Following 2 again returns the first record id, so the ended record is reused and not
        // created anew.
        assertEquals(id, follow(1, 2));
        assertEquals(2, ids(get("1/following"), 2).size());
    }

    private static Object deletes(String method, String path) throws Exception {
        return ((Map<?, ?>) call(200, method, path, null, null)).get("deletes");
    }

    @Test
    public void followNeedsAKnownTokenAndAStoredUser() throws Exception {
        // The error JSON sits under "body" and carries the text both as message and under code
        // 3000.01.
        Map<?, ?> error = (Map<?, ?>) ((Map<?, ?>) call(404, "POST", "followUser/99?token=token1", null, null)).get("body");
        assertEquals("User [99] does not exist", error.get("message"));
        assertEquals("User [99] does not exist", ((Map<?, ?>) error.get("messages")).get("3000.01"));
        // A missing token and an unknown token are each rejected, and nothing is stored.
        call(401, "POST", "followUser/2", null, null);
        call(401, "POST", "followUser/2?token=nobody", null, null);
        call(401, "DELETE", "unfollowUser/2", null, null);
        assertEquals(Arrays.asList(), ids(get("1/following"), 0));
    }

    @Test
    public void saveOrUpdateUserValidatesNewUsersAndMergesStoredOnes() throws Exception {
        Map<?, ?> error = (Map<?, ?>) ((Map<?, ?>) call(400, "POST", "saveOrUpdateUser", "token1",
                new java.util.HashMap<String, Object>())).get("body");
        assertEquals(new HashSet<String>(Arrays.asList("3000.02", "3000.04", "3000.05", "3000.06", "3000.07")),
                ((Map<?, ?>) error.get("messages")).keySet());
        // This partial update holds only an id and a city.
        Map<String, Object> update = new java.util.HashMap<String, Object>();
        update.put("id", 2);
        update.put("city", "Bergen");
        // Token 1 may not change user 2; the next line shows the city did not change.
        call(403, "POST", "saveOrUpdateUser", "token1", update);
        assertEquals("C", ((Map<?, ?>) call(200, "GET", "getUser?token=token2", null, null)).get("city"));
        call(200, "POST", "saveOrUpdateUser", "token2", update);
        // The update is merged into the stored user: the city changes and the first name stays.
        Map<?, ?> stored = (Map<?, ?>) call(200, "GET", "getUser?token=token2", null, null);
        assertEquals("Bergen", stored.get("city"));
        assertEquals("N2", stored.get("firstName"));
        call(401, "POST", "saveOrUpdateUser", null, update);
    }

    @Test
    public void getUserAnswersTheCallersOwnUser() throws Exception {
        assertEquals("N3", ((Map<?, ?>) call(200, "GET", "getUser?token=token3", null, null)).get("firstName"));
        // Once the database is emptied the token still resolves, but the user is not found.
        FollowWebApp.reset();
        call(404, "GET", "getUser?token=token3", null, null);
        call(401, "GET", "getUser", null, null);
    }

    @Test
    public void batchFindsTheStoredUsersOfNumericIds() throws Exception {
        // "x" is not a number and 99 is not stored, so only 2 and 7 come back.
        assertEquals(new HashSet<Long>(Arrays.asList(2L, 7L)),
                new HashSet<Long>(ids(get("batch?ids=2&ids=7&ids=x&ids=99"), 2)));
    }

    @Test
    public void getFollowerUidsListsWhomTheUserFollowed() throws Exception {
        follow(1, 2);
        follow(1, 3);
        follow(4, 1);
        // Lists whom user 1 followed, not user 4 who follows 1; the small ids come back as
        // Integer.
        assertEquals(new HashSet<Object>(Arrays.asList(2, 3)), new HashSet<Object>((List<?>) get("1/getFollowerUids")));
    }
}
