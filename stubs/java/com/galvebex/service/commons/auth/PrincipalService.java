package com.galvebex.service.commons.auth;

/**
 * Stand-in for the commons library's PrincipalService (see README, stubs/): the signed-in caller.
 */
public class PrincipalService {

    private final long id;

    public PrincipalService(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
