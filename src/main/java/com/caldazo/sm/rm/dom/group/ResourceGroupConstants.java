package com.caldazo.sm.rm.dom.group;

import com.caldazo.sm.rm.dom.resource.ResourceConstants;

/**
 * Constants of the resource group domain instances.
 */
public interface ResourceGroupConstants extends ResourceConstants
{
	/**
	 * Entity name for resource groups; RESOURCES names the attribute holding the member list.
	 */
	public static final String	ENTITY_NAME	= "RESOURCEGROUP";
	public static final String	RESOURCES	= "RESOURCES";
}
