package com.galvebex.service.commons.services;

import java.util.HashMap;

import org.springframework.http.HttpStatus;

/**
 * Stand-in for the commons library's ServiceException (see README, stubs/): a message, the
 * messages by code, and the HTTP status to answer with, 500 when none is given.
 */
public class ServiceException extends Exception {

    private final HashMap<Double, String> messages;
    private final HttpStatus httpStatus;

    public ServiceException(String message) {
        this(message, new HashMap<Double, String>(), HttpStatus.INTERNAL_SERVER_ERROR);
    }

    public ServiceException(String message, HashMap<Double, String> messages, HttpStatus httpStatus) {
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
