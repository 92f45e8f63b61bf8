package com.caldazo.sm.api.resource.mapping;

/**
 * Constants shared by the resource mappings (the keys of their configuration are in the
 * implementation's private constants).
 */
public interface ResourceMappingConstants {
}
