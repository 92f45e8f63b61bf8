/*
 * Abstract factory for agent callbacks; setParams must be called before getAgentCallback so that
 * subclasses can pass the configuration on.
 */
package com.caldazo.sm.mediation.agent.client;

import com.caldazo.sm.mediation.agent.shared.AgentCallback;
import com.caldazo.sm.mediation.spi.collector.agent.AgentCollectorConfiguration;

public abstract class AgentCallbackFactory {

	protected AgentCollectorConfiguration params = null;

	public void setParams(AgentCollectorConfiguration params) {
		this.params = params;
	}
	
	public abstract AgentCallback getAgentCallback() throws Exception;
}
