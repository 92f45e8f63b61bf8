package com.caldazo.sm.kqims.om.kqimodel.sessions;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueFactory;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.sessions.ManagementSessionProxy;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.reflection.EntityDescriptorBase;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.support.CompressedModelSet;

import java.beans.IntrospectionException;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Client-side proxy that forwards every session call to the remote servant and turns each
 * RemoteException into an OMIllegalStateException, so callers never handle RMI failures directly.
 * Only getServerDN, the entity descriptors and the value factories are held locally.
 */
public class
   KqiModelMultiManagementSessionProxy
      implements KqiModelMultiManagementSession, ManagementSessionProxy
{
   /**
    * Changing this value breaks deserialisation of proxies serialised under the current value.
    */
   static final long serialVersionUID = -4594493563465432123L;

   /**
    * This attribute holds the instance to the remote servant of this bean
    */
   protected KqiModelMultiManagementSessionRemote servant = null;
   
   /** A cache of the entity value factories in use **/
   protected transient EntityValueFactory[] valueFactory = null;
   
   /** a local cache of the server DN */
   protected String serverDN = null;

   /**
    * Construct this proxy around the supplied servant.
    *
    * @param      servant
    *             The servant that requests are forwarded to.
    */
   public
   KqiModelMultiManagementSessionProxy(KqiModelMultiManagementSessionServant servant)
   {
      // The constructor takes the servant type but stores it through the remote interface, so any
      // servant can be swapped in without changing the field. A null servant is not rejected here;
      // instead every forwarding method reports it as a failed initialisation.
      this.servant = servant;
   }
   
   /**
    * Get the DN of the server as a String.
    *
    * @return     The DN of the server as a String.
    * @exception  OMIllegalStateException
    *             Thrown if it is not possible to obtain the DN of the server
    *             for some reason.
    */
   public synchronized String
   getServerDN()
      throws OMIllegalStateException
   {
	      // Nothing is cached if the proxy was built without a servant, so every call in that
	      // state fails the same way.
	      if ( null == servant )
	         throw new OMIllegalStateException( 
	            "The Multi Kqi Model Management Session Proxy has failed to " +
	            "initialise." );
	      
	      // The DN is fetched remotely only once per proxy; after that it is served from the
	      // field. If the remote call fails, the field stays null and the next call tries again.
	      if ( null == this.serverDN )
	      {
	         try
	         {
	        	 // The method is synchronized, so two threads cannot both make the first remote
	        	 // fetch and write the field at once.
	        	 this.serverDN = this.servant.getServerDN();
	         }
	         catch ( RemoteException re )
	         {
	            // The RemoteException itself is dropped and only its message is kept.
	            throw new OMIllegalStateException(
	                     "Failed to execute request due to: " +
	                     re.getMessage());
	         }
	      }
	      return this.serverDN;
   }

   /**
    * Returns the session type of this session ("Management").
    *
    * @exception  OMIllegalStateException
    *             Never thrown.
    *
    * @see        com.caldazo.om.sessions.Session
    */
   public String
   getSessionType()
      throws OMIllegalStateException
   {
      // isIdentical compares this literal, so every proxy of this class gives the same session
      // type.
      return "Management";
   }

   /**
    * Returns the entity type that this session is associated with (see
    * {@link KqiModelMultiManagementSession#getEntityTypes()} for the list
    * of all available entity types).
    *
    * @exception  OMIllegalStateException
    *             Never thrown.
    *
    * @see        com.caldazo.om.sessions.Session
    * @see        com.caldazo.sm.kqims.om.kqimodel.sessions
    *		.KqiModelMultiManagementSession
    */
   public String
   getEntityType()
      throws OMIllegalStateException
   {
      // This is the session's overall entity type, not one of the two concrete types listed in
      // ENTITYTYPES.
      return "KqiModel";
   }

   /**
    * This method returns an array of entity types supported by this
    * implementation of KqiModelSession.  The following types are available
    * from this object manager:
    * <ul>
    *    <li>SimpleKqiModel</li>
    *    <li>CombinedKqiModel</li>
    * </ul>
    *
    * @return     An array of supported entity types.
    * @exception  OMIllegalStateException
    *             Never thrown - this is a static attribute
    *
    * @see        com.caldazo.om.sessions.Session
    * @see        com.caldazo.sm.kqims.om.kqimodel.sessions
    *                .KqiModelMultiManagementSession
    * @see        com.caldazo.sm.kqims.om.kqimodel.sessions
    *                .KqiModelMultiManagementSession#ENTITY_TYPES
    * @see        com.caldazo.sm.kqims.om.kqimodel.sessions
    *                .KqiModelMultiManagementSession#ENTITYTYPES
    */
   public String[]
   getEntityTypes()
      throws OMIllegalStateException
   {
      return KqiModelMultiManagementSession.ENTITY_TYPES;
   }
   
   /**
    * Creates an entity using the supplied EntityValue descriptor.
    *
    * @param      value
    *             The descriptor of the entity to be created.
    *
    * @return     The EntityKey of the newly created entity.
    * @exception  OMIllegalStateException
    *             Thrown if the session is not in a usable state.
    * @exception  OMIllegalArgumentException
    *             Thrown if there is a fault in supplied parameters.
    * @exception  CreateException
    *             Thrown if entity could not be created for some reason.
    * @exception  UnsupportedOperationException
    *             If this session is 'read' only.
    *
    * @see        com.caldazo.om.sessions.Session
    * @see        com.caldazo.om.sessions.ManagementSession
    */
   public EntityKey
   createEntityByValue(EntityValue value)
      throws OMIllegalStateException, OMIllegalArgumentException,
	  CreateException, com.caldazo.om.exceptions.UnsupportedOperationException
   {
      if ( null == servant )
         throw new OMIllegalStateException(
            "The Multi Kqi Model Management Session Proxy has failed to " +
            "initialise.");

      // No remote exceptions are translated other than RemoteException. CreateException,
      // UnsupportedOperationException and the other declared exceptions reach the caller
      // unchanged.
      try {
         return this.servant.createEntityByValue(value);
      }
      catch (RemoteException re)
      {
         throw new OMIllegalStateException(
            "Failed to execute request due to: " +
            re.getMessage());
      }
   }

   /**
    * Returns the entity descriptor object for the first entity type of
    * this session (CombinedKqiModel).
    *
    * @return     An object capable of describing the entity type managed
    *             on the remote agent via this session.
    * @exception  OMIllegalStateException
    *             If the descriptor could not be created.
    *
    * @see        com.caldazo.om.reflection.EntityDescriptor
    */
   public EntityDescriptor getEntityDescriptor()
      throws OMIllegalStateException
   {
      EntityDescriptor ed = null;
      try {
         // ENTITYTYPES[0] is matched below to the CombinedKqiModel value class.
         ed = this.getEntityDescriptor(KqiModelMultiManagementSession.ENTITYTYPES[0]);
      }
      catch (OMIllegalArgumentException e) {}
      // The one-argument overload turns every recognition failure into OMIllegalStateException.
      // The catch above therefore only swallows the argument exception, and a null return is
      // possible only if that exception reaches this call.
      return ed;
   }

   /**
    * Returns the entity descriptor object for the provided entity type.
    *
    * @param      entityType the entityType for which to get the entityDescriptor
    * @return     An object capable of describing the entity type managed
    *             on the remote agent via this session.
    * @exception  OMIllegalArgumentException
    *             If the supplied entity type is null.
    * @exception  OMIllegalStateException
    *             If the entity type is not recognised or the descriptor
    *             could not be created.
    *
    * @see        com.caldazo.om.reflection.EntityDescriptor
    */
   public EntityDescriptor
   getEntityDescriptor(String entityType)
      throws OMIllegalArgumentException, OMIllegalStateException
   {
      // A null type is the one case reported as an argument error; any unrecognised type is
      // reported as a state error further down.
      if (null == entityType)
         throw new OMIllegalArgumentException("A valid entity type must be supplied.");
      
      EntityDescriptor entityDescriptor = null;
      try
      {
         // Matching ignores case, so "simplekqimodel" and "SimpleKqiModel" select the same
         // descriptor. The value classes are loaded lazily and kept in static fields shared by
         // every proxy. These fields are not synchronized; two threads may both load the class,
         // but each stores the same Class object.
         if ( entityType.equalsIgnoreCase(
        		 KqiModelMultiManagementSession.ENTITYTYPES[0]) )
            entityDescriptor = new EntityDescriptorBase(combinedKqiModelValueClass == null ?
                (combinedKqiModelValueClass = classForName("com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue")) : combinedKqiModelValueClass);
         else if ( entityType.equalsIgnoreCase(
        		 KqiModelMultiManagementSession.ENTITYTYPES[1]) )
            entityDescriptor = new EntityDescriptorBase(simpleKqiModelValueClass == null ?
                (simpleKqiModelValueClass = classForName("com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue")) : simpleKqiModelValueClass);
         else
            throw new OMIllegalArgumentException("Failed to recognise the " +
               "entity " + entityType);

      }
      catch(OMIllegalArgumentException iae)
      {
         // The unknown-type exception thrown just above is caught here and rethrown as a state
         // exception, even though the documented contract lists it as an argument exception.
         throw new OMIllegalStateException(iae.getMessage());
      }
      catch(IntrospectionException ie)
      {
         // IntrospectionException is thrown by the descriptor when bean introspection of the value
         // class fails.
         throw new OMIllegalStateException(ie.getMessage());
      }
      return entityDescriptor;
   }

   /**
    * Get the value of an entity with the supplied EntityKey.
    *
    * @param      key
    *             The EntityKey of the entity to get the value from.
    * @param      attributeNames
    *             An array of the attributes that should be included in the
    *             return value.
    *
    * @return     The EntityValue of the entity requested.
    * @exception  OMIllegalStateException
    *             Thrown if the session is not in a usable state.
    * @exception  ObjectNotFoundException
    *             Thrown if the supplied key could not be used to find the
    *             entity.
    * @exception  OMIllegalArgumentException
    *             Thrown if the supplied attributes are not attributes of the
    *             entity supported by this session.
    *
    * @see        com.caldazo.om.sessions.Session
    * @see        com.caldazo.om.sessions.ManagementSession
    */
   public EntityValue
   getEntityValueByKey(EntityKey key, String attributeNames[])
      throws OMIllegalStateException, ObjectNotFoundException,
      OMIllegalArgumentException
   {
	      if ( null == servant )
	         throw new OMIllegalStateException(
	            "The Multi Kqi Model Management Session Proxy has failed to " +
	            "initialise.");

	      try
	      {
	         return servant.getEntityValueByKey(key, attributeNames);
	      }
	      catch ( RemoteException re )
	      {
	         throw new OMIllegalStateException(
	            "Failed to execute request due to: " + re.getMessage());
	      }
   }

   /**
    * Returns a list of the query types for the first entity type of this
    * session, or null if that entity type is rejected.
    *
    * @return     A list of supported query types for the specified entity.
    * @exception  OMIllegalStateException
    *
    * @see        com.caldazo.om.sessions.ManagementSession
    *             #getQueryTypes(java.lang.String)
    */
   public String[]
   getQueryTypes()
      throws OMIllegalStateException
   {
	   String[] qt = null;
	   try {
		   // As with getEntityDescriptor(), this uses the first entity type and returns null if
		   // that type is rejected.
		   qt = this.getQueryTypes(KqiModelMultiManagementSession.ENTITYTYPES[0]);
	   }
	   catch (OMIllegalArgumentException e) {}
	   return qt;
   }

   /**
    * Returns a list of the query types for the supplied entity type.
    *
    * @param      entityType the entityType for which to get the queryTypes
    * @return     A list of supported query types for the specified entity.
    * @exception  OMIllegalArgumentException
    *             If the entity type supplied is not supported by this session.
    * @exception  OMIllegalStateException
    *
    * @see        com.caldazo.om.sessions.ManagementSession
    *             #getQueryTypes(java.lang.String)
    */
   public String[]
   getQueryTypes(String entityType)
      throws OMIllegalArgumentException, OMIllegalStateException
   {
      if ( null == servant )
         throw new OMIllegalStateException(
            "The Multi Kqi Model Management Session Proxy has failed to " +
            "initialise.");

      try
      {
         // Unlike getEntityDescriptor, a null or unknown entity type is passed to the servant
         // unchecked.
         return servant.getQueryTypes(entityType);
      }
      catch ( RemoteException re )
      {
         throw new OMIllegalStateException(
            "Failed to execute request due to: " + re.getMessage());
      }
   }

   /**
    * Compares the supplied Session with this Session and returns true if they
    * are both representing the same underlying session.  Sessions are said to
    * be two representations of the same underlying session if they both have
    * the same attributes:
    * <pre>
    *       Session Type
    *       Entity Type
    *       Server DN
    * </pre>
    *
    * @param      session
    *             The Session instance to be compared with this Session.
    *
    * @see        com.caldazo.om.sessions.Session#isIdentical(Session)
    *
    * @exception  OMIllegalArgumentException
    *             Thrown if the the supplied object is null.
    * @exception  OMIllegalStateException
    *             Never thrown in this implementation.
    */
   public boolean
   isIdentical(Session session)
      throws OMIllegalArgumentException, OMIllegalStateException
   {
      if(null == session)
         throw new OMIllegalArgumentException(
            "A valid Session must be supplied.");

      boolean identical = false;
      try
      {
         // The three values are compared in order and each one is checked only if the previous one
         // matched. The other session's getServerDN may make a remote call. Any exception,
         // including a null returned by one of the getters, counts as "not identical" rather than
         // being passed on.
         if(session.getSessionType().equals(this.getSessionType()))
            if(session.getEntityType().equals(this.getEntityType()))
               if(session.getServerDN().equals(this.getServerDN()))
                  identical = true;
      }
      catch(Exception e) { identical = false; }
      return identical;
   }

   /**
    * This operation does NOT make an actual EntityValue instance.  It does
    * nothing more than inform the caller that the correct procedure for
    * creating an EntityValue with this MultiManagementSession object is to use
    * the makeEntityValue(String) method, supplying the entity type to
    * instantiate the value for.
    *
    * @return     n/a
    * @exception  OMIllegalStateException
    *             Thrown unconditionally.
    *
    * @see        com.caldazo.om.sessions.MultiManagementSessionRemote
    *                            #makeEntityValue(java.lang.String)
    */
   public EntityValue
   makeEntityValue()
      throws OMIllegalStateException
   {
      // The no-argument form cannot choose between the two entity types, so it always fails.
      throw new OMIllegalStateException("Must use the MultiManagementSession " +
         "pattern to make an EntityValue");
   }

   /**
    * Makes an instance of an EntityValue implementation for this Session.
    *
    * @param      entityType the entityType for which to make the EntityValue
    * @return     An implementation of an EntityValue suitable for use with this
    *             Agent.
    * @exception  OMIllegalArgumentException
    *             If the supplied entityType was null or not recognised.
    * @exception  OMIllegalStateException
    *             Never thrown in this implementation.
    *
    * @see        com.caldazo.om.sessions.MultiManagementSessionRemote
    *             #makeEntityValue(java.lang.String)
    */
   public EntityValue
   makeEntityValue(String entityType)
   throws OMIllegalArgumentException, OMIllegalStateException
   {
      if (null == entityType)
         throw new OMIllegalArgumentException("A valid entity type must be " +
            "supplied.");

      // The factories are created on first use and are not serialised with the proxy (the field is
      // transient), so they are rebuilt after deserialisation. Index 0 must stay the
      // CombinedKqiModel factory and index 1 the SimpleKqiModel factory, matching the order of
      // ENTITYTYPES. This check is not synchronized.
      if (null == this.valueFactory)
      {
         this.valueFactory = new EntityValueFactory[2];
         this.valueFactory[0] = new CombinedKqiModelFactory();
         this.valueFactory[1] = new SimpleKqiModelFactory();
      }
      
      EntityValue value = null;
      // Each call makes a fresh value locally, with no round trip to the server.
      if(entityType.equalsIgnoreCase(KqiModelMultiManagementSession.ENTITYTYPES[0]))
          value = this.valueFactory[0].makeEntityValue();
      else if (entityType.equalsIgnoreCase(KqiModelMultiManagementSession.ENTITYTYPES[1]))
          value = this.valueFactory[1].makeEntityValue();
       else
          throw new OMIllegalArgumentException(
                      "Failed to recognise the entity type: " + entityType);
      return value;
   }

   /**
    * Makes an instance of a QueryValue descriptor for the supplied query String
    *
    * @param      query
    *             The string representation of this query.
    *
    * @return     A representation of the supplied query.
    * @exception  OMIllegalArgumentException
    *             If the supplied query String is not valid.
    * @exception  OMIllegalStateException
    *             Thrown if the session is not usable or the remote call fails.
    *
    * @see        com.caldazo.om.sessions.MultiManagementSessionRemote
    *             #makeQueryValue(java.lang.String)
    */
   public QueryValue
   makeQueryValue(String query)
   throws OMIllegalArgumentException, OMIllegalStateException
   {
      // This is the only forwarding method that throws an OMIllegalStateException with no message
      // when the servant is missing.
      if ( null == this.servant )
         throw new OMIllegalStateException();
      QueryValue queryValue = null;
      try
      {
         queryValue = this.servant.makeQueryValue(query);
      }
      catch (RemoteException re)
      {
         throw new OMIllegalStateException(re.getMessage());
      }
      return queryValue;
   }

   /**
    * This method queries the KqiModels entity for all KqiModels
    * matching the supplied QueryValue.
    *
    * @param      query
    *             An instance of the QueryValue descriptor created using the
    *             makeQueryValue(String) method.
    *
    * @return     An iterator pointing to the list of returned EntityKey
    *             instances matching the specified query.
    * @exception  OMIllegalStateException
    *
    * @exception  OMIllegalArgumentException 
    *
    * @exception  UnsupportedOperationException
    *             If this session is 'read' only.
    * @see        com.caldazo.om.common.QueryValue
    * @see        com.caldazo.om.common.EntityKeyIterator
    * @see        com.caldazo.om.common.EntityKey
    */
   public EntityKeyIterator
   queryEntityKeys(QueryValue query)
   throws OMIllegalStateException, OMIllegalArgumentException,
	  com.caldazo.om.exceptions.UnsupportedOperationException
   {
      if ( null == servant )
      {
         throw new OMIllegalStateException(
            "The Multi Kqi Model Management Session Proxy has failed to " +
            "initialise.");
      }

      try
      {
         return servant.queryEntityKeys(query);
      }
      catch ( RemoteException re )
      {
         throw new OMIllegalStateException(
            "Failed to execute request due to: " + re.getMessage());
      }
   }

   /**
    * This method queries the KqiModels entity for all KqiModels
    * matching the supplied QueryValue and returns a list of the values for all
    * the resulting KqiModels for the requested attributes.
    *
    * @param      query
    *             An instance of the QueryValue descriptor created using the
    *             makeQueryValue(String) method.
    * @param      attributeNames
    *             An array of the attribute names that you want the values of
    *             for each of the entities.
    * @return     An iterator pointing to the list of returned EntityValue
    *             instances matching the specified query.
    * @exception  OMIllegalStateException
    *
    * @exception  OMIllegalArgumentException
    *
    * @see        com.caldazo.om.common.QueryValue
    * @see        com.caldazo.om.common.EntityValueIterator
    * @see        com.caldazo.om.common.EntityValue
    */
   public EntityValueIterator
   queryEntityValues(QueryValue query, String[] attributeNames)
   throws OMIllegalStateException, OMIllegalArgumentException
   {
      if ( null == servant )
      {
         throw new OMIllegalStateException(
            "The Multi Kqi Model Management Session Proxy has failed to " +
            "initialise.");
      }

      try
      {
         return servant.queryEntityValues(query, attributeNames);
      }
      catch ( RemoteException re )
      {
         throw new OMIllegalStateException(
            "Failed to execute request due to: " + re.getMessage());
      }
   }

   /**
    * This method searches the KqiModels entity for all KqiModels
    * matching the supplied QueryValue and returns a list of the values for all
    * the resulting KqiModels for the requested attributes.
    *
    * @param      query
    *             An instance of the QueryValue descriptor created using the
    *             makeQueryValue(String) method.
    * @param      attributeNames
    *             An array of the attribute names that you want the values of
    *             for each of the entities.
    * @return     An iterator pointing to the list of returned EntityValue
    *             instances matching the specified query.
    * @exception  OMIllegalStateException
    *
    * @exception  OMIllegalArgumentException
    *
    * @see        com.caldazo.om.common.QueryValue
    * @see        com.caldazo.om.common.EntityValueIterator
    * @see        com.caldazo.om.common.EntityValue
    * @see        #queryEntityValues(QueryValue, String[])
    */
   public EntityValueIterator
   searchEntityValues(QueryValue query, String[] attributeNames)
   throws OMIllegalStateException, OMIllegalArgumentException
   {
      if ( null == servant )
      {
         throw new OMIllegalStateException(
            "The Multi Kqi Model Management Session Proxy has failed to " +
            "initialise.");
      }

      try
      {
         return servant.searchEntityValues(query, attributeNames);
      }
      catch (RemoteException re)
      {
         throw new OMIllegalStateException(
            "Failed to execute request due to: " + re.getMessage());
      }
   }

   /**
    * This method removes an Entity with the supplied EntityKey.
    *
    * @param      key
    *             EntityKey of the entity to be deleted.
    * @exception  OMIllegalStateException
    *             Thrown if the session is not usable.
    * @exception  OMIllegalArgumentException
    *             Thrown if the supplied EntityKey is not supported.
    * @exception  ObjectNotFoundException
    *             Thrown if the object which relates to the supplied EntityKey
    *             is not found.
    * @exception  UnsupportedOperationException
    *             If this session is 'read' only.
    */
   public void
   removeEntityByKey(EntityKey key)
   throws OMIllegalStateException, OMIllegalArgumentException,
      ObjectNotFoundException, com.caldazo.om.exceptions.UnsupportedOperationException
   {
      if ( null == servant )
      {
         throw new OMIllegalStateException(
            "The Multi Kqi Model Management Session Proxy has failed to " +
            "initialise.");
      }

      try
      {
         servant.removeEntityByKey(key);
      }
      catch (RemoteException re)
      {
         throw new OMIllegalStateException(
            "Failed to execute request due to: " + re.getMessage());
      }
   }

   /**
    * This method sets the attributes of an KqiModel entity.
    *
    * @param      value
    *             The EntityValue descriptor of the entity to be set.
    *
    * @see        com.caldazo.om.sessions.Session
    * @see        com.caldazo.om.sessions.ManagementSession
    * @exception  OMIllegalStateException
    * @exception  OMIllegalArgumentException,
    * @exception  UpdateException
    * @exception  ObjectNotFoundException
    * @exception  UnsupportedOperationException
    */
   public void
   setEntityByValue(EntityValue value)
   throws OMIllegalStateException, OMIllegalArgumentException,
      UpdateException, ObjectNotFoundException,
      com.caldazo.om.exceptions.UnsupportedOperationException
   {
      if ( null == servant )
      {
         throw new OMIllegalStateException(
            "The Multi Kqi Model Management Session Proxy has failed to " +
            "initialise.");
      }

      try
      {
         servant.setEntityByValue(value);
      }
      catch (RemoteException re)
      {
         throw new OMIllegalStateException(
            "Failed to execute request due to: " + re.getMessage());
      }
   }

   /**
    * This method removes a category from the tree.
    *
    * @param      cn
    *             The name of the category to be removed.
    * @exception  OMIllegalStateException
    *             Thrown if the session is not usable.
    * @exception  OMIllegalArgumentException
    *             Thrown if the supplied name is rejected.
    * @see        #createCategory(java.lang.String)
    * @see        #getCategories()
    */
   public void
   removeCategory(String cn)
   throws OMIllegalStateException, OMIllegalArgumentException,
      OMIllegalStateException, ObjectNotFoundException
   {
      if ( null == servant )
         throw new OMIllegalStateException(
            "The Multi Kqi Model Management Session Proxy has failed to " +
            "initialise.");

      try
      {
         this.servant.removeCategory(cn);
      }
      catch ( RemoteException re )
      {
         throw new OMIllegalStateException(
            "Failed to execute request due to: " + re.getMessage());
      }
   }

   /**
    * This method creates a category in the tree.
    *
    * @param      cn
    *             The Common Name of the category to be created.
    * @see        #getCategories()
    * @see        #removeCategory(java.lang.String)
    */
   public void
   createCategory(String cn)
   throws OMIllegalStateException, OMIllegalArgumentException,
      OMIllegalStateException, CreateException
   {
      if ( null == servant )
         throw new OMIllegalStateException(
            "The Multi Kqi Model Management Session Proxy has failed to " +
            "initialise.");

      try
      {
         this.servant.createCategory(cn);
      }
      catch ( RemoteException re )
      {
         throw new OMIllegalStateException(
            "Failed to execute request due to: " + re.getMessage());
      }
   }

   /**
    * Returns a list of all the categories that exist in the tree.
    *
    * @return     List of all the categories that exist in the tree.
    * @exception  OMIllegalStateException
    *             Thrown if the session is in an unusable state.
    * @exception  OMIllegalArgumentException
    *             Never thrown in this impl.
    * @see        #createCategory(java.lang.String)
    * @see        #removeCategory(java.lang.String)
    */
   public List
   getCategories()
   throws OMIllegalStateException, OMIllegalArgumentException,
      OMIllegalStateException
   {
      if (null == servant)
         throw new OMIllegalStateException(
            "The Multi Kqi Model Management Session Proxy has failed to " +
            "initialise.");

      try
      {
         return this.servant.getCategories();
      }
      catch (RemoteException re)
      {
         throw new OMIllegalStateException(
            "Failed to execute request due to: " + re.getMessage());
      }
   }

   /**
    * Determine whether models exist in the DB.
    *
    * @param modelNames  models to check
    * @exception  OMIllegalStateException
    *             Thrown if the session is in an unusable state.
    * @exception  OMIllegalArgumentException
    *             Never thrown in this impl.
    */
   public List
   modelsExist(List modelNames)
   throws OMIllegalStateException, OMIllegalArgumentException,
          OMIllegalStateException
   {
      if (null == servant)
         throw new OMIllegalStateException(
                     "The Multi Kqi Model Management Session Proxy has failed to " +
                     "initialise.");

      try
      {
         return this.servant.modelsExist(modelNames);
      }
      catch (RemoteException re)
      {
         throw new OMIllegalStateException(
                 "Failed to execute request due to: " + re.getMessage());
      }
   }
   
	public EntityKey[]
	createEntityValues(EntityValue[] value) 
	throws OMIllegalStateException, OMIllegalArgumentException, CreateException {
     if ( null == servant )
        throw new OMIllegalStateException(
           "The Multi Kqi Model Management Session Proxy has failed to " +
           "initialise.");

     try {
        return servant.createEntityValues(value);
     }
     catch( RemoteException re ) {
        throw new OMIllegalStateException(
           "Failed to execute request due to: " +
           re.getMessage());
     }
	}

   /**
    * Ping a remote session to see if it is still alive.
    *
    * @return false if the server has a problem, true otherwise
    */
   public boolean
   ping()
   {
      // ping never throws: a missing servant and a failed remote call both give false.
      if (servant == null)
         return false;
      
      try {
         servant.ping();
         return true;
      }
      catch (RemoteException e) {
         return false;
      }
   } // ping()
   
   /* Implementation of ProvisioningAgent */
   public String[]
   getProvisioningAgents()
   throws ProvisionException{
      try {
         // This assumes the servant also implements ProvisioningAgentRemote; the remote interface
         // extends it, so the cast holds for any servant stored in the field. The second argument
         // is passed as null. There is no servant null check here, so a missing servant ends in a
         // NullPointerException, not an OM exception.
         return ((ProvisioningAgentRemote)servant).getProvisioningAgents(null);
      }
      catch (RemoteException exception) {
         throw new ProvisionException(exception);
      }
   }

   public ProvisioningStatus
   provision(ProvisioningRequest pr)
   throws ProvisionException{
      try {
         // Same cast and null second argument as getProvisioningAgents; the RemoteException is
         // kept as the cause of the ProvisionException rather than being reduced to its message.
         return ((ProvisioningAgentRemote)servant).provision(pr, null);
      }
      catch (RemoteException exception) {
         throw new ProvisionException(exception);
      }
   }

   /**
    * Unlike the other forwarding methods, this does not check for a null servant first.
    */
   public CompressedModelSet
   getModelCache(long cacheID)
   throws OMIllegalStateException
   {
      try {
         return servant.getModelCache(cacheID); 
      } catch (RemoteException re) {
         throw new OMIllegalStateException(re.getMessage());
      }
   }

   /** Loads the named class, reporting a missing class as NoClassDefFoundError. */
   static Class
   classForName(String className)
   {
      try {
         // The ClassNotFoundException is attached as the cause, so the original failure stays
         // visible in the stack trace. Callers see an Error, not a checked exception.
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
   }

    /**
     * Shared lazy caches for getEntityDescriptor; each is null until the matching type is first
     * requested.
     */
    static Class simpleKqiModelValueClass;

    static Class combinedKqiModelValueClass;
}
