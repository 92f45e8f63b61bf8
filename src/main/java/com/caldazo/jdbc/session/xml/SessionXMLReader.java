package com.caldazo.jdbc.session.xml;

import com.caldazo.jdbc.session.DatabaseSession;
import com.caldazo.jdbc.session.Session;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXParser;

/**
 * Reads the XML file containing the configuration of the session.
 */
public class SessionXMLReader extends GenericSAXParser {
    /**
     * Constructor of the session reader.
     * @throws ParsingException if a error occured when loading the session.
     */
    public SessionXMLReader() throws ParsingException {
        // A new, empty DatabaseSession is filled in as the file is parsed.
        this(new DatabaseSession());
    }
    /**
     * Constructor of the session reader.
     * @param session the session to parse.
     * @throws ParsingException if a error occured when loading the session.
     */
    public SessionXMLReader(Session session) throws ParsingException {
        // This throws if session is null.
        SessionXMLBroker saxBroker = new SessionXMLBroker(session);
        this.setSessionXMLBroker(saxBroker);
    }
    /**
     * Returns the session broker.
     * @return the session broker.
     */
    public SessionXMLBroker getSessionXMLBroker() {
        // The cast assumes that only SessionXMLBroker instances are set through
        // setSessionXMLBroker.
        return (SessionXMLBroker)super.handler.getGenericSAXBroker();
    }
    /**
     * Assigns the session broker.
     * @param broker the session broker.
     */
    public void setSessionXMLBroker(SessionXMLBroker broker) throws ParsingException {
        // This replaces the broker, so every later element goes to the new one. loadRelationFile
        // depends on this to share its state.
        super.handler.setGenericSAXBroker(broker);
    }
}
