package com.caldazo.agent.cmd.spi;

/**
 * This is interface SPI to create plugin command for agent.<br>
 * It provide method for @see Runnable
 * 
 * 
 */
public interface Cmd extends Runnable {

	/**
	 * Agent use this prefix to publish data shared between all command
	 * To use it : <code>Cmd.SHARED_DATA_PREFIX + "name"</code>
	 */
    public String SHARED_DATA_PREFIX = "com.caldazo.agent.shared.";
    
    /**
     * Returns the identifier assigned by the server.
     * @return the identifier assigned by the server.
     */
    public long getId();

    
	/**
	 * This is the method call by the Agent engine to run the command
	 */
	public void run();
	
	/**
	 * @return Returns the status of the command
	 */
	public CmdStatus getStatus();

	/**
	 * This is the method that will be called by the CmdService to cancel the command
	 */
	public void cancel();
	
	/**
	 * Set a callback to notify with state change or result
	 * @param callback
	 */
	public void setCallback(CmdCallbackRemote callback);
}
