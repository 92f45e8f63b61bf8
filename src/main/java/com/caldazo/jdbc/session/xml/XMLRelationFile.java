package com.caldazo.jdbc.session.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 * Element relationfile that reads relations in the file defined by the name of the file. 
 */
public class XMLRelationFile extends GenericSAXElement {
    // **********************************************************************
    // * M E M B R E S
    // **********************************************************************
    /**
     * Constant to define an element containing the relation file.
     */
    private static final String FILE = "relationfile";

    // **********************************************************************
    // * A C C E S S E U R S
    // **********************************************************************
    /**
     * Constructor of the relation file element. Reads the file and
     * includes all relations in the session.
     */
    public XMLRelationFile() {
        // "relationfile" is lower case, in line with the other element names.
        super(FILE);
    }
    /**
     * Called when the end of the element is found.
     * @param broker the SAX broker.
     * @param data the name of the relation file.
     */
    public void handleEnd(GenericSAXBroker broker, String data) throws ParsingException {
        // A missing file is not an error. It is ignored silently.
        SessionXMLBroker driverBroker = (SessionXMLBroker)broker;
        driverBroker.loadRelationFile(data);
    }
}
