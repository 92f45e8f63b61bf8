package com.caldazo.sm.rm.dom.technology;

/**
 * TechnologyCategoryConstants interface.
 * 
 * Contains constants relating to the TechnologyCategory entity.
 */
public interface TechnologyCategoryConstants {
    /**
     * Entity name for Technology
     */
    static final String ENTITY_NAME = "TECHNOLOGYCATEGORY";

    /**
     * Attribute name for the category name of the Technology
     */
    static final String CATEGORY_NAME = "CATEGORYNAME";
 
    /**
     * Attribute name for the Parent Categoryname of the Technology
     */
    static final String PARENT_CATEGORY = "PARENTCATEGORY";
 
    /**
     * Attribute name for the package Name of the Technology
     */
    static final String PACKAGENAME = "PACKAGENAME";

    /**
     * Attribute name for the technology category creator
     */
    static final String CREATOR = "CREATOR";

    /**
     * Attribute name for the technology category creation date
     */
    static final String CREATION_DATE = "CREATIONDATE";

    /**
     * Attribute name for the technology category description
     */
    static final String DESCRIPTION = "DESCRIPTION";
    
    /**
     * Attribute name for the parent key
     */
    static final String PARENT_KEY = "PARENTKEY";
    
     /**
     * Maximum supported length for the Technology name.
     */
    static final int MAX_CATERGORYNAME_SIZE = 64;

    /**
     * Maximum supported length for the technology category creator.
     */
    static final int MAX_CREATOR_SIZE = 32;
    
    /**
     * Maximum supported length for the technology category description.
     */
    static final int MAX_DESCRIPTION_SIZE = 128;

    /**
     * Maximum supported length for the PACKAGENAME.
     */
    static final int MAX_PACKAGE_SIZE = 32;

}
