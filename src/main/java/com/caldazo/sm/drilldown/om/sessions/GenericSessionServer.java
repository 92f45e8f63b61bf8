package com.caldazo.sm.drilldown.om.sessions;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Generic session server implementation.  
 */
public class GenericSessionServer extends UnicastRemoteObject{
	
	/**
	 * Session type.
	 */
	protected String sessionType = null;
	
	/**
	 * Entity type.
	 */
	protected String entityType = null;
	
	/**
	 * Trace access.
	 */
	protected CTLogger category = null;
	
	/**
	 * Constructor method.
	 * 
	 * @param sessionType
	 *				Session type.
	 * @param entityType
	 *				Entity type.
	 * 
	 * @throws RemoteException
	 * 				If there is a problem creating this remote object.
	 * @throws IllegalArgumentException
	 * 				If session type or entity type are null or empty strings.
	 */
	public GenericSessionServer(String sessionType, String entityType) throws RemoteException{
	
		// The logger is set first because the validation below uses it for its messages.
		this.category = LoggingManager.getLogger(this.getClass());
		
        // The session type is checked before the entity type; when both are invalid only the
        // session type error is reported.
        if ((sessionType == null) || (sessionType.length() == 0)){
    		throw new IllegalArgumentException(
                    this.category.error(134));            		
        }
        this.sessionType = sessionType;		
        
        if ((entityType == null) || (entityType.length() == 0)){
    		throw new IllegalArgumentException(
                    this.category.error(135));            		
        }        
        this.entityType = entityType;        
	}
	
	/**
	 * Creates session proxy.
	 * 
	 * @return Session proxy.
	 * 
     * @throws RemoteException
     *              If there is a problem in the remote method call.
	 */
	public Session makeProxy() throws RemoteException, OMIllegalStateException{
		
		// Returns null, so subclasses must override this to provide a proxy.
		return null;
	}
	
	
	/**
	 * Returns this session distinguished name.
	 *
	 * @return Distinguished name.
	 * 
     * @throws RemoteException
     *              If there is a problem in the remote method call.
     * @throws OMIllegalStateException
	 *			    If an exception occurs during the session processing.
	 */
	public String getServerDN() throws RemoteException, OMIllegalStateException{
		// Reports the DN of the server process that exports this object.
		return ServerDN.getServerDN();
	}

	/**
	 * Returns the type of the session.
	 *
	 * @return Session type.
	 * 
     * @throws RemoteException
     *              If there is a problem in the remote method call.
     * @throws OMIllegalStateException
	 *			    If an exception occurs during the session processing.
	 */
	public String getSessionType() throws OMIllegalStateException, RemoteException{
		return this.sessionType;
	}

	/**
	 * Returns entity type.
	 * 
	 * @return Entity type.
	 *
     * @throws RemoteException
     *              If there is a problem in the remote method call.
     * @throws OMIllegalStateException
	 *			    If an exception occurs during the session processing.
	 */
	public String getEntityType() throws OMIllegalStateException, RemoteException{
		return this.entityType;
	}

	/**
	 * Determines if two session's are identical.
	 *
	 * @param session
	 *				The Session with which this Session object is being compared for equality.
	 * 
	 * @return True if the argument represents an identical session in the same server and false if not.
	 * 
     * @throws RemoteException
     *              If there is a problem in the remote method call.
     * @throws OMIllegalArgumentException
     *              If the session is null.
     * @throws OMIllegalStateException
	 *			    If an exception occurs during the session processing.
	 */
	public boolean isIdentical(Session session) throws RemoteException, OMIllegalArgumentException, OMIllegalStateException{
		
		// A null session is answered with false, not with an exception.
		if (session == null){
			return false;
		}
		
		try {		
			// Sessions match only when the session type, entity type and server DN are all equal;
			// any failure makes the result false.
			return (session.getSessionType().equals(this.sessionType) && session.getEntityType().equals(this.entityType) && session.getServerDN().equals(this.getServerDN()));			
		} catch (Exception exception) {
			return false;
		}		
	}
	
	/**
	 * As this service is connection-less no implementation is required.
	 * 
     * @throws RemoteException
     *              If there is a problem in the remote method call.
	 */
	public void release() throws RemoteException{	
	}
	
    /**
     * Provides no functionality except verifying if the object still exists is necessary and the 
     * possible failure indicates that the object was not released correctly.
     * 
     * @throws RemoteException
     *              If the session cannot be released.
     */
	public void ping() throws RemoteException{
		// The message string is built only when debug4 is on, so a routine ping does not pay for
		// the concatenation.
		if (this.category.isDebug4On()){
			this.category.debug4(this.entityType + " was pinged");
		}
	}	
}
