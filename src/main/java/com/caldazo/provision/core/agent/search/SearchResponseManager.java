package com.caldazo.provision.core.agent.search;

import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.provision.core.util.FileManager;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

/**
 * Makes the writers of a request's search responses: each search of the request writes the
 * objects it found to a file of its own beside the response file, named after its search id.
 */
public class SearchResponseManager
{
    protected final ProvisioningRequest request;

    public SearchResponseManager(ProvisioningRequest request)
    {
        this.request = request;
    }

    public ProvisioningRequest getRequest()
    {
        return request;
    }

    /** The writer of the request's response. */
    public Writer getResponseWriter()
    {
        return request.getResponseWriter();
    }

    /**
     * Opens the search response file of a search and a generator writing to it.
     */
    public SearchResponseGenerator makeSearchResponseGenerator(String searchId)
    {
        File file = makeSearchResponseFile(searchId);
        // The file is opened here. Its generator owns the writer.
        FileWriter writer = FileManager.getFileManager().makeFileWriter(file);
        return makeSearchResponseGenerator(file, writer, searchId);
    }

    /**
     * Makes a generator writing to a search response file already open.
     */
    public SearchResponseGenerator makeSearchResponseGenerator(final File responseFile,
        final FileWriter writer, final String searchId)
    {
        return new SearchResponseGenerator(responseFile, writer, searchId);
    }

    /**
     * Makes the reader of a search's results.
     */
    public SearchResponseProcessor makeSearchResponseProcessor(String searchId)
    {
        // The file name is worked out as for the generator, so the reader finds what a search of
        // the same id wrote.
        return new SearchResponseProcessor(makeSearchResponseFile(searchId));
    }

    /**
     * The search response file of a search: beside the response file (or the request file when
     * there is none), named after it and the search id.
     */
    protected File makeSearchResponseFile(String searchId)
    {
        File base = request.getResponseFile();
        // With no response file, the request file is used as the base.
        if (base == null)
        {
            base = request.getRequestFile();
        }
        // The path is made absolute so getParentFile has a directory even for a bare file name.
        base = base.getAbsoluteFile();
        // For example, a response file /data/out.xml and search id s1 give
        // /data/out.xml.s1.search.
        return new File(base.getParentFile(), base.getName() + "." + searchId + ".search");
    }
}
