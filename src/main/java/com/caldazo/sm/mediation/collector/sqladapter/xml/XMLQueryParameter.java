package com.caldazo.sm.mediation.collector.sqladapter.xml;

import com.caldazo.sm.mediation.collector.sqladapter.QueryParameter;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/**
 * Parser handler for the <param> tag in query description file.
 * The param tag instructs the parser to load an instance of {@link QueryParameter}
 * or a subclass and assign it to current query description.
 * A parameter may point to a file, resolved relative to the parameter directory.
 * 
 * 
 */
public class XMLQueryParameter extends GenericSAXElement
{

	public final static String PARAMETER = "param";
	public final static String INFO = "info";
	public final static String INITIAL = "initial";
	public final static String FILE = "file";
	public final static String CLASS = "class";
	public final static String NAME = "name";
	public final static String FIELDNAME = "fieldname";

	String parameterDir;
	
	public XMLQueryParameter (String parameterDir) {
		super(PARAMETER);
		// A null directory gives the prefix "null/".
		this.parameterDir = parameterDir + "/";
	}



	/**
	 * Handles the start of the tag.
	 * Instanciates QueryParameter accoring to tag attribute.
	 * 
	 * @param genBroker the factory
	 * @param attr the parameter description
	 * @throws ParsingException
	 */
	public void handleStart (GenericSAXBroker genBroker, Attributes attr)
	throws ParsingException
	{
		QueryXMLBroker broker = (QueryXMLBroker) genBroker;
		String clas = attr.getValue (CLASS);
		String file = attr.getValue (FILE);
		// Only the file attribute is made relative to the parameter directory. For example,
		// file="p.xml" with directory "conf" becomes "conf/p.xml".
		if(file != null) {
			file = parameterDir + file;
		}
		String initial = attr.getValue (INITIAL);
		String info = attr.getValue (INFO);
		String name = attr.getValue (NAME);
		String fieldName = attr.getValue (FIELDNAME);

		// the default class is an instance of TimeIntervalQueryParameter
		if (clas == null)
		{
			// Used when no class attribute is given.
			clas = "com.caldazo.sm.mediation.collector.sqladapter.param.TimeIntervalQueryParameter";
		}
		try
		{
			QueryParameter param = QueryParameter.createQueryParameter (clas, file,
					initial, info, name, fieldName);
			broker.addQueryParameter (param);
		}
		catch (Exception ex)
		{
			// Any failure to build the parameter, including reflection errors, becomes a
			// ParsingException holding the cause text.
			throw new ParsingException ("Invalid query parameter: " + ex);
		}
	}
}
