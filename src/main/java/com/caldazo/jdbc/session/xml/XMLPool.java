package com.caldazo.jdbc.session.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 * The pool element reader
 */
public class XMLPool extends GenericSAXElement {
    // **********************************************************************
    // * C O N S T A N T E S
    // **********************************************************************
    /**
     * The pool element.
     */
    public static final String POOL = "pool";

    // **********************************************************************
    // * M E M B R E S
    // **********************************************************************
    /**
     * Constructor of the pool element reader
     */
    public XMLPool() {
        super(POOL);
    }
    /**
     * Called when then end of the element is found.
     * @param broker the SAX broker.
     * @param data the data contained in this element.
     */
    public void handleEnd(GenericSAXBroker broker, String data) throws ParsingException {
        // The element text is the resource name of the pool file. Each occurrence replaces the
        // pool manager.
        SessionXMLBroker poolBroker = (SessionXMLBroker)broker;
        poolBroker.loadPool(data);
    }
}
