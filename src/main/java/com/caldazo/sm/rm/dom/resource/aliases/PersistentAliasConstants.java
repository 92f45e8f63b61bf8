/*
 * Content keys and length limits for alias records; AliasContent rejects aliases and data sources
 * longer than these maximums.
 */
package com.caldazo.sm.rm.dom.resource.aliases;

public interface PersistentAliasConstants
{
	public static final String RESOURCETYPEPKUID = "RESOURCETYPEPKUID";
	public static final String RESOURCEPKUID = "RESOURCEPKUID";
 	public static final String PKUID = "PKUID";
	/**
	 * The key string differs from the constant's name.
	 */
	public static final String RESOURCEALIAS = "ALIAS";
	public static final String DATASOURCE = "DATASOURCE";
	public static final String DELETED = "DELETED";

	public static final int MAX_ALIAS_SIZE = 256;
	public static final int MAX_DATASOURCE_SIZE = 32;
}
