package com.galvebex.service.commons.client;

import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;

/**
 * Stand-in for the commons library's client converter (see README, stubs/): JSON in and out with
 * Jackson 1. Read as Object, a JSON object becomes a LinkedHashMap, an array an ArrayList, a whole
 * number an Integer (Long when larger) and true/false a Boolean.
 */
public class ClientMappingJacksonHttpMessageConverter extends MappingJacksonHttpMessageConverter {
}
