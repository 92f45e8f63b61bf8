/*
 * Finds the remote command service in an RMI registry by host, port and bound name. It caches the
 * stub and looks it up again when the cached one stops answering.
 */
package com.caldazo.agent.cmd.locator;

import com.caldazo.agent.cmd.spi.CmdServiceRemote;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

public class CmdAgentLocator {

   	private CmdServiceRemote service = null;
    private String host = null;
	private String name = null;
	private int port = 0;
    
    public CmdAgentLocator(String name, String host, int port) {
        this.name = name;
        this.port = port;
        this.host = host;
    }

    public synchronized CmdServiceRemote locate() throws NotBoundException, RemoteException {
        Registry r;
        if (service == null) {
            r = LocateRegistry.getRegistry(host, port);
            service = (CmdServiceRemote) r.lookup(name);
        } else {
            try {
                // A ping through the cached stub checks that the agent still answers. On
                // RemoteException the stub is dropped and looked up again, and any lookup failure
                // propagates to the caller.
                service.ping();
            } catch (RemoteException e) {
                service = null;
                r = LocateRegistry.getRegistry(host, port);
                service = (CmdServiceRemote) r.lookup(name);
            }
        }
        return service;
    }
}
