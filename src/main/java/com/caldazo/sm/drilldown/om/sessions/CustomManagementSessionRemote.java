package com.caldazo.sm.drilldown.om.sessions;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.ManagementSessionRemote;

import java.rmi.RemoteException;

/**
 * Custom Management session server interface.  
 */
public interface CustomManagementSessionRemote extends ManagementSessionRemote{

	
    /**
	 * Creates entity value object based on the entity value info from the Management Session.
     * 
     * @param entityValueInfo
     * 				Entity value descriptor from Management Session.
     * 
     * @return Entity value.
     * 
     * @throws RemoteException
     *              If there is a problem in the remote method call.
     * @throws OMIllegalStateException
     *              If there is any problem accessing management session related to this proxy.
     * @throws OMIllegalArgumentException
     *       		If Entity value info is null or does not contain any of the mandatory attributes.
     * @throws CreateException
     *       		If the object can not be created.
     * @throws com.caldazo.om.exceptions.UnsupportedOperationException
     *              If the operation is not supported.
     */
	EntityValue createEntityValue(EntityValue entityValueInfo) throws RemoteException, OMIllegalStateException, OMIllegalArgumentException, CreateException, com.caldazo.om.exceptions.UnsupportedOperationException;    
}
