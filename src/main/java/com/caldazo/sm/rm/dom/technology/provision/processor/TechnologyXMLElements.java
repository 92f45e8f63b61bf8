/*
 * Names the XML elements and attributes of technology category requests. XMLTechnologyCategory,
 * XMLCreateOrUpdateTechnology and TechnologyServiceProcessor read these constants to match element
 * names and fetch attribute values.
 */
package com.caldazo.sm.rm.dom.technology.provision.processor;

public interface TechnologyXMLElements
{
  public final static String TC_ELEMENT                           = "technologyCategory";

  // Basic Attributes
  public final static String NAME_ATTRIBUTE                       = "name";
  /**
   * newName carries a rename in updates, while name identifies the stored category to act on.
   */
  public final static String NEW_NAME_ATTRIBUTE                   = "newName";
  /**
   * parent is resolved by name to the parent's key when a category is created.
   */
  public final static String PARENT_ATTRIBUTE                     = "parent";
  public final static String DESCRIPTION_ATTRIBUTE                = "description";
  public final static String PACKAGE_ATTRIBUTE                    = "package";
  public final static String CREATOR_ATTRIBUTE                    = "creator";
  public final static String CREATION_DATE_ATTRIBUTE              = "creationDate";

  // Process Elements
  public final static String CREATE_TC_ELEMENT                    = "createTechnology";
  /**
   * Used by XMLCreateOrUpdateTechnology, whose element holds both the object and its key in one
   * tag.
   */
  public static final String CREATE_OR_UPDATE_TC_ELEMENT          = "createOrUpdateTechnology";
  public final static String DELETE_TC_ELEMENT                    = "deleteTechnology";
  public final static String UPDATE_TC_ELEMENT                    = "updateTechnology";
  public final static String SEARCH_DELETE_TC_ELEMENT             = "searchDeleteTechnologies";
  public final static String SEARCH_UPDATE_TC_ELEMENT             = "searchUpdateTechnologies";

  // Searches
  public final static String SEARCH_FOR_ALL_TC_ELEMENT            = "searchForAllTechnologies";
  public final static String SEARCH_FOR_TC_BY_NAME_ELEMENT        = "searchForTechnologyByName";
  public final static String SEARCH_FOR_TC_BY_PARENT_ELEMENT      = "searchForTechnologiesByParent";
  public final static String SEARCH_FOR_TC_BY_PACKAGE_ELEMENT     = "searchForTechnologiesByPackage";
}
