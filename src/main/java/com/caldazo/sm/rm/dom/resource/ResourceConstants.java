/*
 * Holds the attribute names, size limits, configuration keys, custom-attribute keys and type codes
 * for a resource as interface constants, read as ResourceConstants.X or inherited by implementing
 * classes. Interface fields are implicitly public, static and final, so the modifiers written on
 * each line change nothing.
 */
package com.caldazo.sm.rm.dom.resource;

/**
 * Description: Constantes, attributos y otras definiciones para una resource
 *
 */
public interface ResourceConstants
{
	/**
	 * Entity name, in the same upper-case form as the attribute names that follow.
	 */
	final static public String ENTITY_NAME = "RESOURCES";
	
	final static public String USER_LABEL              	= "USERLABEL";
	final static public String DESCRIPTION             	= "DESCRIPTION";
	final static public String CREATOR                 	= "CREATOR";
	final static public String CREATION_DATE           	= "CREATIONDATE";
	final static public String RESOURCE_TYPE_ID        	= "RESOURCETYPEID";
	final static public String ISGROUP                 	= "ISGROUP";
	final static public String ISDATASOURCE            	= "ISDATASOURCE";
	
	final static public String DELETED             		= "DELETED";
	
	final static public String RESOURCE_FILTER    		= "RESOURCEFILTER";
	final static public String RESOURCE_FILTERTYPE 		= "RESOURCEFILTERTYPE";
	final static public String RESOURCE_TYPE       		= "RESOURCETYPE";
	
	final static public String GI                       = "GI";
	final static public String TAGS                     = "TAGS";
	final static public String IMSI_FILTER              = "IMSI";
	final static public String MSISDN_FILTER            = "MS-ISDN";
	final static public String ALIASES            		= "ALIASES";
	final static public String TIMEZONE            		= "TIMEZONE";
	
	final static public String CUSTOM1					= "CUSTOM1";
	final static public String CUSTOM2            		= "CUSTOM2";
	final static public String CUSTOM3					= "CUSTOM3";
	final static public String CUSTOM4					= "CUSTOM4";
	final static public String CUSTOM5					= "CUSTOM5";
	
	/**
	 * The not-deleted value 0 is a boxed Integer built with new, so it is a distinct object:
	 * compare it with equals, since == against another Integer holding 0 can be false. The deleted
	 * value 1 is a primitive int.
	 */
	final static public Integer NOT_DELETED 			= new Integer(0);
    final static public int DELETED_INT  				= 1;
	
	/**
	 * Plain int limits; with a check of the form value.length() > MAX_USERLABEL_SIZE, a
	 * 65-character label is rejected and one of 64 is accepted.
	 */
	final static public int MAX_USERLABEL_SIZE         = 64;
    final static public int MAX_CREATOR_SIZE           = 32;
    final static public int MAX_ALIASLIST_SIZE         = 2000;
    final static public int MAX_DESCRIPTION_SIZE       = 128;
    final static public int MAX_FILTER_SIZE            = 64;
    final static public int MAX_FILTERTYPE_SIZE        = 64;
    final static public int MAX_GI_SIZE                = 1024;
    final static public int MAX_TAGS_SIZE              = 90;
    final static public int MAX_TAGSLIST_SIZE          = 10;
    
    /**
     * Joining tags "a" and "b" with it gives "a#b"; String.split can take it directly because '#'
     * is not a regex metacharacter in default mode.
     */
    final static public String TAG_SEPARATOR           = "#";
    
	/**
	 * A configuration type plus slash-separated keys under resourcemgmt for regionalisation,
	 * attribute mappings and tablespace settings.
	 */
	final static public String CONFIGURATION_TYPE                   = "service";
	final static public String CONFIGURATION_REGIONALISATION        = "resourcemgmt/regionalisation";
	final static public String CONFIGURATION_ATTRIBUTES             = "resourcemgmt/attributeMappings";
	final static public String CONFIGURATION_TABLESPACE           	= "resourcemgmt/tablespace";
    
	/**
	 * Dotted keys for the five custom attributes, each matching one of CUSTOM1 to CUSTOM5 by its
	 * number.
	 */
	final static public String CUSTOM_ATTRIBUTE_1	      = "com.caldazo.sm.rm.resource.attr.custom1";
	final static public String CUSTOM_ATTRIBUTE_2	      = "com.caldazo.sm.rm.resource.attr.custom2";
	final static public String CUSTOM_ATTRIBUTE_3	      = "com.caldazo.sm.rm.resource.attr.custom3";
	final static public String CUSTOM_ATTRIBUTE_4  	      = "com.caldazo.sm.rm.resource.attr.custom4";
	final static public String CUSTOM_ATTRIBUTE_5         = "com.caldazo.sm.rm.resource.attr.custom5";
	
	final static public String PARENTS                    = "PARENTS";
	final static public String ROLLUPID                   = "ROLLUPID";
	
	final static public String RESOURCE_KEY                   = "RESOURCEKEY";
	
	/**
	 * Distinct byte codes 1 to 5 for value types; none is 0, so a zero byte matches none of them.
	 */
	final static public byte TYPE_OBJECT				  = 1;
	final static public byte TYPE_STRING				  = 2;
	final static public byte TYPE_INT					  = 3;
	final static public byte TYPE_BOOLEAN				  = 4;
	final static public byte TYPE_DOUBLE  				  = 5;
	

}
