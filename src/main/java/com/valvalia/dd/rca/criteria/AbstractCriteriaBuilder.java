package com.valvalia.dd.rca.criteria;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.valvalia.rca.spi.criteria.CriteriaException;

/**
 * <p><code>AbstractCriteriaBuilder</code> extends its parent to capture the 
 * drilldown configuration and the criteria name.</p> 
 */

public abstract class AbstractCriteriaBuilder extends com.valvalia.rca.api.criteria.AbstractCriteriaBuilder {
	
    //--------------------------------------------------------
    // Fields
    //--------------------------------------------------------
	
	/** The name assigned to this criteria **/
	protected String criteriaName = null;
	
	protected static final String CONFIGURATION_TYPE = "service";
	protected static final String CONFIGURATION_NAME = "dom/drilldown";
	
	protected URLPropertiesConfiguration configuration = null;
	
    /**
     * Subclasses receive the descriptor alongside the name, so criteria settings come from the
     * caller rather than being re-read from configuration here.
     */
    public abstract void initialize(String criteriaName, CriteriaDescriptor criteriaData) throws CriteriaException;
    
    /**
     * Assign the criteria name and look up the drilldown configuration.
     */
    public void initialize(String criteriaName) throws CriteriaException {
        
        // The name is assigned before the lookup, so it stays set even when the configuration
        // lookup fails.
        this.criteriaName = criteriaName;
        
        ConfigurationManager cfgManager = ConfigurationManagerFactory.getInstance();
        
        try {
        	// The cast assumes the "service" entry named "dom/drilldown" is a
        	// URLPropertiesConfiguration; a wrong type, like any lookup failure, surfaces as a
        	// CriteriaException wrapping the cause.
        	configuration = (URLPropertiesConfiguration) cfgManager.lookup(CONFIGURATION_TYPE, CONFIGURATION_NAME);
        }catch (Exception e){
            throw new CriteriaException("Failed to initialize configuration context", e);
        }
    }

	/**
	 * Answer the name assigned to this criteria.
	 * 
	 * @return the name assigned to this criteria.
	 */
	public String getCriteriaName() {
		return criteriaName;
	}

	
}
