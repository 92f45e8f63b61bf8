package com.caldazo.provision.core.agent.processor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.ServiceError;
import com.caldazo.provision.core.agent.search.SearchResponseManager;
import com.caldazo.provision.core.agent.search.SearchResponseProcessor;
import com.caldazo.provision.core.agent.service.SearchDeleteHolders;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.service.SearchUpdateHolders;
import com.caldazo.provision.core.agent.spi.processor.ErrorPolicy;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.provision.core.spi.xml.FormattingConstants;
import com.caldazo.provision.core.xml.ProvisioningSAXBroker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Carries out a provisioning request for an agent: reads the request document, activates the
 * service each service element asks for, has the agent's subclass build and execute its objects,
 * and writes the response document.
 * <p>
 * A request is a <code>requests</code> element holding service elements; the response is a
 * <code>responses</code> element holding one element per service done. The service elements are
 * registered by the subclass in <code>load</code> (<code>XMLCreate</code>, <code>XMLSearch</code>,
 * ... and its own); an object element calls <code>objectStart</code>/<code>objectEnd</code>, a
 * <code>key</code> element <code>keyStart</code>. A search delete or search update holds a
 * search: the objects found are read back through the same handlers, with
 * <code>isReadingSearchResults</code> true, and each is deleted or changed.
 */
public abstract class AbstractServiceProcessor extends ProvisioningSAXBroker
{
    /** Element of a request document holding its services. */
    public static final String REQUESTS_ELEMENT = "requests";

    /** Element of a response document holding the responses to the services. */
    public static final String RESPONSES_ELEMENT = "responses";

    /** Element naming an object in a service element or a search result. */
    public static final String KEY_ELEMENT = "key";

    /** The service in force before the first service element: the request as a whole. */
    private static final ProvisioningService REQUESTS_SERVICE =
        new ProvisioningService(-1, REQUESTS_ELEMENT);

    private static final CTLogger LOGGER = LoggingManager.getLogger(AbstractServiceProcessor.class);

    /** The request carried out. */
    protected final ProvisioningRequest request;

    /** The service active: the one of the last service element started. */
    protected ProvisioningService service = REQUESTS_SERVICE;

    /** Writer of the response. */
    protected final ServiceResponseGenerator generator;

    /** Errors met reading the current object. */
    protected final List<ServiceError> serviceErrors = new ArrayList<ServiceError>();

    /** True between the start and the end of an object of the active service. */
    protected boolean inContext = false;

    /** When true, a create of an object that exists already is not a failure. */
    protected boolean force = false;

    /** Identifier of the search active, as its response names it. */
    protected String searchId = null;

    /** Outcomes of the deletes of the search delete active. */
    protected final SearchDeleteHolders searchDeleteHolders = new SearchDeleteHolders();

    /** Outcomes of the changes of the search update active. */
    protected final SearchUpdateHolders searchUpdateHolders = new SearchUpdateHolders();

    private final SearchResponseManager searchManager;

    /** The XML of the service element being read, as recorded by its element handlers. */
    private final ServiceRequestBuffer serviceRequestBuffer = new ServiceRequestBuffer();

    /** The search delete or search update whose search is being read or executed. */
    private ProvisioningService enclosingService = null;

    /** True when the enclosing service is a search update. */
    private boolean enclosingUpdate = false;

    /** A search delete or search update whose response is still to be written. */
    private ProvisioningService pendingSearchResponse = null;

    /** True when the pending response is that of a search update. */
    private boolean pendingUpdate = false;

    /**
     * True only inside searchEnd while results are read back; its finally clears it.
     */
    private boolean readingSearchResults = false;
    /**
     * Keeps the header to one write, and tells finish whether there is a responses element to
     * close.
     */
    private boolean headerWritten = false;
    /**
     * Set when parse returns false or terminate is called; process then returns TERMINATED.
     */
    private boolean terminated = false;
    /**
     * Numbers the searches that give no searchId: search1, search2, and so on.
     */
    private int searches = 0;

    public AbstractServiceProcessor(ProvisioningRequest request)
    {
        if (request == null)
        {
            throw new IllegalArgumentException("No provisioning request");
        }
        this.request = request;
        // The search manager must exist before the generator is made, since the generator is given
        // it. An override of makeServiceResponseGenerator runs before the subclass's own fields
        // are set.
        this.searchManager = new SearchResponseManager(request);
        this.generator = makeServiceResponseGenerator(searchManager);
    }

    /**
     * Makes the response writer; a subclass writing responses of its own makes its own kind.
     */
    protected ServiceResponseGenerator makeServiceResponseGenerator(SearchResponseManager manager)
    {
        return new ServiceResponseGenerator(manager);
    }

    /** The generator the searches of this processor write their results with. */
    public ServiceResponseGenerator getServiceResponseGenerator()
    {
        return generator;
    }

    /** The XML of the service element being read, for its element handlers to record. */
    public ServiceRequestBuffer getServiceRequestBuffer()
    {
        return serviceRequestBuffer;
    }

    /**
     * Makes the reader of the results of a search, for a search delete or search update.
     */
    protected SearchResponseProcessor makeSearchResponseProcessor(String searchId)
    {
        return searchManager.makeSearchResponseProcessor(searchId);
    }

    /**
     * Registers the elements every request has; a subclass adds its own after calling this.
     */
    protected void load()
    {
        elements.add(new XMLRequests());
        elements.add(new XMLKey());
    }

    /**
     * Carries out the request, writing its response file.
     *
     * @return SUCCESSFUL when every service succeeded, TERMINATED when the error policy stopped
     *         the request at a failure, FAILED otherwise
     */
    public ProvisioningStatus process() throws ProvisionException
    {
        // The element handlers must be registered before parsing.
        load();
        // The whole request is read first: the response may be written over the request file.
        byte[] content = read();
        try
        {
            // A false result is taken as a stop: the request ends as TERMINATED.
            if (!parse(new InputSource(new ByteArrayInputStream(content))))
            {
                terminated = true;
            }
        }
        catch (SAXException e)
        {
            LOGGER.error(e);
            // A parse error may come before the requests element, so the header is written here if
            // missing. The failure is written against the service active at that point.
            writeHeader(null);
            generator.writeFailureResponse(service, "Request Parsing Error", e);
        }
        catch (IOException e)
        {
            throw new ProvisionException("Cannot read " + request.getRequestFile(), e);
        }
        finally
        {
            // Runs on every path, so the response is always closed, even when the parse throws.
            finish();
        }
        // A termination takes precedence over the failure count.
        if (terminated)
        {
            return ProvisioningStatus.TERMINATED;
        }
        return (request.getFailureCount() == 0)
            ? ProvisioningStatus.SUCCESSFUL : ProvisioningStatus.FAILED;
    }

    private byte[] read() throws ProvisionException
    {
        try
        {
            InputStream in = new FileInputStream(request.getRequestFile());
            try
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 only at end of stream; a zero-length read just loops.
                while ((read = in.read(buffer)) >= 0)
                {
                    out.write(buffer, 0, read);
                }
                return out.toByteArray();
            }
            finally
            {
                // Closed even when reading fails.
                in.close();
            }
        }
        catch (IOException e)
        {
            throw new ProvisionException("Cannot read " + request.getRequestFile(), e);
        }
    }

    /** Ends the response document and closes it. */
    private void finish() throws ProvisionException
    {
        try
        {
            // The responses element is closed only if the header opened it; the response is closed
            // either way.
            if (headerWritten)
            {
                request.getResponseWriter().write("</" + RESPONSES_ELEMENT + ">"
                    + FormattingConstants.LINE_SEPARATOR);
            }
            request.closeResponse();
        }
        catch (IOException e)
        {
            throw new ProvisionException("Cannot write " + request.getResponseFile(), e);
        }
    }

    private void writeHeader(Attributes attributes)
    {
        if (headerWritten)
        {
            return;
        }
        headerWritten = true;
        StringBuilder header = new StringBuilder();
        header.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        header.append(FormattingConstants.LINE_SEPARATOR);
        header.append('<').append(RESPONSES_ELEMENT);
        // Agent and user are written only when known, escaped for a double-quoted attribute.
        if (request.getAgentName() != null)
        {
            header.append(" agent=\"").append(ProvisionableElement.escape(request.getAgentName()))
                .append('"');
        }
        if (request.getUserName() != null)
        {
            header.append(" user=\"").append(ProvisionableElement.escape(request.getUserName()))
                .append('"');
        }
        header.append('>').append(FormattingConstants.LINE_SEPARATOR);
        try
        {
            request.getResponseWriter().write(header.toString());
        }
        catch (IOException e)
        {
            // Raised as an Error, which the catch blocks of process do not catch; finish still
            // runs.
            throw new Error(e);
        }
    }

    /**
     * A handler failed on an element: the failure is written as that of the active service, and
     * the request goes on as its error policy says.
     */
    protected void handlerFailed(String elementName, RuntimeException failure)
    {
        LOGGER.error(failure);
        // Written first in case the failure comes before the requests element started the
        // response.
        writeHeader(null);
        generator.writeFailureResponse(service, "Element " + elementName + " Processing Error",
            failure);
        terminateOnPolicy();
    }

    //
    // Request
    //

    /** Start of the request: starts the response. */
    public void requestsStart(Attributes attributes)
    {
        writeHeader(attributes);
    }

    /** End of the request: writes the response of a search delete or update still pending. */
    public void requestsEnd()
    {
        writePendingSearchResponse();
    }

    /**
     * Makes a service the active one. A subclass running its objects in batches runs the batch of
     * the service ending before calling this.
     */
    public void activateService(ProvisioningService service, Attributes attributes)
    {
        // A search delete or update still waiting gets its response before the active service
        // changes, so responses keep request order.
        writePendingSearchResponse();
        this.service = service;
        // A new service starts outside any object.
        this.inContext = false;
        serviceRequestBuffer.startService(service.getRequest());
    }

    private void writePendingSearchResponse()
    {
        if (pendingSearchResponse == null)
        {
            return;
        }
        // Cleared before writing, so the response is written at most once, even if writing throws.
        ProvisioningService done = pendingSearchResponse;
        pendingSearchResponse = null;
        if (pendingUpdate)
        {
            generator.writeSearchUpdateSuccess(done, searchUpdateHolders);
        }
        else
        {
            generator.writeSearchDeleteSuccess(done, searchDeleteHolders);
        }
        // Both holders are cleared whichever was written, so the next search delete or update
        // starts empty.
        searchUpdateHolders.clear();
        searchDeleteHolders.clear();
    }

    //
    // Objects: the subclass builds and executes them
    //

    /** Start of an object of the active service. */
    public abstract void objectStart(Attributes attributes);

    /** End of an object of the active service. */
    public abstract void objectEnd();

    /**
     * The key of the current object. A processor whose objects carry their key as attributes of
     * the object element has nothing to read here.
     */
    public void keyStart(Attributes attributes)
    {
        // the object element carries the key
    }

    /** Executes a create of the current object. */
    public void executeCreate()
    {
        unsupported();
    }

    /** Executes (or queues) a delete of the current object. */
    public void executeDelete()
    {
        unsupported();
    }

    /** Executes (or queues) an update of the current object. */
    public void executeUpdate()
    {
        unsupported();
    }

    /** Executes the search made by <code>makeSearchForService</code>. */
    public void executeSearch()
    {
        unsupported();
    }

    /** Runs the services queued for a batch. */
    public abstract void executeServiceTasks();

    /** Takes the parameters a search element gives. */
    public void addSearchParameters(SearchService service, Attributes attributes)
    {
        // By default the search is refused as an error of the current object; the request goes on.
        addServiceError("Search Parameter Error",
            new UnsupportedOperationException("Search " + service + " is not supported"));
    }

    /**
     * Makes the search of a search service from the parameters given. A processor whose
     * <code>executeSearch</code> picks its search itself has nothing to make here.
     */
    public void makeSearchForService(SearchService service)
    {
        // executeSearch picks the search
    }

    private void unsupported()
    {
        // The failure is written against the active service. The request stops unless its policy
        // is RESUME_ON_ERROR.
        generator.writeFailureResponse(service, "Unsupported Service",
            new UnsupportedOperationException(getClass().getName() + " does not carry out "
                + service));
        terminateOnPolicy();
    }

    //
    // Searches
    //

    /**
     * Start of a search element: a search of its own, or the search of the search delete or
     * search update holding it.
     */
    public void searchStart(SearchService search, Attributes attributes)
    {
        // Outside a search delete or update, the search is a service of its own. Inside one, only
        // the active service changes: no pending response is written and the request buffer is not
        // restarted.
        if (enclosingService == null)
        {
            activateService(search, attributes);
        }
        else
        {
            // the objects found are those of the enclosing service: its batch goes on
            this.service = search;
        }
        String id = attributes.getValue("searchId");
        // A missing or empty searchId gets a generated one. With no ids given, the first search is
        // search1 and the second search2.
        searchId = (id != null && id.length() > 0) ? id : "search" + (++searches);
        addSearchParameters(search, attributes);
    }

    /**
     * End of a search element: executes the search; inside a search delete or search update, the
     * objects found are then read back as the objects of that service.
     */
    public void searchEnd(SearchService search)
    {
        makeSearchForService(search);
        // The search runs before the results processor is made for the same searchId.
        executeSearch();
        SearchResponseProcessor results = makeSearchResponseProcessor(searchId);
        try
        {
            // Results are read back only inside a search delete or update, and not once the
            // request has stopped.
            if (enclosingService != null && !isStopped())
            {
                // The enclosing service is made active again, so the objects found are deleted or
                // updated as its own.
                this.service = enclosingService;
                readingSearchResults = true;
                results.process(this);
            }
        }
        catch (Exception e)
        {
            // Any failure reading the results is written against the active service. Once reading
            // has begun, that is the enclosing one.
            generator.writeFailureResponse(service, "Search Results Error", e);
            terminateOnPolicy();
        }
        finally
        {
            // The flag is cleared and the results deleted even when reading fails.
            readingSearchResults = false;
            results.delete();
        }
    }

    /** Start of a search delete or search update element. */
    void searchContextStart(ProvisioningService service, Attributes attributes, boolean update)
    {
        activateService(service, attributes);
        // Set after activateService, so the search element inside sees it and does not start a
        // service of its own.
        enclosingService = service;
        enclosingUpdate = update;
    }

    /**
     * End of a search delete or search update element: its response is written once the batch
     * of its objects has run, when the next service starts or the request ends.
     */
    void searchContextEnd()
    {
        // With errors, the failure is written now and no success response is left pending.
        if (hasServiceErrors())
        {
            writeServiceErrors();
        }
        else
        {
            // Falls back to the active service when no enclosing one was recorded.
            pendingSearchResponse = (enclosingService != null) ? enclosingService : service;
            pendingUpdate = enclosingUpdate;
        }
        // Cleared so that a later search element is a service of its own.
        enclosingService = null;
        reset();
    }

    /** True while the objects found by a search are read back. */
    public boolean isReadingSearchResults()
    {
        return readingSearchResults;
    }

    //
    // Errors
    //

    public void addServiceError(String failure, Exception exception)
    {
        serviceErrors.add(new ServiceError(failure, exception));
    }

    public boolean hasServiceErrors()
    {
        return !serviceErrors.isEmpty();
    }

    public void clearServiceErrors()
    {
        serviceErrors.clear();
    }

    /** Writes the errors met reading an object as the failure of its service. */
    protected void writeServiceErrors(Provisionable object)
    {
        generator.writeServiceErrors(service, object, serviceErrors);
    }

    /** A search that found nothing. */
    protected void writeSearchSuccess()
    {
        generator.writeSearchSuccess(service, searchId, null);
    }

    /** Writes the errors met reading the active service as its failure. */
    protected void writeServiceErrors()
    {
        generator.writeServiceErrors(service, null, serviceErrors);
    }

    /** Clears what was read of the current object. */
    protected void reset()
    {
        // The active service and any pending search response are left as they are.
        clearServiceErrors();
        inContext = false;
    }

    /** Stops the request after a failure when its error policy says so. */
    public void terminateOnPolicy()
    {
        // Any policy other than RESUME_ON_ERROR stops the request at the first failure.
        if (request.getErrorPolicy() != ErrorPolicy.RESUME_ON_ERROR)
        {
            terminate();
        }
    }

    /** Stops the request: no further service is read. */
    public void terminate()
    {
        // Makes process return TERMINATED, whatever the failure count.
        terminated = true;
        stop();
    }
}
