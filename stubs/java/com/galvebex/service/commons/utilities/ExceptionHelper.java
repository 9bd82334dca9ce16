package com.galvebex.service.commons.utilities;

import com.galvebex.service.commons.controllers.ServiceControllerException;
import com.galvebex.service.commons.services.ServiceException;

import java.util.HashMap;

import org.springframework.http.HttpStatus;

/**
 * Stand-in for the commons library's ExceptionHelper (see README, stubs/).
 */
public class ExceptionHelper {

    /**
     * A ServiceException whose messages hold code to msg.
     */
    public static ServiceException fatal(double code, String msg, HttpStatus status) {
        HashMap<Double, String> messages = new HashMap<Double, String>();
        messages.put(code, msg);
        return new ServiceException(msg, messages, status);
    }

    /**
     * The answer to a request that carries no known token: 401.
     */
    public static ServiceControllerException emptyPrincipal() {
        return new ServiceControllerException("a valid token is required", new HashMap<Double, String>(),
                HttpStatus.UNAUTHORIZED);
    }
}
