/*
 * The remote side of the audit session. The proxy maps a RemoteException to false from ping and to
 * null from getAuditTypes.
 */
package com.caldazo.sm.slm.audit.manager.dom.mgmt;

import com.caldazo.om.sessions.ManagementSessionRemote;

import java.rmi.RemoteException;
import java.util.List;

public interface SMAuditMgmtSessionRemote extends ManagementSessionRemote {
	public void ping()
	throws RemoteException;
	public List getAuditTypes()
	throws RemoteException;
}
