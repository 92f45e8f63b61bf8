/*
 * Parses a session file with the inherited SAX parser and puts the results into a
 * SessionXMLBroker, which is attached through setSessionXMLBroker before parse is called.
 */
package com.caldazo.db.jdbc.config.session;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXParser;

public class SessionXMLReader extends GenericSAXParser
{

    public SessionXMLReader() throws ParsingException
    {
        super();
    }


    public SessionXMLBroker getSessionXMLBroker()
    {
        return (SessionXMLBroker) handler.getGenericSAXBroker();
    }


    public void setSessionXMLBroker(SessionXMLBroker broker)
    {
        try
        {
            handler.setGenericSAXBroker(broker);
        }
        catch (ParsingException pe)
        {
            // Turns the checked ParsingException into an unchecked IllegalArgumentException that
            // carries the same message.
            throw new IllegalArgumentException(pe.getMessage());
        }
    }
}
