package com.caldazo.sm.mediation.collector.sqladapter.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/**
 * Parser handler for the <request> tag in query description file.
 * The request is the main tag, it is used to identify the statement as a simple query,
 * an update, a parameterised query, a stored procedure, an invocation of stored procedure, ...
 * 
 * 
 */
public class XMLQuery extends GenericSAXElement
{
	public static final String REQUEST = "request";
	public static final String NAME = "name";
	public static final String TYPE = "type";
	/**
	 * The request attribute that names its session is "session", which must match a session
	 * identifier declared earlier.
	 */
	public static final String SOURCE = "session";
	// this tag can contain a namespace to qualify output column names
	// using a prefix
	public static final String NAMESPACE = "namespace";
	/**
	 * Timeout attribute, parsed as an integer; a bad value keeps the default timeout.
	 */
	public static final String TIMEOUT = "timeout";

	/**
	 * Constructor.
	 * Must identify its tag to the super constructor.
	 */
	public XMLQuery ()
	{
		super (REQUEST);
	}

	/**
	 * Handles the start of the tag.
	 * Instantiates description factories according to tag attributes.
	 * 
	 * @param genBroker the query broker
	 * @param attr the tag attribute.
	 * @throws ParsingException
	 */
	public void handleStart (GenericSAXBroker genBroker, Attributes attr)
	throws ParsingException
	{
		// Any ParsingException thrown here stops the parse of the whole file.
		QueryXMLBroker broker = (QueryXMLBroker) genBroker;
		broker.addQuery (attr.getValue (NAME), attr.getValue (TYPE), 
				attr.getValue (SOURCE), attr.getValue (NAMESPACE),
				attr.getValue (TIMEOUT));	 
	}

	/**
	 * Handles the end of the tag.
	 * Loading of the description occurs here.
	 * 
	 * @param genBroker the query broker
	 * @param request the tag description
	 * @throws ParsingException
	 */
	public void handleEnd (GenericSAXBroker genBroker, String request)
	throws ParsingException
	{
		// Validation and storage happen at the end tag, after the nested query, relation and param
		// tags have filled the description.
		QueryXMLBroker broker = (QueryXMLBroker) genBroker;
		broker.handleEnd ();
	}
}
