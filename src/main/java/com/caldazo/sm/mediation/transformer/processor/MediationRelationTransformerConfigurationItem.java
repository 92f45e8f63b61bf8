/*
 * Picks the input description for a relation transformer, choosing between its own
 * "inputdescription" setting and the collector's "csvconfig" setting. getInputDescription prefers
 * the transformer's value but falls back to the collector's when the transformer has none or when
 * doesFileExist cannot find it. doesFileExist treats a "file:" prefix as a filesystem path and
 * anything else as a resource.
 */
package com.caldazo.sm.mediation.transformer.processor;

import com.caldazo.sm.mediation.configuration.MediationConfigurationItem;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.transformer.RelationTransformerConfiguration;
import com.caldazo.sm.sqm.kpiprocessing.ConfigurationParameters;
import com.caldazo.util.ResourceStreamLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MediationRelationTransformerConfigurationItem extends MediationConfigurationItem implements RelationTransformerConfiguration {
	private final ConfigurationItem collector;
	public MediationRelationTransformerConfigurationItem(
			ConfigurationParameters parameters, String name, ConfigurationItem collector, String[] roles) {
		super(parameters, name, roles);
		this.collector=collector;
	}
	
	public String getInputDescription() {
		String s = null;
		String sO = collector.getString("csvconfig", null);
		if (sO==null) {
			s = super.getString("inputdescription", null);
		} else {
			s = super.getString("inputdescription", null);
			if (s==null) {
				s = sO;
			} else {
				// The existence check runs only when there is a collector value to fall back to;
				// without one, the transformer's setting is returned even if it is null or
				// missing.
				boolean exist = doesFileExist(s);
				if (!exist) {
					s = sO;
				}
			}
			
		}
		return s;
	}
    
    private boolean doesFileExist(String filename) {
    	
    	int index = filename.indexOf("file:");
    	if (index == 0) {
    		final String strConfigFile = filename.substring("file:".length());
    		File fileF = new File(strConfigFile);
    		if (!fileF.exists())
    			return false;
    	} else { // from resource
    		ResourceStreamLoader loader = new ResourceStreamLoader();
    		InputStream configFile = loader.getResourceAsStream(filename);
    		if (configFile == null)
    			return false;
    		else {
    			// The stream is opened only to test presence, so it is closed at once, and a
    			// failed close still counts as found.
    			try {
    				configFile.close();
    			} catch(IOException e) {}
    		}
    	}
    	return true;
    }
	
	
}
