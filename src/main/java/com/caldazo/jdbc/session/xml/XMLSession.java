package com.caldazo.jdbc.session.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/**
 * The session element reader.
 */
public class XMLSession extends GenericSAXElement {
    // **********************************************************************
    // * C O N S T A N T E S
    // **********************************************************************
    /**
     * The session element.
     */
    public static final String SESSION = "session";
    /**
     * The session identifier attribute.
     */
    public static final String IDENTIFIER = "identifier";

    // **********************************************************************
    // * M E M B R E S
    // **********************************************************************
    /**
     * Constructor of the session element reader.
     */
    public XMLSession() {
        super(SESSION);
    }
    /**
     * Called when the beginning of the element is found.
     * @param broker the SAX broker.
     * @param attributes the attributes specified within the current element.
     */
    public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {
        // Teste la validité de l'attribut.
        if (attributes.getLength() == 0) {
            // Having any attribute passes this check. If the identifier attribute is absent,
            // getValue returns null and setSessionId fails.
            throw new ParsingException("The session name attribute is expected.");
        }
        // Obtient l'identifiant d session.
        String identifier = attributes.getValue(IDENTIFIER);
        // Obtient le broker de session.
        SessionXMLBroker sessionBroker = (SessionXMLBroker)broker;
        // Crée un identifant de session.
        sessionBroker.setSessionId(identifier);
    }
    /**
     * Called when the end of the element is found.
     * @param broker the SAX broker.
     * @param data the data contained in this element.
     */
    public void handleEnd(GenericSAXBroker broker, String data) throws ParsingException {
        // The end of the session element triggers login, so the connection and pool elements must
        // appear before it closes.
        SessionXMLBroker driverBroker = (SessionXMLBroker)broker;
        driverBroker.initialiseSession();
    }
}
