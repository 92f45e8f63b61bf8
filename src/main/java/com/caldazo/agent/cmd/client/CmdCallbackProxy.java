package com.caldazo.agent.cmd.client;

import com.caldazo.agent.cmd.spi.CmdCallbackRemote;
import com.caldazo.agent.cmd.spi.CmdStatus;
import com.caldazo.agent.cmd.support.DefaultCmdStatus;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;

/**
 * RMI-exported bridge to an application CmdCallback; it delivers at most one status, then drops
 * the callback.
 */
public
final class CmdCallbackProxy extends UnicastRemoteObject 
    implements CmdCallbackRemote, Unreferenced {

    private static final long serialVersionUID = -7435029430020752055L;

    private CTLogger category = null;

    private CmdCallback callback = null;

    /** Exporting on random port */
    public CmdCallbackProxy(CmdCallback callback) throws RemoteException {
        super();
        this.category = LoggingManager.getLogger(getClass());
        this.callback = callback;
    }

    /** Exporting on fixed port */
    public CmdCallbackProxy(CmdCallback callback, int port) throws RemoteException {
        super(port);
        this.category = LoggingManager.getLogger(getClass());
        this.callback = callback;
    }

    /** keep alive proxy constructor.
     *
     * allows export of server without application callback
     */
    public CmdCallbackProxy() throws RemoteException {
        // The callback stays null here, so notifyStatus and trace do nothing and only ping has an
        // effect.
        super();
        this.category = LoggingManager.getLogger(getClass());
    }

    public CmdCallbackProxy(int port) throws RemoteException {
        super(port);
        this.category = LoggingManager.getLogger(getClass());
    }

    /**
     * Agent Ping
     * Plain Notify, Keep Alive Message
     */
    public final void ping() throws RemoteException {
        category.debug4("Agent Ping, Command Status still pending");
    }
    
    /**
     * Command Status notification
     */
    public final synchronized void notifyStatus(CmdStatus status) throws RemoteException {
        if (callback != null) {
            callback.notifyStatus(status);
            // Warn the command is finished, avoid luckless call further
            callback = null;
        }
    }
    
    /**
     * Command trace
     */
    public void trace(String trace) throws RemoteException {
        // Not synchronized, so a trace arriving after the status has cleared the callback is
        // dropped.
        if (callback != null) {
            callback.trace(trace);
        }
    }
    
    /**
     * Forced unexport cuts off calls still in progress; releasing an already released proxy is not
     * an error.
     */
    public final void release() {
        try {
            unexportObject(this, true) ;
        }
        catch (NoSuchObjectException e) {
            // Nothing, proxy already released
        }
    }
    
    // Implementation of Unreferenced
    
    /**
     * A Cmd Callback Proxy is no more referenced on the agent. The
     * application callback, if still set, is notified with reason code 6
     * and released.
     */
    public synchronized void unreferenced() {
        if (callback != null) {
            CmdStatus status = new DefaultCmdStatus();
            status.setReasonCode(6);
            callback.notifyStatus(status);
            callback = null;
        }
    }
    
}
