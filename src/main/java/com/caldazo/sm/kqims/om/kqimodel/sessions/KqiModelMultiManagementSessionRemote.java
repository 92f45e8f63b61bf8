/*
 * Declares the remote calls a KQI model multi-management servant offers beyond the inherited
 * multi-management and provisioning operations: creating, removing and listing categories,
 * checking which named models exist, creating many entities at once, searching, and fetching a
 * compressed model cache by ID. Every method can throw RemoteException when the call cannot reach
 * the server. The proxy in this package forwards each call one for one and turns RemoteException
 * into OMIllegalStateException.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.sessions.MultiManagementSessionRemote;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote;
import com.caldazo.sm.kqims.om.kqimodel.support.CompressedModelSet;

import java.rmi.RemoteException;
import java.util.List;

public interface
KqiModelMultiManagementSessionRemote extends MultiManagementSessionRemote,
      ProvisioningAgentRemote {
   
   /** Creates a category */
   public void
   createCategory(String path) throws RemoteException,
   	CreateException, OMIllegalArgumentException, CreateException ;
   
   /** Removes a category */
   public void
   removeCategory(String path) throws RemoteException,
      OMIllegalStateException, OMIllegalArgumentException,
      ObjectNotFoundException;

   /** Returns all categories */
   public List
   getCategories() throws RemoteException, OMIllegalStateException,
      OMIllegalArgumentException, OMIllegalStateException;

   /** Determine whether models exist */
   public List
   modelsExist(List modelNames) throws
                     RemoteException,OMIllegalStateException,
                     OMIllegalArgumentException, OMIllegalStateException;
   
   /**
    * Creates a whole array of entity values in one remote round trip and returns a single array of
    * keys for the batch.
    */
   public EntityKey[] 
   createEntityValues(EntityValue[] value) throws RemoteException, 
      OMIllegalStateException, OMIllegalArgumentException, CreateException;
   
   /**
    * Takes the same query and attribute names as queryEntityValues, which the proxy also forwards;
    * which entities match is decided by the servant.
    */
   public EntityValueIterator 
   searchEntityValues(QueryValue queryToRun, String[] attributeNames) throws RemoteException,
   		OMIllegalStateException, OMIllegalArgumentException;

   /**
    * This method is used to obtain the entire model cache
    *
    *
    * @param cacheID the ID of the cache to return
    * @return the model cache
    */
   CompressedModelSet
   getModelCache(long cacheID) throws RemoteException, OMIllegalStateException;
}
