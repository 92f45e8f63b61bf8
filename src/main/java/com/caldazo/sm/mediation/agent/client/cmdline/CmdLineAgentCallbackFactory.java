/*
 * Creates a command-line callback on each call, passing the factory's configuration; the
 * no-argument constructor allows creation by class name.
 */
package com.caldazo.sm.mediation.agent.client.cmdline;

import com.caldazo.sm.mediation.agent.client.AgentCallbackFactory;
import com.caldazo.sm.mediation.agent.shared.AgentCallback;

public class CmdLineAgentCallbackFactory extends AgentCallbackFactory {

	public CmdLineAgentCallbackFactory() {
		super();
	}
		
	public AgentCallback getAgentCallback() throws Exception {
		return new CmdLineAgentCallback(params);
	}
}
