package com.caldazo.provision.core.agent.search;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the objects of a search response file back through a processor, as the objects a search
 * delete or search update acts on.
 */
public class SearchResponseProcessor
{
    private final File searchFile;

    public SearchResponseProcessor(File searchFile)
    {
        this.searchFile = searchFile;
    }

    /**
     * Hands each object of the file to the broker's element handlers; a missing file (a search
     * that failed) gives no objects.
     *
     * @return false when the broker stopped reading
     */
    public boolean process(ProvisioningSAXBroker broker) throws IOException, SAXException
    {
        // A search that failed writes no file; true tells the caller reading went on, with no
        // objects given.
        if (!searchFile.exists())
        {
            return true;
        }
        // The file holds the objects one after another; the wrapping element gives the parser the
        // single root a document needs.
        StringBuilder content = new StringBuilder("<searchResults>");
        Reader reader = new FileReader(searchFile);
        try
        {
            char[] buffer = new char[8192];
            int read;
            while ((read = reader.read(buffer)) >= 0)
            {
                content.append(buffer, 0, read);
            }
        }
        finally
        {
            // Closed even when reading fails.
            reader.close();
        }
        content.append("</searchResults>");
        return broker.parse(new InputSource(new StringReader(content.toString())));
    }

    /**
     * Removes the search response file.
     */
    public void delete()
    {
        searchFile.delete();
    }
}
