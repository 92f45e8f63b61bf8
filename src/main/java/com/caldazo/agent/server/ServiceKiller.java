/*
 * Command-line tool that stops a running agent on localhost over RMI. It locates the agent by the
 * configured name and registry port and calls stop() only if the remote object also implements
 * AgentManagementRemote. It then locates the agent again: a failed lookup counts as proof of
 * shutdown, and a successful one prints a warning. An unreachable, unmanageable or still-bound
 * agent ends with exit status -1.
 */
package com.caldazo.agent.server;

import com.caldazo.agent.cmd.locator.CmdAgentLocator;
import com.caldazo.agent.cmd.service.ServiceConfiguration;
import com.caldazo.agent.cmd.spi.CmdServiceRemote;
import com.caldazo.agent.spi.AgentManagementRemote;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;

/**
 * Class call to stop agent<br>
 * Stop is managed with internal call to stop method.
 *
 */
public class ServiceKiller {
	public static void main(String[] args) {
		CmdServiceRemote service;
		try {
        	System.err.println(
        			"INFO: Stopping agent '" 
        			+  ServiceConfiguration.getInstance().getCmdName() 
        			+ "' (localhost," 
        			+ ServiceConfiguration.getInstance().getRegistryPort()
        			+ ")");
            CmdAgentLocator locator = 
                new CmdAgentLocator(
            		ServiceConfiguration.getInstance().getCmdName(), 
            		"localhost",
            		ServiceConfiguration.getInstance().getRegistryPort());
            service = locator.locate();
		} catch (RemoteException e) {
			System.err.println("ERROR: Cannot access the agent.");
			System.exit(-1);
			// The return is needed because the compiler does not know System.exit never returns;
			// without it, service would not be definitely assigned below.
			return;
		} catch (NotBoundException e) {
			System.err.println("ERROR: Cannot access the agent. The agent is not started");
			System.exit(-1);
			return;
		}
	    
        // tries to manage the remote service
        try {
            if (service instanceof AgentManagementRemote){
            	AgentManagementRemote mgt = (AgentManagementRemote)service;
            	// A RemoteException from stop is ignored; the second lookup below decides the
            	// outcome.
            	mgt.stop();
            }
            else {
            	System.err.println("ERROR: The agent is not manageable");
           	    System.exit(-1);
            }
        } catch (RemoteException e) {
        }
        
        // verify that the service is really stopped
        try {
            CmdAgentLocator locator = 
                new CmdAgentLocator(
            		ServiceConfiguration.getInstance().getCmdName(), 
            		"localhost",
            		ServiceConfiguration.getInstance().getRegistryPort());
			// Here a successful lookup means the agent is still bound, so control falls through to
			// the warning.
			service = locator.locate();
		} catch (RemoteException e) {
			System.err.println("INFO: Agent stopped");
			return;
		} catch (NotBoundException e) {
			System.err.println("INFO: Agent stopped");
			return;
		}
		System.err.println("WARNING: Agent does not seem to be stopped");
	    System.exit(-1);
	}
}
