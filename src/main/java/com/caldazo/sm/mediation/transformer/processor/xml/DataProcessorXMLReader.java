package com.caldazo.sm.mediation.transformer.processor.xml;

import com.caldazo.util.ResourceStreamLoader;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXParser;

import java.io.InputStream;

/** Used to launch the create wrapper for the XML
 *
 */
public class DataProcessorXMLReader extends GenericSAXParser {
    /** Method used to start the parsing
     * @param xmlFile string identifying the file or the resource to parse.
     * Depending if it starts with "file:" or not
     */

    public static void parse(
        String xmlFile, GenericSAXBroker xmlBroker)
        throws ParsingException {

        GenericSAXParser parser= new GenericSAXParser();
        parser.getGenericSAXHandler().setGenericSAXBroker(xmlBroker);
        
        // Only a "file:" prefix at the very start selects a file path, which is passed without the
        // prefix; anything else, even containing "file:" later, is loaded as a resource.
        int index = xmlFile.indexOf("file:");
        if (index == 0) {
            final String strConfigFile = xmlFile.substring("file:".length());
            parser.parse(strConfigFile);
        } else { // from resource
            ResourceStreamLoader loader = new ResourceStreamLoader();
            // A resource that is not found gives a null stream, which is passed on to the parser
            // unchecked.
            InputStream configFile = loader.getResourceAsStream(xmlFile);
            parser.parse(configFile);
        }
    }
}
