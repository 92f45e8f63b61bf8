/*
 * Gathers, as string constants, the XML element and attribute names that are used both to parse
 * incoming resource provisioning requests and to write outgoing ones. Because they are fields of
 * an interface, they are implicitly public, static and final.
 */
package com.caldazo.sm.rm.dom.resource.provision.processor;

/** Interface for all the XML element names of the resource provisioning.
 */
public interface ResourceXMLElements
{
    public static final String RESOURCE_ELEMENT = "resource";
      /**
       * Instantiation tags travel in the XML under the computation names, so the Java constant
       * names and the element names differ here.
       */
      public static final String INSTANTIATION_TAGS_ELEMENT = "computationTags";
    public static final String INSTANTIATION_TAG_ELEMENT = "computationTag";
    public static final String ALIASES_ELEMENT = "aliases";
    public static final String ALIAS_ELEMENT = "alias";
    public static final String HIERARCHY_ELEMENT = "hierarchy";
    public static final String PARENT_ELEMENT = "parent";
    public static final String CUSTOM_ATTRIBUTES_ELEMENT = "customAttributes";
    public static final String ATTRIBUTES_ELEMENT = "attributes";
    public static final String ATTRIBUTE_ELEMENT = "attr";

    /**
     * Attribute names; NAME_ATTRIBUTE is used on the request element, on each tag and on each
     * alias, while GEOGRAPHICAL_INFO_ATTRIBUTE is written after the generator has turned
     * separators into '/'.
     */
    public static final String VALUE_ATTRIBUTE = "value";    
    public static final String NAME_ATTRIBUTE = "name";
    public static final String RESOURCE_FILTER_ATTRIBUTE = "resourceFilter";
    public static final String RESOURCE_FILTER_TYPE_ATTRIBUTE = "resourceFilterType";
    public static final String DESCRIPTION_ATTRIBUTE = "description";
    public static final String CREATOR_ATTRIBUTE = "creator";
    public static final String CREATION_DATE_ATTRIBUTE = "creationDate";       
    public static final String GEOGRAPHICAL_INFO_ATTRIBUTE = "GI";
    public static final String TIMEZONE_ATTRIBUTE = "timezone";
    public static final String DATASOURCE_TYPE_ATTRIBUTE = "dataSourceType";
    public static final String RESOURCE_TYPE_ATTRIBUTE = "resourceType";
    public static final String LEVEL_ATTRIBUTE = "level";
    
    /**
     * Top-level request element names; the generator writes only createResource, deleteResource
     * and updateResource, and XMLCreateOrUpdateResource handles createOrUpdateResource.
     */
    public static final String CREATE_RESOURCE_ELEMENT = "createResource";
    public static final String CREATE_OR_UPDATE_RESOURCE_ELEMENT = "createOrUpdateResource";
    public static final String DELETE_RESOURCE_ELEMENT = "deleteResource";
    public static final String UPDATE_RESOURCE_ELEMENT = "updateResource";
    public static final String SEARCH_DELETE_RESOURCE_ELEMENT = "searchDeleteResources";
    public static final String SEARCH_UPDATE_RESOURCE_ELEMENT = "searchUpdateResources";

    /**
     * Names for alias and tag change requests; the matching handlers take their element names from
     * ResourceServices rather than from these constants.
     */
    public static final String ADD_ALIASES_ELEMENT = "addResourceAliases";
    public static final String DELETE_ALIASES_ELEMENT = "deleteResourceAliases";
    public static final String MOVE_ALIASES_ELEMENT = "moveResourceAliases";

    public static final String ADD_INSTANTIATION_TAGS_ELEMENT = "addResourceTags";
    public static final String DELETE_INSTANTIATION_TAGS_ELEMENT = "deleteResourceTags";
    
    public static final String SEARCH_FOR_ALL_RESOURCES_ELEMENT = "searchForAllResources"; 
    public static final String SEARCH_FOR_RESOURCES_BY_TYPE_ELEMENT = "searchForResourcesByType";
    public static final String SEARCH_FOR_RESOURCE_BY_NAME_ELEMENT = "searchForResourceByName";
}
