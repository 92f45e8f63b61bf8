/*
 * Wraps an agent's AgentAttributes, rejecting null at construction, and passes the name, feeder
 * and publisher through by delegation; instances order by external name so collections of them can
 * be sorted.
 */
package com.caldazo.slm.oss.service.config;

import com.caldazo.config.ConfigurationException;

public class AgentConfiguration implements Comparable
{
	private final AgentAttributes attrs;

	public AgentConfiguration(AgentAttributes attrs)
		throws ConfigurationException
	{
		if (attrs == null)
			throw new ConfigurationException("The AgentAttributes are null.");
        
		this.attrs = attrs;
    }
    
    
	public AgentAttributes getAgentAttributes()
	{
		return this.attrs;
	}


 	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("[AgentConfiguration: ");
		buffer.append(attrs);
 		buffer.append("]");

		return buffer.toString();
	}

	// Implement the Comparable interface.
    
	// Orders by external name, ascending.
	public int compareTo(Object obj)
	{
		// The cast makes comparison with any object that is not an AgentConfiguration throw
		// ClassCastException.
		AgentConfiguration that = (AgentConfiguration)obj;

		// String.compareTo is lexicographic by character code, so alpha precedes beta and
		// uppercase Z precedes lowercase a.
		return attrs.getExternalName().compareTo(that.attrs.getExternalName());
	}

	//getters adapted from AgentAttributes

	public String getExternalName()
	{
		return attrs.getExternalName();
	}

	public String getFeeder()
	{
		return attrs.getFeeder();
	}

	public String getPublisher()
	{
		return attrs.getPublisher();
	}
}
