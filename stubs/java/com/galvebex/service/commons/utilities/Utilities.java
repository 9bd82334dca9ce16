package com.galvebex.service.commons.utilities;

/**
 * Stand-in for the commons library's Utilities (see README, stubs/).
 */
public class Utilities {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
