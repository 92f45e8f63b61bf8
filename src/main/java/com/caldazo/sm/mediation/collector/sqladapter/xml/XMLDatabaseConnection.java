package com.caldazo.sm.mediation.collector.sqladapter.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 * Parser handler for the <connection> tag in query description file.
 * The tag content names a jdbc xml connection file loaded for the current session.
 * 
 * 
 */
public final class XMLDatabaseConnection extends GenericSAXElement
{
	/**
	 * Tag name matched by the SAX broker.
	 */
	static final String CONNECTION = "connection";

	public XMLDatabaseConnection ()
	{
		super (CONNECTION);
	}

	/**
	 * Handles the end of the tag.
	 * Loading of the connection is made on theses tags.
	 * 
	 * @param genBroker QueryXMLBroker
	 * @param connection the file name
	 * @throws ParsingException
	 */
	public void handleEnd (GenericSAXBroker genBroker, String connection)
	throws ParsingException
	{
		// The cast only succeeds when this handler is registered with a QueryXMLBroker. The tag
		// text is used as the connection file path.
		QueryXMLBroker broker = (QueryXMLBroker) genBroker;
		// loads the connection
		broker.loadConnection (connection);
	}
}
