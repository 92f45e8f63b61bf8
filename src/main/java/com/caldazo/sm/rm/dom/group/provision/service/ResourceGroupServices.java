/*
 * Collects the resource-group operation codes and one shared instance of each group service. The
 * five default CRUD services are built from a name alone, while the three search services and the
 * six ProvisioningService subclasses each carry one of the integer codes declared here. Interface
 * fields are implicitly static and final, so every instance is created once when the interface is
 * initialized and shared by all code that reads it.
 */
package com.caldazo.sm.rm.dom.group.provision.service;

import com.caldazo.provision.core.agent.service.CreateService;
import com.caldazo.provision.core.agent.service.DeleteService;
import com.caldazo.provision.core.agent.service.SearchDeleteService;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.service.SearchUpdateService;
import com.caldazo.provision.core.agent.service.UpdateService;

public interface ResourceGroupServices {

	/**
	 * Codes 400 to 405 and 410 to 412 are all distinct; keep any new code distinct too, since each
	 * is paired with exactly one service below or in this package's subclasses.
	 */
	public static final int ADD_RESOURCES_TO_GROUP_INT = 400;
	public static final int DELETE_RESOURCES_FROM_GROUP_INT = 401;
	public static final int DELETE_RESOURCES_FROM_ALL_INT = 402;
	public static final int SEARCH_FOR_ALL_GROUPS_INT = 403;
	public static final int SEARCH_FOR_GROUP_BY_NAME_INT = 404;
	public static final int SEARCH_FOR_GROUPS_BY_TYPE_INT = 405;
	public static final int ADD_INSTANTIATION_TAGS_INT = 410;
	public static final int DELETE_INSTANTIATION_TAGS_INT = 411;
	public static final int CREATE_OR_UPDATE_RESOURCE_GROUP = 412;

	// Default created CRUD services
	public static final CreateService CREATE_RG_SERVICE = new CreateService("createResourceGroup");
	public static final DeleteService DELETE_RG_SERVICE = new DeleteService("deleteResourceGroup");
	public static final UpdateService UPDATE_RG_SERVICE = new UpdateService("updateResourceGroup");
	public static final SearchDeleteService SEARCH_DELETE_GROUPS_SERVICE = new SearchDeleteService(
			"searchDeleteResourceGroups");
	public static final SearchUpdateService SEARCH_UPDATE_GROUPS_SERVICE = new SearchUpdateService(
			"searchUpdateResourceGroups");

	// Resource group's custom services
	public static final SearchService SEARCH_FOR_ALL_GROUPS_SERVICE = new SearchService(
			"searchForAllResourceGroups", SEARCH_FOR_ALL_GROUPS_INT);
	public static final SearchService SEARCH_FOR_GROUPS_BY_TYPE_SERVICE = new SearchService(
			"searchForResourceGroupsByType", SEARCH_FOR_GROUPS_BY_TYPE_INT);
	public static final SearchService SEARCH_FOR_GROUP_BY_NAME_SERVICE = new SearchService(
			"searchForResourceGroupByName", SEARCH_FOR_GROUP_BY_NAME_INT);
	/**
	 * Each of these subclasses supplies its own code and name in its constructor, so no arguments
	 * are passed here.
	 */
	public static final AddResourcesService ADD_RESOURCES_SERVICE = new AddResourcesService();
	public static final DeleteResourcesService DELETE_RESOURCES_SERVICE = new DeleteResourcesService();
	public static final DeleteResourcesFromAll DELETE_RESOURCES_FROM_ALL = new DeleteResourcesFromAll();
	public static final AddTagsService ADD_TAGS_SERVICE = new AddTagsService();
	public static final DeleteTagsService DELETE_TAGS_SERVICE = new DeleteTagsService();
	public static final CreateOrUpdateRGService CREATE_OR_UPDATE_RG_SERVICE = new CreateOrUpdateRGService();

}
