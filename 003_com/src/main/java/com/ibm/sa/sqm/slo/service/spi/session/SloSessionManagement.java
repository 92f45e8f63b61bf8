package com.ibm.sa.sqm.slo.service.spi.session;

import com.caldazo.om.sessions.Session;
import com.ibm.sa.sqm.slo.service.Slo;

import java.rmi.RemoteException;

/**
 * The "sqmslo" LookupSession: the SLO definitions of a data source type.
 */
public interface SloSessionManagement extends Session
{
  Slo[] getSLO(String dataSourceType) throws RemoteException;
}
