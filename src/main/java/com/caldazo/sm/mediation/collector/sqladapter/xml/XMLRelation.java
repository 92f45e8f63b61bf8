package com.caldazo.sm.mediation.collector.sqladapter.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 * Parser handler for the <relation> tag in query description file.
 * This class does not provide any other service than delegation to the 
 * {@link com.caldazo.jdbc.relation.xml.XMLRelationLoader XMLRelationLoader}
 * through the broker, when loading a relation defined into a separate file.
 * 
 * 
 */
public class XMLRelation extends GenericSAXElement
{

	/**
	 * Tag whose text is the relation file path.
	 */
	private final static String RELATION = "relation";

	/**
	 * Constructor.
	 * Must identify its tag to the super constructor.
	 */
	public XMLRelation ()
	{
		super (RELATION);
	}

	/**
	 * Handles the end of the tag.
	 * Delegates the loading to the dispatcher broker.
	 * 
	 * @param genBroker the query broker
	 * @param relation the file name
	 * @throws ParsingException
	 */
	public void handleEnd (GenericSAXBroker genBroker, String relation)
	throws ParsingException
	{
		// The relation is bound to the current query, so this tag must sit inside a request tag.
		QueryXMLBroker broker = (QueryXMLBroker) genBroker;
		broker.loadRelation (relation);
	}
}
