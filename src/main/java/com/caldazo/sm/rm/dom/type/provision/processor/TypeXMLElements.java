/*
 * Central table of the XML element and attribute names that the SAX element handlers in this
 * package register for and read from. Each handler passes one element constant to its superclass
 * constructor and reads values by the attribute constants, so changing a string here changes which
 * input the parser accepts. Several constants share one string, such as name, gi, timezone, tags
 * and level. That is sound because an attribute name is only looked up on the element that carries
 * it.
 */
package com.caldazo.sm.rm.dom.type.provision.processor;

/**
 * Holds only static string constants and has no state or behavior.
 */
public class TypeXMLElements {
    // elementos comunes a todos los objectos
    public static final String RESOURCE_TYPE_ELEMENT = "resourceType";
    public static final String COMPOSITE_RESOURCE_TYPE_ELEMENT = "compositeResourceType";
    public static final String NAME_ATTRIBUTE = "name";
    public static final String DESCRIPTION_ATTRIBUTE = "description";
    public static final String CREATOR_ATTRIBUTE = "creator";
    public static final String CREATION_DATE_ATTRIBUTE = "creationDate";
    public static final String DATA_ORIGIN_ATTRIBUTE = "dataOrigin";
    public static final String NAMING_SYNTAX_ATTRIBUTE = "namingSyntax";
    public static final String DISCOVERYSTATUS_ATTRIBUTE = "discoveryStatus";
    public static final String DISCOVERABLE_ATTRIBUTE = "discoverable";
    public static final String TECHNOLOGY_CATEGORY_ATTRIBUTE = "technologyCategory";
    public static final String TOTAL_RESOURCE_LABEL = "totalLabel";
    public static final String PACKAGE_NAME_ATTRIBUTE = "package";
    /**
     * Operation request element names; the create-or-update handler in these files takes its
     * element name from the service's getRequest instead of reading one of these directly.
     */
    public static final String CREATE_RT_ELEMENT = "createResourceType";
    public static final String CREATE_COMPOSITE_RT_ELEMENT = "createCompositeResourceType";
    public static final String UPDATE_COMPOSITE_RT_ELEMENT ="updateCompositeResourceType";
    public static final String DELETE_RT_ELEMENT = "deleteResourceType";
    public static final String CREATE_OR_UPDATE_ELEMENT="createOrUpdateResourceType";
    public static final String CREATE_OR_UPDATE_COMP_RT_ELEMENT="createOrUpdateCompositeResourceType";
    public static final String DELETE_COMPOSITE_RT_ELEMENT="deleteCompositeResourceType";
    public static final String UPDATE_RT_ELEMENT = "updateResourceType";

    /**
     * Search request element names; like the operation names above, none of the handlers in these
     * files reads them.
     */
    public static final String SEARCH_DELETE_RT_ELEMENT = "searchDeleteResourceTypes";
    public static final String SEARCH_UPDATE_RT_ELEMENT = "searchUpdateResourceTypes";
    public static final String SEARCH_FOR_ALL_RTs_ELEMENT = "searchForAllResourceTypes";
    public static final String SEARCH_FOR_RT_BY_NAME_ELEMENT = "searchForResourceTypeByName";
    public static final String SEARCH_FOR_RTs_BY_TECHNOLOGY_ELEMENT = "searchForResourceTypesByTechnology";
    public static final String SEARCH_FOR_RTs_BY_PACKAGE_ELEMENT = "searchForResourceTypesByPackage";

    /**
     * A hierarchy element opens a block handled by startHierarchy and endHierarchy, and each level
     * element inside it is handed whole to startLevel.
     */
    public static final String HIERARCHY = "hierarchy";
    public static final String GI_ATTRIBUTE = "gi";
    public static final String TIMEZONE_ATTRIBUTE = "timezone";
    public static final String TAGS_ATTRIBUTE = "tags";
    /**
     * The string level is both the level element name here and the attr attribute that
     * XMLAttribute reads as ATTRIBUTES_ATTRIBUTE_LEVEL.
     */
    public static final String LEVEL = "level";
    public static final String LEVEL_NAME_ATTRIBUTE = "name";
    public static final String LEVEL_LABEL_ATTRIBUTE ="label";
    public static final String LEVEL_TABLENAME_ATTRIBUTE = "tableName";

    /**
     * baseTypes wraps baseType entries, and the text of each possibleLevel inside goes to
     * handlePossibleLevel.
     */
    public static final String BASE_TYPES_ELEMENT = "baseTypes";
    public static final String BASE_TYPE_ELEMENT = "baseType";
    public static final String POSSIBLE_LEVEL_ELEMENT ="possibleLevel";
    public static final String BASE_TYPE_NAME_ATTRIBUTE = "name";
    public static final String BASE_TYPE_ROLE_ATTRIBUTE = "role";
    public static final String BASE_TYPE_GI_ATTRIBUTE = "gi";
    public static final String BASE_TYPE_TIMEZONE_ATTRIBUTE = "timezone";
    public static final String BASE_TYPE_TAGS_ATTRIBUTE = "tags";

    /**
     * attributes wraps attr entries; XMLAttribute reads every constant below from each attr and
     * parses size and prec as integers.
     */
    public static final String ATTRIBUTES_ELEMENT = "attributes";
    public static final String ATTRIBUTES_ATTRIBUTE_ELEMENT = "attr";
    public static final String ATTRIBUTES_ATTRIBUTE_NAME = "name";
    public static final String ATTRIBUTES_ATTRIBUTE_LABEL = "label";
    public static final String ATTRIBUTES_ATTRIBUTE_LEVEL = "level";
    public static final String ATTRIBUTES_ATTRIBUTE_TYPE = "type";
    public static final String ATTRIBUTES_ATTRIBUTE_SIZE = "size";
    public static final String ATTRIBUTES_ATTRIBUTE_PREC = "prec";
    public static final String ATTRIBUTES_ATTRIBUTE_REFTYPE = "reftype";
    public static final String ATTRIBUTES_ATTRIBUTE_REFLEVEL = "reflevel";
}
