package com.caldazo.sm.mediation.collector.sqladapter.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/**
 * Parser handler for the <session> tag in query description file.
 * The session instructs the broker to bind a new session id with
 * a connection pool ({@link com.caldazo.jdbc.session.Session Session} 
 * and {@link com.caldazo.jdbc.pool.PoolManager PoolManager}).
 * Several sessions may be declared as long as session ids are unique.
 * 
 * 
 */
public final class XMLDatabaseSession extends GenericSAXElement
{
	public final static String SESSION = "session";
	/**
	 * Attribute that holds the session identifier; it must be unique within the file.
	 */
	public final static String NAME = "identifier";

	/**
	 * Constructor.
	 * Must identify its tag to the super constructor.
	 */
	public XMLDatabaseSession ()
	{
		super (SESSION);
	}

	/**
	 * Handles the start of the tag.
	 * Instantiates a new session and bind it to a session identifier.
	 * 
	 * @param genBroker the factory
	 * @param attr the tag attributes
	 * @throws ParsingException
	 */
	public void handleStart (GenericSAXBroker genBroker, Attributes attr)
	throws ParsingException
	{
		QueryXMLBroker broker = (QueryXMLBroker) genBroker;
		// The session is created before any automatic setup, so a duplicate identifier fails
		// before any file is loaded.
		broker.startSession (attr.getValue (NAME));
		// With a type attribute set, for example type="oracle", the files
		// resources/misc/sqladapter/connection/oracle.xml, pool.xml and types.xml are loaded.
		// Connection comes before pool because the pool is built from the login.
		String type = attr.getValue("type");
		// if defined then automatic session configuration
		// is needed
		if(type != null) {
			broker.loadConnection("resources/misc/sqladapter/connection/" + type + ".xml");
			broker.addPool("resources/misc/sqladapter/pool.xml");
			broker.addTypes("resources/misc/sqladapter/types.xml");
		}
	}

	/**
	 * Handles the end of the tag.
	 * Starts JDBC connection when reaching end of session definition.
	 * 
	 * @param genBroker the query broker
	 * @throws ParsingException
	 */
	public void handleEnd(GenericSAXBroker genBroker, String sessionId)
	throws ParsingException
	{
		QueryXMLBroker broker = (QueryXMLBroker) genBroker;
		// Nested connection and pool tags have already ended by this point, so login can use them.
		broker.endSession ();
	}
}
