package com.caldazo.sm.provisioning.regn.kqimodel.factory.xml;

import com.caldazo.sm.provisioning.regn.util.xml.RegnSAXParser;
import com.caldazo.xml.common.ParsingException;

import java.io.FileNotFoundException;

/**
 * Loads a factory mappings file and registers each mapping with the mappings manager.
 */
public class KqiFactoryMappingsParser {

	private final String file;
	
	/**
     * Creates a new instance of KqiFactoryMappingsParser
     */
    public KqiFactoryMappingsParser(String file) {
       this.file = file;
    }

    public void parse()
    throws ParsingException, FileNotFoundException {

        // Create a new Broker for the parsing
        // Event driven broker that accept the factory mappings over the file data
        KqiFactoryMappingsBroker broker = new KqiFactoryMappingsBroker();

        // Controller of the SAX parser
        RegnSAXParser parser = new RegnSAXParser(true);

        // Parsing the file
        parser.parse( file, broker );

    }
}
