package com.caldazo.sm.sqm.resource;

/**
 * Interface for all the constants used when accessing the resource manager.
 *
 */
public interface ResourceManagerConstants {

    // ** Constants
    
    /**
     * Expected number of resources.
     */
    public static final int EXPECTED_NUMBER_OF_RESOURCES = 5000;
    
    /**
     * Expected number of resource groups.
     */
    public static final int EXPECTED_NUMBER_OF_GROUPS = 500;

    /**
     * Expected number of resource type.
     */
    public static final int EXPECTED_NUMBER_OF_TYPES = 100;


}
