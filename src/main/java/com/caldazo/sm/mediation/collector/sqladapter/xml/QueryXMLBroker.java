package com.caldazo.sm.mediation.collector.sqladapter.xml;

import com.caldazo.jdbc.connection.ConnectionData;
import com.caldazo.jdbc.connection.xml.ConnectionXMLBroker;
import com.caldazo.jdbc.pool.PoolManager;
import com.caldazo.jdbc.pool.xml.PoolXMLBroker;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.xml.XMLRelationLoader;
import com.caldazo.jdbc.session.DatabaseSession;
import com.caldazo.jdbc.session.Session;
import com.caldazo.jdbc.session.SessionException;
import com.caldazo.jdbc.session.SessionIdentifier;
import com.caldazo.jdbc.type.dictionary.TypeException;
import com.caldazo.jdbc.type.xml.TypeXMLBroker;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.collector.sqladapter.QueryDescription;
import com.caldazo.sm.mediation.collector.sqladapter.QueryParameter;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.util.XMLReader;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Gets statement descriptions from an xml configuration file.
 * <p>
 * Defines handlers for the xml elements contained into the xml file.
 * </p>
 * 
 */
public class QueryXMLBroker 
extends GenericSAXBroker
{

	/**
	 * Descriptions keyed by query name; filled only by handleEnd, so a query whose request tag
	 * fails validation never appears here.
	 */
	private final Map queryList = new HashMap();

	// maps (identifier/session) of loaded session
	private final Map sessionList = new HashMap();

	// current query and session being created.
	private QueryDescription queryDescription = null;
	/**
	 * Session being built between the start and end of a session tag; null outside one.
	 */
	private Session          currentSession = null;

	// handle connection creation
	private ConnectionData login = null;
	/**
	 * Login and pool manager are shared broker state, so a session tag that names no connection or
	 * pool reuses the values left by the previous session.
	 */
	private PoolManager    poolManager = null;
	private String         dbConfiguration = null;

	/**
	 * Per-class logger, created in the constructor before any handler can run.
	 */
	private final CTLogger category;

	protected QueryXMLBroker (String file, String dbConfiguration, String parameterDir)
	throws ParsingException
	{
		category = LoggingManager.getLogger (getClass ());
		this.dbConfiguration = dbConfiguration;

		// instanciate xml querybroker handlers
		elements.add (new XMLQuery ());
		// Every param file attribute is resolved against this directory.
		elements.add (new XMLQueryParameter (parameterDir));
		elements.add (new XMLSQLQuery ());
		elements.add (new XMLRelation ());
		elements.add (new XMLDatabaseSession ());
		elements.add (new XMLDatabasePool());
		elements.add (new XMLDatabaseConnection());
		elements.add (new XMLDatabaseTypes());
	}

	/**
	 * Get the description set.
	 * 
	 * @return a Map of descriptions indexed by their name.
	 */
	public Map getQueryList()
	{
		// The live map is returned, not a copy, so callers see and share the broker's own
		// instance.
		return queryList;
	}

	/**
	 * Adds a new description into the set after checking its properties.
	 * <p>
	 * Associate the new query with the current session.
	 * </p>
	 * 
	 * @param name the descriptor name
	 * @param type the query type, can be: <ul>
	 *          <li>A cursor (as a parameter for a stored procedure known as a cursor expected)
	 *          <li>A select. (as a parameter for a stored procedure known as a result set expected)
	 *          <li>A simple statement or a stored procedure ("exec").
	 *          </ul>
	 * @param source the attached session
	 * @param nameSpace an optional prefix used in fields name
	 * @param timeout an optional JDBC timeout overriding the default one
	 * @throws ParsingException
	 */
	public void addQuery (String name, String type, String source,
			String nameSpace, String timeout)
	throws ParsingException
	{
		// Name and source are checked before any lookup, so a missing attribute is reported as
		// such rather than as an unknown session.
		if (name == null)
		{
			throw new ParsingException ("Missed mandatory query attribute: name");
		}
		if (source == null)
		{
			throw new ParsingException ("Missed mandatory query attribute: source");
		}

		// check if a query with the same name has already been registered
		if (queryList.get (name) != null)
		{
			throw new ParsingException ("Duplicate query " + name);
		}

		// check if a session exists
		Session session = (Session) sessionList.get (source);
		// Sessions must be declared earlier in the file than the queries that use them, because
		// sessionList is filled while parsing.
		if (session == null)
		{
			throw new ParsingException ("Session " + source + " not found");
		}

		// initialise the new query. There is a single instance of current session.
		try
		{
			// Replaces any current description, so a request tag left unfinished by an earlier
			// error is dropped.
			queryDescription = new QueryDescription (name, session);

			// the type is optional
			if(type != null) {
				// Codes set here: select is 1, cursor is 2, exec is 3; with no type attribute
				// setType is never called.
				int tp = 0;
				if (type.equals ("cursor")) 
				{
					tp = 2;
				}
				else
				{
					if (type.equals ("select")) 
					{
						tp = 1;
					}
					else
					{
						if (type.equals ("exec")) 
						{
							tp = 3;
						}
						else
						{
							throw new ParsingException ("Invalid query type " + type);
						}
					}
				}
				queryDescription.setType (tp);
			}
			queryDescription.setNameSpace (nameSpace);
			
			// A timeout that does not parse, such as "30s", is logged at debug level only and the
			// default timeout stays in force.
			if(timeout != null) {
				try{
					queryDescription.overrideTimeout (Integer.parseInt (timeout));
				} catch (Exception ex) {
					if (category.isDebug1On())
					category.debug1("Problem parsing JDBC timeout. Unable to override default.");
				}
			}
		} 
		catch (Exception ex)
		{
			// Any failure, including the invalid type error above, is wrapped once more in a
			// ParsingException.
			throw new ParsingException (ex);
		}
	}

	/**
	 * Completes the current description with the SQL statement.
	 * 
	 * @param query
	 */
	public void setQuery (String query)
	{
		queryDescription.setQuery (query);
	}

	/**
	 * Complete the query description.
	 * <p>Validate all description elements and add them to the description set.
	 * </p>
	 * 
	 * @throws ParsingException
	 */
	public void handleEnd()
	throws ParsingException
	{

		try
		{
			// A relation is mandatory, so a relation tag must close before the request tag does.
			if (queryDescription.getRelation() == null) {
				throw new ParsingException ("No rowset description for the query " +
						queryDescription.getName());
			} 
			queryDescription.validate();

			// compute query if none was defined into xml file
			if(queryDescription.getQuery() == null) {
				queryDescription.generateQuery();
			}
			queryList.put (queryDescription.getName(), queryDescription);
			// Cleared so that setQuery, loadRelation or addQueryParameter outside a request tag
			// fail instead of changing a stored description.
			queryDescription = null;
		}
		catch (TypeException ex)
		{
			category.fatal (ex);
			throw new ParsingException (ex);
		}
	}

	/**
	 * Load the relation from a file and affects it to the current query.
	 * 
	 * @param relationFile
	 * @throws ParsingException
	 */
	public void loadRelation(String relationFile)
	throws ParsingException
	{
		// The relation is loaded with the namespace taken from the request attribute, which
		// addQuery has already set.
		String nSpace = queryDescription.getNameSpace();
		try
		{
			Relation relation = XMLRelationLoader.load (relationFile,
					nSpace);
			queryDescription.setRelation (relation);
		} 
		catch (FileNotFoundException ex)
		{
			category.fatal (ex);
			throw new ParsingException ("Can't load relation: no file " + 
					relationFile);
		}
	}

	/**
	 * Adds a query parameter to the current description.
	 * 
	 * @param param the parameter to add
	 */
	public void addQueryParameter(QueryParameter param)
	{
		queryDescription.addParameter (param);
	}

	/**
	 * Supplies a description set.
	 * 
	 * @param filename the query description file
	 * @param dbConfiguration the db configuration (if any)
	 * @param parameterDir
	 * @return a Map of descriptions indexed by their name
	 */
	public static Map loadDescriptions(String filename, 
			String dbConfiguration,
			String parameterDir)
	{
		try {
			QueryXMLBroker broker = new QueryXMLBroker(filename, dbConfiguration, parameterDir);
			// The handlers registered in the constructor run during this parse and fill the query
			// map.
			XMLReader.parse (filename, broker);
			return broker.getQueryList ();
		} 
		catch (java.io.FileNotFoundException ex)
		{
			throw new IllegalStateException ("Can't initialise SQL query: no file " + 
					filename);
		} 
		catch (ParsingException ex)
		{
			LoggingManager.getLogger (QueryXMLBroker.class).fatal (ex);
			throw new IllegalStateException ("Can't initialise SQL query");
		}
	}

	/**
	 * Defines a new session handled by this broker.
	 * 
	 * @param sessionId the identifier of this session
	 * @throws ParsingException
	 */
	public void startSession(String sessionId) 
	throws ParsingException
	{
		// Session identifiers must be unique within one file.
		if (sessionList.get(sessionId) != null)
		{
			throw new ParsingException ("Duplicate session " + sessionId);
		} 
		try
		{
			currentSession = new DatabaseSession (new SessionIdentifier(sessionId));
			// Registered before login, so the session is known to later queries even before the
			// end tag connects it.
			sessionList.put (sessionId, currentSession);
		} 
		catch (SessionException ex)
		{
			category.fatal (ex);
			throw new ParsingException ("Can't load session " + sessionId + " :" + ex);
		}
	}

	/**
	 * Connects the current session to the database using the loaded
	 * connection data and pool manager.
	 * 
	 * @throws ParsingException
	 */
	public void endSession() throws ParsingException
	{
		try
		{
			// connect to the database.
			currentSession.login (login, poolManager);
		} 
		catch (SessionException ex)
		{
			throw new ParsingException ("Can't connect to database " +
					currentSession.getSessionId () + ": " + ex);
		}
		// Only reached when login succeeds; on failure the field keeps the failed session.
		currentSession = null;
	}

	/**
	 * Creates a connection data from a jdbc xml connection file
	 * to the current session.
	 * 
	 * @param file the connection description file
	 * @throws ParsingException
	 */
	public void loadConnection(String file)
	throws ParsingException
	{
		ConnectionXMLBroker broker = new ConnectionXMLBroker();
		// The database configuration is forwarded only when one was given.
		if(dbConfiguration != null) {
			broker.setDBConfiguration(dbConfiguration);
		}
		try
		{
			XMLReader.parse (file, broker);
		}
		catch (FileNotFoundException ex)
		{
			throw new ParsingException ("Connection file not found: " + file);
		}
		login = broker.getConnectionData ();
	}

	/**
	 * Loads a connection pool from a jdbc xml pool file
	 * to the current session.
	 * 
	 * @param pool the pool description file
	 * @throws ParsingException
	 */
	public void addPool(String pool) throws ParsingException
	{
		poolManager = new PoolManager();	    
		// The pool is built from the login loaded last, so the connection must be loaded before
		// the pool.
		PoolXMLBroker broker = new PoolXMLBroker(login, poolManager);
		try 
		{
			XMLReader.parse (pool, broker);
		}
		catch (FileNotFoundException ex) 
		{
			throw new ParsingException ("Pool file not found: " + pool);
		}
	}

	/**
	 * Loads a type dictionary from a jdbc xml types file.
	 * 
	 * @param types the types description file
	 * @throws ParsingException
	 */
	public void addTypes(String types)
	throws ParsingException
	{
		// The parsed dictionary is not kept here, so loading the types relies on side effects
		// inside TypeXMLBroker.
		TypeXMLBroker broker = new TypeXMLBroker();
		try
		{
			XMLReader.parse (types, broker);
		}
		catch (FileNotFoundException ex)
		{
			throw new ParsingException ("Types file not found: " + types);
		}
	}
}
