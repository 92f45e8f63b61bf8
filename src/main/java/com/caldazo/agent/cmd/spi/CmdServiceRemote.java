package com.caldazo.agent.cmd.spi;

import com.caldazo.agent.cmd.exception.CmdCreateException;
import com.caldazo.agent.cmd.exception.CmdInitException;
import com.caldazo.agent.cmd.exception.CmdNotFoundException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote entry point of the agent, looked up in the RMI registry under the command name. Every
 * method may throw RemoteException when the agent is unreachable. Shared data is stored per
 * cmdGroup, so the same key in two groups names two distinct variables. Commands go through post,
 * which returns the agent's identifier; that identifier is the only handle later accepted by
 * cancel. An implementation that also implements AgentManagementRemote can be stopped remotely by
 * ServiceKiller.
 */
public interface CmdServiceRemote extends Remote {

    /**
	 * Post a command for execution
	 * @param cmdName
     * @param params parameters for the command
     * @param callback provide a callback for asynchronous
	 * @return Returns the identifier assigned by the agent.
	 * @throws RemoteException
	 * @throws CmdCreateException 
	 * @throws CmdInitException 
	 */
	public long post(String cmdName, Object params, CmdCallbackRemote callback) throws RemoteException, CmdCreateException, CmdInitException;
	
	/**
	 * Post a cancel request for execution
	 * @param cmdId
	 * @throws RemoteException
	 * @throws CmdNotFoundException 
	 */
	public void cancel(long cmdId) throws RemoteException, CmdNotFoundException;

	/**
	 * See javadoc of {@link CmdCallbackRemote#ping()}
	 * @throws RemoteException
	 */
	public void ping() throws RemoteException;
	
	
    /**
     * Provides a mechanism for exchanging information among
     * commands during their execution.
     * This method puts a variable in the common context. This object
     * can be retrieved using {@link #getSharedData(String, String)}.<br><br>
     * 
     * 
     * @param cmdGroup the name of the container
     * @param key the name of the variable
     * @param data the new value of the variable
	 * @throws CmdNotFoundException 
	 * @see CmdServiceRemote#getSharedData(String, String)
     */
    public void setSharedData(String cmdGroup, String key, Object data) throws RemoteException, CmdNotFoundException;
    
    /**
     * Remove a value in the shared context
     * @param cmdGroup the name of the container
     * @param key the name of the variable to remove
     * @throws RemoteException
     * @throws CmdNotFoundException
     */
    public void removeSharedData(String cmdGroup, String key) throws RemoteException, CmdNotFoundException;
    
    /**
     * Retrieves a variable in the common context. The variable
     * was earlier put into the common context using {@link #setSharedData(String, String, Object)}.
     *  
     * @param cmdGroup the name of the container 
     * @param key the name of the variable
     * @return a shared data given its key
	 * @throws CmdNotFoundException 
     * @see CmdServiceRemote#setSharedData(String, String, Object)
     */
    public Object getSharedData(String cmdGroup, String key) throws RemoteException, CmdNotFoundException;
    
    /**
     * Check whether a shared data exists with the provided <tt>key</tt>
     * @param cmdGroup the name of the container
     * @param key the name of the variable
     * @return true if the shared data exists
     * @throws RemoteException
     */
    public boolean containsSharedData(String cmdGroup, String key) throws RemoteException;
}
