package com.caldazo.sm.sqm.kpiprocessing;

import java.util.List;

/**
 * A simplistic access to handful of configuration parameters for
 * internal Perfmon use.
 * 
 * Uses resource accessible properties files.
 */
public class LocalConfigurationDirectory extends GenericConfigurationDirectory {

	private String type;

	/**
	 * @param type
	 *            The resource path of this directory.
	 */
	public LocalConfigurationDirectory(String type) {
		super();
		this.type = type;
	}

	public ConfigurationParameters getConfigurationParameters(String subType) {
		return new LocalConfigurationParameters(type, subType);
	}

	public ConfigurationDirectory getConfigurationSubDirectory(String name) {
		// Sub-directories are created without checking they exist, so this never returns null.
		return new LocalConfigurationDirectory(type + "/" + name);
	}

	/* (non-Javadoc)
	 * @see com.caldazo.sm.sqm.kpiprocessing.ConfigurationDirectory#hasEntry(java.lang.String) 
	 */
	public boolean hasEntry(String name) {
		String resource = this.type + "/" + name + ".properties";
		// Entries are looked up through the system class loader as "<type>/<name>.properties".
		Object url = ClassLoader.getSystemResource(resource);
		return url != null;
	}

	public List getConfigurationEntries() {
		// Returns null, so the inherited getConfigurationEntries(String, String) throws
		// NullPointerException here.
		return null;
	}
}
