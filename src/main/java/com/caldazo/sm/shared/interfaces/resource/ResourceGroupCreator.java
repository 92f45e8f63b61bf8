/*
 * Obtains a resource group of a type by name, creating or referencing it.
 */
package com.caldazo.sm.shared.interfaces.resource;

public interface ResourceGroupCreator {

    Resource createOrReferenceRG(ResourceType rt, String resourceGroupName);

}
