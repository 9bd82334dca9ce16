package com.galvebex.service.follow.dao;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Holds the SessionFactory. getSession() gives the session bound to the current thread, the one
 * that startTransaction() begins and close() commits.
 */
public abstract class DaoImpl implements Dao {

	private SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public Session getSession() {
		return sessionFactory.getCurrentSession();
	}

}
