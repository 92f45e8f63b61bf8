package com.caldazo.agent.cmd.service;

import com.caldazo.agent.cmd.spi.Cmd;
import com.caldazo.agent.cmd.spi.CmdCallbackRemote;
import com.caldazo.agent.cmd.spi.CmdStatus;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Runs one command on its own thread and reports the final status through the callback, if there
 * is one.
 */
public class CmdServiceThread implements Runnable {
    
	
	/**
	 * Map containing active commands. Used for cancel
	 */
	private static Map cmdMap = new HashMap() ;
	
	
    /**
     * Category for trace facility
     */
	private CTLogger category = null ;
    
	
    /**
     * Callback object to asynchronous return of the command status.
     */
	private CmdCallbackRemote callback = null ;
	
	
	/**
	 * The commandToProcess
	 */
	private Cmd cmd = null ;
	
	
	/**
	 * Keep Alive period of the callback object (in milliseconds)
	 */
	private final int KEEP_ALIVE = 60000 ;
	
	
	/**
	 * Creates a new thread to execute the given command.
	 * @param cmd the command to execute.
	 * @param callback the callback object to asynchronous return of the command status. 
	 */
	public CmdServiceThread(Cmd cmd, CmdCallbackRemote callback) {
		this.category = LoggingManager.getLogger( getClass() ) ;
		this.callback = callback ;
		this.cmd = cmd ;
	}
	
	
	/**
	 * cmdMap is touched only through these static synchronized methods, so all of them share the
	 * class lock. An id that is not registered is ignored.
	 */
	public synchronized static void cancel(long commandId) {
		Cmd cmd = (Cmd)cmdMap.get( new Long(commandId) ) ;
		if( cmd!=null ) {
			cmd.cancel() ;
		}
	}
	
	
	private synchronized static void register( Cmd cmd ) {
		cmdMap.put( new Long(cmd.getId()), cmd) ;
	}
	
	
	private synchronized static void unregister( Cmd cmd ) {
		cmdMap.remove( new Long(cmd.getId()) ) ;
	}
	
	
	public void run() {
		// A command can be cancelled by id only from register until the finally block unregisters
		// it.
		Timer keepAlive = null ;
		
		/** Cmd registration, keep alive timer if a callback is provided */
		register(cmd);
		if( callback!=null ) {
			if( category.isDebug4On() ) {
			    category.debug4("Initialise KeepAlive Timer") ;
			}
			// A daemon timer, so it never keeps the JVM alive. It pings the callback first after
			// 60 s, then every 60 s while the command runs.
			keepAlive = new Timer( true ) ;
			keepAlive.schedule( new CmdCallbackKeepAlive(callback,cmd.getId()),KEEP_ALIVE,KEEP_ALIVE ) ;
		}
        if( category.isDebug4On() ) {
            category.debug4(cmd.getId()+" registered") ;
        }
		
		try {
		/** Cmd execution */
		category.trace(7,new Object[]{cmd}) ;
		cmd.run();
		category.trace(8,new Object[]{cmd}) ;
		
		/** Cmd status */
		CmdStatus status = cmd.getStatus() ;
		
		/** Return asynchronous command status if a callback exists */
		if( callback!=null ) {
			category.trace(9,new Object[]{cmd,status}) ;
			// A failed status notification is logged, not rethrown, so the cleanup below still
			// runs normally.
			try {
				callback.notifyStatus( status ) ;
			} catch (RemoteException e) {
				category.error(11,new Object[]{cmd,status},e) ;
			}
		}
		else {
			category.trace(10,new Object[]{cmd,status}) ;
		}
		
		} finally {
		/** Cleaning */
		if( keepAlive!=null ) {
			if( category.isDebug4On() ) {
				category.debug4("Cancel KeepAlive Timer") ;
			}
			// This runs even when cmd.run throws, so the timer stops and the id is freed in every
			// case.
			keepAlive.cancel() ;
		}
		unregister( cmd ) ;
		// Drops the callback reference once the command is over.
		callback = null ;
        if( category.isDebug4On() ) {
            category.debug4(cmd.getId()+" unregistered") ;
        }
		}
	}
}
