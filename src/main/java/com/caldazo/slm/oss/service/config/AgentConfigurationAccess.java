/*
 * Loads every agent's settings once, when the class is initialised, and serves them through one
 * shared instance. The constructor scans all property keys of the OSS configuration and reduces
 * those under com.caldazo.oss.agent to distinct agent names with parseKey. For each name it reads
 * the feeder and publisher into an AgentConfiguration, registered in an AgentConfigurations keyed
 * by name. It ends by reading the required com.caldazo.oss.publishers.shared flag, and any failure
 * during the load aborts class initialisation.
 */
package com.caldazo.slm.oss.service.config;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class AgentConfigurationAccess
{
	private static final String OSS 		= "com.caldazo.oss.";
	private static final String AGENT 		= "agent";
	private static final String PUBLISHERS 	= "publishers";
	private static final String SHARED 		= "shared";
	private static final String FEEDER 		= "feeder";
	private static final String PUBLISHER 	= "publisher";

	private static final CTLogger LOGGER = LoggingManager.getLogger(AgentConfigurationAccess.class);
	private static final AgentConfigurationAccess instance;
	static
	{
		// Checked failures are rethrown as RuntimeException, so the first use of the class fails
		// with ExceptionInInitializerError and later uses fail as well.
		try
		{
			instance = new AgentConfigurationAccess();
		}
		catch (ConfigurationException ex)
		{
			LOGGER.error(ex);
			throw new RuntimeException(ex.toString());
		}
		catch (CTException ex)
		{
			LOGGER.error(ex);
			throw new RuntimeException(ex.toString());
		}
	}

	private final AgentConfigurations agents;
	/**
	 * The initial value is overwritten by the constructor's last step; if that read fails, no
	 * instance exists.
	 */
	private boolean shared = true;

	private AgentConfigurationAccess()
	throws ConfigurationException, CTException
	{
		// Agent names are collected into a set first, because each agent has several keys. For
		// example, the keys for "a" include com.caldazo.oss.agent.a.feeder and
		// com.caldazo.oss.agent.a.publisher.
		URLPropertiesConfiguration urlCfgProps = OssConfiguration.getOssConfiguration().getProperties();

        //get the keys (agent names)
        Set keys = new HashSet();
        Properties properties = urlCfgProps.getProperties();
        Iterator it = properties.keySet().iterator();
        while (it.hasNext())
        {
                String key = (String)it.next();
                key = parseKey(key);
                // Keys outside the agent namespace, or with no dot after the name, yield null and
                // are skipped, while the set collapses an agent's several keys into one name.
                if (key != null) keys.add(key);
        }

        if (LOGGER.isDebug4On())
                LOGGER.debug4("AgentConfigurationAccess: got keys " + keys);

        agents = new AgentConfigurations();

		//populate the configuration for every agent
		Iterator it1 = keys.iterator();
		while (it1.hasNext())
		{
            String key = (String)it1.next();
            // Rebuilds the per-agent prefix so that the attribute suffixes can be appended. For
            // example, "a" becomes "com.caldazo.oss.agent.a.".
            key = OSS + AGENT + "." + key + ".";
            AgentConfiguration config = getAgentConfiguration(key, properties);
			agents.add(config);
		}

		// Read last, so a missing or empty flag fails the whole load even after every agent was
		// parsed; any value other than true, ignoring case, gives false.
		shared = ConfigurationUtil.getBool("com.caldazo.oss.publishers.shared", urlCfgProps);
	}

	public static AgentConfigurationAccess getConfigurationAccess()
	{
		return instance;
	}

	public boolean isSharedAccess()
	{
		return this.shared;
	}

	public AgentConfigurations getAgentConfigurations()
	{
		return this.agents;
	}

	private AgentConfiguration getAgentConfiguration(String key, Properties properties)
	throws ConfigurationException
	{
		AgentAttributes attrs = getAgentAttributes(key, properties);
		return new AgentConfiguration(attrs);
	}

	private AgentAttributes getAgentAttributes(String key, Properties properties)
	throws ConfigurationException
	{
		// parseKey on the rebuilt prefix gives back the name: com.caldazo.oss.agent.a. becomes a.
		// and is cut at the dot to a.
		String name = parseKey(key);

		String feeder = null;
		// The feeder is optional, so a missing or empty value is swallowed and the feeder stays
		// null.
		try
		{
			feeder = ConfigurationUtil.getString(key+FEEDER, properties);
		}
		catch (ConfigurationException ex) {}

		// The publisher is required, and its ConfigurationException propagates and aborts the
		// load.
		String publisher = ConfigurationUtil.getString(key+PUBLISHER, properties);

		return new AgentAttributes(name, feeder, publisher);
	}

	/**
	 * Extract the agent name from an agent property key.
	 */
	private String parseKey(String s)
	{
		if (s != null)
		{
			if (s.startsWith(OSS+AGENT))
			{
				// Skips the prefix plus one more character, the dot after agent.
				s = s.substring(OSS.length()+AGENT.length()+1);
				int index = s.indexOf('.');
				// A name must be followed by a dot, so com.caldazo.oss.agent.a alone returns null.
				if (index>-1)
				{
					s = s.substring(0, index);
					return s.trim();
				}
			}
		}
		return null;
	}
}
