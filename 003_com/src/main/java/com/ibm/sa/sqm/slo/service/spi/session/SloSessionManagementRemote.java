package com.ibm.sa.sqm.slo.service.spi.session;

import com.caldazo.om.sessions.SessionRemote;
import com.ibm.sa.sqm.slo.service.Slo;

import java.rmi.RemoteException;

/**
 * Remote interface of the SLO lookup session.
 */
public interface SloSessionManagementRemote extends SessionRemote
{
  Slo[] getSLO(String dataSourceType) throws RemoteException;
}
