package com.caldazo.sm.sqm.kpiprocessing;

import java.util.List;

/**
 * Interface for the (abstract) retrieval of information related to a particular
 * {@link DataSource}.
 */

public interface ConfigurationDirectory {
	/**
	 * Access to a named sub-directory.
	 * 
	 * @param name
	 *            The sub-directory name.
	 * 
	 * @return The {@link ConfigurationDirectory} or null if the named
	 *         sub-directory does not exist.
	 */

	public ConfigurationDirectory getConfigurationSubDirectory(String name);

	/**
	 * Access to named set of configuration parameters.
	 * 
	 * @param name
	 *            The name of the parameter set.
	 * 
	 * @return A {@link ConfigurationParameters} object or null if no parameter
	 *         set by the given name exists.
	 */
	public ConfigurationParameters getConfigurationParameters(String name);

	/**
	 * Test if a sub-directory or parameter set with the given name exists.
	 * Note that its generaly better to just attempt to access the actual thing.
	 * 
	 * @param name
	 *            The name of the entry to search for.
	 * 
	 * @return true if the named entry exists.
	 */
	public boolean hasEntry(String name);

	/**
	 * Get the all configuration entries for the given directory. These can be
	 * sub-directories or parameters sets.
	 * 
	 * This method is dependant on the configuration mechanism used. It may
	 * cause the entire configuration tree to be loaded, so its more efficient
	 * to directly request the actual entries of interest.
	 * 
	 * If this is not possible only use this method if really necessary.
	 * 
	 * @return List of all configuration entries. Returns an empty list if none
	 *         are present.
	 */
	public List getConfigurationEntries();

	/**
	 * Get the selected configuration entries for the given directory.
	 * 
	 * This uses a particular property of the
	 * {@link ConfigurationParameters#getProperties()} and compares the value
	 * with a required value. Only those configuration entries which contain the
	 * same property value are returned. Typical usage, would be for the call
	 * "getConfigurationEntries("api", "com.caldazo...Publisher") on a perfmon
	 * directory which would return all perfmon api publisher config entries.
	 * 
	 * Note that the comparison of the property value is by equality.
	 * 
	 * This method is dependant on the configuration mechanism used. It may
	 * cause the entire configuration tree to be loaded, so its more efficient
	 * to directly request the actual entries of interest. If this is not
	 * possible only use this method if really necessary.
	 * 
	 * @return List of configuration with property equal to required value.
	 *         Returns an empty list if none are present.
	 */
	public List getConfigurationEntries(String property, String requiredValue);
}
