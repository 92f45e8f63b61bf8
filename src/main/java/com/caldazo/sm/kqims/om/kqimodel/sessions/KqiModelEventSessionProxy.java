/*
 * Client-side event session that passes requests to a remote servant. The constructor builds
 * Create, Delete and Update filter prototypes, and makeEventFilter hands out clones of them. The
 * server DN is fetched from the servant once and then cached. subscribe and unsubscribe go through
 * a demultiplexor that is created on first use. A RemoteException becomes an
 * OMIllegalStateException carrying the remote message, and a null servant makes the server-DN,
 * subscribe and unsubscribe calls fail.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions;

import com.caldazo.om.events.EventDemultiplexor;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.events.EventDemultiplexorImpl;
import com.caldazo.sm.kqims.om.kqimodel.events.KqiModelCreateFilter;
import com.caldazo.sm.kqims.om.kqimodel.events.KqiModelDeleteFilter;
import com.caldazo.sm.kqims.om.kqimodel.events.KqiModelUpdateFilter;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

public class KqiModelEventSessionProxy implements KqiModelEventSession
{    
   static final long serialVersionUID=-4594492346565432123L;

   /**
    * Can be null if the constructor was given null; the calls that depend on the servant check for
    * this and throw.
    */
   protected KqiModelEventSessionRemote servant = null;
   protected String serverDN = null;
   protected EventDemultiplexor demultiplexor = null;
    
   /**
    * The three names here are also the map keys, so subscribe accepts exactly the filter types
    * that getFilterTypes reports.
    */
   protected String[] eventFilters = null;
   protected Map eventFilterMap = null;

   public KqiModelEventSessionProxy(KqiModelEventSessionRemote servant)
   {
      super();
      this.servant = servant;
      // Must run in the constructor, because makeEventFilter and subscribe read the filter map
      // without checking it for null.
      initialise();
   }
    
   protected void initialise()
   {
      this.eventFilters = new String[3];
      this.eventFilterMap = new HashMap();
      
      this.eventFilters[0] = "Create";
      this.eventFilterMap.put(this.eventFilters[0],new KqiModelCreateFilter());
      
      this.eventFilters[1] = "Delete";
      this.eventFilterMap.put(this.eventFilters[1],new KqiModelDeleteFilter());
      
      this.eventFilters[2] = "Update";
      this.eventFilterMap.put(this.eventFilters[2],new KqiModelUpdateFilter());
   }
    
   /**
    * Synchronized, so concurrent first calls make a single remote fetch. A failed fetch leaves the
    * field null, and the next call tries again.
    */
   public synchronized String getServerDN() throws OMIllegalStateException
   {
      if (null == this.servant)
      {
         throw new OMIllegalStateException("The KQI Event Session Proxy has failed to initialise.");
      }
        
      if (null == this.serverDN)
      {
         try
         {
            this.serverDN = this.servant.getServerDN();
         }
         catch (RemoteException re)
         {
            throw new OMIllegalStateException("Failed to execute request due to: " + re.getMessage());
         }
      }
      
      return this.serverDN;
   }

   public String getSessionType() throws OMIllegalStateException
   {
      return "Event";
   }
    
   public String getEntityType() throws OMIllegalStateException
   {
      return ENTITYTYPE;
   }
    
   public boolean isIdentical(Session session) throws OMIllegalArgumentException, OMIllegalStateException
   {
      if (null == session)
      {
         throw new OMIllegalArgumentException("A valid Session must be supplied.");
      }
        
      boolean identical = false;
        
      try
      {
         // All three must match: session type, entity type and server DN. A failure in any of
         // these calls is caught below and the result is false.
         if ( (session.getSessionType().equals(this.getSessionType())) && 
            (session.getEntityType().equals(this.getEntityType())) &&
            (session.getServerDN().equals(this.getServerDN())) )
         {
            identical = true;
         }
      }
      catch (Exception e)
      {
         // Any failure while comparing means the sessions are not identical.
      }
        
      return identical;
   }
    
   public String[] getFilterTypes() throws OMIllegalStateException
   {
      // Returns the internal array itself, so callers share it with this proxy.
      return this.eventFilters;
   }
    
   public EventFilter makeEventFilter(String type) throws OMIllegalStateException, OMIllegalArgumentException
   {
      EventFilter filter = (EventFilter)this.eventFilterMap.get(type);
      
      if (null == filter)
      {
         throw new OMIllegalArgumentException("The KQI Event Session failed to recognise the request event Filter: " + type);
      }
        
      // Returns a clone so a caller can configure its filter without changing the stored prototype
      // used for later requests.
      return (EventFilter)filter.clone();
   }

   public Subscription subscribe(EventFilter filter, EventListener listener) throws OMIllegalStateException, OMIllegalArgumentException
   {
      if (null == this.servant)
      {
         throw new OMIllegalStateException("The KQI Event Session Proxy has failed to initialise.");
      }
        
      if (null == this.demultiplexor)
      {
         // Created on the first subscribe or unsubscribe and passed this proxy; later calls reuse
         // the same demultiplexor.
         this.demultiplexor = EventDemultiplexorImpl.getEventDemultiplexor(this);
      }
        
      // Rejects filters whose event type is not one of Create, Delete or Update, checked against
      // the map keys.
      if (null == this.eventFilterMap.get(filter.getEventType()))
      {
         throw new OMIllegalStateException("Unrecognised event filter type: " + filter.getEventType());
      }
      
      try
      {
         return this.demultiplexor.subscribe(filter, listener);
      }
      catch (RemoteException re)
      {
         throw new OMIllegalStateException("Failed to execute request due to: " + re.getMessage());
      }
   }

   public void unsubscribe(Subscription subscription) throws OMIllegalStateException, OMIllegalArgumentException
   {
      if (null == this.servant)
      {
         throw new OMIllegalStateException("The KQI Event Session Proxy has failed to initialise.");
      }
        
      if (null == this.demultiplexor)
      {
         this.demultiplexor = EventDemultiplexorImpl.getEventDemultiplexor(this);
      }
      
      try
      {
         // The subscription is passed on unchecked; any validation is left to the demultiplexor.
         this.demultiplexor.unsubscribe(subscription);
      }
      catch (RemoteException re)
      {
         throw new OMIllegalStateException("Failed to execute request due to: " + re.getMessage());
      }
   }
}
