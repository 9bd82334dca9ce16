/*
 * Publishes JMS MapMessages to the user topic named in follow.properties and checks, through GET
 * /getUser, how the web app's listener changes the stored user. The connection, session and
 * producer are opened once for the whole class. Handling is asynchronous, so each test ends with
 * afterAll(), which sends a marker message and polls until it shows. Before each test user 1 is
 * stored and its ptz set to 100.
 */
package com.galvebex.service.follow.jms.consumers;

import static com.galvebex.service.follow.FollowWebApp.SETTINGS;
import static com.galvebex.service.follow.FollowWebApp.call;
import static org.junit.Assert.assertEquals;

import com.galvebex.service.follow.FollowWebApp;

import java.util.Map;

import javax.jms.Connection;
import javax.jms.MapMessage;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MapMessages published to the user topic of the broker that the web app started,
 * read back through GET /getUser.
 */
public class UserTopicFollowListenerTest {

    /**
     * These are static so all tests share them; disconnect() closes them.
     */
    private static Connection connection;
    private static Session session;
    private static MessageProducer producer;

    @BeforeClass
    public static void connect() throws Exception {
        FollowWebApp.host();
        connection = new ActiveMQConnectionFactory(SETTINGS.getProperty("broker.url")).createConnection();
        // The session is not transacted, so each send goes out at once, with no commit.
        session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        producer = session.createProducer(session.createTopic(SETTINGS.getProperty("user.topic")));
        // The listener subscribes as the web app starts: repeat one harmless message until it arrives.
        FollowWebApp.reset();
        FollowWebApp.user(9, "N9");
        // This polls at most 100 times, 100 ms apart, so it gives up after about ten seconds.
        for (int i = 0; i < 100 && !"Ready".equals(user(9).get("firstName")); i++) {
            publish("USER_PROFILE_UPDATED", "UID", "9", "FIRSTNAME", "Ready");
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void disconnect() throws Exception {
        connection.close();
    }

    @Before
    public void storeUser() throws Exception {
        FollowWebApp.reset();
        FollowWebApp.user(1, "Ann");
        // The second save merges only ptz into the stored user, setting the starting value that
        // later tests compare against.
        Map<String, Object> ptz = new java.util.HashMap<String, Object>();
        ptz.put("id", 1);
        ptz.put("ptz", 100);
        call(200, "POST", "saveOrUpdateUser", "token1", ptz);
    }

    /**
     * The message type goes in a property. The rest of the arguments alternate between key and
     * value, so an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static void publish(String type, String... keysAndValues) throws Exception {
        MapMessage message = session.createMapMessage();
        message.setStringProperty("MESSAGE_TYPE", type);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.setString(keysAndValues[i], keysAndValues[i + 1]);
        }
        producer.send(message);
    }

    private static Map<?, ?> user(long id) throws Exception {
        return (Map<?, ?>) call(200, "GET", "getUser?token=token" + id, null, null);
    }

    /** Publishes a last profile message and waits for it, so every message before it was handled. */
    private static Map<?, ?> afterAll() throws Exception {
        publish("USER_PROFILE_UPDATED", "UID", "1", "LASTNAME", "Done");
        for (int i = 0; i < 100 && !"Done".equals(user(1).get("lastName")); i++) {
            Thread.sleep(100);
        }
        // This fails if the marker did not show within the polling limit.
        assertEquals("Done", user(1).get("lastName"));
        return user(1);
    }

    @Test
    public void profileMessageSavesNamesAndImage() throws Exception {
        publish("USER_PROFILE_CREATED", "UID", "1", "FIRSTNAME", "Anna", "LASTNAME", "Lund",
                "PROFILE_IMAGE_URL", "http://img/1.png");
        Map<?, ?> user = afterAll();
        assertEquals("Anna", user.get("firstName"));
        assertEquals("http://img/1.png", user.get("profileImageUrl"));
    }

    @Test
    public void addressMessageSavesCityAndStateAndKeepsPtz() throws Exception {
        publish("USER_ADDRESS_UPDATED", "UID", "1", "CITY", "Bergen", "STATE", "VL");
        // User 2 is not stored, so its address message creates nothing, as the 404 below shows.
        publish("USER_ADDRESS_CREATED", "UID", "2", "CITY", "Oslo", "STATE", "OS");
        Map<?, ?> user = afterAll();
        assertEquals("Bergen", user.get("city"));
        assertEquals("VL", user.get("state"));
        // Changing the address leaves the ptz of 100 unchanged.
        assertEquals(100, user.get("ptz"));
        call(404, "GET", "getUser?token=token2", null, null);
    }

    @Test
    public void ptzEarnedRaisesPtzByItsValue() throws Exception {
        publish("USER_PTZ_EARNED", "UID", "1", "PTZ_VALUE", "25");
        // The earned value is added to the stored one: 100 + 25 = 125.
        assertEquals(125, afterAll().get("ptz"));
    }

    @Test
    public void unknownTypeAndNonMapMessagesChangeNothing() throws Exception {
        // Neither an unknown type nor a text message changes the user.
        publish("USER_DELETED", "UID", "1", "FIRSTNAME", "Other");
        producer.send(session.createTextMessage("FIRSTNAME=Other"));
        Map<?, ?> user = afterAll();
        assertEquals("Ann", user.get("firstName"));
        assertEquals(100, user.get("ptz"));
    }
}
