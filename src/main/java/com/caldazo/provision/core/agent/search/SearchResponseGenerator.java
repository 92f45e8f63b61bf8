package com.caldazo.provision.core.agent.search;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.xml.FormattingConstants;
import com.caldazo.provision.core.util.ProvisionableWrapper;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes the objects a search found to the search's own response file, one after the other,
 * as the XML they append of themselves.
 */
public class SearchResponseGenerator
{
    protected final File responseFile;
    protected final Writer writer;
    protected final String searchId;
    protected final ProvisionableWrapper wrapper = new ProvisionableWrapper();

    /**
     * The writer belongs to this generator, and close closes it.
     */
    public SearchResponseGenerator(File responseFile, Writer writer, String searchId)
    {
        this.responseFile = responseFile;
        this.writer = writer;
        this.searchId = searchId;
    }

    public File getResponseFile()
    {
        return responseFile;
    }

    public String getSearchId()
    {
        return searchId;
    }

    /**
     * Appends one object found.
     */
    public void appendSearchResult(Provisionable object) throws IOException
    {
        // Eight spaces match the response's child indent, because this file is copied into the
        // response as it stands.
        writer.write("        ");
        wrapper.toXML(writer, object);
        writer.write(FormattingConstants.LINE_SEPARATOR);
    }

    /**
     * Ends the search results; the file is complete.
     */
    public void close() throws IOException
    {
        // This closes the file's writer, so nothing can be appended afterwards.
        writer.close();
    }
}
