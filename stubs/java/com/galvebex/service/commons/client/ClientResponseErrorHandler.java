package com.galvebex.service.commons.client;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseErrorHandler;

/**
 * Stand-in for the commons library's error handler (see README, stubs/): no status counts as an
 * error, so a non-2xx reply comes back as a response whose error body the client reads.
 */
public class ClientResponseErrorHandler implements ResponseErrorHandler {

    @Override
    public boolean hasError(ClientHttpResponse response) {
        return false;
    }

    @Override
    public void handleError(ClientHttpResponse response) {
    }
}
