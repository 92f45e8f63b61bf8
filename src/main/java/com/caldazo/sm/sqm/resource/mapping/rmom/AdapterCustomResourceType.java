package com.caldazo.sm.sqm.resource.mapping.rmom;

import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;

/**
 * A custom resource type without attributes or defined rollup levels.
 */
public final class AdapterCustomResourceType implements ResourceType {

    /**
     * Shared by every instance; a single null element, not an empty array, so callers that take
     * element zero get null, not an index error.
     */
    private static RollupLevel[] rollupLevels = new RollupLevel[] {null};

    private final String name;
    private AdapterCustomResourceType[] baseTypes = null;

    /**
     * Create a new custom resource type with the given name. The type is its own only base type.
     */
    public AdapterCustomResourceType(String name) {
        this.name = name;
        // A type with no parents lists itself as its only base type, as getBaseResourceTypes
        // requires.
        this.baseTypes = new AdapterCustomResourceType[] {this};
    }


    /**
     * Returns the resource type name.
     */
    public String getName() {
        return this.name;
    }


    /**
     * Returns true if the resource type is discoverable. A discoverable type has discoverable objects; hence, its
     * objects can be discovered by an RM Discover plugin from the external resource providers that use the resource
     * types.
     */
    public boolean isDiscoverable() {
        // Custom types are never discoverable by plugins or by the CustomMapper.
        return false;
    }

    /**
     * Returns true if the resource type is discoverable and does not have attributes and rollup levels. A custom
     * discoverable type will be discoverable by the CustomMapper only.
     */
    public boolean isCustomMapperDiscoverable() {
        return false;
    }

    /**
     * Returns the resource type OM entity class key, corresponding to the resource type. It returns null if no primary
     * key is known for the type.
     */
    public ResourceTypeKey getResourceTypeOMKey() {
        // Custom types have no OM entity class key.
        return null;
    }


    /**
     * Returns true if the resource type is composite. A resource instance of a composite type is made up of a set of
     * resource instances of base resource types, each instance corresponding to a federated base resource type of the
     * hierarchy. The RM models the impact relationship between these resources. The total resource is also included in
     * the set of the resources that made up a composite resource.
     */
    public boolean isCompositeType() {
        return false;
    }


    /**
     * Returns true if the resource type is hierarchical. If a resource instance is belongs to a hierarchical type, then
     * an instance of the same type may be hosting the parent resource instance.
     */
    public boolean isHierarchicalType() {
        return false;
    }


    /**
     * Returns all the types the resource type is derived from. If a type is not derived from any other type, then the
     * base types will have exactly one element, which is its type. The order of the derived resource types does not
     * matter and this will be discovered during a type attribute lookup.
     */
    public ResourceType[] getBaseResourceTypes() {
        return this.baseTypes;
    }


    /**
     * Returns the index in the base types array where the GI built in type attribute is defined on the resource type or
     * -1 if the attribute is not defined. A resource type may inherit from more than one resource type, in which case
     * the GI attribute will be inherited from one of them. This looks up the attributes defined by the type itself as
     * well as the inherited ones. This is an expensive operation as it looks up attributes and thus it is recommended
     * to cache the attributes indices.
     *
     * @return the built int GI attribute index in the getBaseResourceTypes array; or -1 if the attribute index is not
     *         defined
     */
    public int getGIIndex() {
        // Custom types define no attributes, so all three built-in attribute indices are -1.
        return -1;
    }


    /**
     * Returns the index in the base types array where the time zone built in type attribute is defined on the resource
     * type or -1 if the attribute is not defined. A resource type may inherit from more than one resource type, in
     * which case the time zone attribute will be inherited from one of them. This looks up the attributes defined by
     * the type itself as well as the inherited ones. This is an expensive operation as it looks up attributes and thus
     * it is recommended to cache the attributes indices.
     *
     * @return the built int time zone attribute index in the getBaseResourceTypes array; or -1 if the attribute index
     *         is not defined
     */
    public int getTZIndex() {
        return -1;
    }


    /**
     * Returns the index in the base types array where the tags built in type attribute is defined on the resource type
     * or -1 if the attribute is not defined. A resource type may inherit from more than one resource type, in which
     * case the tags attribute will be inherited from one of them. This looks up the attributes defined by the type
     * itself as well as the inherited ones. This is an expensive operation as it looks up attributes and thus it is
     * recommended to cache the attributes indices.
     *
     * @return the built int tags attribute index in the getBaseResourceTypes array; or -1 if the attribute index is not
     *         defined
     */
    public int getTagsIndex() {
        return -1;
    }


    /**
     * Returns the "total" resource instance for the resource type. This may be null if the type does not have resource
     * instances. A total resource has all the available statistics of all the resources pertaining to the type and it
     * is used for the rollup of a resource to the type.
     *
     * @return the "total" resource instance for the resource type
     */
    public Resource getTotalResource() {
        // Custom types have no total resource.
        return null;
    }

    /**
     * Returns all the rollup levels defined by the resource type. For a custom type this is an array holding a single
     * null element.
     *
     * @return the defined rollup levels of the resource type
     */
    public RollupLevel[] getRollupLevels() {
        return rollupLevels;
    }


    /**
     * Returns the rollup level that a uniquely identified by the rollupLevelId or null if one is not found.
     *
     * @param rollupLevelId
     *            The rollup level unique ID identifed by the rollup identifier field
     * @return the identified rollup or null if this one is not found
     */
    public RollupLevel findRollupLevelById(int rollupLevelId) {
        // Every rollup lookup finds nothing, as the only rollup level held is null.
        return null;
    }


    /**
     * Returns the rollup level identified by the label or null if none is found.
     *
     * @param label
     *            the rollup level that identifies one or more rollups
     * @return the rollup level or null if not found
     */
    public RollupLevel findRollupLevelByLevel(int label) {
        return null;
    }


    /**
     * Returns the rollup level that has a name specified by name or null if one is not found.
     *
     * @param name
     *            the rollup level name
     * @return the rollup level or null if not found
     */
    public RollupLevel findRollupLevel(String name) {
        return null;
    }


    /**
     * Returns the roles it can play in association relationship with other resource types. Each role_name in the array
     * is the value of the role_name attribute of the roles on which the type can play a role statically, i.e without
     * association. This call aims to return the complete set of roles over all the types the resource type is derived
     * from, that may be over several inheritance levels.
     *
     * @return an array with the role names or null if not defined
     */
    public String[] getRoles() {
        return null;
    }


    /**
     * Returns all the defined attributes of this type. This call aims to return the complete set of attributes that
     * belong to this type and the types it is derived from, that may be over several inheritance levels.
     *
     * @return the attributes of the type or null if no attributes are defined for the type
     */
    public RTAttribute[] getAttributes() {
        // Null, not an empty array, for a type with no attributes.
        return null;
    }

    /**
     * Returns true if the resource type is not discoverable. A custom type may have several instances arising from the
     * rule operations with the predefined types and from customer defined ones.
     */
    public boolean isCustomType() {
        // The one way to tell this type apart from AdapterServiceResourceType, which returns
        // false.
        return true;
    }
}
