package com.caldazo.sm.mediation.collector.sqladapter.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 * Parser handler for the <types> tag in query description file.
 * This tag instructs the broker to add a new type dictionary.
 * 
 * 
 */
public final class XMLDatabaseTypes extends GenericSAXElement
{
	/**
	 * Tag name matched by the SAX broker.
	 */
	static final String TYPES = "types";

	public XMLDatabaseTypes ()
	{
		super (TYPES);
	}

	/**
	 * Handles the end of the tag.
	 * Loading of the types occurs here.
	 * 
	 * @param genBroker the query broker
	 * @param types file name containing type dictionary
	 * @throws ParsingException
	 */
	public void handleEnd (GenericSAXBroker genBroker, String types)
	throws ParsingException
	{
		// The tag text is used as the types file path.
		QueryXMLBroker broker = (QueryXMLBroker) genBroker;
		broker.addTypes(types);
	}
}
