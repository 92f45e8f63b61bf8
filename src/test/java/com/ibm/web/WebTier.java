/*
 * Harness shared by the web-tier tests. The static config writes files under one temporary config
 * root per JVM, seeded on first use with logging, report and authentication defaults. The static
 * ldap starts one in-memory directory and points the JAAS sign-in at it. Each instance runs
 * src/main/webapp in Jetty on a loopback port the system picks. Call config and ldap before start,
 * since they set system properties; url, get and connect need a started server.
 */
package com.ibm.web;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.messages.CommandMessage;
import flex.messaging.validators.ClassDeserializationValidator;

/**
 * The web tier of src/main/webapp in an embedded Jetty on a free loopback port, with a
 * config root made for the tests and an in-memory LDAP server holding the users
 * alice/secret (roles slaweb, admin) and bob/hidden (role viewer).
 */
public final class WebTier {

    /**
     * Context path of the webapp: url prefixes every path with it, and callers strip it from URLs
     * the server returns.
     */
    public static final String CONTEXT = "/web";

    /**
     * Created lazily by config and never removed; its absolute path is published as
     * com.caldazo.config.root.
     */
    private static File configRoot;
    private static InMemoryDirectoryServer ldap;

    private Server server;

    /** Makes the config root (once per JVM) and writes a file in it. */
    public static synchronized File config(String path, String content) throws IOException {
        // Seeding happens once; synchronized so two callers cannot each create a root and
        // overwrite the system property.
        if (configRoot == null) {
            configRoot = Files.createTempDirectory("webtier-config").toFile();
            System.setProperty("com.caldazo.config.root", configRoot.getAbsolutePath());
            write(new File(configRoot, "logging/default.properties"),
                    "caldazo.log.basedir=" + configRoot.getAbsolutePath() + "/log\ncaldazo.log.level=WARN\ncaldazo.log.console=true\n");
            write(new File(configRoot, "report/default.properties"),
                    "com.ibm.flex.ui.service.report.generated_report_path=" + configRoot.getAbsolutePath() + "/reports\n"
                    + "com.ibm.flex.ui.service.report.delete_served=true\n"
                    + "com.ibm.flex.ui.service.report.ReportServiceBean.report_url_prefix=http://127.0.0.1:8080\n"
                    + "com.ibm.flex.ui.service.report.ReportServiceBean.context_path=/reporting/\n"
                    + "com.ibm.flex.ui.service.report.ReportServiceBean.report_rootpath=designs\n"
                    + "com.ibm.flex.ui.service.report.servlet_url_prefix=/web/report?reportName=\n"
                    + "com.ibm.sa.report.designs=" + configRoot.getAbsolutePath() + "/designs\n");
            write(new File(configRoot, "auth/webstart.properties"),
                    "com.caldazo.security.auth.pattern=uid={0},ou=People,dc=example,dc=com\n");
        }
        // Null content only resolves the path: config("prefs", null) returns <root>/prefs without
        // creating it.
        File file = new File(configRoot, path);
        if (content != null) {
            write(file, content);
        }
        return file;
    }

    /** Starts the LDAP server (once per JVM) and points the JAAS sign-in at it. */
    public static synchronized void ldap() throws Exception {
        // A second call returns at once, keeping the first server and its port.
        if (ldap != null) {
            return;
        }
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // Port 0 lets the system pick a free port, read back by getListenPort once listening.
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        ldap = new InMemoryDirectoryServer(cfg);
        ldap.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
        ldap.add("dn: ou=People,dc=example,dc=com", "objectClass: top", "objectClass: organizationalUnit", "ou: People");
        ldap.add("dn: uid=alice,ou=People,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: alice",
                "cn: Alice Example", "sn: Example", "givenName: Alice", "userPassword: secret",
                "employeeType: slaweb", "employeeType: admin");
        ldap.add("dn: uid=bob,ou=People,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: bob",
                "cn: Bob Example", "sn: Example", "userPassword: hidden", "employeeType: viewer");
        ldap.startListening();
        System.setProperty("com.caldazo.security.auth.server", "ldap://127.0.0.1:" + ldap.getListenPort());
        System.setProperty("com.caldazo.security.auth.pattern", "uid={0},ou=People,dc=example,dc=com");
        // Relative path, so it resolves only when the working directory is the project root.
        System.setProperty("java.security.auth.login.config", new File("src/main/webapp/WEB-INF/jaas.conf").getAbsolutePath());
    }

    public void start() throws Exception {
        // Ensures the config root and its defaults exist even when the test wrote no config of its
        // own.
        config("report/default.properties", null);
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        WebAppContext webapp = new WebAppContext(new File("src/main/webapp").getAbsolutePath(), CONTEXT);
        // Classes on the test classpath are loaded before the webapp's own.
        webapp.setParentLoaderPriority(true);
        // A webapp that fails to start makes server.start throw, so test setup fails at once.
        webapp.setThrowUnavailableOnStartupException(true);
        server.setHandler(webapp);
        server.start();
    }

    public void stop() throws Exception {
        // Skips when start never ran, so an @AfterClass after a failed setup does not throw
        // NullPointerException.
        if (server != null) {
            server.stop();
        }
    }

    /** @return the URL of a path of the web tier, e.g. "/data/a.properties" */
    public String url(String path) {
        // Reads the bound port from the first connector, so this only works after start.
        return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + CONTEXT + path;
    }

    /** GETs a path: the status, and the body as text when the status is 200. */
    public String[] get(String path, String cookie) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url(path)).openConnection();
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        int status = c.getResponseCode();
        String body = null;
        // HttpURLConnection.getInputStream throws on an error status, so the body is read only for
        // 200 and stays null otherwise.
        if (status == 200) {
            InputStream in = c.getInputStream();
            // ISO-8859-1 maps each byte to exactly one char, so binary bodies such as PDFs pass
            // through unchanged.
            body = new String(in.readAllBytes(), "ISO-8859-1");
            in.close();
        }
        String type = c.getContentType();
        c.disconnect();
        // Index 0 is the status as text, 1 the body or null, 2 the content type.
        return new String[] {String.valueOf(status), body, type};
    }

    /** A client of the AMF channel, signed in as Flex's ChannelSet.login does when a user is given. */
    public AMFConnection connect(String user, String password) throws Exception {
        SerializationContext context = SerializationContext.getSerializationContext();
        ClassDeserializationValidator validator = new ClassDeserializationValidator();
        // Only classes matching these patterns may be built from server replies; any other class
        // makes the call fail.
        validator.addAllowClassPattern("com\\.ibm\\.flex\\..*");
        validator.addAllowClassPattern("com\\.caldazo\\.prefs\\..*");
        validator.addAllowClassPattern("java\\.util\\..*");
        context.setDeserializationValidator(validator);
        AMFConnection amf = new AMFConnection();
        amf.connect(url("/messagebroker/amf"), context);
        if (user != null) {
            CommandMessage login = new CommandMessage(CommandMessage.LOGIN_OPERATION);
            login.setDestination("GenericService");
            // Body is the base64 of "user:password" in UTF-8, sent to the target "null" rather
            // than to a remote method.
            login.setBody(Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8")));
            amf.call("null", login);
        }
        return amf;
    }

    public static void write(File file, String content) throws IOException {
        // Creates missing parent folders. Text is written as ISO-8859-1, so characters outside it
        // become '?'.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("ISO-8859-1"));
        out.close();
    }
}
