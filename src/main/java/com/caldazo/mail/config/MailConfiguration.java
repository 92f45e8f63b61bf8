package com.caldazo.mail.config;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTIllegalArgumentException;

/**
 * The mail server and transport settings, read from the configuration
 * <code>&lt;location&gt;/&lt;name&gt;</code> (name "default" when none is given):
 * <pre>
 * com.caldazo.mail.server.host      mail server host (mandatory)
 * com.caldazo.mail.server.username  user name, when the server wants one
 * com.caldazo.mail.server.password  password, when the server wants one
 * com.caldazo.mail.session.protocol transport protocol, default smtp
 * com.caldazo.mail.session.type     provider type, default transport
 * com.caldazo.mail.session.class    provider class, default com.sun.mail.smtp.SMTPTransport
 * </pre>
 */
public final class MailConfiguration {

    private static final String DEFAULT_NAME = "default";

    private static final String PREFIX = "com.caldazo.mail.";

    private final String path;

    private final URLPropertiesConfiguration config;

    private MailConfiguration(String path, URLPropertiesConfiguration config) {
        this.path = path;
        this.config = config;
    }

    /**
     * Reads the mail configuration.
     *
     * @throws CTIllegalArgumentException if the configuration cannot be read or names no server
     */
    public static MailConfiguration getInstance(String location, String name) throws CTIllegalArgumentException {
        // A null name reads the "default" configuration, so the path becomes, for example,
        // "conf/mail/default".
        if (name == null) {
            name = DEFAULT_NAME;
        }
        // The path only names the configuration in getPath and in error messages; the lookup
        // itself takes location and name apart.
        String path = location + "/" + name;
        URLPropertiesConfiguration config = null;
        try {
            // A lookup that yields another configuration type fails this cast and is reported
            // below as unreadable, like any other lookup failure.
            config = (URLPropertiesConfiguration) ConfigurationManagerFactory.getInstance().lookup(location, name);
        } catch (Exception e) {
            throw new CTIllegalArgumentException("cannot read the mail configuration " + path + ": " + e.getMessage());
        }
        // A lookup can return null without throwing; that is told apart from a failed read.
        if (config == null) {
            throw new CTIllegalArgumentException("no mail configuration " + path);
        }
        MailConfiguration mailConfig = new MailConfiguration(path, config);
        // The host is the only key without a default that must be present; username and password
        // may stay null.
        if (mailConfig.getServerHost() == null) {
            throw new CTIllegalArgumentException("no " + PREFIX + "server.host in the mail configuration " + path);
        }
        return mailConfig;
    }

    /**
     * The configuration path, <code>location/name</code>.
     */
    public String getPath() {
        return path;
    }

    public String getSessionProtocol() {
        return config.getProperty(PREFIX + "session.protocol", "smtp");
    }

    public String getSessionType() {
        return config.getProperty(PREFIX + "session.type", "transport");
    }

    public String getSessionClass() {
        return config.getProperty(PREFIX + "session.class", "com.sun.mail.smtp.SMTPTransport");
    }

    public String getServerHost() {
        return config.getProperty(PREFIX + "server.host");
    }

    public String getServerUserName() {
        return config.getProperty(PREFIX + "server.username");
    }

    public String getServerPassword() {
        return config.getProperty(PREFIX + "server.password");
    }
}
