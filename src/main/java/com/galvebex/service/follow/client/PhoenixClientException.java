package com.galvebex.service.follow.client;

/**
 * A checked exception, so every caller of FollowClientPhoenixImpl.getFollowerUids must catch or
 * declare it. It is separate from the ClientException used by FollowClientImpl.
 */
public class PhoenixClientException extends Exception {

    /**
     * Creates a new instance of
     * <code>PhoenixClientException</code> without detail message.
     */
    public PhoenixClientException() {
    }

    /**
     * Constructs an instance of
     * <code>PhoenixClientException</code> with the specified detail message
     * and cause.
     *
     * @param msg the detail message.
     * @param cause the cause.
     */
    public PhoenixClientException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Constructs an instance of
     * <code>PhoenixClientException</code> with the specified detail message.
     *
     * @param msg the detail message.
     */
    public PhoenixClientException(String msg) {
        super(msg);
    }

    /**
     * The detail message becomes cause.toString(), or null when cause is null.
     */
    public PhoenixClientException(Throwable cause) {
        super(cause);
    }

}
