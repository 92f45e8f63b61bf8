package com.caldazo.sm.drilldown.om.sessions;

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
import com.caldazo.sm.drilldown.om.common.CombinedValueFactory;
import com.caldazo.sm.drilldown.om.query.GenericQueryFactory;
import com.caldazo.sm.drilldown.om.query.QueryValueFactory;

import java.rmi.RemoteException;

/**
 * Abstract implementation of management session proxy.
 */
public abstract class AbstractManagementProxy extends GenericSession implements ManagementSessionProxy{

	/**
	 * Remote servant reference.
	 */
	protected ManagementSessionRemote servant = null;

	/**
	 * Server distinguished name.
	 */
	protected String serverDN = null;
	
	/**
	 * Combined value factory.
	 */
	protected CombinedValueFactory valueFactory = null;
	
	/**
	 * Query factory.
	 */
	protected QueryValueFactory queryFactory = null;
	
	/**
	 * Constructor method.
	 * 
	 * @param entityType
	 * 				Entity type.
	 * @param servant
	 * 				Remote servant reference.
	 * 
	 * @throws IllegalArgumentException
	 * 				If entity type is null/empty or remote servant reference is null.
	 */
	public AbstractManagementProxy(String entityType, ManagementSessionRemote servant){
		
		// The session type is fixed as Management, and the entity type is validated by
		// GenericSession before the servant check.
		super("Management", entityType);
		
		if (servant == null){
			// The servant is checked before the factories are built, so the remote reference is
			// never null after construction.
			CTLogger logger = super.getTraceAccess();
			Object[] param = {entityType};
			throw new IllegalArgumentException(
					logger.error(138, param));			
		}
		
		this.servant = servant;
		// Order matters: the default getQueryValueFactory reads valueFactory, so the query factory
		// must be built after it. Both calls are overridable and run before subclass fields are
		// initialised.
		this.valueFactory = this.getCombinedValueFactory();
		this.queryFactory = this.getQueryValueFactory();		
	}
	
	/**
	 * Returns this session distinguished name.
	 *
	 * @return Distinguished name.
	 * 
     * @throws OMIllegalStateException
	 *			    If an exception occurs during the session processing.
	 */
	public String getServerDN() throws OMIllegalStateException{
		
		// The server DN is fetched from the servant once and cached, so later calls make no remote
		// round trip.
		if (this.serverDN == null){
			try {
				this.serverDN = this.servant.getServerDN();	
			} catch (RemoteException exception) {
	            // The remote failure is mapped to a state error; only its message is kept.
	            throw new OMIllegalStateException(exception.getMessage());
			}
		}
		return this.serverDN;
	}
	
	/**
     * Returns entity descriptor.
     * 
     * @return Entity descriptor.
     * 
     * @throws OMIllegalStateException
     *              If there is a problem creating entity descriptor.
     */
	public EntityDescriptor getEntityDescriptor() throws OMIllegalStateException{
		return valueFactory.getEntityDescriptor();
	}
	
    /**
     * Creates Entity Value.
     * 
     * @return Entity Value.
     * 
     * @throws OMIllegalStateException
     *              If there is a problem creating entity value.
     */
    public EntityValue makeEntityValue() throws OMIllegalStateException {
    	
    	return valueFactory.makeEntityValue();
    }
    
	/**
     * Returns query type list.
     * 
     * @return Query type list.
     * 
     * @throws OMIllegalStateException
     *              If an exception occurs during the session processing.
     */
    public String[] getQueryTypes() throws OMIllegalStateException{
    	// The query type list is not provided by this proxy; callers receive null.
    	return null;
    }	
	
    /**
     * Creates a query based on his canonical type.
     * 
     * @param queryType
     *              Query type.
     * 
     * @return Query.
     */
    public QueryValue makeQueryValue(String queryType) throws OMIllegalArgumentException, OMIllegalStateException {
    	
		// Queries are created while holding the factory's lock, not the proxy's lock, so this call
		// does not wait for remote calls running in the synchronized methods.
		synchronized(queryFactory){
			return queryFactory.makeQueryValue(queryType);
		}
    }
    
    
    /**
     * Returns a collection of attribute values from all the managed objects 
     * that match with the query filter.
     * 
     * @param query
     * 				Query filter expression.
     * @param attributeNames
     * 				Attribute name list. If <code>null</code> or empty list all
     * 				attributes will be included.
     *  
     * @return Entity value iterator that contains all values from Management session query.
     * 
     * @throws OMIllegalStateException
     *              If there is any problem accessing management session related to this proxy.
     * @throws OMIllegalArgumentException
     *       		If the query is invalid or if the set of attributes Names is not null
     *				and is empty or if there is any null attribute value.
     */
    public synchronized EntityValueIterator queryEntityValues (QueryValue query, String[] attributeNames) throws OMIllegalStateException, OMIllegalArgumentException {
    	
    	// 1. Checks if query is null.
    	if (query == null){
        	// A null query is rejected locally, so the remote servant is never called with one.
        	CTLogger logger =super.getTraceAccess();
    		throw new OMIllegalArgumentException(
                    logger.error(141));        		
    		
    	}
    	
    	try {
    		// 2. Invokes remote servant.
			return this.servant.queryEntityValues(query, attributeNames);
		} catch (RemoteException exception) {
            // A transport failure becomes a state error that carries only the remote message.
            throw new OMIllegalStateException(exception.getMessage());
		}
    }
    
	/**
     * Returns a collection of attribute keys from managed objects that match with the query filter.
     * 
     * @param query
     * 				Query filter expression.
     * 
     * @return Entity Key Iterator that contains all keys from Management session query.
     * 
     * @throws OMIllegalStateException
     *              If there is any problem accessing management session related to this proxy.
     * @throws OMIllegalArgumentException
     *       		If the query is invalid.
     * @throws com.caldazo.om.exceptions.UnsupportedOperationException
     *              If the operation is not supported.
     */
    public EntityKeyIterator queryEntityKeys (QueryValue query) throws OMIllegalStateException, OMIllegalArgumentException, com.caldazo.om.exceptions.UnsupportedOperationException {
    	// Key queries are not provided by this proxy; callers receive null.
    	return null;
    }
    
    /**
     * Returns a collection of attribute values, using a key to identify the instances.
     * 
     * @param key
     * 				Entity Key from the Management Session.
     * @param attributeNames
     * 				Attribute name list. If <code>null</code> or empty list all
     * 				attributes will be included.
     * 
     * @return Entity value.
     * 
     * @throws OMIllegalStateException
     *              If there is any problem accessing management session related to this proxy.
     * @throws OMIllegalArgumentException
     *       		If the key is null or does not exist.
     * @throws ObjectNotFoundException
     *       		If the object is not found.
     */ 
    public synchronized EntityValue getEntityValueByKey(EntityKey key, String[] attributeNames) throws OMIllegalStateException, OMIllegalArgumentException, ObjectNotFoundException {
    	
    	// A null key is rejected locally before the remote call.
    	if (key == null){
        	CTLogger logger =super.getTraceAccess();
    		throw new OMIllegalArgumentException(
                    logger.error(140)); 
    	}
    	
    	try {
    		// 2. Invokes remote servant.
			return this.servant.getEntityValueByKey(key, attributeNames);
		} catch (RemoteException exception) {
            throw new OMIllegalStateException(exception.getMessage());
		}
    }
    
	/**
	 * Creates entity value object based on the entity value info from the Management Session.
     * 
     * @param entityValueInfo
     * 				Entity value descriptor from Management Session.
     * 
     * @return Entity key.
     * 
     * @throws OMIllegalStateException
     *              If there is any problem accessing management session related to this proxy.
     * @throws OMIllegalArgumentException
     *       		If Entity value info is null or does not contain any of the mandatory attributes.
     * @throws CreateException
     *       		If the object can not be created.
     * @throws com.caldazo.om.exceptions.UnsupportedOperationException
     *              If the operation is not supported.
     */
    public synchronized EntityKey createEntityByValue(EntityValue entityValueInfo) throws OMIllegalStateException, OMIllegalArgumentException, CreateException, com.caldazo.om.exceptions.UnsupportedOperationException {
    	
    	// A null value is rejected locally before the remote call.
    	if (entityValueInfo == null){
        	CTLogger logger =super.getTraceAccess();
    		throw new OMIllegalArgumentException(
                    logger.error(139));     		
    	}
    	
    	try{
    		return this.servant.createEntityByValue(entityValueInfo);
    	}catch(RemoteException exception){
            // Unlike the other methods, a transport failure here is reported as a CreateException.
            throw new CreateException(exception.getMessage());    		
    	}
    }
    
    /**
     * Deletes an object using a key given by the Management Session.
     * 
     * @param key
     * 				Management Session entity key.
     * 
     * @throws OMIllegalStateException
     *              If there is any problem accessing management session related to this proxy.
     * @throws OMIllegalArgumentException
     *       		If Entity key is null or does not exist.
     * @throws ObjectNotFoundException
     *       		If the object is not found.
     * @throws com.caldazo.om.exceptions.UnsupportedOperationException
     *              If the operation is not supported.
     */
	public synchronized void removeEntityByKey(EntityKey key) throws OMIllegalStateException, OMIllegalArgumentException, ObjectNotFoundException, com.caldazo.om.exceptions.UnsupportedOperationException {
		
		// A null key is rejected locally before the remote call.
		if (key == null){
        	CTLogger logger =super.getTraceAccess();
    		throw new OMIllegalArgumentException(
                    logger.error(352));		
		}
		
		try{
			this.servant.removeEntityByKey(key);
		}catch(RemoteException exception){
			throw new OMIllegalStateException(exception.getMessage());
		}
	}   
	
    /**
     * Updates the specified attributes with the values of the entityValue object.
     * 
     * @param entityValue
     *              The entityValue to be updated.
     *             
     * @throws UpdateException
     *              It is forwarded if an undefined problem is encountered while executing this operation.
     * @throws OMIllegalArgumentException
     *              If the entityValue is null. 
     * @throws OMIllegalStateException
     *              If the operation cannot be performed due to the state.
     * @throws ObjectNotFoundException
     *       		If the object is not found.         
     */
    public void setEntityByValue(EntityValue entityValue) throws OMIllegalStateException, OMIllegalArgumentException, UpdateException, ObjectNotFoundException, com.caldazo.om.exceptions.UnsupportedOperationException{
    	
    	// 1. Check for null argument
    	if (entityValue == null){
    		// This method is not synchronized, unlike the other servant calls, and the exception
    		// is raised without a logged message.
    		throw new OMIllegalArgumentException();
    	}
    	
		try{
			this.servant.setEntityByValue(entityValue);
		}catch(RemoteException exception){
			throw new OMIllegalStateException(exception.getMessage());
		}
    }	

    /**
     * Method used to verify the availability of the session server.
     * 
     * @return true if the session server was pinged successfully and false otherwise.
     */			
	public synchronized boolean ping(){
	
		// 1. Invokes ping.
		try {
			// Any exception, not only a RemoteException, counts as unavailable, so this method
			// never throws.
			this.servant.ping();
		} catch (Exception exception) {
			return false;		
		}
		
		return true;
	}	
	
	
	/**
	 * Returns combined value factory.
	 * 
	 * @return Combined value factory.
	 */
	protected abstract CombinedValueFactory getCombinedValueFactory();

	/**
	 * Returns query factory.
	 * 
	 * @return Query factory.
	 */
	protected  QueryValueFactory getQueryValueFactory(){
		
		// This relies on valueFactory having been assigned already; a null descriptor makes
		// GenericQueryFactory throw IllegalArgumentException.
		return new GenericQueryFactory(this.valueFactory.getEntityDescriptor());
	}
}
