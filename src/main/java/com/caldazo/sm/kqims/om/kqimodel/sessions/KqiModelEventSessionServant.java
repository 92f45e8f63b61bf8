package com.caldazo.sm.kqims.om.kqimodel.sessions;

import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Exporting happens in the UnicastRemoteObject constructor, before initialise runs, so a remote
 * call can reach this servant while initialise is still in progress.
 */
public class KqiModelEventSessionServant extends UnicastRemoteObject implements KqiModelEventSessionRemote
   {

      /**
       * <dt><b>Description:</b>
       * <dd>Creates the servant and initialises it.
       * 
       * <dt><b>Precondition:</b>
       * <dd>None
       * 
       * <dt><b>Postcondition:</b>
       * <dd>Creates a new <code>KqiModelEventSessionServant</code>.
       *
       * @exception OMIllegalStateException exception thrown on failure.
       * @exception RemoteException exception thrown on failure.
       */
      public KqiModelEventSessionServant()
         throws RemoteException, OMIllegalStateException
         {
         // Runs after the servant is already exported; a subclass overriding initialise sees its
         // own fields not yet set, because they are initialised only after this call returns.
         initialise();
         }

      /**
       * <dt><b>Description:</b>
       * <dd>Initialise the servant.
       * 
       * <dt><b>Precondition:</b>
       * <dd>None
       * 
       * <dt><b>Postcondition:</b>
       * <dd>The servant is initialised.
       * 
       * <dt><b>Specification:</b>
       * <dd>Called from the servant's constructor.
       *
       * @exception OMIllegalStateException exception thrown on failure.
       * @exception RemoteException exception thrown on failure.
       */
      protected void initialise()
         throws OMIllegalStateException, RemoteException 
        {
      
        }

      /**
       * <dt><b>Description:</b>
       * <dd>Gets the server name that hosts the session.
       * 
       * <dt><b>Precondition:</b>
       * <dd>None.
       * 
       * <dt><b>Postcondition:</b>
       * <dd>Returns the server name that hosts the session.
       *
       * @return Returns the server's name.
       * @exception RemoteException exception thrown on failure.
       * @exception OMIllegalStateException thrown if the server name is not set.
       */
      public String getServerDN() 
               throws RemoteException, OMIllegalStateException
         {
         // The name comes from process-wide state rather than from this servant, so every session
         // in the same process reports the same server.
         String serverDN = ServerDN.getServerDN();

         // A null name means the process was started without setting the server name; callers get
         // a state error instead of a null string.
         if (null == serverDN)
            {
            throw new OMIllegalStateException("The KQI Event Session process was not initialised correctly.");
            }

         return serverDN;
         }

      /**
       * <dt><b>Description:</b>
       * <dd>Makes the session proxy.
       * 
       * <dt><b>Precondition:</b>
       * <dd>None.
       * 
       * <dt><b>Postcondition:</b>
       * <dd>Returns a session proxy.
       *
       * @return Returns the session proxy.
       * @exception RemoteException exception thrown on failure.
       * @exception OMIllegalStateException exception thrown on failure.
       */
      public com.caldazo.om.sessions.Session makeProxy() 
              throws RemoteException, OMIllegalStateException
         {
         // Each call returns a new proxy wrapping this servant, so two proxies from one servant
         // are distinct objects; comparing them needs isIdentical on the proxy.
         return new KqiModelEventSessionProxy(this);
         }

      /**
       * <dt><b>Description:</b>
       * <dd>Determines the session type.
       * 
       * <dt><b>Precondition:</b>
       * <dd>None.
       * 
       * <dt><b>Postcondition:</b>
       * <dd>Returns <code>"Event"</code> signifying that this is a session for
       *     managing events.
       *
       * @return Returns the session type.
       * @throws RemoteException exception thrown on failure.
       * @throws OMIllegalStateException exception thrown on failure.
       */
      public String getSessionType() 
              throws OMIllegalStateException, RemoteException
         {
         // Callers may compare this fixed string to tell event sessions from other session kinds,
         // so changing it changes how they are classified.
         return "Event";
         }

      /**
       * <dt><b>Description:</b>
       * <dd>Returns the type of the entity managed by this session.
       * 
       * <dt><b>Precondition:</b>
       * <dd>None.
       * 
       * <dt><b>Postcondition:</b>
       * <dd>Returns the entity type.
       *
       * @return Returns the entity type.
       * @throws RemoteException exception thrown on failure.
       * @throws OMIllegalStateException exception thrown on failure.
       */
      public String getEntityType()
             throws OMIllegalStateException, RemoteException
         {
         // Matches ENTITYTYPE in KqiModelMultiManagementSession; the two must stay equal for this
         // event session to pair with the management session.
         return "KqiModel";
         }


     /**
       * <dt><b>Description:</b>
       * <dd>Determines if the supplied session reference points to this
       *     session.  This method is only valid on a session's proxy and will
       *     always throw an <code>OMIllegalStateException</code> if called
       *     directly on a session's servant.
       * 
       * <dt><b>Precondition:</b>
       * <dd>This method cannot be called directly on the servant.
       * 
       * <dt><b>Postcondition:</b>
       * <dd>Returns <code>true</code> if the supplied session reference and
       *     this session reference refer to the same session.
       * 
       * @param session session reference.
       * @return Returns <code>true</code> if the session references are the
       *         same and <code>false</code> if they are different.
       * @throws RemoteException exception thrown on failure.
       * @throws OMIllegalArgumentException exception thrown on failure.
       * @throws OMIllegalStateException exception thrown on failure.
       */
      public boolean isIdentical(com.caldazo.om.sessions.Session session) 
         	  throws RemoteException, OMIllegalArgumentException, OMIllegalStateException
         {
         // Always throws here, because identity has to be judged on the client side by the proxy,
         // not across the remote call.
         throw new OMIllegalStateException("Method only valid on the KQI Event Session proxy");
         }

      /**
       * <dt><b>Description:</b>
       * <dd>Releases the session's servant. This servant holds no resources,
       *     so nothing is done.
       * 
       * @throws RemoteException exception thrown on failure.
       */
      public void release()
                    throws RemoteException
         {
         }


	   /**
	    * Does nothing, so a call that returns normally only shows that the servant is reachable
	    * and exported.
	    */
	   public void ping() throws RemoteException
		{
	
		}
     /**
       * <dt><b>Description:</b>
       * <dd>Returns the possible filter types supported by the session.
       * 
       * <dt><b>Precondition:</b>
       * <dd>None.
       * 
       * <dt><b>Postcondition:</b>
       * <dd>No filter types are supported; <code>null</code> is returned.
       *
       *
       * @exception OMIllegalStateException exception thrown on failure.
       * @exception RemoteException exception thrown on failure.
       */
      public String[] getFilterTypes()
                throws OMIllegalStateException, RemoteException
         {
         // Returns null rather than an empty array, so callers must check for null before
         // iterating.
         return null;
         }

      /**
       * <dt><b>Description:</b>
       * <dd>Creates an event filter of the specified type.
       * 
       * <dt><b>Precondition:</b>
       * <dd>None.
       * 
       * <dt><b>Postcondition:</b>
       * <dd>No filter is created; <code>null</code> is returned.
       * 
       * <dt><b>Specification:</b>
       * <dd>If there are multiple layers of proxies,  this  method should be called
       *     on the highest level in the proxy hierarchy to ensure other proxies can
       *     further filter the events if necessary.
       * 
       * @param type The type of event filter to be created.
       * @throws OMIllegalArgumentException
       * @throws RemoteException
       */
      public com.caldazo.om.events.EventFilter makeEventFilter(String type)
         throws RemoteException, OMIllegalArgumentException
         {
         // Every type, including null, yields null, so no filter is ever made and no type is
         // rejected.
         return null;
         }


      /**
       * <dt><b>Description:</b>
       * <dd>Subscribes an <code>EventListener</code> for an event filter.
       *     Subscriptions are not supported by this servant.
       * 
       * <dt><b>Postcondition:</b>
       * <dd>Nothing is subscribed; <code>null</code> is returned.
       * 
       * @param filter the filter to be used.
       * @param listener the listener where the events need to be sent.
       * @return always <code>null</code>.
       * @throws OMIllegalArgumentException
       * @throws OMIllegalStateException 
       * @throws RemoteException 
       */
      public com.caldazo.om.events.Subscription subscribe(
         com.caldazo.om.events.EventFilter filter,
         com.caldazo.om.events.EventListener listener)
         	throws OMIllegalStateException, OMIllegalArgumentException, RemoteException
         {
         // Returns null for any filter and listener, including nulls, so a caller can never hold a
         // subscription to pass to unsubscribe.
         return null;
         }


      /**
       * <dt><b>Description:</b>
       * <dd>Removes a subscription. Subscriptions are not supported by this
       *     servant, so nothing is done.
       * 
       * @param subscription the subscription to remove
       * @throws OMIllegalArgumentException
       * @throws OMIllegalStateException 
       * @throws RemoteException 
       */
      public void unsubscribe(com.caldazo.om.events.Subscription subscription)
         	throws OMIllegalStateException, OMIllegalArgumentException, RemoteException
         {

         }


   }
