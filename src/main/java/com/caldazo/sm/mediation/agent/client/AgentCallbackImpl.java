package com.caldazo.sm.mediation.agent.client;

import com.caldazo.agent.cmd.spi.CmdStatus;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.agent.shared.AgentCallback;
import com.caldazo.sm.mediation.agent.shared.AgentCmdStatus;
import com.caldazo.sm.mediation.spi.collector.agent.AgentCollectorConfiguration;

/**
 * Receives the status of a remote execution and hands successful results to process().
 */
public abstract class AgentCallbackImpl implements AgentCallback {

	protected CTLogger category = null;

	protected AgentCmdStatus status = null;
	protected AgentCollectorConfiguration params = null;

	public AgentCallbackImpl(AgentCollectorConfiguration params) {
		
		category = LoggingManager.getLogger(getClass());
		this.params = params;
	}	
	

	public void trace(String message) {
 		category.trace(1, new Object[] { message });
	}
	

	/**
	 * Synchronized so that the notify at the end holds this callback's monitor, which the executor
	 * waits on.
	 */
	public synchronized void notifyStatus(CmdStatus status) {

		if (status == null) {
			throw new IllegalStateException("no result received from agent");
		}

		// The cast fails unless the agent sends an AgentCmdStatus.
		this.status = (AgentCmdStatus) status;

		long cmd = this.status.getId();

		try {
			// reason code 4 marks a successful command
			if (this.status.getReasonCode() != 4) {
				category.error(new Exception(this.status.getMessage()));
			} else {
				category.debug4("Cmd ("+cmd+") succeeded.");
				
				process();
				
			}
		} finally {
			// Wakes the executor thread blocked in wait on this callback, whether the command
			// succeeded or not.
			notify();
		}
	}

	
	/**
	 * This method contains what to do with the received input.
	 */
	public abstract void process();
}
