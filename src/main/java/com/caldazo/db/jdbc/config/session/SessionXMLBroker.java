/*
 * Collects session configuration while a SAX parse runs. The handlers registered in load call its
 * setters and adders, which fill a pool configuration, the connection file name, and the lists of
 * type files, procedure files and relation bindings. A session-schema element makes addSchemaFile
 * parse another file into this same broker, so included files add to the same state.
 */
package com.caldazo.db.jdbc.config.session;

import com.caldazo.db.jdbc.pool.PoolConfigurationImpl;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SessionXMLBroker extends GenericSAXBroker
{
    protected PoolConfigurationImpl poolConfiguration = null;
    protected String poolClass = null;

    protected String connectionFileName = null;
    /**
     * Holds RelationFileBinding entries in document order; the getters return these live lists,
     * not copies.
     */
    protected ArrayList relationMappings = null;
    protected ArrayList procedureFiles = null;
    protected ArrayList typeFiles = null;
    protected CTLogger category = null;


    public SessionXMLBroker() throws ParsingException
    {
        category = LoggingManager.getLogger(getClass());

        poolConfiguration = new PoolConfigurationImpl();
        typeFiles = new ArrayList();
        relationMappings = new ArrayList();
        procedureFiles = new ArrayList();
        load();
    }

    /**
     * Registers the eight session element handlers; the XMLRelation used here is the session
     * package's own, which binds files rather than defining a relation.
     */
    protected void load() throws ParsingException
    {
        super.elements.add(new XMLConnection());
        super.elements.add(new XMLTypes());
        super.elements.add(new XMLRelation());
        super.elements.add(new XMLRelationFile());
        super.elements.add(new XMLMaxConnections());
        super.elements.add(new XMLPoolLimit());
        super.elements.add(new XMLPoolClass());
        super.elements.add(new XMLProcedures());
    }


    public String getConnectionFileName()
    {
        return connectionFileName;
    }


    public void setConnectionFileName(String filename)
    {
        if ((filename == null)||(filename.length() == 0))
            throw new IllegalArgumentException();

        this.connectionFileName = filename;
    }


    public List getTypeFiles()
    {
        return typeFiles;
    }


    public void addTypeFileName(String filename)
    {
        if ((filename == null)||(filename.length() == 0))
            throw new IllegalArgumentException();

        typeFiles.add(filename);
    }


    public void addSchemaFile(String relationFile) throws ParsingException
    {
        InputStream in = null;

        try
        {
            in = getInputStream(relationFile);
        }
        catch (Exception try_other)
        {
            // Any failure to open the file ends the call without parsing or error, including a
            // null or empty name or a missing resource.
            return;
        }


        try
        {
            // Creates a new reader for each file and binds it to this broker, so the included
            // file's elements update the same lists and pool configuration.
            SessionXMLReader reader = new SessionXMLReader();
            reader.setSessionXMLBroker(this);

            reader.parse(in);
        }
        finally
        {
            // The stream is closed whether parsing succeeds or throws; close ignores failures so
            // they cannot hide a parse error.
            close(in);
        }
    }


    public List getRelationFileBindings()
    {
        return relationMappings;
    }


    public void addRelationFileBinding(String filename, String relationName)
    {
        // The argument order is swapped for the binding constructor, which takes the alternative
        // name first; a null or empty filename throws IllegalArgumentException there.
        RelationFileBinding mapping = new RelationFileBinding(relationName, filename);

        relationMappings.add(mapping);
    }


    public List getProcedureFiles()
    {
        return procedureFiles;
    }


    public void addProcedureFile(String filename)
    {
        if ((filename == null)||(filename.length() == 0))
            throw new IllegalArgumentException();

        procedureFiles.add(filename);
    }


    public com.caldazo.db.jdbc.pool.PoolConfigurationImpl getPoolConfiguration()
    {
        return poolConfiguration;
    }


    public void setPoolClass(String poolClass)
    {
        poolConfiguration.setPoolClass(poolClass);
    }


    public void setMaxConnections(String maxConnections) throws ParsingException
    {
        try
        {
            // For example "20" sets 20, while "twenty" or null throws NumberFormatException, which
            // is logged and rethrown as ParsingException.
            int max = Integer.parseInt(maxConnections);

            poolConfiguration.setMaxConnections(max);
        }
        catch (NumberFormatException nfe)
        {
            super.category.error(109, nfe);
            throw new ParsingException(nfe);
        }
    }


    /**
     * XMLPoolLimit has already checked that value is positive before calling this.
     */
    public void setPoolLimit(int value, boolean wait)
    {
        poolConfiguration.setMaxOpenConnections(value);
        poolConfiguration.setWaitOnOpen(wait);
    }


    protected void close(InputStream in)
    {
        if (in == null)
            return;

        try
        {
            in.close();
        }
        catch (Exception ignore)
        {
        }
    }


    /**
     * A name starting with file: is opened from disk without that prefix, so file:conf/s.xml opens
     * conf/s.xml. Any other name is a class path resource, and a missing resource throws a plain
     * Exception.
     */
    protected InputStream getInputStream(String filename) throws Exception
    {
        if (filename == null)
            throw new IllegalArgumentException();

        if (filename.length() == 0)
            throw new IllegalArgumentException();

        int idx = filename.indexOf("file:");

        // Only a true prefix counts: if file: appears later in the name, the class loader is used.
        if (idx == 0)
            return new FileInputStream(filename.substring(5));
        else
        {
            ClassLoader classLoader = getClass().getClassLoader();
            InputStream in = classLoader.getResourceAsStream(filename);

            if (in == null)
                throw new Exception();

            return in;
        }
    }

}
