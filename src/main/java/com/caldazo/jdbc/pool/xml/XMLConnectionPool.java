/*
 * Brackets one pool definition: the start tag begins new pool properties and the end tag builds
 * the pool from them.
 */
package com.caldazo.jdbc.pool.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class XMLConnectionPool extends GenericSAXElement
{




	public static final String	CONNECTIONPOOL		= "connectionpool";
	public static final String	IDENTIFIER			= "identifier";




	public XMLConnectionPool()
	{
		super( CONNECTIONPOOL );

	}




	/**
	 * Runs first, so nested elements such as maxconnections or limit write into a fresh properties
	 * object built from the login.
	 */
	public void handleStart( GenericSAXBroker broker, Attributes attributes ) throws ParsingException
	{
		((PoolXMLBroker) broker).setPoolDataSource();

	}




	/**
	 * By now the nested elements have filled in the properties, so the broker's factory builds the
	 * pool and the broker adds it to the service.
	 */
	public void handleEnd( GenericSAXBroker broker, String value ) throws ParsingException
	{
		((PoolXMLBroker) broker).loadConnectionPool();

	}	




}
