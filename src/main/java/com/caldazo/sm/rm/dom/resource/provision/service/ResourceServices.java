/*
 * Collects the integer codes of the resource provisioning services and one shared instance of each
 * service. The generic create, delete, update, search-delete and search-update services are built
 * from a name only. The three search services take a name plus a code from this interface, and the
 * alias, tag and create-or-update services supply their codes in their own constructors. Interface
 * fields are implicitly static and final, so each instance is created once, when the interface is
 * initialised, and is then shared by every caller.
 */
package com.caldazo.sm.rm.dom.resource.provision.service;

import com.caldazo.provision.core.agent.service.CreateService;
import com.caldazo.provision.core.agent.service.DeleteService;
import com.caldazo.provision.core.agent.service.SearchDeleteService;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.service.SearchUpdateService;
import com.caldazo.provision.core.agent.service.UpdateService;

public interface ResourceServices {
	/**
	 * Services int definition
	 */
	public static final int ADD_ALIASES_INT = 300;
	public static final int DELETE_ALIASES_INT = 301;
	public static final int MOVE_ALIASES_INT = 302;
	public static final int ADD_INSTANTIATION_TAGS_INT = 304;
	public static final int DELETE_INSTANTIATION_TAGS_INT = 305;
	public static final int SEARCH_FOR_ALL_RESOURCES_INT = 306;
	public static final int SEARCH_FOR_RESOURCE_BY_NAME_INT = 307;
	public static final int SEARCH_FOR_RESOURCES_BY_TYPE_INT = 308;
	/**
	 * Passed to the base class by CreateOrUpdateResourceService, whose shared instance is declared
	 * below.
	 */
	public static final int CREATE_OR_UPDATE_RESOURCE_INT = 309;
	
	/**
	 * Services signleton def
	 */
    public static final CreateService CREATE_RESOURCE_SERVICE = new CreateService("createResource");
    /**
     * Unlike the plain create service above, this one is its own subclass and carries the
     * create-or-update code.
     */
    public static final CreateOrUpdateResourceService CREATE_OR_UPDATE_RESOURCE_SERVICE = new CreateOrUpdateResourceService();
    public static final DeleteService DELETE_RESOURCE_SERVICE = new DeleteService("deleteResource");
    public static final UpdateService UPDATE_RESOURCE_SERVICE = new UpdateService("updateResource");
    public static final SearchDeleteService SEARCH_DELETE_RESOURCE_SERVICE = new SearchDeleteService("searchDeleteResources");
    public static final SearchUpdateService SEARCH_UPDATE_RESOURCE_SERVICE = new SearchUpdateService("searchUpdateResources");
    /**
     * Each SearchService pairs its operation name with its own code, so the three searches are
     * told apart by code even though they share one class.
     */
    public static final SearchService SEARCH_FOR_ALL_RESOURCES_SERVICE = new SearchService("searchForAllResources", SEARCH_FOR_ALL_RESOURCES_INT);
    public static final SearchService SEARCH_FOR_RESOURCES_BY_TYPE_SERVICE = new SearchService("searchForResourcesByType", SEARCH_FOR_RESOURCES_BY_TYPE_INT);
    public static final SearchService SEARCH_FOR_RESOURCE_BY_NAME_SERVICE = new SearchService("searchForResourceByName", SEARCH_FOR_RESOURCE_BY_NAME_INT);
    public static final AddAliasesService ADD_ALIASES_SERVICE = new AddAliasesService();
    public static final DeleteAliasesService DELETE_ALIASES_SERVICE = new DeleteAliasesService();
    public static final MoveAliasesService MOVE_ALIASES_SERVICE = new MoveAliasesService();
    public static final AddTagsService ADD_TAGS_SERVICE = new AddTagsService();
    public static final DeleteTagsService DELETE_TAGS_SERVICE = new DeleteTagsService();
}
