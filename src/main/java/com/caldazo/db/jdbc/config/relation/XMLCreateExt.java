/*
 * Handles the create_ext element: at its end tag, the element text becomes a create_ext extension
 * on the relation being built.
 */
package com.caldazo.db.jdbc.config.relation;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLCreateExt extends GenericSAXElement {


    public XMLCreateExt(){
        super("create_ext");
    }


    public void handleEnd(GenericSAXBroker handler,String value) throws ParsingException {
        
      
        RelationXMLBroker handle = (RelationXMLBroker)handler;
        MapXMLRelation relation= handle.getMapXMLRelation();
        // A relation must already have been started, because the extension is added to it.
        relation.addExtension("create_ext", value);
   
    }
    
}
