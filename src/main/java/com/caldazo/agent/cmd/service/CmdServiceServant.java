/*
 * Runs named commands asynchronously and keeps per-command shared data. post gets a factory and
 * property map for the command name, assigns an increasing id, creates the command and hands it to
 * a new CmdServiceThread, returning the id at once. cancel forwards the id to CmdServiceThread.
 * The shared-data methods normalize the command and entry names, then read or change that
 * command's property map under a prefixed key.
 */
package com.caldazo.agent.cmd.service;

import com.caldazo.agent.cmd.exception.CmdCreateException;
import com.caldazo.agent.cmd.exception.CmdInitException;
import com.caldazo.agent.cmd.exception.CmdNotFoundException;
import com.caldazo.agent.cmd.spi.Cmd;
import com.caldazo.agent.cmd.spi.CmdCallbackRemote;
import com.caldazo.agent.cmd.spi.CmdFactory;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.Map;

public class CmdServiceServant
 {

	/**
	 * Category for trace facility
	 */
	private CTLogger category = LoggingManager.getLogger( getClass() ) ;
	
	/**
	 * Last command id handed out
	 */
	private static long lastCmdId = 0 ;
	
	
	public CmdServiceServant() {
		if( category.isDebug4On() ) {
			category.debug4("Cmd Agent Servant Created") ;
		}
	}
	
	
	/**
	 * @see com.caldazo.agent.cmd.spi.CmdServiceRemote#post(String, Object, CmdCallbackRemote)
	 */
	public synchronized long post(String cmdName, Object params, CmdCallbackRemote callback) throws CmdCreateException,CmdInitException {
		if( category.isDebug4On() ) {
			category.debug4("Cmd Agent Post <" + cmdName + ">" ) ;
		}
		
		CmdFactory factory = CmdFactoryCache.getFactory(cmdName);
		Map context = null;
		try {
			// A command with no properties is still created: the CmdNotFoundException is ignored,
			// and context stays null when passed to the factory.
			context = CmdFactoryCache.getProperties(cmdName);
		} catch (CmdNotFoundException e) {}
		
		/** Simple way for the command id */
		long cmdId ;
		// lastCmdId is static and shared by all servant instances, so it is guarded by the class
		// lock; the instance lock taken by post does not cover it.
		synchronized( CmdServiceServant.class ) {
			// Ids follow the clock but never repeat or go back. Two posts in millisecond 1000 get
			// 1000 and 1001, and a third at clock 1000 gets 1002.
			cmdId = Math.max( System.currentTimeMillis(), lastCmdId + 1 ) ;
			lastCmdId = cmdId ;
		}
		
		Cmd cmd = factory.createInstance(cmdName, cmdId, params, context);
		cmd.setCallback(callback);
		
		// The command registers itself for cancel only once this thread runs. A cancel issued
		// before then finds no entry and does nothing.
		Thread thread = new Thread(new CmdServiceThread(cmd,callback)) ;
		thread.start() ;
		
		return cmdId ;
	}
	
	
	/* (non-Javadoc)
	 * @see com.caldazo.agent.cmd.spi.CmdServiceRemote#cancel(long)
	 */
	public void cancel(long commandId) throws CmdNotFoundException {
		if( category.isDebug4On() ) {
			category.debug4("Cmd Agent Cancel <"+ commandId +">") ;
		}
		// Unknown or finished ids are ignored, and this call raises no CmdNotFoundException.
		CmdServiceThread.cancel(commandId) ;
	}
	
	
	/* (non-Javadoc)
	 * @see com.caldazo.agent.cmd.spi.CmdServiceRemote#setSharedData(java.lang.String, java.lang.String, java.lang.Object)
	 */
	public void setSharedData(String cmd,String name,Object data) throws CmdNotFoundException {
		// Command names are trimmed and lowercased, so " Ping " and "ping" reach the same
		// properties; a null name becomes the empty string.
		if( cmd==null ) cmd="" ;
		cmd = cmd.trim().toLowerCase() ;
		Map context = CmdFactoryCache.getProperties(cmd) ;
		
		if( name==null ) name = "default" ;
		else name = name.trim().toLowerCase() ;
		
		// Entry names follow similar rules: null means "default", and " Foo " is stored under
		// com.caldazo.agent.shared.foo.
		context.put("com.caldazo.agent.shared."+name, data ) ;
	}
	
	
	/* (non-Javadoc)
	 * @see com.caldazo.agent.cmd.spi.CmdServiceRemote#removeSharedData(java.lang.String, java.lang.String)
	 */
	public void removeSharedData(String cmd,String name) throws CmdNotFoundException {
		if( cmd==null ) cmd="" ;
		cmd = cmd.trim().toLowerCase() ;
		Map context = CmdFactoryCache.getProperties(cmd) ;
		
		if( name==null ) name = "default" ;
		else name = name.trim().toLowerCase() ;
		
		context.remove("com.caldazo.agent.shared."+name) ;
	}
	
	
	/* (non-Javadoc)
	 * @see com.caldazo.agent.cmd.spi.CmdServiceRemote#getSharedData(java.lang.String, java.lang.String)
	 */
	public Object getSharedData(String cmd,String name) throws CmdNotFoundException {
		if( cmd==null ) cmd="" ;
		cmd = cmd.trim().toLowerCase() ;
		Map context = CmdFactoryCache.getProperties(cmd) ;
		
		if( name==null ) name = "default" ;
		else name = name.trim().toLowerCase() ;
		
		return context.get("com.caldazo.agent.shared."+name) ;
	}
	
	
	/* (non-Javadoc)
	 * @see com.caldazo.agent.cmd.spi.CmdServiceRemote#containsSharedData(java.lang.String, java.lang.String)
	 */
	public boolean containsSharedData(String cmd,String name) {
		if( cmd==null ) cmd="" ;
		cmd = cmd.trim().toLowerCase() ;
		Map context = null ;
		try {
			context = CmdFactoryCache.getProperties(cmd) ;
		} catch (CmdNotFoundException e) {
			// An unknown command is reported as holding no data, rather than raising
			// CmdNotFoundException like the other accessors.
			return false ;
		}
		
		if( name==null ) name = "default" ;
		else name = name.trim().toLowerCase() ;
		
		return context.containsKey("com.caldazo.agent.shared."+name) ;
	}
}
