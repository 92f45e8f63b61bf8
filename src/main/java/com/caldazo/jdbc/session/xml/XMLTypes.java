package com.caldazo.jdbc.session.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 * The types element reader.
 */
public class XMLTypes extends GenericSAXElement {
    // **********************************************************************
    // * C O N S T A N T E S
    // **********************************************************************
    /**
     * The types element.
     */
    public static final String TYPES = "types";

    // **********************************************************************
    // * M E M B R E S
    // **********************************************************************
    /**
     * Constructor of the types element.
     */
    public XMLTypes() {
        super(TYPES);
    }
    /**
     * Called when then end of the element is found.
     * @param broker the SAX broker.
     * @param data the data contained in this element.
     */
    public void handleEnd(GenericSAXBroker broker, String data) throws ParsingException {
        // The element text is the resource name, resolved by getInputStream.
        SessionXMLBroker typesBroker = (SessionXMLBroker)broker;
        typesBroker.loadTypes(data);
    }
}
