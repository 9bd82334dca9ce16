package com.galvebex.service.commons.controllers;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

/**
 * Stand-in for the commons library's error replies (see README, stubs/): a
 * ServiceControllerException is answered with its status and
 * {"body": {"message": ..., "messages": {code: text}}}, the shape that ResultMessage reads.
 * Other exceptions are left to the next resolver.
 */
public class ServiceControllerExceptionResolver implements HandlerExceptionResolver {

    private final ObjectMapper mapper = new ObjectMapper();

    @Override
    public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response,
                                         Object handler, Exception ex) {
        if (!(ex instanceof ServiceControllerException)) {
            return null;
        }
        ServiceControllerException e = (ServiceControllerException) ex;
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("message", e.getMessage());
        body.put("messages", e.getMessages());
        response.setStatus(e.getHttpStatus().value());
        response.setContentType("application/json;charset=UTF-8");
        try {
            mapper.writeValue(response.getOutputStream(), Collections.singletonMap("body", body));
        } catch (IOException io) {
            return null;
        }
        return new ModelAndView();
    }
}
