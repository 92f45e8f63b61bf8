/*
 * Converts the pooltype element's text to a PoolType through the broker and stores it on the
 * current pool properties.
 */
package com.caldazo.jdbc.pool.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLPoolType extends GenericSAXElement 
{




	public static final String	POOLTYPE	= "pooltype";




	public XMLPoolType()
	{
		super( POOLTYPE );
		
	}




	public void handleEnd( GenericSAXBroker broker, String value ) throws ParsingException
	{
		// Anything the broker throws reaches the caller wrapped in a further ParsingException.
		try {
			((PoolXMLBroker) broker).setPoolType( value );
		}
		catch( Exception exception ) {
			throw new ParsingException( exception );
		}

	}




}
