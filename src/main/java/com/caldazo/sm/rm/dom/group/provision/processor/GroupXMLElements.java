package com.caldazo.sm.rm.dom.group.provision.processor;

/**
 * Contains the XML tags that will appear in the XML provisioning
 * message for the GroupServiceProcessor. Note that not all of
 * these will appear in a provisioning 'script'.
 */
public interface GroupXMLElements
{
    /**
     * Element for a Resource group.
     */
    final String RESOURCE_GROUP_ELEMENT = "resourceGroup";

    /**
     * Element for a list of Resources.
     */
    final String RESOURCES_ELEMENT = "resources";

    /**
     * Element for a hierarchy item
     */
    final String HIERARCHY_ELEMENT = "hierarchy";

    /**
     * Attribute for hierarchy items
     */
    String DATASOURCE_ATTRIBUTE = "isDataSource";
    
    /**
     * Element for the create Resource Group service
     */
    final String CREATE_RG_ELEMENT = "createResourceGroup";
    
    /**
     * Element for the create or update Resource Group service
     */
    final String CREATE_OR_UPDATE_RG_ELEMENT = "createOrUpdateResourceGroup";
    
    /**
     * Element for the delete Resource Group service.
     */
    final String DELETE_RG_ELEMENT = "deleteResourceGroup";

    /**
     * Element for the update Resource Group service.
     */
    final String UPDATE_RG_ELEMENT = "updateResourceGroup";
    
    /**
     * Element for the search and delete Resource Groups service.
     */
    final String SEARCH_DELETE_GROUPS_ELEMENT = "searchDeleteResourceGroups";

    /**
     * Element for the search and update Resource Groups service.
     */
    final String SEARCH_UPDATE_GROUPS_ELEMENT = "searchUpdateResourceGroups";

    /**
     * Element for the add resources to a resource group service.
     */
    final String ADD_RESOURCES_TO_GROUP_ELEMENT = "addResourcesToGroup";

    /**
     * Element for the delete resources from a resource group service.
     */
    final String DELETE_RESOURCES_FROM_GROUP_ELEMENT = "deleteResourcesFromGroup";

    /**
     * Element for the delete resources from all resource groups service.
     */
    final String DELETE_RESOURCES_FROM_ALL_ELEMENT = "deleteResourcesFromAllGroups";

    /**
     * Element for the add tags to a resource group service.
     */
    final String ADD_INSTANTIATION_TAGS_ELEMENT = "addResourceGroupTags";

    /**
     * Element for the delete tags from a resource group service.
     */
    final String DELETE_INSTANTIATION_TAGS_ELEMENT = "deleteResourceGroupTags";

    /**
     * Element for the search for all resource groups service.
     */
    final String SEARCH_FOR_ALL_GROUPS_ELEMENT = "searchForAllResourceGroups";


    /**
     * Element for the search for resource groups by type service.
     */
    final String SEARCH_FOR_GROUPS_BY_TYPE_ELEMENT = "searchForResourceGroupsByType";

    /**
     * Element for the search for a resource group by name service.
     */
    final String SEARCH_FOR_GROUP_BY_NAME_ELEMENT = "searchForResourceGroupByName";
}
