/*
 * Remote contract that the session server implements and the proxy calls, adding RemoteException
 * to the client-side operations.
 */
package com.caldazo.sm.drilldown.dom.session;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.sm.drilldown.om.sessions.CustomManagementSessionRemote;

import java.rmi.RemoteException;

public interface IndicatorDRLDSessionRemote extends CustomManagementSessionRemote, DiagnoseSessionFacadeRemote {

    /**
     * The server skips null entries and saves all others in one save, rolling back if any step
     * fails.
     */
    void createEntitiesByValue(EntityValue[] values) 
        throws RemoteException, OMIllegalArgumentException, CreateException;
}
