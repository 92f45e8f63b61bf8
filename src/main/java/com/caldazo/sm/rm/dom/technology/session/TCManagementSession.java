package com.caldazo.sm.rm.dom.technology.session;

import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentLocal;
import com.caldazo.sm.rm.dom.veto.VetoableDeleteListener;
import com.caldazo.sm.rm.om.sessions.CustomManagementSession;

/**
 * Local view of the technology category session, combining custom management and provisioning
 * agent operations.
 */
public interface TCManagementSession 
extends CustomManagementSession, ProvisioningAgentLocal {

	/**
	 * Add a vetoable delete listener. Please consider, that instances of
	 * the VetoableDeleteListener class must implement serializable.
	 * 
	 * @param listener
	 * @return true, if listener was added; false otherwise
	 */
	public boolean addVetoableDeleteListener(VetoableDeleteListener listener);

	/**
	 * Removes a vetoable delete listener. Please consider, that instances of
	 * the VetoableDeleteListener class must implement serializable.
	 * 
	 * @param listener
	 * @return true, if listener was removed; false otherwise
	 */
	public boolean removeVetoableDeleteListener(VetoableDeleteListener listener);

}
