/*
 * Parser front end that builds a procedure broker from the given schema and type schema and
 * installs it as the handler's broker, so parsed procedure definitions land in that schema.
 */
package com.caldazo.db.jdbc.config.procedure;

import com.caldazo.db.jdbc.relation.Schema;
import com.caldazo.db.jdbc.type.TypeSchema;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXParser;

public class ProcedureXMLReader extends GenericSAXParser {

	public ProcedureXMLReader(Schema schema, TypeSchema typeSchema) throws ParsingException {
		
		ProcedureXMLBroker reader = new ProcedureXMLBroker(schema,typeSchema);
		setProcedureXMLBroker(reader);
	}
	
	public ProcedureXMLBroker getProcedureXMLBroker(){
		return (ProcedureXMLBroker)super.handler.getGenericSAXBroker();
	}
	
	public void setProcedureXMLBroker(ProcedureXMLBroker reader){
		try {
			super.handler.setGenericSAXBroker(reader);
		} catch (ParsingException ps) {
			
			// A broker the handler rejects becomes an unchecked exception, so this setter declares
			// no checked one.
			throw new IllegalArgumentException(ps.getMessage());
		}
	}
}
