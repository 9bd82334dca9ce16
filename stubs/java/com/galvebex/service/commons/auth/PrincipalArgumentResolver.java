package com.galvebex.service.commons.auth;

import java.io.IOException;
import java.util.Properties;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebArgumentResolver;
import org.springframework.web.context.request.NativeWebRequest;

/**
 * Plain stand-in for the sign-in service (see README, stubs/), which is not rebuilt here. It gives
 * a @Principal PrincipalService parameter from the request's "token", read from the query string,
 * else from the HTTP header of that name, mapped to a user id by sign-in-tokens.properties. A
 * missing or unknown token gives null.
 */
public class PrincipalArgumentResolver implements WebArgumentResolver {

    private final Properties tokens = new Properties();

    public PrincipalArgumentResolver() throws IOException {
        tokens.load(PrincipalArgumentResolver.class.getResourceAsStream("/sign-in-tokens.properties"));
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, NativeWebRequest request) {
        if (parameter.getParameterAnnotation(Principal.class) == null) {
            return UNRESOLVED;
        }
        String token = request.getParameter("token");
        if (token == null) {
            token = request.getHeader("token");
        }
        String id = token == null ? null : tokens.getProperty(token);
        return id == null ? null : new PrincipalService(Long.parseLong(id));
    }
}
