/*
 * Builds stored procedure templates from SAX callbacks and registers them in a schema. The element
 * handlers that load registers call initProcedure at a procedure start tag, then addInputParameter
 * or addOutputParameter once for each parameter element, then addProcedureToSchema at the end tag.
 * The template field therefore holds the procedure currently being read, and it must be set before
 * any parameter arrives. Parameter type names are resolved through the type schema.
 */
package com.caldazo.db.jdbc.config.procedure;

import com.caldazo.db.jdbc.procedure.StoredProcedureTemplate;
import com.caldazo.db.jdbc.relation.Schema;
import com.caldazo.db.jdbc.type.TypeDescriptor;
import com.caldazo.db.jdbc.type.TypeSchema;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;

public class ProcedureXMLBroker extends GenericSAXBroker {

	protected TypeSchema typeSchema = null;
	protected Schema schema = null;
	
	protected StoredProcedureTemplate template = null;
	
	public ProcedureXMLBroker(Schema schema, TypeSchema typeSchema) throws ParsingException {
		if(schema == null) throw new IllegalArgumentException();
		this.schema = schema;
		if(typeSchema == null)throw new IllegalArgumentException();
		this.typeSchema = typeSchema;
		// The element handlers are registered last, after both non-null checks have passed.
		load();
	}
	
	protected void load() throws ParsingException {
		super.elements.add(new XMLProcedure());
		super.elements.add(new XMLInput());
		super.elements.add(new XMLOutput());
	}
	
	public void initProcedure(String name,String signature){
		template = new StoredProcedureTemplate(name,signature);
	}
	
	public void addProcedureToSchema(){
		schema.addStoredProcedureTemplate(template);
	}
	
	public void addOutputParameter(String paramName,String type) throws ParsingException{
		TypeDescriptor desc =  typeSchema.resolve(type);
		template.addOutputParameter(paramName, desc);	
	}
	
	public void addInputParameter(String paramName,String type) throws ParsingException{
		TypeDescriptor desc =  typeSchema.resolve(type);
		template.addInputParameter(paramName, desc);	
	}
	
}
