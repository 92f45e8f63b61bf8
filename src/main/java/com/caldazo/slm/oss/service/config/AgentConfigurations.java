/*
 * Registry of agent configurations keyed by external name in a HashMap. add accepts only non-null
 * entries with unique names, and a lookup by name either returns the entry or throws. Iteration
 * order follows the hash map and is unspecified, so getSequenced supplies a copy sorted by
 * external name.
 */
package com.caldazo.slm.oss.service.config;

import com.caldazo.config.ConfigurationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AgentConfigurations
{
    private HashMap configs = null;

    public AgentConfigurations()
    {
        configs = new HashMap();
    }

    public void add(AgentConfiguration config)
        throws ConfigurationException
    {
        if (config == null)
            throw new NullPointerException("The AgentConfiguration is null");

        String key = config.getExternalName();
        // Duplicates are rejected rather than replaced, so the first registration for a name wins.
        if (configs.containsKey(key))
            throw new ConfigurationException("Duplicate key.");

        configs.put(key, config);
    }


    public void remove(String key)
    {
        if (key == null)
            throw new NullPointerException("The key is null.");

        // Removing a name that is not registered does nothing.
        if (configs.containsKey(key))
            configs.remove(key);
    }
        
    public AgentConfiguration getProcessConfiguration(String key)
        throws ConfigurationException
    {
        if (key == null)
            throw new NullPointerException("The key is null.");

        AgentConfiguration config = null;
        if (configs.containsKey(key))
        {
            config = (AgentConfiguration) configs.get(key);
        }
        else
        {
            // Unlike containsExternalName, a miss is an error here.
            throw new ConfigurationException("The agent is not registered: " + key);
        }

        return config;
    }


    public String toString()
    {
        if (configs == null) return null;
                
        StringBuffer buffer = new StringBuffer();
        buffer.append("[AgentConfigurations: ");
        Iterator iter = iterator();
        while (iter.hasNext())
        {
            buffer.append(iter.next());
            // The separator goes only between entries, so none follows the last.
            if (iter.hasNext())
                buffer.append(",\n");
        }
        buffer.append(']');
                
        return buffer.toString();
    }


    public Iterator iterator()
    {
        // The unmodifiable wrapper makes remove on the returned iterator throw
        // UnsupportedOperationException.
        Map map = Collections.unmodifiableMap(configs);
        return map.values().iterator();
    }


    public static List getSequenced(AgentConfigurations configs)
    {
        if (configs == null) return null;

        List list = new ArrayList();

        list.addAll(configs.getCollection());		
        // Sorts with AgentConfiguration.compareTo, ascending by external name: entries b then a
        // become [a, b].
        Collections.sort(list);
                
        return list;
    }
        
	
    public Collection getCollection()
    {
        if (configs == null) return null;
        // This is the map's live values view, not a copy, so removing from it removes registry
        // entries.
        return configs.values();
    }

    public boolean containsExternalName(String externalName)
    {
        return configs.containsKey(externalName);
    }

    public int size()
    {
        return configs.size();
    }
}
