/*
 * Holds one agent's external name, optional feeder and publisher as plain strings, set once by the
 * constructor and read through getters.
 */
package com.caldazo.slm.oss.service.config;

public class AgentAttributes
{
    String externalName = null; 
	String feeder = null;
	String publisher = null;
	
	public AgentAttributes(String name, String feeder, String publisher)
	{
	    this.externalName = name;
		this.feeder = feeder;
		this.publisher = publisher;
	}

	
	public String getExternalName()
	{
        return this.externalName;
    }

	
	public String getFeeder()
	{
		return this.feeder;
	}
	
	
	public String getPublisher()
	{
		return this.publisher;
	}


    public String toString()
    {
        // The external name is left out of the text, and the feeder is shown only when set, while
        // the publisher always is: feeder null and publisher p give [AgentAttributes:,
        // publisher=p].
        StringBuffer buffer = new StringBuffer("[AgentAttributes:");
		
		if (feeder != null)
            buffer.append(" feeder=").append(feeder);
		buffer.append(", publisher=").append(publisher);
              
		buffer.append(']');
		
		return buffer.toString();
    }
}
