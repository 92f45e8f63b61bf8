package com.caldazo.jdbc.pool.xml;

import com.caldazo.jdbc.connection.ConnectionDataSource;
import com.caldazo.jdbc.pool.PoolService;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXParser;

/**
 *	The XML parser that reads the connection pool XML file and
 *	creates the connection pools.
 *
 *	@see		com.caldazo.xml.sax.GenericSAXParser
 *	@see		com.caldazo.jdbc.pool.xml.PoolXMLBroker
 */

public class PoolXMLReader extends GenericSAXParser
{




	/**
	 *	Creates a new PoolXMLReader class.
	 *
	 *	@param login the connection login properties.
	 *	@param service the pool service to which the pools are added.
	 *
	 *	@exception ParsingException if an error occurs
	 */

	public PoolXMLReader( ConnectionDataSource login, PoolService service ) throws ParsingException
	{
		super();
		// The broker is created here so that the login and service are checked for null when the
		// reader is constructed.
		setPoolXMLBroker( new PoolXMLBroker( login, service ) );

	}




	/**
	 *	Gets the pool broker.
	 *
	 *	@return the pool broker, instance of the PoolXMLBroker class.
	 */

	public PoolXMLBroker getPoolXMLBroker()
	{
		// The cast assumes that no broker other than a PoolXMLBroker has been installed.
		return (PoolXMLBroker) super.handler.getGenericSAXBroker();

	}




	/**
	 *	Sets the pool broker.
	 *
	 *	@param broker the pool broker.
	 *
	 *	@exception ParsingException if the broker is null.
	 */

	public void setPoolXMLBroker( PoolXMLBroker broker ) throws ParsingException
	{
		super.handler.setGenericSAXBroker( broker );

	}




}
