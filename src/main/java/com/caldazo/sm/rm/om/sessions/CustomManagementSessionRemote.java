package com.caldazo.sm.rm.om.sessions;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.ManagementSessionRemote;

import java.rmi.RemoteException;
import java.util.List;

/**
 * 
 *    Interface CustomManagementSessionRemote.<br>
 *
 */
public interface  CustomManagementSessionRemote extends ManagementSessionRemote {

    /**
     * Creates an entity, given an EntityValue.
     * @param entityValue the EntityValue that holds entity data to be assigned at Entity creation.
     * See {@link com.caldazo.om.common.EntityValue}.
     * @return the an EntityValue containing the newly created EntityValue or Null.
     * See {@link com.caldazo.om.common.EntityValue}.
     */
    EntityValue createEntityValue(EntityValue entityValue) throws 
        RemoteException, OMIllegalStateException, OMIllegalArgumentException,
        CreateException, com.caldazo.om.exceptions.UnsupportedOperationException;

    /**
     * returns a List of Tags given a Resource Type.
     * @param resourceTypeKey the Resource Type key.
     * @return List of Tag Names.
     */
    List getTagListByRTKey (EntityKey resourceTypeKey) throws 
        RemoteException, OMIllegalStateException, 
        OMIllegalArgumentException, com.caldazo.om.exceptions.UnsupportedOperationException;

    }
