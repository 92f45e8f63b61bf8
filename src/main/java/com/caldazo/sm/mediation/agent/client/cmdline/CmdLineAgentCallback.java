package com.caldazo.sm.mediation.agent.client.cmdline;

import com.caldazo.agent.cmd.spi.CmdStatus;
import com.caldazo.sm.mediation.agent.client.AgentCallbackImpl;
import com.caldazo.sm.mediation.spi.collector.agent.AgentCollectorConfiguration;

import java.io.File;

/**
 * Callback for command-line agent runs, whose result is the path of the output file.
 */
public class CmdLineAgentCallback extends AgentCallbackImpl {

	
	public CmdLineAgentCallback(AgentCollectorConfiguration params) {
		super(params);
	}

	
	public void process() {

		if (this.status == null) {
			throw new IllegalStateException("no result received from agent");
		}
		
		String OutputFullPath = this.status.getOutputFile();
		File outFile = new File(OutputFullPath);
		// Throws when the path is a directory or does not exist; the exception comes out of
		// notifyStatus after its notify.
		if (!outFile.isFile()) {
			throw new IllegalStateException("output file not found : " + OutputFullPath);
		}
	}

	
	/**
	 * @return the path of the output file, or null when the command failed
	 */
	public Object getResult() {
		if (status == null) {
			throw new IllegalStateException("no result received from agent");
		}
		if (status.getReasonCode() != CmdStatus.STATUS_SUCCEEDED) {
			return null;
		}
		return status.getOutputFile();

	}	
	
}
