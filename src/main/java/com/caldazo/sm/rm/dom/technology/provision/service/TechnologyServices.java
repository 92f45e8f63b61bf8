/*
 * Holds the technology provisioning services as shared constants, created once when the interface
 * initialises. There are ten services: create, create-or-update, delete, update, search-delete,
 * search-update and four searches, each built with a string operation name. The integer constants
 * give the numbers that the four searches and the create-or-update service are built with.
 */
package com.caldazo.sm.rm.dom.technology.provision.service;

import com.caldazo.provision.core.agent.service.CreateService;
import com.caldazo.provision.core.agent.service.DeleteService;
import com.caldazo.provision.core.agent.service.SearchDeleteService;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.service.SearchUpdateService;
import com.caldazo.provision.core.agent.service.UpdateService;

public abstract interface TechnologyServices
{
  /**
   * Each value equals a literal elsewhere: 100 to 103 in the SearchService constructors below, and
   * 104 inside CreateOrUpdateTCService. Those constructors use the literal rather than the
   * constant, so a change here has to be repeated there.
   */
  public static final int SEARCH_FOR_ALL_TC_INT = 100;
  public static final int SEARCH_FOR_TC_BY_NAME_INT = 101;
  public static final int SEARCH_FOR_TC_BY_PARENT_INT = 102;
  public static final int SEARCH_FOR_TC_BY_PACKAGE_INT = 103;
  public static final int CREATE_OR_UPDATE_TC_INT = 104;
  public static final CreateService CREATE_TECHNOLOGY_SERVICE = new CreateService("createTechnology");
  public static final CreateOrUpdateTCService CREATE_OR_UPDATE_TECHNOLOGY_SERVICE = new CreateOrUpdateTCService();
  public static final DeleteService DELETE_TECHNOLOGY_SERVICE = new DeleteService("deleteTechnology");
  public static final UpdateService UPDATE_TECHNOLOGY_SERVICE = new UpdateService("updateTechnology");
  public static final SearchDeleteService SEARCH_DELETE_TC_SERVICE = new SearchDeleteService("searchDeleteTechnologies");
  public static final SearchUpdateService SEARCH_UPDATE_TC_SERVICE = new SearchUpdateService("searchUpdateTechnologies");
  /**
   * Each search pairs an operation name with its number. For example, searchForTechnologyByName
   * goes with 101, the value of SEARCH_FOR_TC_BY_NAME_INT.
   */
  public static final SearchService SEARCH_FOR_ALL_TC_SERVICE = new SearchService("searchForAllTechnologies", 100);
  public static final SearchService SEARCH_FOR_TC_BY_NAME_SERVICE = new SearchService("searchForTechnologyByName", 101);
  public static final SearchService SEARCH_FOR_TC_BY_PARENT_SERVICE = new SearchService("searchForTechnologiesByParent", 102);
  public static final SearchService SEARCH_FOR_TC_BY_PACKAGE_SERVICE = new SearchService("searchForTechnologiesByPackage", 103);
}
