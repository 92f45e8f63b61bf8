/*
 * Parser front end whose broker builds relations into the schema chosen by the user name and the
 * type schema. The broker can be read back to get that schema or the last relation.
 */
package com.caldazo.db.jdbc.config.relation;

import com.caldazo.db.jdbc.type.TypeSchema;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXParser;

public class RelationXMLReader extends GenericSAXParser {

    public RelationXMLReader(String userName, TypeSchema typeSchema) throws ParsingException {
    	
        RelationXMLBroker reader = new RelationXMLBroker(userName,typeSchema);
        setRelationXMLBroker(reader);
    }
    
    public RelationXMLBroker getRelationXMLBroker(){
        return (RelationXMLBroker)super.handler.getGenericSAXBroker();
    }
    
    public void setRelationXMLBroker(RelationXMLBroker reader){
        try {
            super.handler.setGenericSAXBroker(reader);
        } catch (ParsingException ps) {
            
            // A broker the handler rejects surfaces as an IllegalArgumentException that carries
            // the original message.
            throw new IllegalArgumentException(ps.getMessage());
        }
    }
}
