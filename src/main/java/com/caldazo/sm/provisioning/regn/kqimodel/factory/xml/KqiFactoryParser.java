package com.caldazo.sm.provisioning.regn.kqimodel.factory.xml;

import com.caldazo.sm.provisioning.regn.util.xml.RegnSAXParser;
import com.caldazo.xml.common.ParsingException;

import java.io.FileNotFoundException;

/**
 * Loads a factory definition file and registers each factory with the factory manager.
 */
public class KqiFactoryParser {

    private final String file;

    /**
     * Creates a new instance of KqiFactoryParser
     */
    public KqiFactoryParser(String file) {
       this.file = file;
    }

    public void parse()
    throws ParsingException, FileNotFoundException {

        // Create a new Broker for the parsing
        // Event driven broker that accept the rules over the file data
        KqiFactoryBroker broker = new KqiFactoryBroker();

        // Controller of the SAX parser
        RegnSAXParser parser = new RegnSAXParser(true);

        // Parsing the file
        parser.parse( file, broker );

    }

}
