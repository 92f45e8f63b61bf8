package com.caldazo.sm.rm.dom.resource.provision.processor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.loc.DuplicateKeyException;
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
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.spi.TimeZoneLookup;
import com.caldazo.service.timezone.util.TimeZoneManagementException;
import com.caldazo.sm.rm.dom.resource.ResourceContent;
import com.caldazo.sm.rm.dom.resource.ResourceFactory;
import com.caldazo.sm.rm.dom.resource.ResourceFilterList;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.aliases.AliasContent;
import com.caldazo.sm.rm.dom.resource.hierarchy.HierarchyContent;
import com.caldazo.sm.rm.dom.resource.hierarchy.ParentContent;
import com.caldazo.sm.rm.dom.resource.provision.ResourceGIHelper;
import com.caldazo.sm.rm.dom.resource.provision.ResourceSearchFactory;
import com.caldazo.sm.rm.dom.resource.provision.ResourceServiceTask;
import com.caldazo.sm.rm.dom.resource.provision.service.ResourceServices;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementSessionServer;
import com.caldazo.sm.rm.dom.resource.util.CustomAttrEnum;
import com.caldazo.sm.rm.dom.resource.util.CustomAttributeResolver;
import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.om.common.ResourceIterator;
import com.caldazo.sm.rm.util.Dependency;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Provides DOM specific service processing for the Resource service set
 *
 */
public class ResourceServiceProcessor extends AbstractServiceProcessor
{
    /**
     * Character that replaces '/' in incoming GI values.
     */
    private static char UI_GI_SEPERATOR = ResourceGIHelper.getUIGISeparator();
    private static final int TASK_LIMIT = 998; // max pending tasks to accumulate
                                        // for batch processing

    /** Session server for performing resource management operations */
    protected ResourceManagementSessionServer server = null;

    /** Entity factory from which all service object data is extracted */
    protected final ResourceFactory objectFactory = new ResourceFactory();

    /** Search results holder object factory */
    protected final ResourceSearchFactory searchFactory = new ResourceSearchFactory();

    /** Generic Value object query for transforming resource searches */
    protected QueryValue searchQuery = null;

    /**
     * Resource type name keyed map of the regular and hierarchical resource
     * types available in the system
     */
    protected Map<String, ResourceTypeValue> primaryTypes = new HashMap<>();

    /**
     * List of tasks which accumulate over batch intervals and are batch
     * processed at the end of those batch intervals
     */
    protected final List<ResourceServiceTask> serviceTasks = new ArrayList<>();


    /**
     * Partial entity construct optionally representing a resource create,
     * update or instantiation request
     */
    protected ResourceContent construct = null;

    /**
     * Service task describing a particular operation on a given resource by
     * name and type and possibly a new user label or new instantiation tags
     */
    protected ResourceServiceTask serviceTask = null;

    /** List of instantiation tags to be added to or set on a resource */
    protected List<String> instantiationTags = null;

    /** List of aliases to be added to or set on a resource */
    protected List<AliasContent> aliases = null;

    /** Class level Logger */
    private CTLogger logger = LoggingManager.getLogger(this.getClass());

    /**
     * Names of all data source types, loaded when a request starts and
     * released when it ends.
     */
    private List dataSourceTypeNames = null;

    /**
     * Stays null if the lookup could not be obtained, and every named timezone then fails with
     * error 576.
     */
    private TimeZoneLookup timezoneLookup = null;

    /**
     * Custom attribute name to enum, filled in the constructor for mapped attributes only.
     */
    private Map<Object, CustomAttrEnum> customAttributes = new HashMap<>();

    private Map<CustomAttrEnum, Object> attributeMappings = new HashMap<>();

    /**
     * Name-to-value pairs of the current object's custom attributes; null when none have been
     * given.
     */
    private HashMap<String, String> hAttr;

    /**
     * Constructs a new ResourceServiceProcessor for processing service requests
     * for resources.
     *
     * @param request provisioning request envelope
     * @param server resource management session server
     */
    public ResourceServiceProcessor(ProvisioningRequest request,
            ResourceManagementSessionServer server)
    {
        super(request);
        if (server == null)
        {
            throw new IllegalArgumentException(logger.error(498));
        }
        this.server = server;

        try
        {
            //Initialise custom attribute mappings
            CustomAttributeResolver resolver = CustomAttributeResolver.getInstance();
            // Only attributes with a mapping are entered, in both directions: name to enum and
            // enum to name.
            List supportedAttributeEnums = CustomAttrEnum.getSupportedUnits();
            for (int i = 0; i < supportedAttributeEnums.size(); i++)
            {
                final CustomAttrEnum cenum = (CustomAttrEnum)supportedAttributeEnums.get(i);
                final String attrName = resolver.getCustomAttributeMapping(cenum);
                if (attrName != null)
                {
                    customAttributes.put(attrName, cenum);
                    attributeMappings.put(cenum, attrName);
                }
            }

            // Obtained after the mappings in the same try, so a failing mapping also leaves
            // timezoneLookup null. Failures are only logged and construction still succeeds.
            timezoneLookup = TimeZoneLookup.getInstance();
        }
        catch (TimeZoneManagementException ex)
        {
            logger.error(ex);
            logger.error(576);
        }
        catch (Exception e)
        {
            logger.error(e);
        }
    }

    /**
     * Don't forget to call the superclass method!
     */
    @Override
    protected void load()
    {
        // Base elements are registered first, then the resource-specific ones.
        super.load();
        super.elements.add(new XMLResource());
        super.elements.add(new XMLAlias());
        super.elements.add(new XMLAliases());
        super.elements.add(new XMLInstantiationTag());
        super.elements.add(new XMLInstantiationTags());
        super.elements.add(new XMLCustomAttributes());
        super.elements.add(new XMLParent());
        super.elements.add(new XMLResAttributes());
        super.elements.add(new XMLResAttr());

        super.elements.add(new XMLCreate(ResourceServices.CREATE_RESOURCE_SERVICE));
        super.elements.add(new XMLDelete(ResourceServices.DELETE_RESOURCE_SERVICE));
        super.elements.add(new XMLUpdate(ResourceServices.UPDATE_RESOURCE_SERVICE));
        super.elements.add(new XMLSearchDelete(ResourceServices.SEARCH_DELETE_RESOURCE_SERVICE));
        super.elements.add(new XMLSearchUpdate(ResourceServices.SEARCH_UPDATE_RESOURCE_SERVICE));
        super.elements.add(new XMLSearch(ResourceServices.SEARCH_FOR_RESOURCE_BY_NAME_SERVICE));
        super.elements.add(new XMLSearch(ResourceServices.SEARCH_FOR_RESOURCES_BY_TYPE_SERVICE));
        super.elements.add(new XMLSearch(ResourceServices.SEARCH_FOR_ALL_RESOURCES_SERVICE));

        super.elements.add(new XMLAddAliases());
        super.elements.add(new XMLDeleteAliases());
        super.elements.add(new XMLMoveAliases());
        super.elements.add(new XMLAddInstantiationTags());
        super.elements.add(new XMLDeleteInstantiationTags());
        super.elements.add(new XMLCreateOrUpdateResource());
    }

    /**
     * Start of the attributes element; nothing needs to be done here.
     */
    public void attributesStart(Attributes attributes)
    {
        if (inContext && !super.isReadingSearchResults())
        {
            return;
        }
    }

    /**
     * Executes the accumulated service tasks when the active service changes
     * or the batch limit is reached, then activates the new service.
     *
     * @param service service definition being activated
     * @param attributes collection of attributes on the element
     */
    @Override
    public void activateService(ProvisioningService service,
            Attributes attributes)
    {
        //batch operations mngmnt
        if ((super.service.getOrdinal() != service.getOrdinal())
                || (serviceTasks.size() >= TASK_LIMIT))
        {
            // Queued tasks must run while super.service still names the service they were queued
            // under. executeServiceTasks reads this.service to decide how lookup errors are
            // handled, so flushing after activation would apply the new service's rule to the old
            // tasks.
            executeServiceTasks();
        }
        super.activateService(service, attributes);
    }

    /**
     * Executes server businessLogic and writes success or failure response to
     * the response document.
     */
    public void executeCreate()
    {
        try
        {
            if (super.hasServiceErrors())
            {
                writeServiceErrors(construct);
                return;
            }

            final ResourceContent created = (ResourceContent)server.createResource(
                    construct, dataSourceTypeNames);
            // The timezone ID is turned into its name for the response.
            resolveTimezone(created);
            super.generator.writeSuccessResponse(super.service, created);
            return;
        }
        catch (DuplicateKeyException ex)
        {
            // With force, a duplicate key is only logged at debug level and no response is written
            // for this object. Both DuplicateKeyException types are handled the same way.
            if (!force)
            {
                logger.error(ex);
                super.generator.writeFailureResponse(super.service, construct,
                        "Object Creation Error", ex);
                super.terminateOnPolicy();
                return;
            }
            logger.debug4("Forced install: Ignoring error " + ex.getMessage());
            return;
        }
        catch (com.caldazo.om.exceptions.DuplicateKeyException ex)
        {
            if (!force)
            {
                logger.error(ex);
                super.generator.writeFailureResponse(super.service, construct,
                        "Object Creation Error", ex);
                super.terminateOnPolicy();
                return;
            }
            logger.debug4("Forced install: Ignoring error " + ex.getMessage());
            return;
        }
        catch (Exception exception)
        {
            try
            {
                // Errors here are dropped so that the creation failure, not a timezone failure, is
                // reported.
                resolveTimezone(construct);
            }
            catch (Exception ex)
            {
            }
            super.generator.writeFailureResponse(super.service, construct,
                    "Object Creation Error", exception);
            super.terminateOnPolicy();
            return;
        }
        finally
        {
            // Runs on every path, including the early return for service errors.
            reset(); // clear service errors and construct
        }
    }

    /**
     * Queues the pending delete task for batch processing.
     */
    public void executeDelete()
    {
        addServiceTaskToProcess();
    }

    /**
     * Queues the pending update task for batch processing.
     */
    public void executeUpdate()
    {
        addServiceTaskToProcess();
    }

    /**
     * Executes server businessLogic and writes search results or failure
     * response to the response document.
     */
    public void executeSearch()
    {
        if (super.hasServiceErrors())
        {
            writeServiceErrors();
            searchFactory.clear();
            searchQuery = null;
            return;
        }

        // -1 means no search type was selected, so an empty success is written.
        if (searchType == -1)
        {
            writeSearchSuccess();
            searchFactory.clear();
            return;
        }

        String type;
        SearchOrder order = searchFactory.getSearchOrder();
        if (logger.isDebug1On())
        {
            logger.debug1("Executing resource search with order " + order);
        }
        ResourceIterator iterator = null;
        try
        {
            switch (searchType)
            {
                case 306: // search for all resources
                    iterator = server.searchForAllResources(order);
                    break;

                case 308: // search for resources by type
                    type = (String)searchFactory.getSearchParameter("resourceType");
                    iterator = server.searchForResourcesByType(type, order);
                    break;

                case 307: // search for resource by name
                {
                    type = (String)searchFactory.getSearchParameter("resourceType");
                    String name = (String)searchFactory.getSearchParameter("name");
                    String level = (String)searchFactory.getSearchParameter("level");
                    iterator = server.searchForResourceByNameAndType(name,
                            type, primaryTypes, level);
                }
                    break;
            }

            // No iterator means nothing matched; an empty success is written and the finally block
            // still runs.
            if (iterator == null)
            {
                writeSearchSuccess();
                return;
            }

            generator.openSearchSuccess(service, searchId);

            ResourceValue[] array = null;
            ResourceContent res = null;

            // Results are read in pages of at most 400, and an empty page ends the loop.
            while ((array = iterator.getNext(400)).length > 0)
            {
                for (ResourceValue r : array)
                {
                    res = (ResourceContent)r;// have to do this to cast ResourceValue's to
                                   // ResourceContent
                    resolveTimezone(res);
                    // resolveHierarchy must run before resolveParentNames. It creates the
                    // hierarchy that resolveParentNames needs, and running it afterwards would
                    // replace the parent names just added.
                    resolveHierarchy(res);
                    resolveParentNames(res);
                }
                generator.appendSearchResults(array);
            }
            generator.closeSearchSuccess(service);
        }
        catch (Exception exception)
        {
            logger.error(exception);
            super.generator.writeSearchFailure(super.service, searchId,
                    "Search Execution Error", exception);
            super.terminateOnPolicy();
            return; // break out of this request
        }
        finally
        {
            close(iterator);
            searchFactory.clear();
            // Reset so that a later executeSearch without makeSearchForService writes an empty
            // success instead of repeating this search.
            searchType = -1;
        }
    }

    /**
     * Adds a service task to the list of service tasks to be processed if there
     * were no errors associated with the task. If there were errors, a failure
     * response is generated for the errant task.
     */
    public void addServiceTaskToProcess()
    {
        if (serviceTask == null)
        {
            return;
        }

        if (super.hasServiceErrors())
        {
            // The errant task is answered at once and never queued, and writeServiceErrors also
            // clears the errors.
            writeServiceErrors(serviceTask.getErrorConstruct());
            return;
        }

        serviceTasks.add(serviceTask);
        // Reaching the limit flushes at once, so the queue never holds more than TASK_LIMIT tasks.
        if (serviceTasks.size() >= TASK_LIMIT)
        {
            executeServiceTasks();
        }
    }

    /**
     * Executes pending server businessLogic and writes success or failure
     * response to the response document, then clears the pending tasks.
     */
    public void executeServiceTasks()
    {
        if (serviceTasks.size() == 0)
        {
            return;
        }

        int size = serviceTasks.size();
        int index = 0;
        try
        {
            // One lookup resolves every queued task at once. Lookup errors are ignored only for
            // plain deletes (ordinal 1), because deleteObject treats a missing resource there as
            // already deleted and reports success.
            final Map dependency = findResourcesByNameAndType(serviceTasks,
                    this.service.getOrdinal() == 1);

            ResourceServiceTask task = null;
            String key = null;
            for (index = 0; index < size; index++)
            {
                task = serviceTasks.get(index);
                key = task.getResourceKey();
                final ResourceContent original = (ResourceContent)dependency.get(key);
                switch (task.getServiceType())
                {
                    case 1:
                    case 4:
                        deleteObject(task, original);
                        break;

                    case 2:
                    case 5:
                        updateObject(task, original);
                        break;

                    case 300:
                        addAliasesToObject(task, original);
                        break;

                    case 301:
                        deleteAliasesFromObject(task, original);
                        break;

                    case 302:
                        moveAliasesToObject(task, original);
                        break;

                    case 304:
                        addTagsToObject(task, original);
                        break;

                    case 305:
                        deleteTagsFromObject(task, original);
                        break;

                    case 309:
                        createOrUpdateObject(task, original);
                        break;
                }
            }
        }
        catch (Exception exception)
        {
            ResourceServiceTask task = null;
            // Tasks before index have already written their own responses, so only the failing
            // task and those after it get a failure. If the lookup itself throws, index is still 0
            // and every queued task fails.
            for (int i = index; i < size; i++)
            {
                task = serviceTasks.get(i);
                super.generator.writeFailureResponse(task.getService(),
                        "Service Execution Error", exception);
            }
            super.terminateOnPolicy();
            return; // break out of this request
        }
        finally
        {
            // The list is cleared even after a failure, so the same tasks are not run again on the
            // next flush.
            serviceTasks.clear();
        }
    }

    /**
     * @see com.caldazo.provision.core.agent.processor.AbstractServiceProcessor#requestsStart(org.xml.sax.Attributes)
     *      Initialise resource service processor.
     */
    @Override
    public void requestsStart(Attributes attributes)
    {
        super.requestsStart(attributes);
        try
        {
            final Map<String, ResourceTypeValue> resourceTypes = server.loadResourceNameTypes();
            for (Map.Entry<String, ResourceTypeValue> ent : resourceTypes.entrySet())
            {
                // Only regular and hierarchical types are kept, so a key naming a type of any
                // other kind is rejected as unknown.
                switch (ent.getValue().getType())
                {
                    case REGULAR:
                    case HIERARCHICAL:
                        primaryTypes.put(ent.getKey(), ent.getValue());
                        break;
                }
            }
            dataSourceTypeNames = server.searchForDataSourceTypeNames();
        }
        catch (Exception exception)
        {
            super.generator.writeFailureResponse(super.service,
                    "Service Processor Initialisation", exception);
            // A failure here ends the whole request, since later steps rely on the type map.
            super.terminate();
        }
    }

    /**
     * Processes any pending tasks at the end of a request, releases the
     * cached type data and then calls the super class method.
     */
    @Override
    public void requestsEnd()
    {
        // Runs before the type map and data source names are cleared, because the pending tasks
        // use both.
        executeServiceTasks(); // handle any accumulated changes on pending
                                // tasks
        primaryTypes.clear(); // no longer needed
        if (dataSourceTypeNames != null)
        {
            dataSourceTypeNames.clear(); // release memory
            dataSourceTypeNames = null;
        }
        super.requestsEnd(); // need for basic functionality
    }

    /**
     * Processes resource attributes for the various resource service elements.
     * Additional attributes may naturally associate to additional service
     * elements which may demand additional checks to be made.
     *
     * @param attributes XSAX attributes collection
     */
    public void objectStart(Attributes attributes)
    {
        inContext = true; // set context variable
        switch (super.service.getOrdinal())
        {
            case 0:
                construct = makeCreateObject(attributes);
                break;

            case 2:
                construct = makeUpdateObject(attributes);
                construct.setResourceType(attributes.getValue("resourceType"));

                try
                {
                    String levelName = attributes.getValue("level");
                    // Unlike makeHierarchyObject, only null is checked here, so an empty level
                    // string still reaches setLevel.
                    if (levelName != null)
                    {
                        HierarchyContent hierarchy = new HierarchyContent();
                        hierarchy.setLevel(levelName);
                        construct.setHierarchy(hierarchy);
                    }

                    // The update task is created here; keyStart later fills in its name and type.
                    serviceTask = new ResourceServiceTask(super.service);
                    serviceTask.setConstruct(construct);
                }
                catch (OMIllegalArgumentException e)
                {
                    super.addServiceError("Object Instantiation Error", e);
                }
                break;

            case 5:
                if (construct == null)
                {
                    construct = makeUpdateObject(attributes);
                    construct.setResourceType(attributes.getValue("resourceType"));
                }
                else
                {
                    // Each task created here shares this one construct with the other tasks of the
                    // search update, so a change to the construct shows in all of them.
                    serviceTask = new ResourceServiceTask(super.service);
                    serviceTask.setConstruct(construct);
                }
                break;

            case 300:
            case 301:
            case 302:
                construct = makeUpdateObject(attributes);
                serviceTask = new ResourceServiceTask(super.service);
                serviceTask.setConstruct(construct);
                break;

            case 304:
            case 305:
                construct = makeUpdateObject(attributes);
                serviceTask = new ResourceServiceTask(super.service);
                serviceTask.setConstruct(construct);
                break;

            case 309:
                construct = makeCreateObject(attributes);
                serviceTask = new ResourceServiceTask(super.service);
                serviceTask.setConstruct(construct);
                break;
        }
    }

    /**
     * Queues the pending search delete or search update task and clears the
     * context variable
     */
    public void objectEnd()
    {
        // Search deletes and search updates queue each object as its element ends.
        switch (super.service.getOrdinal())
        {
            case 4:
                executeDelete();
                break;

            case 5:
                executeUpdate();
                break;
        }
        inContext = false;
        // Custom attribute values belong to one object only.
        this.hAttr = null;
    }

    /**
     * Processes object key for the various resource services.
     *
     * @param attributes XSAX attributes collection
     */
    public void keyStart(Attributes attributes)
    {
        if (!inContext)
        {
            return; // handle unexpected element errors
        }

        switch (super.service.getOrdinal())
        {
            case 0:
                appendKeyToObject(construct, attributes);
                makeHierarchyObject(construct, attributes);
                break;

            case 1:
            case 4:
                // Deletes have no construct, so their task is first created here from the key.
                serviceTask = new ResourceServiceTask(super.service);
                setNameAndTypeOnPending(serviceTask, attributes);
                break;

            case 2:
            case 5:
                setNameAndTypeOnPending(serviceTask, attributes);
                break;

            case 300:
            case 301:
            case 302:
                setNameAndTypeOnPending(serviceTask, attributes);
                break;

            case 304:
            case 305:
                setNameAndTypeOnPending(serviceTask, attributes);
                break;

            case 309:
                appendKeyToObject(construct, attributes);
                makeHierarchyObject(construct, attributes);
                setNameAndTypeOnPending(serviceTask, attributes);
                // Passing null is fine because these four methods never read their attributes. The
                // calls give the construct empty tag and alias lists, and later tag or alias
                // elements of this object replace them.
                instantiationTagsStart(null);
                instantiationTagsEnd();
                aliasesStart(null);
                aliasesEnd();
                break;
        }
    }

    /**
     * Processes resource instantiation tags for the for the various resource
     * service elements which allow tag processing
     *
     * @param attributes XSAX attributes colleciton
     */
    public void instantiationTagsStart(Attributes attributes)
    {
        if (!inContext || super.isReadingSearchResults())
        {
            return;
        }

        switch (super.service.getOrdinal())
        {
            case 0:
            case 2:
            case 5:
            case 309:
                instantiationTags = new ArrayList<>();
                break;

            case 304:
            case 305:
                instantiationTags = new ArrayList<>();
                break;
        }
    }

    /**
     * Set the validated instantiationTags on the resource construct; errors
     * are recorded as service errors
     */
    public void instantiationTagsEnd()
    {
        if (!inContext || super.isReadingSearchResults())
        {
            return;
        }

        switch (super.service.getOrdinal())
        {
            case 0:
            case 2:
            case 5:
            case 309:
                try
                {
                    construct.setInstantiationTags(instantiationTags);
                }
                catch (Exception exception)
                {
                    super.addServiceError("Instantiation Tag Error", exception);
                }
                break;

            case 304:
            case 305:
                try
                {
                    construct.setInstantiationTags(instantiationTags);
                }
                catch (Exception exception)
                {
                    super.addServiceError("Instantiation Tag Error", exception);
                }
                break;
        }
    }

    /**
     * Validate instantiation tag and add it to the list of pending instantiation
     * tags
     *
     * @param attributes XSAX attributes collection
     */
    public void instantiationTagStart(Attributes attributes)
    {
        if (!inContext || super.isReadingSearchResults())
        {
            return;
        }

        String resourceTag;
        switch (super.service.getOrdinal())
        {
            case 0:
            case 2:
            case 5:
            case 309:
                try
                {
                    resourceTag = attributes.getValue("name");
                    validateAndAddInstantiationTag(resourceTag,
                            instantiationTags);
                }
                catch (Exception exception)
                {
                    super.addServiceError("Tag Instantiation Error", exception);
                }
                break;

            case 304:
            case 305:
                try
                {
                    resourceTag = attributes.getValue("name");
                    validateAndAddInstantiationTag(resourceTag,
                            instantiationTags);
                }
                catch (Exception exception)
                {
                    super.addServiceError("Tag Instantiation Error", exception);
                }
                break;
        }
    }

    /**
     * Processes resource instantiation aliases for the for the various resource
     * service elements which allow alias processing
     *
     * @param attributes XSAX attributes colleciton
     */
    public void aliasesStart(Attributes attributes)
    {
        if (!inContext || super.isReadingSearchResults())
        {
            return;
        }

        switch (super.service.getOrdinal())
        {
            case 0:
            case 2:
            case 309:
                aliases = new ArrayList<>();
                break;

            case 300:
            case 301:
            case 302:
                aliases = new ArrayList<>();
                break;
        }
    }

    /**
     * Sets the collected aliases on the constructed resource; errors are
     * recorded as service errors.
     */
    public void aliasesEnd()
    {
        if (!inContext || super.isReadingSearchResults())
        {
            return;
        }

        switch (super.service.getOrdinal())
        {
            case 0:
            case 2:
            case 309:
                try
                {
                    construct.setAliases(aliases);
                }
                catch (Exception exception)
                {
                    super.addServiceError("Aliases Error", exception);
                }
                break;

            case 300:
            case 301:
            case 302:

                try
                {
                    construct.setAliases(aliases);
                }
                catch (Exception exception)
                {
                    super.addServiceError("Aliases Error", exception);
                }
                break;
        }
    }

    public void aliasStart(Attributes attributes)
    {
        if (!inContext || super.isReadingSearchResults())
        {
            return;
        }

        switch (super.service.getOrdinal())
        {
            case 0:
            case 2:
            case 309:
                aliases.add(makeAliasObject(attributes));
                break;

            case 300:
            case 301:
            case 302:
                aliases.add(makeAliasObject(attributes));
                break;
        }
    }

    public void parentStart(Attributes attributes)
    {
        if (!inContext || super.isReadingSearchResults())
        {
            return;
        }

        switch (super.service.getOrdinal())
        {
            case 0:
            case 309:
                HierarchyContent content = construct.getHierarchy();
                if (content != null)
                {
                    // Parents are kept only when the key carried a non-blank level. Otherwise
                    // there is no hierarchy and parent elements are dropped.
                    content.addParent(makeParentObject(attributes));
                }
                break;
        }
    }

    /**
     * Adds single search parameter to the search parameters collection.
     *
     * @param service resource search service
     * @param attributes SAX2 XML attributes collection
     */
    public void addSearchParameters(SearchService service,
            Attributes attributes)
    {
        try
        {
            searchFactory.addSearchParameters(attributes);
        }
        catch (Exception exception)
        {
            super.addServiceError("Search Parameter Error", exception);
        }
    }

    /**
     * Stores the search type of the given search service for the next
     * search execution.
     *
     * @param service resource service being processed.
     */
    public void makeSearchForService(SearchService service)
    {
        searchType = service.getSearchType();
    }

    /**
     * Writes service failure responses for criteria that has errors and clears
     * all the errors from the processor leaving it in a fresh state.
     *
     * @param construct current object construct with validation errors
     */
    @Override
    protected void writeServiceErrors(Provisionable construct)
    {
        // Errors are cleared after writing so the next object starts without them;
        // terminateOnPolicy may then stop the request.
        super.writeServiceErrors(construct);
        super.clearServiceErrors();
        super.terminateOnPolicy();
    }

    /**
     * Writes service failure responses for criteria that has errors and clears
     * all the errors from the processor leaving it in a fresh state.
     */
    @Override
    protected void writeServiceErrors()
    {
        super.writeServiceErrors();
        super.clearServiceErrors();
        super.terminateOnPolicy();
    }

    /**
     * Makes a new resource construct for resource create service requests,
     * taking the description, force flag, resource filter, GI and timezone
     * from the element's attributes.
     *
     * @param attributes SAX2 XML attributes collection
     * @return resource whose attributes are set from the attributes collection.
     */
    private ResourceContent makeCreateObject(Attributes attributes)
    {
        final ResourceContent object = (ResourceContent)objectFactory.makeEntityValue();
        final String username = super.request.getUserName();
        object.setUserName(username);
        try
        {
            object.setCreator(username);
            String value = attributes.getValue("description");
            if (value != null)
            {
                object.setDescription(value);
            }

            value = attributes.getValue("force");
            if (value != null && value.trim().length() != 0)
            {
                // A missing or blank value leaves the current force flag as it is.
                // Boolean.parseBoolean gives true only for "true", ignoring case, and any other
                // text sets false.
                force = Boolean.parseBoolean(value);
            }

            value = attributes.getValue("resourceFilter");
            if (value != null)
            {
                object.setResourceFilter(value);
            }

            value = attributes.getValue("GI");
            if (value != null)
            {
	            if (value.trim().length() > 0)
	            {
	            	// Slashes in the incoming GI become the UI GI separator. A blank GI clears it
	            	// with null, and a missing one leaves it unset.
	            	value = value.replace('/', UI_GI_SEPERATOR);
	                object.setGI(value);
	            }
	            else
	            {
	                object.setGI(null);
	            }
            }

            String timezone = attributes.getValue("timezone");
            if (timezone != null)
            {
                // A blank name clears the timezone. Otherwise the name must resolve through the
                // lookup, and the stored value is its numeric ID.
                if (timezone.trim().length() == 0)
                {
                    object.setTimezone(null);
                }
                else
                {
                    if (this.timezoneLookup == null)
                    { throw new Exception(logger.error(576)); }
                    TimeZone tz = timezoneLookup.getTimeZoneByName(timezone);
                    if (tz == null)
                    {
                        throw new Exception(logger.error(575,
                                new Object[] { timezone }));
                    }
                    object.setTimezone(new Integer(tz.getID()));
                }
            }
        }
        catch (Exception exception)
        {
            // The first failing step skips the remaining attributes. The construct is still
            // returned, and the recorded error makes the execute step write a failure instead of
            // running.
            super.addServiceError("Object Instantiation Error", exception);
        }
        return object;
    }

    /**
     * Appends the name and resource type elements of a resource service task to
     * a resource construct. The additional keying information completes the
     * fields of the construct
     *
     * @param object resource for which a service has been instantiated
     * @param attributes XSAX2 XML attributes collection
     */
    @SuppressWarnings("boxing")
    private void appendKeyToObject(ResourceContent object,
            Attributes attributes)
    {
        try
        {
            object.setUserLabel(attributes.getValue("name"));
            setResourceTypeOnObject(object, attributes);
        }
        catch (Exception exception)
        {
            super.addServiceError("Object Key Error", exception);
        }
    }

    /**
     * Makes a new resource construct for resource update, alias and
     * instantiation tag service requests, taking the description, GI,
     * resource filter and timezone from the element's attributes.
     *
     * @param attributes SAX2 XML attributes collection
     *
     * @return resource whose attributes are set from the attributes collection.
     */
    private ResourceContent makeUpdateObject(Attributes attributes)
    {
        // Built directly rather than from objectFactory, and carries no creator; force is read
        // only on create.
        final ResourceContent object = new ResourceContent();
        final String username = super.request.getUserName();
        object.setUserName(username);
        try
        {
            String description = attributes.getValue("description");
            if (description != null)
            {
                object.setDescription(description);
            }

            String gi = attributes.getValue("GI");
            if (gi != null)
            {
	            if (gi.trim().length() > 0)
	            {
	            	gi = gi.replace('/', UI_GI_SEPERATOR); 
	                object.setGI(gi);
	            }
	            else
	            {
	                object.setGI(null);
	            }
            }
            String resourceFilter = attributes.getValue("resourceFilter");
            if (resourceFilter != null)
            {
                object.setResourceFilter(resourceFilter); 
            }
            String timezone = attributes.getValue("timezone");
            if (timezone != null)
            {
                if (timezone.trim().length() == 0)
                {
                    object.setTimezone(null);
                }
                else
                {
                    if (this.timezoneLookup == null)
                    { throw new Exception(logger.error(576)); }
                    TimeZone tz = timezoneLookup.getTimeZoneByName(timezone);
                    if (tz == null)
                    {
                        throw new Exception(logger.error(575,
                                new Object[] { timezone }));
                    }
                    object.setTimezone(new Integer(tz.getID()));
                }
            }
        }
        catch (Exception exception)
        {
            super.addServiceError("Object Instantiation Error", exception);
        }
        return object;
    }

    /**
     * Makes a alias delegate object from an element's attributes collection.
     * The object does not yet have any resource reference.
     *
     * @param attributes SAX2 XML attributes collection
     * @return resource whose attributes are set from the attributes collection
     */
    public AliasContent makeAliasObject(Attributes attributes)
    {
        AliasContent alias = new AliasContent();

        try
        {
            alias.setResourceAlias(attributes.getValue("name"));
        }
        catch (Exception exception)
        {
            super.addServiceError("Alias Instantiation Error", exception);
        }

        // A separate try block means a bad name does not stop the data source from being checked,
        // and both errors are recorded.
        try
        {
            alias.setDataSource(attributes.getValue("dataSourceType"));
        }
        catch (Exception exception)
        {
            super.addServiceError("Alias Instantiation Error", exception);
        }
        return alias;
    }

    /**
     * Makes a HierarchyContent instance for the given level, if any, and sets
     * it on the resource.
     * 
     * @param object ResourceContent instance
     * @param attributes list of attributes
     * 
     */
    public void makeHierarchyObject(ResourceContent object, Attributes attributes)
    {
        try
        {
            String levelName = attributes.getValue("level");
            if (levelName != null && levelName.trim().length() != 0)
            {
                HierarchyContent parent = new HierarchyContent();
                parent.setLevel(levelName);
                object.setHierarchy(parent);
            }
        }
        catch (Exception exception)
        {
            super.addServiceError("Hierarchy Instantiation Error", exception);
        }
    }

    /**
     * Makes a ParentContent instance
     * 
     * @param attributes list of attributes
     * 
     */
    public ParentContent makeParentObject(Attributes attributes)
    {
        ParentContent parent = new ParentContent();
       
        try
        {
            String name = attributes.getValue("name");
            if (name != null && name.length() > 0)
            {
                parent.setResourceParent(name);
            }
        }
        catch (Exception exception)
        {
            super.addServiceError("Parent Instantiation Error", exception);
        }
        return parent;
    }

    /**
     * Sets the resource type on the resource from its simple string name and
     * handles derivation of it's primary key and naming syntax.
     *
     * @param object resource construct for key extraction
     * @param attributes SAX2 XML attributes collection
     */
    private void setResourceTypeOnObject(ResourceContent object,
            Attributes attributes)
    {
        try
        {
            String name = attributes.getValue("resourceType");
            if (name == null || name.trim().length() == 0)
            {
                // make resourceTypeName mandatory for all resource operations
                throw new IllegalArgumentException(logger.error(507));
            }

            // make sure the specified resourceType names is a registered
            // resource type; raise error otherwise
            final ResourceTypeValue type = primaryTypes.get(name);
            if (type == null)
            {
                Object array[] = { name };
                throw new ObjectNotFoundException(logger.error(508, array));
            }

            // set the key and the filterType if possible
            object.setResourceTypeKey(type.getEntityKey());
            if (type.isPopulated("NAMINGSYNTAX"))
            {
                object.setResourceFilterType(type.getNamingSyntax());
            }

            object.setResourceType(name);
        }
        catch (Exception exception)
        {
            super.addServiceError("Resource Type Key Error", exception);
        }
    }

    /**
     * Sets the name and resource type of the service task making sure the
     * specified resourceTypeName is a singled named registered resource type
     * with the server.
     *
     * @param serviceTask to operate on
     * @param attributes SAX2 XML attributes collection
     */
    private void setNameAndTypeOnPending(ResourceServiceTask serviceTask,
            Attributes attributes)
    {
        try
        {
            String name = attributes.getValue("name");
            // The name is stored before it is validated, so the task carries whatever was given
            // even when an error is recorded.
            serviceTask.setName(name);// name
            if (name == null || name.trim().length() == 0)
            {
                throw new IllegalArgumentException(logger.error(563));
            }

            String resourceType = attributes.getValue("resourceType");
            if (resourceType == null || resourceType.trim().length() == 0)
            {
                throw new IllegalArgumentException(logger.error(564));
            }
            serviceTask.setResourceTypeName(resourceType);

            // set the type key on the task if the type is registered
            final ResourceTypeValue value = primaryTypes.get(resourceType);
            // An unregistered type is not an error here. The task keeps only its type name and
            // gets no type key and no level, and the batch lookup decides whether anything is
            // found.
            if (value == null)
            {
                return;
            }

            try
            {
                EntityKey key = value.getEntityKey();
                serviceTask.setResourceType((String)key.getPrimaryKey());
            }
            catch (OMIllegalStateException exception)
            {
                // ignored
            }

            // set the levelscopename, if any
            String levelName = attributes.getValue("level");
            if (levelName != null && levelName.trim().length() != 0)
            {
                this.serviceTask.setLevelName(levelName.trim());
            }
        }
        catch (Exception exception)
        {
            super.addServiceError("Key Instantiation Error", exception);
        }
    }

    @SuppressWarnings("unchecked")
    private Map findResourcesByNameAndType(List tasks, boolean ignoreErrors)
            throws Exception
    {
        int size = tasks.size();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        ArrayList<String> levels = new ArrayList<>();
        ArrayList<Boolean> isGroups = new ArrayList<>();

        ResourceServiceTask service = null;
        String resourceTypeNames = null;

        for (int index = 0; index < size; index++)
        {
            service = (ResourceServiceTask)tasks.get(index);
            resourceTypeNames = service.getResourceTypeName();
            // Tasks without a type name are left out. The four lists stay aligned by position,
            // with one entry per remaining task.
            if (resourceTypeNames != null)
            {
                types.add(resourceTypeNames);
                names.add(service.getName());
                levels.add(service.getLevelName());
                isGroups.add(Boolean.valueOf(service.isGroup()));
            }
        }

        return server.searchForResourcesByNameAndType(names, types,
                primaryTypes, levels, isGroups, ignoreErrors);
    }

    /**
     * Deletes the resource found for a delete or search delete task and
     * records the outcome.
     *
     * @param serviceTask to operate on
     * @param original resource found for the task, or null if none
     */
    private void deleteObject(ResourceServiceTask serviceTask,
            ResourceValue original)
    {
        ProvisioningService service = serviceTask.getService();

        if (original == null)
        {
            Object array[] = { serviceTask.getName(),
                    serviceTask.getResourceTypeName() };
            // Object not found going to raise the exception
            ObjectNotFoundException exception = new ObjectNotFoundException(
                    logger.error(509, array));

            // A single delete of a resource that does not exist counts as done and writes success.
            // A search delete records it as a failed holder instead.
            if (service.getOrdinal() == 1)
            {
                super.generator.writeSuccessResponse(service, original); // write
                                                                            // success
                                                                            // for
                                                                            // operations
            }
            else
            {
                SearchDeleteHolder holder = new SearchDeleteHolder(
                        "Object Deletion Error", exception);
                super.searchDeleteHolders.addSearchDeleteHolder(false, holder);
                // await search delete completion
            }
            return;
        }

        try
        {
            String userName = super.request.getUserName();
            // The deletion is made in the requesting user's name, and the timezone name is
            // resolved first so the response carries it.
            original.setUserName(userName);
            resolveTimezone(((ResourceContent)original));
            server.deleteResource(original);
            if (service.getOrdinal() == 1)
            {
                // write success message if single delete
                super.generator.writeSuccessResponse(service, original);
            }
            else
            {
                SearchDeleteHolder holder = new SearchDeleteHolder(original);
                super.searchDeleteHolders.addSearchDeleteHolder(true, holder);
                // await search delete completion
            }
        }
        catch (Exception exception)
        {
            if (service.getOrdinal() == 1)
            {
                super.generator.writeFailureResponse(service, original,
                        "Object Deletion Error", exception);
            }
            else
            {
                SearchDeleteHolder holder = new SearchDeleteHolder(original,
                        "Object Deletion Error", exception);
                super.searchDeleteHolders.addSearchDeleteHolder(false, holder);
                // await search delete completion
            }
            super.terminateOnPolicy();
        }
    }

    /**
     * Calls the create method if the resource does not exist otherwise calls
     * the update method.
     *
     * @param serviceTask to operate on
     * @param original resource being operated on
     */
    private void createOrUpdateObject(ResourceServiceTask serviceTask,
            ResourceContent original)
    {
        if (original == null)
        {
            executeCreate();
        }
        else
        {
            // find resource's resourceType, and if it has attributes
            ResourceTypeValue type = primaryTypes.get(this.construct.getResourceType());
            if (type.getAttributes() != null && this.hAttr == null)
            {
                // Attributes are allowed!
                this.hAttr = new HashMap<>();
                // constructResourceAttributes returns at once outside a context, so inContext is
                // forced true around the call and cleared again afterwards.
                super.inContext = true;
                this.constructResourceAttributes(serviceTask.getConstruct());
                this.hAttr = null;
                super.inContext = false;
            }

            updateObject(serviceTask, original);
        }
        super.reset(); // clear service errors & construct
    }

    /**
     * Updates the resource found for a task from the task's construct and
     * records the outcome.
     *
     * @param serviceTask to operate on
     * @param original resource being operated on
     */
    private void updateObject(ResourceServiceTask serviceTask,
            ResourceContent original)
    {
        ResourceContent constructed = serviceTask.getConstruct();
        ProvisioningService service = serviceTask.getService();

        if (original == null)
        {
            Object array[] = { serviceTask.getName(),
                    serviceTask.getResourceTypeName() };
            // Object not found going to raise the exception
            ObjectNotFoundException exception = new ObjectNotFoundException(
                    logger.error(509, array));

            if (service.getOrdinal() == 2
                    || service.getOrdinal() == 309)
            {
                super.generator.writeFailureResponse(service,
                        "Object Update Error", exception);
                super.terminateOnPolicy();
            }
            else
            {
                SearchUpdateHolder holder = new SearchUpdateHolder(
                        "Object Update Error", exception);
                super.searchUpdateHolders.addSearchUpdateHolder(false, holder);
                super.terminateOnPolicy();
            }
            return;
        }

        try
        {
            original.setResourceType(serviceTask.getResourceTypeName());
            constructed.setUserLabel(serviceTask.getName());
            // Keys come from the found resource so the modification targets it, whatever the
            // construct was parsed with. A level from the task replaces the construct's hierarchy.
            constructed.setResourceKey(original.getResourceKey());
            constructed.setResourceTypeKey(original.getResourceTypeKey());

            // resolve the timezone name of the original resource
            resolveTimezone(original);

            // set the updated level argument, if any
            String levelName = serviceTask.getLevelName();
            if (levelName != null)
            {
                HierarchyContent hierarchy = new HierarchyContent();
                hierarchy.setLevel(levelName);
                constructed.setHierarchy(hierarchy);
            }
            ResourceValue modified = server.modifyResource(constructed,
                    dataSourceTypeNames);
            resolveTimezone((ResourceContent)modified);

            if (service.getOrdinal() == 2
                    || service.getOrdinal() == 309)
            {
                super.generator.writeSuccessResponse(service, original, modified);
            }
            else
            {
                SearchUpdateHolder holder = new SearchUpdateHolder(original,
                        modified);
                super.searchUpdateHolders.addSearchUpdateHolder(true, holder);
            }
        }
        catch (Exception exception)
        {
            try
            {
                // Errors here are dropped so that the update failure, not a timezone failure, is
                // reported.
                resolveTimezone(constructed);
            }
            catch (Exception ex)
            {
            }
            if (service.getOrdinal() == 2
                    || service.getOrdinal() == 309)
            {
                super.generator.writeUpdateFailure(service, original,
                        constructed, "Object Update Error", exception);
            }
            else
            {
                SearchUpdateHolder holder = new SearchUpdateHolder(original,
                        constructed, "Object Update Error", exception);
                super.searchUpdateHolders.addSearchUpdateHolder(false, holder);
            }
            super.terminateOnPolicy();
        }
    }

    /**
     * Adds the task's aliases to the existing aliases of the resource.
     *
     * @param serviceTask to operate on
     * @param original resource being operated on
     */
    private void addAliasesToObject(ResourceServiceTask serviceTask,
            ResourceContent original)
    {
        ResourceContent constructed = serviceTask.getConstruct();
        ProvisioningService service = serviceTask.getService();

        if (original == null)
        {
            Object array[] = { serviceTask.getName(),
                    serviceTask.getResourceTypeName() };
            // Object not found going to raise the exception
            ObjectNotFoundException exception = new ObjectNotFoundException(
                    logger.error(509, array));
            super.generator.writeFailureResponse(service, "Add Aliases Error",
                    exception);
            return;
        }

        try
        {
            List<AliasContent> aliasesToAdd = constructed.getAliases();
            // An empty alias list succeeds without touching the resource.
            if (aliasesToAdd == null || aliasesToAdd.size() == 0)
            {
                super.generator.writeSuccessResponse(service, original);
                return;
            }

            constructed.setResourceKey(original.getResourceKey());
            constructed.setResourceTypeKey(original.getResourceTypeKey());
            constructed.setUserLabel(serviceTask.getName());

            // if this operation is using the levelArg feature then set that
            String levelName = serviceTask.getLevelName();
            if (levelName != null)
            {
                HierarchyContent hier = new HierarchyContent();
                hier.setLevel(levelName);
                constructed.setHierarchy(hier);
            }

            List<AliasContent> existingAliases = original.getAliases();
            if (existingAliases != null)
            {
                // New aliases are appended to the resource's current list without a duplicate
                // check. With no current list, the new ones are used alone.
                existingAliases.addAll(aliasesToAdd);
            }
            else
            {
                existingAliases = aliasesToAdd;
            }
            constructed.setAliases(existingAliases);
            ResourceValue modified = server.modifyResource(constructed,
                    dataSourceTypeNames);
            super.generator.writeSuccessResponse(service, original, modified);
        }
        catch (Exception exception)
        {
            super.generator.writeUpdateFailure(service, original, constructed,
                    "Add Aliases Error", exception);
            super.terminateOnPolicy();
        }
    }

    /**
     * Removes the task's aliases from the existing aliases of the resource.
     *
     * @param serviceTask to operate on
     * @param original resource being operated on
     */
    private void deleteAliasesFromObject(ResourceServiceTask serviceTask,
            ResourceContent original)
    {
        ResourceContent constructed = serviceTask.getConstruct();
        ProvisioningService service = serviceTask.getService();

        if (original == null)
        {
            Object array[] = { serviceTask.getName(),
                    serviceTask.getResourceTypeName() };
            // Object not found going to raise the exception
            ObjectNotFoundException exception = new ObjectNotFoundException(
                    logger.error(509, array));
            super.generator.writeFailureResponse(service,
                    "Delete Aliases Error", exception);
            return;
        }

        try
        {
            List<AliasContent> aliasesToRemove = constructed.getAliases();
            if (aliasesToRemove == null || aliasesToRemove.size() == 0)
            {
                super.generator.writeSuccessResponse(service, original);
                return;
            }

            constructed.setResourceKey(original.getResourceKey());
            constructed.setResourceTypeKey(original.getResourceTypeKey());
            constructed.setUserLabel(serviceTask.getName());

            // if this operation is using the levelArg feature then set that
            String levelName = serviceTask.getLevelName();
            if (levelName != null)
            {
                HierarchyContent hier = new HierarchyContent();
                hier.setLevel(levelName);
                constructed.setHierarchy(hier);
            }

            List<AliasContent> existingAliases = original.getAliases();
            if (existingAliases != null)
            {
                AliasContent aliasRemove;
                HashMap<Object, AliasContent> existingMap = new HashMap<>();
                for (AliasContent content : existingAliases)
                {
                    existingMap.put(content.getUniqueKey(), content);
                }
                for (AliasContent content : aliasesToRemove)
                {
                    // Aliases match by unique key, and any key the resource does not hold fails
                    // the whole task before modifyResource runs, so nothing changes. Example: held
                    // a, b, c and remove b gives a, c, while remove b, d fails. A key listed twice
                    // also fails on its second removal.
                    aliasRemove = existingMap.remove(content.getUniqueKey());
                    if (aliasRemove == null)
                    {
                        throw new ObjectNotFoundException("Alias not found "
                                + content.getUniqueKey());
                    }
                }
                // The remaining aliases come out of a HashMap, so their order is not kept.
                constructed.setAliases(new ArrayList<>(existingMap.values()));

                ResourceValue modified = server.modifyResource(constructed,
                        dataSourceTypeNames);
                super.generator.writeSuccessResponse(service, original, modified);
                // keep the original's aliases in line with the modified resource
                original.setAliases(modified.getAliases());
            }
            else
            {// no existing aliases to delete
                super.generator.writeSuccessResponse(service, original);
            }
        }
        catch (Exception exception)
        {
            super.generator.writeUpdateFailure(service, original, constructed,
                    "Delete Aliases Error", exception);
            super.terminateOnPolicy();
        }
    }

    /**
     * Moves the task's aliases from the resources currently holding them to
     * the given resource and fires update events for all affected resources.
     *
     * @see Dependency
     * @param serviceTask to operate on
     * @param original resource being operated on
     */
    private void moveAliasesToObject(final ResourceServiceTask serviceTask,
            final ResourceContent original)
    {
        ResourceContent constructed = serviceTask.getConstruct();
        ProvisioningService service = serviceTask.getService();

        if (original == null)
        {
            Object array[] = { serviceTask.getName(),
                    serviceTask.getResourceTypeName() };

            // Object not found going to raise the exception
            ObjectNotFoundException exception = new ObjectNotFoundException(
                    logger.error(509, array));
            super.generator.writeFailureResponse(service, "Move Aliases Error",
                    exception);
            return;
        }

        ResourceIterator itr = null;
        try
        {
            final List<AliasContent> aliasesToMove = constructed.getAliases();
            if (aliasesToMove == null || aliasesToMove.size() == 0)
            {
                super.generator.writeSuccessResponse(service, original);
                return;
            }

            // Unlike the other alias tasks, this one modifies the found resource itself rather
            // than the task's construct.
            original.setUserLabel(serviceTask.getName());

            // if this operation is using the levelArg feature then set that
            final String levelName = serviceTask.getLevelName();
            if (levelName != null)
            {
                final HierarchyContent hier = new HierarchyContent();
                hier.setLevel(levelName);
                original.setHierarchy(hier);
            }
            original.setResourceType(serviceTask.getResourceTypeName());

            Dependency dependency = server.searchForResourcesByAlias(aliasesToMove);
            ResourceValue modified = server.moveResourceAliases(dependency,
                    aliasesToMove, original, dataSourceTypeNames);
            // The dependency is keyed by resource ID. Those resources, which lose aliases, are
            // read back and have their update events fired along with the target's.
            Object[] array1 = dependency.keySet().toArray();
            List<Integer> resIds = new ArrayList<>();
            for (int i = 0; i < array1.length; i++)
            {
                resIds.add((Integer)array1[i]);
            }
            itr = server.searchForResources(resIds, original.getResourceType(),
                    levelName);
            array1 = null;
            List<ResourceValue> resources = new ArrayList<>();
            // Read in pages of at most 400 until an empty page arrives.
            do
            {
                array1 = itr.getNext(400);
                for (int i = 0; i < array1.length; i++)
                {
                    ResourceValue res = (ResourceValue)array1[i];
                    resources.add(res);
                }
            } while (array1.length != 0);
            resources.add(modified);
            server.fireUpdateEvents(resources);

            super.generator.writeSuccessResponse(service, original, modified);
        }
        catch (Exception exception)
        {
            super.generator.writeUpdateFailure(service, original,
                    serviceTask.getErrorConstruct(), "Move Aliases Error",
                    exception);
            super.terminateOnPolicy();
        }
        finally
        {
            close(itr);
        }
    }

    /**
     * Adds the task's instantiation tags to the existing tags of the resource.
     *
     * @param serviceTask to operate on
     * @param original resource being operated on
     */
    private void addTagsToObject(ResourceServiceTask serviceTask,
            ResourceContent original)
    {
        ResourceContent constructed = serviceTask.getConstruct();
        ProvisioningService service = serviceTask.getService();

        if (original == null)
        {
            Object array[] = { serviceTask.getName(),
                    serviceTask.getResourceTypeName() };
            // Object not found going to raise the exception
            ObjectNotFoundException exception = new ObjectNotFoundException(
                    logger.error(509, array));
            super.generator.writeFailureResponse(service,
                    "Add Instantiation Tag Error", exception);
            return;
        }

        try
        {
            List<String> tagsToAdd = constructed.getInstantiationTags();
            // An empty tag list succeeds without touching the resource.
            if (tagsToAdd == null || tagsToAdd.size() == 0)
            {
                super.generator.writeSuccessResponse(service, original);
                return;
            }

            constructed.setResourceKey(original.getResourceKey());
            constructed.setResourceTypeKey(original.getResourceTypeKey());
            constructed.setUserLabel(serviceTask.getName());
            // Rollup id and aliases are copied from the found resource so the modification keeps
            // them.
            constructed.setRollupId(original.getRollupId());
            constructed.setAliases(original.getAliases());
            // if this operation is using the levelArg feature then set that
            String levelName = serviceTask.getLevelName();
            if (levelName != null)
            {
                HierarchyContent hier = new HierarchyContent();
                hier.setLevel(levelName);
                constructed.setHierarchy(hier);
            }
            List<String> existingTags = original.getInstantiationTags();
            if (existingTags != null)
            {
                // New tags come first and existing ones follow, with no duplicate check. Example:
                // adding x to a, b gives x, a, b.
                tagsToAdd.addAll(existingTags);
            }
            constructed.setInstantiationTags(tagsToAdd);

            ResourceValue modified = server.modifyResource(constructed,
                    dataSourceTypeNames);
            super.generator.writeSuccessResponse(service, original, modified);
        }
        catch (Exception exception)
        {
            super.generator.writeUpdateFailure(service, original, constructed,
                    "Add Instantiation Tag Error", exception);
            super.terminateOnPolicy();
        }
    }

    /**
     * Removes the task's instantiation tags from the existing tags of the
     * resource.
     *
     * @param serviceTask to operate on
     * @param original resource being operated on
     */
    private void deleteTagsFromObject(ResourceServiceTask serviceTask,
            ResourceContent original)
    {
        ResourceContent constructed = serviceTask.getConstruct();
        ProvisioningService service = serviceTask.getService();

        if (original == null)
        {
            Object array[] = { serviceTask.getName(),
                    serviceTask.getResourceTypeName() };
            // Object not found going to raise the exception
            ObjectNotFoundException exception = new ObjectNotFoundException(
                    logger.error(509, array));
            super.generator.writeFailureResponse(service,
                    "Delete Instantiation Tags Error", exception);
            return;
        }

        try
        {
            List tagsToRemove = constructed.getInstantiationTags();
            if (tagsToRemove == null || tagsToRemove.size() == 0)
            {
                super.generator.writeSuccessResponse(service, original);
                return;
            }

            constructed.setResourceKey(original.getResourceKey());
            constructed.setResourceTypeKey(original.getResourceTypeKey());
            constructed.setUserLabel(serviceTask.getName());

            // if this operation is using the levelArg feature then set that
            String levelName = serviceTask.getLevelName();
            if (levelName != null)
            {
                HierarchyContent hier = new HierarchyContent();
                hier.setLevel(levelName);
                constructed.setHierarchy(hier);
            }
            List<String> existingTags = original.getInstantiationTags();
            if (existingTags != null)
            {
                int size = tagsToRemove.size();
                for (int index = 0; index < size; index++)
                {
                    // remove drops only the first equal tag, and a tag that is not held is ignored
                    // rather than reported. Example: removing a from a, b, a leaves b, a.
                    existingTags.remove(tagsToRemove.get(index));
                }

                constructed.setInstantiationTags(existingTags);

                ResourceValue modified = server.modifyResource(constructed,
                        dataSourceTypeNames);
                super.generator.writeSuccessResponse(service, original, modified);
            }
            else
            {// no existing tags to delete
                super.generator.writeSuccessResponse(service, original);
            }
        }
        catch (Exception exception)
        {
            super.generator.writeUpdateFailure(service, original, constructed,
                    "Delete Instantiation Tags Error", exception);
            super.terminateOnPolicy();
        }
    }

    /**
     * Validates the specified instantiation tag and raise errors if the tag is
     * either null or longer than maximum length allowed for tags.
     *
     * @param instantiationTag value for instantiation tag
     * @param instantiationTags collection holding instantiation tags for a
     *            particular resource.
     */
    private void validateAndAddInstantiationTag(String instantiationTag,
            List<String> instantiationTags)
    {
        if (instantiationTag == null || instantiationTag.trim().length() == 0)
        {
            throw new IllegalArgumentException(logger.error(447));
        }

        // Length is checked on the trimmed tag, but the tag is stored as given. Example: "
        // abcdefgh " passes with eight characters after trimming and keeps its spaces, while
        // "abcdefghi" fails with error 448.
        if (instantiationTag.trim().length() > 8)
        {
            Object[] array = {
                    instantiationTag,
                    Integer.toString(8) };
            throw new IllegalArgumentException(logger.error(448, array));
        }
        instantiationTags.add(instantiationTag);
    }

    ////////////////////////
    // Timezone resolving //
    ////////////////////////

    private void resolveTimezone(ResourceContent rv) throws Exception
    {
        Integer timezone = rv.getTimezone();
        if (timezone != null)
        {
            int id = timezone.intValue();
            // IDs below 1 leave the current timezone name untouched, while a null timezone blanks
            // the name.
            if (id < 1)
            {
                return;
            }
            if (this.timezoneLookup == null) { throw new Exception(
                    logger.error(576)); }
            // Only selectable timezones resolve; an ID that is not found raises error 574.
            TimeZone tz = timezoneLookup.getSelectableTimeZoneByID(id);
            if (tz == null)
            {
                throw new Exception(logger.error(574,
                        new Object[] { timezone }));
            }
            rv.setTimezoneName(tz.getFullName());
        }
        else
        {
            rv.setTimezoneName("");
        }
    }

    private void resolveParentNames(ResourceContent rv) throws Exception
    {
        String rtName = rv.getResourceType();
        if (rtName == null)
        {
            return;
        }
        // Only hierarchical types have parents to resolve.
        ResourceTypeValue rt = (ResourceTypeValue)server.getResourceTypeNameMap().get(rtName);
        if (rt == null || !rt.getType().equals(ResourceTypeValue.Type.HIERARCHICAL))
        {
            return;
        }

        Integer[] parentIds = rv.getParents();
        if (parentIds == null || parentIds.length == 0)
        {
            return;
        }

        HierarchyContent hierarchy = rv.getHierarchy();
        if (hierarchy == null) { return; }

        ResourceFilterList filter=new ResourceFilterList();
        RollupLevel level=new RollupLevel();
        level.setId(rv.getRollupId());
        filter.merge(level, true, false,true);
        // Parents are queried for the resource's rollup level as of the current time.
        ResourceValue[] parents = server.queryResourceParents(filter,rv, new Date());
        if (parents == null || parents.length == 0)
        {
            return;
        }

        // Parent IDs and queried parents pair by position: the first numberOfParents entries
        // become parents and the rest become references. A null or -1 ID gives an unnamed entry
        // but still uses its position. Example: numberOfParents 2 and IDs 5, -1, 9 give two
        // parents, the second unnamed, and one reference. The loop stops at the shorter array.
        int numberOfParents = rt.getNumberOfParents(rv.getRollupId());
        int indx = 0;
        for (int i = 0; i < parentIds.length && indx < parents.length; i++, indx++)
        {
            ParentContent parent = new ParentContent();
            if (parentIds[i] != null && parentIds[i].intValue() != -1)
            {
                if (parents[indx] != null)
                {
                    parent.setResourceParent(parents[indx].getUserLabel());
                }
            }
            if (i < numberOfParents)
            {
                hierarchy.addParent(parent);
            }
            else
            {
                hierarchy.addReference(parent);
            }
        }
        rv.setHierarchy(hierarchy);
    }

    private void resolveHierarchy(ResourceContent rv) throws Exception
    {
        String rtName = rv.getResourceType();
        if (rtName == null)
        {
            return;
        }
        ResourceTypeValue rt = (ResourceTypeValue)server.getResourceTypeNameMap().get(rtName);
        if (rt == null || !rt.getType().equals(ResourceTypeValue.Type.HIERARCHICAL))
        {
            return;
        }

        RollupLevel rollupLevel = ((RollupLevel)server.getRollupLevelMap().get(
                rv.getRollupId()));
        if (rollupLevel == null)
        {
            return;
        }

        // Any existing hierarchy is replaced by one that holds only the level name.
        HierarchyContent hierarchy = new HierarchyContent();
        hierarchy.setLevel(rollupLevel.getName());

        rv.setHierarchy(hierarchy);
    }

    private void close(ResourceIterator iterator)
    {
        if (iterator == null)
        {
            return;
        }

        try
        {
            // Release errors are logged, not thrown, so they do not hide the outcome being
            // reported.
            iterator.release();
        }
        catch (Exception exception)
        {
            logger.error(exception);
        }
    }

    private class LevelComparator implements Comparator<ResourceContent>
    {
        /**
         * Orders resources by their rollup level, highest level first.
         * Returns 0 if the rollup levels cannot be loaded.
         *
         * @param c1 the first resource to be compared.
         * @param c2 the second resource to be compared.
         * @return the level of c2 minus the level of c1.
         */
        public int compare(ResourceContent c1, ResourceContent c2)
        {
            RollupLevel rollupLevel1 = null;
            RollupLevel rollupLevel2 = null;
            try
            {
                rollupLevel1 = (RollupLevel)server.getRollupLevelMap().get(
                        c1.getRollupId());
                rollupLevel2 = (RollupLevel)server.getRollupLevelMap().get(
                        c2.getRollupId());
            }
            catch (OMException ex)
            {
                return 0;
            }
            // The higher level sorts first. Example: levels 3 and 1 give -2, so the level 3
            // resource comes first.
            return rollupLevel2.getLevel() - rollupLevel1.getLevel();
        }

    }

    //Custom Attribute handling
    public void addResourceAttribute(String name, String value)
    {
        if (!inContext || super.isReadingSearchResults())
        {
            return;
        }

        try
        {
            if (hAttr == null)
                hAttr = new HashMap<>();
            // put has already stored the second value when the duplicate is reported. The failure
            // is written at once rather than recorded as a service error.
            if (hAttr.put(name, value) != null)
            {
                throw new Exception("Duplicate attribute name: " + name);
            }
        }
        catch (Exception ex)
        {
            logger.error(ex);
            super.generator.writeUpdateFailure(service, null, construct,
                    "Add Attribute Error", ex);
            super.terminateOnPolicy();
        }
    }

    public void constructResourceAttributes(ResourceContent construct)
    {
        if (!inContext || super.isReadingSearchResults())
        {
            return;
        }

        if (this.hAttr == null)
        {
            return;
        }

        ArrayList<Object> attr = new ArrayList<>(hAttr.size());
        try
        {
            String typeName = construct.getResourceType();
            ResourceTypeValue type = this.primaryTypes.get(typeName);
            if (type == null)
            {
                throw new Exception("No type defined for resource: "
                        + construct.getUserLabel());
            }
            if (type.getAttributes() == null)
            {
                throw new Exception("No attributes defined for type: "
                        + type.getUserLabel());
            }

            // A level is required because attributes are selected by rollup level.
            if (construct.getHierarchy() == null
                    || construct.getHierarchy().getLevel() == null)
            {
                throw new Exception("No hierarhical level set");
            }
            String levelName = construct.getHierarchy().getLevel();
            int levelId = 0;

            // The level name must match one of the type's rollup levels, otherwise the task fails
            // with "Invalid rollup level".
            for (int i = 0; i < type.extractRollupLevels().length; i++)
            {
                if (type.extractRollupLevels()[i].getName().equals(levelName))
                {
                    levelId = type.extractRollupLevels()[i].getId();
                    // found matching levelId
                    for (int attrIndex = 0; attrIndex < type.getAttributes().length; attrIndex++)
                    {
                        RTAttribute attribute = type.getAttributes()[attrIndex];
                        // Attributes with level 0 or below apply at every level; the others apply
                        // only at the matching rollup level.
                        if ((attribute.getLevel() <= 0)
                                || (attribute.getLevel() == levelId))
                        {
                            /*
                             * Find the matching value in hAtrr and add to
                             * construct
                             */
                            String value = this.hAttr.remove(attribute.getName());

                            // Each matched name is taken out of hAttr, so whatever remains
                            // afterwards is an unknown name.
                            if (value != null)
                            {
                                // blank values count as no value
                                if (value.trim().length() == 0)
                                    value = null;
                            }

                            // Reference attributes become hierarchy references and add nothing to
                            // the attribute array.
                            if (attribute.getReflevel() > 0)
                            { // reference attributes become hierarchy references
                                ParentContent reference = new ParentContent();
                                reference.setResourceParent(value);
                                construct.getHierarchy().addReference(reference);
                            }
                            else
                            {
                                if (value == null)
                                {
                                    // A missing or blank value still takes a slot as null, keeping
                                    // positions in step with the type's attributes.
                                    attr.add(value);
                                }
                                else
                                {
                                    try
                                    {
                                        // SQL types not listed below add no entry to the array.
                                        switch (attribute.getType())
                                        {
                                            case java.sql.Types.INTEGER:
                                            {
                                                // A non-numeric value throws NumberFormatException,
                                                // which the outer catch reports with its own message
                                                // instead of the "Invalid value" text.
                                                attr.add(Integer.valueOf(Integer.parseInt(value)));
                                            }
                                                break;

                                            case java.sql.Types.NUMERIC:
                                            {
                                                attr.add(Double.valueOf(Double.parseDouble(value)));
                                            }
                                                break;

                                            case java.sql.Types.VARCHAR:
                                            {
                                                // The untrimmed value is checked against the
                                                // attribute size.
                                                if (value.length() > attribute.getSize())
                                                { throw new Exception(
                                                        "Attribute "
                                                                + attribute.getName()
                                                                + " length exceeds maximum"); }
                                                attr.add(value);
                                            }
                                                break;

                                            case java.sql.Types.TIMESTAMP:
                                            {
                                                // Values must match "yyyy-MM-dd HH:mm:ss"; a
                                                // ParseException becomes the "Invalid value" error.
                                                attr.add(ResourceServiceProcessor.DATEFORMAT.parseObject(value));
                                            }
                                                break;

                                        }
                                    }
                                    catch (ParseException pe)
                                    {
                                        throw new Exception("Invalid value: "
                                                + value + " for attribute: "
                                                + attribute.getName());
                                    }
                                }
                            }
                        }// attr.level matches...
                    }// for each type.attribute

                    // Any name left unmatched is rejected, and the first one in map order is
                    // reported.
                    if (!this.hAttr.isEmpty())
                    {
                        throw new Exception("Invalid attribute name: "
                                + this.hAttr.keySet().iterator().next());
                    }

                    // Example: attributes A (level 0, INTEGER), B (level 2, VARCHAR size 4) and C
                    // (level 3), with level id 2 and values A "7" and B "ab", give [7, "ab"]. C is
                    // skipped because it belongs to another level.
                    Object[] at = new Object[attr.size()];
                    attr.toArray(at);
                    construct.setAttributes(at);
                    return;
                }
            }// for each level

            throw new Exception("Invalid rollup level: " + levelName);
        }
        catch (Exception ex)
        {
            logger.error(ex);
            super.addServiceError("Resource attribute", ex);
            super.terminateOnPolicy();
        }
        finally
        {
            // hAttr is cleared on every path so values never carry into the next object.
            this.hAttr = null;
        }
    }

    protected static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * -1 means no search type is selected; the field is reset after every executeSearch.
     */
    protected int searchType = -1;
}
