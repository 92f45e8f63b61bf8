package com.caldazo.sm.agent.blackberry.generic;

import com.caldazo.util.PropertiesHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Configuration handed to an agent plug-in: the "main" properties table of the agent, read from
 * its properties file.
 */
public class BESConfiguration {

    private PropertiesHelper props;

    /**
     * Reads the agent properties from a file
     * @param filename properties file of the agent
     * @throws IOException if the file cannot be read
     */
    public BESConfiguration(String filename) throws IOException {
        Properties properties = new Properties();
        // A missing file throws FileNotFoundException. The stream is closed in finally even when
        // load fails.
        InputStream in = new FileInputStream(filename);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        props = new PropertiesHelper(properties, filename);
    }

    /**
     * @return the agent properties
     */
    public PropertiesHelper getProperties() {
        return props;
    }
}
