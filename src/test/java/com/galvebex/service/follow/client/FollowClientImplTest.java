/*
 * Runs FollowClientImpl and FollowClientPhoenixImpl against the web app that FollowWebApp starts,
 * checking each return value against what the service stores. Before every test the database is
 * emptied and users 1 to 3 are saved through the client, each signed in with the token of its own
 * number. Failures are checked two ways: server replies arrive inside ClientException with their
 * status, while transport failures carry no status.
 */
package com.galvebex.service.follow.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.galvebex.service.commons.client.ClientException;
import com.galvebex.service.follow.FollowWebApp;
import com.galvebex.service.follow.models.FollowModel;
import com.galvebex.service.follow.models.UserModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.http.HttpStatus;

/**
 * Both clients against the web app in an embedded Jetty.
 */
public class FollowClientImplTest {

    /**
     * JUnit 4 makes a new instance for each test method, so every test gets a client whose host is
     * set again in reset().
     */
    private final FollowClientImpl client = new FollowClientImpl();

    @Before
    public void reset() throws Exception {
        FollowWebApp.reset();
        client.setHost(FollowWebApp.host());
        for (long id = 1; id <= 3; id++) {
            UserModel user = new UserModel();
            user.setId(id);
            user.setFirstName("N" + id);
            user.setLastName("L");
            user.setCity("C");
            user.setState("S");
            // This also checks that saveOrUpdateUser returns the stored user.
            assertEquals("N" + id, client.saveOrUpdateUser("key", "token" + id, user).getFirstName());
        }
    }

    /**
     * Asserts the reported total first, then returns the ids in the order of the page.
     */
    private static List<Long> ids(FollowModel model, long total) {
        assertEquals(total, model.getTotal());
        List<Long> ids = new ArrayList<Long>();
        for (UserModel user : model.getUsers()) {
            ids.add(user.getId());
        }
        return ids;
    }

    @Test
    public void everyOperationAnswersAsTheServiceDoes() throws Exception {
        // Following the same user twice must return the same record id.
        assertEquals(client.followUser("key", "token1", 2), client.followUser("key", "token1", 2));
        client.followUser("key", "token2", 1);
        client.followUser("key", "token2", 3);
        client.followUser("key", "token1", 3);
        // User 1 follows 2 and 3, so the total is 2, while limit 1 gives a page holding only 3.
        assertEquals(Arrays.asList(3L), ids(client.getFollowing("key", 1, 0, 1), 2));
        assertEquals(Arrays.asList(1L), ids(client.getFollowers("key", 2, 0, 10), 1));
        // 1 follows 2 and 2 follows 1, so 2 is the only fwb of 1.
        assertEquals(Arrays.asList(2L), ids(client.getFwbs("key", 1, 0, 10), 1));
        // 1 follows {2,3} and 2 follows {1,3}, so they share only 3.
        assertEquals(1, client.getMutualFollowingCount("key", 1, 2));
        // Followers of 2 are {1} and followers of 3 are {1,2}, so they share only 1.
        assertEquals(1, client.getMutualFollowersCount("key", 2, 3));
        // The fwbs of 1 are {2} and the fwbs of 2 are {1}, so the sets have nothing in common.
        assertEquals(0, client.getMutualFwbCount("key", 1, 2));
        assertEquals(true, client.isFwb("key", 1, 2));
        assertEquals(false, client.isFollowing("key", 3, 1));
        assertEquals("FollowStatus [isFollower=true, isFollowee=false, isFwb=false]",
                client.followStatus("key", "token1", 3).toString());
        // Every user here has a first name of N plus a digit, so N is the only letter.
        assertEquals(Arrays.asList("N"), client.alphabetFilter("key", 1, 1));
        // Counts the two users that user 1 followed.
        assertEquals(2, client.getUserModel("key", "token1").getFollowers());
        assertEquals(1, client.unfollowUser("key", "token1", 3));
        // After unfollowing 3, only 2 is left.
        assertEquals(Arrays.asList(2L), client.getFollowerUids("key", 1));
    }

    @Test
    public void batchSendsEachIdAsItsOwnParameter() throws Exception {
        // The ids are compared as sets, since the order of the batch is not asserted.
        assertEquals(new HashSet<Long>(Arrays.asList(1L, 3L)),
                new HashSet<Long>(ids(client.batch("key", new Long[] {1L, 3L}), 2)));
    }

    @Test
    public void errorReplyBecomesClientExceptionWithServerStatusAndMessages() throws Exception {
        try {
            // A user with only default fields fails five checks. The client turns the message
            // codes into Double keys, while the raw JSON carries them as strings.
            client.saveOrUpdateUser("key", "token1", new UserModel());
            fail();
        } catch (ClientException e) {
            assertEquals(HttpStatus.BAD_REQUEST, e.getHttpStatus());
            assertEquals(new HashSet<Double>(Arrays.asList(3000.02, 3000.04, 3000.05, 3000.06, 3000.07)),
                    e.getMessages().keySet());
        }
        try {
            client.followUser("key", "token1", 99);
            fail();
        } catch (ClientException e) {
            assertEquals(HttpStatus.NOT_FOUND, e.getHttpStatus());
            assertEquals("User [99] does not exist", e.getMessage());
        }
    }

    @Test
    public void noServerGivesTheTransportMessage() {
        // Nothing listens on port 1, so the failure comes from the transport: there is a message
        // but no HTTP status.
        client.setHost("http://localhost:1");
        try {
            client.getUserModel("key", "token1");
            fail();
        } catch (ClientException e) {
            assertNotNull(e.getMessage());
            assertNull(e.getHttpStatus());
        }
    }

    @Test
    public void phoenixClientReadsFollowerUidsAsLongs() throws Exception {
        client.followUser("key", "token1", 3);
        FollowClientPhoenixImpl phoenix = new FollowClientPhoenixImpl();
        phoenix.setHost(FollowWebApp.host());
        assertEquals(Arrays.asList(3L), phoenix.getFollowerUids("key", 1));
        // A wrong path returns 404, and the Phoenix client reports it in the text of its
        // exception.
        phoenix.setHost(FollowWebApp.host() + "/missing");
        try {
            phoenix.getFollowerUids("key", 1);
            fail();
        } catch (PhoenixClientException e) {
            assertEquals(true, e.getMessage().endsWith("Response code = 404"));
        }
    }
}
