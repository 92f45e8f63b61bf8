package com.caldazo.sm.rm.dom.group.provision.processor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.DuplicateKeyException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.provision.core.ObjectNotFoundException;
import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLCreate;
import com.caldazo.provision.core.agent.processor.XMLDelete;
import com.caldazo.provision.core.agent.processor.XMLSearch;
import com.caldazo.provision.core.agent.processor.XMLSearchDelete;
import com.caldazo.provision.core.agent.processor.XMLSearchUpdate;
import com.caldazo.provision.core.agent.processor.XMLUpdate;
import com.caldazo.provision.core.agent.service.SearchDeleteHolder;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.service.SearchUpdateHolder;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.spi.TimeZoneLookup;
import com.caldazo.service.timezone.util.TimeZoneManagementException;
import com.caldazo.sm.rm.dom.group.ResourceGroupContent;
import com.caldazo.sm.rm.dom.group.ResourceGroupFactory;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.dom.group.provision.GroupSearchFactory;
import com.caldazo.sm.rm.dom.group.provision.GroupServiceTask;
import com.caldazo.sm.rm.dom.group.provision.service.ResourceGroupServices;
import com.caldazo.sm.rm.dom.resource.ResourceContent;
import com.caldazo.sm.rm.dom.resource.ResourceFilterList;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.hierarchy.HierarchyContent;
import com.caldazo.sm.rm.dom.resource.provision.ResourceGIHelper;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementSessionServer;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.om.common.ResourceIterator;
import com.caldazo.sm.rm.util.Dependency;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Processes Resource Group provisioning requests. Each service is either added to
 * the task queue or executed immediately, and the service responses are written
 * through the response generator.
 */
public class GroupServiceProcessor extends AbstractServiceProcessor {

	/**
	 * Upper bound on queued update/delete tasks before they are flushed, which keeps each batched
	 * name/type lookup to at most this many entries.
	 */
	private static final int TASK_LIMIT = 998;
	private static char UI_GI_SEPERATOR = ResourceGIHelper.getUIGISeparator();

	protected ResourceManagementSessionServer server;
	protected ResourceGroupFactory objectFactory;
	protected GroupSearchFactory searchFactory;
	protected QueryValue searchQuery;
	protected Map<String, ResourceTypeValue> primaryTypes;
	protected ResourceGroupContent construct;
	protected GroupServiceTask serviceTask;
	protected List serviceTasks;
	protected List<String> resourceNames;
	protected List instantiationTags;
	
	private CTLogger logger;
	protected Dependency<String, DeleteDetails> deleteFromAllDependency; 
	private TimeZoneLookup timezoneLookup;
	protected int searchType;

	/**
	 * Creates and initialises the processor.
	 * 
	 * @param r	the request IQ PDU. Used to create the base response.
	 * @param s	the session server.
	 */
	public GroupServiceProcessor (ProvisioningRequest r, ResourceManagementSessionServer s) {

		super(r);
		logger = LoggingManager.getLogger(getClass());

		//initialise fields
		server = null;
		this.timezoneLookup = null;
		
		//check parameters
		if (s == null) {
			// A session server is required; every service in this class calls it.
			throw new IllegalArgumentException(logger.error(499));
		}

		//initialise variables
		this.server = s;
		this.construct = null;
		this.serviceTask = null;
		this.serviceTasks = new ArrayList();
		this.objectFactory = new ResourceGroupFactory();
		this.searchFactory = new GroupSearchFactory();
		this.resourceNames = null;
		this.instantiationTags = null;
		this.primaryTypes = null;
		this.deleteFromAllDependency = null;
		this.searchQuery = null;
		this.searchType = -1;
		// A failed lookup is only logged; services fail later only when they need a time zone.
		try {
			timezoneLookup = TimeZoneLookup.getInstance();
		} catch(TimeZoneManagementException ex) {
			logger.error(ex);
		} catch(Exception e) {
			logger.error(e);
		}
	}
	
	/**
	 * Load the XMLElements for IQ PDU to handler mappings.
	 */
	protected void load () {

		super.load();

		super.elements.add(new XMLResourceGroup());
		super.elements.add(new XMLResource());
		super.elements.add(new XMLResources());
		super.elements.add(new XMLInstantiationTag());
		super.elements.add(new XMLInstantiationTags());
		super.elements.add(new XMLHierarchy());
		
		super.elements.add(new XMLCreate(ResourceGroupServices.CREATE_RG_SERVICE));
		super.elements.add(new XMLDelete(ResourceGroupServices.DELETE_RG_SERVICE));
		super.elements.add(new XMLUpdate(ResourceGroupServices.UPDATE_RG_SERVICE));
		super.elements.add(new XMLSearchDelete(ResourceGroupServices.SEARCH_DELETE_GROUPS_SERVICE));
		super.elements.add(new XMLSearchUpdate(ResourceGroupServices.SEARCH_UPDATE_GROUPS_SERVICE));
		super.elements.add(new XMLSearch(ResourceGroupServices.SEARCH_FOR_GROUP_BY_NAME_SERVICE));
		super.elements.add(new XMLSearch(ResourceGroupServices.SEARCH_FOR_GROUPS_BY_TYPE_SERVICE));
		super.elements.add(new XMLSearch(ResourceGroupServices.SEARCH_FOR_ALL_GROUPS_SERVICE));
		
		super.elements.add(new XMLAddInstantiationTags());
		super.elements.add(new XMLDeleteInstantiationTags());
		super.elements.add(new XMLAddResources());
		super.elements.add(new XMLDeleteResources());
		super.elements.add(new XMLDeleteResourcesFromAll());
		super.elements.add(new XMLCreateOrUpdate());
	}

	/**
	 * Prepare processor for reading next service. We first execute the service tasks, then
	 * perform super functionality.
	 * 
	 * @param service	the next top level service
	 * @param attr		the service XML attributes.
	 */
	public void activateService(ProvisioningService service, Attributes attr) {

		// Pending tasks are batched only while the same service repeats; a different service, or a
		// full batch, flushes them first so tasks of one service never run under another's
		// ordinal.
		if ((super.service.getOrdinal() != service.getOrdinal())
				|| (serviceTasks.size() >= TASK_LIMIT)) {
			executeServiceTasks();
		}

		super.activateService(service, attr);
	}

	/**
	 * Reset the service back to default values. 
	 */
	protected void reset() {
		super.reset();
		// Leaves the object context so key and list handlers ignore input until the next object.
		inContext = false;
		construct = null;
	}

	/**
	 * Execute a Create service.
	 */
	public void executeCreate() {

		//check for parser errors
		if (super.hasServiceErrors()) {
			writeServiceErrors(construct);
			reset();
			return;
		}

		try {
			//resolve the requested resource names to ids
			List<String> resourceNames = construct.getResourceNames();
			if (resourceNames != null && resourceNames.size() > 0) {
				int sz = resourceNames.size();
				HierarchyContent hc = construct.getHierarchy();
				String levelName = null;
				if (hc != null) {
					levelName = construct.getHierarchy().getLevel();
				}
				List<String> types = new ArrayList<String>();
				List<String> levels= new ArrayList<String>();
				List<Boolean> isGroups= new ArrayList<Boolean>();
				String type = construct.getResourceType();
				for (int i = 0; i< sz; i++) {
					levels.add(levelName);
					isGroups.add(false);
					types.add(type);
				}
				List[] results = server.searchForResourceIdNamesByNameAndType(resourceNames,
						types, primaryTypes, levels, isGroups);
				ArrayList<Integer> resourceIds = (ArrayList<Integer>) results[0];
				ArrayList<String> foundNames = (ArrayList<String>) results[1];

				// Fails the whole create when any named resource was not found.
				checkIfAllResourcesExist(resourceNames, foundNames);

				//update native construct
				construct.setResources(resourceIds);
			}

			//attempt creation of rg
			ResourceGroupContent created = (ResourceGroupContent) server.createResourceGroup(construct);

			//write successful response
			resolveTimezone(created);
			super.generator.writeSuccessResponse(super.service, created);
		} catch (DuplicateKeyException ex) {
			// With force set, a duplicate group is skipped silently and no response is written for
			// it.
			if (!force) {
				logger.error(ex);
				super.generator.writeFailureResponse(super.service, construct, "Object Creation Error", ex);
				super.terminateOnPolicy(); 
				return;
			} else {
				logger.debug4("Forced install: Ignoring error " + ex.getMessage());
				return;
			}
		} catch (Exception exception) {
			//write failure response			
			try {
				// Timezone resolution is best effort on failure so its own error cannot hide the
				// original exception.
				resolveTimezone(construct);
			} catch(Exception ex) {}

			super.generator.writeFailureResponse(super.service, 
					construct, "Object Creation Error", exception);
			super.terminateOnPolicy();
		} finally {
			reset();			
		}

		return;
	}

	/**
	 * Execute a Delete service.
	 */
	public void executeDelete() {
		addServiceTaskToProcess();
	}

	/**
	 * Execute an update service.
	 */
	public void executeUpdate() {
		addServiceTaskToProcess();
	}
	
	/**
	 * Execute a Search service.
	 */
	public void executeSearch() {
		
		//check errors
		if (super.hasServiceErrors()) {
			writeServiceErrors();
			searchFactory.clear();
			return;
		}
		// No search type was set, so an empty success is written without querying.
		if (searchType == -1) {
			writeSearchSuccess();
			searchFactory.clear();
			return;
		}
		
		//our query iterator
		ResourceIterator iterator = null;
		
		//perform appropriate search based upon the service
		try {
			String type;
			
			switch(searchType) {
			case 403: //all groups
				iterator = server.searchForAllResourceGroups();
				break;
			case 405: //groups by type
				type = (String)searchFactory.getSearchParameter("resourceType");
				iterator = server.searchForResourceGroupsByType(type);
				break;
			case 404: //group by name and type
				type = (String)searchFactory.getSearchParameter("resourceType");
				String name = (String)searchFactory.getSearchParameter("name");
				String level = (String)searchFactory.getSearchParameter("level");
				iterator = server.searchForResourceGroupByNameAndType(name, type,
																	  primaryTypes, level);
				break;
			// An unknown search type leaves the iterator null, so the getNext call fails and
			// reports a search failure.
			default:
				break;
			}
	
			//perform the search and iterate through results
			super.generator.openSearchSuccess(super.service, super.searchId);
			// Results are streamed in pages of 400 and written as each page is read; iteration
			// ends at the first empty page.
			Object[] array = iterator.getNext(400);
			ResourceGroupContent grp;
			
			do {
				for(int i = 0; i < array.length; i++) {
					grp = (ResourceGroupContent)array[i];
					resolveTimezone(grp);
					resolveResourceNames(grp);
					resolveHierarchy(grp);
				}
				
				//convert to PDUs and write results
				super.generator.appendSearchResults(array);
	
				//get next bunch
				array = iterator.getNext(400);
			} while (array.length != 0);
	
			//write success search response
			super.generator.closeSearchSuccess(super.service);
		
		} catch(Exception exception) {
			//write failure response
			super.generator.writeSearchFailure(super.service, searchId, 
					"Search Execution Error", exception);
			super.terminateOnPolicy();
		} finally {
			//close the opened iterator
			close(iterator);
			searchFactory.clear();
			// Cleared so a later search without a type gets the empty-success path.
			searchType = -1;
		}
	}

	/**
	 * Deletes the requested resources from all groups that contain them and writes
	 * the affected groups as search update results.
	 */
	public void executeDeleteResourcesFromAllGroups() {

		//check for nothing to do
		if (deleteFromAllDependency == null) {
			return;
		}
		
		//execute the delete
		try {
			// obtain list of resources to remove groups from.
			Map<Integer, ResourceValue> resMap = server.
					searchForResources(deleteFromAllDependency, this.primaryTypes);
			ArrayList<ResourceValue> resources = new ArrayList<ResourceValue>(resMap.values());
			//obtain the list of groups that will be modified
			Map<Integer, ResourceGroupContent> originalGroups = server.searchGroupsByResources(resources);
			//modify the groups.
			server.deleteResourcesFromAllGroups(resMap);
			// Notify clients of the updated groups.			
			server.fireUpdateEvents(originalGroups.values().toArray());
			//copy back to service response PDUs.
			ResourceGroupContent grp = null;
			for (Integer groupId: originalGroups.keySet()) {
				grp = originalGroups.get(groupId);
				resolveResourceNames(grp);
				SearchUpdateHolder holder = new SearchUpdateHolder(grp, grp);
				super.searchUpdateHolders.addSearchUpdateHolder(true, holder);
			}
			super.generator.writeSearchUpdateSuccess(super.service, super.searchUpdateHolders);
		} catch (Exception exception) {
			//write failure response
			super.generator.writeFailureResponse(service, "Delete Resources From All Groups Error", 
					exception); 
			super.terminateOnPolicy();
		} finally {
			//clear all of the dependencies
			deleteFromAllDependency.clear();
			deleteFromAllDependency = null;
			//clear the Search results list
			super.searchUpdateHolders.clear();
		}

		return;
	}	

	/**
	 * Adds the pending service task to the task list and executes
	 * the list once the task limit is reached.
	 */
	public void addServiceTaskToProcess() {

		//check for nothing
		if (serviceTask == null) {
			return;
		}

		//check for errors
		if (super.hasServiceErrors()) {
			writeServiceErrors(serviceTask.getErrorConstruct());
			return;
		}

		//add service task to list
		serviceTasks.add(serviceTask);

		//check for reaching max sql update/delete size
		if (serviceTasks.size() >= TASK_LIMIT) {
			executeServiceTasks();
		}
	}

	/**
	 * Processes all available service tasks. The groups for all tasks are looked up
	 * in one query, then each task is executed against its group.
	 */
	public void executeServiceTasks() {

		//check for nothing
		if (serviceTasks.size() == 0) {
			return;
		}

		GroupServiceTask task;
		String key;
		Map dependency;
		int size = serviceTasks.size();
		int index = 0;
		
		try {
			//collect all of the resources
			dependency = findGroupsByNameAndType(
					serviceTasks, (service.getOrdinal() == 1));

			//process all service tasks
			task = null;
			key = null;
			ResourceGroupContent original;
			
			// size was captured before the loop; createOrUpdateObject calls reset and
			// executeCreate but never adds to serviceTasks, so the bound stays valid.
			for (index = 0; index < size; index++) {
				task = (GroupServiceTask)serviceTasks.get(index);
				key = task.getResourceKey();
				original = (ResourceGroupContent)dependency.get(key);
				
				switch(task.getServiceType()) {
				case 1: //delete group
				case 4: //delete instance
					deleteObject(task, original);
					break;
				case 2: //update group
				case 5: //update instance
					updateObject(task, original);
					break;
				case 400: //add resources
					addResourcesToObject(task, original);
					break;
				case 401: //delete resources
					deleteResourcesFromObject(task, original);
					break;
				case 410: //add instantiation tags
					addTagsToObject(task, original);
					break;
				case 411: //delete instantiation tags
					deleteTagsFromObject(task, original);
					break;
				case 412: //create or update
					createOrUpdateObject(task, original);
					break;
				}
			}
		} catch(Exception exception) {
			//write everything as failure response
			task = null;
			// Tasks before the failing index already wrote their own responses; only the failing
			// task and those after it get the shared failure.
			for (int i = index; i < size; i++) {
				task = (GroupServiceTask)serviceTasks.get(i);
				super.generator.writeFailureResponse(task.getService(), 
						"Service Execution Error", exception);
			}
			super.terminateOnPolicy();			
		} finally {
			//clear all of the tasks
			serviceTasks.clear();
		}
	}

	/**
	 * When the processing begins, we initialise our collection of primary resource types.
	 * 
	 * @param attr	XML attributes for current PDU.
	 */
	public void requestsStart(Attributes attr) {
		super.requestsStart(attr);
		//create cache of regular and hierarchical resource types
		try {
			Map<String, ResourceTypeValue> resourceTypes = server.loadResourceNameTypes();
			this.primaryTypes = new HashMap<String, ResourceTypeValue>();
			for(Map.Entry<String, ResourceTypeValue> ent : resourceTypes.entrySet()) {
				// Only regular and hierarchical types are cached; other types are treated as
				// unknown by every lookup in this processor.
				switch(ent.getValue().getType()){
				case REGULAR:
				case HIERARCHICAL:
					this.primaryTypes.put(ent.getKey(), ent.getValue());	
				}
			}
		} catch (Exception exception) {
			//write failure response
			super.generator.writeFailureResponse(super.service, 
					"Service Initialisation Error", exception);
			// Without the type cache, later lookups cannot work, so processing is terminated
			// outright rather than by policy.
			super.terminate();
		}
	}

	/**
	 * When all PDUs are read, we process any remaining service tasks
	 */
	public void requestsEnd() {

		//process all tasks
		executeServiceTasks();
		if (this.primaryTypes != null){
			this.primaryTypes.clear();
			this.primaryTypes = null;
		}
		super.requestsEnd();
	}

	/**
	 * When a request object is met, we initialise a session
	 * object and set any key information.
	 * 
	 * @param attr	the request XML attributes.
	 */
	public void objectStart(Attributes attr) {
		
		inContext = true;
		
		//create the construct
		switch (super.service.getOrdinal()) {
		case 0: //create group
			construct = makeCreateObject(attr);
			break;
		case 2: //update group
			construct = makeUpdateObject(attr);
			serviceTask = new GroupServiceTask(super.service);
			serviceTask.setConstruct(construct);
			break;
		case 5: //update instance
			// Update instance is two-phase: the first object carries the new values, and each
			// later object becomes a task sharing that same construct.
			if (construct == null) {
				construct = makeUpdateObject(attr);
				construct.setResourceType(attr.getValue("resourceType"));
			} else {
				serviceTask = new GroupServiceTask(super.service);
				serviceTask.setConstruct(construct);
			}
			break;
		case 400: //add resources
		case 401: //delete resources
			construct = makeUpdateObject(attr);
			serviceTask = new GroupServiceTask(super.service);
			serviceTask.setConstruct(construct);
			break;
		case 410: //add instantiation tags
		case 411: //delete instantiation tags
			construct = makeUpdateObject(attr);
			serviceTask =  new GroupServiceTask(super.service);
			serviceTask.setConstruct(construct);
			break;
		case 412: //create or update
			construct = makeCreateObject(attr);
			serviceTask = new GroupServiceTask(super.service);
			serviceTask.setConstruct(construct);
			break;
		}
	}

	/**
	 * At the end of the request, convert the request into
	 * a service task for later processing.
	 */
	public void objectEnd() {

		switch (super.service.getOrdinal()) {
		case 4: //delete instance
			executeDelete();
			break;
		case 5: //update instance
			executeUpdate();
			break;
		}
		
		//reset context
		inContext = false;
	}

	/**
	 * When a key is met during the request, we
	 * append key to the service task for later processing.
	 * 
	 * @param attr	the key XML attributes.
	 */
	public void keyStart(Attributes attr) {

		//check for no context
		if (!inContext) {
			return;
		}
		
		switch (super.service.getOrdinal()) {
		case 0: //create group
			appendKeyToObject(construct, attr);
			makeHierarchyObject(construct, attr);
			break;
		case 2: //update group
			setNameAndTypeOnPending(serviceTask, attr);
			break;
		case 5: //update instance
			setNameAndTypeOnPending(serviceTask, attr);
			break;
		case 1: //delete group
		case 4: //delete instance
			// Deletes get a fresh task per key because objectStart does not create one for
			// ordinals 1 and 4.
			serviceTask = new GroupServiceTask(super.service);
			setNameAndTypeOnPending(serviceTask, attr);
			break;
		case 400: //add resources
		case 401: //delete resources
			setNameAndTypeOnPending(serviceTask, attr);
			break;
		case 410: //add instantiation tags
		case 411: //delete instantiation tags
			setNameAndTypeOnPending(serviceTask, attr);
			break;
		case 412: //create or update
			appendKeyToObject(construct, attr);
			makeHierarchyObject(construct, attr);
			setNameAndTypeOnPending(serviceTask, attr);
			// Create-or-update has no nested resource or tag elements to trigger these, so empty
			// lists are installed on the construct here.
			resourcesStart(null);
			resourcesEnd();
			instantiationTagsStart(null);
			instantiationTagsEnd();
			break;
		}
	}

	/**
	 * When a instantiationTags is met during the request, we
	 * initialise the instantiationTags list.
	 * 
	 * @param attr	the instantiationTags XML attributes.
	 */
	public void instantiationTagsStart(Attributes attr) {

		//check for no context or for search results
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		
		//create container object for instantiation tags
		switch (super.service.getOrdinal()) {
		case 0:
		case 2:
		case 5:
		case 412:
			instantiationTags = new ArrayList();
			break;
		case 410:
		case 411:
			instantiationTags = new ArrayList();
			break;
		}
	}

	/**
	 * When a instantiationTags is met, we update the 
	 * request data.
	 */
	public void instantiationTagsEnd() {

		//check for no context or for search results
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		
		try {
			switch (super.service.getOrdinal()) {
			case 0:
			case 2:
			case 5:
			case 412:
				construct.setInstantiationTags(instantiationTags);
				break;
			case 410:
			case 411:
				// Add/delete tag services need at least one tag; other services accept an empty
				// list.
				if (instantiationTags == null || instantiationTags.size() == 0) {
					throw new IllegalArgumentException(logger.error(567));
				}
				construct.setInstantiationTags(instantiationTags);
				break;
			}
		} catch (Exception exception) {
			//write failure response
			super.addServiceError("Instantiation Tag Error", exception);
		}
	}

	/**
	 * When a instantiationTag is met, we parse the tag
	 * and add it to the container instantiationTags.
	 * 
	 * @param attr	the instantiationTag XML attributes.
	 */
	public void instantiationTagStart(Attributes attr) {

		//check for no context
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		
		//add the tag to the list
		switch (super.service.getOrdinal()) {
		case 0:
		case 2:
		case 5:
		case 412:
			try {
				String resourceTag = attr.getValue("name");
				validateAndAddInstantiationTag(resourceTag, instantiationTags);
			} catch (Exception exception) {
				//write failure response
				super.addServiceError("Tag Instantiation Error", exception);
			}
			break;
		case 410:
		case 411:
			try {
				String resourceTag = attr.getValue("name");
				validateAndAddInstantiationTag(resourceTag, instantiationTags);
			} catch (Exception exception) {
				//write failure response
				super.addServiceError("Tag Instantiation Error", exception);
			}
			break;
		}
	}

	/**
	 * When a resources is met during the request, we
	 * initialise the resources list.
	 * 
	 * @param attr	the resources XML attributes.
	 */
	public void resourcesStart(Attributes attr) {

		//check for no context or for search results
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		
		switch (super.service.getOrdinal()) {
		case 0:
		case 2:
		case 5:
		case 412:
			//create resource and instantiation list
			resourceNames = new ArrayList();
			break;
		case 400:
		case 401:
			resourceNames = new ArrayList();
			break;
		case 402: //delete from all groups
			// Ordinal 402 collects resources by type into a dependency map instead of a name list.
			this.deleteFromAllDependency = new Dependency();
			break;
		}
	}

	/**
	 * When a resources is met, we set the resources in the
	 * request object.
	 */
	public void resourcesEnd() {
		
		//check for no context or for search results
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}

		switch (super.service.getOrdinal()) {
			case 0:
			case 2:
			case 5:
			case 412:
				//add resources and instantiation to native construct
				try {
					construct.setResourceNames(resourceNames);
				} catch (Exception exception) {
					//write failure response
					super.addServiceError("Group Resources Error", exception);
				}
				break;
			case 400:
			case 401:
				//write requests
				try {
					construct.setResourceNames(resourceNames);
				} catch (Exception exception) {
					//write failure response
					super.addServiceError("Group Resources Error", exception);
				}
				break;
		}
	}

	/**
	 * When a resource is met, we append resource information
	 * to the container resources.
	 * 
	 * @param attr	resource XML attributes.
	 */
	public void resourceStart(Attributes attr) {

		//check for no context or for search results
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		
		switch (super.service.getOrdinal()) {
		case 0:
		case 2:
		case 5:
		case 412:
			//add resource to list
			try {
				resourceNames.add(validateResourceName(attr));
			} catch (Exception exception) {
				//write failure response
				super.addServiceError("Resource Error", exception);
			}
			break;
		case 400:
		case 401:
			//write requests
			try {
				resourceNames.add(validateResourceName(attr));
			} catch (Exception exception) {
				//write failure response
				super.addServiceError("Resource Error", exception);
			}
			break;
		case 402: //delete from all groups
			String resourceType = null;
			String name = null; 
			String levelName = null;
			try {				
				resourceType = validateResourceType(attr);
				name = validateResourceName(attr);
				levelName = attr.getValue("level");
				DeleteDetails details = new DeleteDetails(name, levelName);
				deleteFromAllDependency.add(resourceType, details);
			} catch(Exception exception) {
				super.addServiceError("Resource Error", exception);
			}
			break;
		}
	}

	/**
	 * Adds search parameters from the extension IQ PDU
	 * to the Search Factory.
	 * 
	 * @param service	the Subscribe (search) service.
	 * @param attr		the search parameters.
	 */
	public void addSearchParameters(SearchService service, Attributes attr) {
		try {
			searchFactory.addSearchParameters(attr);
		} catch (Exception exception) {
			//write failure response
			super.addServiceError("Search Parameter Error", exception);
		}
	}

	/**
	 * Initialises search details required for the particular
	 * search service.
	 * 
	 * @param service	the particular subscribe (search) method to execute
	 */
	public void makeSearchForService(SearchService service) {

		//this determines what type of Query to execute
		searchType =  service.getSearchType();
	}

	/**
	 * Writes service execution errors from parsing the response,
	 * then clears errors. Cannot be used within mass updates.
	 * 
	 * @param object 	the constructed update object that contained the error.
	 */
	protected void writeServiceErrors(Provisionable object) {
		// Errors are written and cleared right away, so this does not fit batched updates where
		// tasks run later.
		super.writeServiceErrors(object);
		super.clearServiceErrors();
		super.terminateOnPolicy();
	}

	/**
	 * Writes service execution errors from parsing the response,
	 * then clears errors. Cannot be used within mass updates.
	 */
	protected void writeServiceErrors() {
		super.writeServiceErrors();
		super.clearServiceErrors();
		super.terminateOnPolicy();
	}

	// Object initialisation methods

	/**
	 * Creates a Resource Group object, which will be used in a
	 * Create service. Errors are recorded as service errors and
	 * checked later by the processor.
	 * 
	 * @param attr	the resource group request attributes.
	 * @return		the assembled native object.
	 */
	private ResourceGroupContent makeCreateObject(Attributes attr) {

		ResourceGroupContent object = new ResourceGroupContent();

		//set user name for log tracking
		String username = super.request.getUserName();
		object.setUserName(username);

		try {
			//set creator
			object.setCreator(username);

			//set optional description
			String value = attr.getValue("description");
			if (value != null) {
				object.setDescription(value);
			}

			//parse force attribute
			value = attr.getValue("force");
			// Force is set on the processor, not the object, so it persists for later services of
			// the request.
			if (value != null && value.trim().length() != 0) {
				super.force = Boolean.parseBoolean(value);
			}

			//set GI value
			value = attr.getValue("GI");
			if (value != null && value.length() > 0) {
				// Slashes in the GI are mapped to the UI separator before storing.
				value = value.replace('/', UI_GI_SEPERATOR);
				object.setGI(value);
			}

			//set optional Timezone
			String timezone = attr.getValue("timezone");
			if (timezone != null) {
				// A blank timezone clears the zone; a missing attribute leaves it unset.
				if (timezone.trim().length() == 0) {
					object.setTimezone(null);
				} else {
					if(timezoneLookup == null) {
						throw new Exception(logger.error(576));
					}
					TimeZone tz = timezoneLookup.getTimeZoneByName(timezone);
					if (tz == null) {
						throw new Exception(logger.error(575, new Object[]{timezone}));
					}
					// The group stores the zone's numeric id; the name is filled back in by
					// resolveTimezone for responses.
					object.setTimezone(new Integer(tz.getID()));
				}		
			}
			
			value = attr.getValue("isDataSource");
			if (value != null 
					&& Boolean.valueOf(value) == Boolean.TRUE){
				//data source groups get no special handling
			}
			 
		} catch (Exception exception) {
			//write failure response
			super.addServiceError("Object Instantiation Error", exception);
		}

		return object;
	}

	/**
	 * Processes the key data received from the IQ PDU.
	 * This is used in a Create service.
	 * 
	 * @param object a constructed object, which we append our key to
	 * @param attr	the resource group object attributes.
	 */
	private void appendKeyToObject(ResourceGroupContent object, Attributes attr) {
		try {
			// Set the user label (name)
			object.setUserLabel(attr.getValue("name"));

			// Set the resource type
			String type = attr.getValue("resourceType");
			if (type == null || type.trim().length() == 0) {
				throw new ObjectNotFoundException(logger.error(510));
			}
			// Only regular and hierarchical types loaded at request start are accepted.
			ResourceTypeValue value = primaryTypes.get(type);
			if (value == null) {
				throw new ObjectNotFoundException(logger.error(511, new Object[]{type}));
			}
			object.setResourceTypeKey(value.getEntityKey());
			object.setResourceType(type);
		} catch (Exception exception) {
			//write failure response
			super.addServiceError("Object Key Error", exception);
		}
	}

	/**
	 * Creates a Resource Group object, which will be used in a
	 * Update service. Errors are recorded as service errors and
	 * checked later by the processor.
	 * 
	 * @param attr		the Update Resource Group attributes.
	 * @return			the assembled service object.
	 */
	private ResourceGroupContent makeUpdateObject(Attributes attr) {

		ResourceGroupContent object = new ResourceGroupContent();

		//set user name for log tracking
		String username = super.request.getUserName();
		object.setUserName(username);

		try {
			//set optional description
			String description = attr.getValue("description");
			if (description != null) {
				object.setDescription(description);
			}

			//set GI value
			String gi = attr.getValue("GI");
			if (gi != null && gi.length() > 0) {
				gi = gi.replace('/', UI_GI_SEPERATOR);
				object.setGI(gi);
			}

			//set optional Timezone
			String timezone = attr.getValue("timezone");
			if (timezone != null) {
				if (timezone.trim().length() == 0) {
					object.setTimezone(null);
				} else {
					if(timezoneLookup == null) {
						throw new Exception(logger.error(576));
					}
					
					TimeZone tz = timezoneLookup.getTimeZoneByName(timezone);
					if (tz == null) {
						throw new Exception(logger.error(575, new Object[]{timezone}));
					}
					object.setTimezone(new Integer(tz.getID()));
				}		
			} 
			
		} catch (Exception exception) {
			//write failure response
			super.addServiceError("Object Instantiation Error", exception);
		}

		return object;
	}

	/**
	 * Creates a legacy Hierarchy Object, which will be used
	 * in create and update transactions.
	 * 
	 * @param object	the ResourceGroup object, which we append the rollup to.
	 * @param attr	the Hierarchy request key data.
	 */
	public void makeHierarchyObject(ResourceContent object, Attributes attr) {

		try {
			//maps level names to Level
			String levelName = attr.getValue("level");
			if (levelName != null && levelName.trim().length() != 0) {
				HierarchyContent parent = new HierarchyContent();
				parent.setLevel(levelName);
				object.setHierarchy(parent);
			}
		} catch (Exception exception) {
			//write failure response
			super.addServiceError("Hierarchy Instantiation Error", exception);
		}
	}

	/**
	 * Sets the name and resource type onto the group service task,
	 * which we can compare later to obtain a match.
	 * 
	 * @param serviceTask	the service task we are processing
	 * @param attr			the particular key information attributes.
	 */
	private void setNameAndTypeOnPending(GroupServiceTask serviceTask, Attributes attr) {
		try {
			//set name and resource type
			String name = attr.getValue("name");
			serviceTask.setName(name);

			String resourceType = attr.getValue("resourceType");
			serviceTask.setResourceTypeName(resourceType);

			if(name == null || name.trim().length() == 0){
				throw new IllegalArgumentException(logger.error(563));
			}

			if(resourceType == null || resourceType.trim().length() == 0){
				throw new IllegalArgumentException(logger.error(564));
			} 

			// get the type; unknown types are left unresolved
			ResourceTypeValue value = primaryTypes.get(resourceType);
			if(value == null) {
				return;
			}

			EntityKey key;
			try {
				// key of resource type obj is set on the resource group
				key = value.getEntityKey();
				serviceTask.setResourceType((String)key.getPrimaryKey());
			} catch (OMIllegalStateException e) {
			}

			// get the level and set it on the group service task
			String levelName = attr.getValue("level");
			//can be null in case of non-hierarchical resource types.
			if (levelName != null && levelName.trim().length() != 0) {
				// Writes to the field serviceTask, not the parameter; the two are the same object
				// at every call site in this class.
				this.serviceTask.setLevelName(levelName.trim());
			}

		} catch (Exception exception) {
			super.addServiceError("Key Instantiation Error", exception);
		}
	}

	/**
	 * Obtains a map of all of the groups, which match name and resourceType entries.
	 * 
	 * @param tasks 			the service tasks to look up groups for.
	 * @param ignoreErrors		whether to ignore non-existing objects.
	 * @return					a map of all relevant groups, keyed by resource key.
	 */
	private Map findGroupsByNameAndType(List tasks, boolean ignoreErrors) throws Exception {

		int size = tasks.size();
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> types = new ArrayList<String>();
		ArrayList<String> levels= new ArrayList<String>();
		ArrayList<Boolean> isGroups = new ArrayList<Boolean>();

		GroupServiceTask service = null;
		String resourceTypeNames = null;

		for (int index = 0; index < size; index++) {
			service = (GroupServiceTask)tasks.get(index);
			resourceTypeNames = service.getResourceTypeName();
			// Tasks with no type name are skipped, so their keys are absent from the result map
			// and they resolve to null.
			if (resourceTypeNames != null) {
				types.add(resourceTypeNames);
				names.add(service.getName());
				levels.add(service.getLevelName());
				isGroups.add(service.isGroup());
			}
		}

		return server.searchForResourcesByNameAndType(names, types, primaryTypes, levels, isGroups, ignoreErrors);
	}

	/**
	 * Executes a delete group service. If the object does not exist,
	 * a single delete reports success and a search delete records a failure.
	 * 
	 * @param serviceTask	the task we want to perform.
	 * @param original		the original partially filled native object to delete.
	 */
	private void deleteObject(GroupServiceTask serviceTask, ResourceGroupValue original) {
		ProvisioningService service = serviceTask.getService();

		// Delete is idempotent for a single delete (ordinal 1): a missing group still yields a
		// success; search deletes record a failure holder instead.
		if (original == null) {
			ObjectNotFoundException exception =
					new ObjectNotFoundException(logger.error(512, new Object[]{serviceTask.getName()}));
			//single delete reports success, search delete records the failure
			if (service.getOrdinal() == 1) {
				super.generator.writeSuccessResponse(service, original);
			} else {
				SearchDeleteHolder holder = new SearchDeleteHolder("Object Deletion Error", exception);
				super.searchDeleteHolders.addSearchDeleteHolder(false, holder);
			}
			return;
		}

		try {
			//set user data used to populate the log
			String userName = super.request.getUserName();
			original.setUserName(userName);
			resolveTimezone(original);
			//initialise the native write piece
			server.deleteResourceGroup(original);

			//write successful response
			if (service.getOrdinal() == 1) {
				super.generator.writeSuccessResponse(service, original);
			} else {
				SearchDeleteHolder holder = new SearchDeleteHolder(original);
				super.searchDeleteHolders.addSearchDeleteHolder(true, holder);
			}

			return;
		} catch (Exception exception) {
			//write failure response
			if (service.getOrdinal() == 1) {
				super.generator.writeFailureResponse(service, original, 
													 "Object Deletion Error", exception);
			} else {
				SearchDeleteHolder holder = new SearchDeleteHolder(original, 
														 "Object Deletion Error", exception);
				super.searchDeleteHolders.addSearchDeleteHolder(false, holder);
			}
			super.terminateOnPolicy();
		}
		return;
	}

	/**
	 * Creates or updates a group service. The update service executes only 
	 * if the original does not equal null.
	 * 
	 * @param serviceTask	the service task to perform.
	 * @param original		the original partially filled native object to update.
	 */
	private void createOrUpdateObject(GroupServiceTask serviceTask, ResourceGroupContent original) {

		// No existing group means create; executeCreate uses the shared construct field, which
		// objectStart set to this task's construct.
		if (original == null) {
			executeCreate();
		} else {
			updateObject(serviceTask, original);
		}

		// Always reset after the task because executeCreate resets only on its own paths and the
		// update path never does.
		reset();
	}

	/**
	 * Updates group service. If the original does not exist, a failure
	 * is written.
	 * 
	 * @param serviceTask	the service task to perform.
	 * @param original		the original partially filled native object to update.
	 */
	private void updateObject(GroupServiceTask serviceTask, ResourceGroupContent original) {

		ResourceGroupContent constructed = (ResourceGroupContent)serviceTask.getConstruct();
		ProvisioningService service = serviceTask.getService();

		// Ordinal 5 collects the failure in a search update holder; every other update service
		// writes it directly.
		if (original == null) {
			ObjectNotFoundException exception = 
					new ObjectNotFoundException(logger.error(512, new Object[]{serviceTask.getName()}));
			//search update records the failure, single update writes it
			if (service.getOrdinal() == 5) {
				SearchUpdateHolder holder = new SearchUpdateHolder("Object Update Error", exception);
				super.searchUpdateHolders.addSearchUpdateHolder(false, holder);
				super.terminateOnPolicy();
			} else {
				//write failure response
				super.generator.writeFailureResponse(service, "Object Update Error", exception);
				super.terminateOnPolicy();
			}
			return;
		}

		//execute the update service
		try {
			//check for updated name/resource type
			original.setResourceType(serviceTask.getResourceTypeName());
			constructed.setUserLabel(serviceTask.getName());
			//set the constructed rg's rollup obj
			String levelName = serviceTask.getLevelName();
			if(levelName != null){
				HierarchyContent hier = new HierarchyContent();
				hier.setLevel(levelName);
				constructed.setHierarchy(hier);
			}

			//check for updated resources
			List<String> resourceNames = constructed.getResourceNames();
			EntityKey typeKey = original.getResourceTypeKey();
			if (resourceNames != null){
				ArrayList<Integer> resourceIds = null;
				ArrayList<String> foundNames = null;
				
				// An empty name list clears the group's resources by setting an empty id list.
				if (resourceNames.size() == 0){
					resourceIds = new ArrayList<Integer>();
					resourceIds = new ArrayList<Integer>();
				} else {
					Object obj = resourceNames.get(0);
					// Only string names are resolved to ids; for any other element type
					// resourceIds stays null and is set as such.
					if (obj instanceof String) {
						List<String> types = new ArrayList<String>();
						List<String> levels= new ArrayList<String>();
						List<Boolean> isGroups= new ArrayList<Boolean>();
						int sz = resourceNames.size();
						String type = original.getResourceType();
						
						for (int i = 0; i< sz; i++) {
							levels.add(levelName);
							isGroups.add(false);
							types.add(type);
						}
						List[] results = server.searchForResourceIdNamesByNameAndType(resourceNames, types, primaryTypes, levels, isGroups);
						resourceIds = (ArrayList<Integer>) results[0];
						foundNames = (ArrayList<String>) results[1];	
						checkIfAllResourcesExist(resourceNames, foundNames);
					}
				}
				
				constructed.setResources(resourceIds);
				// Local reassignment only; the value is not read again in this method.
				resourceNames = foundNames;
			}


			//reset the constructed key information to match the existing
			constructed.setResourceKey(original.getResourceKey());
			constructed.setResourceTypeKey(typeKey);
			resolveTimezone(original);
			//modify resource group
			ResourceGroupContent modified = (ResourceGroupContent)server.modifyResourceGroup(constructed);

			//write successful response
			resolveTimezone(modified);
			if (service.getOrdinal() == 5) {
				SearchUpdateHolder holder = new SearchUpdateHolder(original, modified);
				super.searchUpdateHolders.addSearchUpdateHolder(true, holder);
			} else {
				super.generator.writeSuccessResponse(service, original, modified);
			}
			return;
		} catch (Exception exception) {
			//write failure response
			try {
				resolveTimezone(constructed);
			} catch (Exception ex) {}
			
			if (service.getOrdinal() == 5) {
				SearchUpdateHolder holder = new SearchUpdateHolder(original, 
						constructed, "Object Update Error", exception);
				super.searchUpdateHolders.addSearchUpdateHolder(false, holder);
			} else {
				super.generator.writeUpdateFailure(service, 
						original, constructed, "Object Update Error", exception);
			}
			super.terminateOnPolicy();
		}

		return;
	}

	/**
	 * Adds instantiation tags to the pending object.
	 * 
	 * @param serviceTask		the service task to perform.
	 * @param original	the existing group
	 */
	private void addTagsToObject(GroupServiceTask serviceTask, ResourceGroupContent original) {

		ResourceGroupContent constructed = (ResourceGroupContent)serviceTask.getConstruct();
		ProvisioningService service = serviceTask.getService();

		if (original == null) {
			ObjectNotFoundException exception =
					new ObjectNotFoundException(logger.error(512, new Object[]{serviceTask.getName()}));
			super.generator.writeFailureResponse(service, "Add Instantiation Tag Error", exception);
			return;
		}

		try {
			//check for no tags
			List tagsToAdd = constructed.getInstantiationTags();
			if (tagsToAdd == null || tagsToAdd.size() == 0) {
				super.generator.writeSuccessResponse(service, original);
				return;
			}
			
			//check for updated name/resource type
			original.setResourceType(serviceTask.getResourceTypeName());
			//update constructed to contain all key
			constructed.setResourceKey(original.getResourceKey());
			constructed.setResourceTypeKey(original.getResourceTypeKey());
			constructed.setUserLabel(serviceTask.getName());
			String levelName = serviceTask.getLevelName();
			if(levelName != null){
				HierarchyContent hier = new HierarchyContent();
				hier.setLevel(levelName);
				constructed.setHierarchy(hier);
			}

			//add old and new instantiations
			List existingTags = original.getInstantiationTags();
			if (existingTags != null) {
				int size = existingTags.size();
				for (int index = 0; index < size; index++) {
					// New tags are added to the constructed list first, then existing tags are
					// appended; duplicates between the two are not filtered here.
					tagsToAdd.add(existingTags.get(index));
				}
			}
			constructed.setInstantiationTags(tagsToAdd);

			//modify resource group
			ResourceGroupContent modified = (ResourceGroupContent)server.modifyResourceGroup(constructed);

			//write successful response
			super.generator.writeSuccessResponse(service, original, modified);
		} catch (Exception exception) {
			//write failure response
			super.generator.writeUpdateFailure(service, original, constructed, 
					"Add Instantiation Tag Error", exception);
			super.terminateOnPolicy();
		}
	}

	/**
	 * Deletes instantiation tags from the pending object.
	 * 
	 * @param serviceTask		the service task to perform.
	 * @param original	the existing group
	 */
	private void deleteTagsFromObject(GroupServiceTask serviceTask, ResourceGroupContent original) {

		ResourceGroupContent constructed = (ResourceGroupContent)serviceTask.getConstruct();
		ProvisioningService service = serviceTask.getService();

		if (original == null) {
			ObjectNotFoundException exception =
					new ObjectNotFoundException(logger.error(512, new Object[]{serviceTask.getName()}));
			super.generator.writeFailureResponse(service, "Delete Instantiation Tags Error", exception);
			return;
		}

		try {
			//check for updated tags
			List tagsToRemove = constructed.getInstantiationTags();
			if (tagsToRemove == null || tagsToRemove.size() == 0) {
				super.generator.writeSuccessResponse(service, original);
				return;
			}
			//check for updated name/resource type
			constructed.setResourceKey(original.getResourceKey());
			constructed.setResourceTypeKey(original.getResourceTypeKey());
			constructed.setUserLabel(serviceTask.getName());
			String levelName = serviceTask.getLevelName();
			if(levelName != null){
				HierarchyContent hier = new HierarchyContent();
				hier.setLevel(levelName);
				constructed.setHierarchy(hier);
			}
			//remove tags
			List existingTags = original.getInstantiationTags();
			if (existingTags != null) {
				int size = tagsToRemove.size();
				for (int index = 0; index < size; index++) {
					// Removes from the original group's own tag list, which is then reused as the
					// constructed group's tag list.
					existingTags.remove(tagsToRemove.get(index));
				}
			} else {
				//write successful response
				super.generator.writeSuccessResponse(service, original);
				return;
			}
			constructed.setInstantiationTags(existingTags);

			//modify resource group
			ResourceGroupContent modified = (ResourceGroupContent)server.modifyResourceGroup(constructed);

			//write successful response
			super.generator.writeSuccessResponse(service, original, modified);
			return;
		} catch (Exception exception) {
			//write failure response
			super.generator.writeUpdateFailure(service, original, constructed, 
					"Delete Instantiation Tags Error", exception);
			super.terminateOnPolicy();
		}
	}

	/**
	 * Adds resources to the existing pending object.
	 * 
	 * @param serviceTask		the service task to perform.
	 * @param original	the existing group
	 */
	private void addResourcesToObject(GroupServiceTask serviceTask, ResourceGroupContent original) {

		ResourceGroupContent constructed = (ResourceGroupContent)serviceTask.getConstruct();
		ProvisioningService service = serviceTask.getService();

		if (original == null) {
			ObjectNotFoundException exception =
					new ObjectNotFoundException(logger.error(512, new Object[]{serviceTask.getName()}));
			//write failure response
			super.generator.writeFailureResponse(service, "Add Resources Error", exception);
			return;
		}

		try {
			constructed.setUserLabel(serviceTask.getName());
			String levelName = serviceTask.getLevelName();
						
			//check for no resources
			List<String> resourceNames = constructed.getResourceNames();
			if (resourceNames == null || resourceNames.size() == 0) {
				super.generator.writeSuccessResponse(service, original);
				return;
			}

			EntityKey typeKey = original.getResourceTypeKey();

			//collect all of the resource ids
			List<String> types = new ArrayList<String>();
			List<String> levels= new ArrayList<String>();
			List<Boolean> isGroups= new ArrayList<Boolean>();
			int sz = resourceNames.size();
			String type = original.getResourceType();
			
			for (int i = 0; i< sz; i++) {
				levels.add(levelName);
				isGroups.add(false);
				types.add(type);
			}
			List[] results = server.searchForResourceIdNamesByNameAndType(resourceNames,types, primaryTypes, levels, isGroups);
			ArrayList<Integer> resourceIds = (ArrayList<Integer>) results[0];
			ArrayList<String> foundNames = (ArrayList<String>) results[1];
			checkIfAllResourcesExist(resourceNames, foundNames);
			
			//add old with new resources
			List existingResources = original.getResources();
			if (existingResources != null) {
				int size = existingResources.size();
				Integer id = null;
				for (int index = 0; index < size; index++) {
					id = (Integer)existingResources.get(index);
					// Existing ids are merged in only when not already requested, so the final
					// list has requested ids first and no id twice from this merge.
					if (!resourceIds.contains(id)) {
						resourceIds.add(id);
					}
				}
			}

			//set all of the keys
			constructed.setResourceKey(original.getResourceKey());
			constructed.setResourceTypeKey(typeKey);
			//check for updated name/resource type
			constructed.setUserLabel(serviceTask.getName());
			//set the rollup level name
			if(levelName != null){
				HierarchyContent hier = new HierarchyContent();
				hier.setLevel(levelName);
				constructed.setHierarchy(hier);
			}
			//set the resource ids on construct
			constructed.setResources(resourceIds);

			//modify resource group
			ResourceGroupContent modified = (ResourceGroupContent)server.modifyResourceGroup(constructed);

			//write successful response
			super.generator.writeSuccessResponse(service, original, modified);
		} catch (Exception exception) {
			//write failure response
			super.generator.writeUpdateFailure(service, original, constructed, 
					"Add Resources Error", exception);
			super.terminateOnPolicy();
		}
	}

	/**
	 * Removes all request resources from the pending object
	 * after matching with database resources.
	 * 
	 * @param serviceTask		the service task to perform.
	 * @param original	the existing group
	 */
	private void deleteResourcesFromObject(GroupServiceTask serviceTask, ResourceGroupContent original) {

		ResourceGroupContent constructed = (ResourceGroupContent)serviceTask.getConstruct();
		ProvisioningService service = serviceTask.getService();

		if (original == null) {
			ObjectNotFoundException exception =
					new ObjectNotFoundException(logger.error(512, new Object[]{serviceTask.getName()}));
			super.generator.writeFailureResponse(service, "Delete Resources Error", exception);
			return;
		}

		try {
			resolveResourceNames(original);
			//check for no resources
			List<String> resourceNames = constructed.getResourceNames();
			if (resourceNames == null || resourceNames.size() == 0) {
				super.generator.writeSuccessResponse(service, original);
				return;
			}

			//retrieve resources from database from request
			String levelName = serviceTask.getLevelName();
			List<String> types = new ArrayList<String>();
			List<String> levels= new ArrayList<String>();
			List<Boolean> isGroups= new ArrayList<Boolean>();
			int sz = resourceNames.size();
			String type = original.getResourceType();
			
			for (int i = 0; i< sz; i++) {
				levels.add(levelName);
				isGroups.add(false);
				types.add(type);
			}
			List<Integer> resourceIds = server.searchForResourceIdsByNameAndType(resourceNames, types, primaryTypes, levels, isGroups);
			
			//check for no resources
			if (resourceIds == null || resourceIds.size() == 0) {
				super.generator.writeSuccessResponse(service, original);
				return;
			}

			//remove all db resources from all existing
			List<Integer> existingResourceIds = new ArrayList<Integer>(original.getResources());
			// Both lists are copied so removals do not alter the original group, which is still
			// written in the response.
			List<String> existingResourceNames = new ArrayList<String>(original.getResourceNames());
			if (existingResourceIds == null) {
				super.generator.writeSuccessResponse(service, original);
				return;
			}
			int index, pos;

			//search through and remove
			int size = resourceIds.size();
			for (index = 0; index < size; index++) {
				// Ids and names are parallel lists, so the name at the same position is removed to
				// keep them aligned; indexOf finds only the first occurrence of a duplicated id.
				pos = existingResourceIds.indexOf(resourceIds.get(index));
				if (pos >= 0 && existingResourceIds.remove(pos) != null) {
					existingResourceNames.remove(pos);
				}
			}

			//set all of the keys
			constructed.setResources(existingResourceIds);
			constructed.setResourceNames(existingResourceNames);
			merge(original, constructed);
			if(levelName != null){
				//set the level in the obtained rg content.
				HierarchyContent hier = new HierarchyContent();
				hier.setLevel(levelName);
				constructed.setHierarchy(hier);
			}

			//modify resource group
			ResourceGroupContent modified = (ResourceGroupContent)server.modifyResourceGroup(constructed);

			//write successful response
			super.generator.writeSuccessResponse(service, original, modified);
			return;
		} catch (Exception exception) {
			//write unsuccessful response
			super.generator.writeUpdateFailure(service, original, constructed, 
					"Delete Resources Error", exception);
			super.terminateOnPolicy();
		}
	}

	/**
	 * In the event of resource removal, we merge the original
	 * object and the constructed object together.
	 * 
	 * @param from			the original object.
	 * @param to			the constructed object to merge.
	 */
	private void merge(ResourceGroupContent from, ResourceGroupContent to) throws Exception {

		//always set resource key and resource type key
		to.setResourceKey(from.getResourceKey());
		to.setResourceTypeKey(from.getResourceTypeKey());
		
		//set optional (not null) values
		if (to.getUserLabel() == null && from.getUserLabel() != null) {
			to.setUserLabel(from.getUserLabel());
		}
		if (to.getDescription() == null && from.getDescription() != null) {
			to.setDescription(from.getDescription());
		}
		if (to.getGI() == null && from.getGI() != null) {
			to.setGI(from.getGI());
		}
		// The timezone name is resolved only when the zone is copied from the original.
		if (to.getTimezone() == null && from.getTimezone() != null) {
			to.setTimezone(from.getTimezone());
			resolveTimezone(to);
		}
		return;
	}

	/**
	 * Validate an instantiation tag.
	 * 
	 * @param instantiationTag	instantiation tag
	 * @param instantiationTags	list to add the tag to
	 */
	private void validateAndAddInstantiationTag(String instantiationTag, List instantiationTags) {

		if (instantiationTag == null || instantiationTag.trim().length() == 0) {
			throw new IllegalArgumentException(logger.error(447));
		}

		//tags are limited to 8 characters
		if (instantiationTag.trim().length() > 8) {
			// Length is checked after trimming, yet the untrimmed tag is what gets stored.
			throw new IllegalArgumentException(logger.error(448, 
					new Object[]{instantiationTag, Integer.toString(8)}));
		}

		//add the tag to the list
		instantiationTags.add(instantiationTag);
	}

	/**
	 * Validate a resource name.
	 * 
	 * @param attr	the request attributes.
	 */
	private String validateResourceName(Attributes attr) {

		String name = attr.getValue("name");

		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException(logger.error(565));
		}

		return name;
	}

	/**
	 * Validate a resourceType name.
	 * 
	 * @param attr	the request attributes.
	 */
	private String validateResourceType(Attributes attr) {
		String resourceType = attr.getValue("resourceType");

		if (resourceType == null || resourceType.trim().length() == 0) {
			throw new IllegalArgumentException(logger.error(566));
		}

		return resourceType;
	}

	/**
	 * Resolve timezone to a string for service response.
	 * 
	 * @param rgv		the resource group value.
	 */
	private void resolveTimezone(ResourceGroupValue rgv) throws Exception {
		
		ResourceGroupContent grp = (ResourceGroupContent)rgv;
		Integer timezone = null;
		timezone = grp.getTimezone();
		if (timezone != null) {
			int id = timezone.intValue();
			// Ids below 1 mean the system time zone and leave the name untouched.
			if (id < 1) {
				return; // System Time Zone.
			}
			
			if(timezoneLookup == null) {
				throw new Exception(logger.error(576));
			}

			TimeZone tz = timezoneLookup.getSelectableTimeZoneByID(id);
			if (tz == null) {
				throw new Exception(logger.error(574, new Object[]{timezone}));
			}
			grp.setTimezoneName(tz.getFullName());
		} else {
			// A null zone id is reported as an empty name in the response.
			grp.setTimezoneName("");
		}
	}

	/**
	 * Checks if declared resources named found in resolved list.
	 * 
	 * @param declared		the declared resource names.
	 * @param resolved		resolved resource names.
	 */
	private void checkIfAllResourcesExist(List<String> declared, List<String> resolved) throws Exception {
		
		// matching sizes mean all resources were found
		if (declared.size() == resolved.size()) {
			return;
		}

		// The resolved list is sorted in place so binarySearch is valid; the caller's list is
		// reordered as a side effect.
		Collections.sort(resolved);
		int pos = 0; 
		List allNotFoundNames = new ArrayList<String>(); 
		for (String name : declared) {
			pos = Collections.binarySearch(resolved, name);
			if (pos < 0) {
				allNotFoundNames.add(name);
			}
		}
		
		// Reached only when sizes differ; lists every declared name absent from the resolved list,
		// for example declared [a, b, c] and resolved [a, c] reports [b].
		throw new Exception("Cannot provision resource group with missing resources: " + allNotFoundNames);
	}
	
	/**
	 * Resolve resource names from keys retrieved in resources.
	 * 
	 * @param rgv		the resource group value.
	 */
	private void resolveResourceNames(ResourceGroupValue rgv) throws Exception {
		ResourceGroupContent grp = (ResourceGroupContent)rgv;
		
		List resIds = grp.getResources();
		if (resIds == null || resIds.size() == 0) {
			return;
		} 
		
		List<Integer> sortedIds = new ArrayList<Integer>(resIds.size());
				
		ResourceFilterList filter = new ResourceFilterList();
		RollupLevel level = new RollupLevel();
		level.setId(grp.getRollupId());
		filter.merge(level, true, false, true);
		ResourceIterator itr = null;
		Object[] array;
		ResourceContent res;
		List<String> resNames = null;
		// resNames stays null when the query returns no rows, so the group then gets a null name
		// list and an empty id list.
		boolean init = true;
		try {
			itr = server.queryResourcesForResourceGroup(grp.getResourceKey(), filter);
			// Results are read in pages of 400 until an empty page; the iterator is released even
			// on failure.
			array = itr.getNext(400);
			do {
							
				for (int i = 0; i < array.length; i++) {
					if(init){
						resNames = new ArrayList<String>();
						init = false;
					}
				 
					res = (ResourceContent)array[i];
					if (res != null) {
						resNames.add(res.getUserLabel()); 
						sortedIds.add(res.getResourceKey());
					}
				}
				array = itr.getNext(400);
			} while (array.length != 0);
		} finally {
			close(itr);
		}
		
		// Names and ids are replaced together from the same rows so they stay positionally
		// aligned.
		grp.setResourceNames(resNames);
		grp.setResources(sortedIds);
		return;
	}

	/**
	 * In this case we set the hierarchy name on the group construct.
	 * 
	 * @param rv the group service construct.
	 */
	private void resolveHierarchy(ResourceGroupValue rv) throws Exception {
		String rtName = ((ResourceContent)rv).getResourceType();
		if (rtName == null) {
			return;
		}
		
		ResourceTypeValue rt = (ResourceTypeValue)server.getResourceTypeNameMap().get(rtName);
		// Only hierarchical types carry a rollup level; other types are returned unchanged.
		if(rt != null && rt.getType().equals(ResourceTypeValue.Type.HIERARCHICAL)) {
			RollupLevel rollupLevel = (RollupLevel)server.getRollupLevelMap().get(((ResourceContent)rv).getRollupId());
			if (rollupLevel == null) {
				return;
			}
			HierarchyContent hierarchy = new HierarchyContent();
			hierarchy.setLevel(rollupLevel.getName());
			((ResourceContent)rv).setHierarchy(hierarchy);
		}
		return;
	}
	
	/**
	 * Releases the iterator once we're finished.
	 * 
	 * @param iterator	the iterator to release.
	 */
	private void close(ResourceIterator iterator) {
		try {
			//check for nothing
			if (iterator == null) {
				return;
			}

			//close the iterator
			iterator.release();
		} catch (Exception exception) {
			logger.error(exception);
		}
	}

	/**
	 * Holds the name and level of a resource to delete from all groups.
	 */
	public static class DeleteDetails {
		
		private String name;
		private String levelName;

		/**
		 * Name and level of one resource; the resource type is the key it is stored under.
		 */
		public DeleteDetails(String name, String levelName) {
			this.name = name;
			this.levelName = levelName;
		}
		
		public String getName() {
			return name;
		}

		public String getLevel() {
			return levelName;
		}
	}
}
