/*
 * Runs a server process that extends the generic OM server lifecycle, routing SNMP4J logging
 * through a custom factory and running an agent manager and an active alarm manager alongside the
 * base server.
 */
package com.caldazo.slm.oss.server;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.service.server.GenericOMServer;
import com.caldazo.slm.oss.service.ActiveAlarmManager;
import com.caldazo.slm.oss.service.loader.AgentManagerImpl;
import com.caldazo.snmp.log.Snmp4jLogFactory;

import org.snmp4j.log.LogFactory;

public class ServiceStarter extends GenericOMServer {
	
	/**
	 * Both manager fields stay null until init runs, so calling start or shutdown first would
	 * throw a NullPointerException.
	 */
	private AgentManagerImpl agentMngr = null;
	private ActiveAlarmManager activeAlrmManager = null;
	
	@Override
	public void init(ProcessController ac, String[] args) throws Exception {
		super.init(ac, args);
    	LogFactory.setLogFactory(new Snmp4jLogFactory());
		agentMngr = AgentManagerImpl.getInstance();
		activeAlrmManager = ActiveAlarmManager.getActiveAlarmManager();
	}

	@Override
	public void start() throws Exception {
		// Both managers start before the base server does.
		agentMngr.start();
		activeAlrmManager.start();
		super.start();
	}

	@Override
	public void shutdown() {
		// Shutdown runs in the reverse order of start.
		super.shutdown();
		activeAlrmManager.shutdown();
		agentMngr.shutdown();
	}

	public static void main(String[] args) {
		ServiceStarter serviceStarter = new ServiceStarter();
		DefaultProcessController.main(serviceStarter, args);
	}
}
