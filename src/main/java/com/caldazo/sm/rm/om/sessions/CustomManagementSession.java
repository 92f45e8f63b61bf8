package com.caldazo.sm.rm.om.sessions;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.ManagementSession;

import java.util.List;

/**
* 
*    interface CustomManagementSession.<br>
*    Represents the CustomManagementSession local interface.
*
*/
public interface CustomManagementSession extends ManagementSession
{
    /**
     * Creates an entity, given an EntityValue.
     * @param entityValue the EntityValue that holds entity data to  be assigned at Entity creation.
     * See {@link EntityValue}.
     * @return the an EntityValue containing the newly created EntityValue or Null.
     * See {@link EntityValue}.
     */
    EntityValue createEntityValue(EntityValue entityValue)
        throws OMIllegalStateException, OMIllegalArgumentException, CreateException,
        com.caldazo.om.exceptions.UnsupportedOperationException;


    /**
     * get a List of tags given an ResourceTypeKeyobject.
     * @param resourceTypeKey the Resource Type to filter tags.
     * @return List of Tags.
     */
    List getTagListByRTKey(EntityKey resourceTypeKey) throws OMIllegalStateException, OMIllegalArgumentException,
        com.caldazo.om.exceptions.UnsupportedOperationException;


    /**
     * A simple Ping method to check the session.
     * @return boolean.
     */
    boolean ping();

}
