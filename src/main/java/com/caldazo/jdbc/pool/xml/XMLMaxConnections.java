/*
 * Passes the maxconnections element's text to the broker, which parses it as an int into the
 * current pool properties.
 */
package com.caldazo.jdbc.pool.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLMaxConnections extends GenericSAXElement 
{




	public static final String	MAXCONNECTIONS		= "maxconnections";




	public XMLMaxConnections()
	{
		super( MAXCONNECTIONS );

	}




	/**
	 * A null or non-numeric value makes Integer.parseInt throw, which the broker reports as a
	 * ParsingException.
	 */
	public void handleEnd( GenericSAXBroker broker, String value ) throws ParsingException
	{
		((PoolXMLBroker) broker).setMaxConnections( value );

	}




}
