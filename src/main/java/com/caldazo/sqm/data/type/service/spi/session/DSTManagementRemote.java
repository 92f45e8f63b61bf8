/*
 * Server-side contract of the data source type session: the same two searches as the local
 * contract, each taking the caller's security context and able to fail remotely.
 */
package com.caldazo.sqm.data.type.service.spi.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.service.spi.session.SessionRemote;
import com.caldazo.sqm.data.DataSourceException;

import java.rmi.RemoteException;
import java.util.List;

public interface DSTManagementRemote extends SessionRemote
{
    public List searchForAllDataSourceTypes(SecurityContext securityContext) throws DataSourceException, RemoteException;

    public List searchForDataSourceTypeNames(SecurityContext securityContext) throws DataSourceException, RemoteException;
}
