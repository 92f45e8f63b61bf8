/*
 * Looks up the GUI delimiter character in the resourcemgmt/regionalisation service configuration,
 * defaulting to a slash.
 */
package com.caldazo.sm.rm.dom.resource.provision;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;

public class ResourceGIHelper {

	
	public static char getUIGISeparator() {
		
		char separator = '/';
		
		try {
		
		ConfigurationManager cfg = ConfigurationManagerFactory.getInstance();
		URLPropertiesConfiguration scfg = (URLPropertiesConfiguration)cfg.lookup("service", "resourcemgmt/regionalisation");
		String s = scfg.getProperty("com.caldazo.gi.delimiter.gui");
		if (s == null)
			return separator;
		
		// Only the first character is used, so a value of "::" yields ':'; an empty value, a
		// missing property or any exception during lookup keeps '/'.
		char c[] = s.toCharArray();
		if (c.length > 0)
		   separator = c[0];	
		} catch(Exception e) {
			separator = '/';
		}
	
		return separator; 
		
	}
}
