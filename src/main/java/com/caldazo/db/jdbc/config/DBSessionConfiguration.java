package com.caldazo.db.jdbc.config;

import com.caldazo.db.jdbc.config.procedure.ProcedureXMLReader;
import com.caldazo.db.jdbc.config.relation.RelationXMLReader;
import com.caldazo.db.jdbc.config.session.RelationFileBinding;
import com.caldazo.db.jdbc.config.session.SessionXMLBroker;
import com.caldazo.db.jdbc.config.session.SessionXMLReader;
import com.caldazo.db.jdbc.config.type.TypeXMLReader;
import com.caldazo.db.jdbc.connection.ConnectionDriver;
import com.caldazo.db.jdbc.connection.ConnectionURL;
import com.caldazo.db.jdbc.pool.ConnectionPool;
import com.caldazo.db.jdbc.pool.ConnectionPoolFactory;
import com.caldazo.db.jdbc.pool.PoolConfigurationImpl;
import com.caldazo.db.jdbc.relation.Schema;
import com.caldazo.db.jdbc.session.DatabaseSession;
import com.caldazo.db.jdbc.session.DatabaseSessionImpl;
import com.caldazo.db.jdbc.type.TypeSchema;
import com.caldazo.jdbc.connection.url.URLFormatterFactory;
import com.caldazo.jdbc.connection.xml.ConnectionXMLBroker;
import com.caldazo.jdbc.pool.PoolException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXParser;
import com.caldazo.xml.sax.util.XMLReader;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

/**
 * Reads a database session file and everything it names: the connection file,
 * the type dialects, the relation files and the procedure files. Each name is
 * "file:" followed by a path, or a class path resource.
 * <p>
 * The session file holds the elements read by
 * {@link com.caldazo.db.jdbc.config.session.SessionXMLBroker}: connection,
 * type-dialect, relation (with an optional name attribute), session-schema,
 * procedures, maxconnections, limit and poolclass. The connection file is the
 * one read by {@link com.caldazo.jdbc.connection.xml.ConnectionXMLBroker}.
 * The relations are read under the connection user's schema.
 */
public class DBSessionConfiguration
{
    /** The pool configuration, which also holds the connection and the schema. */
    protected PoolConfigurationImpl poolConfiguration = null;

    /** The schema of the relations and procedures read. */
    protected Schema schema = null;

    /** The type schema of the type dialects read. */
    protected TypeSchema typeSchema = null;

    protected CTLogger category = null;

    /**
     * Reads a session file and the files it names.
     * @param resource "file:" followed by a path, or a resource name.
     * @throws ParsingException if a file cannot be read or is not valid.
     */
    public DBSessionConfiguration(String resource) throws ParsingException
    {
        // getClass() makes a subclass log under its own name.
        category = LoggingManager.getLogger(getClass());

        SessionXMLBroker broker = new SessionXMLBroker();
        SessionXMLReader reader = new SessionXMLReader();
        reader.setSessionXMLBroker(broker);
        // The session file goes first, since it names every other file.
        parse(reader, resource);

        poolConfiguration = broker.getPoolConfiguration();
        // The connection is read before the user is taken. The user comes from the connection
        // file, and the type and relation readers are keyed on it.
        loadConnection(broker.getConnectionFileName());
        String user = poolConfiguration.getUser();

        // One reader per kind, so that every file adds to the same type schema and schema.
        TypeXMLReader typeReader = new TypeXMLReader(user);
        // Types, then relations, then procedures. Relations need the type schema, and procedures
        // need both schemas, so this order must stay.
        for (Iterator it = broker.getTypeFiles().iterator(); it.hasNext();)
        {
            parse(typeReader, (String) it.next());
        }
        typeSchema = typeReader.getTypeXMLBroker().getTypeSchema();

        RelationXMLReader relationReader = new RelationXMLReader(user, typeSchema);
        List bindings = broker.getRelationFileBindings();
        for (Iterator it = bindings.iterator(); it.hasNext();)
        {
            RelationFileBinding binding = (RelationFileBinding) it.next();
            // The name is set for every binding, null when absent, so a name never carries over to
            // the next file.
            relationReader.getRelationXMLBroker().setRelationName(
                binding.hasAlternativeName() ? binding.getAlternativeName() : null);
            parse(relationReader, binding.getFileName());
        }
        schema = relationReader.getRelationXMLBroker().getSchema();

        ProcedureXMLReader procedureReader = new ProcedureXMLReader(schema, typeSchema);
        for (Iterator it = broker.getProcedureFiles().iterator(); it.hasNext();)
        {
            parse(procedureReader, (String) it.next());
        }

        // The schema goes to the pool only once every file has been read.
        poolConfiguration.setSchema(schema);
    }

    /**
     * Returns the schema of the relations read.
     * @return the schema.
     */
    public Schema getSchema()
    {
        return schema;
    }

    /**
     * Creates the connection pool of the session and the session on it.
     * @return the new database session.
     * @throws PoolException if the pool cannot be created.
     */
    public DatabaseSession buildSession() throws PoolException
    {
        try
        {
            ConnectionPool pool = new ConnectionPoolFactory().getConnectionPool(poolConfiguration.getPoolClass());
            pool.initialise(poolConfiguration);
            return new DatabaseSessionImpl(poolConfiguration, pool, schema);
        }
        catch (Error error)
        {
            // The pool class is loaded by name and fails with an Error.
            category.error(error);
            throw new PoolException(error.getMessage());
        }
        catch (RuntimeException exception)
        {
            category.error(exception);
            throw new PoolException(exception);
        }
    }

    /**
     * Reads the connection file into the pool configuration.
     */
    protected void loadConnection(String connectionFile) throws ParsingException
    {
        // A session file without a connection element fails here.
        if (connectionFile == null)
        {
            throw new ParsingException("The session has no connection file.");
        }
        ConnectionXMLBroker connection = new ConnectionXMLBroker();
        try
        {
            XMLReader.parse(connectionFile, connection);
        }
        catch (FileNotFoundException exception)
        {
            throw new ParsingException("Connection file not found: " + connectionFile);
        }

        try
        {
            poolConfiguration.setUser(connection.getValue(ConnectionXMLBroker.USER));
            poolConfiguration.setPassword(connection.getValue(ConnectionXMLBroker.PASSWORD));
            poolConfiguration.setConnectionDriver(new ConnectionDriver(connection.getValue(ConnectionXMLBroker.DRIVER)));

            ConnectionURL url = new ConnectionURL(
                new URLFormatterFactory().getURLFormatter(connection.getValue(ConnectionXMLBroker.FORMATTER)));
            url.setDriverURL(connection.getValue(ConnectionXMLBroker.DRIVER_URL));
            // The protocol is set only when given; otherwise the URL keeps what it holds.
            if (connection.getValue(ConnectionXMLBroker.PROTOCOL) != null)
            {
                url.setNetworkProtocol(connection.getValue(ConnectionXMLBroker.PROTOCOL));
            }
            url.setHost(connection.getValue(ConnectionXMLBroker.HOST));
            url.setPort(connection.getValue(ConnectionXMLBroker.PORT));
            url.setDatabaseId(connection.getValue(ConnectionXMLBroker.DATABASE_ID));
            poolConfiguration.setConnectionURL(url);

            // Retries and delay are optional. A non-numeric value throws NumberFormatException,
            // which the catch below turns into a ParsingException.
            if (connection.getValue(ConnectionXMLBroker.RETRIES) != null)
            {
                poolConfiguration.setConnectionRetries(Integer.parseInt(connection.getValue(ConnectionXMLBroker.RETRIES)));
            }
            if (connection.getValue(ConnectionXMLBroker.RETRY_DELAY) != null)
            {
                poolConfiguration.setConnectionRetryDelay(Integer.parseInt(connection.getValue(ConnectionXMLBroker.RETRY_DELAY)));
            }
            poolConfiguration.setDriverExtensionManagerName(connection.getValue(ConnectionXMLBroker.EXTENSION_MANAGER));
        }
        catch (Throwable exception)
        {
            // The driver and formatter classes are loaded by name and fail with an Error.
            category.error(exception);
            throw new ParsingException(exception);
        }
    }

    /**
     * Parses a file or resource with a reader.
     */
    protected void parse(GenericSAXParser reader, String name) throws ParsingException
    {
        InputStream in = null;
        try
        {
            in = XMLReader.open(name);
        }
        catch (FileNotFoundException exception)
        {
            throw new ParsingException("File not found: " + name);
        }
        try
        {
            // The stream is closed even when parsing fails. Close errors are dropped so they don't
            // replace the parse error.
            reader.parse(in);
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (Exception ignore)
            {
            }
        }
    }
}
