package com.galvebex.service.follow;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Map;
import java.util.Properties;

import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test helper: starts the web app once, from src/main/webapp at /follow in an embedded Jetty as
 * mvn jetty:run does, and calls it over HTTP.
 */
public class FollowWebApp {

    public static final Properties SETTINGS = new Properties();
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static String host;

    public static synchronized String host() throws Exception {
        if (host == null) {
            SETTINGS.load(FollowWebApp.class.getResourceAsStream("/follow.properties"));
            Server server = new Server(0);
            WebAppContext app = new WebAppContext("src/main/webapp", "/follow");
            app.setParentLoaderPriority(true);
            app.setThrowUnavailableOnStartupException(true);
            server.setHandler(app);
            server.start();
            host = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        }
        return host;
    }

    /** Empties the service's database. */
    public static void reset() throws Exception {
        host();
        Connection db = DriverManager.getConnection(SETTINGS.getProperty("jdbc.url"),
                SETTINGS.getProperty("jdbc.username"), SETTINGS.getProperty("jdbc.password"));
        db.createStatement().executeUpdate("delete from follow");
        db.createStatement().executeUpdate("delete from users");
        db.close();
    }

    /**
     * Sends method to /follow/follow/path with the token as a header (when not null) and the body
     * as JSON (when not null), checks the status and returns the JSON answer.
     */
    public static Object call(int status, String method, String path, String token, Object body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(host() + "/follow/follow/" + path).openConnection();
        http.setRequestMethod(method);
        if (token != null) {
            http.setRequestProperty("token", token);
        }
        if (body != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            MAPPER.writeValue(http.getOutputStream(), body);
        }
        assertEquals(path, status, http.getResponseCode());
        InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream();
        return MAPPER.readValue(in, Object.class);
    }

    public static Object get(String path) throws Exception {
        return call(200, "GET", path, null, null);
    }

    /** Stores a user whose first name is name, through POST /saveOrUpdateUser. */
    public static void user(long id, String name) throws Exception {
        String json = "{\"id\":" + id + ",\"firstName\":\"" + name + "\",\"lastName\":\"L\",\"city\":\"C\",\"state\":\"S\"}";
        call(200, "POST", "saveOrUpdateUser", "token" + id, MAPPER.readValue(json, Object.class));
    }

    /** The caller of token{caller} follows userId, through POST /followUser. */
    public static long follow(long caller, long userId) throws Exception {
        Object reply = call(200, "POST", "followUser/" + userId + "?token=token" + caller, null, null);
        return ((Number) ((Map<?, ?>) reply).get("id")).longValue();
    }
}
