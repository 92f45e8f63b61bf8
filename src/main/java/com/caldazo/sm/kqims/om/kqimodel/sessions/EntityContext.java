/*
 * Holds the objects one entity type needs for persistence: its name, value factory, persistent
 * descriptor and persistence manager, set once by the constructor. It also carries a dirty flag
 * that only setDirty changes. clear releases the manager's current session and swallows any
 * exception.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions;

import com.caldazo.om.common.EntityValueFactory;
import com.caldazo.persist.metadata.GenericPersistentDescriptor;
import com.caldazo.sm.kqims.om.kqimodel.pdm.KqiModelPersistenceManager;
import com.caldazo.sm.kqims.om.kqimodel.pdm.KqiModelPersistenceSession;
import com.caldazo.sm.kqims.om.kqimodel.pdm.MultiDescriptor;

public final class EntityContext
{
   private String name;
   private EntityValueFactory factory;
   private GenericPersistentDescriptor persistentDescr;
   private KqiModelPersistenceManager persistenceManager;
   /**
    * Starts as false; nothing in this class sets it except setDirty, and clear does not reset it.
    */
   private boolean dirty = false;
    
   public EntityContext(String name,
                        EntityValueFactory factory,
                        GenericPersistentDescriptor persistentDescr,
                        KqiModelPersistenceManager persistenceManager) 
   {
      this.name = name;
      this.factory = factory;
      this.persistentDescr = persistentDescr;
      this.persistenceManager = persistenceManager;
   }

   public String getName() 
   {
      return (this.name);
   }

   public EntityValueFactory getValueFactory()
   {
      return factory;
   }
   
   public GenericPersistentDescriptor getPersistentDescriptor()
   {
      return persistentDescr;
   }
    
   public KqiModelPersistenceManager getPersistenceManager() 
   {
      return persistenceManager;
   }
   
   public String getPersistentName() 
   {
      return this.persistentDescr.getPersistentName();
   }
   
   public String getRelationName() 
   {
      // Works only when the descriptor passed to the constructor is a MultiDescriptor; any other
      // descriptor type causes a ClassCastException here.
      return ((MultiDescriptor)this.persistentDescr).getRelationName();
   }
   
   public void setDirty(boolean dirty)
   {
      this.dirty = dirty;
   }
   
   public boolean isDirty()
   {
      return this.dirty;
   }
   
   public void clear() 
   {
      KqiModelPersistenceSession session = null;
      
      // Any Exception, including one thrown while getting the manager or the session, is caught
      // below, so clear does not pass one on to its caller.
      try 
      {
         session = getPersistenceManager().getSession();
         
         // A null session means there is nothing to release.
         if (session!=null)
         {
            session.release();
         }
      } 
      catch (Exception e) 
      {
      }
   }
}
