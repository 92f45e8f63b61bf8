/*
 * Reads the limit element's attributes, checks them and gives the broker a maximum of open
 * connections plus whether callers should wait once it is reached.
 */
package com.caldazo.jdbc.pool.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public final class XMLPoolLimit extends GenericSAXElement 
{




	static final String LIMIT				= "limit";
	static final String VALUE			= "value";
	static final String ACTION			= "action";
	static final String WAIT				= "wait";
	static final String FAIL			= "fail";




	public XMLPoolLimit()
	{
		super( LIMIT );

	}




	public final void handleStart( GenericSAXBroker broker, Attributes attr ) throws ParsingException
	{
		int		iLim		= 0;
		boolean	iAction = false;
		String	tmp = null;

		tmp = attr.getValue( VALUE );
		if ( tmp == null ) {
			throw new ParsingException( "Missed mandatory attribute: " + LIMIT + ":" + VALUE );
		}
		// A non-numeric value leaves iLim at 0, so the positive check below reports it.
		try {
			iLim = Integer.parseInt( tmp );
		}
		catch ( Exception ex ) {}
		if ( iLim <= 0) {
			throw new ParsingException( "Attribute " + LIMIT + ":" + VALUE + " has invalid value: " + tmp );
		}

		// A missing action defaults to fail, and only the exact strings wait and fail are
		// accepted, so value="5" action="wait" gives a limit of 5 with waiting.
		tmp = attr.getValue( ACTION );
		if ( tmp == null ) {
			iAction = false;
		}
		else {
			if ( FAIL.equals( tmp ) ) {
				iAction = false;
			}
			else if ( WAIT.equals( tmp ) ) {
				iAction = true;
			}
			else {
				throw new ParsingException( "Attribute " + LIMIT + ":" + ACTION + " has invalid value: " + tmp );
			}
		}

		PoolXMLBroker poolBroker = (PoolXMLBroker) broker;
		poolBroker.setPoolLimit( iLim, iAction );

	}




}
