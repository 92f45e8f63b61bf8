package com.caldazo.jdbc.type.xml;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.factory.Parser;
import com.caldazo.xml.factory.ParserFactorySAX;

/*
 * The TypeXMLService is a singleton for obtaining parsers of Type XMLs.
 */
public class TypeXMLService
{
	/**
	 * Created eagerly when the class loads, so getTypeXMLService always returns the same instance.
	 */
	private static TypeXMLService service = new TypeXMLService();	
	
	protected CTLogger category = null;
	
	public TypeXMLService()
	{
		category = LoggingManager.getLogger(getClass());
	}
	
	public static TypeXMLService getTypeXMLService()
	{
		return service;
	}
	
	/*
	 * Returs a parser for Type XMLs. Uses the TypeXMLReader class
	 * in this package.
	 */
	public Parser getTypeXMLReader()
		throws ParsingException
	{
		return getTypeXMLReader(TypeXMLReader.class.getName());		
	}
	
	/*
	 * Returs a parser for Type XMLs given a parser classname.
	 */
	public Parser getTypeXMLReader(String classname)
		throws ParsingException
	{
		// Null and empty names are rejected separately so the log shows which case occurred.
		if(classname == null)
		{
			category.error(264);
			throw new ParsingException("The type parser class name is null.");
		}
		
		if (classname.length() == 0)
		{
			category.error(265);
			throw new ParsingException("The type parser class name is empty.");
		}
		
		if (category.isDebug1On())
		{
			category.debug1("Type reader :" + classname);
		}
		
		try
		{
			ParserFactorySAX factory = new ParserFactorySAX();
			// The named class is created by the factory; any failure there is logged and rethrown
			// as ParsingException.
			return factory.createXMLParser(classname);
		}
		catch(Exception ex)
		{
			category.error(ex);
			throw new ParsingException(ex);
		}
	}
}
