package com.caldazo.jdbc.session.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 * The connection element reader.
 */
public class XMLConnection extends GenericSAXElement {
    // **********************************************************************
    // * C O N S T A N T E S
    // **********************************************************************
    /**
     * The connection element.
     */
    public static final String CONNECTION = "connection";

    // **********************************************************************
    // * M E M B R E S
    // **********************************************************************
    /**
     * Constructor of the connection element.
     */
    public XMLConnection() {
        super(CONNECTION);
    }
    /**
     * Called when then end of the element is found.
     * @param broker the SAX broker.
     * @param data the data contained in this element.
     */
    public void handleEnd(GenericSAXBroker broker, String data) throws ParsingException {
        // The cast assumes this element is registered only on a SessionXMLBroker. The element text
        // is the resource name.
        SessionXMLBroker driverBroker = (SessionXMLBroker)broker;
        driverBroker.loadConnection(data);
    }
}
