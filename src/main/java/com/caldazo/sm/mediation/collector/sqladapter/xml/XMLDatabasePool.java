package com.caldazo.sm.mediation.collector.sqladapter.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 * Parser handler for the <pool> tag in query description file.
 * The pool instructs the broker to create a new pool manager
 * loaded from the named pool file for the current session.
 * 
 * 
 */
public final class XMLDatabasePool extends GenericSAXElement
{
	/**
	 * Tag name matched by the SAX broker.
	 */
	static final String POOL = "pool";

	public XMLDatabasePool ()
	{
		super (POOL);
	}

	/**
	 * Handles the end of the tag.
	 * Loading of the pool is made on theses tags.
	 * 
	 * @param genBroker QueryXMLBroker
	 * @param pool the file name
	 * @throws ParsingException
	 */
	public void handleEnd (GenericSAXBroker genBroker, String pool)
	throws ParsingException
	{
		// Each pool tag replaces the broker's pool manager, built from the login loaded most
		// recently.
		QueryXMLBroker broker = (QueryXMLBroker) genBroker;
		broker.addPool(pool);
	}
}
