/*
 * Settings to reach the command agent: its name, host and port, timeout, retry interval and limit,
 * callback port, callback factory and transfer parameter builder.
 */
package com.caldazo.sm.mediation.spi.collector.agent;

import com.caldazo.sm.mediation.spi.ConfigurationItem;

/**
 * How to reach the remote command agent.
 */
public interface AgentCollectorConfiguration extends ConfigurationItem {

	String getAgentName();

	String getAgentHost();

	int getAgentPort();

	long getAgentTimeout();

	long getAgentRetryInterval();

	int getAgentMaxRetries();

	int getAgentCallbackPort();

	String getAgentCallbackFactory();

	String getAgentTransferParamsBuilder();
}
