package com.galvebex.service.commons.dao;

/**
 * Stand-in for the commons library's DaoException (see README, stubs/): a data-access failure
 * with its message.
 */
public class DaoException extends Exception {

    public DaoException(String message) {
        super(message);
    }
}
