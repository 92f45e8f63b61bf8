/*
 * Resolves resource types by name or by entity key; only the key form declares
 * ObjectNotFoundException for callers to handle.
 */
package com.caldazo.sm.shared.interfaces.resource;

import com.caldazo.om.common.EntityKey;
import com.caldazo.sm.sqm.shared.exceptions.cache.ObjectNotFoundException;

public interface ResourceTypeLookup {

    ResourceType getResourceType(String resourceTypeName);

    ResourceType getResourceType(EntityKey resourceTypeKey)
            throws ObjectNotFoundException;

}
