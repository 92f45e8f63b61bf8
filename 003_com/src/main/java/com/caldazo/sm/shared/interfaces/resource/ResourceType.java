package com.caldazo.sm.shared.interfaces.resource;

import com.caldazo.om.common.EntityKey;
import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.shared.interfaces.NamedObject;

/**
 * A named resource type with its discovery flags and its OM entity key.
 */
public interface ResourceType extends NamedObject {

    boolean isDiscoverable();

    boolean isCustomMapperDiscoverable();

    EntityKey getResourceTypeOMKey();

    boolean isCompositeType();

    boolean isHierarchicalType();

    ResourceType[] getBaseResourceTypes();

    int getGIIndex();

    int getTZIndex();

    int getTagsIndex();

    Resource getTotalResource();

    RollupLevel[] getRollupLevels();

    RollupLevel findRollupLevelById(int rollupLevelId);

    RollupLevel findRollupLevel(String name);

    String[] getRoles();

    RTAttribute[] getAttributes();

}
