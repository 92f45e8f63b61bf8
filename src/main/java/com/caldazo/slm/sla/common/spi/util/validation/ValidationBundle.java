package com.caldazo.slm.sla.common.spi.util.validation;

import com.caldazo.util.LocalResource;

/**
 * This is the class at responsible of loading the strings about the
 * error messages for the report of the
 * validation errors.
 */
public class ValidationBundle extends LocalResource {

	/**
	 * The instance of the local resource 
	 */
    private static final ValidationBundle bundle = new ValidationBundle();
	
	/* The relative route to the resources. */
	private static final String RESOURCE_BUNDLE =
		"slm/sla/common/logging/Validation";

	/**
	 * Constructor.
	 */  
	private ValidationBundle() {
		// The path is relative and resolved by LocalResource, not by this class.
		super(RESOURCE_BUNDLE);
	}
	
	public static LocalResource getLocalResource() {
	  return bundle;
	} 	 
}
