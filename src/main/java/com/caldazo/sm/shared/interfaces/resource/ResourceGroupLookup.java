/*
 * Queries resource groups by type and name, all groups of a type optionally narrowed by tags, and
 * groups related to a given resource, as a set or a tag-filtered list.
 */
package com.caldazo.sm.shared.interfaces.resource;

import com.caldazo.sm.shared.interfaces.tag.Tags;

import java.util.List;
import java.util.Set;

public interface ResourceGroupLookup {

    Resource getResourceGroup(ResourceType rt, String resourceGroupName);

    Set getGroups(ResourceType rt);
    
    Set getGroups(ResourceType rt, Tags rgtags);
    
    Resource getGroup(ResourceType resourceType, String resourceGroupName);

    Set getGroups(Resource nas);

    List getGroupsList(Resource nas, Tags rgtags);

}
