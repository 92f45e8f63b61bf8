/*
 * RMI server object for the command agent, exported on the configured command port. It forwards
 * posting, cancelling and shared-data calls to a CmdServiceServant and answers pings. On stop it
 * unexports itself and exits the JVM. init creates the logger and servant that every forwarded
 * call and stop use, and the constructor runs it. register binds the object under the configured
 * name and creates a registry when that binding fails.
 */
package com.caldazo.agent.cmd.service;

import com.caldazo.agent.cmd.exception.CmdCreateException;
import com.caldazo.agent.cmd.exception.CmdInitException;
import com.caldazo.agent.cmd.exception.CmdNotFoundException;
import com.caldazo.agent.cmd.spi.CmdCallbackRemote;
import com.caldazo.agent.cmd.spi.CmdServiceRemote;
import com.caldazo.agent.spi.AgentManagementRemote;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

public class CmdServiceImpl extends UnicastRemoteObject
    implements CmdServiceRemote, AgentManagementRemote {

    private static final long serialVersionUID = -8200858046900177699L;

    private CTLogger category = null;

    private CmdServiceServant servant = null;

    public CmdServiceImpl() throws RemoteException {
        super(ServiceConfiguration.getInstance().getCmdPort());
        init();
    }
    
    public void init() {
        category = LoggingManager.getLogger(this.getClass());
        if (category.isDebug4On()) {
        	category.debug4("Cmd Agent RMI Server Created");
        }
        servant = new CmdServiceServant();
    }

    public void register() 
        throws RemoteException, MalformedURLException {
        ServiceConfiguration config = ServiceConfiguration.getInstance();
    	Registry r;
        try {
        	// The configured name is used as a URL by Naming.rebind, and MalformedURLException
        	// propagates. On RemoteException a registry is created locally on the configured
        	// registry port and the object is bound there; a failure there propagates.
        	Naming.rebind(config.getCmdName(), this);
        } catch (RemoteException ex) {
        	r = LocateRegistry.createRegistry(config.getRegistryPort());
        	r.rebind(config.getCmdName(), this);
        }
    }

    public long post(String cmd, Object params, CmdCallbackRemote callback) throws 
    RemoteException, CmdCreateException, CmdInitException {
        return servant.post(cmd, params, callback);
    }
    
    public void cancel(long commandId) 
        throws RemoteException, CmdNotFoundException {
        servant.cancel(commandId);
    }
    
    /**
     * Empty body: the successful remote call is itself the liveness answer that CmdAgentLocator
     * relies on.
     */
    public void ping() 
    throws RemoteException {
    }
    
    public void setSharedData(String cmd, String name, Object data) 
    throws RemoteException, CmdNotFoundException {
        servant.setSharedData(cmd, name, data);
    }
    
    public void removeSharedData(String cmd, String name)
    throws RemoteException, CmdNotFoundException {
        servant.removeSharedData(cmd, name);
    }
    
    public Object getSharedData(String cmd, String name)
    throws RemoteException, CmdNotFoundException {
        return servant.getSharedData(cmd, name);
    }
    
    public boolean containsSharedData(String cmd, String name) 
    throws RemoteException {
        return servant.containsSharedData(cmd, name);
    }

    public void stop() 
        throws RemoteException {
        // for any reason agent has received a stop command
        boolean result = false;
        try {
            // A non-forced unexport returns false while calls are still in progress, and the
            // object is then unexported forcibly. Every path ends in System.exit(0), so the JVM
            // terminates even if the forced unexport fails.
            result = unexportObject(this, false) ;
        } catch (NoSuchObjectException e) {
            // The object is already unexported, so nothing is left to release and the JVM exits at
            // once.
            category.debug4("Stopping: " + e.getMessage());
            System.exit(0);
            return;
        }
        if (result) {
            System.exit(0);
            return;
        }
        try {
            result = unexportObject(this, true) ;
        } catch (NoSuchObjectException e) {
            category.debug4("Stopping: " + e.getMessage());
        }
        System.exit(0);
        return;
    }

}
