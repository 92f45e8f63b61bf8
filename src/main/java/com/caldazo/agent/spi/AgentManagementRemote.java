/*
 * Remote interface that ServiceKiller casts the located command service to in order to call stop.
 */
package com.caldazo.agent.spi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface AgentManagementRemote extends Remote {
	/**
	 * Stop the agent
	 */
	public void stop() throws RemoteException;
}
