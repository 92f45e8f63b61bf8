/*
 * Declares the poolconfig element name and adds no start or end handling of its own.
 */
package com.caldazo.jdbc.pool.xml;

import com.caldazo.xml.sax.GenericSAXElement;

public class XMLPoolConfig extends GenericSAXElement
{




	public static final String	POOLCONFIG			= "poolconfig";




	public XMLPoolConfig()
	{
		super( POOLCONFIG );

	}




}
