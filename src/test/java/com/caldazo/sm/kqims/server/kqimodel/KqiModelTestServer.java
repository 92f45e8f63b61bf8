package com.caldazo.sm.kqims.server.kqimodel;

import com.caldazo.om.support.events.EventFlowTest;
import com.caldazo.provision.core.broker.ProvisioningBrokerFactory;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.rm.RMTestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.Statement;

import javax.naming.Context;

/**
 * Starts the KQI model server in the test's process, beside the resource manager (RMTestServer),
 * with the KqiModel events on an ActiveMQ broker in the process (a copy of the config tree names it
 * as the LDAP directory of the JMS objects), over the MariaDB database given by
 * -Ddb.host, -Ddb.port, -Ddb.name, -Ddb.user, -Ddb.password (default 127.0.0.1:3306 caldazo): the
 * KQI connection file is written, pointed at that database, first on the class path, and the KQI
 * schema is applied to emptied KQI model tables.
 */
public final class KqiModelTestServer {

    /**
     * Shared by every test class in the JVM that calls start().
     */
    private static ServiceStarter server;

    private KqiModelTestServer() {
    }

    /**
     * Synchronized and idempotent: later calls return the server already started.
     */
    public static synchronized ServiceStarter start() throws Exception {
        if (server != null) {
            return server;
        }
        // the config tree, its LDAP directory of JMS objects replaced by the broker in the process
        if (System.getProperty("com.caldazo.config.root") == null) {
            System.setProperty("com.caldazo.config.root", configTree().toString());
        }
        // JNDI lookups go to the broker directory in this process.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, EventFlowTest.BrokerDirectory.class.getName());
        // The resource manager is started before the KQI connection file is written and before the
        // KQI server starts.
        RMTestServer.start();
        String name = "resources/sm/kqims/om/connection.xml";
        // The databaseid pattern stops at '?' or '<', so any URL parameters after the database
        // name are kept.
        String xml = read(name)
            .replaceAll("<host>[^<]*</host>", "<host>" + System.getProperty("db.host", "127.0.0.1") + "</host>")
            .replaceAll("<port>[^<]*</port>", "<port>" + System.getProperty("db.port", "3306") + "</port>")
            .replaceAll("<databaseid>[^?<]*", "<databaseid>" + System.getProperty("db.name", "caldazo"))
            .replaceAll("<user>[^<]*</user>", "<user>" + System.getProperty("db.user", "caldazo") + "</user>")
            .replaceAll("<password>[^<]*</password>", "<password>" + System.getProperty("db.password", "caldazo") + "</password>");
        // The file is written under the test classes directory so it comes first on the class
        // path. It is written before the server starts, which reads it.
        File testClasses = new File(KqiModelTestServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File file = new File(testClasses, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        Connection db = RMTestServer.database();
        try {
            Statement statement = db.createStatement();
            // The script is split at semicolons that end a line. Chunks that hold only "--"
            // comment lines are skipped.
            for (String sql : read("resources/sm/kqims/om/kqims.sql").split("(?m);\\s*$")) {
                if (sql.replaceAll("(?m)^--.*$", "").trim().length() > 0) {
                    statement.execute(sql);
                }
            }
            // Models left by earlier runs are removed so searches by category find only this run's
            // models.
            statement.executeUpdate("DELETE FROM KQI_SIMPLEMODEL");
            statement.executeUpdate("DELETE FROM KQI_COMBMODEL");
        } finally {
            db.close();
        }
        server = new ServiceStarter();
        server.init(null, new String[0]);
        server.start();
        return server;
    }

    private static String read(String resource) throws Exception {
        // A missing resource makes getResourceAsStream return null, which ends here in a
        // NullPointerException.
        return new String(KqiModelTestServer.class.getClassLoader().getResourceAsStream(resource).readAllBytes(),
            StandardCharsets.UTF_8);
    }

    /**
     * A copy of the config tree whose LDAP directory of JMS objects is the broker in the process.
     */
    public static Path configTree() throws Exception {
        // "config" is resolved against the working directory.
        final Path source = Paths.get("config");
        final Path root = Files.createTempDirectory("config");
        // Files.walk visits a directory before its contents, so each directory is copied (created)
        // before its files.
        Files.walk(source).forEach(path -> {
            try {
                Files.copy(path, root.resolve(source.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Overwrites the copied ldap/default.properties with a single line that sets the initial
        // context factory.
        Files.write(root.resolve("ldap/default.properties"), (Context.INITIAL_CONTEXT_FACTORY + "="
            + EventFlowTest.BrokerDirectory.class.getName() + "\n").getBytes(StandardCharsets.UTF_8));
        return root;
    }

    /**
     * Runs a provisioning request through the broker, as BrokerTask does; returns the response.
     */
    public static String provision(String xml) throws Exception {
        // The response file sits beside the request file and is read once provision returns.
        File request = File.createTempFile("request", ".xml");
        Files.write(request.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        File response = new File(request.getPath() + "-response.xml");
        ProvisioningRequest provisioning = new ProvisioningRequest("test", request);
        provisioning.setResponseFile(response);
        ProvisioningBrokerFactory.getProvisioningBrokerFactory().getProvisioningBroker().provision(provisioning);
        return new String(Files.readAllBytes(response.toPath()), StandardCharsets.UTF_8);
    }
}
