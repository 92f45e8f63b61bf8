package com.caldazo.sm.rm.om.sessions;

import com.caldazo.jaas.AuthHelper;
import com.caldazo.jaas.spi.CaldazoPrincipal;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.sessions.ManagementSessionProxy;
import com.caldazo.om.sessions.ManagementSessionRemote;
import com.caldazo.sm.rm.om.common.CombinedValueFactory;
import com.caldazo.sm.rm.om.common.GenericEntityKey;
import com.caldazo.sm.rm.om.common.GenericEntityValue;
import com.caldazo.sm.rm.om.query.GenericQueryFactory;
import com.caldazo.sm.rm.om.query.QueryValueFactory;

import java.rmi.RemoteException;
import java.util.List;

/**
 * 
 *    AbstractManagementProxy class.<br>
 *    The abstract management proxy.
 *    
 */
public abstract class AbstractManagementProxy extends GenericSession 
    implements ManagementSessionProxy {

    /**
     * Management Session Remote.
     */
    protected ManagementSessionRemote servant = null;
    
    /**
     * The ServerDN.
     */
    protected String serverDN = null;  
    
    /**
     * The value factory.
     */
    protected CombinedValueFactory valueFactory = null;

    /**
     * The query factory.
     */
    protected QueryValueFactory queryFactory = null;  
  
  
    /**
     * Constructor.
     * 
     * @param entityType the EntityType
     * @param managementSessionRemote the RMI server
     * @exception IllegalArgumentException if the ManagementSessionRemote is null.
     */
    public AbstractManagementProxy(String entityType, ManagementSessionRemote managementSessionRemote) 
    {
        // The parent is set up first so its logger is usable for the null check just below.
        super("Management", entityType);
        if (managementSessionRemote == null) {
            CTLogger access = super.getTraceAccess();
            throw new IllegalArgumentException(access.error(138, new Object[] {entityType}));
        }
        servant = managementSessionRemote;
        // The value factory must exist before the query factory, because getQueryValueFactory
        // reads its entity descriptor; a subclass overriding either hook sees fields not yet set
        // by its own constructor.
        valueFactory = getCombinedValueFactory();
        queryFactory = getQueryValueFactory();  
    }
    
    /**
     * ManagementSessionProxy.
     */
    
    /**
     * Gets the Server DN.
     * @exception OMIllegalStateException if RemoteException occrs.
     */
    public String getServerDN() throws OMIllegalStateException {
        
        // The server DN is fetched once and cached; a remote failure leaves it null so the next
        // call retries.
        if (serverDN == null) {
            try {
                serverDN = servant.getServerDN(); 
            } 
            catch (RemoteException ex) {
                throw new OMIllegalStateException(ex.getMessage());
            }
        }
        return serverDN;
    }
    
    /**
     * AdminSession interface.
     */

    /**
     * Gets the enntity descriptor.
     * @return an EntityDescriptor.
     * @exception OMIllegalStateException if Proxy has been closed.
     */
    public EntityDescriptor getEntityDescriptor() throws OMIllegalStateException {
        return valueFactory.getEntityDescriptor();
    }

    /**
     * Creates an entity value.
     * @return An entity value.
     * @exception OMIllegalStateException if Proxy has been closed.
     */
    public EntityValue makeEntityValue() throws OMIllegalStateException {
        return valueFactory.makeEntityValue();
    }

    /**
     * Gets the query types supported by this session.
     * @return null in this implementation.
     * @exception OMIllegalStateException if Proxy has been closed.
     */
    public String[] getQueryTypes() throws OMIllegalStateException {
        return null;
    }

    /**
     * Creates an query value.
     * @param queryType the query type.
     * @return The Query Value.
     * @exception OMIllegalStateException if Proxy has been closed.
     * @exception OMIllegalArgumentException if the queryType is null.
     */
    public QueryValue makeQueryValue(String queryType) throws OMIllegalArgumentException,
        OMIllegalStateException {
        
        // Locks the factory instead of the proxy, so query creation does not wait on remote calls
        // holding the proxy lock.
        synchronized (queryFactory) 
        { 
            return  queryFactory.makeQueryValue(queryType);
        }
    }

    /**
     * Asyncronously query for Entity Values.
     * @param queryValue the query value use to query.
     * @param attributeNames the name of attributes to fillup EntityValue.
     * @return EntityValueIterator {@link EntityValueIterator}.
     * @exception OMIllegalArgumentException if queryValue null.
     * @exception OMIllegalStateException if Proxy has been closed.

     */
    public synchronized EntityValueIterator queryEntityValues(QueryValue queryValue, 
        String[] attributeNames) throws OMIllegalStateException, OMIllegalArgumentException
    {
        if (queryValue == null) {
            CTLogger access = super.getTraceAccess();
            throw new OMIllegalArgumentException(access.error(141));
        }
        try {
            // Remote failures are surfaced as an illegal state, not as an argument error.
            return servant.queryEntityValues(queryValue, attributeNames);
        }   
        catch (RemoteException ex) {
            throw new OMIllegalStateException(ex.getMessage());
        }
    }

    /**
     * Asyncronously query for entity keys.
     * This implementation returns null.
     * @param queryValue the value query use to query for.
     * @return EntityKeyIterator {@link com.caldazo.om.common.EntityKeyIterator}.
     */
    public EntityKeyIterator queryEntityKeys(QueryValue queryValue)
        throws OMIllegalStateException, OMIllegalArgumentException,
        com.caldazo.om.exceptions.UnsupportedOperationException {
        return null;
    }


    /**
     * Get entity value by key.
     * @param entityKey the key use to get EntityValue.
     * @param attributeNames the name of attributes to fillup EntityValue.
     * @return EntityValue {@link EntityValue}.
     * @exception OMIllegalArgumentException if entityKey null.
     * @exception OMIllegalStateException if Proxy has been closed.
     * @exception ObjectNotFoundException.
     */
    public synchronized EntityValue getEntityValueByKey(EntityKey entityKey, String[]attributeNames) 
        throws OMIllegalStateException, OMIllegalArgumentException, ObjectNotFoundException 
    {
        if (entityKey == null) {
            CTLogger access = super.getTraceAccess();
            throw new OMIllegalArgumentException(access.error(140));
        }
        try {
            return servant.getEntityValueByKey(entityKey, attributeNames);
        }
        catch (RemoteException ex) {
            throw new OMIllegalStateException(ex.getMessage());
        }
    }


    /**
     * Creates a new Entity.
     * @param entityValue the entity value.
     * @return EntityKey {@link com.caldazo.om.common.EntityKey}.
     * @exception OMIllegalArgumentException if entityValue == null.
     * @exception OMIllegalStateException if Proxy has been closed.
     * @exception CreateException if a problem occrs creating entity
     * @exception UnsupportedOperationException The operation is not supported.
     */
    public synchronized EntityKey createEntityByValue(EntityValue entityValue)
        throws OMIllegalStateException, OMIllegalArgumentException, CreateException,
            com.caldazo.om.exceptions.UnsupportedOperationException {

        if (entityValue == null) {
            CTLogger access = super.getTraceAccess();
            throw new OMIllegalArgumentException(access.error(139));
        }
        // The acting user is stamped on the value before it is sent, so the server can record who
        // made the change.
        setUserNameOnEntity(entityValue);
        try {
        return servant.createEntityByValue(entityValue);
        }
        catch (RemoteException e) {
            // Here a transport failure is reported as CreateException, unlike the other
            // operations, which report an illegal state.
            throw new CreateException(e.getMessage());
        }
     }

    public List getTagListByRTKey(EntityKey resourceTypeKey) throws OMIllegalStateException, OMIllegalArgumentException,
        com.caldazo.om.exceptions.UnsupportedOperationException
    {
        if (resourceTypeKey == null) {
            CTLogger access = super.getTraceAccess();
            throw new OMIllegalArgumentException(access.error(452));
        }

        try 
        {
            // Needs the servant to be a CustomManagementSessionRemote; any other servant fails
            // with ClassCastException.
            return ((CustomManagementSessionRemote)servant).getTagListByRTKey(resourceTypeKey);
        }
        catch (RemoteException ex) 
        {
            throw new OMIllegalStateException(ex.getMessage()); 
        }
    }

    /**
     * Removes an entity (Object) given the EntityKey.	
     * @param entityKey the entityKey entity to delete.	
     * @exception OMIllegalArgumentException if entityKey is null.	
     * @exception OMIllegalStateException if Proxy has been closed.	
     * @exception ObjectNotFoundException
     * @exception UnsupportedOperationException The operation is not supported.
     */
    public synchronized void removeEntityByKey(EntityKey entityKey)
        throws OMIllegalStateException, OMIllegalArgumentException,
        ObjectNotFoundException, com.caldazo.om.exceptions.UnsupportedOperationException {	
        
        if (entityKey == null) {
            CTLogger access = super.getTraceAccess();
            throw new OMIllegalArgumentException(access.error(352));
        }
        // The user is stamped on the key because removal sends only the key.
        setUserNameOnKey(entityKey);
        try 
        {
            servant.removeEntityByKey(entityKey);
        }
        catch (RemoteException ex) 
        {
            throw new OMIllegalStateException(ex.getMessage()); 
        }
    }

    /**
     * Updates an entity from the given value.
     * @param entityValue the entity value.
     * @exception OMIllegalArgumentException if entityValue == null.
     * @exception OMIllegalStateException if Proxy has been closed.
     * @exception UpdateException 
     * @exception ObjectNotFoundException
     * @exception UnsupportedOperationException The operation is not supported.
     */
    public void setEntityByValue(EntityValue entityValue) 
        throws OMIllegalStateException, OMIllegalArgumentException,
        UpdateException, ObjectNotFoundException,
        com.caldazo.om.exceptions.UnsupportedOperationException {

        // Unlike the other operations, this one is not synchronized and throws without a logged
        // message.
        if(entityValue == null) {   
            throw new OMIllegalArgumentException();
        }
        setUserNameOnEntity(entityValue); 
        try {
            servant.setEntityByValue(entityValue);
        }
        catch(RemoteException ex){  
            throw new OMIllegalStateException(ex.getMessage());
        }
      }


     /**
     * Method Ping.
     * A simple method to check remotemanager.
     * @return true if the remote manager answered, false otherwise.
     */
     public synchronized boolean ping() 
     {
         try {
             // Any failure, remote or otherwise, counts as unreachable and is never thrown.
             servant.ping();
         }
         catch(Exception ex) {
             return false;
         }
        return true;
        
     }
 
    /**
     * Gets a combined value factory.
     * @return CombinedValueFactory {@link CombinedValueFactory}.
     */
     protected abstract CombinedValueFactory getCombinedValueFactory();

    /**
     * Gets a GenericQueryFactory.
     * @return QueryValueFactory {@link QueryValueFactory}, 
     * in this implementation a GenericQueryFactory.
     */
     protected QueryValueFactory getQueryValueFactory()
     {
        // Called from the constructor after valueFactory is set; a null descriptor makes
        // GenericQueryFactory throw.
        GenericQueryFactory gqueryFactory = new GenericQueryFactory(valueFactory.getEntityDescriptor());
         return gqueryFactory;
     }

     /**
      * Sets the username to GenericEntityValue EntityValue.
      * @param entityValue the EntityValue.
      */
     protected void setUserNameOnEntity(EntityValue entityValue)
     {
         // Only GenericEntityValue carries a user name; other values are sent unchanged.
         if (!(entityValue instanceof GenericEntityValue)) 
         {
             return;
         }
         AuthHelper authHelper = AuthHelper.getAuthHelper();
         CaldazoPrincipal principal = authHelper.getPrincipal();
         if (principal == null) 
         {
             // Without an authenticated principal, the operating system account running this JVM
             // is recorded instead.
             String userName = System.getProperty("user.name");
             ((GenericEntityValue)entityValue).setUserName(userName);
         }
         else 
         {
             ((GenericEntityValue)entityValue).setUserName(principal.getFullName());
         }
     }

     /**
      * Sets the username to GenericEntityKey. 
      * @param entityKey the EntityKey.
      */
     protected void setUserNameOnKey(EntityKey entityKey)
     {
         // Only GenericEntityKey carries a user name; other keys are sent unchanged.
         if (!(entityKey instanceof GenericEntityKey)) 
         {
             return;
         }
         AuthHelper authHelper = AuthHelper.getAuthHelper();
         CaldazoPrincipal principal = authHelper.getPrincipal();
         if (principal == null) 
         {
             String userName = System.getProperty("user.name");
             ((GenericEntityKey)entityKey).setUserName(userName);
         } 
         else 
         {
             ((GenericEntityKey)entityKey).setUserName(principal.getFullName());
         }
     }

}
