/*
 * Writes each service's outcome to the request's shared response writer as indented XML: a header
 * from the service, the objects concerned, any error elements built by ErrorCodeWriter, then the
 * service's footer, flushing after each response. Failure responses, and search updates or deletes
 * with any failed object, also count one failure on the request. Search results are appended
 * through a SearchResponseGenerator held from openSearchSuccess until closeSearchSuccess, which
 * copies the search's response file into the response; writeSearchFailure drops an open search's
 * file instead. The append methods and closeSearchSuccess need openSearchSuccess first. An
 * IOException from writing is rethrown as an Error.
 */
package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.agent.ServiceError;
import com.caldazo.provision.core.agent.search.SearchResponseGenerator;
import com.caldazo.provision.core.agent.search.SearchResponseManager;
import com.caldazo.provision.core.agent.service.SearchDeleteHolder;
import com.caldazo.provision.core.agent.service.SearchDeleteHolders;
import com.caldazo.provision.core.agent.service.SearchUpdateHolder;
import com.caldazo.provision.core.agent.service.SearchUpdateHolders;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.provision.core.spi.xml.FormattingConstants;
import com.caldazo.provision.core.util.ProvisionableWrapper;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.List;

/**
 * Writes the response to each service of a request: an element named after the service's request
 * element with a status of success or failure, holding the objects concerned and, on failure, the
 * error. Every generator of a request writes to the request's one response writer.
 */
public class ServiceResponseGenerator
{
    /**
     * Indent of a service element's header and footer lines.
     */
    private static final String INDENT = "    ";
    /**
     * Indent of the lines inside a service element; it is also passed to ErrorCodeWriter, whose
     * message lines after the first get this plus FormattingConstants.INDENT.
     */
    private static final String CHILD_INDENT = "        ";

    /**
     * Source of the request, the response writer and each search's generator.
     */
    protected final SearchResponseManager searchManager;
    /**
     * Counts the failures written by this generator.
     */
    protected final ProvisioningRequest request;
    /**
     * Shared with every generator made from the same manager, so each response must be written
     * whole and flushed before another starts.
     */
    protected final Writer writer;
    protected final ProvisionableWrapper wrapper = new ProvisionableWrapper();
    protected final ErrorCodeWriter errorCodeWriter = new ErrorCodeWriter();

    /** Generator of the search being written, between openSearchSuccess and closeSearchSuccess. */
    protected SearchResponseGenerator searchGenerator = null;

    /**
     * Request and writer come from the manager, so generators built from one manager write into
     * one response.
     */
    public ServiceResponseGenerator(SearchResponseManager searchManager)
    {
        this.searchManager = searchManager;
        this.request = searchManager.getRequest();
        this.writer = searchManager.getResponseWriter();
    }

    /** A service done on one object. */
    public void writeSuccessResponse(ProvisioningService service, Provisionable object)
    {
        try
        {
            // Header comes from the service, so the element name and status attribute are its
            // choice.
            writer.write(service.getSuccessHeader(INDENT));
            newLine();
            writeObject(object);
            writer.write(service.getServiceFooter(INDENT));
            newLine();
            writer.flush();
        }
        catch (IOException e)
        {
            // Wrapping in Error keeps the method free of checked exceptions; a write failure stops
            // the caller.
            throw new Error(e);
        }
    }

    /** An object changed: as it was and as it is. */
    public void writeSuccessResponse(ProvisioningService service, Provisionable original,
        Provisionable modified)
    {
        try
        {
            writer.write(service.getSuccessHeader(INDENT));
            newLine();
            // Original before modified; a null side is left out by writeWrapped.
            writeWrapped("original", original);
            writeWrapped("modified", modified);
            writer.write(service.getServiceFooter(INDENT));
            newLine();
            writer.flush();
        }
        catch (IOException e)
        {
            throw new Error(e);
        }
    }

    /** A service failed before any object was known. */
    public void writeFailureResponse(ProvisioningService service, String failure, Exception exception)
    {
        // With no object, writeObject writes nothing and the element holds only the error.
        writeFailureResponse(service, null, failure, exception);
    }

    /** A service failed on an object. */
    public void writeFailureResponse(ProvisioningService service, Provisionable object,
        String failure, Exception exception)
    {
        try
        {
            writer.write(service.getFailureHeader(INDENT));
            newLine();
            writeObject(object);
            writeError(failure, exception);
            writer.write(service.getServiceFooter(INDENT));
            newLine();
            writer.flush();
        }
        catch (IOException e)
        {
            throw new Error(e);
        }
        // Counted only after the whole response was written, since a write failure throws before
        // this line.
        request.addFailure();
    }

    /** A change failed: the object as it was and the change asked for. */
    public void writeUpdateFailure(ProvisioningService service, Provisionable original,
        Provisionable constructed, String failure, Exception exception)
    {
        try
        {
            writer.write(service.getFailureHeader(INDENT));
            newLine();
            writeWrapped("original", original);
            writeWrapped("modified", constructed);
            writeError(failure, exception);
            writer.write(service.getServiceFooter(INDENT));
            newLine();
            writer.flush();
        }
        catch (IOException e)
        {
            throw new Error(e);
        }
        request.addFailure();
    }

    /** The errors met reading an object, written instead of executing its service. */
    public void writeServiceErrors(ProvisioningService service, Provisionable object,
        List<ServiceError> errors)
    {
        try
        {
            writer.write(service.getFailureHeader(INDENT));
            newLine();
            writeObject(object);
            // One error element per ServiceError, in list order; an empty list gives a failure
            // element with no error.
            for (ServiceError error : errors)
            {
                writeError(error.getFailure(), error.getException());
            }
            writer.write(service.getServiceFooter(INDENT));
            newLine();
            writer.flush();
        }
        catch (IOException e)
        {
            throw new Error(e);
        }
        request.addFailure();
    }

    /** A search and the objects it found. */
    public void writeSearchSuccess(ProvisioningService service, String searchId, List objects)
    {
        // Replaces any generator held with a new one from the manager for this search id.
        openSearchSuccess(service, searchId);
        try
        {
            // A null list is written like an empty one: header and footer with no results.
            if (objects != null)
            {
                for (Object object : objects)
                {
                    // Each element must be a Provisionable, or the cast throws.
                    searchGenerator.appendSearchResult((Provisionable)object);
                }
            }
        }
        catch (IOException e)
        {
            throw new Error(e);
        }
        closeSearchSuccess(service);
    }

    /** A search that failed; results of it already appended are dropped. */
    public void writeSearchFailure(ProvisioningService service, String searchId, String failure,
        Exception exception)
    {
        try
        {
            // A search opened but not closed is closed and its file deleted, so none of its
            // appended results reach the response.
            if (searchGenerator != null)
            {
                searchGenerator.close();
                searchGenerator.getResponseFile().delete();
                searchGenerator = null;
            }
            // The header is built here rather than by the service so it can carry the search id.
            writer.write(searchHeader(service, searchId, "failure"));
            newLine();
            writeError(failure, exception);
            writer.write(service.getServiceFooter(INDENT));
            newLine();
            writer.flush();
        }
        catch (IOException e)
        {
            throw new Error(e);
        }
        request.addFailure();
    }

    /**
     * Starts the results of a search: they go to the search's response file until
     * <code>closeSearchSuccess</code>.
     */
    public void openSearchSuccess(ProvisioningService service, String searchId)
    {
        // Results appended after this go to the generator's file, not to the response writer.
        searchGenerator = searchManager.makeSearchResponseGenerator(searchId);
    }

    /** Appends an object found by the search opened. */
    public void appendSearchResult(Provisionable object)
    {
        try
        {
            searchGenerator.appendSearchResult(object);
        }
        catch (IOException e)
        {
            throw new Error(e);
        }
    }

    /** Appends objects found by the search opened; an empty or null array appends none. */
    public void appendSearchResults(Object[] objects)
    {
        if (objects == null)
        {
            return;
        }
        for (int i = 0; i < objects.length; i++)
        {
            appendSearchResult((Provisionable)objects[i]);
        }
    }

    /**
     * Ends the results of the search opened and writes them to the response. The search response
     * file stays for the processor, which reads it back for a search delete or search update.
     */
    public void closeSearchSuccess(ProvisioningService service)
    {
        // Cleared before closing, so even if closing or copying throws, the field no longer holds
        // it and a later writeSearchFailure will not delete this file.
        SearchResponseGenerator search = searchGenerator;
        searchGenerator = null;
        try
        {
            // Closed before the file is read back, so everything appended is done with before the
            // copy starts.
            search.close();
            writer.write(searchHeader(service, search.getSearchId(), "success"));
            newLine();
            File file = search.getResponseFile();
            Reader reader = new FileReader(file);
            try
            {
                // Copies the file in chunks of up to 8192 chars; read returns -1 at end of file,
                // ending the loop.
                char[] buffer = new char[8192];
                int read;
                while ((read = reader.read(buffer)) >= 0)
                {
                    writer.write(buffer, 0, read);
                }
            }
            finally
            {
                // The reader is closed even when writing to the response fails.
                reader.close();
            }
            writer.write(service.getServiceFooter(INDENT));
            newLine();
            writer.flush();
        }
        catch (IOException e)
        {
            throw new Error(e);
        }
    }

    /** The objects a search update changed, and those it failed to change. */
    public void writeSearchUpdateSuccess(ProvisioningService service, SearchUpdateHolders holders)
    {
        try
        {
            // Success only when no object failed; e.g. three updated and one not gives a failure
            // header with both sections written.
            writer.write(holders.getFailures().isEmpty()
                ? service.getSuccessHeader(INDENT) : service.getFailureHeader(INDENT));
            newLine();
            // All successes come first, each as an updated element holding original and modified.
            for (SearchUpdateHolder holder : holders.getSuccesses())
            {
                writer.write(CHILD_INDENT + "<updated>");
                newLine();
                writeWrapped("original", holder.getOriginal());
                writeWrapped("modified", holder.getModified());
                writer.write(CHILD_INDENT + "</updated>");
                newLine();
            }
            // Each failure adds its error after the original and the modification asked for.
            for (SearchUpdateHolder holder : holders.getFailures())
            {
                writer.write(CHILD_INDENT + "<notUpdated>");
                newLine();
                writeWrapped("original", holder.getOriginal());
                writeWrapped("modified", holder.getModified());
                writeError(holder.getFailure(), holder.getException());
                writer.write(CHILD_INDENT + "</notUpdated>");
                newLine();
            }
            writer.write(service.getServiceFooter(INDENT));
            newLine();
            writer.flush();
        }
        catch (IOException e)
        {
            throw new Error(e);
        }
        // One failure is counted per response, however many objects failed.
        if (!holders.getFailures().isEmpty())
        {
            request.addFailure();
        }
    }

    /** The objects a search delete deleted, and those it failed to delete. */
    public void writeSearchDeleteSuccess(ProvisioningService service, SearchDeleteHolders holders)
    {
        try
        {
            writer.write(holders.getFailures().isEmpty()
                ? service.getSuccessHeader(INDENT) : service.getFailureHeader(INDENT));
            newLine();
            for (SearchDeleteHolder holder : holders.getSuccesses())
            {
                // Each deleted object is wrapped in its own deleted element.
                writeWrapped("deleted", holder.getOriginal());
            }
            for (SearchDeleteHolder holder : holders.getFailures())
            {
                // Failures keep the object unwrapped beside its error inside notDeleted.
                writer.write(CHILD_INDENT + "<notDeleted>");
                newLine();
                writeObject(holder.getOriginal());
                writeError(holder.getFailure(), holder.getException());
                writer.write(CHILD_INDENT + "</notDeleted>");
                newLine();
            }
            writer.write(service.getServiceFooter(INDENT));
            newLine();
            writer.flush();
        }
        catch (IOException e)
        {
            throw new Error(e);
        }
        // As with updates, one failure per response whatever the number of failed deletes.
        if (!holders.getFailures().isEmpty())
        {
            request.addFailure();
        }
    }

    private String searchHeader(ProvisioningService service, String searchId, String status)
    {
        // The searchId attribute is left out when the id is null; e.g. request "search", id "s1",
        // status "success" gives four spaces then <search status="success" searchId="s1">.
        return INDENT + "<" + service.getRequest() + " status=\"" + status + "\""
            + (searchId == null ? "" : " searchId=\"" + searchId + "\"") + ">";
    }

    private void writeObject(Provisionable object) throws IOException
    {
        // A null object writes nothing, not even the indent or line end.
        if (object == null)
        {
            return;
        }
        writer.write(CHILD_INDENT);
        // Flushed so the indent is out before the wrapper writes the object to the same writer.
        writer.flush();
        wrapper.toXML(writer, object);
        newLine();
    }

    private void writeWrapped(String name, Provisionable object) throws IOException
    {
        if (object == null)
        {
            return;
        }
        writer.write(CHILD_INDENT + "<" + name + ">");
        newLine();
        writeObject(object);
        writer.write(CHILD_INDENT + "</" + name + ">");
        newLine();
    }

    private void writeError(String failure, Exception exception) throws IOException
    {
        writer.write(CHILD_INDENT);
        // The error goes on one indented line; ErrorCodeWriter adds its own breaks between cause
        // messages.
        writer.write(errorCodeWriter.formatErrorCode(failure, exception, CHILD_INDENT));
        newLine();
    }

    private void newLine() throws IOException
    {
        // The separator comes from FormattingConstants, not from the platform, so responses end
        // lines the same way everywhere.
        writer.write(FormattingConstants.LINE_SEPARATOR);
    }
}
