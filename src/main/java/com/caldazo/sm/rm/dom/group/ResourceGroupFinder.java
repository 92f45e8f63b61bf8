package com.caldazo.sm.rm.dom.group;

import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.rm.dom.resource.tags.ResourceTagType;
import com.caldazo.sm.rm.util.Dependency;

import java.util.ArrayList;

public interface ResourceGroupFinder
{
	/**
	 * Returns group id to resource ids for the given groups.
	 */
	public Dependency<Integer, Integer> searchForResourceKeysInGroups(ArrayList<Integer> resourceGroupPKUIDs) throws OMException;


	
	/**
	 * Find tags values for a set of resources defined by their PKUID.
	 * 
	 * @param resourcePKUIDs
	 *            The array with the ids of the resources that we want to find tags for
	 * @param resourceTagType
	 *            The kind of tags for which this method is called
	 * @return Map containing resource identifiers and tag values
	 * @throws OMException
	 */
	public Dependency<Integer, String> findResourceTags(ArrayList<Integer> resourcePKUIDs, ResourceTagType resourceTagType) throws OMException;
}
