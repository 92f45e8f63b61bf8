package com.caldazo.sm.provisioning.cache;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.lang.CTStringBuffer;

/**
 * Implementation of a bundle to hold the calculation resources
 * so that different language is externalized into a properties file
 */


public final class CalculationBundle extends  CTUILocalResource{	
	/**
	 * Built eagerly at class load, so the properties are read once, before the first get or
	 * getString call.
	 */
	private static CalculationBundle bundle = new CalculationBundle();	
	/** The RESOURCE */
	public static final String RESOURCE = "sm/provisioning/cache/calculation"; 

	
    /** Creates new CalculationBundle */
    private CalculationBundle(){
    	CTStringBuffer buffer = new CTStringBuffer();
    	// The resource path is "resources/" followed by RESOURCE, so moving the properties file
    	// means changing both parts.
    	buffer.append("resources");
    	buffer.append("/");
    	buffer.append(RESOURCE);
        super.load(buffer.toString());
    }
    
    /**
     * Return the shared instance of this bundle.
     * @return the bundle instance
     */
    public  static CalculationBundle get(){
    	return bundle;
    }
    
    /**
     * get String from the bundle
     * @param key String  
     * @return  String
     */
    public static String getString(String key){
    	// Lookups all go through the single shared instance; a missing key is handled however
    	// loadString handles it.
    	return bundle.loadString(key);
    }	

  
}
