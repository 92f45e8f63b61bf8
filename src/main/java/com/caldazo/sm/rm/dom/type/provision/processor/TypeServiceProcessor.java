/*
 * Turns provisioning request elements into creates, updates, deletes, create-or-update operations
 * and searches on resource types, with each element event handled by one of the handlers
 * registered in load(). Creates are built in construct and sent to the server directly, while
 * deletes, updates and create-or-updates become TypeServiceTask entries in serviceTasks. That
 * queue is flushed by executeServiceTasks when the incoming service's ordinal changes, when it
 * reaches TASK_LIMIT entries, or when the request ends. Element callbacks share per-object state
 * (construct, serviceTask, levels, the base type lists and typeAttributes), so their order
 * matters. requestsStart must load technology categories before any create object is built,
 * startHierarchy must precede startLevel, and baseTypesStart must precede baseTypeStart. Searches
 * collect parameters in searchFactory and a type code in searchType, and executeSearch consumes
 * and clears both.
 */
package com.caldazo.sm.rm.dom.type.provision.processor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.DuplicateKeyException;
import com.caldazo.om.exceptions.LocalizableOMException;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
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
import com.caldazo.provision.core.agent.spi.search.SearchOrder;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.rm.dom.technology.TechnologyCategoryValue;
import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.sm.rm.dom.type.RTAttributeComparator;
import com.caldazo.sm.rm.dom.type.ResourceTypeContent;
import com.caldazo.sm.rm.dom.type.ResourceTypeFactory;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeResultIterator;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.provision.TypeSearchFactory;
import com.caldazo.sm.rm.dom.type.provision.TypeServiceTask;
import com.caldazo.sm.rm.dom.type.provision.service.TypeServices;
import com.caldazo.sm.rm.dom.type.session.RTManagementSessionServer;
import com.caldazo.sm.rm.dom.type.support.CompositeRLGenerator;
import com.caldazo.sm.rm.dom.type.support.ResourceTypeComparators;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.om.common.GenericEntityKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * This class is the master (common) processor for RM type services and their searches.
 * Processors are used by the Provisioning Agent core to direct the parsing of commands.
 */
public class TypeServiceProcessor extends AbstractServiceProcessor {

    /**
     * Queue size that forces a flush; activateService, executeDelete, executeUpdate and
     * addServiceTaskToProcess each compare against it, so the 200th queued task is executed right
     * after it is added.
     */
    private static final int TASK_LIMIT = 200;

    /**
     * Set once by the constructor and never null afterwards; every lookup, create, modify and
     * delete goes through it.
     */
    protected RTManagementSessionServer server = null;
    /**
     * Used only by makeCreateObject; update masks are built as plain ResourceTypeContent instances
     * instead.
     */
    protected ResourceTypeFactory objectFactory = new ResourceTypeFactory();
    /**
     * Holds search parameters and search order from addSearchParameters until executeSearch, whose
     * finally block clears it.
     */
    protected TypeSearchFactory searchFactory = new TypeSearchFactory();
    protected QueryValue searchQuery = null;
    /**
     * Category name to category value, loaded in requestsStart and cleared in requestsEnd; read by
     * setTechnologyOnObject and by the technology-category search.
     */
    protected Map<String, TechnologyCategoryValue> technologyCategories = null;
    /**
     * Built in requestsStart alongside technologyCategories, mapping each category's primary key
     * string back to its name.
     */
    protected Map<String, String> technologyPKUIDToName = null;
    /**
     * Pending tasks, executed in insertion order by executeServiceTasks and then emptied, even
     * when execution fails.
     */
    protected List<TypeServiceTask> serviceTasks = new ArrayList<TypeServiceTask>();
    /**
     * Task for the object being parsed, created in objectStart or keyStart; reset() does not clear
     * it, so it keeps referring to the last task until a new one replaces it.
     */
    protected TypeServiceTask serviceTask = null;
    /**
     * Object built for the current element; reset() nulls it, and for ordinal 5 objectStart reuses
     * a non-null value as a shared update mask.
     */
    protected ResourceTypeContent construct = null;
    /**
     * -1 means no search is pending; makeSearchForService sets it and executeSearch restores -1 in
     * its finally block.
     */
    protected int searchType = -1;
    /**
     * Levels collected between startHierarchy and endHierarchy; a level's index in this list
     * becomes its level number.
     */
    protected ArrayList<RollupLevel> levels = null;
    /**
     * Parallel to baseRoles: entry i is the key of the base type at position i of a composite
     * type.
     */
    protected ArrayList<ResourceTypeKey> baseTypes;
    protected ArrayList<String> baseRoles;
    /**
     * Base type of the base type element currently open; handlePossibleLevel picks levels from it
     * and baseTypeEnd falls back to all of its levels.
     */
    protected ResourceTypeValue currentBaseType;
    /**
     * Levels chosen for the open base type; as a set it ignores a level named twice.
     */
    protected HashSet<RollupLevel> baseRollupLevels;
    /**
     * Position of the next base type; baseTypeEnd increments it and baseTypesEnd resets it to 0.
     */
    protected int baseTypePosition;
    /**
     * tzCount, giCount and tagsCount are 0 or 1 and enforce that at most one base type of a
     * composite is flagged for timezone, GI or tags.
     */
    private int tzCount;
    private int giCount;
    private int tagsCount;
    /**
     * One level array per base type, in base type order, later handed to CompositeRLGenerator.
     */
    protected ArrayList<RollupLevel[]> rollupLevels;
    /**
     * Attribute definitions gathered by addTypeAttribute for the current object; reset() nulls it.
     */
    protected ArrayList<RTAttribute> typeAttributes;

    /**
     * Its error and warn calls return message text, which the code below passes to exception
     * constructors.
     */
    private CTLogger logger = LoggingManager.getLogger(this.getClass());
    
    /**
     * Initialize any non-basic data here.
     * The server instance cannot be null.
     */
	public TypeServiceProcessor(ProvisioningRequest request, RTManagementSessionServer server) {
		// The request must reach the superclass first, as Java requires the super call to lead the
		// constructor.
		super(request);

		// Rejecting a null server here lets the rest of the class dereference server without
		// checks.
		if (server == null) throw new IllegalArgumentException(logger.error(501));
		this.server = server;
	}
	
    /**
     * Override to provide request-specific processing. Use to establish element handlers and
     * initialize data.
     */
    protected void load() {
    
        // Tell superclass to initialize
        super.load();
        
        // We now define a handler for each recognized service element
        super.elements.add(new XMLResourceType());
        super.elements.add(new XMLHierarchy());
        super.elements.add(new XMLLevel());
        super.elements.add(new XMLCompositeResourceType());
        super.elements.add(new XMLBaseTypes());
        super.elements.add(new XMLBaseType());
		super.elements.add(new XMLBaseType.PossibleLevel());        
        super.elements.add(new XMLAttributes());
        super.elements.add(new XMLAttribute());
   	    // Generic handlers from the agent core, each bound to one TypeServices constant; the same
   	    // handler class serves several services.
   	    super.elements.add(new XMLCreate(TypeServices.CREATE_TYPE_SERVICE));
   	    super.elements.add(new XMLCreate(TypeServices.CREATE_COMPOSITE_TYPE_SERVICE));
		super.elements.add(new XMLUpdate(TypeServices.UPDATE_COMPOSITE_TYPE_SERVICE));
        super.elements.add(new XMLDelete(TypeServices.DELETE_TYPE_SERVICE));
        super.elements.add(new XMLDelete(TypeServices.DELETE_COMPOSITE_TYPE_SERVICE));
        super.elements.add(new XMLUpdate(TypeServices.UPDATE_TYPE_SERVICE));
        super.elements.add(new XMLSearchDelete(TypeServices.SEARCH_DELETE_RT_SERVICE));
        super.elements.add(new XMLSearchUpdate(TypeServices.SEARCH_UPDATE_RT_SERVICE));
        super.elements.add(new XMLSearch(TypeServices.SEARCH_FOR_RT_BY_NAME_SERVICE));
        super.elements.add(new XMLSearch(TypeServices.SEARCH_FOR_ALL_RTs_SERVICE));
        super.elements.add(new XMLSearch(TypeServices.SEARCH_FOR_RTs_BY_TECHNOLOGY_SERVICE));
        super.elements.add(new XMLSearch(TypeServices.SEARCH_FOR_RTs_BY_PACKAGE_SERVICE));
        super.elements.add(new XMLCreateOrUpdate(TypeServices.CREATE_OR_UPDATE_SERVICE));
        super.elements.add(new XMLCreateOrUpdate(TypeServices.CREATE_OR_UPDATE_COMP_RT_SERVICE));
    }
    
    /**
     * Clears per-object state between objects; serviceTask and the queue survive it.
     */
    protected void reset() {
        // Tell superclass to reset
        super.reset();
        // With inContext false, keyStart, startHierarchy, endHierarchy, addTypeAttribute and
        // completeAttributes ignore events until the next objectStart.
        this.inContext = false;
        this.construct = null;
        this.typeAttributes = null;
    }
    
    /**
     * Flushing happens before super.activateService replaces super.service, so pending tasks run
     * while the previous service is still current.
     */
    public void activateService(ProvisioningService service, Attributes attrs) {
        
        // Execute queued tasks if the incoming service is different from the last one seen,
        // or if we have hit the task upper limit
        if ((super.service.getOrdinal() != service.getOrdinal()) || (serviceTasks.size() >= TASK_LIMIT)) {
            // For example, after 150 queued updates a delete service arrives: the ordinals differ,
            // so all 150 updates execute before the delete service is set.
            executeServiceTasks();
        }

        // Set incoming service
       super.activateService(service, attrs);        
    }
    
    /**
     * Loads technology categories once per request, ahead of any object parsing that needs them.
     */
    public void requestsStart(Attributes attrs) {
        
        // Tell superclass to take action
        super.requestsStart(attrs);

        // Load technology keys
        try {
            // Keys of the returned map are category names, which makeCreateObject's
            // technologyCategory attribute and the category search look up.
            this.technologyCategories = this.server.loadTechnologyCategories();
            this.technologyPKUIDToName = new HashMap<String, String>();
            Iterator iterator = this.technologyCategories.keySet().iterator();
            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                TechnologyCategoryValue value = this.technologyCategories.get(name);
                // The primary key is cast to String, so a category whose key is not a String fails
                // here and triggers the catch below.
                String pkuid = (String) value.getEntityKey().getPrimaryKey();
                this.technologyPKUIDToName.put(pkuid, name);
            }
        } catch (Exception ex) {
            // Any failure while loading writes one failure response and terminates the processor,
            // leaving technologyCategories null if the load itself threw.
            super.generator.writeFailureResponse(super.service, "Service Processor Initialisation", ex);
            super.terminate();
        }
    }
    
    /**
     * Finishes the request by running leftover tasks, releasing the category maps and letting the
     * superclass close the response.
     */
    public void requestsEnd() {
        // Execute queued tasks no matter what service is being processed
        executeServiceTasks();

        // technologyCategories stays null when requestsStart failed before assigning it, and then
        // the clear calls are skipped.
        if (this.technologyCategories != null){
            this.technologyCategories.clear();
            this.technologyPKUIDToName.clear();
        }
        
        // Tell superclass to finish up
        super.requestsEnd();
    }
    
    /**
     * Transitions to the objects state and builds the object for the current service.
     * @param attrs The attributes for this element.
     */
    public void objectStart(Attributes attrs) {
    
        // Enter inContext state
        this.inContext = true;
        
        // Build the create or update object, and a service task where one is needed.
        switch (super.service.getOrdinal()) {
        	// Ordinal 0 only builds the full create object; no task is made, as creation does not
        	// go through the queue.
        	case 0:
        		this.construct = makeCreateObject(attrs);
        		break;
        	// Ordinal 2 builds an update mask and a task carrying it; keyStart later supplies the
        	// task's name.
        	case 2:
                this.construct = makeUpdateObject(attrs);
                serviceTask = new TypeServiceTask(super.service);
                serviceTask.setConstruct(this.construct);
                break;
        	// For ordinal 5 the first object only builds the mask; each later object gets a new
        	// task that shares the same mask, since construct stays set until reset().
        	case 5:
        	    if (this.construct == null) {
        		    this.construct = makeUpdateObject(attrs);
        	    }
        	    else {
        	        serviceTask = new TypeServiceTask(super.service);
                    serviceTask.setConstruct(this.construct);
        	    }
        		break;
        	// Ordinal 205 builds a full create object and a task carrying it, so the flush can
        	// create the type when the name is not found, or update otherwise.
        	case 205:
        		this.construct = makeCreateObject(attrs);
        		serviceTask = new TypeServiceTask(super.service);
        		serviceTask.setConstruct(this.construct);
        		break;
        }
 	}
    
    /**
     * Perform actions on object closure: queues the delete or update task for the current object.
     */
    public void objectEnd() {
    
        // Process shutdown for service
        switch (super.service.getOrdinal()) {
        // Ordinal 4 queues the task keyStart built; ordinal 5 queues the update task; other
        // ordinals take no action here.
        case 4:
			this.executeDelete();
			break;
        case 5:
			this.executeUpdate();
			break;
        }
        
        // Exit inContext state
        this.inContext = false;
    }
    
    /**
     * Handle a keyStart event.
     * Appends the key to the object being created, or records the name on the service task.
     * @param attrs The attributes for this element.
     */
    public void keyStart(Attributes attrs) {
    
        // Keys seen outside an object are ignored.
        if (! this.inContext) return;
        
        switch (super.service.getOrdinal()) {
        	// For a create, the key's name becomes the new type's trimmed user label.
        	case 0:
            	this.appendKeyToObject(this.construct, attrs);
            	break;
        	// For an update, the name picks the stored type the queued task will modify at flush
        	// time.
        	case 2:
            	serviceTask.setName(attrs.getValue("name"));
            	break;
         	case 5:
        		serviceTask.setName(attrs.getValue("name"));
        		break;
        	// Create-or-update needs both: the label for a possible create and the task name for
        	// the lookup.
        	case 205:
            	this.appendKeyToObject(this.construct, attrs);
            	serviceTask.setName(attrs.getValue("name"));
            	break;
        	// Ordinals 1 and 4 get their task here, because objectStart builds none for them; for
        	// ordinal 4, objectEnd queues it.
        	case 1:
        	case 4:
        		this.serviceTask = new TypeServiceTask(super.service);
        		this.serviceTask.setName(attrs.getValue("name"));
        		break;
       }
    }
    
    /**
     * Attempt to create an object.
     * Write failure and object to the response.
     */
    public void createObject (ResourceTypeContent construct) {

        // Creates the type immediately rather than queuing it, and writes either the created
        // entity or the failure.
        try {
        	
	   	   // Check for service errors
            if (super.hasServiceErrors()) {
                // Errors gathered while building the object replace the create, and the override
                // clears them so they do not carry over to the next object.
                this.writeServiceErrors(construct);
			} else {
				// The server returns the stored entity, and that returned value, not the input,
				// goes into the success response.
				ResourceTypeContent created = (ResourceTypeContent)this.server.createEntityValue(construct);
                // write success response
                super.generator.writeSuccessResponse(super.service, created);
            }
				
        } catch (DuplicateKeyException ex) {
            // force comes from the create element's force attribute; when true, a duplicate key is
            // only logged and no response is written for this object.
            if (! force) {
                logger.error(ex);
                super.generator.writeFailureResponse(super.service, construct, "Object Creation Error", ex);
                super.terminateOnPolicy();
            } else {
                logger.debug4("Forced install: Ignoring error " + ex.getMessage());
            }		
        } catch (Exception ex) {
            logger.error(ex);
            super.generator.writeFailureResponse(super.service, construct, "Object Creation Error", ex);
            super.terminateOnPolicy();
        } finally {
	        // Reset runs on every path, so a failed create leaves no construct or attributes
	        // behind for the next object.
	        this.reset();
        }
    }
    
    /**
     * Attempt to create the current object.
     */
    public void executeCreate() {
    	// Uses the construct built by objectStart and the key and structure callbacks.
    	createObject(construct);
    }
    
    /**
     * Delete the current object.
     * Deleting an object really just puts the current TypeServiceTask into the list serviceTasks.
     */
    public void executeDelete() {
    	// serviceTask is the one keyStart built for this object; the actual delete happens at
    	// flush time.
    	serviceTasks.add(serviceTask);
    	
    	// Flushing at the limit keeps the queue at most TASK_LIMIT entries long.
    	if (serviceTasks.size() >= TASK_LIMIT) {
    		executeServiceTasks();
    	}
    }
    
    /**
     * Update the current object.
     * Updating an object really just puts the current TypeServiceTask into the list serviceTasks.
     */
    public void executeUpdate() {
    	// Same queuing as executeDelete; the stored type is looked up only when the queue is
    	// flushed.
    	serviceTasks.add(serviceTask);
    	
    	if (serviceTasks.size() >= TASK_LIMIT) {
    		executeServiceTasks();
    	}
    }
    
    /**
     * Execute the current search and write its results, sorted as requested.
     */
    public void executeSearch() {
    	
    	// The order is read before the try, so a result list is sorted by the same order the
    	// parameters requested.
    	SearchOrder order = this.searchFactory.getSearchOrder();
    	ResourceTypeResultIterator result = null;
    	List<ResourceTypeValue> list = null;
 
        try {
            // Check for service errors
            if (super.hasServiceErrors()) {
                this.writeServiceErrors();
            }else {
                // searchType comes from makeSearchForService; each case fills list from a
                // different server query.
                switch (searchType) {
                    // The result array is cloned before wrapping, so sorting reorders the clone
                    // and not the iterator's own array.
                    case 200:
                        result = this.server.findAllResourceTypes();
                        list = Arrays.asList(result.getTypes().clone());
                        break;
                    // Lookup by the name parameter; the single value is wrapped in a one-element
                    // list so the sort and write steps stay the same.
                    case 201:
                        String name = (String) this.searchFactory.getSearchParameter("name");
                        ResourceTypeValue value = this.server.findResourceTypeByName(name);
                        list = new ArrayList<ResourceTypeValue>();
                        list.add(value);
                        break;
                    // The category name is resolved against the map loaded in requestsStart; an
                    // unknown name throws and is reported as a search failure.
                    case 203:
                        String category = (String) this.searchFactory.getSearchParameter("technologyCategory");
                        TechnologyCategoryValue value2 = this.technologyCategories.get(category);
                        if (value2 == null) throw new Exception("Category does not exist");

                        list = this.server.findResourceTypesByTechCat(value2.getEntityKey());
                        break;
                    // Lookup by the package parameter, returning the server's list directly.
                    case 204:
                        String packageName = (String) this.searchFactory.getSearchParameter("package");
                        list = this.server.findResourceTypesByPackage(packageName);
                        break;
                }

                // Sort the list
                if (order.equals(SearchOrder.ORDERED)) {
                    Collections.sort(list, ResourceTypeComparators.ASCENDING);
                } else if (order.equals(SearchOrder.INVERTED)) {
                    Collections.sort(list, ResourceTypeComparators.DESCENDING);
                }

                super.generator.writeSearchSuccess(super.service, super.searchId, list);
            }
				
        } catch (Exception ex) {
            // Every exception in the search, including an unknown category, becomes a search
            // failure tagged with searchId.
            super.generator.writeSearchFailure(super.service, searchId, "Search Execution Error", ex);
            super.terminateOnPolicy();
        } finally {
	        // Clearing here means each search starts with no leftover parameters and searchType
	        // back at -1.
	        this.searchFactory.clear();
	        this.searchType = -1;
        }
    }
    
    /**
     * Execute all queued service tasks against the current resource types.
     * Clears the current task queue.
     */
    public void executeServiceTasks() {
    
    	// An empty queue returns before the name map is fetched from the server.
    	if (serviceTasks.size() == 0) return;
    	
    	int size = serviceTasks.size();
    	// index lives outside the try so the catch knows which task failed.
    	int index = 0;
    	
    	try {
    	    // Get a reference to a Map of ResourceType objects keyed by their names.
    		Map resourceTypes = this.server.getResourceTypeNameMap();

    		// Loop through the list of service tasks and execute the appropriate action for each task respectively
    		TypeServiceTask serviceTask = null;
    		String name = null;
    		for(index = 0; index<size; index++) {
    			serviceTask = (TypeServiceTask)serviceTasks.get(index);
    			name = serviceTask.getName();
    			ResourceTypeContent construct = (ResourceTypeContent)resourceTypes.get(name);
	            
    			// Dispatch uses each task's own service type, not the processor's current service.
    			switch(serviceTask.getServiceType()) {
		    		case 1:
		    		case 4:
		    			// Ordinals 1 and 4 delete; deleteObject catches its own failures and
		    			// writes them per task.
		    			this.deleteObject(serviceTask, construct);
		    			break;
		    		// Ordinal 2 updates with the task's mask against the stored type.
		    		case 2:
		    			this.updateObject(serviceTask, construct);
		    			break;
		    		// Ordinal 5 updates the same way, but updateObject routes its results to
		    		// search-update holders.
		    		case 5:
		    			this.updateObject(serviceTask, construct);
		    			break;
		    		// Ordinal 205 creates or updates depending on whether the name was found.
		    		case 205:
		    			this.createOrUpdateObject(serviceTask, construct);
		    			break;
		    	}
    		}           
        } catch (Exception ex) {
        	// Failure responses go to every task from the failing index to the end; with 10 tasks
        	// and an exception at index 3, tasks 3 through 9 each get one, and a failed map fetch
        	// leaves index 0 so all 10 do.
        	TypeServiceTask serviceTask = null;
        	for (int i=index; i<size; i++) {
        		serviceTask = (TypeServiceTask)serviceTasks.get(i);
        		super.generator.writeFailureResponse(serviceTask.getService(), "Service Execution Error", ex);
        	}
            super.terminateOnPolicy();

        } finally {
        	// The queue is emptied even after failure, so no task runs twice.
        	serviceTasks.clear();
        }
   }
    
    /**
     * Attempt to create or update the current object.
     */
    public void executeCreateOrUpdate() {
		// Runs the current task at once rather than queuing it, looking its name up in a freshly
		// fetched name map.
		try {
			createOrUpdateObject(this.serviceTask, (ResourceTypeContent)this.server.getResourceTypeNameMap().get(this.serviceTask.getName()));
		} catch (OMException ex) {
			// An OMException raised here is reported against the task's own service.
			super.generator.writeFailureResponse(this.serviceTask.getService(), "CreateOrUpdate Execution Error", ex);
            super.terminateOnPolicy();
		}
    }
    
    /**
     * Create or update the current object.
     */
    private void createOrUpdateObject(TypeServiceTask serviceTask, ResourceTypeContent construct) {
    	ProvisioningService service = serviceTask.getService();
    	// A missing stored type means create, using the full object makeCreateObject built in
    	// objectStart.
    	if (construct == null) {
    		this.createObject(serviceTask.getConstruct());
    	} else {
    		this.updateObject(serviceTask, construct);    		
    	}
    	// Resets after either branch so the object's construct and attributes do not leak into the
    	// next element.
    	this.reset();
    }
    
    /**
     * Delete the current object.
     */
    private void deleteObject(TypeServiceTask serviceTask, ResourceTypeContent construct) {
    	
    	ProvisioningService service = serviceTask.getService();

        // Not found: ordinal 1 writes a direct failure, while other ordinals record a failed
        // holder for the search-delete response; either way nothing is deleted.
        if (construct == null) {
            Object[] args = { serviceTask.getName() };
            ObjectNotFoundException ex = new ObjectNotFoundException(logger.warn(503, args));
            if (service.getOrdinal() == 1) {
            	super.generator.writeFailureResponse(service, "Object Deletion Error", ex);
            } else {
            	SearchDeleteHolder holder = new SearchDeleteHolder("Object Deletion Error", ex);
            	super.searchDeleteHolders.addSearchDeleteHolder(false, holder);
            }
            return;
        }

        try {
        	// The requesting user's name is stamped on both the key and the object before the
        	// server delete.
        	String userName = super.request.getUserName();
        	GenericEntityKey key = (GenericEntityKey)construct.getEntityKey();
        	key.setUserName(userName);
        	construct.setUserName(userName);
            this.server.deleteResourceType(construct);
            // Ordinal 1 answers per object; other ordinals accumulate holders with a success flag.
            if (service.getOrdinal() == 1) {
            	super.generator.writeSuccessResponse(service, construct);
            } else {
            	SearchDeleteHolder holder = new SearchDeleteHolder(construct);
            	super.searchDeleteHolders.addSearchDeleteHolder(true, holder);
            }
        }
        catch (Exception ex) {
            // Failures are split the same way as successes, then terminateOnPolicy decides whether
            // processing stops.
            if (service.getOrdinal() == 1) {
            	super.generator.writeFailureResponse(service, construct, "Object Deletion Error", ex);
            } else {
            	SearchDeleteHolder holder = new SearchDeleteHolder(construct, "Object Deletion Error", ex);
            	super.searchDeleteHolders.addSearchDeleteHolder(false, holder);
            }
            super.terminateOnPolicy();
        }
    }
    
    /**
     * Update the provided object.
     */
    private void updateObject(TypeServiceTask serviceTask, ResourceTypeContent construct) {
    	// construct2 is the update mask from the task; construct is the stored type found by name.
    	ResourceTypeContent construct2 = serviceTask.getConstruct();
    	// Check for service errors
			if (super.hasServiceErrors()) {
				this.writeServiceErrors();
				return;
			}
    	  	    	
    	ProvisioningService service = serviceTask.getService();
        
    	// Not found: ordinals 2 and 205 write a direct failure, and others record a failed
    	// search-update holder.
    	if (construct == null) {
            Object[] args = { serviceTask.getName() };
            ObjectNotFoundException ex = new ObjectNotFoundException(logger.warn(503, args));
            if ((service.getOrdinal() == 2) ||
                (service.getOrdinal() == 205)) {
            	super.generator.writeFailureResponse(service, "Object Update Error", ex);
            } else {
	            SearchUpdateHolder holder = new SearchUpdateHolder("Object Update Error", ex);
	            super.searchUpdateHolders.addSearchUpdateHolder(false, holder);
            }
            super.terminateOnPolicy();
            return;
        }
        
        try {
            // Grab a clone of the original to pass to writeSuccessResponse
        	ResourceTypeContent construct3 = ResourceTypeContent.manualDeepCopy(construct);
        	
            // A fresh copy is worked on because for ordinal 5 several tasks share one mask, and
            // the index fixes below must not leak between them.
            construct2 = this.copyUpdateObject(construct2);

            // Grab the timezone index from construct and set it on construct2
            construct2.setTZIndex(construct.getTZIndex());
            
            // TIMEZONE is present only when the update element carried a timezone attribute, as
            // makeUpdateObject stores it raw.
            if (construct2.containsProperty("TIMEZONE")) {
                try {
                    String enableTZ = (String)construct2.get("TIMEZONE");
                    ResourceTypeValue originalType = server.findResourceTypeByName(serviceTask.getName());
                    if (originalType != null) {
                        // Starting from the stored type's index means a type kind other than the
                        // two cases below keeps it.
                        construct2.setTZIndex(originalType.getTZIndex());

                        switch (originalType.getType()) {
                          // Hierarchical types accept only "true" (index 0) or "false" (index -1);
                          // any other text raises error 199.
                          case HIERARCHICAL:
                            if (Boolean.TRUE.toString().equals(enableTZ)) {
                                construct2.setTZIndex(0);
                            } else if (Boolean.FALSE.toString().equals(enableTZ)) {
                                construct2.setTZIndex(-1);
                            } else {
                                throw new LocalizableOMException(199, getClass().getName(), new Object[] {enableTZ});
                            }
                            break;

                          // For composite types, "false" turns timezone off; any other value names
                          // a base type either by 1-based position or by user label.
                          case COMPOSITE:
                            if (Boolean.FALSE.toString().equals(enableTZ)) {
                                construct2.setTZIndex(-1);
                            } else {
                                ResourceTypeKey [] keys = originalType.extractBaseResourceTypes();

                                try {
                                    // Example: "2" with three base types gives ndx 1, accepted
                                    // only if base type 1 has a non-negative timezone index; "0"
                                    // or "4" gives ndx -1 or 3 and raises 200.
                                    int ndx = Integer.valueOf(enableTZ).intValue()-1;
                                    if ((ndx >= keys.length) || (ndx < 0)) throw new LocalizableOMException(200, getClass().getName(), new Object[] {enableTZ});
                                    ResourceTypeValue tp = server.findResourceTypeByKey(keys[ndx]);
                                    if (tp.getTZIndex() < 0) throw new LocalizableOMException(201, getClass().getName(), new Object[] {enableTZ});
                                    construct2.setTZIndex(ndx);
                                } catch (NumberFormatException x) {
                                    // Not a position: look the base type up by its name
                                    int i = 0;
                                    // Example: "Region" matches the first base type whose user
                                    // label is "Region" and stores its position, after checking
                                    // that it carries timezone data.
                                    while (i < keys.length) {
                                        ResourceTypeValue tp = server.findResourceTypeByKey(keys[i]);
                                        if (tp.getUserLabel().equals(enableTZ)) {
                                            if (tp.getTZIndex() < 0) throw new LocalizableOMException(201, getClass().getName(), new Object[] {enableTZ});
                                            construct2.setTZIndex(i);
                                            break;
                                        }
                                        i += 1;
                                    }
                                    // i reaches keys.length only when no label matched, since a
                                    // match breaks out first.
                                    if (i >= keys.length) throw new LocalizableOMException(200, getClass().getName(), new Object[] {enableTZ});
                                }
                            }
                            break;
                        }
                    }
                    
                } catch (Exception ex) {
                    // Any timezone failure writes an update failure against the current service
                    // and returns before the server is modified.
                    logger.error(ex);
                    super.generator.writeFailureResponse(super.service, construct2, "Object Update Error", ex);
                    super.terminateOnPolicy();
                    return;
                }
            }

            // Tags follow the same rules as timezone, with their own message codes.
            try {
                // Grab the tags index from construct and set it on construct2
                construct2.setTagsIndex(construct.getTagsIndex());

                if (construct2.containsProperty("TAGS")) {
                    String enableTags = (String)construct2.get("TAGS");
                    ResourceTypeValue originalType = this.server.findResourceTypeByName(serviceTask.getName());
                    if (originalType != null) {
                        construct2.setTagsIndex(originalType.getTagsIndex());

                        // Hierarchical: "true" gives 0 and "false" gives -1, and any other text
                        // raises 196.
                        switch (originalType.getType()) {
                          case HIERARCHICAL:
                            if (Boolean.TRUE.toString().equals(enableTags)) {
                                construct2.setTagsIndex(0);
                            } else if (Boolean.FALSE.toString().equals(enableTags)) {
                                construct2.setTagsIndex(-1);
                            } else {
                                throw new LocalizableOMException(196, getClass().getName(), new Object[] {enableTags});
                            }
                            break;

                          // Composite: "false" gives -1; otherwise a 1-based position or a label
                          // must name a base type with tags, or 197 or 198 is raised.
                          case COMPOSITE:
                            if (Boolean.FALSE.toString().equals(enableTags)) {
                                construct2.setTagsIndex(-1);
                            } else {
                                ResourceTypeKey [] keys = originalType.extractBaseResourceTypes();

                                try {
                                    // Example: "1" gives ndx 0, the first base type, which must
                                    // have a tags index of 0 or more.
                                    int ndx = Integer.valueOf(enableTags).intValue()-1;
                                    if ((ndx >= keys.length) || (ndx < 0)) throw new LocalizableOMException(197, getClass().getName(), new Object[] {enableTags});
                                    ResourceTypeValue tp = this.server.findResourceTypeByKey(keys[ndx]);
                                    if (tp.getTagsIndex() < 0) throw new LocalizableOMException(198, getClass().getName(), new Object[] {enableTags});
                                    construct2.setTagsIndex(ndx);
                                } catch (NumberFormatException x) {
                                    // Not a position: look the base type up by its name
                                    int i = 0;
                                    while (i < keys.length) {
                                        ResourceTypeValue tp = this.server.findResourceTypeByKey(keys[i]);
                                        if (tp.getUserLabel().equals(enableTags)) {
                                            if (tp.getTagsIndex() < 0) throw new LocalizableOMException(198, getClass().getName(), new Object[] {enableTags});
                                            construct2.setTagsIndex(i);
                                            break;
                                        }
                                        i += 1;
                                    }
                                    // No base type label matched the given tags value.
                                    if (i >= keys.length) throw new LocalizableOMException(197, getClass().getName(), new Object[] {enableTags});
                                }
                            }
                            break;
                        }
                    }
                }

            } catch (Exception ex) {
                // Tags failures are reported like timezone failures, and no modification is made.
                logger.error(ex);
                super.generator.writeFailureResponse(super.service, construct2, "Object Update Error", ex);
                super.terminateOnPolicy();
                return;
            }

            // Always use the old primary key and type
            construct2.setEntityKey(construct.getEntityKey());
            construct2.setType(construct.getType());

            // Now for the description - we don't lose if there's a new value
            if (!construct2.isPopulated("DESCRIPTION") && construct.isPopulated("DESCRIPTION")){
                construct2.setDescription(construct.getDescription());
            }

            // now the package name
            if (construct2.getPackageName() == null) {
                construct2.setPackageName(construct.getPackageName());
            }

            //And discoverability
            if (!construct2.isPopulated("DISCOVERABLE")) {
                construct2.setDiscoverable(construct.isDiscoverable());
            }

            // The server returns the modified type, which is reported together with the pre-update
            // copy.
            ResourceTypeValue modified = this.server.modifyResourceType(construct2);

            // Ordinals 2 and 205 answer per object, and other ordinals record a successful
            // search-update holder.
            if ((service.getOrdinal() == 2) ||
                (service.getOrdinal() == 205)) {
            	super.generator.writeSuccessResponse(service, construct3, modified);
            } else {
				SearchUpdateHolder holder = new SearchUpdateHolder(construct3, modified);
				super.searchUpdateHolders.addSearchUpdateHolder(true, holder);
            }
        }
        catch (Exception ex) {
            // Update failures carry both the stored type and the mask; the 205 label distinguishes
            // create-or-update failures.
            if (service.getOrdinal() == 2) {
                super.generator.writeUpdateFailure(service, construct, construct2, "Object Update Error", ex);
            } else if (service.getOrdinal() == 205) {
                super.generator.writeUpdateFailure(service, construct, construct2, "Object Create Or Update Error", ex);
            } else{
            	SearchUpdateHolder holder = new SearchUpdateHolder(construct, construct2, "Object Update Error", ex);
            	super.searchUpdateHolders.addSearchUpdateHolder(false, holder);
            }
            // Check for write policy violation
            super.terminateOnPolicy();
        }
    }
    
    /**
     * Adds the search parameters from the element's attributes to the search factory.
     */
    public void addSearchParameters (SearchService service, Attributes attrs) {
        // Parameter errors become service errors, which make executeSearch write errors instead of
        // searching.
        try {
            this.searchFactory.addSearchParameters(attrs);
        } catch (Exception ex) {
            super.addServiceError("Search Parameter Error", ex);
        }
    }
    
    /**
     * Records the search type.
     */
    public void makeSearchForService (SearchService service) {
        // Only the type code is kept; executeSearch reads it to choose the query.
        this.searchType = service.getSearchType();
    }
    
    /**
     * Override to format an error response fragment for failed service details.
     */
    protected void writeServiceErrors (Provisionable object) {
    	// Clearing after writing keeps one object's errors from blocking the next, and the policy
    	// check may stop processing.
    	super.writeServiceErrors(object);
    	super.clearServiceErrors();
    	super.terminateOnPolicy();
    }

    /**
     * Override to format an error response fragment for failed service details.
     */
    protected void writeServiceErrors () {
    	// Same as the overload above, but without an object to attach to the response.
    	super.writeServiceErrors();
    	super.clearServiceErrors();
    	super.terminateOnPolicy();
    }
    
    /**
     * Appends the key for the current command to an object.
     */
    private void appendKeyToObject (ResourceTypeContent content, Attributes attrs) {
        // The name is trimmed before it becomes the label; a missing name is passed through as
        // null.
        try {
        	String userLabel = attrs.getValue("name");
        	if (userLabel != null){
                userLabel = userLabel.trim();
            }
        	content.setUserLabel(userLabel);
        } catch (OMIllegalArgumentException ex) {
            super.addServiceError("Object Key Error", ex);
        }
    }
    
    /**
     * Creates a new type from the command's attributes.
     * @param attrs The command element's attributes.
     */
    private ResourceTypeContent makeCreateObject(Attributes attrs) {
        // The factory supplies the new entity, and the requesting user becomes both its user name
        // and creator.
        ResourceTypeContent object = (ResourceTypeContent)this.objectFactory.makeEntityValue();
        String username = super.request.getUserName();
        object.setUserName(username);
        // REGULAR is the starting kind; startHierarchy or baseTypesStart switch it when the
        // element has a hierarchy or base types.
        object.setType(ResourceTypeValue.Type.REGULAR);
        
        try {
            object.setCreator(username);

            String value = attrs.getValue("description");
            if (value != null) object.setDescription(value);

            value = attrs.getValue("force");
            // force changes only when the attribute is non-blank, and Boolean.parseBoolean yields
            // true only for "true" in any letter case.
            if (value != null && value.trim().length() != 0) super.force = Boolean.parseBoolean(value);

            value = attrs.getValue("dataOrigin");
            if (value != null && value.length() > 0) object.setDataOrigin(value);

            value = attrs.getValue("namingSyntax");
            if (value != null && value.length() > 0) object.setNamingSyntax(value);

            value = attrs.getValue("package");
            if (value != null) object.setPackageName(value);

            value = attrs.getValue("discoveryStatus");
            // discoveryStatus and discoverable are synonyms; discoverable is applied second, so it
            // wins when both are present.
            if (value != null && value.length() > 0) object.setDiscoverable(Boolean.valueOf(value));

            //Also check for discoverable as the synonym for discovery status
            value = attrs.getValue("discoverable");
            if (value != null && value.length() > 0) object.setDiscoverable(Boolean.valueOf(value));
           
            value = attrs.getValue("totalLabel");
            if (value != null && value.length() > 0) object.setTotalResourceName(value);

            String gi = attrs.getValue("gi");
            // -1 means off and 0 means on when the attribute is "true"; for composites
            // baseTypeStart may replace it with a base type position.
            object.setGIIndex(-1);
            if (gi != null && gi.length() >0) {
                if (Boolean.valueOf(gi)) object.setGIIndex(0);
            }
            
            String timezone = attrs.getValue("timezone");
            object.setTZIndex(-1);
            if (timezone != null && timezone.length() >0) {
                if (Boolean.valueOf(timezone)) object.setTZIndex(0);
            }

            String tags = attrs.getValue("tags");
            object.setTagsIndex(-1);
            if (tags != null && tags.length() >0) {
                if (Boolean.valueOf(tags)) object.setTagsIndex(0);
            }

            // Technology is required: a missing, empty or unknown category name becomes a service
            // error through setTechnologyOnObject.
            value = attrs.getValue("technologyCategory");
            this.setTechnologyOnObject(object, value);
            
        } catch (Exception ex) {
            // The object is still returned after an error so parsing can continue; createObject
            // then writes the errors instead of creating.
            super.addServiceError("Object Instantiation Error", ex);
        }

        return object;
    }
    
    /**
     * Creates a new type for an update from the command's attributes.
     * @param attrs The command element's attributes.
     */
    private ResourceTypeContent makeUpdateObject(Attributes attrs){
        // Builds a mask holding only the attributes given; tags and timezone stay as raw strings
        // under TAGS and TIMEZONE for updateObject to resolve against the stored type.
        ResourceTypeContent c = new ResourceTypeContent();
        
        try {
            String username = super.request.getUserName();
            c.setUserName(username);
            
            String description = attrs.getValue("description");
            if (description != null) c.setDescription(description);

            String packageName = attrs.getValue("package");
            if (packageName != null) c.setPackageName(packageName);

            String discoverable = attrs.getValue("discoverable");
            // No emptiness check here: an empty discoverable value gives Boolean.valueOf("") and
            // so false.
            if (discoverable != null) c.setDiscoverable(Boolean.valueOf(discoverable));
            
            String enableTags = attrs.getValue("tags");
            if (enableTags != null) c.put("TAGS", enableTags);

            String enableTZ = attrs.getValue("timezone");
            if (enableTZ != null) c.put("TIMEZONE", enableTZ);

        } catch (Exception ex) {
            super.addServiceError("Object Instantiation Error", ex);
        }
        
        return c;
    }
    
    /**
     * Creates a new type with only those attributes that will be updated.
     * @param username The user name.
     * @param description The new description, if any.
     * @param packageName The new package name, if any.
     * @param discoverable The new discovery status, if any.
     */
    private ResourceTypeContent makeUpdateObject(String username, String description, String packageName,
        Boolean discoverable) {
        
        // Sets only the non-null arguments, so missing values keep the stored type's values when
        // the mask is applied.
        ResourceTypeContent object = new ResourceTypeContent();
        object.setUserName(username);
        
        try {
            if (description != null) object.setDescription(description);
            if (packageName != null) object.setPackageName(packageName);
            if (discoverable != null) object.setDiscoverable(discoverable);
            
        } catch (Exception ex) {
            super.addServiceError("Object Instantiation Error", ex);
        }
        
        return object;
    }

    /**
     * Creates an object for an update strategy from the command's current values.
     * @param construct the command element, which serves as the mask.
     */
    private ResourceTypeContent copyUpdateObject(ResourceTypeContent construct) {
        // Copies only populated fields, so the result still distinguishes set from unset for the
        // fallbacks in updateObject.
        ResourceTypeContent copy = new ResourceTypeContent();
        copy.setUserName(super.request.getUserName());
        try {
            if (construct.isPopulated("DESCRIPTION")) copy.setDescription(construct.getDescription());
            if (construct.isPopulated("PACKAGENAME")) copy.setPackageName(construct.getPackageName());
            if (construct.isPopulated("DISCOVERABLE")) copy.setDiscoverable(construct.isDiscoverable());

            // TAGS and TIMEZONE carry both index and raw string, because updateObject reads the
            // string to compute the index.
            if (construct.containsProperty("TAGS")) {
                copy.setTagsIndex(construct.getTagsIndex());
                copy.put("TAGS", construct.get("TAGS"));
            }
            if (construct.containsProperty("TIMEZONE")) {
                copy.setTZIndex(construct.getTZIndex());
                copy.put("TIMEZONE", construct.get("TIMEZONE"));
            }

            // Attribute definitions from completeAttributes travel with the mask when present.
            if (construct.getAttributes() != null) {
            	copy.setAttributes(construct.getAttributes());
            }

        } catch (OMException ex) {
            super.addServiceError("Object Instantiation Error", ex);
        }
        
        return copy;
    }

    /**
     * Sets a technology on an object.
     * This can do two things - check for a name and then convert it to a key.
     * @param object The object to receive the technology key.
     * @param name Name of the technology.
     */
    private void setTechnologyOnObject(ResourceTypeContent object, String name) {
        // A missing or empty name, or one absent from the loaded categories, becomes a service
        // error; otherwise the category key and name are both set.
        try{
            if (name == null || name.length() == 0) throw new ObjectNotFoundException(logger.error(505));
            TechnologyCategoryValue value = (TechnologyCategoryValue)this.technologyCategories.get(name);
            if (value == null) {
                Object[] args = {name};
                throw new ObjectNotFoundException(logger.error(506, args));
            }
            object.setTechnologyKey(value.getEntityKey());
            object.setTechnologyCategory(name);
		} catch (Exception ex) {
			super.addServiceError("Technology Key Error", ex);
		}
    }

    /**
     * Only create and create-or-update objects can gain a hierarchy; this also starts a fresh
     * level list for startLevel.
     */
    public void startHierarchy() {
        if (! this.inContext) return;

        switch (super.service.getOrdinal()) {
        	case 0:
        	case 205:
        		this.construct.setType(ResourceTypeValue.Type.HIERARCHICAL);
        		levels = new ArrayList<RollupLevel>();
        }
    }
    
    public void startLevel(Attributes attrs) {

        // Unlike startHierarchy, inContext is not tested here; levels must already have been
        // created by startHierarchy.
        if ((super.service.getOrdinal() != 0)&&
            (super.service.getOrdinal() != 205)) return;
        
    	RollupLevel level = new RollupLevel();
    	String name = attrs.getValue("name");
    	String label = attrs.getValue("label");
    	String tableName = attrs.getValue("tableName");
    	level.setName(name);
    	
    	// Without a label the name is shown, so a level named City gets the display label City.
    	if (label == null || label.length() == 0) {
    		label = name;
    	}
    	level.setDisplayLabel(label);
    	
    	if (tableName != null) {
    		level.setTableName(tableName);
    	}
    	// The level number is the list position before adding: the first level is 0 and the second
    	// is 1.
    	level.setLevel(levels.size());
    	
    	levels.add(level);
    }
    
    public void endHierarchy() {
        if (! this.inContext) return;

        // Only ever used for create or CreateOrUpdate
        if ((super.service.getOrdinal() != 0)&&
            (super.service.getOrdinal() != 205)) return;
        
    	// Levels are stored on construct as an array in the order they appeared.
    	RollupLevel[] levelsArray = (RollupLevel[]) levels.toArray(new RollupLevel[this.levels.size()]);

        // Size of levelsArray NOT tested for the value 0
        construct.storeRollupLevels(levelsArray);
    	// Nulling the list means a new hierarchy must start again with startHierarchy.
    	levels = null;
    }

    public void baseTypesStart() {
        // Only ever used for create or CreateOrUpdate
        if ((super.service.getOrdinal() != 0)&&
            (super.service.getOrdinal() != 205)) return;

    	// Marks the object composite and starts fresh parallel lists; the capacity of 4 is only an
    	// initial size.
    	construct.setType(ResourceTypeValue.Type.COMPOSITE);
    	baseTypes = new ArrayList<ResourceTypeKey>(4);
    	baseRoles = new ArrayList<String>(4);
    	rollupLevels = new ArrayList<RollupLevel[]>(4);
    	// Counters restart per composite, so the one-base-type rule applies within each type.
    	giCount = 0;
    	tzCount = 0;
    	tagsCount = 0;
    }
    
    public void baseTypesEnd() {

        // Only ever used for create or CreateOrUpdate
        if ((super.service.getOrdinal() != 0)&&
            (super.service.getOrdinal() != 205)) return;
    	
    	try {
	    	// Keys and roles are stored in base type position order, matching the rollupLevels
	    	// entries.
	    	construct.storeBaseResourceTypes((ResourceTypeKey[])baseTypes.toArray(new ResourceTypeKey[baseTypes.size()]));
	    	construct.storeBaseResourceRoles((String[])baseRoles.toArray(new String[baseRoles.size()]));

	    	ResourceTypeValue baseTypeValues[] = new ResourceTypeValue[baseTypes.size()];
	    	String baseTypeNames[] = new String[baseTypes.size()];
	    	// Each key is resolved again to get the base type's value and user label for the
	    	// stored names.
	    	for (int i = 0; i < baseTypeValues.length; i += 1) {
	            baseTypeValues[i] = this.server.findResourceTypeByKey(baseTypes.get(i));
	            baseTypeNames[i] = baseTypeValues[i].getUserLabel();
	    	}
	    	construct.storeBaseResTypeNames(baseTypeNames);
	    	
	    	// The generator receives construct, the base type values and one level array per base
	    	// type; rollupLevels entries were added by baseTypeEnd in the same base type order.
	    	CompositeRLGenerator gen = new CompositeRLGenerator(construct, baseTypeValues, (RollupLevel[][]) rollupLevels.toArray(new RollupLevel[baseTypeValues.length][]));
	    	gen.generate();
    	} catch (Exception ex) {
            // A failure becomes a service error, which blocks the create when it is attempted.
            this.addServiceError("Rollup level restriction error", ex);
           	return;
    	} finally {
            // The finally block clears the lists and the position on success and failure alike,
            // ready for the next composite.
            this.baseTypes = null;
            this.baseRoles = null;
            this.baseTypePosition = 0;
            this.rollupLevels = null;
    	}
    }

    /**
     * Resolves a base type by name and records its key, role and any GI, timezone or tags claim at
     * the current position.
     */
    public void baseTypeStart(Attributes attrs) {
        // Only ever used for create or CreateOrUpdate
        if ((super.service.getOrdinal() != 0)&&
            (super.service.getOrdinal() != 205)) return;

    	try {
    		String name = attrs.getValue("name");
    		ResourceTypeValue baseType = this.server.findResourceTypeByName(name);
    		// add(index) appends, because baseTypePosition equals the list size while each start
    		// is paired with an end.
    		ResourceTypeKey baseTypeKey = (ResourceTypeKey)baseType.getEntityKey();

    		//Save the type key
    		this.baseTypes.add(baseTypePosition, baseTypeKey);

    		//Save the type role
    		String role = attrs.getValue("role");
    		this.baseRoles.add(baseTypePosition, role);

    		//Save the GI flag
    		String gi = attrs.getValue("gi");
    		// Only "true" counts; for example, gi="true" on the first base type sets GI index 0,
    		// and a second "true" throws and is recorded as a service error.
    		if (gi != null) {
                if (Boolean.valueOf(gi)) {
        			if (giCount > 0) throw new Exception("Only one base type can supply GI information");
        			construct.setGIIndex(baseTypePosition);
        			giCount = 1;
                }
            }

    		//Save the timezone flag
    		String timezone = attrs.getValue("timezone");
    		// Same rule for timezone: the flagged base type's position becomes the composite's
    		// timezone index.
    		if (timezone != null) {
                if (Boolean.valueOf(timezone)) {
        			if (tzCount > 0) throw new Exception("Only one base type can supply timezone information");
        			construct.setTZIndex(baseTypePosition);
        			tzCount = 1;
                }
            }

    		//Save the tags flag
    		String tags = attrs.getValue("tags");
    		// Same rule for tags.
    		if (tags != null) {
                if (Boolean.valueOf(tags)) {
        			if (tagsCount > 0) throw new Exception("Only one base type can supply tags");
                    construct.setTagsIndex(baseTypePosition);
                    tagsCount = 1;
                }
            }

            // Set only after every check passes; after an error it stays null, so baseTypeEnd adds
            // no level array for this base type.
            this.currentBaseType = baseType;
            // A fresh set per base type collects the possibleLevel choices.
            this.baseRollupLevels = new HashSet<RollupLevel>();
    		
    	} catch (Exception ex) {
            this.addServiceError("Unable to create base type", ex);
    	}
    }

    public void baseTypeEnd() {
        // Only ever used for create or CreateOrUpdate
        if ((super.service.getOrdinal() != 0)&&
            (super.service.getOrdinal() != 205)) return;

    	// The position advances even when baseTypeStart failed.
    	this.baseTypePosition += 1;
        // Chosen levels are sorted with their natural ordering; with no choices, all of the base
        // type's own levels are used.
        if ((this.baseRollupLevels != null) &&
            (this.baseRollupLevels.size() != 0)) {
        	RollupLevel [] rl = this.baseRollupLevels.toArray(new RollupLevel[this.baseRollupLevels.size()]);
            Arrays.sort(rl);
            this.rollupLevels.add(rl);
        } else if (this.currentBaseType != null) {
            this.rollupLevels.add(this.currentBaseType.extractRollupLevels());
        }
        // Clearing both keeps a later possibleLevel outside a base type from reaching this one's
        // levels.
        this.baseRollupLevels = null;
        this.currentBaseType = null;
    }

    /**
     * Adds the level with this name from the open base type; an unknown name, or no open base
     * type, ends up as a service error through the catch.
     */
    public void handlePossibleLevel(String levelName) {
    	try {
            RollupLevel [] rl = this.currentBaseType.extractRollupLevels();
    		int i = 0;
    		while (i < rl.length) {
                if (rl[i].getName().equals(levelName)) {
    	            this.baseRollupLevels.add(rl[i]);
    		    	return;
                }
                i += 1;
    		}
            throw new Exception("Base level not found: " + levelName);
    	} catch (Exception ex) {
            this.addServiceError("Rollup level restriction error", ex);
    	}
    }

    /**
     * Orders types so a type whose attribute references another type's primary key sorts before
     * it: c1 referencing c2 gives -1, and c2 referencing c1 gives 1.
     */
    private class TypeComparator
    implements Comparator<ResourceTypeValue> {

        public int compare(ResourceTypeValue c1, ResourceTypeValue c2) {
            RTAttribute[] attrs = c1.getAttributes();
            if (attrs != null) {
                for (int i = 0; i < attrs.length; i += 1) {
                    RTAttribute attr = attrs[i];
                    try {
                        // An attribute without a reference throws inside this try and is skipped.
                        if (attr.getReftype().equals(c2.getEntityKey().getPrimaryKey().toString())) return -1;
                    } catch(Exception ex) {
                    }
                }
            }
            attrs = c2.getAttributes();
            if (attrs != null) {
                for (int i = 0; i < attrs.length; i += 1) {
                    RTAttribute attr = attrs[i];
                    try {
                        if (attr.getReftype().equals(c1.getEntityKey().getPrimaryKey().toString())) return 1;
                    } catch(Exception ex) {
                    }
                }
            }
            // Without a reference either way, types are ordered by the string form of their kind.
            return c1.getType().toString().compareTo(c2.getType().toString());
        }
    }

    /**
     * Adds an attribute definition to the current type and validates its level, reference and data type.
     */
    public void addTypeAttribute(String level, String name, String label, String type, String reftype, String reflevel, int size, int prec) {
        // Attributes outside an object are ignored.
        if (!this.inContext) return;

        // The attribute joins the list before validation, so an invalid one is kept too, but its
        // recorded error blocks the create or update.
        RTAttribute attr = new RTAttribute();
        if (this.typeAttributes == null) this.typeAttributes = new ArrayList<RTAttribute>();
        this.typeAttributes.add(attr);
        attr.setName(name);
        attr.setLabel(label);

        try {
            // A create object carries its own levels; otherwise levels may come from the stored
            // type named by the task.
            RollupLevel[] levels = construct.extractRollupLevels();
            // For an update the construct has no levels, so the stored type with the task's name
            // supplies them; a create has no task.
            if (levels == null && serviceTask != null) {
                ResourceTypeValue original = (ResourceTypeValue) server.getResourceTypeNameMap().get(serviceTask.getName());
                if (original != null) levels = original.extractRollupLevels();
            }

            // Level names map to 1-based numbers: with levels Country and City, "City" gives 2,
            // leaving 0 for the shared case tested in completeAttributes.
            if (level != null) {
                if (levels == null) throw new Exception("No rollup levels defined on ResourceType " + construct.getUserLabel());
                int i = 0;
                while (i < levels.length) {
                    if (level.equals(levels[i].getName())) {
                        attr.setLevel(i + 1);
                        break;
                    }
                    i += 1;
                }
                if (i >= levels.length) throw new Exception("Level not found: " + level);
            }

            // A reference attribute needs reflevel and must not also set type, size or prec.
            if (reftype != null) {
                if (reflevel == null) throw new Exception("No 'reflevel' attribute when 'reftype' attribute defined");
                if (type != null) throw new Exception("'type' attribute defined together with 'reftype'");
                if (size > 0) throw new Exception("'size' attribute defined together with 'reftype'");
                if (prec > 0) throw new Exception("'prec' attribute defined together with 'reftype'");

                // The referenced type must exist by name and be hierarchical.
                ResourceTypeValue rt = (ResourceTypeValue) server.getResourceTypeNameMap().get(reftype);
                if (rt == null) throw new Exception("Resource type not found: " + reftype);
                if (!rt.isHierarchical()) throw new Exception("Resource type is not hierarcical: " + reftype);
                // The stored reference is the target's primary key string, which TypeComparator
                // compares against.
                attr.setReftype(rt.getEntityKey().getPrimaryKey().toString());

                int i = 0;
                while (i < rt.extractRollupLevels().length) {
                    if (reflevel.equals(rt.extractRollupLevels()[i].getName())) {
                        // A referenced level whose getLevel() value is 100 is rejected; a matching
                        // level stores its id with an INTEGER type.
                        if(rt.extractRollupLevels()[i].getLevel() == 100) throw new Exception("Referenced level is total aggregation: " + reflevel);
                        attr.setReflevel(rt.extractRollupLevels()[i].getId());
                        attr.setType(java.sql.Types.INTEGER);
                        return;
                    }
                    i += 1;
                }
                throw new Exception("Referenced level not found: " + reflevel);
            }

            // A plain attribute needs a type and must not carry reflevel.
            if (reflevel != null) throw new Exception("'reflevel' attribute defined without 'reftype'");
            if (type == null) throw new Exception("'type' attribute not defined");
            attr.setSize(size);
            attr.setPrec(prec);

            // Allowed combinations: string needs size and no prec; date and integer take neither;
            // number needs size and may have prec, so size 10 with prec 2 is accepted.
            if ("string".equals(type)) {
                if (prec > 0) throw new Exception("'prec' attribute used together with 'string' type");
                if (size == 0) throw new Exception("'size' attribute not defined for 'string' type");
                attr.setType(java.sql.Types.VARCHAR);
            } else if ("date".equals(type)) {
                if (prec > 0) throw new Exception("'prec' attribute used together with 'date' type");
                if (size > 0) throw new Exception("'size' attribute used together with 'date' type");
                attr.setType(java.sql.Types.TIMESTAMP);
            } else if ("integer".equals(type)) {
                if (prec > 0) throw new Exception("'prec' attribute used together with 'integer' type");
                if (size > 0) throw new Exception("'size' attribute used together with 'integer' type");
                attr.setType(java.sql.Types.INTEGER);
            } else if ("number".equals(type)) {
                if (size == 0) throw new Exception("'size' attribute not defined for 'number' type");
                attr.setType(java.sql.Types.NUMERIC);
            } else {
                throw new Exception("Unknown 'type' attribute value: " + type);
            }
        } catch (Exception ex) {
            this.addServiceError("Type attribute error", ex);
        }
    }
    
    /**
     * Skipped outside an object, when no attributes were collected, or while search results are
     * being read.
     */
    public void completeAttributes() {
        if (!this.inContext || this.typeAttributes == null || super.isReadingSearchResults()) {
            return;
        }
    
        RTAttribute [] attr = new RTAttribute[this.typeAttributes.size()];
        this.typeAttributes.toArray(attr);
        // The scans below expect this sort to put attributes with level 0 first and keep equal
        // levels together.
        Arrays.sort(attr, new RTAttributeComparator());
        try {
            int i = 0;
            // Each shared (level 0) name is checked against every level-specific attribute; a
            // clash raises an error.
            while (i < attr.length && attr[i].getLevel() == 0) {
                int j = i + 1;
                while (j < attr.length) {
                    if (attr[j].getLevel() != 0 && attr[i].getName().equals(attr[j].getName())) {
                        throw new Exception("Shared attribute and level specific attribute have the same name " + attr[i].getName());
                    }
                    j += 1;
                }
                i += 1;
            }
        
            i = 0;
            // Within each level, names are compared pairwise until the level changes, so a
            // duplicate name at one level raises an error.
            while (i < attr.length) {
                int level = attr[i].getLevel();
                if (level != 0) {
                    int j = i + 1;
                    while (j < attr.length) {
                        if (attr[j].getLevel() == level) {
                            if (attr[i].getName().equals(attr[j].getName())) throw new Exception("Attributes at same level have the same name " + attr[i].getName());
                        } else {
                            break;
                        }
                        j += 1;
                    }
                }
                i += 1;
            }

        } catch (Exception ex) {
            this.addServiceError("Type attribute error", ex);
        }
    
        // The attributes are stored even when an error was recorded; that error then blocks the
        // create or update.
        this.construct.setAttributes(attr);
    }

    /**
     * Queues the current task unless no task exists or errors are pending.
     */
    public void addServiceTaskToProcess() {
    	
    	if (serviceTask == null) return;
    	
		// Check for errors
		if (super.hasServiceErrors()) {
			// Errors are written against the task's object and the task is not queued.
			this.writeServiceErrors(serviceTask.getConstruct());
			return;
		}
		
    	serviceTasks.add(serviceTask);
 
    	// As with deletes and updates, reaching the limit flushes the queue at once.
    	if (serviceTasks.size() >= TASK_LIMIT) {
    		executeServiceTasks();
    	}
    }
}
