package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.helper.om.SearchIteratorHelper;
import com.caldazo.provision.core.agent.processor.XMLCreate;
import com.caldazo.provision.core.agent.processor.XMLDelete;
import com.caldazo.provision.core.agent.processor.XMLSearch;
import com.caldazo.provision.core.agent.processor.XMLSearchDelete;
import com.caldazo.provision.core.agent.processor.XMLSearchUpdate;
import com.caldazo.provision.core.agent.processor.XMLUpdate;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.service.OMException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.provision.PendingService;
import com.caldazo.sm.kqims.om.kqimodel.provision.processor.KQIModelServiceProcessor;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.SimpleModelSearchFactory;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.service.SimpleModelServices;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSessionServant;
import com.caldazo.sm.kqims.om.kqimodel.support.PersistenceInfo;
import com.caldazo.sqm.data.DataSourceException;
import com.caldazo.sqm.data.type.service.session.DSTManagerLocal;
import com.caldazo.sqm.data.type.service.spi.transfer.DataSourceType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * 
 * <p>
 * Title: SimpleModelServiceProcessor
 * </p>
 * <p>
 * Description: Processes the XML for simple models.
 * </p>
 */

public class SimpleModelServiceProcessor
    extends KQIModelServiceProcessor
{

    protected SimpleKqiModelFactory objectFactory = null;

    protected SimpleModelSearchFactory searchFactory = null;

    protected QueryValue searchQuery = null;

    protected boolean persisted = true;

    protected List kqiParameterList = null;
    
    protected List<String> dataSourceTypes = null;

    /**
     *
     * Creates an instance of 
     * SimpleModelServiceProcessor.java
     * 
     * @param request
     * @param server
     * @throws ProvisionException
     * 
     */
    public SimpleModelServiceProcessor(ProvisioningRequest request, KqiModelMultiManagementSessionServant server) throws ProvisionException
    {
        super(request, server);
        objectFactory = new SimpleKqiModelFactory();
        searchFactory = new SimpleModelSearchFactory();
        dataSourceTypes = new ArrayList<String>();
        
        SessionRegistrar registry = SessionRegistrar.getSessionRegistrar();
        DSTManagerLocal dsTypeServer;
        try
        {
            // Data source type names are loaded once, when the processor is created. Types
            // provisioned later are not seen by this instance.
            dsTypeServer = (DSTManagerLocal) (Object) registry.lookupSession("ds.type", "default");
            List dataSources = dsTypeServer.searchForAllDataSourceTypes();
            
            for (int i = 0 ; i < dataSources.size() ; i++)
            {
                DataSourceType type = (DataSourceType) dataSources.get(i);
                dataSourceTypes.add(type.getName());
            }
        }
        catch (OMException e)
        {
            // A failed lookup or load stops construction, so a processor never exists without its
            // list of data source types.
            throw new ProvisionException(e);
        }
        catch(DataSourceException data)
        {
            throw new ProvisionException(data);
        }
    }

    /**
     * Loads the service element processors from the base class and adds the simple model processors.
     */
    protected void load()
    {
        // The base processors are registered first, and the simple model element and service
        // processors are added after them.
        super.load();

        super.elements.add(new XMLSimpleKQIModel());
        super.elements.add(new XMLKPI());
        super.elements.add(new XMLHistorical());
        super.elements.add(new XMLRunning());
        super.elements.add(new XMLKQI());

        super.elements.add(new XMLParameter());

        super.elements.add(new XMLSearch(SimpleModelServices.SEARCH_FOR_SIMPLEMODEL_BY_CATEGORY_SERVICE));
        super.elements.add(new XMLSearch(SimpleModelServices.SEARCH_FOR_SIMPLEMODEL_BY_RT_SERVICE));
        super.elements.add(new XMLSearch(SimpleModelServices.SEARCH_FOR_SIMPLEMODEL_BY_TEMPLATE_SERVICE));
        super.elements.add(new XMLSearch(SimpleModelServices.SEARCH_FOR_SIMPLEMODEL_BY_BREAKDOWNNAME_SERVICE));
        super.elements.add(new XMLSearch(SimpleModelServices.SEARCH_FOR_ALL_SIMPLEMODEL_SERVICE));

        super.elements.add(new XMLCreate(SimpleModelServices.CREATE_SIMPLEMODEL_SERVICE));
        super.elements.add(new XMLDelete(SimpleModelServices.DELETE_SIMPLEMODEL_SERVICE));
        super.elements.add(new XMLUpdate(SimpleModelServices.UPDATE_SIMPLEMODEL_SERVICE));

        super.elements.add(new XMLSearchUpdate(SimpleModelServices.SEARCH_UPDATE_SIMPLEMODEL_SERVICE));
        super.elements.add(new XMLSearchDelete(SimpleModelServices.SEARCH_DELETE_SIMPLEMODEL_SERVICE));

        super.elements.add(new XMLAddInstantiationTags());
        super.elements.add(new XMLDeleteInstantiationTags());

    }

    /**
     * Delegates Service Processing if the service type changes or the number of pending services has reached the
     * execution limit the service tasks are executed and activity init'd for the next service type.
     * 
     * @param service The service.
     * @param attributes The service attributes.
     */
    public void activateService(ProvisioningService service, Attributes attributes)
    {
        // 500 is the maximum number of pending services executed in one batch
        if (super.service.getOrdinal() != service.getOrdinal() || pendingServices.size() >= 500)
        {
            // Pending services are flushed before the new service is activated. This keeps each
            // batch limited to one service ordinal and to at most 500 entries, so the batched key
            // lookup in executeServiceTasks only ever sees one kind of service.
            executeServiceTasks();
        }

        super.activateService(service, attributes);
    }

    /**
     * Executes all pending instantiation services of the same type by resolving the full list of old objects in a
     * single search and executing the instantiation. This reduces trips to the OM.
     */
    public void executeServiceTasks()
    {
        if (pendingServices.size() == 0)
        {
            return;
        }

        // index is declared outside the try so the catch block knows which task failed and can
        // report failures from that point onward.
        int size = pendingServices.size(), index = 0;

        try
        {
            PendingService task = null;

            // Resolve the entity key values for the all pending services
            // in a single OM search.
            //
            Map resolvedModels = super.findObjectsByKeys(pendingServices);

            KqiModelContent original = null;

            // Process all the pending services in order submitted.
            //

            for (index = 0; index < size; ++index)
            {
                task = (PendingService) pendingServices.get(index);

                original = null;

                switch (task.getServiceType())
                {
                    case 0:

                        original = task.getConstruct();

                        original = createObject(task, original);

                        if (original != null)
                        {
                            // A newly created model is added to the map under its model name.
                            // Later update, delete or tag tasks in the same batch that use that
                            // name find it without another lookup.
                            resolvedModels.put(original.getModelName(), original);
                        }

                        break;

                    case 1:
                    case 4:

                        original = (KqiModelContent) resolvedModels.get(task.getName());

                        deleteObject(task, original);

                        break;

                    case 2:
                    case 5:

                        // Get the original object returned in the search using the
                        // composite key and copy in the attributes to be updated.
                        //
                        original = (KqiModelContent) resolvedModels.get(task.getName());

                        updateObject(task, original);

                        break;

                    case 705:

                        original = (KqiModelContent) resolvedModels.get(task.getName());

                        super.addTagsToObject(task, original);

                        break;

                    case 706:

                        original = (KqiModelContent) resolvedModels.get(task.getName());

                        super.deleteTagsFromObject(task, original);

                        break;

                }
            }
        }
        catch (Exception exception)
        {
            PendingService task = null;

            // Add error to the failed service and all services not yet processed.
            //
            for (int i = index; i < size; ++i)
            {
                task = (PendingService) pendingServices.get(i);

                super.generator.writeFailureResponse(task.getService(), "Service Execution Error", exception);
            }

            super.terminateOnPolicy();
        }
        finally
        {
            // The pending list is always emptied, on success and on failure, so a failed batch is
            // never retried when the next batch runs.
            pendingServices.clear();
        }
    }

    /**
     * Resets the context set-up before parsing a new service operation.
     */
    protected void reset()
    {
        super.reset();

        // The parameter list is dropped between service operations, so a new kqi element has to
        // start it again.
        kqiParameterList = null;
    }

    // **************
    // Processing
    // **************

    /**
     * Startup function for a simple model context. The model is constructed from the parsed parameter objects that are
     * passed in the context.
     * 
     * @param attributes The attributes of the object being read.
     */
    public void objectStart(Attributes attributes)
    {
        super.inContext = true;

        switch (super.service.getOrdinal())
        {
            case 0:

                // Note that the primary element values are copied from the constructed object.
                // Copy construction is deferred till the end of the object definition (when all parameter
                // elements are resolved).
                //
                construct = makeCreateObject(attributes);

                pending = new PendingService(super.service);
                pending.setConstruct(construct);

                break;
            case 1:
            case 4:

                pending = new PendingService(super.service);

                break;
            case 2:

                // Note that the primary element values are copied from the constructed object.
                // Copy construction is deferred till the end of the object definition (when all parameter
                // elements are resolved).
                //
                construct = makeUpdateObject(attributes);

                pending = new PendingService(super.service);
                pending.setConstruct(construct);

                break;
            case 5:

                // For service type 5 an existing construct is reused, so attributes from an
                // earlier object are kept rather than rebuilt. A new construct is made only when
                // none exists yet.
                if (construct == null)
                {
                    // Start the instantiation...note that
                    // all basic attributes are at the top of the object.
                    //
                    construct = makeUpdateObject(attributes);
                }

                pending = new PendingService(super.service);
                pending.setConstruct(construct);

                break;
            case 705:
            case 706:

                construct = makeUpdateObject(attributes);

                pending = new PendingService(super.service);
                pending.setConstruct(construct);

                break;

        }
    }

    /**
     * Completes the processing of the current kqi model.
     */
    public void objectEnd()
    {
        super.inContext = false;

        switch (super.service.getOrdinal())
        {
            case 4:
                executeDelete();
                break;
            case 5:
                // Service types 4 and 5 are handed off at the end of each object. Other types are
                // queued and run later by executeServiceTasks.
                executeUpdate(false);
                break;

        }
    }

    /**
     * Executes a search.
     */
    public void executeSearch()
    {
        EntityValueIterator iterator = null;
        Object[] objects = null;
        try
        {
            // Errors recorded while parameters were being added or while the query was built are
            // reported here instead of running the search. The finally block still clears the
            // factory and query state.
            if (super.hasServiceErrors())
            {
                writeServiceErrors();
                return;
            }

            // If no query was built, for example because the search type was not recognised or
            // query building failed and set searchQuery to null, the response is opened and closed
            // with no results.
            if (searchQuery != null)
            {
                iterator = server.searchEntityValues(searchQuery, null);
            }

            // Open the response.
            //
            super.generator.openSearchSuccess(super.service, super.searchId);

            if (iterator != null)
            {
                // Build the responses sent for each object in the iterator
                do
                {
                    // Results are fetched in pages of up to 400. An empty page ends the loop, and
                    // that empty page is still passed to appendSearchResults once.
                    objects = iterator.getNext(400);

                    super.generator.appendSearchResults(objects);

                }
                while (objects.length != 0);
            }

            super.generator.closeSearchSuccess(super.service);

        }
        catch (Exception exception)
        {
            super.generator.writeSearchFailure(super.service, searchId, "Search Execution Error", exception);

            super.terminateOnPolicy();
        }
        finally
        {
            // The search factory and query are reset after every search, whether it succeeds or
            // fails, so parameters from one search never carry over into the next.
            searchFactory.clear();
            searchQuery = null;

            SearchIteratorHelper.release(iterator);

        }
    }

    /**
     * Reads the attributes into the parameter list for processing as a single parameter, or as a KQI.
     * 
     * @param name The name of the parameter element.
     * @param attributes The attributes of the parameter.
     */
    public void parameterStart(String name, Attributes attributes)
    {

        // Parameter-like elements are ignored outside an object context or while search results
        // are being read.
        if (!super.inContext || super.isReadingSearchResults())
        {
            return;
        }

        switch (super.service.getOrdinal())
        {
            case 0:
            case 2:
            case 5:

                String kqiParameter = attributes.getValue("name");
                // kqiParameterList is created only in kqiStart, and reset sets it back to null. A
                // parameter element that comes before a kqi element in the same service therefore
                // reaches a null list here.
                kqiParameterList.add(kqiParameter);
                break;

        }

    }

    /**
     * Reads the attributes into a KpiRegionalisation for the current entity value context.
     * 
     * @param name The name of the regionalisation element.
     * @param attributes The attributes from which the formula is read.
     */
    public void kpiStart(String name, Attributes attributes)
    {
        if (!super.inContext || super.isReadingSearchResults())
        {
            return;
        }

        switch (super.service.getOrdinal())
        {
            case 0:
            case 2:
            case 5:

                try
                {
                    String contextName = attributes.getValue("contextName");
                    String processBlock = attributes.getValue("processBlock");
                    String expression = attributes.getValue("expression");

                    if (contextName == null || contextName.trim().length() == 0)
                    {
                        throw new Exception("A contextName must be specified");
                    }
                    if (processBlock == null || processBlock.trim().length() == 0)
                    {
                        throw new Exception("A processBlock must be specified");
                    }

                    if (expression == null || expression.trim().length() == 0)
                    {
                        throw new Exception("An expression must be specified");
                    }

                    // Construct the context name for persistence purposes

                    String cn = contextName + "." + processBlock;

                    PersistenceInfo persistenceInfo = new PersistenceInfo();

                    persistenceInfo.setTableName(" ");
                    persistenceInfo.setContextName(cn);
                    persistenceInfo.setContextColumnName(expression);
                    // persisted is a field that is set only when a create object is made with a
                    // non-blank isPersisted. The value therefore carries over to later objects and
                    // to update services in the same processor until it is set again.
                    persistenceInfo.setIsPersisted(persisted);

                    (((SimpleKqiModelContent) construct)).storePersistenceInfo(persistenceInfo);
                    (((SimpleKqiModelContent) construct)).setFormulaName("Custom");

                    // Now parse the regionalisation formula expression
                    //
                    String accuracyExpression = attributes.getValue("accuracy");
                    String resourceVariable = attributes.getValue("resourceVariable");
                    String weightVariable = attributes.getValue("weight");

                    if (resourceVariable == null || resourceVariable.trim().length() == 0)
                    {
                        throw new Exception("A resourceVariable must be specified");
                    }
                    String breakdownVariable = attributes.getValue("breakdownResourceVariable");

                    String resolvedAliases = null;

                    // resolvedAliases is built from the resource variable, then the optional
                    // breakdown, accuracy and weight parts, in that order. For example, r,
                    // breakdown b, accuracy a and weight w give "r,BRT=b,ACC=a,WEIGHT=w". Only the
                    // weight value is trimmed.
                    if (breakdownVariable != null && breakdownVariable.length() > 0)
                    {
                        resolvedAliases = resourceVariable + ",BRT=" + breakdownVariable;
                    }
                    else
                    {
                        resolvedAliases = resourceVariable;
                    }

                    if (accuracyExpression != null && accuracyExpression.length() > 0)
                    {
                        resolvedAliases += ",ACC=" + accuracyExpression;
                    }
                    if (weightVariable != null && weightVariable.trim().length() > 0)
                    {
                        resolvedAliases += ",WEIGHT=" + weightVariable.trim();
                    }

                    (((SimpleKqiModelContent) construct)).setResolvedAliases(resolvedAliases);
                    (((SimpleKqiModelContent) construct)).setInputs("n/a");
                    (((SimpleKqiModelContent) construct)).setTimeSliceOffSet(new Integer(0));
                    construct.setWindowSize(new Integer(0));

                }
                catch (Exception exception)
                {
                    super.addServiceError("Object regionalistion Instantiation Error", exception);
                }
                break;

        }

    }

    /**
     * Reads the attributes into a KpiHistorical for the current entity value context.
     * 
     * @param name The name of the historical element.
     * @param attributes The attributes from which the formula is read.
     */
    public void historicalStart(String name, Attributes attributes)
    {
        if (!super.inContext || super.isReadingSearchResults())
        {
            return;
        }

        switch (super.service.getOrdinal())
        {
            case 0:
            case 2:
            case 5:

                try
                {
                    String input = attributes.getValue("input");

                    if (input == null || input.trim().length() == 0)
                    {
                        throw new Exception("An input model must be specified");
                    }

                    String windowStr = attributes.getValue("window");

                    if (windowStr == null || windowStr.trim().length() == 0)
                    {
                        throw new Exception("A historical window must be specified");
                    }

                    // A non-numeric window throws NumberFormatException. The catch below records
                    // it as a service error instead of letting it propagate.
                    Integer window = new Integer(windowStr);

                    String timesliceStr = attributes.getValue("timeslice");
                    String formula = attributes.getValue("formula");

                    if (formula == null || formula.trim().length() == 0)
                    {
                        throw new Exception("A formula must be specified");
                    }

                    PersistenceInfo persistenceInfo = new PersistenceInfo();

                    persistenceInfo.setTableName(" ");
                    persistenceInfo.setContextName(null);
                    persistenceInfo.setContextColumnName(null);
                    persistenceInfo.setHmdlType(attributes.getValue("persist"));
                    persistenceInfo.setIsPersisted(persisted);

                    (((SimpleKqiModelContent) construct)).storePersistenceInfo(persistenceInfo);
                    (((SimpleKqiModelContent) construct)).setFormulaName(formula);
                    (((SimpleKqiModelContent) construct)).setResolvedAliases(null);
                    (((SimpleKqiModelContent) construct)).setInputs(input);

                    // Without a timeslice attribute the object keeps whatever time slice offset it
                    // already had. The kpi and kqi paths set the offset to 0 instead.
                    if (timesliceStr != null && timesliceStr.trim().length() > 0)
                    {
                        (((SimpleKqiModelContent) construct)).setTimeSliceOffSet(new Integer(timesliceStr));
                    }

                    (((SimpleKqiModelContent) construct)).setWindowSize(window);

                    // The MovingStdDev formula also sets the unit to 19. Other formulas leave the
                    // unit as it is.
                    if ("MovingStdDev".equals(formula))
                    {
                        construct.setUnit(new Integer(19));
                    }

                }
                catch (Exception exception)
                {
                    super.addServiceError("Object historical Instantiation Error", exception);
                }
                break;

        }

    }

    /**
     * Reads the attributes into a running model for the current entity value context.
     * 
     * @param name The name of the running element.
     * @param attributes The attributes from which the formula is read.
     */
    public void runningStart(String name, Attributes attributes)
    {
        if (!super.inContext || super.isReadingSearchResults())
        {
            return;
        }

        switch (super.service.getOrdinal())
        {
            case 0:
            case 2:
            case 5:

                try
                {
                    String input = attributes.getValue("input");

                    if (input == null || input.trim().length() == 0)
                    {
                        throw new Exception("An input model must be specified");
                    }

                    String timesliceStr = attributes.getValue("timeslice");
                    String formula = attributes.getValue("formula");

                    if (formula == null || formula.trim().length() == 0)
                    {
                        throw new Exception("A formula must be specified");
                    }

                    PersistenceInfo persistenceInfo = new PersistenceInfo();

                    persistenceInfo.setTableName(" ");
                    persistenceInfo.setContextName(null);
                    persistenceInfo.setContextColumnName(null);
                    persistenceInfo.setHmdlType(attributes.getValue("persist"));
                    persistenceInfo.setIsPersisted(persisted);

                    (((SimpleKqiModelContent) construct)).storePersistenceInfo(persistenceInfo);
                    (((SimpleKqiModelContent) construct)).setFormulaName(formula);
                    (((SimpleKqiModelContent) construct)).setResolvedAliases(null);

                    (((SimpleKqiModelContent) construct)).setInputs(input);

                    if (timesliceStr != null && timesliceStr.trim().length() > 0)
                    {
                        (((SimpleKqiModelContent) construct)).setTimeSliceOffSet(new Integer(timesliceStr));
                    }

                }
                catch (Exception exception)
                {
                    super.addServiceError("Object running Instantiation Error", exception);
                }
                break;

        }

    }

    /**
     * 
     * Reads the attributes into a KQI Model for the current entity value context.
     * 
     * @param name The name of the kqi element.
     * @param attributes The attributes from which the formula is read.
     * 
     */
    public void kqiStart(String name, Attributes attributes)
    {
        if (!super.inContext || super.isReadingSearchResults())
        {
            return;
        }

        switch (super.service.getOrdinal())
        {
            case 0:
            case 2:
            case 5:

                try
                {
                    // A fresh list is started for every kqi element, so parameters are collected
                    // per KQI and earlier ones are discarded.
                    kqiParameterList = new ArrayList();
                    String formula = attributes.getValue("expression");

                    if (formula == null || formula.trim().length() == 0)
                    {
                        throw new Exception("A valid expression must be specified");
                    }

                    (((SimpleKqiModelContent) construct)).setFormulaName(formula);
                }
                catch (Exception exception)
                {
                    super.addServiceError("Object kqi Instantiation Error", exception);
                }
                break;
        }

    }

    /**
     * Completes the KQI model, joining the collected parameter names with '|' as its inputs.
     */
    public void kqiEnd()
    {
        if (!super.inContext || super.isReadingSearchResults())
        {
            return;
        }

        switch (super.service.getOrdinal())
        {
            case 0:
            case 2:
            case 5:

                try
                {
                    PersistenceInfo persistenceInfo = new PersistenceInfo();

                    persistenceInfo.setTableName(" ");
                    persistenceInfo.setContextName(null);
                    persistenceInfo.setContextColumnName(null);
                    persistenceInfo.setIsPersisted(persisted);

                    (((SimpleKqiModelContent) construct)).storePersistenceInfo(persistenceInfo);

                    (((SimpleKqiModelContent) construct)).setTimeSliceOffSet(new Integer(0));
                    (((SimpleKqiModelContent) construct)).setWindowSize(new Integer(0));
                    (((SimpleKqiModelContent) construct)).setResolvedAliases(null);

                    String inputs = "";
                    String kqiParameter = null;
                    // The parameter names are joined with "|" and no trailing separator. For
                    // example, a, b and c give "a|b|c", and an empty list gives "".
                    for (int i = 0; i < kqiParameterList.size(); i++)
                    {
                        kqiParameter = (String) kqiParameterList.get(i);
                        inputs += kqiParameter;
                        if (i < kqiParameterList.size() - 1)
                        {
                            inputs += "|";
                        }
                    }
                    (((SimpleKqiModelContent) construct)).setInputs(inputs);
                }
                catch (Exception exception)
                {
                    super.addServiceError("Object kqi Instantiation Error", exception);
                }
                break;
        }
    }

    /**
     * Extracts search parameters from the attributes of the search root and adds them to the factory for the search. If
     * the attributes are not valid (i.e.missing), then the problem is recorded and the error is reported back on search
     * execution.
     * 
     * @param service The search service being processed.
     * @param attributes The attributes parsed from the request.
     */
    public void addSearchParameters(SearchService service, Attributes attributes)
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
     * Creates the query for the search.
     * 
     * @param service The search service being processed.
     */
    public void makeSearchForService(SearchService service)
    {
        // Search types outside 700 to 704 build no query, which leaves searchQuery null.
        switch (service.getSearchType())
        {
            case 700:
                makeSearchForAllSimpleModels();
                break;
            case 701:
                makeSearchForSimpleModelsByCategory();
                break;
            case 702:
                makeSearchForSimpleModelsByRT();
                break;
            case 703:
                makeSearchForSimpleModelsByTemplate();
                break;
            case 704:
                makeSearchForSimpleModelsByBreakdownName();
                break;
            default:
        }
    }

    /**
     * Prepares the query for a search of all simple models.
     */
    public void makeSearchForAllSimpleModels()
    {
        searchQuery = searchFactory.makeSearchForAllSimpleModels();
    }

    /**
     * Prepares the query for a simple model search by RT.
     */
    public void makeSearchForSimpleModelsByRT()
    {
        try
        {
            searchQuery = searchFactory.makeSearchForSimpleModelsByRT();
        }
        catch (Exception exception)
        {
            super.addServiceError("Search Instantation Error", exception);
            searchQuery = null;
        }
    }

    /**
     * Prepares the query for a simple model search by category.
     */
    public void makeSearchForSimpleModelsByCategory()
    {
        try
        {
            searchQuery = searchFactory.makeSearchForSimpleModelsByCategory();
        }
        catch (Exception exception)
        {
            super.addServiceError("Search Instantation Error", exception);
            searchQuery = null;
        }
    }

    /**
     * Prepares the query for a simple model search by template.
     */
    public void makeSearchForSimpleModelsByTemplate()
    {
        try
        {
            searchQuery = searchFactory.makeSearchForSimpleModelsByTemplate();
        }
        catch (Exception exception)
        {
            super.addServiceError("Search Instantation Error", exception);
            searchQuery = null;
        }
    }

    /**
     * Prepares the query for a simple model search by breakdown name.
     */
    public void makeSearchForSimpleModelsByBreakdownName()
    {
        try
        {
            searchQuery = searchFactory.makeSearchForSimpleModelsByBreakdownName();
        }
        catch (Exception exception)
        {
            super.addServiceError("Search Instantation Error", exception);
            searchQuery = null;
        }
    }

    // *************
    // Instantiation
    // *************

    /**
     * Instantiates an object that can be submitted for create. Primary attributes are copied to the object and
     * information, such as the 'instantiationInfo', is disregarded. Not that parameter information is NOT copied, this
     * is done in a CREATE pass, once all parameter elements are resolved.
     * 
     * @param attributes The attributes of main KPI element.
     */
    protected SimpleKqiModelContent makeCreateObject(Attributes attributes)
    {
        SimpleKqiModelContent object = (SimpleKqiModelContent) objectFactory.makeEntityValue();

        String username = super.request.getUserName();
        object.setUserName(username);

        try
        {
            super.setCommonCreateAttributes(attributes, object);

            object.setInstantiationMethod("1");

            String datasourceType = attributes.getValue("datasourceType");

            String isPersisted = (String) attributes.getValue("isPersisted");
            // A blank or missing isPersisted leaves the previous value of persisted in place.
            // Boolean.valueOf treats any text other than "true", ignoring case, as false.
            if (isPersisted != null && !(isPersisted.trim().length() == 0))
                persisted = (Boolean.valueOf(isPersisted)).booleanValue();

            String isPromoted = attributes.getValue("isPromoted");
            if (isPromoted != null && !(isPromoted.trim().length() == 0))
                object.setPromoted(new Boolean(isPromoted));

            String isKpi = attributes.getValue("isKpi");
            if (isKpi != null && !(isKpi.trim().length() == 0))
                object.setKpi(new Boolean(isKpi));

            // The datasourceType check runs after the other attributes have been applied, so on
            // failure the object is still returned partly filled, with the error recorded.
            if (datasourceType == null || datasourceType.trim().length() == 0)
            {
                throw new Exception("A datasourceType must be specified");
            }
            else
            	setDatasourceTypeOnObject(object,datasourceType);
        }
        catch (Exception exception)
        {
            super.addServiceError("Simple KQI Model Instantiation Error", exception);
        }

        // The object is returned even when instantiation failed. The failure is visible only
        // through the recorded service error.
        return object;
    }

    /**
     * Instantiates an object that can be submitted for update. Primary attributes are copied to the object and
     * information, such as the name, is disregarded as old values are used. Not that parameter information is NOT
     * copied, this is done in a second pass, once all parameter elements are resolved or explicitly.
     * 
     * @param attributes The attributes of the object.
     */
    private SimpleKqiModelContent makeUpdateObject(Attributes attributes)
    {
        SimpleKqiModelContent object = (SimpleKqiModelContent) objectFactory.makeEntityValue();

        // Clear the update attributes
        //
        object.clear();

        String username = super.request.getUserName();
        object.setUserName(username);

        try
        {
            super.setCommonUpdateAttributes(attributes, object);

            object.setInstantiationMethod("1");

            String datasourceType = attributes.getValue("datasourceType");

            // On update, datasourceType is optional, but when it is present it goes through the
            // same provisioning check as on create.
            if (datasourceType != null && !(datasourceType.trim().length() == 0))
                setDatasourceTypeOnObject(object,datasourceType);

            String isPromoted = attributes.getValue("isPromoted");
            if (isPromoted != null && !(isPromoted.trim().length() == 0))
                object.setPromoted(new Boolean(isPromoted));

            String isKpi = attributes.getValue("isKpi");
            if (isKpi != null && !(isKpi.trim().length() == 0))
                object.setKpi(new Boolean(isKpi));

        }
        catch (Exception exception)
        {
            super.addServiceError("Simple KQI Model Instantiation Error", exception);
        }

        return object;
    }
    
    /**
     * @param object
     * @param datasourceType
     * @throws Exception 
     */
    protected void setDatasourceTypeOnObject(SimpleKqiModelContent object, String datasourceType) throws Exception
    {
    	// check to see if data sources are provisioned
        StringTokenizer tokens = new StringTokenizer(datasourceType, ",");
        
        while (tokens.hasMoreTokens())
		{
			String ds = tokens.nextToken();
			
			// Each comma-separated token must exactly match a data source type name cached by the
			// constructor. The match is case-sensitive and whitespace is not trimmed, so "A, B"
			// fails on " B". The first unknown token aborts the whole value.
			if (!dataSourceTypes.contains(ds))
				throw new Exception("Data source " + ds + " is not provisioned");
		}
        
		// The original comma-separated string is stored unchanged, and only after every token has
		// passed the check. A rejected value therefore never reaches the object.
		object.setDataSourceType(datasourceType);
    }

    /**
     * Retrieves the key attributes and sets them in an empty entity value instance. Called when a 'key' element is
     * encountered. The key values are used as the arguments of the service to be executed.
     * 
     * @param attributes The attributes passed in the message.
     */
    public void keyStart(Attributes attributes)
    {
        // Keys outside an object context are ignored, and so are keys for service types not listed
        // here.
        if (!super.inContext)
        {
            return;
        }

        switch (super.service.getOrdinal())
        {
            case 0:

                // Construct already has instantiation information. Add the key.
                //
                appendKeyToObject(construct, attributes);

                // For create, the pending name comes from the key element and is not checked for
                // blank, unlike the other service types.
                pending.setName(attributes.getValue("name"));

                break;
            case 1:
            case 2:
            case 4:
            case 5:
            case 705:
            case 706:

                String modelName = attributes.getValue("name");

                // A missing or blank name records an error but is still stored as the pending
                // name, so the batch lookup receives the same value.
                if (modelName == null || modelName.trim().length() == 0)
                {
                    Exception e = new Exception("No model name specified");
                    super.addServiceError("Business Key ", e);
                }

                pending.setName(modelName);

                break;
        }
    }
}
