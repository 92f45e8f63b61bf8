package com.caldazo.sm.mediation.collector.sqladapter.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 * Parser handler for the <query> tag in query description file.
 * The tag content is the SQL statement of the current query description.
 * 
 * 
 */
public class XMLSQLQuery extends GenericSAXElement
{
	static final String QUERY = "query";

	public XMLSQLQuery ()
	{
		super (QUERY);
	}

	/**
	 * Handles the end of the tag.
	 * Passes the text to the description factory as a statement.
	 * 
	 * @param genBroker the query broker
	 * @param query the tag description
	 * @throws ParsingException
	 */
	public void handleEnd (GenericSAXBroker genBroker, String query)
	throws ParsingException
	{
		// A missing or empty query tag keeps the query unset, so handleEnd generates it.
		if ((query != null) && (query.length() > 0))
		{
			QueryXMLBroker broker = (QueryXMLBroker) genBroker;
			broker.setQuery (query);
		}
	}
}
