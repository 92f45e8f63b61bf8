package com.caldazo.sm.drilldown.om.sessions;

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

import java.rmi.RemoteException;

/**
 * Generic Management session server implementation.  
 */
public class GenericManagementServer extends GenericSessionServer{
	
	/**
	 * Constructor method.
	 * 
	 * @param entityType
	 *				Entity type.
	 * 
	 * @throws RemoteException
	 * 				If there is a problem creating this remote object.
	 */
	public GenericManagementServer(String entityType) throws RemoteException{
		
		// The session type is fixed as Management for every server of this class.
		super("Management", entityType);	
	}
	
	/**
	 * Gets entity descriptor.
	 * 
	 * @return Entity descriptor.
	 * 
     * @throws RemoteException
     *              If there is a problem in the remote method call.
     * @throws OMIllegalStateException
	 *			    If an exception occurs during the session processing.
	 */
	public EntityDescriptor getEntityDescriptor() throws OMIllegalStateException, RemoteException{
		
		// Every operation below is a no-op: the value methods return null and the void methods do
		// nothing, so subclasses must override them to provide behaviour.
		return null;
	}
	
	/**
	 * Creates Entity Value.
	 * 
	 * @return Entity value.
	 * 
     * @throws RemoteException
     *              If there is a problem in the remote method call.
     * @throws OMIllegalStateException
	 *			    If an exception occurs during the session processing.
	 */
	public EntityValue makeEntityValue() throws OMIllegalStateException, RemoteException{
		
		return null;
	}
	
	
	/**
	 * Returns null, so callers of this base server receive no query types.
	 */
	public String[] getQueryTypes() throws OMIllegalStateException, RemoteException{
		
		return null;
	}
	
	/**
	 * Returns null for every query type.
	 */
	public QueryValue makeQueryValue(String queryType) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
		
		return null;
	}
	
	/**
	 * Returns null instead of an empty iterator.
	 */
	public EntityValueIterator queryEntityValues(QueryValue query, String[] attributeNames) throws RemoteException, OMIllegalStateException, OMIllegalArgumentException {
		
		return null;
	}
	
	/**
	 * Returns null instead of an empty iterator.
	 */
	public EntityKeyIterator queryEntityKeys(QueryValue query) throws RemoteException, OMIllegalStateException, OMIllegalArgumentException, com.caldazo.om.exceptions.UnsupportedOperationException {
		
		return null;
	}
	
	/**
	 * Returns null for every key.
	 */
	public EntityValue getEntityValueByKey(EntityKey key, String[] attributeNames) throws RemoteException, OMIllegalStateException, ObjectNotFoundException, OMIllegalArgumentException {
		
		return null;
	}
	
	/**
	 * Returns null, and nothing is created.
	 */
	public EntityKey createEntityByValue(EntityValue entityValueInfo) throws RemoteException, OMIllegalStateException, OMIllegalArgumentException, CreateException, com.caldazo.om.exceptions.UnsupportedOperationException {
		
		return null;
	}
	
	/**
	 * Does nothing for any key.
	 */
	public void removeEntityByKey(EntityKey key) throws RemoteException, OMIllegalStateException, OMIllegalArgumentException, ObjectNotFoundException, com.caldazo.om.exceptions.UnsupportedOperationException {
	}
	
	/**
	 * Does nothing, and no update is performed.
	 */
	public void setEntityByValue(EntityValue entityValueInfo) throws RemoteException, OMIllegalStateException, OMIllegalArgumentException, UpdateException, ObjectNotFoundException, com.caldazo.om.exceptions.UnsupportedOperationException {
	}
}
