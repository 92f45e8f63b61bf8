/*
 * Drives technology category provisioning from a SAX stream of XML requests: the element handlers
 * registered in load call activateService, objectStart, keyStart and objectEnd, which build a
 * TechnologyCategoryContent construct and a TechnologyServiceTask from element attributes
 * according to the active service's ordinal. Creates and searches run at once against the
 * TCManagementSessionServer. Deletes, updates and create-or-updates are queued in serviceTasks and
 * run as a batch by executeServiceTasks, which fetches all named categories in one server call.
 * The queue is run when the service changes, when it reaches TASK_LIMIT and when requests end. The
 * construct, current task, inContext flag and search query are shared between these callbacks, so
 * they must arrive in start-object, key, end-object order.
 */
package com.caldazo.sm.rm.dom.technology.provision.processor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.DuplicateKeyException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.provision.core.ObjectNotFoundException;
import com.caldazo.provision.core.agent.helper.om.SearchIteratorHelper;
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
import com.caldazo.sm.rm.dom.technology.TechnologyCategoryContent;
import com.caldazo.sm.rm.dom.technology.TechnologyCategoryFactory;
import com.caldazo.sm.rm.dom.technology.TechnologyCategoryValue;
import com.caldazo.sm.rm.dom.technology.provision.TechnologyDependency;
import com.caldazo.sm.rm.dom.technology.provision.TechnologySearchFactory;
import com.caldazo.sm.rm.dom.technology.provision.TechnologyServiceTask;
import com.caldazo.sm.rm.dom.technology.provision.service.TechnologyServices;
import com.caldazo.sm.rm.dom.technology.session.TCManagementSessionServer;
import com.caldazo.sm.rm.om.common.GenericEntityKey;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

public final class TechnologyServiceProcessor extends AbstractServiceProcessor
{
  /**
   * Queue size at which pending tasks are run: activateService, executeDelete and executeUpdate
   * run the batch once 100 or more are pending, which bounds the number of names sent in one
   * lookup.
   */
  private static final int TASK_LIMIT = 100;

  protected TCManagementSessionServer server;
  protected TechnologyCategoryFactory objectFactory;
  protected TechnologySearchFactory searchFactory;
  protected QueryValue searchQuery;

  /**
   * Pending delete, update and create-or-update tasks, run in insertion order and cleared after
   * every batch whether it succeeds or fails.
   */
  protected List serviceTasks;
  /**
   * Task for the object being parsed. For updates objectStart creates it and keyStart fills its
   * name, so keyStart must follow objectStart.
   */
  protected TechnologyServiceTask serviceTask;
  /**
   * Category values built from the current element. For a search update it is built once and
   * shared by every matched task until reset clears it.
   */
  protected TechnologyCategoryContent construct;
  private CTLogger logger;

  public TechnologyServiceProcessor(
                               ProvisioningRequest request,
                               TCManagementSessionServer server)
    {
    super(request);

    // The logger is obtained before the null check because the exception message comes from it.
    logger = LoggingManager.getLogger(this.getClass());
    this.server = null;
    this.objectFactory = null;
    this.searchFactory = null;
    this.searchQuery = null;
    this.construct = null;

    if(server == null)
      {
      throw new IllegalArgumentException(logger.error(500));
      }

    this.server = server;
    this.serviceTasks = new ArrayList();
    this.objectFactory = new TechnologyCategoryFactory();
    this.searchFactory = new TechnologySearchFactory();
    }

  protected void load()
    {
    // Handlers are added after the base class's own, one per element name. XMLTechnologyCategory
    // serves the nested category element under every service, and each XMLSearch binds one search
    // element to its service.
    super.load();

    // Create
    super.elements.add(new XMLTechnologyCategory());
    super.elements.add(new XMLCreate(TechnologyServices.CREATE_TECHNOLOGY_SERVICE));

    // Delete
    super.elements.add(new XMLDelete(TechnologyServices.DELETE_TECHNOLOGY_SERVICE));

    // Update
    super.elements.add(new XMLUpdate(TechnologyServices.UPDATE_TECHNOLOGY_SERVICE));

    // Search Delete
    super.elements.add(new XMLSearchDelete(TechnologyServices.SEARCH_DELETE_TC_SERVICE));

    // Search Update
    super.elements.add(new XMLSearchUpdate(TechnologyServices.SEARCH_UPDATE_TC_SERVICE));

    // Searches
    super.elements.add(new XMLSearch(TechnologyServices.SEARCH_FOR_TC_BY_NAME_SERVICE));
    super.elements.add(new XMLSearch(TechnologyServices.SEARCH_FOR_TC_BY_PARENT_SERVICE));
    super.elements.add(new XMLSearch(TechnologyServices.SEARCH_FOR_ALL_TC_SERVICE));
    super.elements.add(new XMLSearch(TechnologyServices.SEARCH_FOR_TC_BY_PACKAGE_SERVICE));

    super.elements.add(new XMLCreateOrUpdateTechnology());
    }

  protected void reset()
    {
    super.reset();

    // Reset state
    super.inContext = false;
    // Clearing construct lets the next search update build a fresh template in objectStart instead
    // of reusing the old one.
    this.construct = null;
    }

  //
  // ServiceProcessor Implementation
  //

  public void activateService(
                 ProvisioningService service,
                 Attributes attributes)
    {
    // Handle changing service
    if((super.service.getOrdinal() != service.getOrdinal()) ||
       (serviceTasks.size() >= TASK_LIMIT))
      {
      // Runs tasks queued under the previous service before the base class switches super.service.
      // It also caps the queue: with 100 tasks pending, the next activation runs them first.
      executeServiceTasks();
      }

    super.activateService(service, attributes);
    }

  public void requestsEnd()
    {
    // Runs whatever is still queued before the base class finishes the request. For example, 237
    // search deletes run as batches of 100 and 100 during parsing, and the last 37 run here.
    executeServiceTasks();

    super.requestsEnd();
    }

  //
  // Provisionable / Construct Helpers
  //

  public void objectStart(Attributes attributes)
    {
    // Opens the object so that keyStart acts on it; objectEnd closes it again.
    super.inContext = true;

    switch(super.service.getOrdinal())
      {
      case 0 : // create

        // Create builds only the construct here; keyStart later adds the category name to it.
        this.construct = makeCreateObject(attributes);

        break;

      case 2 : // update

        // An update gets its own construct and task. keyStart then sets the task's name, which
        // picks the stored category to change.
        this.construct = makeUpdateObject(attributes);
        this.serviceTask = new TechnologyServiceTask(super.service);
        this.serviceTask.setConstruct(this.construct);

        break;

      case 5 : // search update

        // Initiate a lazy search update
        if(construct == null)
          {
          // The first object of a search update carries the new values. It becomes the shared
          // template, and no task is made for it.
          construct = makeUpdateObject(attributes);
          break;
          }

        // Each later object gets a task pointing at that same construct, so every match receives
        // the same changes.
        this.serviceTask = new TechnologyServiceTask(super.service);
        this.serviceTask.setConstruct(this.construct);

        break;

      case 104 : // create or update

        // Create-or-update starts from a full create construct because it may end up inserted.
        // keyStart names it and queues the task at once.
        this.construct = makeCreateObject(attributes);
        this.serviceTask = new TechnologyServiceTask(super.service);
        this.serviceTask.setConstruct(this.construct);

        break;

      default                          : break;
      }
    }

    public void objectEnd()
    {
    switch(super.service.getOrdinal())
      {
      // Search delete and search update queue the current task here. Plain delete and update are
      // not queued by this method.
      case 4 : executeDelete(); break; // search delete
      case 5 : executeUpdate(); break; // search update
      default : break;
      }

    super.inContext = false;
    }

  public void keyStart(Attributes attributes)
    {
    // Keys outside an open object are ignored, so a name attribute is only read between
    // objectStart and objectEnd.
    if(!super.inContext) return;

    switch(super.service.getOrdinal())
      {
      case 0 : // create

        // For create, the name becomes the new category's name on the construct.
        appendKeyToObject(this.construct, attributes);

        break;

      case 4 : // search delete
      case 1 : // delete

        // Lazy spawning of service task
        this.serviceTask = new TechnologyServiceTask(super.service);
        // Deletes need only a name, so the task is created here rather than in objectStart,
        // replacing any previous task.
        this.serviceTask.setName(attributes.getValue(TechnologyXMLElements.NAME_ATTRIBUTE));

        break;

      case 5 : // search update
      case 2 : // update

        // Relies on the task created in objectStart. The name chooses the existing category, while
        // any new name sits on the construct.
        this.serviceTask.setName(attributes.getValue(TechnologyXMLElements.NAME_ATTRIBUTE));
        break;

        case 104 : // create or update
          // The name goes onto both construct and task, and the task is queued now, because the
          // create-or-update element supplies the object and its key in one start tag.
          appendKeyToObject(construct, attributes);
          // Queue the service task
          serviceTask.setConstruct(this.construct);
          serviceTask.setName(attributes.getValue(TechnologyXMLElements.NAME_ATTRIBUTE));
          serviceTasks.add(this.serviceTask);

        break;

      default                           : break;
      }
    }

  //
  // Individual Processing
  //

  public void executeCreate()
    {
    TechnologyCategoryContent created;

    // Attempt to create the object
    try
      {
      // Write service errors if applicable
      if(super.hasServiceErrors())
        {
        // Errors gathered while building the construct, such as an unknown parent, are written for
        // this object and no create is attempted; the finally block still resets state.
        writeServiceErrors(this.construct);
        return;
        }

      // Attempt Instantiation
      created = (TechnologyCategoryContent)server.createEntityValue(this.construct);

      // Write success response
      super.generator.writeSuccessResponse(super.service, created);
      }
    catch(DuplicateKeyException dke)
      {
      // Inspect force action and default success if applicable.
      if(!super.force)
        {
        // Without force, a duplicate name is a failure and may end processing per policy. With
        // force it is only logged at debug level, and no response is written for the object.
        logger.error(dke);
        super.generator.writeFailureResponse(super.service, this.construct, "Object Creation Error", dke);
        super.terminateOnPolicy();
        }
      else
        {
        logger.debug4("Forced install: Ignoring error " + dke.getMessage());
        }
      }
    catch(Exception e)
      {
      // Write failure response
      super.generator.writeFailureResponse(super.service, this.construct, "Object Creation Error", e);
      super.terminateOnPolicy();
      }
    finally
      {
      // Reset State
      this.reset();
      }
    }

  /**
   * Queues the current task and runs the batch once 100 are pending. For example, the hundredth
   * search-delete match triggers a run, and the queue starts empty again.
   */
  public void executeDelete()
    {
    // Add to service tasks
    serviceTasks.add(this.serviceTask);

    // Check bounds on executeServiceTasks
    if(serviceTasks.size() >= TASK_LIMIT)
      {
      executeServiceTasks();
      }
    }

  /**
   * Search-update tasks share one construct. This works because batch tasks run one after another,
   * and each copies its key onto the construct just before its modify call.
   */
  public void executeUpdate()
    {
    // Add to service tasks
    serviceTasks.add(this.serviceTask);

    // Check bounds on executeServiceTasks
    if(serviceTasks.size() >= TASK_LIMIT)
      {
      executeServiceTasks();
      }
    }

  public void executeSearch()
    {
    SearchOrder order;
    EntityValueIterator iterator;
    List objects;

    // Initialize
    order = searchFactory.getSearchOrder();
    // Stays null when no query was made, which yields an empty result rather than a failure.
    iterator = null;

    try
      {
      // Write service errors if applicable
      if(super.hasServiceErrors())
        {
        // Parameter and query-building errors are written in place of running the search.
        writeServiceErrors();
        return;
        }

      // Execute the server side search
      if(this.searchQuery != null)
        {
        iterator = server.searchForTechnologyCategories(this.searchQuery);
        }

      // Convert to a list
      objects = convertIteratorToList(iterator, 50);

      // Handle any ordering that was requested
      if(!order.equals(SearchOrder.UNORDERED))
        {
        // Ordering is applied to the whole result list after every batch has been read.
        TechnologyDependency resolver = new TechnologyDependency();
        objects = resolver.orderObjectList(objects, order);
        }

      // Write out the resultset
      generator.writeSearchSuccess(super.service, super.searchId, objects);
      }
    catch(Exception e)
      {
      super.generator.writeSearchFailure(super.service, super.searchId, "Search Execution Error", e);
      super.terminateOnPolicy();
      }
    finally
      {
      // Parameters, query and iterator are cleared on every path, so the next search element
      // starts from nothing.
      this.searchFactory.clear();
      this.searchQuery = null;
      this.release(iterator);
      }
    }

  //
  // Batch Granular Processing
  //

  public void executeServiceTasks()
    {
    // Check size
    if(serviceTasks.size() == 0)
      {
      // An empty queue makes no server call.
      return;
      }

    // Initiate state
    Map categories;
    // size and index are also read by the catch block to find which tasks have not run.
    int size = serviceTasks.size();
    int index = 0;

    try
      {
      // One lookup returns a map from category name to stored object for every queued name. Names
      // with no match give null below, and duplicate names share one object.
      categories = findTechnologyCategoriesByName(serviceTasks);
      TechnologyServiceTask task = null;
      String key = null;

      for(index = 0; index < size; index++)
        {
        // Get the task
        task = (TechnologyServiceTask)serviceTasks.get(index);
        key = task.getName();

        // Inspect service type and execute
        TechnologyCategoryContent original = (TechnologyCategoryContent)categories.get(key);

        // Dispatch uses each task's own service type, so one batch may mix deletes and updates.
        switch(task.getServiceType())
          {
          case 1 : // delete
          case 4 : deleteObject(task, original) // search delete
              ; break;

          case 2 : // update
          case 5 : updateObject(task, original) // search update
              ; break;

          case 104 : executeCreateOrUpdate(task, original) // create or update
              ; break;

          default : break;
          }

        }
      }
    catch(Exception e)
      {
      TechnologyServiceTask task = null;

      // A failure is written for the task that threw and for every later one. For example, with 10
      // tasks and an exception at index 3, tasks 3 to 9 get a response. If the lookup itself
      // throws, index is still 0 and all tasks fail.
      for(int i = index; i < size; i++)
        {
        task = (TechnologyServiceTask)serviceTasks.get(i);
        super.generator.writeFailureResponse(task.getService(), "Service Execution Error", e);
        }

      super.terminateOnPolicy();
      }
    finally
      {
      // The queue is emptied even after a failure, so failed tasks are not retried in the next
      // batch.
      serviceTasks.clear();
      }
    }

  /**
   * Individual deletes (ordinal 1) write a response right away. Search deletes instead record a
   * SearchDeleteHolder with a success flag.
   */
  private void deleteObject(TechnologyServiceTask serviceTask, TechnologyCategoryContent original)
    {
    // Initialize
    ProvisioningService service = serviceTask.getService();
    SearchDeleteHolder holder;
    String message;

    // Handle objects that are not found
    if(original == null)
      {
      message = logger.warn(502, new Object[] { serviceTask.getName() });
      ObjectNotFoundException onfe = new ObjectNotFoundException(message);

      // Determine exception handling response.  Write errors for individual
      // object service however add for search service
      if(service.getOrdinal() == 1)
        {
        super.generator.writeFailureResponse(service, "Object Deletion Error",  onfe);
        }
      else
        {
        holder = new SearchDeleteHolder("Object Deletion Error",  onfe);
        super.searchDeleteHolders.addSearchDeleteHolder(false, holder);
        }

      return;
      }

    // Attempt to delete
    try
      {
      // The requesting user is stamped on both the key and the object before the server delete.
      String userName = super.request.getUserName();

      GenericEntityKey key = (GenericEntityKey)original.getEntityKey();
      key.setUserName(userName);
      original.setUserName(userName);

      server.deleteTechnologyCategory(original);

      // Write out success for an individual delete and simply accumulate for
      // for search deletes
      if(service.getOrdinal() == 1)
        {
        super.generator.writeSuccessResponse(service, original);
        }
      else
        {
        holder = new SearchDeleteHolder(original);
        super.searchDeleteHolders.addSearchDeleteHolder(true, holder);
        }
      }
    catch (Exception e)
      {
      // Determine exception handling response.  Write errors for individual
      // object service however add for search service
      if(service.getOrdinal() == 1)
        {
        super.generator.writeFailureResponse(service, original, "Object Deletion Error", e);
        }
      else
        {
        holder = new SearchDeleteHolder(original, "Object Deletion Error", e);
        super.searchDeleteHolders.addSearchDeleteHolder(false, holder);
        }

      super.terminateOnPolicy();
      }
    }

  /**
   * A missing category means create, otherwise update. executeCreate works from this.construct,
   * the construct of the element being parsed, and both paths end with state reset.
   */
  private void executeCreateOrUpdate(TechnologyServiceTask serviceTask, TechnologyCategoryContent original)
    {
    if(original == null)
      {
      executeCreate();
      }
    else
      {
      updateObject(serviceTask, original);
      }

    reset();
    }

  /**
   * Ordinals 2 and 104 are treated as individual updates with direct responses; any other ordinal
   * records SearchUpdateHolders. A missing category also triggers terminateOnPolicy.
   */
  private void updateObject(TechnologyServiceTask serviceTask, TechnologyCategoryContent original)
    {
    // Initialize
    TechnologyCategoryContent constructed = serviceTask.getConstruct();
    TechnologyCategoryValue modified;
    ProvisioningService service = serviceTask.getService();
    SearchUpdateHolder holder;
    String message;

    // Handle objects that are not found
    if(original == null)
      {
      message = logger.warn(502, new Object[] { serviceTask.getName() });
      ObjectNotFoundException onfe = new ObjectNotFoundException(message);

      // Determine exception handling response.  Write errors for individual
      // object service however add for search service
      if(service.getOrdinal() == 2 || service.getOrdinal() == 104)
        {
        super.generator.writeFailureResponse(service, "Object Update Error",  onfe);
        }
      else
        {
        holder = new SearchUpdateHolder("Object Update Error",  onfe);
        super.searchUpdateHolders.addSearchUpdateHolder(false, holder);
        }

      super.terminateOnPolicy();
      return;
      }

    // Attempt update
    try
      {
      // The stored category's key is copied onto the construct so the modify targets that record.
      // For search updates this overwrites the shared construct's key on each task.
      constructed.setEntityKey(original.getEntityKey());
      modified = server.modifyTechnologyCategory(constructed);

      // Write out success for an individual update and simply accumulate for
      // for search updates
      if(service.getOrdinal() == 2 || service.getOrdinal() == 104)
        {
        super.generator.writeSuccessResponse(service, original, modified);
        }
      else
        {
        holder = new SearchUpdateHolder(original, modified);
        super.searchUpdateHolders.addSearchUpdateHolder(true, holder);
        }
      }
    catch(Exception e)
      {
      // Determine exception handling response.  Write errors for individual
      // object service however add for search service
      if(service.getOrdinal() == 2 || service.getOrdinal() == 104)
        {
        super.generator.writeUpdateFailure(service, original, constructed, "Object Update Error", e);
        }
      else
        {
        holder = new SearchUpdateHolder(original, constructed, "Object Update Error", e);
        super.searchUpdateHolders.addSearchUpdateHolder(false, holder);
        }

      super.terminateOnPolicy();
      }
    }

  //
  // Searching
  //

  public void addSearchParameters(SearchService service, Attributes attributes)
    {
    try
      {
      // Parse errors are stored as service errors and surface when executeSearch checks
      // hasServiceErrors.
      searchFactory.addSearchParameters(attributes);
      }
    catch(Exception e)
      {
      super.addServiceError("Search Parameter Error", e);
      }
    }

  public void makeSearchForService(SearchService service)
    {
    // Dispatch search creation
    switch(service.getSearchType())
      {
      // Search types 100 to 103 pick the query; any other type leaves searchQuery as it was.
      case 100 : makeSearchForAllTCs(); break;
      case 101 : makeSearchForTCByName(); break;
      case 102 : makeSearchForTCsByParent(); break;
      case 103 : makeSearchForTCsByPackage(); break;
      default  : break;
      }
    }

  private void makeSearchForAllTCs()
    {
    searchQuery = searchFactory.makeSearchForAllTCs();
    }

  private void makeSearchForTCsByPackage()
    {
    try
      {
      searchQuery = searchFactory.makeSearchForTCsByPackage();
      }
    catch(Exception e)
      {
      super.addServiceError("Search Instantiation Error", e);
      searchQuery = null;
      }
     }

  private void makeSearchForTCByName()
    {
    try
      {
      searchQuery = searchFactory.makeSearchForTCByName();
      }
    catch(Exception e)
      {
      super.addServiceError("Search Instantation Error", e);
      searchQuery = null;
      }
    }

  private void makeSearchForTCsByParent()
    {
    String parent;
    TechnologyCategoryValue tc;
    String primaryKey;

    // Get the parent
    parent = (String)searchFactory.getSearchParameter("parent");

    try
      {
      // Get the tc and primary key
      tc = server.searchForTechnologyCategory(parent);

      // If not found no query is possible
      if(tc == null)
        {
        searchQuery = null;
        return;
        }

      primaryKey = (String)tc.getEntityKey().getPrimaryKey();
      // The parent parameter is replaced by the parent's primary key, so the by-parent query reads
      // the key instead of the name.
      searchFactory.addSearchParameter("parent", primaryKey);

      // Create Search
      searchQuery = searchFactory.makeSearchForTCByParent();
      }
    catch(Exception e)
      {
      super.addServiceError("Search Instantation Error", e);
      searchQuery = null;
      }
    }

  //
  // Error Handling
  //

  protected void writeServiceErrors(Provisionable object)
    {
    // Errors are cleared after writing so they do not carry into the next object or search, and
    // then terminateOnPolicy applies.
    super.writeServiceErrors(object);
    super.clearServiceErrors();
    super.terminateOnPolicy();
    }

  protected void writeServiceErrors()
    {
    super.writeServiceErrors();
    super.clearServiceErrors();
    super.terminateOnPolicy();
    }

  //
  // Object Creation Helpers
  //

  private TechnologyCategoryContent makeCreateObject(Attributes attributes)
    {
    TechnologyCategoryContent construct;
    String userName;

    construct = (TechnologyCategoryContent)objectFactory.makeEntityValue();

    // The factory supplies the new value; both the user name and the creator come from the
    // request.
    userName = super.request.getUserName();
    construct.setUserName(userName);

    try
      {
      String value;

      // Description
      value = attributes.getValue(TechnologyXMLElements.DESCRIPTION_ATTRIBUTE);
      // Description is set even when the attribute is absent, unlike package.
      construct.setDescription(value);

      // Package
      value = attributes.getValue(TechnologyXMLElements.PACKAGE_ATTRIBUTE);

      if(value != null)
        {
        construct.setPackageName(value);
        }

      // Force
        value = attributes.getValue("force");

        // A force attribute on the object overrides the processor's force flag, which
        // executeCreate reads on a duplicate. Boolean.parseBoolean gives true only for "true" in
        // any case, so "yes" sets force to false.
        if (value != null)
        {
          force = (Boolean.parseBoolean(value));
        }

      // Creator
      construct.setCreator(userName);

      // Set the parent key and parent category name on the object construct
      value = attributes.getValue(TechnologyXMLElements.PARENT_ATTRIBUTE);
      setParentOnObject(construct, value);
      }
    catch(Exception e)
      {
      // Any failure, including an unknown parent, stops filling at that step and becomes a service
      // error. The partly filled construct is still returned, and executeCreate reports the error
      // through hasServiceErrors.
      super.addServiceError("Object Instantiation Error", e);
      }

    return construct;
    }

  private TechnologyCategoryContent makeUpdateObject(Attributes attributes)
    {
    TechnologyCategoryContent construct;
    String userName;

    // Update constructs are created directly and set only the attributes present, so omitted
    // fields stay unset.
    construct = new TechnologyCategoryContent();

    userName = super.request.getUserName();
    construct.setUserName(userName);

    try
      {
      String value;

      // Name
      value = attributes.getValue(TechnologyXMLElements.NEW_NAME_ATTRIBUTE);

      // An empty new name is ignored, whereas an empty description or package is still passed to
      // its setter.
      if(value != null && value.length() > 0)
        {
        construct.setCategoryName(value);
        }

      // Description
      value = attributes.getValue(TechnologyXMLElements.DESCRIPTION_ATTRIBUTE);

      if(value != null)
        {
        construct.setDescription(value);
        }

      // Package
      value = attributes.getValue(TechnologyXMLElements.PACKAGE_ATTRIBUTE);

      if(value != null)
        {
        construct.setPackageName(value);
        }

      }
    catch(Exception e)
      {
      super.addServiceError("Object Instantiation Error", e);
      }

    return construct;
    }

  private void appendKeyToObject(TechnologyCategoryContent construct,
                                 Attributes              attributes)
    {
    try
      {
      // Only OMIllegalArgumentException is turned into a service error; other exceptions propagate
      // to the parser callback.
      construct.setCategoryName(attributes.getValue(TechnologyXMLElements.NAME_ATTRIBUTE));
      }
    catch(OMIllegalArgumentException oile)
      {
      super.addServiceError("Object Key Error", oile);
      }
    }

  private void setParentOnObject(TechnologyCategoryContent construct,
                                 String parentName)
    throws Exception
    {
    EntityKey parentKey;
    String message;

    // A missing or empty parent name leaves the category without a parent.
    if(parentName == null || parentName.length() == 0)
      {
      return;
      }

    // Attempt to find the parent by the name
    parentKey = server.searchForTechnologyCategoryKey(parentName);

    // Throw ObjectNotFoundException
    if(parentKey == null)
      {
      // An unknown parent name throws, which makeCreateObject records as a service error.
      message = logger.error(489, new Object[] { parentName });
      throw new ObjectNotFoundException(message);
      }

    // Set the parent key
    construct.setParentKey(parentKey);

    // Set the parent name
    construct.setParentCategoryName(parentName);
    }

  //
  // Locators
  //

  private TechnologyCategoryContent findObjectByKey(String objectKey)
    throws Exception
    {
    TechnologyCategoryContent original;
    String message;

    // Attempt a locate key object
    original = (TechnologyCategoryContent)server.searchForTechnologyCategory(objectKey);

    // Throw ObjectNotFoundException
    if(original == null)
      {
      // Throws ObjectNotFoundException instead of returning null when no category has that name.
      message = logger.error(488, new Object[] { objectKey });
      throw new ObjectNotFoundException(message);
      }

    return original;
    }

  private Map findTechnologyCategoriesByName(List serviceTasks)
    throws Exception
    {
    // Names are collected in queue order, duplicates included, for a single server lookup.
    int size = serviceTasks.size();
    ArrayList names = new ArrayList();
    TechnologyServiceTask task = null;

    for(int i = 0; i < size; i++)
      {
      task = (TechnologyServiceTask)serviceTasks.get(i);
      names.add(task.getName());
      }

    return server.searchForTechnologyCategoriesByName(names);
    }

  //
  // Search Helpers
  //

  private List convertIteratorToList(EntityValueIterator iterator,
                                     int increment)
    throws Exception
    {
    ArrayList results = new ArrayList();
    EntityValue[] objects;

    // Handle null iterator
    if(iterator == null)
      {
      // A null iterator means no query ran. A warning is logged under SearchIteratorHelper's
      // logger and an empty list is returned.
      CTLogger logger = LoggingManager.getLogger(SearchIteratorHelper.class);
      logger.warn(612);

      return results;
      }

    // Retrieve objects
    objects = null;

    do
      {
      // Batches of increment objects are read until the iterator returns null or an empty array.
      // For example, 120 matches with increment 50 arrive as 50, 50 and 20, and then an empty or
      // null batch ends the loop.
      objects = iterator.getNext(increment);

      // Iteration complete
      if(objects == null)
        {
        return results;
        }

      for(int i = 0; i < objects.length; i++)
        {
        results.add(objects[i]);
        }

      } while(objects.length != 0);

    return results;
    }

  private void release(EntityValueIterator iterator)
    {
    // Handle null
    if(iterator == null)
      {
      return;
      }

    // Attempt release
    try
      {
      // A RemoteException on release is logged, not rethrown, so executeSearch's finally block
      // does not fail here.
      iterator.release();
      }
    catch(RemoteException re)
      {
      CTLogger logger = LoggingManager.getLogger(SearchIteratorHelper.class);
      logger.error(613, re);
      }

    // Clean up
    iterator = null;
    }



  }
