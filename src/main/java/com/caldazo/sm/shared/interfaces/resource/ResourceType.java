/*
 * Describes a resource type: its discovery flags, its OM key, whether it is composite with base
 * types, and its role names.
 */
package com.caldazo.sm.shared.interfaces.resource;

import com.caldazo.om.common.EntityKey;
import com.caldazo.sm.shared.interfaces.NamedObject;

public interface ResourceType extends NamedObject {

    boolean isDiscoverable();

    boolean isCustomMapperDiscoverable();

    EntityKey getResourceTypeOMKey();

    boolean isCompositeType();

    ResourceType[] getBaseResourceTypes();

    String[] getRoles();

}
