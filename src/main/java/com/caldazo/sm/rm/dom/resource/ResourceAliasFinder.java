package com.caldazo.sm.rm.dom.resource;

import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.rm.dom.resource.aliases.AliasContent;
import com.caldazo.sm.rm.dom.resource.tags.ResourceTagType;
import com.caldazo.sm.rm.util.Dependency;

import java.util.ArrayList;
import java.util.List;

/**
 * The interface designed for finding aliases, tags and group members of a
 * given list of resource ids.
 *
 */
public interface ResourceAliasFinder {
	/**
	 * Finds aliases for each resource ID.
	 *
	 * For example if resourceIDs list contains Resource1 resource having aliases R1AL1 and R1AL2,
	 * we must see elements R1AL1->Resource1 R1AL2->Resource1 in the map part of the Dependency
	 * object.
	 *
	 * @param 	resourceIDs		a group of resource ids to look for
	 * @return  a Dependency object mapping aliases to resource ids 
	 * @throws 	OMException 	the implementation can throw generic MOM exception if communication
	 * fails
	 */
	public Dependency<Integer, AliasContent> findAliases(ArrayList<Integer> resourceIDs) throws OMException;

	/**
	 * Given a list of resourceIDs, find the tag values of the given tag type
	 * <code>tagToMap</code>. All found tag values are mapped to their resource ids;
	 * resource ids having multiple tags on them appear multiple times, with
	 * different values of tags.
	 * @param resourceIDs		a list of resource ids to look for
	 * @param tagToMap			the type of tag this query is interested in
	 * @return a Dependency map, with all the found tags mapped to their resource ids.
	 * @throws OMException 		the implementation can throw generic MOM exception if communication
	 * fails
	 */
	public Dependency<Integer, String> findResourceTags(List<Integer> resourceIDs, ResourceTagType tagToMap)
			throws OMException;

    /**
     * Find resource members for a set of group IDs.
     *
     * @param groupIDs	the group IDs
     * @return Map of group ID -> group member resource ID
     * @throws OMException 		the implementation can throw generic MOM exception if communication
     * fails
     */
    public Dependency<Integer, Integer> findGroupMembers(ArrayList<Integer> groupIDs)
       throws OMException;

}
