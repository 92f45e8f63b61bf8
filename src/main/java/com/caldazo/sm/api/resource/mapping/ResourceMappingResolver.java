package com.caldazo.sm.api.resource.mapping;

/**
 * Resolves resource aliases through the resource mappings of their resource type.
 */
public interface ResourceMappingResolver {

    /**
     * @param resourceType the resource type name
     * @param dataSource the data source, or null for the first mapping of the type
     * @return the mapping, or null if none
     */
    ResourceMapping getMapping(String resourceType, String dataSource);

    /**
     * @return the resource name mapped to the alias, or null if none
     */
    String getResourceMapping(String resourceType, String resourceAlias,
            String dataSource, int mappingIndex);
}
