package com.caldazo.sm.drilldown.om.sessions;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.ManagementSession;

/**
 * Custom Management Session interface. Provides custom management specific functionality.
 */
public interface CustomManagementSession extends ManagementSession {

    /**
     * Creates entity value object based on the entity value info from the Management Session.
     * 
     * @param entityValueInfo Entity value descriptor from Management Session.
     * 
     * @return Entity value.
     * 
     * @throws OMIllegalStateException If there is any problem accessing management session related to
     * this proxy.
     * @throws OMIllegalArgumentException If Entity value info is null or does not contain any of the
     * mandatory attributes.
     * @throws CreateException If the object can not be created.
     * @throws com.caldazo.om.exceptions.UnsupportedOperationException If the operation is not supported.
     */
    EntityValue createEntityValue(EntityValue entityValueInfo) 
    		throws OMIllegalStateException, OMIllegalArgumentException, 
    		CreateException, com.caldazo.om.exceptions.UnsupportedOperationException;

	
	/**
     * Method used to verify the availability of the session server.
     * 
     * @return true if the session server was pinged successfully and false otherwise.
     */			
	public boolean ping();
}
