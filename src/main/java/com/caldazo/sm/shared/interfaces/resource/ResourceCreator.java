/*
 * Obtains resources by type and name, either created-or-referenced or as transient instances for
 * transient types.
 */
package com.caldazo.sm.shared.interfaces.resource;

public interface ResourceCreator {

    Resource createOrReferenceResource(ResourceType rt, String resourceName);

    boolean isTransientResource(ResourceType rt);

    Resource createTransientResource(ResourceType rt, String resourceName);

}
