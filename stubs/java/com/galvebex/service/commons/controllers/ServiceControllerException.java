package com.galvebex.service.commons.controllers;

import java.util.HashMap;

import org.springframework.http.HttpStatus;

/**
 * Stand-in for the commons library's ServiceControllerException (see README, stubs/): what a
 * controller throws; ServiceControllerExceptionResolver turns it into the error reply.
 */
public class ServiceControllerException extends Exception {

    private final HashMap<Double, String> messages;
    private final HttpStatus httpStatus;

    public ServiceControllerException(String message, HashMap<Double, String> messages, HttpStatus httpStatus) {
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
