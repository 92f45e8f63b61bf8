/*
 * Static helpers that read a required property as a string, long, int or boolean. Every reader
 * goes through getString, which rejects an absent or empty value with ConfigurationException and
 * trims the rest. The numeric readers also turn parse failures into ConfigurationException.
 */
package com.caldazo.slm.oss.service.config;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.url.URLPropertiesConfiguration;

import java.util.Properties;

class ConfigurationUtil
{       
	private ConfigurationUtil() 
    {
	}

    
    public static long getLong(String name, URLPropertiesConfiguration props)
    	throws ConfigurationException
    {
        String s = getString(name, props);

        try
        {
            // Parses the trimmed text, so " 42 " gives 42; text outside the long range throws
            // NumberFormatException and is reported as not a number.
            return Long.parseLong(s);
        }
        catch (NumberFormatException ex)
        {
            throw new ConfigurationException("The property is not a number: " + name);
        }
    }

    
    public static boolean getBool(String name, URLPropertiesConfiguration props)
        throws ConfigurationException
    {
        String s = getString(name, props);

        if (s == null)
            throw new ConfigurationException("The property is null: " + name);
        if (s.length() == 0)
            throw new ConfigurationException("The property is empty: " + name);

        // Boolean.valueOf is true only for true in any letter case; yes or 1 give false.
        return Boolean.valueOf(s).booleanValue();
    }

    
    public static int getInt(String name, URLPropertiesConfiguration props)
        throws ConfigurationException
    {
        String s = getString(name, props);

        try
        {
            // Values beyond the int range, such as 3000000000, also fail here and are reported as
            // not a number.
            return Integer.parseInt(s);
        }
        catch (NumberFormatException ex)
        {
            throw new ConfigurationException("The property is not a number: " + name);
        }
    }

    
    public static String getString(String name, URLPropertiesConfiguration props)
        throws ConfigurationException
    {
        // These properties REQUIRE the properties file.
        String s = props.getProperty(name);

        if (s == null)
            throw new ConfigurationException("The property is null: " + name);
        if (s.length() == 0)
            throw new ConfigurationException("The property is empty: " + name);

        // Emptiness is checked before trimming, so a value of only spaces passes and comes back as
        // an empty string.
        return s.trim();
    }
    
    
    /**
     * The same rules applied to a plain Properties table, which the agent loader reads directly.
     */
    public static String getString(String name, Properties props)
        throws ConfigurationException
    {
        // These properties REQUIRE the properties file.
        String s = props.getProperty(name);

        if (s == null)
                throw new ConfigurationException("The property is null: " + name);
        if (s.length() == 0)
                throw new ConfigurationException("The property is empty: " + name);

        return s.trim();
    }

}
