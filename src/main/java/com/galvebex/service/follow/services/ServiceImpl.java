package com.galvebex.service.follow.services;

import com.galvebex.service.follow.dao.DaoImpl;

/**
 * Holds the DAO that the service works through.
 */
public abstract class ServiceImpl implements Service
{
   private DaoImpl dao;

   public void setDao(DaoImpl dao)
   {
      this.dao = dao;
   }

   public DaoImpl getDao()
   {
      return dao;
   }
}
