/*
 * Stores the poolclass text on the broker as the class name the factory will load for the pool.
 */
package com.caldazo.jdbc.pool.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLPoolClass extends GenericSAXElement 
{


	
	public static final String	POOLCLASS		= "poolclass";
	



	public XMLPoolClass()
	{
		super( POOLCLASS );
		
	}




	/**
	 * The broker rejects null here; empty text is rejected only later, when the pool is created.
	 */
	public void handleEnd( GenericSAXBroker broker, String value ) throws ParsingException
	{
		((PoolXMLBroker) broker).setPoolClass( value ); 

	}




}
