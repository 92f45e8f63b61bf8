/*
 * RMI interface with the same four operations as DiagnoseSessionFacade, each also declaring
 * RemoteException as java.rmi requires of remote methods, so a network failure reaches the caller
 * as that exception. Arguments and results cross the connection, so they must be serializable or
 * remote objects.
 */
package com.caldazo.sm.drilldown.dom.session;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.valvalia.dd.rca.criteria.CriteriaDescriptor;
import com.valvalia.dd.rca.dom.common.RankedIndicatorDrilldownPath;
import com.valvalia.rca.spi.rank.Rankable;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote side of DiagnoseSessionFacade, implemented by the drilldown session server.
 */
public interface DiagnoseSessionFacadeRemote extends Remote {

    int getCountConfiguration() throws OMIllegalStateException, RemoteException;

    CriteriaDescriptor getCriteriaDescriptor() throws OMIllegalStateException, RemoteException;

    CriteriaDescriptor getDefaultCriteriaDescriptor() throws OMIllegalStateException, RemoteException;

    RankedIndicatorDrilldownPath[] getRankedPaths(Rankable rankable, CriteriaDescriptor descriptor)
        throws OMIllegalArgumentException, OMIllegalStateException, RemoteException;
}
