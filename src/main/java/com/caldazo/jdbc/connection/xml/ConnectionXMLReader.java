package com.caldazo.jdbc.connection.xml;

import com.caldazo.jdbc.connection.ConnectionData;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXParser;

/**
 * Reads the XML file containing the connection properties.
 *
 * @see com.caldazo.jdbc.connection.xml.ConnectionXMLBroker
 */
public class ConnectionXMLReader extends GenericSAXParser {
    /**
     * Constructor of the connection reader.
     * @throws ParsingException if the broker cannot be created.
     */
    public ConnectionXMLReader() throws ParsingException {
        super();
        // The broker has no database configuration yet. Set one through getConnectionXMLBroker
        // before parsing.
        setConnectionXMLBroker(new ConnectionXMLBroker());
    }
    /**
     * Returns the connection broker.
     * @return the connection broker.
     */
    public ConnectionXMLBroker getConnectionXMLBroker() {
        // The cast holds while the broker is assigned only through setConnectionXMLBroker.
        return (ConnectionXMLBroker)super.handler.getGenericSAXBroker();
    }
    /**
     * Assigns the connection broker.
     * @param broker the connection broker.
     * @throws ParsingException if the broker is null.
     */
    public void setConnectionXMLBroker(ConnectionXMLBroker broker) throws ParsingException {
        super.handler.setGenericSAXBroker(broker);
    }
    /**
     * Returns the connection properties read.
     * @return the connection properties, or null if none was read.
     */
    public ConnectionData getConnectionData() {
        // Null until a connection element has ended, or when building it failed.
        return getConnectionXMLBroker().getConnectionData();
    }
}
