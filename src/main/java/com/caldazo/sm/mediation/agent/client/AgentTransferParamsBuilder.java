package com.caldazo.sm.mediation.agent.client;

import com.caldazo.sm.mediation.agent.shared.AgentTransferParams;
import com.caldazo.sm.mediation.spi.MediationComponents;

/**
 * Builds the parameters handed over to the agent.
 */
public interface AgentTransferParamsBuilder {

	/**
	 * Extracts what is needed from the mediation components to build the transfer params.
	 */
	public AgentTransferParams build(MediationComponents mediationComponents);
}
