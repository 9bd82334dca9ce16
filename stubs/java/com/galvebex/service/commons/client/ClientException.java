package com.galvebex.service.commons.client;

import java.util.HashMap;

import org.springframework.http.HttpStatus;

/**
 * Stand-in for the commons library's ClientException (see README, stubs/): a failed client call,
 * with the server's message, messages by code and status, or only the transport's message when
 * no server answered.
 */
public class ClientException extends Exception {

    private final HashMap<Double, String> messages;
    private final HttpStatus httpStatus;

    public ClientException(String message) {
        this(message, new HashMap<Double, String>(), null);
    }

    public ClientException(String message, HashMap<Double, String> messages, HttpStatus httpStatus) {
        super(message);
        this.messages = messages;
        this.httpStatus = httpStatus;
    }

    public HashMap<Double, String> getMessages() {
        return messages;
    }

    public HttpStatus getHttpStatus() {
        return httpStatus;
    }
}
