/*
 * Contract for a startable agent whose start can fail with agent, configuration or general errors,
 * with an unchecked shutdown; agents are mutually comparable.
 */
package com.caldazo.slm.oss.service.common;

import com.caldazo.config.ConfigurationException;
import com.caldazo.lang.CTException;
import com.caldazo.slm.oss.service.exception.AgentException;

public interface Agent extends Comparable
{
	public void start() throws AgentException, ConfigurationException, CTException;	
	public void shutdown();
}
