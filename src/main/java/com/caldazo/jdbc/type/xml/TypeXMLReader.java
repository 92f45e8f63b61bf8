/*
 * Binds a GenericSAXParser to a TypeXMLBroker, so parsing fills that broker's type schema; the
 * broker is stored in and read back from the inherited handler.
 */
package com.caldazo.jdbc.type.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXParser;

/*
 * The TypeXMLReader is a facade for parsing TypeDescription XMLs.
 */
public class TypeXMLReader extends GenericSAXParser
{

	public TypeXMLReader()
		throws ParsingException
	{
		super();
		// The broker's constructor already sets up the default schema before any parse.
		setTypeXMLBroker(new TypeXMLBroker());
	}

	public TypeXMLBroker getTypeXMLBroker()
	{
		return (TypeXMLBroker)super.handler.getGenericSAXBroker();
	}

	public void setTypeXMLBroker(TypeXMLBroker broker)
		throws ParsingException
	{
		super.handler.setGenericSAXBroker(broker);
	}

}
