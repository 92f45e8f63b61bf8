/*
 * Base for Cmd implementations that keeps id and lifecycle state in one CmdStatus object: the id
 * accessors delegate to it, init replaces it, and getStatus returns a clone. setCallback ignores
 * its argument, so nothing is notified unless a subclass overrides it.
 */
package com.caldazo.agent.cmd.support;

import com.caldazo.agent.cmd.exception.CmdInitException;
import com.caldazo.agent.cmd.spi.Cmd;
import com.caldazo.agent.cmd.spi.CmdCallbackRemote;
import com.caldazo.agent.cmd.spi.CmdStatus;

import java.util.Map;

public abstract class AbstractCmd implements Cmd {

	protected CmdStatus status = null;
	
	public AbstractCmd() {
		status = new DefaultCmdStatus();
	}
	
	public void setId(long commandId) {
		status.setId(commandId);
	}

	public long getId() {
		return status.getId();
	}

	public synchronized void init(long cmdId, Object params, Map props) throws CmdInitException {
		// A fresh status is built here, so an id set through setId before init is replaced by
		// cmdId.
		status = new DefaultCmdStatus();
		status.setId(cmdId);
		status.setReasonCode(CmdStatus.STATUS_INIT);
	}
	
	public void setCallback(CmdCallbackRemote callback) {
		// do nothing
	}

	public CmdStatus getStatus() {
		return (CmdStatus) status.clone();
	}

	public String toString() {
		return new StringBuffer()
			.append(this.getClass().toString())
			.append("(")
			.append(this.getId())
			.append(")")
			.toString();
	}
	

}
