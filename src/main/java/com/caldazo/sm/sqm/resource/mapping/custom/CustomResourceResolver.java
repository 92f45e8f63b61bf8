package com.caldazo.sm.sqm.resource.mapping.custom;

import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.shared.exceptions.common.AdapterException;

/**
 * Custom resource resolver implementations map a set of custom resources to the corresponding statistics. This class is
 * the interface to implement for resolver mapping custom resources.
 * <p/>
 * Each custom resource resolver is associated to a custom resource type and can only map custom resources of that
 * type. Only another custom resource resolver can resolve custom resources from a different type.
 * <p/>
 */
public interface CustomResourceResolver {

    /**
     * Returns the custom resource type this resolver can operate on.
     *
     * @return the custom resource type name.
     */
    public String getCustomResourceType();

    /**
     * Called by CustomResourceManager.reload; any exception it throws stops the reload of the
     * remaining resolvers.
     */
    public void reload() throws AdapterException;

    /**
     * Maps a custom resource to SQM Audited OM statistics and returns the set of OM entity keys corresponding to the
     * resource's statistics. The attributes mapping configuration is not required for custom resource mapping.
     * <p/>
     * This operation is synchronous and will wait until all the statistics for the resource are mapped to OM.
     *
     * @param resourceName  The name of the custom resource to be mapped.
     * @param aggregationId The aggregation resource type.
     * @return The mapped resource with the list of mapped OM entity keys.
     */
    public Resource getResource(String resourceName, int aggregationId);

    /**
     * Maps a custom resource to SQM Audited OM statistics and returns the set of OM entity keys corresponding to the
     * resource's statistics. The attributes mapping configuration is not required for custom resource mapping.
     * <p/>
     * This operation is synchronous and will wait until all the statistics for the resource are mapped to OM.
     *
     * @param resourcePersistKey The name of the custom resource to be mapped.
     * @return The mapped resource with the list of mapped OM entity keys.
     */
    public Resource getResource(String resourcePersistKey);


    /**
     * Maps a custom resource to SQM Audited OM statistics and returns the set of OM entity keys corresponding to the
     * resource's statistics. The attributes mapping configuration is not required for custom resource mapping.
     * <p/>
     * This operation is synchronous and will wait until all the statistics for the resource are mapped to OM.
     *
     * @param resourceFilterId The key of the custom resource to be mapped.
     * @return The mapped resource with the list of mapped OM entity keys.
     */
    public Resource getResource(Integer resourceFilterId);


    /**
     * Returns true when getResource is not required for this resource type because the resourceName is not necessary
     */
    public boolean isTransientResource();

    /**
     * Free up any acquired resources. This operation is called before the resolver is closed.
     */
    public void release();
}
