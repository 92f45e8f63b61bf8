/*
 * Finds resources by type and name or by resource key, or returns the set of resources of a type,
 * optionally filtered by tags.
 */
package com.caldazo.sm.shared.interfaces.resource;

import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.sm.shared.interfaces.tag.Tags;

import java.util.Set;

public interface ResourceLookup {

    Resource getResource(ResourceType rt, String resourceName);

    Set getResources(ResourceType rt);
    
    Set getResources(ResourceType rt, Tags resourceTags);
    
    Resource getResource(ResourceKey resourceKey);
    
    Resource findResource(ResourceKey resourceKey);
}
