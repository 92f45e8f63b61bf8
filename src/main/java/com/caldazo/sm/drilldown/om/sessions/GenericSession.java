package com.caldazo.sm.drilldown.om.sessions;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;

/**
 * Generic session implementation.
 */
public class GenericSession implements Session{

	/**
	 * Session type.
	 */
	protected String sessionType = null;
	
	/**
	 * Entity type.
	 */
	protected String entityType = null;
	
	/**
	 * Constructor method.
	 * 
	 * @param sessionType
	 * 				Session type.
	 * @param entityType
	 * 				Entity type.
	 * 
	 * @throws IllegalArgumentException
	 * 				If session type or entity type are null or empty strings.
	 */
	public GenericSession(String sessionType, String entityType){
		
        // The session type is validated before the entity type, so when both are invalid only the
        // session type error is reported.
        if ((sessionType == null) || (sessionType.length() == 0)){
        	CTLogger logger =this.getTraceAccess();
    		throw new IllegalArgumentException(
                    logger.error(136));            		
        }
        this.sessionType = sessionType;		

        if ((entityType == null) || (entityType.length() == 0)){
        	CTLogger logger =this.getTraceAccess();
    		throw new IllegalArgumentException(
                    logger.error(137));            		
        }        
        this.entityType = entityType;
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
		// The DN comes from ServerDN, not from a remote servant; AbstractManagementProxy overrides
		// this with a value cached from its servant.
		return ServerDN.getServerDN();
	}

	/**
	 * Returns the type of the session.
	 *
	 * @return Session type.
	 * 
     * @throws OMIllegalStateException
	 *			    If an exception occurs during the session processing.
	 */
	public String getSessionType() throws OMIllegalStateException{
		return this.sessionType;
	}

	/**
	 * Returns entity type.
	 * 
	 * @return Entity type.
	 *
     * @throws OMIllegalStateException
	 *			    If an exception occurs during the session processing.
	 */
	public String getEntityType() throws OMIllegalStateException{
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
     * @throws OMIllegalArgumentException
     *              If the session is null.
     * @throws OMIllegalStateException
	 *			    If an exception occurs during the session processing.
	 */
	public boolean isIdentical(Session session) throws OMIllegalArgumentException, OMIllegalStateException{
		
		// A null session is answered with false, not with an exception.
		if (session == null){
			return false;
		}
		
		try {		
			// Sessions match only when the session type, entity type and server DN are all equal.
			// Any failure while reading them, including a null value, makes the result false.
			return (session.getSessionType().equals(this.sessionType) && session.getEntityType().equals(this.entityType) && session.getServerDN().equals(this.getServerDN()));			
		} catch (Exception exception) {
			return false;
		}		
	}
	
	/**
	 * Provides access to trace mechanism.
	 * 
	 * @return Trace access.
	 */
	protected CTLogger getTraceAccess(){
        return LoggingManager.getLogger(this.getClass());
	}	
}
