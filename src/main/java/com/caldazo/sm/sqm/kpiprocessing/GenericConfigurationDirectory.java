/*
 * Returns each entry's parameter set whose named property equals a required value, or every
 * parameter set when no property name is given.
 */
package com.caldazo.sm.sqm.kpiprocessing;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of {@link #getConfigurationEntries(String, String)}.
 */
public abstract class GenericConfigurationDirectory implements ConfigurationDirectory {
	
	public List getConfigurationEntries(String key, String reqVal) { 
		List ret = new ArrayList();
		List entries = this.getConfigurationEntries();
		for (int i =0; i < entries.size(); i++) {
			String e = (String)entries.get(i);
			ConfigurationParameters p = this.getConfigurationParameters(e);
			if (key==null) {
				ret.add(p);
			}
			else {
				e = p.getProperties().getProperty(key, null);
				// A missing property yields null, which never equals reqVal, so that entry is left
				// out.
				if (reqVal.equals(e)) {
					ret.add(p);
				}
			}
		}
		return ret;	
	}
}
