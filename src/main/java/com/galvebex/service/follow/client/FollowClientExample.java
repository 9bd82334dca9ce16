package com.galvebex.service.follow.client;

import com.galvebex.service.follow.models.UserModel;

/**
 * Example of both clients against a started service (see README): creates two users, lets the
 * first follow the second and prints what the clients read back. The tokens are those of the
 * sign-in stand-in in stubs/: token1 is user 1 and token2 user 2.
 */
public class FollowClientExample {

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "http://localhost:8080";
        FollowClientImpl client = new FollowClientImpl();
        client.setHost(host);

        client.saveOrUpdateUser("example", "token1", user(1, "Ann", "Lee"));
        client.saveOrUpdateUser("example", "token2", user(2, "Bob", "Ray"));
        System.out.println("followUser record id: " + client.followUser("example", "token1", 2));

        for (UserModel followed : client.getFollowing("example", 1, 0, 10).getUsers()) {
            System.out.println("user 1 following: " + followed.getId() + " " + followed.getFirstName());
        }
        System.out.println("followStatus of 1 to 2: " + client.followStatus("example", "token1", 2));

        FollowClientPhoenixImpl phoenix = new FollowClientPhoenixImpl();
        phoenix.setHost(host);
        System.out.println("follower uids of 1: " + phoenix.getFollowerUids("example", 1));
    }

    private static UserModel user(long id, String firstName, String lastName) {
        UserModel user = new UserModel();
        user.setId(id);
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setCity("Oslo");
        user.setState("OS");
        return user;
    }
}
