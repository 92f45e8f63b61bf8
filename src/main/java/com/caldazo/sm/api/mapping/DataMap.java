package com.caldazo.sm.api.mapping;

/**
 * A named map resolving keys (resource aliases) to mapped values, one per mapping qualifier.
 */
public interface DataMap {

    /**
     * @return the name of the map
     */
    String getName();

    /**
     * @return the qualifiers of the values held for each key, or null
     */
    String[] getMappingQualifiers();

    /**
     * (Re)loads the map from its source.
     *
     * @return true if the map is loaded
     */
    boolean reload();

    /**
     * Resolves a key.
     *
     * @param key the key to resolve
     * @param mappingIndex the index of the qualifier value wanted
     * @return the mapped value, or null if the key is not mapped
     */
    String resolveSingle(String key, int mappingIndex);
}
