/*
 * Names of the XML elements for SLAT provisioning, one per operation plus the slat object element;
 * XMLSlat registers itself under SLAT_ELEMENT.
 */
package com.caldazo.slm.slat.spec.provision.processor;

/**
 * A collection of XML SLAT element constants for convenience.
 */
public class SLATXMLElements
{
	/**
	 * XML Element names used within the SLA package.
	 */
	public static final String SLAT_ELEMENT 						= "slat";
	public static final String CREATE_SLAT_ELEMENT 					= "createSLAT";
	public static final String CREATE_OR_UPDATE_SLAT_ELEMENT 		= "createOrUpdateSLAT";
	public static final String DELETE_SLAT_ELEMENT 					= "deleteSLAT";
	public static final String UPDATE_SLAT_ELEMENT 					= "updateSLAT";
	public static final String SEARCH_DELETE_SLATS_ELEMENT 			= "searchDeleteSLATs";
	public static final String SEARCH_FOR_SLAT_ELEMENT 				= "searchForSLAT";
	public static final String SEARCH_FOR_ALL_SLATS_ELEMENT 		= "searchForAllSLATs";
	public static final String SEARCH_FOR_SLATS_BY_PACKAGE_ELEMENT 	= "searchForSLATsByPackage";
	public static final String VALIDATE_SLAT_ELEMENT 				= "validateSLAT";
}
