/*
 * Parses one resource configuration file by running a RegnSAXParser over it with a ResourceBroker,
 * which stores results in ResourcesManager.
 */
package com.caldazo.sm.provisioning.regn.resource.xml;

import com.caldazo.sm.provisioning.regn.util.xml.RegnSAXParser;
import com.caldazo.xml.common.ParsingException;

import java.io.FileNotFoundException;

public class ResourceParser {

    private final String file;

    public ResourceParser(String file) {
        this.file = file;
    }

    public void parse() throws ParsingException, FileNotFoundException {
        // A fresh broker is built on each call, so parse can be repeated on one instance.
        ResourceBroker broker = new ResourceBroker();
        RegnSAXParser parser = new RegnSAXParser(true);
        parser.parse(file, broker);
    }

}
