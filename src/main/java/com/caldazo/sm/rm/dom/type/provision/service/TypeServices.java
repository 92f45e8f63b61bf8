package com.caldazo.sm.rm.dom.type.provision.service;

import com.caldazo.provision.core.agent.service.CreateService;
import com.caldazo.provision.core.agent.service.DeleteService;
import com.caldazo.provision.core.agent.service.SearchDeleteService;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.service.SearchUpdateService;
import com.caldazo.provision.core.agent.service.UpdateService;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 *  Provisioning Services for resource types.
 */

public interface TypeServices {
    /**
     * Numeric codes passed to the specific SearchService and CreateOrUpdateService instances below
     * to tell those services apart.
     */
    static final int SEARCH_FOR_ALL_RTs_INT = 200;
    static final int SEARCH_FOR_RT_BY_NAME_INT = 201;
    static final int SEARCH_FOR_RTs_BY_TECHNOLOGY_INT = 203;
    static final int SEARCH_FOR_RTs_BY_PACKAGE_INT = 204;
    /**
     * These codes must stay distinct from one another; 202 is not assigned among them.
     */
    static final int CREATE_OR_UPDATE_INT = 205;

    /**
     *  Service used to create a resource type.
     */
    static final CreateService CREATE_TYPE_SERVICE = new CreateService(
        "createResourceType");

    /**
     *  Service used to delete a resource type.
     */
    static final DeleteService DELETE_TYPE_SERVICE = new DeleteService(
        "deleteResourceType");

    /**
     *  Service used to update a resource type.
     */
    static final UpdateService UPDATE_TYPE_SERVICE = new UpdateService(
        "updateResourceType");

    /**
     *  Service used to fetch the list of resource types identified by a
     *  stored query which is about to be deleted.
     */
    SearchDeleteService SEARCH_DELETE_RT_SERVICE = new SearchDeleteService(
        "searchDeleteResourceTypes");

    /**
     *  Service used to fetch the list of resource types identified by a
     *  stored query which is about to be updated.
     */
    SearchUpdateService SEARCH_UPDATE_RT_SERVICE =
        new SearchUpdateService("searchUpdateResourceTypes");

    /**
     *  Specific Service used to fetch all resource types.
     */
    SearchService SEARCH_FOR_ALL_RTs_SERVICE = new SearchService(
        "searchForAllResourceTypes", TypeServices.SEARCH_FOR_ALL_RTs_INT);

    /**
     *  Specific Service used to fetch from the repository on the server
     *  a specific resource type.
     */
    SearchService SEARCH_FOR_RT_BY_NAME_SERVICE = new SearchService(
        "searchForResourceTypeByName", TypeServices.SEARCH_FOR_RT_BY_NAME_INT);

    /**
     *  Specific Service used to fetch from the repository on the server
     *  resource types identified by a specific TC.
     */
    SearchService SEARCH_FOR_RTs_BY_TECHNOLOGY_SERVICE = new SearchService(
        "searchForResourceTypesByTechnology",
        TypeServices.SEARCH_FOR_RTs_BY_TECHNOLOGY_INT);

    /**
     *  Specific Service used to fetch from the repository on the server
     *  resource types belonging to a specific package.
     */
    SearchService SEARCH_FOR_RTs_BY_PACKAGE_SERVICE = new SearchService(
        "searchForResourceTypesByPackage",
        TypeServices.SEARCH_FOR_RTs_BY_PACKAGE_INT);

    /**
     *  Service used to delete a composite resource type.
     */
    ProvisioningService DELETE_COMPOSITE_TYPE_SERVICE = new DeleteService(
        "deleteCompositeResourceType");

    /**
     *  Service used to create a composite resource type.
     */
    ProvisioningService CREATE_COMPOSITE_TYPE_SERVICE = new CreateService(
        "createCompositeResourceType");

    /**
     *  Service used to update a composite resource type.
     */
    UpdateService UPDATE_COMPOSITE_TYPE_SERVICE = new UpdateService(
        "updateCompositeResourceType");
    
    /**
     * Shares code 205 with CREATE_OR_UPDATE_COMP_RT_SERVICE; only the XML element name separates
     * simple from composite resource types.
     */
    CreateOrUpdateService CREATE_OR_UPDATE_SERVICE = new CreateOrUpdateService(
            "createOrUpdateResourceType");
    
    /**
     * Create-or-update service for composite resource types, paired with CREATE_OR_UPDATE_SERVICE
     * above.
     */
    CreateOrUpdateService CREATE_OR_UPDATE_COMP_RT_SERVICE = new CreateOrUpdateService(
            "createOrUpdateCompositeResourceType");
}
