package com.caldazo.jdbc.session.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/**
 * The driver relation element reader.
 */
public class XMLRelation extends GenericSAXElement {
    // **********************************************************************
    // * C O N S T A N T E S
    // **********************************************************************
    /**
     * The relation element.
     */
    public static final String RELATION = "relation";

    // **********************************************************************
    // * M E M B R E S
    // **********************************************************************
    /**
     * The name of the relation specified when reading the file.
     */
    String relationName;
    /**
     * Constructor of the driver relation element reader.
     */
    public XMLRelation() {
        // relationName is instance state, so handleStart and handleEnd must be paired for each
        // element.
        super(RELATION);
    }
    /**
     * Called when the beginning of the element is found.
     * @param broker the SAX broker.
     * @param attributes the attributes specified within the current element.
     */
    public void handleStart(GenericSAXBroker broker, Attributes attributes) {
        // A missing name attribute leaves relationName null. Any value is upper-cased, so "orders"
        // and "ORDERS" are the same relation.
        this.relationName = attributes.getValue("name");
        if( this.relationName != null ) {
            this.relationName = this.relationName.toUpperCase();
        }
    }
    /**
     * Called when then end of the element is found.
     * @param broker the SAX broker.
     * @param data the data contained in this element.
     */
    public void handleEnd(GenericSAXBroker broker, String data) throws ParsingException {
        // This passes the name captured in handleStart together with the element text as the file
        // name.
        SessionXMLBroker driverBroker = (SessionXMLBroker)broker;
        driverBroker.loadRelation(data, this.relationName);
    }
}
