package com.caldazo.sm.kqims.om.kqi.mgmt;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.sessions.ManagementSessionRemote;

import java.rmi.RemoteException;

/**
 * Remote Interface for KQI Management Session.
 *
 *
 */
public interface KQIManagementSessionRemote extends ManagementSessionRemote {

    /**
     * Method to change the cached attributes values.
     * @param modifiedValues
     * @throws OMIllegalStateException
     * @throws OMIllegalArgumentException
     * @throws UpdateException
     * @throws com.caldazo.om.exceptions.ObjectNotFoundException
     * @throws com.caldazo.om.exceptions.UnsupportedOperationException
     */
    public void changeCachedAttributesValues(EntityValue modifiedValues)
            throws RemoteException,
                   OMIllegalStateException,
                   OMIllegalArgumentException,
                   UpdateException,
                   ObjectNotFoundException,
                   com.caldazo.om.exceptions.UnsupportedOperationException;
    
}
