package com.caldazo.jdbc.connection.xml;

import com.caldazo.jdbc.connection.ConnectionData;
import com.caldazo.jdbc.connection.ConnectionDriver;
import com.caldazo.jdbc.connection.ConnectionURL;
import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.connection.url.URLFormatterFactory;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.caldazo.xml.sax.util.XMLReader;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The broker between the XML parser and the connection properties. It reads a
 * connection file:
 * <pre>
 * &lt;connection&gt;
 *   &lt;driver&gt;org.mariadb.jdbc.Driver&lt;/driver&gt;
 *   &lt;pooledclass&gt;com.caldazo.jdbc.connection.GenericPoolConnection&lt;/pooledclass&gt;
 *   &lt;monitorclass&gt;com.caldazo.mysql.connection.MySQLMonitorConnection&lt;/monitorclass&gt;
 *   &lt;formatter&gt;com.caldazo.mysql.connection.MySQLURLFormatter&lt;/formatter&gt;
 *   &lt;driverurl&gt;jdbc:mariadb&lt;/driverurl&gt;
 *   &lt;protocol&gt;tcp&lt;/protocol&gt;
 *   &lt;host&gt;localhost&lt;/host&gt;
 *   &lt;port&gt;3306&lt;/port&gt;
 *   &lt;databaseid&gt;sm&lt;/databaseid&gt;
 *   &lt;user&gt;sm&lt;/user&gt;
 *   &lt;password&gt;sm&lt;/password&gt;
 *   &lt;retries&gt;2&lt;/retries&gt;
 *   &lt;retrydelay&gt;50&lt;/retrydelay&gt;
 *   &lt;extensionmanager&gt;...&lt;/extensionmanager&gt;
 * &lt;/connection&gt;
 * </pre>
 * pooledclass (default GenericPoolConnection), monitorclass, protocol, retries,
 * retrydelay and extensionmanager are optional. The connection properties are
 * built when the connection element ends.
 * <p>
 * A database configuration, set with setDBConfiguration, is a properties file
 * ("file:" followed by a path, or a resource) whose keys are the element names
 * above: its values replace those of the connection file.
 */
public class ConnectionXMLBroker extends GenericSAXBroker {

    public static final String CONNECTION = "connection";
    public static final String DRIVER = "driver";
    public static final String POOLED_CLASS = "pooledclass";
    public static final String MONITOR_CLASS = "monitorclass";
    public static final String FORMATTER = "formatter";
    public static final String DRIVER_URL = "driverurl";
    public static final String PROTOCOL = "protocol";
    public static final String HOST = "host";
    public static final String PORT = "port";
    public static final String DATABASE_ID = "databaseid";
    public static final String USER = "user";
    public static final String PASSWORD = "password";
    public static final String RETRIES = "retries";
    public static final String RETRY_DELAY = "retrydelay";
    public static final String EXTENSION_MANAGER = "extensionmanager";

    /**
     * Every element read as a value must be listed here: the constructor registers one element per
     * name, and loadDBConfiguration reads only these keys from the database configuration.
     */
    private static final String[] VALUES = { DRIVER, POOLED_CLASS, MONITOR_CLASS, FORMATTER,
        DRIVER_URL, PROTOCOL, HOST, PORT, DATABASE_ID, USER, PASSWORD, RETRIES, RETRY_DELAY,
        EXTENSION_MANAGER };

    /**
     * The values read, by element name.
     */
    protected Map values = new HashMap();
    /**
     * The name of the database configuration, or null.
     */
    protected String dbConfiguration = null;
    /**
     * The connection properties, once built.
     */
    protected ConnectionData login = null;

    /**
     * Constructor of the connection broker.
     * @throws ParsingException if the elements cannot be registered.
     */
    public ConnectionXMLBroker() throws ParsingException {
        super.elements.add(new XMLConnection());
        for (int i = 0; i < VALUES.length; i++) {
            super.elements.add(new XMLConnectionValue(VALUES[i]));
        }
    }

    /**
     * Sets the database configuration whose values replace those of the connection file.
     * @param dbConfiguration "file:" followed by a path, or a resource name.
     */
    public void setDBConfiguration(String dbConfiguration) {
        this.dbConfiguration = dbConfiguration;
    }

    /**
     * Returns the connection properties read.
     * @return the connection properties, or null before the connection element ends.
     */
    public ConnectionData getConnectionData() {
        return this.login;
    }

    /**
     * Stores the value of an element.
     */
    protected void setValue(String name, String value) {
        // Trimming keeps whitespace around the XML text out of class names and numbers, so " 3306
        // " parses. A repeated element replaces the earlier value.
        this.values.put(name, (value == null) ? null : value.trim());
    }

    /**
     * Builds the connection properties from the values read.
     * @throws ParsingException if a value is missing or not valid.
     */
    public void loadConnection() throws ParsingException {
        // The database configuration is applied only here, when the connection element ends.
        // setDBConfiguration must be called before that point, or it has no effect on the
        // properties built.
        if (this.dbConfiguration != null) {
            loadDBConfiguration();
        }
        try {
            ConnectionData data = new ConnectionData(getValue(USER), getValue(PASSWORD));

            ConnectionDriver driver = new ConnectionDriver(getValue(DRIVER));
            String pooled = getValue(POOLED_CLASS);
            // An absent or empty pooledclass falls back to GenericPoolConnection.
            driver.setPooledClass((pooled == null) ? GenericPoolConnection.class.getName() : pooled);
            if (getValue(MONITOR_CLASS) != null) {
                driver.setMonitorClass(getValue(MONITOR_CLASS));
            }
            data.setConnectionDriver(driver);

            // The formatter is chosen by class name. A failure here is caught below and wrapped in
            // a ParsingException.
            ConnectionURL url = new ConnectionURL(new URLFormatterFactory().getURLFormatter(getValue(FORMATTER)));
            url.setDriverURL(getValue(DRIVER_URL));
            if (getValue(PROTOCOL) != null) {
                url.setNetworkProtocol(getValue(PROTOCOL));
            }
            if (getValue(HOST) != null) {
                url.setHost(getValue(HOST));
            }
            if (getValue(PORT) != null) {
                url.setPort(getValue(PORT));
            }
            if (getValue(DATABASE_ID) != null) {
                url.setDatabaseId(getValue(DATABASE_ID));
            }
            data.setConnectionURL(url);

            if (getValue(RETRIES) != null) {
                // A value that is not an integer, such as "2.5", throws NumberFormatException,
                // which becomes a ParsingException below.
                data.setConnectionRetries(Integer.parseInt(getValue(RETRIES)));
            }
            if (getValue(RETRY_DELAY) != null) {
                data.setConnectionRetryDelay(Integer.parseInt(getValue(RETRY_DELAY)));
            }
            // Set even when null, unlike the other optional values.
            data.setDriverExtensionManagerName(getValue(EXTENSION_MANAGER));

            // Assigned only after every step succeeds, so a failure leaves the earlier value, null
            // if none.
            this.login = data;
        } catch (ParsingException exception) {
            // Rethrown unchanged so that it is not wrapped a second time.
            throw exception;
        } catch (Throwable exception) {
            // The driver and formatter classes are loaded by name and fail with an Error.
            super.category.error(exception);
            throw new ParsingException(exception);
        }
    }

    /**
     * Returns a value read, after the database configuration is applied.
     * @param name the element name.
     * @return the value, or null if it is absent or empty.
     */
    public String getValue(String name) {
        String value = (String)this.values.get(name);
        // An empty value counts as absent. An empty key in the database configuration therefore
        // clears the value from the connection file.
        return ((value == null) || (value.length() == 0)) ? null : value;
    }

    /**
     * Replaces the values read with those of the database configuration.
     */
    protected void loadDBConfiguration() throws ParsingException {
        Properties properties = new Properties();
        InputStream stream = null;
        try {
            stream = XMLReader.open(this.dbConfiguration);
            properties.load(stream);
        } catch (Exception exception) {
            throw new ParsingException("Cannot read the database configuration " + this.dbConfiguration
                + ": " + exception.getMessage());
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception exception) {
                    // The properties are read already.
                }
            }
        }
        // Keys not listed in VALUES are ignored. Values absent from the configuration keep those
        // of the connection file.
        for (int i = 0; i < VALUES.length; i++) {
            String value = properties.getProperty(VALUES[i]);
            if (value != null) {
                setValue(VALUES[i], value);
            }
        }
    }

    /**
     * The connection element: its end builds the connection properties.
     */
    private static class XMLConnection extends GenericSAXElement {

        XMLConnection() {
            super(CONNECTION);
        }

        public void handleEnd(GenericSAXBroker broker, String value) throws ParsingException {
            ((ConnectionXMLBroker)broker).loadConnection();
        }
    }

    /**
     * An element holding one connection value as its text.
     */
    private static class XMLConnectionValue extends GenericSAXElement {

        private final String name;

        XMLConnectionValue(String name) {
            super(name);
            this.name = name;
        }

        /**
         * The element name doubles as the key in values.
         */
        public void handleEnd(GenericSAXBroker broker, String value) throws ParsingException {
            ((ConnectionXMLBroker)broker).setValue(this.name, value);
        }
    }
}
