package com.caldazo.sm.report.provision.processor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.provision.core.ObjectNotFoundException;
import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.processor.XMLSearch;
import com.caldazo.provision.core.agent.processor.XMLSearchDelete;
import com.caldazo.provision.core.agent.processor.XMLUpdate;
import com.caldazo.provision.core.agent.search.SearchResponseProcessor;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.report.om.ReportKey;
import com.caldazo.sm.report.om.ReportValue;
import com.caldazo.sm.report.om.sessions.ReportRelationSessionServant;
import com.caldazo.sm.report.provision.KqiModel;
import com.caldazo.sm.report.provision.KqiModelAssociation;
import com.caldazo.sm.report.provision.Report;
import com.caldazo.sm.report.provision.ReportAssociations;
import com.caldazo.sm.report.provision.ReportServiceTask;
import com.caldazo.sm.report.provision.SynchroniseReportsResponse;
import com.caldazo.sm.report.provision.cache.AssociationCache;
import com.caldazo.sm.report.provision.cache.KqiModelCache;
import com.caldazo.sm.report.provision.cache.ReportCache;
import com.caldazo.sm.report.provision.search.RepSearchResponseMngr;
import com.caldazo.sm.report.provision.search.RepServiceResponseGen;
import com.caldazo.sm.report.provision.search.RepServiceSearchHandler;
import com.caldazo.sm.report.provision.search.ReportSearchFactory;
import com.caldazo.sm.report.provision.service.ReportServices;
import com.caldazo.sm.report.provision.service.SynchroniseReportsService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Processor for bulk requests containing Report Association artifacts. The bulk request will be
 * parsed and the accumulated service tasks will be executed when the service changes, the task
 * limit is reached or the end of the requests is detected. The execution of tasks writes a
 * response for each task.
 */
public class ReportServiceProcessor extends AbstractServiceProcessor {

    /** task limit */
    private static final int                    TASK_LIMIT         = 998;

    /** server */
    protected ReportRelationSessionServant      server             = null;

    /** Logger. */
    private final CTLogger                      logger             =
                                                                       LoggingManager.getLogger(getClass());

    /** service tasks */
    protected List                              serviceTasks       = null;

    /** current service task */
    protected ReportServiceTask                 serviceTask        = null;

    /** kqi model cache */
    private KqiModelCache                       kqiModelCache      = null;

    /** report cache */
    private ReportCache                         reportCache        = null;

    /** Association Cache */
    private AssociationCache                    associationCache   = null;

    /** Report Search Factory */
    private ReportSearchFactory                 searchFactory      = null;

    /** report service response gen */
    private RepServiceResponseGen               repGenerator       = null;

    /** report search mngr */
    private RepSearchResponseMngr               repSearchMngr      = null;

    /** Force delete */
    private boolean                             forceDelete        = false;

    /** isReportToolEnabled */
    private final boolean                       isReportToolEnabled;

    /**
     * <p>
     * Creates a report relation service processor.
     * </p>
     *
     * @param pr the current provisioning request
     * @param server the report relation session servant
     */
    public ReportServiceProcessor(ProvisioningRequest pr, ReportRelationSessionServant server) {
        super(pr);

        if (server == null) {
            throw new IllegalArgumentException(logger.error(16));
        }
        this.server = server;
        this.serviceTasks = new ArrayList();

        try {
            this.isReportToolEnabled = this.server.getReportMgmtServant().isReportToolEnabled();
            this.reportCache = new ReportCache(this.server.getReportMgmtServant());
            this.kqiModelCache = new KqiModelCache(this.isReportToolEnabled);
            this.associationCache = new AssociationCache(this.server, this.kqiModelCache, this.reportCache);
        }
        catch (Exception exception) {
            // Any failure while reading the tool state or building the caches leaves the processor
            // unusable, so it is rethrown unchecked.
            throw new RuntimeException(exception);
        }

        // The search manager, response generator and factory share the caches built above, so they
        // must be created after the try block succeeds.
        this.repSearchMngr = new RepSearchResponseMngr(pr, this.associationCache, this.reportCache);
        this.repGenerator = new RepServiceResponseGen(this.repSearchMngr);
        this.searchFactory = new ReportSearchFactory(this.repGenerator, this.reportCache, this.associationCache);
    }

    /**
     * <p>
     * Registers the XML element handlers.
     * </p>
     */
    protected void load() {
        super.load();

        super.elements.add(new XMLReport());
        super.elements.add(new XMLReportAssociations());
        super.elements.add(new XMLKqiModel());

        super.elements.add(new XMLUpdate(ReportServices.ADD_REPORT_ASSOCIATIONS_SERVICE));
        super.elements.add(new XMLUpdate(ReportServices.DELETE_REPORT_ASSOCIATIONS_SERVICE));
        super.elements.add(new XMLUpdate(ReportServices.SET_DEFAULT_REPORT_ASSOCIATION_SERVICE));
        super.elements.add(new XMLUpdate(ReportServices.SET_REPORT_ASSOCIATIONS_SERVICE));

        super.elements.add(new XMLSearch(ReportServices.SEARCH_FOR_ALL_REPORTS_SERVICE));
        super.elements.add(new XMLSearch(ReportServices.SEARCH_FOR_REPORTS_BY_ASSOCIATION_SERVICE));
        super.elements.add(new XMLSearch(ReportServices.SEARCH_FOR_REPORT_BY_NAME_SERVICE));
        super.elements.add(new XMLSearch(ReportServices.SEARCH_FOR_REPORTS_BY_PACKAGE_SERVICE));
        super.elements.add(new XMLSearchDelete(ReportServices.SEARCH_DELETE_REPORT_ASSOCIATIONS_SERVICE));
        super.elements.add(new XMLSynchroniseReports());
    }

    /**
     * <p>
     * Activates the specified provision-able service.
     * </p>
     *
     * @param service the provision-able service associated with parsing tag.
     * @param attrs the tag attributes.
     */
    public void activateService(ProvisioningService service, Attributes attrs) {
        /* Flush pending tasks when the service changes or the task limit is reached */
        if ((super.service.getOrdinal() != service.getOrdinal()) || (this.serviceTasks.size() >= ReportServiceProcessor.TASK_LIMIT)) {
            executeServiceTasks();
        }

        /* Only the search-delete service honours the "force" attribute */
        if (service.getOrdinal() == 308) {
            Object opt = attrs.getValue("force");

            // Queued tasks must run with the force flag they were parsed under.
            if (new Boolean((String) opt).booleanValue() != this.forceDelete) {
                executeServiceTasks();
            }

            if (opt == null) {
                this.forceDelete = false;
            }
            else {
                // Any value other than "true", ignoring case, parses as false.
                this.forceDelete = new Boolean((String) opt).booleanValue();
            }
        }
        else {
            this.forceDelete = false;
        }

        super.activateService(service, attrs);
    }

    /**
     * <p>
     * Executes an update if it is applicable.
     * </p>
     */
    public void executeUpdate() {

        if (!inContext) {
            return;
        }

        // The task is queued only once per object context. Clearing inContext means a repeated
        // call without a new objectStart does not queue the same task twice.
        this.serviceTasks.add(this.serviceTask);
        inContext = false;

        // Flushing at TASK_LIMIT keeps each batch at no more than 998 tasks. activateService
        // applies the same bound before a new service starts.
        if (this.serviceTasks.size() >= ReportServiceProcessor.TASK_LIMIT) {
            executeServiceTasks();
        }

    }

    /**
     * <p>
     * Executes the current search request if it is applicable.
     * </p>
     */
    public void executeSearch() {

        // Errors recorded while parameters were added (see addSearchParameters) stop the search
        // from running. Instead, those errors are written as the response.
        if (super.hasServiceErrors()) {
            writeServiceErrors();
            this.searchFactory.clear();
            return;
        }

        try {
            this.searchFactory.setSearchService((SearchService) super.service);
            RepServiceSearchHandler searchHandler = (RepServiceSearchHandler) this.searchFactory.getSearchHandler();
            searchHandler.execute(searchId);
        }
        catch (Exception exception) {
            super.generator.writeSearchFailure(super.service, searchId, "Search Execution Error", exception);
            super.terminateOnPolicy();
        }
        finally {
            // The factory holds the parameters of one search. Clearing it here, whatever the
            // outcome, keeps them out of the next search.
            this.searchFactory.clear();
        }
    }

    /**
     * <p>
     * Adds a search parameter to the search service.
     * </p>
     *
     * @param service the provision-able search service.
     * @param attrs the attributes describing the search parameter.
     */
    public void addSearchParameters(SearchService service, Attributes attrs) {

        try {
            this.searchFactory.addSearchParameters(attrs);
        }
        catch (Exception exception) {
            super.addServiceError("Search Parameter Error", exception);
        }
    }

    /**
     * <p>
     * Makes a new response processor. This processor will be used to process the set of search
     * results for a search associated with specified search identifier.
     * </p>
     *
     * @param searchId the search identifier.
     * @return the report relation response processor.
     */
    protected SearchResponseProcessor makeSearchResponseProcessor(String searchId) {
        return this.repSearchMngr.makeSearchResponseProcessor(searchId);
    }

    /**
     * <p>
     * Gets the speciality response generator for this service.
     * </p>
     *
     * @return the speciality response generator.
     */
    public ServiceResponseGenerator getServiceResponseGenerator() {
        return this.repGenerator;
    }

    /**
     * <p>
     * Executes the accumulated service tasks.
     * </p>
     */
    public void executeServiceTasks() {

        if (this.serviceTasks.size() == 0) {
            return;
        }

        int size = this.serviceTasks.size();

        int indx = 0;

        ReportServiceTask task = null;

        try {

            // Only the loop index is tracked, so if a task throws, the catch below reports that
            // task and every later one as failed. For example, with 10 queued tasks and a failure
            // at index 3, failure responses go out for indexes 3 to 9.
            for (indx = 0; indx < size; indx++) {
                // This is checked for every task, but the flag is final and fixed in the
                // constructor, so either every task runs or the method returns at the first one.
                // The finally block still clears the list, so tasks dropped here get no response.
                if (!this.isReportToolEnabled) {
                    // Report Tool Interface never gets enabled once disabled.
                    this.logger.trace(23);
                    return;
                }
                task = (ReportServiceTask) this.serviceTasks.get(indx);

                // Dispatch is by service ordinal. 305 and 308 share deleteObject, and deleteObject
                // tells them apart only when the report has no KQI models.
                switch (task.getServiceType()) {
                    case 304: {
                        addObject(task);
                        break;
                    }
                    case 305: {
                        deleteObject(task);
                        break;
                    }
                    case 306: {
                        setDefaultObject(task);
                        break;
                    }
                    case 307: {
                        setObject(task);
                        break;
                    }
                    case 308: {
                        deleteObject(task);
                        break;
                    }
                }
            }
        }
        catch (Exception exception) {
            /*
             * On failure the remaining tasks are reported as failed.
             */
            for (int i = indx; i < size; i++) {
                task = (ReportServiceTask) this.serviceTasks.get(i);
                super.generator.writeFailureResponse(task.getService(), "Service Execution Error",
                    exception);
            }
            super.terminateOnPolicy();

        }
        finally {
            // The list is cleared on every exit path, including the early return and the failure
            // path, so a flushed batch is never run twice.
            this.serviceTasks.clear();
        }
    }

    /**
     * <p>
     * Writes out the current set of errors.
     * </p>
     */
    protected void writeServiceErrors(Provisionable object) {
        // After errors are written they are cleared, so the next task starts with no errors. The
        // request may then stop, depending on the termination policy.
        super.writeServiceErrors(object);
        super.clearServiceErrors();
        super.terminateOnPolicy();
    }

    /**
     * <p>
     * Called by the System Parser when a Requests end tag is found.
     * </p>
     */
    public void requestsEnd() {
        // Tasks still queued at the end of the requests run before the parent finishes, so their
        // responses are written in order.
        executeServiceTasks();
        super.requestsEnd();
    }

    /**
     * <p>
     * Called when a Report start tag is found.
     * </p>
     */
    public void objectStart(Attributes attrs) {
        // inContext is set for every service, but a task is only created for ordinals 304 to 308.
        // Under any other service, serviceTask keeps whatever value it had before.
        this.inContext = true;
        switch (super.service.getOrdinal()) {
            case 304:
            case 305:
            case 306:
            case 307:
            case 308:
                this.serviceTask =
                        new ReportServiceTask(super.service,
                            attrs.getValue("name"));
                break;
        }
    }

    /**
     * Called when a Report end tag is found; queues the task of a search-delete service.
     */
    public void objectEnd() {
        // Only search-delete queues its task on the report end tag. The other update services are
        // expected to queue it through executeUpdate when their own update element ends.
        switch (super.service.getOrdinal()) {
            case 308:
                executeUpdate();
                break;
            default:
                break;
        }
    }

    /**
     * <p>
     * Called by the XMLReportAssociations when a "local:ReportAssociations" start tag is found.
     * </p>
     */
    public void reportAssociationsStart(Attributes attrs) {
        // The tag may appear outside a report object, where no task exists yet. Marking the task
        // lets the resolve methods reject a request that never supplied a ReportAssociations
        // element.
        if (this.serviceTask != null) {
            this.serviceTask.setReportAssociationsTag();
        }
    }

    /**
     * <p>
     * Called by the XMLReportAssociations when a "local:ReportAssociations" end tag is found.
     * </p>
     */
    public void reportAssociationsEnd() {

    }

    /**
     * Called when a KqiModel start tag is found.
     */
    public void kqiModelStart(Attributes attrs) {
        // Outside an object context, a KqiModel element is a search parameter rather than part of
        // an association.
        if (!this.inContext) {
            this.addSearchParameters((SearchService) super.service, attrs);
        }
        else {
            KqiModel kqiModel = new KqiModel();
            kqiModel.setName(attrs.getValue("name"));
            String isDefault = attrs.getValue("isDefault");
            if ((isDefault != null) && (isDefault.equalsIgnoreCase("true"))) {
                kqiModel.setDefault(true);
            }
            // For set-default (306), every listed model becomes a default association whatever its
            // isDefault attribute says.
            if (this.serviceTask.getServiceType() == 306) {
                kqiModel.setDefault(true);
            }
            // The model is added to the current task's new association. This assumes objectStart
            // has already created serviceTask.
            this.serviceTask.getNewReportAssociation().setKqiModel(kqiModel);
        }
    }

    /**
     * <p>
     * This method is called when a Synchronise Reports service tag is encountered to provision
     * Report Artifact to the SM.
     * </p>
     */
    public void synchroniseReports() {
        // The "before" snapshot is taken before the sync, so the success response can show the
        // state before and after.
        SynchroniseReportsResponse origReports = new SynchroniseReportsResponse(this.associationCache, this.reportCache);

        if (this.isReportToolEnabled) {
            try {
                // Make Sync Call on server
                server.getReportMgmtServant().synchroniseReports(null);
                // Resync Cache
                this.reportCache.resync(server.getReportMgmtServant());

            }
            catch (Exception ex) {
                this.logger.error(ex);
                super.generator.writeFailureResponse(new SynchroniseReportsService(),
                    "Service Execution Error", ex);
                return;
            }
        }
        // A failed sync returns after its failure response above, so only a successful sync
        // reaches this success response.
        super.generator.writeSuccessResponse(new SynchroniseReportsService(), origReports,
            new SynchroniseReportsResponse(this.associationCache, this.reportCache));

    }

    // **********************************************************************
    // Private methods
    // **********************************************************************

    /**
     * <p>
     * Adds a report association.
     * </p>
     *
     * @param serviceTask the report association order.
     */
    private void addObject(ReportServiceTask serviceTask) {

        try {

            /*
             * Attempt to resolve the Report Association entities. A service error is recorded on
             * failure to resolve.
             */
            if (!resolveTask(serviceTask)) {
                /* Signal error */
                if (super.hasServiceErrors()) {
                    writeServiceErrors(serviceTask.getNewReportAssociation());
                }
                return;
            }

            Report report = serviceTask.getNewReportAssociation().getReport();

            ReportValue reportValue = report.getReportValue();

            ReportKey reportKey = (ReportKey) reportValue.getEntityKey();

            Map newKqiModels = serviceTask.getNewReportAssociation().getKqiModels();

            int size = newKqiModels.size();

            // An add with no KQI models is rejected. The exception is caught below and becomes a
            // service error for this task.
            if (size == 0) {
                throw new IllegalArgumentException(this.logger.error(15));
            }

            KqiModel kqiModel = null;

            int indx = 0;

            // The three arrays are parallel: entry i of each describes the same model, in the
            // map's iteration order. The server call depends on that alignment.
            EntityKey[] typeKeys = new EntityKey[size];

            String[] typeRoles = new String[size];

            boolean[] association = new boolean[size];

            Iterator itr = newKqiModels.values().iterator();

            while (itr.hasNext()) {
                kqiModel = (KqiModel) itr.next();
                if (kqiModel.isDefault()) {
                    typeRoles[indx] = "DEFAULTASSOCIATION";
                }
                else {
                    typeRoles[indx] = "ASSOCIATION";
                }
                typeKeys[indx] = kqiModel.getEntityKey();
                association[indx] = kqiModel.isAssociation();
                indx++;
            }

            // The server is updated before the cache. If the call throws, the cache is left
            // unchanged and only a service error is written.
            this.server.createReportAssociations(reportKey, typeKeys, typeRoles, association);

            itr = newKqiModels.values().iterator();
            while (itr.hasNext()) {
                kqiModel = (KqiModel) itr.next();
                // Default models replace the report's default entry in the cache, while the others
                // are added as plain associations. This matches the roles sent to the server.
                if (!kqiModel.isDefault()) {
                    this.associationCache.addAssociation(report, kqiModel);
                }
                else {
                    this.associationCache.setDefaultReport(report, kqiModel);
                }
            }

        }
        catch (Exception exception) {
            this.logger.error(exception);
            super.addServiceError(serviceTask.getService().toString(), exception);
        }

        /*
         * Write the responses.
         */

        if (super.hasServiceErrors()) {
            writeServiceErrors(serviceTask.getNewReportAssociation());
        }
        else {
            // When resolution succeeds, this writes exactly one response: either the errors or a
            // success with the old and new association.
            super.generator.writeSuccessResponse(this.service,
                serviceTask.getOrigReportAssociation(), serviceTask.getNewReportAssociation());
        }

    }

    /**
     * <p>
     * Sets the report associations.
     * </p>
     *
     * @param serviceTask the report association order.
     * @throws Exception
     */
    private void setObject(ReportServiceTask serviceTask) throws Exception {

        try {

            /*
             * Attempt to resolve the Report Association entities. A service error is recorded on
             * failure to resolve.
             */
            if (!resolveSetTask(serviceTask)) {
                /* Signal error */
                if (super.hasServiceErrors()) {
                    writeServiceErrors(serviceTask.getNewReportAssociation());
                }
                return;
            }

            Report report = serviceTask.getNewReportAssociation().getReport();

            ReportValue reportValue = report.getReportValue();

            ReportKey reportKey = (ReportKey) reportValue.getEntityKey();

            Map newKqiModels = serviceTask.getNewReportAssociation().getKqiModels();

            int size = newKqiModels.size();

            KqiModel kqiModel = null;

            int indx = 0;

            EntityKey[] typeKeys = new EntityKey[size];

            String[] typeRoles = new String[size];

            boolean[] association = new boolean[size];

            Iterator itr = newKqiModels.values().iterator();

            while (itr.hasNext()) {
                kqiModel = (KqiModel) itr.next();
                if (kqiModel.isDefault()) {
                    typeRoles[indx] = "DEFAULTASSOCIATION";
                }
                else {
                    typeRoles[indx] = "ASSOCIATION";
                }
                typeKeys[indx] = kqiModel.getEntityKey();
                association[indx] = kqiModel.isAssociation();
                indx++;
            }

            // A set replaces the report's whole association list. Unlike add, an empty model map
            // is not rejected here, so an empty arrays set is passed to the server.
            this.server.setReportAssociations(reportKey, typeKeys, typeRoles, association);

            // The cached associations for the report are dropped before the new ones are added, so
            // the cache mirrors the replacement done on the server.
            this.associationCache.deleteReportAssociations(report.getName());

            itr = newKqiModels.values().iterator();
            while (itr.hasNext()) {
                kqiModel = (KqiModel) itr.next();
                this.associationCache.addAssociation(report, kqiModel);
            }

        }
        catch (Exception exception) {
            this.logger.error(exception);
            super.addServiceError(serviceTask.getService().toString(), exception);
        }

        /*
         * Write the responses.
         */

        if (super.hasServiceErrors()) {
            writeServiceErrors(serviceTask.getNewReportAssociation());
        }
        else {
            super.generator.writeSuccessResponse(this.service,
                serviceTask.getOrigReportAssociation(), serviceTask.getNewReportAssociation());
        }

    }

    /**
     * <p>
     * Sets the default Report association.
     * </p>
     *
     * @param serviceTask the report association order.
     * @throws Exception
     */
    private void setDefaultObject(ReportServiceTask serviceTask) throws Exception {

        try {

            /*
             * Attempt to resolve the Report Association entities. A service error is recorded on
             * failure to resolve.
             */
            if (!resolveSetDefaultTask(serviceTask)) {
                /* Signal error */
                if (super.hasServiceErrors()) {
                    writeServiceErrors(serviceTask.getNewReportAssociation());
                }
                return;
            }

            Report report = serviceTask.getNewReportAssociation().getReport();

            ReportValue reportValue = report.getReportValue();

            ReportKey reportKey = (ReportKey) reportValue.getEntityKey();

            Map newKqiModels = serviceTask.getNewReportAssociation().getKqiModels();

            int size = newKqiModels.size();

            if (size == 0) {
                throw new IllegalArgumentException(this.logger.error(15));
            }

            KqiModel kqiModel = null;

            int indx = 0;

            EntityKey[] typeKeys = new EntityKey[size];
            boolean[] association = new boolean[size];

            Iterator itr = newKqiModels.values().iterator();

            while (itr.hasNext()) {
                kqiModel = (KqiModel) itr.next();
                typeKeys[indx] = kqiModel.getEntityKey();
                association[indx] = kqiModel.isAssociation();
                indx++;
            }

            // Roles are not sent here, because every model in a set-default task is made a
            // default.
            this.server.setDefaultReportAssociations(reportKey, typeKeys, association);

            itr = newKqiModels.values().iterator();
            while (itr.hasNext()) {
                kqiModel = (KqiModel) itr.next();
                // The model is marked as default again before caching, so the cache entry is
                // always a default even if the request did not flag it.
                kqiModel.setDefault(true);
                this.associationCache.setDefaultReport(report, kqiModel);
            }
        }
        catch (Exception exception) {
            this.logger.error(exception);
            super.addServiceError(serviceTask.getService().toString(), exception);
        }

        /*
         * Write the responses.
         */

        if (super.hasServiceErrors()) {
            writeServiceErrors(serviceTask.getNewReportAssociation());
        }
        else {
            super.generator.writeSuccessResponse(this.service,
                serviceTask.getOrigReportAssociation(), serviceTask.getNewReportAssociation());
        }
    }

    /**
     * <p>
     * Deletes report associations.
     * </p>
     *
     * @param serviceTask the deletion order.
     * @throws Exception
     */
    private void deleteObject(ReportServiceTask serviceTask) throws Exception {

        try {

            /*
             * Attempt to resolve the Report Association entities. A service error is recorded on
             * failure to resolve.
             */
            if (!resolveDeleteTask(serviceTask)) {
                /* Signal error */
                if (super.hasServiceErrors()) {
                    writeServiceErrors(serviceTask.getNewReportAssociation());
                }
                return;
            }

            Report report = serviceTask.getNewReportAssociation().getReport();

            ReportValue reportValue = report.getReportValue();

            ReportKey reportKey = (ReportKey) reportValue.getEntityKey();

            Map newKqiModels = serviceTask.getNewReportAssociation().getKqiModels();

            int size = newKqiModels.size();

            // For search-delete, an empty result returns before any response is written. Plain
            // delete treats the same case as an error.
            if (size == 0) {

                /* Search-delete with nothing found is not an error */
                if (serviceTask.getServiceType() == 308) {
                    return;
                }
                throw new IllegalArgumentException(this.logger.error(15));
            }

            KqiModel kqiModel = null;

            List typeKeys = new ArrayList();

            Iterator itr = newKqiModels.values().iterator();

            while (itr.hasNext()) {
                kqiModel = (KqiModel) itr.next();
                typeKeys.add(kqiModel.getEntityKey());
            }

            // Every listed model is removed from the report in a single server call. The cache is
            // updated only after that call returns.
            this.server.deleteReportAssociations(reportKey, typeKeys);

            itr = newKqiModels.values().iterator();
            while (itr.hasNext()) {
                kqiModel = (KqiModel) itr.next();
                this.associationCache.deleteAssociation(report, kqiModel);
            }

        }
        catch (Exception exception) {
            this.logger.error(exception);
            super.addServiceError(serviceTask.getService().toString(), exception);
        }

        /*
         * Write the responses.
         */
        if (super.hasServiceErrors()) {
            writeServiceErrors(serviceTask.getNewReportAssociation());
        }
        else {
            super.generator.writeSuccessResponse(this.service,
                serviceTask.getOrigReportAssociation(), serviceTask.getNewReportAssociation());
        }

    }

    /**
     * <p>
     * Resolves the given task and the set of tasks associated with the specified service request.
     * This method checks the entities that are referenced by the artifacts.
     * </p>
     *
     * @param serviceTask the report service task.
     * @return true if the task can be resolved.
     * @throws Exception
     */
    private boolean resolveTask(ReportServiceTask serviceTask) throws Exception {

        // A disabled tool is not recorded as a service error. Callers see false with no error and
        // write nothing.
        if (!this.isReportToolEnabled) {
            // nothing can be resolved while the report tool is disabled
            return false;
        }

        // A missing ReportAssociations element is thrown rather than recorded. The caller's catch
        // turns it into a service error.
        if (!serviceTask.isReportAssociationsTag()) {
            IllegalArgumentException exception =
                    new IllegalArgumentException(this.logger.error(11));
            throw exception;
        }

        // The checks run in order: report, then models, then duplicates. addServiceError reports
        // only the first problem it finds.
        if (!this.reportCache.resolveTask(serviceTask)) {
            addServiceError(serviceTask);
            return false;
        }

        if (!this.kqiModelCache.resolveTask(serviceTask)) {
            addServiceError(serviceTask);
            return false;
        }

        // The association cache fills in the task's existing associations before the duplicate
        // check, which relies on them.
        this.associationCache.resolveTask(serviceTask);

        if (!this.associationCache.checkDuplicate(serviceTask)) {
            addServiceError(serviceTask);
            return false;
        }

        /* Make the first association of a model its default */
        checkInitialModelAssoc(serviceTask);

        return true;
    }

    /**
     * <p>
     * Resolves the given set task and the set of tasks associated with the specified service
     * request. This method checks the entities that are referenced by the artifacts.
     * </p>
     *
     * @param serviceTask the report service task.
     * @return true if the task can be resolved.
     * @throws Exception
     */
    private boolean resolveSetTask(ReportServiceTask serviceTask) throws Exception {

        if (!this.isReportToolEnabled) {
            // nothing can be resolved while the report tool is disabled
            return false;
        }

        if (!serviceTask.isReportAssociationsTag()) {
            IllegalArgumentException exception =
                    new IllegalArgumentException(this.logger.error(11));
            throw exception;
        }

        if (!this.reportCache.resolveTask(serviceTask)) {
            addServiceError(serviceTask);
            return false;
        }

        if (!this.kqiModelCache.resolveTask(serviceTask)) {
            addServiceError(serviceTask);
            return false;
        }

        // Set has no duplicate check, because the request replaces the existing associations
        // rather than adding to them.
        this.associationCache.resolveTask(serviceTask);

        /* Check Initial Model Assoc & replace default */
        checkInitialSetModelAssoc(serviceTask);

        return true;

    }

    /**
     * <p>
     * Resolves the given set default task and the set of tasks associated with the specified
     * service request. This method checks the entities that are referenced by the artifacts.
     * </p>
     *
     * @param serviceTask the report service task.
     * @return true if the task can be resolved.
     * @throws Exception
     */
    private boolean resolveSetDefaultTask(ReportServiceTask serviceTask) throws Exception {

        if (!this.isReportToolEnabled) {
            // nothing can be resolved while the report tool is disabled
            return false;
        }

        if (!serviceTask.isReportAssociationsTag()) {
            IllegalArgumentException exception =
                    new IllegalArgumentException(this.logger.error(11));
            throw exception;
        }

        if (!this.reportCache.resolveTask(serviceTask)) {
            addServiceError(serviceTask);
            return false;
        }

        if (!this.kqiModelCache.resolveTask(serviceTask)) {
            addServiceError(serviceTask);
            return false;
        }

        /* Extract Report Details From Existing Associations */
        getOrigDefRepAssocDetails(serviceTask);

        if (!this.associationCache.checkDefaultDuplicate(serviceTask)) {
            addServiceError(serviceTask);
            return false;
        }

        return true;
    }

    /**
     * <p>
     * Resolves the given delete task and the set of tasks associated with the specified service
     * request. This method checks the entities that are referenced by the artifacts.
     * </p>
     *
     * @param serviceTask the report service task.
     * @return true if the task can be resolved.
     * @throws Exception
     */
    private boolean resolveDeleteTask(ReportServiceTask serviceTask) throws Exception {

        if (!this.isReportToolEnabled) {
            // nothing can be resolved while the report tool is disabled
            return false;
        }

        if (!serviceTask.isReportAssociationsTag()) {
            IllegalArgumentException exception =
                    new IllegalArgumentException(this.logger.error(11));
            throw exception;
        }

        if (!this.reportCache.resolveTask(serviceTask)) {
            addServiceError(serviceTask);
            return false;
        }

        if (!this.kqiModelCache.resolveTask(serviceTask)) {
            addServiceError(serviceTask);
            return false;
        }

        this.associationCache.resolveTask(serviceTask);

        /* Unless forced, a default association shared with other reports may not be deleted */
        if (!this.forceDelete) {
            checkRemoveDefAssoc(serviceTask);
        }

        return true;
    }

    /**
     * <p>
     * Obtains the correct service error from the resolvable ingredients I.e. the report and KQI
     * model references.
     * </p>
     *
     * @param serviceTask the report service task.
     */
    private void addServiceError(ReportServiceTask serviceTask) {

        try {

            Report report = serviceTask.getNewReportAssociation().getReport();

            ReportValue reportValue = report.getReportValue();

            // An unknown report is reported first. Model errors are only examined once the report
            // has resolved.
            if (!report.isValid() || (reportValue == null)) {
                Object[] params = { report.getName() };
                ObjectNotFoundException exception =
                        new ObjectNotFoundException(this.logger.error(12, params));
                super.addServiceError(serviceTask.getService().toString(), exception);
                return;
            }

            Map types = serviceTask.getNewReportAssociation().getKqiModels();

            KqiModel kqiModel = null;

            Iterator itr = types.values().iterator();

            while (itr.hasNext()) {
                kqiModel = (KqiModel) itr.next();
                // A duplicate is reported before an unknown model, and only the first problem
                // model produces an error.
                if (kqiModel.isDuplicate()) {
                    Object[] params = { kqiModel.getName() };
                    IllegalArgumentException exception =
                            new IllegalArgumentException(
                                this.logger.error(14, params));
                    super.addServiceError(serviceTask.getService().toString(), exception);
                    return;
                }
                if (!kqiModel.isValid()) {
                    Object[] params = { kqiModel.getName() };
                    ObjectNotFoundException exception =
                            new ObjectNotFoundException(
                                this.logger.error(13, params));
                    super.addServiceError(serviceTask.getService().toString(), exception);
                    return;
                }
            }

        }
        catch (Exception exception) {
            this.logger.error(exception);
            super.addServiceError(serviceTask.getService().toString(), exception);
        }

    }

    /**
     * <p>
     * Retrieves the details of the Default Report Association from Cache using the list of KqiModel
     * Names supplied in the Request.
     * </p>
     *
     * @param serviceTask the report service task.
     */
    private void getOrigDefRepAssocDetails(ReportServiceTask serviceTask) {

        Map kqiModels = serviceTask.getNewReportAssociation().getKqiModels();

        String kqiModelName = null;

        List reportAssocs = null;

        KqiModelAssociation modelAssoc = null;

        Iterator itr = kqiModels.values().iterator();

        while (itr.hasNext()) {
            kqiModelName = ((KqiModel) itr.next()).getName();
            reportAssocs = this.associationCache.getReportAssociations(kqiModelName);
            /* Only One Default Report Per KqiModel */
            for (int repIndx = 0, repSize = ((reportAssocs != null) ? reportAssocs.size() : 0); repIndx < repSize; repIndx++) {
                modelAssoc = (KqiModelAssociation) reportAssocs.get(repIndx);
                if (!modelAssoc.isDefault()) {
                    continue;
                }
                String reportName = modelAssoc.getReportName();
                ReportValue reportVal = this.reportCache.getReport(reportName);
                // All models write into the same original association. With several models, the
                // report name is overwritten by each one that has a default, so the last one wins.
                ReportAssociations origDefaultReport = serviceTask.getOrigReportAssociation();
                Report report = origDefaultReport.getReport();
                report.setName(reportName);
                report.setDefault(true);
                report.setReportValue(reportVal);
                report.setValid();
                KqiModel kqiModel = new KqiModel();
                kqiModel.setDefault(true);
                kqiModel.setName(kqiModelName);
                kqiModel.setValid();
                origDefaultReport.setKqiModel(kqiModel);
                break;
            }
        }
    }

    /**
     * <p>
     * Called by AddReportAssociation to check if the Report is an Initial Default Report Association
     * for each KqiModel.
     * </p>
     *
     * @param serviceTask the report service task.
     */
    private void checkInitialModelAssoc(ReportServiceTask serviceTask) {

        Map kqiModels = serviceTask.getNewReportAssociation().getKqiModels();

        String kqiModelName = null;

        List reportAssocs = null;

        KqiModel kqiModel = null;

        Iterator itr = kqiModels.values().iterator();

        while (itr.hasNext()) {
            kqiModel = (KqiModel) itr.next();
            kqiModelName = kqiModel.getName();
            reportAssocs = this.associationCache.getReportAssociations(kqiModelName);
            /* If first Assoc then set to Default */
            if ((reportAssocs == null) || (reportAssocs.isEmpty())) {
                kqiModel.setDefault(true);
            }
        }
    }

    /**
     * <p>
     * Called by DeleteReportAssociation to check if Report is the Default Report Association for
     * one of the KqiModels. If it is and at least one other association exists, an exception
     * is thrown.
     * </p>
     *
     * @param serviceTask the report service task.
     * @throws IllegalArgumentException
     */
    private void checkRemoveDefAssoc(ReportServiceTask serviceTask)
                                                                   throws IllegalArgumentException {

        Map kqiModels = serviceTask.getNewReportAssociation().getKqiModels();

        String kqiModelName = null;

        List reportAssocs = null;

        KqiModelAssociation modelAssoc = null;

        int repSize = 0;

        String reportName = serviceTask.getNewReportAssociation().getReport().getName();

        // The lookup relies on KqiModelAssociation equality matching on the report name. The false
        // flag only fills the constructor's second argument.
        KqiModelAssociation newModelAssoc =
                new KqiModelAssociation(serviceTask.getNewReportAssociation().getReport().getName(),
                    false);

        int index = 0;

        Iterator itr = kqiModels.values().iterator();

        while (itr.hasNext()) {
            kqiModelName = ((KqiModel) itr.next()).getName();
            reportAssocs = this.associationCache.getReportAssociations(kqiModelName);

            if (reportAssocs == null) {
                continue;
            }
            repSize = reportAssocs.size();
            /* The only association may be deleted even if it is the default */
            if (repSize <= 1) {
                continue;
            }

            index = reportAssocs.indexOf(newModelAssoc);

            if (index == -1) {
                continue;
            }

            modelAssoc = (KqiModelAssociation) reportAssocs.get(index);
            if (modelAssoc.isDefault()) {
                Object[] params = { reportName, kqiModelName };
                // The exception propagates out of resolveDeleteTask to deleteObject's catch. There
                // it becomes a service error, and nothing is deleted on the server.
                throw new IllegalArgumentException(
                    this.logger.error(17, params));
            }
        }
    }

    /**
     * <p>
     * Called by SetReportAssociation to check if the Report is an Initial association for one of the
     * KqiModels. If so then a DefaultAssociation is created.
     * </p>
     *
     * @param serviceTask the report service task.
     */
    private void checkInitialSetModelAssoc(ReportServiceTask serviceTask) {

        Map kqiModels = serviceTask.getNewReportAssociation().getKqiModels();

        String kqiModelName = null;

        List reportAssocs = null;

        KqiModel kqiModel = null;

        KqiModelAssociation modelAssoc = null;

        KqiModelAssociation newModelAssoc =
                new KqiModelAssociation(serviceTask.getNewReportAssociation().getReport().getName(),
                    false);

        int index = 0;

        Iterator itr = kqiModels.values().iterator();

        while (itr.hasNext()) {
            kqiModel = (KqiModel) itr.next();
            kqiModelName = kqiModel.getName();
            reportAssocs = this.associationCache.getReportAssociations(kqiModelName);
            // A model with no associations yet gets this report as its default, as in
            // checkInitialModelAssoc.
            if ((reportAssocs == null) || (reportAssocs.isEmpty())) {
                kqiModel.setDefault(true);
                continue;
            }
            /* Check if Report is Already Associated to KqiModel AND isDefault */
            index = reportAssocs.indexOf(newModelAssoc);
            if (index == -1) {
                continue;
            }
            modelAssoc = (KqiModelAssociation) reportAssocs.get(index);
            if (modelAssoc.isDefault()) {
                kqiModel.setDefault(true);
                // The report stays the default for every model where it already is one, so the
                // remaining models in the map are checked too.
            }
        }
    }

}
