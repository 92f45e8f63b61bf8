package com.caldazo.sm.rm.dom.technology.session;

import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote;
import com.caldazo.sm.rm.dom.veto.VetoableDeleteListener;
import com.caldazo.sm.rm.om.sessions.CustomManagementSessionRemote;

import java.rmi.RemoteException;

/**
 * Remote interface that the proxy casts its servant to; listener changes here return void and
 * report failure only by RemoteException.
 */
public interface TCManagementSessionRemote 
extends CustomManagementSessionRemote, ProvisioningAgentRemote {

	/**
	 * Add a vetoable delete listener
	 * @param l
	 */
	public void addVetoableDeleteListener(VetoableDeleteListener l)
	throws RemoteException;

	/**
	 * Remove a vetoable delete listener
	 * @param l
	 */
	public void removeVetoableDeleteListener(VetoableDeleteListener l)
	throws RemoteException;

}
