package com.caldazo.db.jdbc.config.relation;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/**
 * this class resolve field definition of a relation "field"
 */
public class XMLField extends GenericSAXElement {

	private static final String ELEMENT = "field";
	
	public static final String NAME = "name";
	public static final String OWNER = "owner";
		
	public XMLField(){
		super(ELEMENT);
	}


	/**
	 * This method can be in 2 mode :
	 * - Local field : [no owner/no field attribute] the field is inserted in the relation descriptor under its name
	 * - Foreign field : in this case the field will have the same name (and attributes) than the foreign one
	 * <ELEMENT NAME="#PCDATA "
	 *			OWNER="#PCDATA "
	 *            FIELD="#PCDATA"
	 * </ELEMENT>
	 * @param handler broker
	 * @param attribs attributes
	 */
	public void handleStart(GenericSAXBroker handler, Attributes attribs) throws ParsingException {
		
		// At least one attribute is needed; RelationXMLBroker checks which combination is present.
		int attribut = attribs.getLength();

		
		if(attribut == 0){
			throw new ParsingException();
		}
		
		String name =  attribs.getValue(NAME);
		String ownerName = attribs.getValue(OWNER);
		// The source field of a foreign reference; it is used only when owner is present.
		String sourceField = attribs.getValue("field");
		
		RelationXMLBroker handle = (RelationXMLBroker)handler;
		handle.initialiseField(name, ownerName, sourceField);

	}

	/**
	 * add current Field to relation descriptor
	 * @param handler
	 */
	public void handleEnd(GenericSAXBroker handler,String value) throws ParsingException {
		((RelationXMLBroker)handler).addFieldToRelation();
	}
}
